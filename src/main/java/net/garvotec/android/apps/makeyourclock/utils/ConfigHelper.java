/*
 * Reads and writes the app's persisted settings through typed getters and setters over string
 * keys, and each getter returns a default when its key was never written. Some accessors use the
 * inherited get/put/remove helpers, and the rest use the inherited sharedPrefs field with an
 * editor and commit. The two constructors differ only in the widget id they hand to the base
 * class, and a copy of that id is kept for toString. Enum settings are stored as text and parsed
 * back with valueOf, so the stored text must name an existing constant.
 */
package net.garvotec.android.apps.makeyourclock.utils;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.SharedPreferences;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

import net.garvotec.android.apps.makeyourclock.model.enums.WeatherInfoProvider;
import net.garvotec.android.commons.utils.AbstractConfigHelper;

/**
 * This class contains methods for quickly accessing and modifying global configuration.
 */
public class ConfigHelper extends AbstractConfigHelper {

    /**
     * These four keys are public, so code outside this class can name them directly; all the other
     * key constants are private.
     */
    public static final String PREF_TEMPLATE_NAME = "templateName";
    public static final String PREF_CONFIGURED = "configured";
    public static final String PREF_SHOW_GUIDELINES = "showGuideLines";
    public static final String PREF_SNAP_TO_GRID = "snapToGrid";
    private static final String PREF_FIRST_TIME = "firstTime0";
    private static final String PREF_SHOW_WELCOME_WIZARD = "showWelcomeWizard";
    private static final String PREF_ON_CLICK_ACTION = "onClickAction";
    private static final String PREF_ON_CLICK_APP_CLASS_NAME = "onClickAppClassName";
    private static final String PREF_EMAIL = "email";
    private static final String PREF_PASSWORD = "password";
    private static final String PREF_DATA_MODEL_VERSION = "dataModelVersion";
    private static final String PREF_CURRENT_CITY = "currentCity";
    private static final String PREF_TEMPERATURE_UNITS = "temperatureUnits";
    private static final String PREF_FORCE_ENGLISH = "forceEnglish";
    private static final String PREF_DONT_SHOW_IF_YOU_LIKE = "dontShowIfYouLike";
    private static final String PREF_WEATHER_UPDATE_INTERVAL = "weatherUpdateInterval";
    private static final String PREF_WEATHER_INFO_PROVIDER = "weatherInfoProvider_2";
    private static final String PREF_WEATHER_LOCATION_LONGITUDE = "weatherLocLongitude";
    private static final String PREF_WEATHER_LOCATION_LATITUDE = "weatherLocLatitude";
    private static final String PREF_UNLOCK_CODE = "unlock.code";
    private static final String PREF_TIME_OF_INSTALLATION = "timeOfInstallation";
    private static final String PREF_RECENT_COLORS = "recent.colors";
    private static final String PREF_COLOR_PICKER_SELECTED_TAB = "color.picker.selected.tab";
    private static final String PREF_WEATHER_WIZARD_EVER_EXECUTED = "ww.ever.executed";
    private static final String PREF_WEATHER_DETECTION_METHOD = "weatherDetectionMethod_2";
    private static final String PREF_WEATHER_DELAY_WARNING_THRESHOLD = "weatherWarningThreshold";
    private static final String PREF_WEATHER_THEME_PROVIDER_NAME = "weatherThemeProviderName";
    private static final String PREF_WEATHER_THEME_PROVIDER_AUTHORITY = "weatherThemeProviderAuthority";
    private static final String PREF_USER_ID = "pref.user.id";
    private static final String PREF_IS_APPROVED_BY_LICENSE_CHECKER = "approvedByLicenseChecker";
    private static final String PREF_NEXT_CHECK_DEADLINE = "nextCheckDeadline";
    private static final String PREF_API_KEY = "apiKey";
    private static final String PREF_NUMBER_OF_DOWNLOADS = "numberOfDownloads";
    private static final String PREF_MOTOROLA_HACK = "motorolaHack";
    /**
     * Sentinel that getNextCheckDeadline returns when nothing was stored; Long.MIN_VALUE lies
     * below any real millisecond timestamp.
     */
    public static final long DEADLINE_NOT_SET = Long.MIN_VALUE;
    /**
     * Two days in milliseconds: 2 × 24 × 60 × 60 × 1000 = 172,800,000, computed in long arithmetic
     * because of the 2L literal.
     */
    public static final long TWO_DAYS = 2L * 24 * 60 * 60 * 1000;
    /**
     * Six hours expressed in minutes, 6 × 60 = 360, which matches the minute unit of the weather
     * update interval it serves as default for.
     */
    public static final int SIX_HOURS = 6 * 60;
    private static final String PREF_MOTOROLA_HACK_ERROR_MESSAGE = "motorolaHackMessage";
    private static final String PREF_NEW_FONT_PREFERENCE_FORMAT = "newFontPrefsFormat";
    private static final String PREF_NEXT_YOU_MAY_ALSO_LIKE_DEADLINE = "nextYouMayAlsoLikeDeadline";
    private static final String PREF_NUMBER_OF_LICENSE_VERIFICATION_ERRORS = "nolvr";
    private static final String PREF_DAY_DREAM_TEMPLATE_NAME = "dayDreamTemplateName";
    private static final String PREF_SHOW_WEATHER_API_WARNING = "showGoogleWeatherApiWarning";

    /**
     * Widget id given at construction; it is INVALID_APPWIDGET_ID (0) for the one-argument
     * constructor, and only toString reads it in this class.
     */
    private int appWidgetId;

    /**
     * Constructor.
     *
     * @param ctx Context to use.
     */
    public ConfigHelper(final Context ctx) {
        // With no widget at hand the invalid id goes to both the base class and the local copy, so
        // toString prints "[ConfigHelper: 0]".
        super(ctx, AppWidgetManager.INVALID_APPWIDGET_ID);
        this.appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
    }

    /**
     * Constructor.
     *
     * @param ctx         Context to use.
     * @param appWidgetId AppWidgetId to use.
     */
    public ConfigHelper(final Context ctx, final int appWidgetId) {
        super(ctx, appWidgetId);
        this.appWidgetId = appWidgetId;
    }

    /**
     * Supplies the preferences name that the abstract base class requires.
     */
    @Override
    protected String getPrefsName() {
        return "MakeYourClock.Prefs";
    }

    /**
     * Returns true if widget is configured.
     *
     * @return True if widget is configured.
     */
    public boolean getConfigured() {
        // Defaults to false, so a widget counts as unconfigured until setConfigured(true) has been
        // stored.
        return getBoolean(PREF_CONFIGURED, false);
    }

    /**
     * Sets widget configured state.
     *
     * @param configured True if widget is configured, false otherwise.
     */
    public void setConfigured(final boolean configured) {
        putBoolean(PREF_CONFIGURED, configured);
    }

    /**
     * Clears only the five widget-setup keys: the configured flag, the template and the three
     * on-click values. Editor, account, weather and license keys stay. Afterwards getConfigured
     * returns false and both on-click getters fall back to "config".
     */
    public void removeAllPrefs() {
        remove(PREF_CONFIGURED);
        remove(PREF_TEMPLATE_NAME);
        remove(PREF_ON_CLICK_ACTION);
        remove(PREF_ON_CLICK_APP_CLASS_NAME);
        // This constant is declared further down the class; a static field can be named inside a
        // method body regardless of where it is declared.
        remove(PREF_ON_CLICK_APP_PACKAGE_NAME);
    }

    public String getTemplateName() {
        // Returns null when no template has been chosen, so callers must handle null.
        return getString(PREF_TEMPLATE_NAME, null);
    }

    public void setTemplateName(final String templateName) {
        putString(PREF_TEMPLATE_NAME, templateName);
    }

    public Boolean isShowGuidelines() {
        return getBoolean(PREF_SHOW_GUIDELINES, false);
    }

    public Boolean isSnapToGrid() {
        return getBoolean(PREF_SNAP_TO_GRID, false);
    }

    public void setShowGuidelines(final Boolean showGuidelines) {
        putBoolean(PREF_SHOW_GUIDELINES, showGuidelines);
    }

    public void setSnapToGrid(final Boolean snapToGrid) {
        putBoolean(PREF_SNAP_TO_GRID, snapToGrid);
    }

    public void setFirstTimeExecution(final boolean firstTime) {
        putBoolean(PREF_FIRST_TIME, firstTime);
    }

    public boolean isFirstTimeExecution() {
        // Defaults to true, so a fresh install reports a first run until
        // setFirstTimeExecution(false) is written.
        return getBoolean(PREF_FIRST_TIME, true);
    }

    public void setShowWelcomeWizard(final boolean show) {
        putBoolean(PREF_SHOW_WELCOME_WIZARD, show);
    }

    public boolean isShowWelcomeWizard() {
        return getBoolean(PREF_SHOW_WELCOME_WIZARD, true);
    }

    public void setOnClickAction(final String action) {
        putString(PREF_ON_CLICK_ACTION, action);
    }

    public String getOnClickAction() {
        // Both this and getOnClickAppClassName default to the literal "config", while
        // getOnClickAppPackageName defaults to null.
        return getString(PREF_ON_CLICK_ACTION, "config");
    }

    public String getOnClickAppClassName() {
        return getString(PREF_ON_CLICK_APP_CLASS_NAME, "config");
    }

    public void setOnClickAppClassName(final String className) {
        putString(PREF_ON_CLICK_APP_CLASS_NAME, className);
    }

    public void setOnClickAppPackageName(final String packageName) {
        putString(PREF_ON_CLICK_APP_PACKAGE_NAME, packageName);
    }

    private static final String PREF_ON_CLICK_APP_PACKAGE_NAME = "onClickAppPackageName";

    public String getOnClickAppPackageName() {
        return getString(PREF_ON_CLICK_APP_PACKAGE_NAME, null);
    }

    public int getDataModelVersion() {
        // Returns 0 when no version was ever written.
        return getInt(PREF_DATA_MODEL_VERSION, 0);
    }

    public void setDataModelVersion(final int version) {
        putInt(PREF_DATA_MODEL_VERSION, version);
    }

    public void setEmail(final String email) {
        putString(PREF_EMAIL, email);
    }

    public void setPassword(final String password) {
        putString(PREF_PASSWORD, password);
    }

    public String getEmail() {
        // Returns an empty string rather than null when unset, which getCreditHistoryUrl relies on
        // because URLEncoder.encode would fail on null.
        return getString(PREF_EMAIL, "");
    }

    public String getPassword() {
        return getString(PREF_PASSWORD, "");
    }

    /**
     * The gallery's history of the credits of the signed-in user.
     */
    public String getCreditHistoryUrl() {
        try {
            return "https://api.designs.example/rest/user/" + URLEncoder.encode(getEmail(), "UTF-8") + "/credits";
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this branch is not expected to run;
            // rethrowing as IllegalStateException keeps checked exceptions out of the signature.
            throw new IllegalStateException(e);
        }
    }

    public String getCity() {
        return getString(PREF_CURRENT_CITY, "New York");
    }

    public void setCity(final String city) {
        putString(PREF_CURRENT_CITY, city);
    }

    public String getTemperatureUnit() {
        // map the single-character degree symbols to their two-character forms
        String temperatureUnit = getString(PREF_TEMPERATURE_UNITS, Locale.getDefault().equals(Locale.US) ? "°F" : "°C");
        // The default depends on Locale.getDefault() equalling Locale.US exactly (language en,
        // country US): en_US gets "°F", while en_GB or en_CA get "°C". Any other stored text
        // passes through unchanged.
        if (temperatureUnit.equals("℉")) {
            temperatureUnit = "°F";
        } else if (temperatureUnit.equals("℃")) {
            temperatureUnit = "°C";
        }
        return temperatureUnit;
    }

    public void setTemperatureUnit(final String unit) {
        putString(PREF_TEMPERATURE_UNITS, unit);
    }

    public void setWeatherUpdateInterval(final long updateIntervalMinutes) {
        // Stored in minutes; with nothing stored the getter returns SIX_HOURS, that is 360.
        putLong(PREF_WEATHER_UPDATE_INTERVAL, updateIntervalMinutes);
    }

    public long getWeatherUpdateInterval() {
        return getLong(PREF_WEATHER_UPDATE_INTERVAL, SIX_HOURS);
    }

    public boolean isForceEnglish() {
        return getBoolean(PREF_FORCE_ENGLISH, false);
    }

    public void setForceEnglish(final Boolean forceEnglish) {
        putBoolean(PREF_FORCE_ENGLISH, forceEnglish);
    }

    /**
     * This and most accessors below use sharedPrefs directly instead of the inherited helpers. Read
     * and write each key through the same path.
     */
    public void setDontShowIfYouLikeAgain(final boolean dontShowIfYouLike) {
        // commit() persists the change synchronously on the calling thread before it returns.
        final SharedPreferences.Editor e = sharedPrefs.edit();
        e.putBoolean(PREF_DONT_SHOW_IF_YOU_LIKE, dontShowIfYouLike);
        e.commit();
    }

    public boolean getDontShowIfYouLikeAgain() {
        return this.sharedPrefs.getBoolean(PREF_DONT_SHOW_IF_YOU_LIKE, false);
    }


    public long getTimeOfInstallation() {
        // Long.MIN_VALUE means no installation time was recorded; check for it before doing
        // arithmetic, since the current time minus Long.MIN_VALUE overflows.
        return this.sharedPrefs.getLong(PREF_TIME_OF_INSTALLATION, Long.MIN_VALUE);
    }

    public void setTimeOfInstallation(final long time) {
        final SharedPreferences.Editor e = sharedPrefs.edit();
        e.putLong(PREF_TIME_OF_INSTALLATION, time);
        e.commit();
    }

    public WeatherInfoProvider getWeatherProvider() {
        // valueOf throws IllegalArgumentException for text that is not a WeatherInfoProvider
        // constant name. The setter writes name(), so values written there parse back, and an
        // unset key yields YR_NO.
        return WeatherInfoProvider.valueOf(this.sharedPrefs.getString(PREF_WEATHER_INFO_PROVIDER, WeatherInfoProvider.YR_NO.name()));
    }


    public void setWeatherInfoProvider(final WeatherInfoProvider weatherInfoProvider) {
        final SharedPreferences.Editor e = sharedPrefs.edit();
        e.putString(PREF_WEATHER_INFO_PROVIDER, weatherInfoProvider.name());
        e.commit();
    }

    public double getWeatherLocationLongitude() {
        // Coordinates are stored as floats and widened to double on read, so results carry only
        // float precision (about seven significant digits); the default -74.58 does not come back
        // as exactly -74.58.
        return this.sharedPrefs.getFloat(PREF_WEATHER_LOCATION_LONGITUDE, (float) -74.58);
    }

    /**
     * Sets longitude used for weather location detection.
     * @param longitude longitude to save.
     */
    public void setWeatherLocationLongitude(final float longitude) {
        final SharedPreferences.Editor e = sharedPrefs.edit();
        e.putFloat(PREF_WEATHER_LOCATION_LONGITUDE, longitude);
        e.commit();
    }

    public double getWeatherLocationLatitude() {
        // Uses the same float storage as longitude, with 40.42 as the default latitude.
        return this.sharedPrefs.getFloat(PREF_WEATHER_LOCATION_LATITUDE, (float) 40.42);
    }

    public void setWeatherLocationLatitude(final float latitude) {
        final SharedPreferences.Editor e = sharedPrefs.edit();
        e.putFloat(PREF_WEATHER_LOCATION_LATITUDE, latitude);
        e.commit();
    }

    public String getUnlockCode() {
        // Returns an empty string when no code was stored.
        return this.sharedPrefs.getString(PREF_UNLOCK_CODE, "");
    }

    /**
     * Sets unlock code.
     *
     * @param code unlock code.
     */
    public void setUnlockCode(final String code) {
        final SharedPreferences.Editor e = sharedPrefs.edit();
        e.putString(PREF_UNLOCK_CODE, code);
        e.commit();
    }

    public String getRecentColorCodes() {
        // The colors are kept as one comma-separated string; the default holds three eight-digit
        // hex entries.
        return getString(PREF_RECENT_COLORS, "ffff0000,ff00ff00,ff0000ff");
    }

    public void setRecentColorCodes(final String code) {
        putString(PREF_RECENT_COLORS, code);
    }

    public String getColorPickerSelectedTab() {
        return getString(PREF_COLOR_PICKER_SELECTED_TAB, "hsv");
    }

    public void setColorPickerSelectedTab(final String tab) {
        putString(PREF_COLOR_PICKER_SELECTED_TAB, tab);
    }

    public boolean isWeatherWizardEverExecuted() {
        return sharedPrefs.getBoolean(PREF_WEATHER_WIZARD_EVER_EXECUTED, false);
    }

    public void setWeatherWizardEverExecuted(final boolean executed) {
        final SharedPreferences.Editor e = sharedPrefs.edit();
        e.putBoolean(PREF_WEATHER_WIZARD_EVER_EXECUTED, executed);
        e.commit();
    }

    /**
     * Returns <code>WeatherDetectionMethod</code> defining what weather detection
     * to use when providing weather information for a user.
     *
     * @return <code>WeatherDetectionMethod</code> to use
     */
    public WeatherDetectionMethod getWeatherDetectionMethod() {
        // The setter writes toString() and this reads back with valueOf, which matches constant
        // names, so the pair round-trips only while the enum's toString returns the name. An unset
        // key yields ACTUAL_POSITION.
        final String method = sharedPrefs.getString(PREF_WEATHER_DETECTION_METHOD, WeatherDetectionMethod.ACTUAL_POSITION.toString());
        return WeatherDetectionMethod.valueOf(method);
    }

    public void setWeatherDetectionMethod(final WeatherDetectionMethod weatherDetectionMethod) {
        final SharedPreferences.Editor e = sharedPrefs.edit();
        e.putString(PREF_WEATHER_DETECTION_METHOD, weatherDetectionMethod.toString());
        e.commit();
    }

    public long getWeatherDelayWarningThreshold() {
        return sharedPrefs.getLong(PREF_WEATHER_DELAY_WARNING_THRESHOLD, 9999999999L);
    }

    public void setWeatherDelayWarningThreshold(final long warningThreshold) {
        final SharedPreferences.Editor e = sharedPrefs.edit();
        e.putLong(PREF_WEATHER_DELAY_WARNING_THRESHOLD, warningThreshold);
        e.commit();
    }

    public String getWeatherThemeContentProviderName() {
        // Name and authority are saved by two separate setters, each with its own commit, so one
        // can be null while the other is set.
        return sharedPrefs.getString(PREF_WEATHER_THEME_PROVIDER_NAME, null);
    }

    public String getWeatherThemeContentProviderAuthority() {
        return sharedPrefs.getString(PREF_WEATHER_THEME_PROVIDER_AUTHORITY, null);
    }

    public void setWeatherThemeContentProviderAuthority(final String contentProviderAuthority) {
        final SharedPreferences.Editor e = sharedPrefs.edit();
        e.putString(PREF_WEATHER_THEME_PROVIDER_AUTHORITY, contentProviderAuthority);
        e.commit();
    }

    public void setWeatherThemeContentProviderName(final String contentProviderName) {
        final SharedPreferences.Editor e = sharedPrefs.edit();
        e.putString(PREF_WEATHER_THEME_PROVIDER_NAME, contentProviderName);
        e.commit();
    }

    public long getUserId() {
        // Returns -1 when no user id has been stored.
        return sharedPrefs.getLong(PREF_USER_ID, -1);
    }

    /**
     * Sets user ID.
     *
     * @param userId unique user ID.
     */
    public void setUserId(final long userId) {
        final SharedPreferences.Editor e = sharedPrefs.edit();
        e.putLong(PREF_USER_ID, userId);
        e.commit();
    }

    public Boolean isApprovedByLicenseChecker() {
        // Gives a three-way result: null when the key was never written, otherwise the stored
        // flag. The true default passed to getBoolean is never reached because contains() is
        // checked first, and callers must null-check before unboxing.
        return sharedPrefs.contains(PREF_IS_APPROVED_BY_LICENSE_CHECKER) ? sharedPrefs.getBoolean(PREF_IS_APPROVED_BY_LICENSE_CHECKER, true) : null;
    }

    public void setApprovedByLicenseChecker(final boolean approvedByLicenseChecker) {
        final SharedPreferences.Editor e = sharedPrefs.edit();
        e.putBoolean(PREF_IS_APPROVED_BY_LICENSE_CHECKER, approvedByLicenseChecker);
        e.commit();
    }

    public long getNextCheckDeadline() {
        // An unset key returns DEADLINE_NOT_SET rather than 0, so "no deadline" can be told apart
        // from a deadline at the epoch.
        return sharedPrefs.getLong(PREF_NEXT_CHECK_DEADLINE, DEADLINE_NOT_SET);
    }

    public void setNextCheckDeadline(final long nextCheckDeadline) {
        final SharedPreferences.Editor e = sharedPrefs.edit();
        e.putLong(PREF_NEXT_CHECK_DEADLINE, nextCheckDeadline);
        e.commit();
    }

    @Override
    public String toString() {
        // For example "[ConfigHelper: 12]" for widget 12; getSimpleName makes a subclass print its
        // own name.
        return "[" + this.getClass().getSimpleName() + ": " + this.appWidgetId + "]";
    }


    /**
     * Sets API key.
     *
     * @param apiKey API key to save.
     */
    public void setApiKey(final String apiKey) {
        final SharedPreferences.Editor e = sharedPrefs.edit();
        e.putString(PREF_API_KEY, apiKey);
        e.commit();
    }

    public String getApiKey() {
        // Returns null when no key has been stored.
        return sharedPrefs.getString(PREF_API_KEY, null);
    }


    /**
     * Returns number of app downloads.
     *
     * @return Number of downloads.
     */
    public int getNumberOfDownloads() {
        return sharedPrefs.getInt(PREF_NUMBER_OF_DOWNLOADS, 0);
    }

    /**
     * Sets number of app downloads.
     *
     * @param numberOfDownloads number of downloads.
     */
    public void setNumberOfDownloads(final int numberOfDownloads) {
        final SharedPreferences.Editor e = sharedPrefs.edit();
        e.putInt(PREF_NUMBER_OF_DOWNLOADS, numberOfDownloads);
        e.commit();
    }

    public boolean getMotorolaHack() {
        // Defaults to true, unlike most flags in this class.
        return sharedPrefs.getBoolean(PREF_MOTOROLA_HACK, true);
    }

    public void setMotorolaHack(final boolean motoHack) {
        final SharedPreferences.Editor e = sharedPrefs.edit();
        e.putBoolean(PREF_MOTOROLA_HACK, motoHack);
        e.commit();
    }

    public void setMotorolaHackErrorMessage(final String motoHackErrorMessage) {
        final SharedPreferences.Editor e = sharedPrefs.edit();
        e.putString(PREF_MOTOROLA_HACK_ERROR_MESSAGE, motoHackErrorMessage);
        e.commit();
    }

    public String getMotorolaHackErrorMessage() {
        // Returns an empty string when no message was stored.
        return sharedPrefs.getString(PREF_MOTOROLA_HACK_ERROR_MESSAGE, "");
    }

    public void setNewFontPreferencesFormat(final boolean newFontPreferencesFormat) {
        final SharedPreferences.Editor e = sharedPrefs.edit();
        e.putBoolean(PREF_NEW_FONT_PREFERENCE_FORMAT, newFontPreferencesFormat);
        e.commit();
    }

    public boolean isNewFontPreferencesFormat() {
        // Returns false until setNewFontPreferencesFormat(true) is stored.
        return sharedPrefs.getBoolean(PREF_NEW_FONT_PREFERENCE_FORMAT, false);
    }

    public void setNextYouMayAlsoLikeDeadline(final long deadline) {
        final SharedPreferences.Editor e = sharedPrefs.edit();
        e.putLong(PREF_NEXT_YOU_MAY_ALSO_LIKE_DEADLINE, deadline);
        e.commit();
    }

    public long getNextYouMayAlsoLikeDeadline() {
        // Defaults to 0L, whereas getNextCheckDeadline defaults to DEADLINE_NOT_SET.
        return sharedPrefs.getLong(PREF_NEXT_YOU_MAY_ALSO_LIKE_DEADLINE, 0L);
    }

    public int getNumberOfLicenseVerificationErrors() {
        return sharedPrefs.getInt(PREF_NUMBER_OF_LICENSE_VERIFICATION_ERRORS, 0);
    }

    /**
     * Sets number of license verification errors.
     *
     * @param numberOfLicenseVerificationErrors number of LVL errors.
     */
    public void setNumberOfLicenseVerificationErrors(final int numberOfLicenseVerificationErrors) {
        // The chained edit, put and commit has the same effect as the three-statement form used in
        // the setters above.
        sharedPrefs.edit().putInt(PREF_NUMBER_OF_LICENSE_VERIFICATION_ERRORS, numberOfLicenseVerificationErrors).commit();
    }


    public boolean getShowWeatherApiWarning() {
        // Defaults to true, so the warning shows until it is switched off.
        return sharedPrefs.getBoolean(PREF_SHOW_WEATHER_API_WARNING, true);
    }

    public void setShowWeatherApiWarning(final boolean showWeatherApiWarning) {
        sharedPrefs.edit().putBoolean(PREF_SHOW_WEATHER_API_WARNING, showWeatherApiWarning).commit();
    }


    public String getDayDreamTemplateName() {
        // Uses its own key, separate from the widget template name, and returns null when unset.
        return sharedPrefs.getString(PREF_DAY_DREAM_TEMPLATE_NAME, null);
    }

    public void setDayDreamTemplateName(final String templateName) {
        sharedPrefs.edit().putString(PREF_DAY_DREAM_TEMPLATE_NAME, templateName).commit();
    }
}
