package net.garvotec.android.apps.makeyourclock.activity.fonts;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.garvotec.android.apps.makeyourclock.utils.ConfigHelper;

public class CustomFontsDataStore {
    private static final String OLD_SEPARATOR_NAME_PATH = "\u0002";
    private static final String OLD_SEPARATOR_PAIR = "\u0001";

    private static final String PREF_LAST_USED_DIR = "lastUsedDir";
    private static final String PREF_FONTS = "fonts";
    private static final String SEPARATOR_NAME_PATH = "~";
    private static final String SEPARATOR_PAIR = "|";
    private static final String ROOT_PREF_NAME = "CustomFontsInfo2";
    private ArrayList<CustomFontInfo> items;
    private static CustomFontFactory customFontFactory;
    private Context context;

    public CustomFontsDataStore(Context context) {
        this.items = demarshallItems(context);
        this.context = context;
    }

    /**
     * @param customFontInfo
     * @return true if added, false if not
     */
    public boolean addFont(CustomFontInfo customFontInfo) {
        boolean added;
        if (items.indexOf(customFontInfo) >= 0) {
            added = false;
        } else {
            items.add(customFontInfo);
            updateDataOnTheDisk(createDataStore(context), items);
            added = true;
        }
        return added;
    }

    private static void updateDataOnTheDisk(SharedPreferences dataStore, ArrayList<CustomFontInfo> items) {
        SharedPreferences.Editor e = dataStore.edit();
        e.putString(PREF_FONTS, marshall(items, SEPARATOR_PAIR, SEPARATOR_NAME_PATH));
        e.commit();
        customFontFactory = null;
    }

    private static String marshall(ArrayList<CustomFontInfo> items, String separatorPair, String separatorNamePath) {
        StringBuilder builder = new StringBuilder();
        for (CustomFontInfo font : items) {
            builder.append(font.fontName).append(separatorNamePath).append(font.fontPath).append(separatorPair);
        }
        if (builder.length() > 0) {
            builder.deleteCharAt(builder.length() - 1);
        }
        return builder.toString();
    }

    public ArrayList<CustomFontInfo> getFonts() {
        return items;
    }

    public void setLastFontDirectory(String aPath) {
        SharedPreferences.Editor e = createDataStore(context).edit();
        e.putString(PREF_LAST_USED_DIR, aPath);
        e.commit();
    }

    public String getLastFontDirectory() {
        SharedPreferences pref = createDataStore(context);
        String defaultValue = "/system/fonts";
        return pref.getString(PREF_LAST_USED_DIR, defaultValue);
    }

    public void removeFont(CharSequence fontPath) {
        items.remove(new CustomFontInfo(fontPath.toString()));
        updateDataOnTheDisk(createDataStore(context), items);
    }

    private static ArrayList<CustomFontInfo> demarshall(String dataString, String separatorPair, String separatorNamePath) {
        ArrayList<CustomFontInfo> items = new ArrayList<CustomFontInfo>();
        if (dataString.length() > 0) {
            String[] split = dataString.split("\\" + separatorPair);
            for (String s : split) {
                String item[] = s.split(separatorNamePath);
                items.add(new CustomFontInfo(item[0], item[1]));
            }
        }
        return items;
    }

    private static ArrayList<CustomFontInfo> demarshallItems(Context context) {
        return demarshall(createDataStore(context).getString(PREF_FONTS, ""), SEPARATOR_PAIR, SEPARATOR_NAME_PATH);
    }

    public static void convertOldPreferences(Context context) {
        ConfigHelper ch = new ConfigHelper(context);
        if (!ch.isNewFontPreferencesFormat()) {
            Log.d("MakeYourClock", "Trying to convert old fonts preferences to new ones...");
            try {
                SharedPreferences oldPreferences = context.getSharedPreferences("CustomFontsInfo", Context.MODE_PRIVATE);
                ArrayList<CustomFontInfo> items = demarshall(oldPreferences.getString(PREF_FONTS, null), OLD_SEPARATOR_PAIR, OLD_SEPARATOR_NAME_PATH);
                Log.d("MakeYourClock", "Old ones loaded...");
                SharedPreferences newDataStore = context.getSharedPreferences(ROOT_PREF_NAME, Context.MODE_PRIVATE);
                SharedPreferences.Editor e = newDataStore.edit();
                e.putString(PREF_FONTS, marshall(items, SEPARATOR_PAIR, SEPARATOR_NAME_PATH));
                e.commit();
                Log.d("MakeYourClock", "New ones stored loaded...");
                oldPreferences.edit().clear().commit();
                Log.d("MakeYourClock", "Old ones cleared...");
            } catch (Exception e) {
                Log.w("MakeYourClock", "Exception occured, nothing to convert...", e);
            }
            Log.d("MakeYourClock", "Marking data as converted...");
            ch.setNewFontPreferencesFormat(true);
        } else {
            Log.d("MakeYourClock", "Already converted...");
        }
    }

    private static SharedPreferences createDataStore(Context context) {
        return context.getSharedPreferences(ROOT_PREF_NAME, Context.MODE_PRIVATE);
    }

    public static CustomFontFactory getFontsFactory(Context context) {
        if (customFontFactory == null) {
            customFontFactory = new CustomFontFactory(context);
        }
        return customFontFactory;
    }

    public static class CustomFontFactory {
        private Map<String, Typeface> typefacesMap;
        private ArrayList<CustomFontInfo> items;

        private CustomFontFactory(Context context) {
            typefacesMap = new HashMap<String, Typeface>();
            items = demarshallItems(context);
        }

        public Typeface getFont(String name) {
            Typeface tf = typefacesMap.get(name);
            if (tf == null) {
                for (CustomFontInfo cfi : items) {
                    if (cfi.fontName.equals(name)) {
                        tf = Typeface.createFromFile(cfi.fontPath.toString());
                        typefacesMap.put(name, tf);
                        break;
                    }
                }
            }
            return tf;
        }
    }
}
