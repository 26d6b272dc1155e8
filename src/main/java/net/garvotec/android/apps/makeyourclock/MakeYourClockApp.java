/*
 * Acts as the process-wide hub that the rest of the app reaches through static methods. onCreate
 * stores the running instance in a static field that every static helper here reads. Weather
 * values sit in static fields that are written only through plain setters.
 * setWeatherForecastProviderName also stamps the success time that isWeatherForecastDelayed
 * measures against. Reloads run through an AlarmManager broadcast to WeatherUpdateReceiver, which
 * calls WeatherUpdateUtils.reloadWeather. Device readings for battery, storage, network and the
 * next alarm are taken fresh on every call and fall back to 0 or "" when their source is missing.
 */
package net.garvotec.android.apps.makeyourclock;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.util.Log;

import java.security.MessageDigest;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import net.garvotec.android.apps.makeyourclock.activity.EditorActivity;
import net.garvotec.android.apps.makeyourclock.data.weather.WeatherForecastImage;
import net.garvotec.android.apps.makeyourclock.data.weather.WeatherUpdateUtils;
import net.garvotec.android.apps.makeyourclock.model.ModelUpgrader;
import net.garvotec.android.apps.makeyourclock.model.enums.FontFaces;
import net.garvotec.android.apps.makeyourclock.model.enums.WidgetSize;
import net.garvotec.android.apps.makeyourclock.utils.ConfigHelper;
import net.garvotec.android.apps.makeyourclock.utils.ExcessiveWidgetSizesDisabler;
import net.garvotec.android.apps.makeyourclock.utils.MakeYourClockLicenseManager;
import net.garvotec.android.apps.makeyourclock.utils.WelcomeBeta;
import net.garvotec.android.apps.makeyourclock.widget.ClockWidget;
import net.garvotec.android.commons.utils.PlayStoreInvocationUtils;
import net.garvotec.android.commons.utils.SDCardChecker;
import net.garvotec.android.makeyourclock.gallery.pro.R;

/**
 * The application: runs the start-up of the screens, keeps the last loaded weather and schedules
 * its reloads, and reads the device values (battery, storage, network, alarm) that elements show.
 */
public class MakeYourClockApp extends Application {

    /**
     * Preferences file of the Locale plug-in's variables, keyed by upper-cased variable name.
     */
    public static final String LOCALE_VARIABLES_PREFS = "LocaleVariables";
    /**
     * A failed weather load is retried after this many minutes, or at the regular interval if
     * that is sooner.
     */
    private static final long RETRY_INTERVAL_MINUTES = 15;

    /**
     * Assigned in onCreate and read by every static method below, so those may only be called once
     * the Application has been created.
     */
    private static MakeYourClockApp instance;

    /**
     * Holds the six-hour default only until onCreate reads the configured interval;
     * setUpdateIntervalMinutes can change it later. scheduleNextUpdate uses it directly, and it
     * also caps the retry delay.
     */
    private static long updateIntervalMinutes = ConfigHelper.SIX_HOURS;
    /**
     * Wall-clock milliseconds of the last successful load. It stays 0 until a load succeeds in
     * this process, so until then the age that isWeatherForecastDelayed computes equals the
     * current time.
     */
    private static long lastSuccessfulUpdate;

    /**
     * Latest weather for today, tomorrow and the day after: text, image, minimum, maximum, weekday
     * and date for each. All start null and are written only through the setters below.
     */
    private static String weatherCity;
    /**
     * Integer wrappers rather than int, so null can mean that no value is known.
     */
    private static Integer weatherCurrentTemperature;
    private static String weatherForecastText;
    private static WeatherForecastImage weatherForecastImage;
    private static Integer weatherForecastMin;
    private static Integer weatherForecastMax;
    private static String weatherForecastDayOfWeek;
    private static Date weatherForecastDate;
    private static String weatherForecastTextTomorrow;
    private static WeatherForecastImage weatherForecastImageTomorrow;
    private static Integer weatherForecastMinTomorrow;
    private static Integer weatherForecastMaxTomorrow;
    private static String weatherForecastDayOfWeekTomorrow;
    private static Date weatherForecastDateTomorrow;
    private static String weatherForecastTextAfterTomorrow;
    private static WeatherForecastImage weatherForecastImageAfterTomorrow;
    private static Integer weatherForecastMinAfterTomorrow;
    private static Integer weatherForecastMaxAfterTomorrow;
    private static String weatherForecastDayOfWeekAfterTomorrow;
    private static Date weatherForecastDateAfterTomorrow;
    private static String weatherForecastProviderName;

    /**
     * Gallery designs deleted in this process, hidden from the lists until they are reloaded.
     */
    private final Set<Long> deletedDesignIds = new HashSet<Long>();

    /**
     * Called when the start-up of a screen has finished.
     */
    public interface OnReadyListener {
        void onReady();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The instance is assigned before the other start-up steps, so any static helper of this
        // class that they reach already finds it.
        instance = this;
        FontFaces.initTypeFaces(getAssets());
        ExcessiveWidgetSizesDisabler.disableTooBigWidgets(this);
        final ConfigHelper configHelper = new ConfigHelper(this);
        // The configured interval is read before the reload below starts, so any scheduling that
        // follows uses it rather than the six-hour default.
        updateIntervalMinutes = configHelper.getWeatherUpdateInterval();
        // No weather is requested at start-up until the weather wizard has run at least once, so a
        // fresh install loads nothing here.
        if (configHelper.isWeatherWizardEverExecuted()) {
            WeatherUpdateUtils.reloadWeather(this, false);
        }
    }

    /**
     * Start-up of a screen: brings stored designs to the current model, stores the preset designs
     * and opens the welcome wizard on the first run, warns about an installation on the SD card,
     * and then tells the listener, unless the wizard was opened.
     */
    public void initActivity(final Activity activity, final ConfigHelper prefs, final OnReadyListener listener) {
        // Stored designs are upgraded first, so the welcome check and the calling screen only ever
        // see designs in the current model. The display density is passed in for the conversion.
        ModelUpgrader.convertModelIfNecessary(prefs, EditorActivity.createSharedPreferences(activity),
                activity.getResources().getDisplayMetrics().density);
        // checkWelcome returns true when it opened the wizard; that flag decides below whether the
        // listener is told.
        final boolean wizardStarted = WelcomeBeta.checkWelcome(activity, prefs);
        SDCardChecker.checkSDCardInstallation(activity);
        // A null listener is allowed, and the ready call is then skipped.
        if (listener != null && !wizardStarted) {
            listener.onReady();
        }
    }

    /**
     * Opens the store page of the pro edition.
     */
    public void showBuyPro() {
        invokeBuyProActivity();
    }

    public void invokeBuyProActivity() {
        String packageName = getPackageName();
        // Whatever the edition, the result points at the pro package. For example, "a.b" becomes
        // "a.b.pro", while "a.b.pro" stays as it is.
        if (!packageName.endsWith(".pro")) {
            packageName = packageName + ".pro";
        }
        PlayStoreInvocationUtils.invokePlayStore(this, packageName, "buypro");
    }

    public void showOtherApps() {
        PlayStoreInvocationUtils.invokeMyOtherAppsSearch(this);
    }

    /**
     * Package names of the apps that the "you may like also" screen offers.
     */
    public String[] getPromotedApps() {
        return getResources().getStringArray(R.array.promoted_apps);
    }

    public Set<Long> getDeletedDesignIds() {
        // Returns the live set, not a copy. Callers add ids to it directly, and it lasts only as
        // long as the process.
        return deletedDesignIds;
    }

    public static boolean isFullVersion() {
        return MakeYourClockLicenseManager.isFullVersion(instance);
    }

    public static boolean isForceEnglish() {
        // A new ConfigHelper is built on each call, so these getters always reflect the current
        // preferences; nothing is cached here.
        return new ConfigHelper(instance).isForceEnglish();
    }

    public static String getTemperatureUnit() {
        return new ConfigHelper(instance).getTemperatureUnit();
    }

    /**
     * Authority of the content provider that supplies the weather icons, or null for the icons
     * of this app.
     */
    public static String getIconsResourceProvider() {
        return new ConfigHelper(instance).getWeatherThemeContentProviderAuthority();
    }

    /**
     * Value that the Locale plug-in last set for the variable, or "" when none was set.
     */
    public static String getLocaleVariableValue(final String name) {
        final SharedPreferences variables = instance.getSharedPreferences(LOCALE_VARIABLES_PREFS, MODE_PRIVATE);
        // Keys are upper-cased with Locale.US, so "temp" and "Temp" both read "TEMP", and the
        // result does not depend on the device language. A null name is looked up as the key ""
        // instead of throwing.
        return variables.getString(name == null ? "" : name.toUpperCase(Locale.US), "");
    }

    /**
     * Keeps the value that the Locale plug-in sets for a variable.
     */
    public static void setLocaleVariableValue(final String name, final String value) {
        // The name is upper-cased the same way as in getLocaleVariableValue, so reads and writes
        // meet on one key. commit writes to storage before returning.
        instance.getSharedPreferences(LOCALE_VARIABLES_PREFS, MODE_PRIVATE).edit()
                .putString(name.toUpperCase(Locale.US), value).commit();
    }

    /**
     * SHA-1 of the certificate the app is signed with, in hex, or "" when it cannot be read.
     */
    public static String getCertificateHash() {
        final StringBuilder hash = new StringBuilder();
        try {
            // Only the first signature is hashed.
            final Signature[] signatures = instance.getPackageManager()
                    .getPackageInfo(instance.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            if (signatures != null && signatures.length > 0) {
                for (byte b : MessageDigest.getInstance("SHA-1").digest(signatures[0].toByteArray())) {
                    // %02x prints a negative byte by its unsigned value, so -1 becomes "ff". The
                    // 20-byte SHA-1 digest therefore turns into 40 lowercase hex digits.
                    hash.append(String.format("%02x", b));
                }
            }
        } catch (Exception e) {
            // Every step that can throw runs before any digit is appended, so a failure leaves the
            // builder empty.
            Log.w("MakeYourClock", "Error reading the certificate", e);
        }
        return hash.toString();
    }

    private static Intent batteryStatus() {
        // Registering a null receiver only returns the sticky battery intent and registers
        // nothing, so nothing has to be unregistered. The result is null when the system has not
        // broadcast one yet.
        return instance.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    /**
     * Charge in percent, 0 before the system has reported the battery.
     */
    public static Integer getBatteryLevel() {
        final Intent battery = batteryStatus();
        if (battery == null) {
            return 0;
        }
        final int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        // Level is scaled to percent, and integer division truncates: level 45 at scale 50 gives
        // 4500 / 50 = 90. A missing scale counts as 100, and a scale of 0 returns 0 instead of
        // dividing.
        return scale > 0 ? battery.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100 / scale : 0;
    }

    /**
     * Battery temperature in tenths of a degree Celsius.
     */
    public static Integer getTemperature() {
        final Intent battery = batteryStatus();
        // For example, 312 means 31.2 °C; with no battery intent the result is 0.
        return battery == null ? 0 : battery.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
    }

    /**
     * Battery voltage in volts, e.g. "4.12V".
     */
    public static String getVoltage() {
        final Intent battery = batteryStatus();
        final int millivolts = battery == null ? 0 : battery.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);
        // 4120 mV gives "4.12V", and no battery intent gives "0.00V". Locale.US keeps the decimal
        // point from turning into a comma.
        return String.format(Locale.US, "%.2fV", millivolts / 1000f);
    }

    public static String getBatteryStatus() {
        final Intent battery = batteryStatus();
        // Both a missing intent and a missing extra fall through to "unknown".
        final int status = battery == null ? BatteryManager.BATTERY_STATUS_UNKNOWN
                : battery.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
        switch (status) {
            case BatteryManager.BATTERY_STATUS_CHARGING:
                return "charging";
            case BatteryManager.BATTERY_STATUS_DISCHARGING:
                return "discharging";
            case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
                return "not charging";
            case BatteryManager.BATTERY_STATUS_FULL:
                return "full";
            default:
                return "unknown";
        }
    }

    private static int usedPercent(final StatFs statFs) {
        final long total = statFs.getTotalBytes();
        // Multiplying by 100 before dividing keeps integer precision. For example, total 200 with
        // 50 available gives 150 * 100 / 200 = 75. Long arithmetic avoids overflow on large
        // volumes, and a total of 0 returns 0.
        return total > 0 ? (int) ((total - statFs.getAvailableBytes()) * 100 / total) : 0;
    }

    /**
     * Used space of the external storage in percent.
     */
    public static int getSdCardPercent() {
        return usedPercent(new StatFs(Environment.getExternalStorageDirectory().getPath()));
    }

    /**
     * Used space of the internal storage in percent.
     */
    public static int getInternalMemoryPercent() {
        return usedPercent(new StatFs(Environment.getDataDirectory().getPath()));
    }

    /**
     * Free bytes on the external storage.
     */
    public static long getSdCardFreeSpace() {
        return new StatFs(Environment.getExternalStorageDirectory().getPath()).getAvailableBytes();
    }

    public static long getInternalMemoryFreeSpace() {
        return new StatFs(Environment.getDataDirectory().getPath()).getAvailableBytes();
    }

    /**
     * Name of the mobile network operator.
     */
    public static String getNetworkName() {
        final TelephonyManager telephonyManager = (TelephonyManager) instance.getSystemService(TELEPHONY_SERVICE);
        // When the telephony service is absent the result is "", as for Wi-Fi.
        return telephonyManager == null ? "" : telephonyManager.getNetworkOperatorName();
    }

    /**
     * Name of the Wi-Fi network connected to, without its quotes, or "" when there is none.
     */
    public static String getWifiSsid() {
        final WifiManager wifiManager = (WifiManager) instance.getApplicationContext().getSystemService(WIFI_SERVICE);
        final WifiInfo connection = wifiManager == null ? null : wifiManager.getConnectionInfo();
        // The platform reports WifiManager.UNKNOWN_SSID when no name is available, and that case
        // is treated the same as having no connection.
        if (connection == null || connection.getSSID() == null || connection.getSSID().equals(WifiManager.UNKNOWN_SSID)) {
            return "";
        }
        // SSIDs can come wrapped in double quotes, so "\"Home\"" becomes "Home". Every quote in
        // the name is removed, not just the outer pair.
        return connection.getSSID().replace("\"", "");
    }

    /**
     * Weekday and time of the next alarm set on the device, or "" when none is set.
     */
    public static String getNextAlarmTime() {
        final AlarmManager alarmManager = (AlarmManager) instance.getSystemService(ALARM_SERVICE);
        // getNextAlarmClock returns the next alarm-clock alarm set by any app, or null when none
        // is set.
        final AlarmManager.AlarmClockInfo alarm = alarmManager.getNextAlarmClock();
        if (alarm == null) {
            return "";
        }
        // The pattern follows the device's 24-hour setting, giving for example "Mon 07:30" or "Mon
        // 7:30 AM".
        final String pattern = DateFormat.is24HourFormat(instance) ? "EEE HH:mm" : "EEE h:mm aa";
        return DateFormat.format(pattern, alarm.getTriggerTime()).toString();
    }

    /**
     * Draws every placed widget of every size anew.
     */
    public static void updateAllWidgets(final Context context) {
        final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        for (WidgetSize widgetSize : WidgetSize.values()) {
            // Each WidgetSize has its own provider class, so widget ids are collected per
            // provider. A size with no placed widget simply contributes an empty array.
            for (int appWidgetId : appWidgetManager.getAppWidgetIds(new ComponentName(context, widgetSize.getAppWidgetProvider()))) {
                ClockWidget.updateAppWidget(context, appWidgetManager, appWidgetId);
            }
        }
    }

    public static void setUpdateIntervalMinutes(final long minutes) {
        // Only later scheduling uses the new value; an alarm that is already pending keeps its
        // time.
        updateIntervalMinutes = minutes;
    }

    /**
     * The weather is reloaded after the update interval.
     */
    public static void scheduleNextUpdate() {
        scheduleReload(updateIntervalMinutes);
    }

    /**
     * After a failed load, the weather is loaded again sooner.
     */
    public static void scheduleRetry() {
        // With a 360-minute interval the retry comes after 15 minutes; with a 10-minute interval
        // it comes after 10.
        scheduleReload(Math.min(RETRY_INTERVAL_MINUTES, updateIntervalMinutes));
    }

    private static void scheduleReload(final long minutes) {
        final AlarmManager alarmManager = (AlarmManager) instance.getSystemService(ALARM_SERVICE);
        // The request code and the explicit intent are the same on every call, so this is always
        // the same PendingIntent. AlarmManager.set with an equal PendingIntent replaces the
        // earlier alarm, so only one reload is ever pending.
        final PendingIntent reload = PendingIntent.getBroadcast(instance, 0,
                new Intent(instance, WeatherUpdateReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // minutes may be huge when loading was switched off; the sum is kept from overflowing
        final long delay = Math.min(minutes, Long.MAX_VALUE / 120000L) * DateUtils.MINUTE_IN_MILLIS;
        // The cap times 60000 ms comes to about Long.MAX_VALUE / 2, leaving room to add
        // currentTimeMillis without wrapping. RTC does not wake the device, so a due reload waits
        // until the device is next awake.
        alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + delay, reload);
    }

    /**
     * Reloads the weather when the alarm of scheduleNextUpdate or scheduleRetry goes off.
     */
    public static class WeatherUpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            // Runs the same reload with the same argument as onCreate.
            WeatherUpdateUtils.reloadWeather(context, false);
        }
    }

    public static long getLastSuccessfulUpdate() {
        return lastSuccessfulUpdate;
    }

    /**
     * True when the last successful load is older than the warning threshold of the settings.
     */
    public static boolean isWeatherForecastDelayed() {
        // The age in milliseconds is compared with the threshold. For example, a last success
        // three hours ago against a two-hour threshold gives true.
        return System.currentTimeMillis() - lastSuccessfulUpdate > new ConfigHelper(instance).getWeatherDelayWarningThreshold();
    }

    public static String getWeatherCity() {
        return weatherCity;
    }

    public static void setWeatherCity(final String city) {
        weatherCity = city;
    }

    public static Integer getWeatherCurrentTemperature() {
        return weatherCurrentTemperature;
    }

    /**
     * Nothing is validated, and null clears the value. The other weather setters behave the same
     * way.
     */
    public static void setWeatherCurrentTemperature(final Integer temperature) {
        weatherCurrentTemperature = temperature;
    }

    public static String getWeatherForecastText() {
        return weatherForecastText;
    }

    public static void setWeatherForecastText(final String text) {
        weatherForecastText = text;
    }

    public static WeatherForecastImage getWeatherForecastImage() {
        return weatherForecastImage;
    }

    public static void setWeatherForecastImage(final WeatherForecastImage image) {
        weatherForecastImage = image;
    }

    public static Integer getWeatherForecastMin() {
        return weatherForecastMin;
    }

    public static void setWeatherForecastMin(final Integer min) {
        weatherForecastMin = min;
    }

    public static Integer getWeatherForecastMax() {
        return weatherForecastMax;
    }

    public static void setWeatherForecastMax(final Integer max) {
        weatherForecastMax = max;
    }

    public static String getWeatherForecastDayOfWeek() {
        return weatherForecastDayOfWeek;
    }

    public static void setWeatherForecastDayOfWeek(final String dayOfWeek) {
        weatherForecastDayOfWeek = dayOfWeek;
    }

    public static Date getWeatherForecastDate() {
        return weatherForecastDate;
    }

    public static void setWeatherForecastDate(final Date date) {
        weatherForecastDate = date;
    }

    public static String getWeatherForecastTextTomorrow() {
        return weatherForecastTextTomorrow;
    }

    public static void setWeatherForecastTextTomorrow(final String text) {
        weatherForecastTextTomorrow = text;
    }

    public static WeatherForecastImage getWeatherForecastImageTomorrow() {
        return weatherForecastImageTomorrow;
    }

    public static void setWeatherForecastImageTomorrow(final WeatherForecastImage image) {
        weatherForecastImageTomorrow = image;
    }

    public static Integer getWeatherForecastMinTomorrow() {
        return weatherForecastMinTomorrow;
    }

    public static void setWeatherForecastMinTomorrow(final Integer min) {
        weatherForecastMinTomorrow = min;
    }

    public static Integer getWeatherForecastMaxTomorrow() {
        return weatherForecastMaxTomorrow;
    }

    public static void setWeatherForecastMaxTomorrow(final Integer max) {
        weatherForecastMaxTomorrow = max;
    }

    public static String getWeatherForecastDayOfWeekTomorrow() {
        return weatherForecastDayOfWeekTomorrow;
    }

    public static void setWeatherForecastDayOfWeekTomorrow(final String dayOfWeek) {
        weatherForecastDayOfWeekTomorrow = dayOfWeek;
    }

    public static Date getWeatherForecastDateTomorrow() {
        return weatherForecastDateTomorrow;
    }

    public static void setWeatherForecastDateTomorrow(final Date date) {
        weatherForecastDateTomorrow = date;
    }

    public static String getWeatherForecastTextAfterTomorrow() {
        return weatherForecastTextAfterTomorrow;
    }

    public static void setWeatherForecastTextAfterTomorrow(final String text) {
        weatherForecastTextAfterTomorrow = text;
    }

    public static WeatherForecastImage getWeatherForecastImageAfterTomorrow() {
        return weatherForecastImageAfterTomorrow;
    }

    public static void setWeatherForecastImageAfterTomorrow(final WeatherForecastImage image) {
        weatherForecastImageAfterTomorrow = image;
    }

    public static Integer getWeatherForecastMinAfterTomorrow() {
        return weatherForecastMinAfterTomorrow;
    }

    public static void setWeatherForecastMinAfterTomorrow(final Integer min) {
        weatherForecastMinAfterTomorrow = min;
    }

    public static Integer getWeatherForecastMaxAfterTomorrow() {
        return weatherForecastMaxAfterTomorrow;
    }

    public static void setWeatherForecastMaxAfterTomorrow(final Integer max) {
        weatherForecastMaxAfterTomorrow = max;
    }

    public static String getWeatherForecastDayOfWeekAfterTomorrow() {
        return weatherForecastDayOfWeekAfterTomorrow;
    }

    public static void setWeatherForecastDayOfWeekAfterTomorrow(final String dayOfWeek) {
        weatherForecastDayOfWeekAfterTomorrow = dayOfWeek;
    }

    public static Date getWeatherForecastDateAfterTomorrow() {
        return weatherForecastDateAfterTomorrow;
    }

    public static void setWeatherForecastDateAfterTomorrow(final Date date) {
        weatherForecastDateAfterTomorrow = date;
    }

    public static String getWeatherForecastProviderName() {
        return weatherForecastProviderName;
    }

    /**
     * Set last when a load has succeeded, so it also records the time of that load.
     */
    public static void setWeatherForecastProviderName(final String providerName) {
        // Any call stamps the time, even one with a null name.
        weatherForecastProviderName = providerName;
        // This is the only write of lastSuccessfulUpdate, so the delay check depends on this
        // setter being called after each successful load.
        lastSuccessfulUpdate = System.currentTimeMillis();
    }
}
