package net.garvotec.android.apps.makeyourclock.contentproviders;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import net.garvotec.android.makeyourclock.gallery.pro.R;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class ContentProviderUtils {
    /**
     * Icon name requested from each provider as the theme's preview image.
     */
    private static final String THEME_ICON_SAMPLE_ICON = "sample-icon";

    public static Bitmap getBitmapFromContentProvider(ContentResolver contentResolver, String contentProvider, String iconName) {
        Uri uri = Uri.parse("content://" + contentProvider + "/icons/" + iconName);
        Bitmap result;

        Log.d("MakeYourClock", "Loading weather icon from " + uri);

        InputStream in = null;

        try {
            in = contentResolver.openInputStream(uri);
            BitmapFactory.Options options = new BitmapFactory.Options();
            result = BitmapFactory.decodeStream(in, null, options);
            if (result == null) {
                Log.d("MakeYourClock", "Decoded bitmap is null");
            } else {
                Log.d("MakeYourClock", "Decoded bitmap of size " + result.getWidth() + "x" + result.getHeight());
            }
        } catch (IOException e) {
            Log.w("MakeYourClock", "Error opening input stream for " + uri, e);
            result = null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    Log.w("MakeYourClock", "Error closing input stream", e);
                }
            }
        }
        return result;
    }

    /**
     * Optional donation columns of the info cursor; queryMetadata reads them only when all three
     * exist.
     */
    private static final String THEME_INFO_CURSOR_COLUMN_DONATE_EMAIL = "donate_email",
            THEME_INFO_CURSOR_COLUMN_DONATE_CURRENCY = "donate_currency", THEME_INFO_CURSOR_COLUMN_DONATE_AMOUNT = "donate_amount";
    public static final String THEME_INFO_CURSOR_COLUMN_DESCRIPTION = "description",
            THEME_INFO_CURSOR_COLUMN_AUTHOR = "author", THEME_INFO_CURSOR_COLUMN_URL = "url",
            THEMES_INTENT_FILTER = "net.garvotec.android.makeyourclock.actions.WEATHER_ICONS", THEME_INFO_URL = "info";

    /**
     * Plain data holder for one theme provider. Only donateEmail, donateAmount and donateCurrency
     * have non-null defaults; contentProvider, author, url and description start null, and the
     * booleans start false and are not set by getThemesList.
     */
    public static class ThemeInfo {
        public String contentProvider, author, url, description, donateEmail = "";
        public Bitmap sampleIcon;
        public BigDecimal donateAmount = BigDecimal.ZERO;
        public String donateCurrency = "";
        public boolean preSelected, selected;
        public CharSequence themeName;
        public boolean builtIn;
        public String packageName;
    }

    /**
     * Returns one entry per provider of every package found, in the order the PackageManager lists
     * the activities; a package that cannot be looked up is logged and skipped.
     */
    public static List<ThemeInfo> getThemesList(Activity activity) {
        final List<ThemeInfo> themes = new ArrayList<ThemeInfo>();
        final Intent themesIntent = new Intent(THEMES_INTENT_FILTER);
        final PackageManager packageManager = activity.getPackageManager();
        final List<ResolveInfo> themePacks = packageManager.queryIntentActivities(themesIntent, 0);
        for (ResolveInfo resolveInfo : themePacks) {
            try {
                PackageInfo packageInfo = packageManager.getPackageInfo(resolveInfo.activityInfo.packageName, PackageManager.GET_PROVIDERS);
                // A package that declares no providers yields a null array, replaced by an empty
                // one so it adds no entries.
                for (ProviderInfo providerInfo : packageInfo.providers != null ? packageInfo.providers : new ProviderInfo[0]) {
                    CharSequence chars = providerInfo.loadLabel(packageManager);
                    String packName;
                    // Uses the provider's label as the theme name and falls back to its authority
                    // when the label is null or empty.
                    if (chars != null && chars.length() > 0) {
                        packName = chars.toString();
                    } else {
                        packName = providerInfo.authority;
                    }

                    final ThemeInfo themeInfo = new ThemeInfo();
                    themeInfo.contentProvider = providerInfo.authority;
                    themeInfo.themeName = packName;
                    themeInfo.sampleIcon = getBitmapFromContentProvider(activity.getContentResolver(), themeInfo.contentProvider, THEME_ICON_SAMPLE_ICON);
                    themeInfo.packageName = resolveInfo.activityInfo.packageName;
                    themes.add(themeInfo);
                    // The entry is already in the list, so metadata filled in here shows up
                    // through the same object.
                    queryMetadata(activity, themeInfo, themeInfo.contentProvider);
                }
            } catch (PackageManager.NameNotFoundException e) {
                Log.w("MakeYourClock", "Error reading info about package.", e);
            }
        }
        return themes;
    }

    public static void queryMetadata(Activity activity, ThemeInfo themeInfo, String contentProvider) {
        Uri infoUri = Uri.withAppendedPath(Uri.parse("content://" + contentProvider), THEME_INFO_URL);
        Cursor cur = activity.managedQuery(infoUri, null, null, null, null);
        if (cur != null && cur.moveToFirst()) {
            themeInfo.author = cur.getString(cur.getColumnIndex(THEME_INFO_CURSOR_COLUMN_AUTHOR));
            themeInfo.url = cur.getString(cur.getColumnIndex(THEME_INFO_CURSOR_COLUMN_URL));
            themeInfo.description = cur.getString(cur.getColumnIndex(THEME_INFO_CURSOR_COLUMN_DESCRIPTION));
            int columnIdxDonateEmail = cur.getColumnIndex(THEME_INFO_CURSOR_COLUMN_DONATE_EMAIL);
            int columnIdxDonateCurrency = cur.getColumnIndex(THEME_INFO_CURSOR_COLUMN_DONATE_CURRENCY);
            int columnIdxDonateAmount = cur.getColumnIndex(THEME_INFO_CURSOR_COLUMN_DONATE_AMOUNT);
            // getColumnIndex returns -1 for a missing column, so providers without all three
            // donation columns keep the empty defaults.
            if (columnIdxDonateEmail >= 0 && columnIdxDonateCurrency >= 0 && columnIdxDonateAmount >= 0) {
                try {
                    themeInfo.donateEmail = cur.getString(columnIdxDonateEmail);
                    themeInfo.donateCurrency = cur.getString(columnIdxDonateCurrency);
                    // The amount is parsed as decimal text, so "2.50" gives 2.50; text such as
                    // "abc" throws, and the catch resets the amount to zero while the email and
                    // currency already read keep their values.
                    themeInfo.donateAmount = new BigDecimal(cur.getString(columnIdxDonateAmount));
                } catch (Exception e) {
                    Log.w("MakeYourClock", "Error parsing donation info", e);
                    themeInfo.donateAmount = BigDecimal.ZERO;
                }
            }
        } else {
            Resources resources = activity.getResources();
            themeInfo.author = resources.getString(R.string.pick_theme_activity_info_not_set);
            themeInfo.url = resources.getString(R.string.pick_theme_activity_info_not_set);
            themeInfo.description = resources.getString(R.string.pick_theme_activity_info_not_set);
        }
    }
}
