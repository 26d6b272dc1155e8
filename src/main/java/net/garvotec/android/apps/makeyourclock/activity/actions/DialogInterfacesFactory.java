/*
 * Maps element codes and edit dialog codes to the callback classes that edit them, and creates a
 * new callback instance by reflection on each lookup. Lookups try the element code table first and
 * fall back to the edit dialog table. isPropertiesEditorEnabled checks the same tables without
 * creating anything, but the pro-only dialog code never counts there. Both tables are scanned in
 * order, and the first matching code wins.
 */
package net.garvotec.android.apps.makeyourclock.activity.actions;

import android.util.Log;

import net.garvotec.android.apps.makeyourclock.editor.elements.Element;
import net.garvotec.android.apps.makeyourclock.providers.dialogs.ClockEditDialogCallback;
import net.garvotec.android.apps.makeyourclock.providers.dialogs.ClockVariantEditDialogCallback;
import net.garvotec.android.apps.makeyourclock.providers.dialogs.CustomDateFormatEditDialogCallback;
import net.garvotec.android.apps.makeyourclock.providers.dialogs.FreeTextEditDialogCallback;
import net.garvotec.android.apps.makeyourclock.providers.dialogs.LastUpdateTimeCallback;
import net.garvotec.android.apps.makeyourclock.providers.dialogs.LocaleVariableDialogCallback;
import net.garvotec.android.apps.makeyourclock.providers.dialogs.MaxStringLengthDialogCallback;
import net.garvotec.android.apps.makeyourclock.providers.dialogs.ProVersionOnlyAddDialogCallback;

public class DialogInterfacesFactory {
    @SuppressWarnings("unchecked")
    private static CodeClassPair[] codeClassPairs = new CodeClassPair[]{
            new CodeClassPair(ClockEditDialogCallback.class, "hh12mm", "hh24mm"),
            new CodeClassPair(ClockVariantEditDialogCallback.class, "hour12", "hour24"),
            new CodeClassPair(MaxStringLengthDialogCallback.class, "weather_city"),
            new CodeClassPair(MaxStringLengthDialogCallback.class, "wifi_ssid"),
            new CodeClassPair(MaxStringLengthDialogCallback.class, "weather_forecast_today"),
            new CodeClassPair(MaxStringLengthDialogCallback.class, "carrier_name"),
            new CodeClassPair(LocaleVariableDialogCallback.class, "locale_variable"),
            new CodeClassPair(LastUpdateTimeCallback.class, "weather_last_update_info")
    };

    @SuppressWarnings("unchecked")
    private static CodeClassPair[] dialogCodeClassPairs = new CodeClassPair[]{
            new CodeClassPair(FreeTextEditDialogCallback.class, "ed.free.text"),
            new CodeClassPair(CustomDateFormatEditDialogCallback.class, "ed.custom.date"),
            new CodeClassPair(ProVersionOnlyAddDialogCallback.class, "editDialogProOnly")
    };

    /**
     * True if the element code is in the first table, or if the edit dialog code is in the second
     * table and is not "editDialogProOnly". For example, a null code with "ed.free.text" gives
     * true, but with "editDialogProOnly" it gives false, even though getDialogCallback returns a
     * ProVersionOnlyAddDialogCallback for that pair.
     */
    public static boolean isPropertiesEditorEnabled(String code, String editDialogCode) {
        boolean notProVersionDialog = !"editDialogProOnly".equals(editDialogCode);
        boolean result = found(code, codeClassPairs);
        if (notProVersionDialog) {
            result |= notProVersionDialog && found(editDialogCode, dialogCodeClassPairs);
        }
        return result;
    }

    /**
     * Compares with cd.equals(code), so a null code never matches and the result is false.
     */
    private static boolean found(String code, CodeClassPair[] codeClassPairs) {
        for (CodeClassPair codeClassPair : codeClassPairs) {
            for (String cd : codeClassPair.codes) {
                if (cd.equals(code)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Example: ("hh24mm", x) returns a new ClockEditDialogCallback without looking at x.
     * ("unknown", "ed.custom.date") falls through to a new CustomDateFormatEditDialogCallback.
     * Null is returned when neither code matches or both are null.
     */
    public static Element.EditDialogCallback getDialogCallback(String code, String editDialogCode) {
        Log.d("MakeYourClock", "getDialogCallback:");
        Element.EditDialogCallback retVal = null;
        if (code != null) {
            retVal = createDialogInstanceAccordingCode(code, codeClassPairs);
            if (retVal != null) {
                Log.d("MakeYourClock", "Created according code " + code);
                return retVal;
            } else {
                Log.d("MakeYourClock", "Dialog can't be created according code " + code);
            }
        } else {
            Log.d("MakeYourClock", "code == null, trying according edit dialog code...");
        }

        if (editDialogCode != null) {
            retVal = createDialogInstanceAccordingCode(editDialogCode, dialogCodeClassPairs);
            Log.d("MakeYourClock", "createDialogInstanceAccordingCode(" + editDialogCode + ") returned " + retVal);
        }
        return retVal;
    }

    private static Element.EditDialogCallback createDialogInstanceAccordingCode(String code, CodeClassPair[] codeClassPairs) {

        for (CodeClassPair codeClassPair : codeClassPairs) {
            for (String cd : codeClassPair.codes) {
                if (cd.equals(code)) {
                    try {
                        // Each call builds a new instance, which needs an accessible no-argument
                        // constructor. Any failure is logged and null is returned, and the search
                        // stops at this first match instead of trying later pairs.
                        return codeClassPair.aClass.newInstance();
                    } catch (Exception e) {
                        Log.w("MakeYourClock", "Unexpected error:", e);
                        return null;
                    }
                }
            }
        }
        return null;
    }

    private static class CodeClassPair {
        private Class<? extends Element.EditDialogCallback> aClass;
        private String[] codes;

        public CodeClassPair(Class<? extends Element.EditDialogCallback> aClass, String... codes) {
            this.aClass = aClass;
            this.codes = codes;
        }
    }
}
