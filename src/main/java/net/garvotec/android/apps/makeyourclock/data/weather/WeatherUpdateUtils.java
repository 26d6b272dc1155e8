/*
 * Refreshes the weather shown by the clock. reloadWeather takes coordinates either from the saved
 * fixed position or from a live location fix, and hands them to invokeWeatherForecastLoading
 * through a GpsBasedCallback. Location detection first tries the provider's last known fix.
 * Otherwise it registers a MyLocationListener on the main looper and starts a watchdog thread that
 * reports a timeout after LOCATION_DETECTION_TIMEOUT unless the listener's locationDetected flag
 * is already set. Forecast loading calls the callback on an AsyncTask background thread, then on
 * the main thread copies today, tomorrow and the day after into MakeYourClockApp's static weather
 * state, schedules the next update and redraws widgets. Failures in either stage schedule a retry
 * and may raise an error notification.
 */
package net.garvotec.android.apps.makeyourclock.data.weather;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import net.garvotec.android.makeyourclock.gallery.pro.R;

import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import net.garvotec.android.apps.makeyourclock.MakeYourClockApp;
import net.garvotec.android.apps.makeyourclock.model.enums.WeatherInfoProvider;
import net.garvotec.android.apps.makeyourclock.utils.AnalyticsSupport;
import net.garvotec.android.apps.makeyourclock.utils.ConfigHelper;
import net.garvotec.android.apps.makeyourclock.utils.WeatherLogging;

public class WeatherUpdateUtils {

    /**
     * Timeout in which location has to be detected.
     */
    public static final int LOCATION_DETECTION_TIMEOUT = 20000;

    /**
     * This method reloads the weather forecast and may be called either as a
     * part of regularly scheduled weather reload or manually from UI.
     * 
     * @param context
     *            Context to operate on.
     * @param toastWhenRefreshed
     *            If true, the user will see a toast popup when the weather is
     *            refreshed.
     */
    public static void reloadWeather(final Context context, boolean toastWhenRefreshed) {
        ConfigHelper configHelper = new ConfigHelper(context);
        final WeatherInfoProvider weatherInfoProvider = configHelper.getWeatherProvider();
        final WeatherLogging weatherLogging = WeatherLogging.getInstance();

        // Only the FIXED_POSITION branch uses this stored city; the ACTUAL_POSITION branch uses
        // the geocoded name delivered with the fix instead.
        String city = configHelper.getCity();

        // A detection method that matches neither case falls through the switch and loads nothing.
        switch (configHelper.getWeatherDetectionMethod()) {
            case ACTUAL_POSITION:
                invokeCurrentLocationDetection(context, new CurrentLocationCallback() {
                    @Override
                    public void locationDetected(double longitude, double latitude, String city) {
                        MakeYourClockApp.setWeatherCity(city);
                        weatherLogging.logDetectedLocation(longitude, latitude, city);
                        invokeWeatherForecastLoading(context, new GpsBasedCallback(
                                weatherInfoProvider, longitude, latitude), toastWhenRefreshed);
                    }

                    @Override
                    public void onSecurityError(String errorMessage) {
                        weatherLogging.logSecurityError(errorMessage);
                        Log.w("MakeYourClock", "Security error");
                        MakeYourClockApp.scheduleRetry();
                        WeatherErrorNotificationHelper.notifyError(context,
                                WeatherErrorNotificationHelper.Errors.SECURITY_ERROR, errorMessage);
                    }

                    @Override
                    public void onUnknownLocation(String errorMessage) {
                        weatherLogging.logUnknownLocation(errorMessage);
                        Log.w("MakeYourClock", "Unable to detect current location");
                        MakeYourClockApp.scheduleRetry();
                        if (MakeYourClockApp.isWeatherForecastDelayed()) {
                            WeatherErrorNotificationHelper.notifyError(context,
                                    WeatherErrorNotificationHelper.Errors.UNABLE_TO_DETECT_LOCATION,
                                    errorMessage);
                        }
                    }

                });
                break;
            case FIXED_POSITION:
                // The coordinates come from configuration, so no location provider or permission
                // is involved and the load starts at once.
                double longitude = configHelper.getWeatherLocationLongitude();
                double latitude = configHelper.getWeatherLocationLatitude();
                MakeYourClockApp.setWeatherCity(city);
                invokeWeatherForecastLoading(context, new GpsBasedCallback(weatherInfoProvider,
                        longitude, latitude), toastWhenRefreshed);
                break;
        }

    }

    /**
     * The result arrives only through the callback. It comes synchronously from the last known
     * fix, or later from the listener or the watchdog thread, so callers must not assume it was
     * delivered when this method returns.
     */
    public static void invokeCurrentLocationDetection(Context context,
            final CurrentLocationCallback currentLocationCallback) {

        final LocationManager locationManager = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);

        try {
            // The network provider is preferred when enabled and GPS is only the fallback. With
            // neither enabled the callback gets onUnknownLocation and no listener is registered.
            String provider = LocationManager.GPS_PROVIDER;
            if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                provider = LocationManager.NETWORK_PROVIDER;
            } else {
                if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    currentLocationCallback.onUnknownLocation("LocationService: No suitable provider available");
                    return;
                }
            }

            Log.d("MakeYourClock", "Best provider=" + provider);

            // A cached fix lets the callback fire immediately, without waiting for a new one.
            Location location = locationManager.getLastKnownLocation(provider);
            if (location == null) {
                Log.w("MakeYourClock", "Unknown location, trying another method.");

                final MyLocationListener listener = new MyLocationListener(locationManager,
                        currentLocationCallback, context);

                // Zero minimum time and distance ask for every update, and the listener
                // unregisters itself after the first one. Passing the main looper delivers
                // callbacks there, so this method can be called from a thread that has no looper
                // of its own.
                locationManager.requestLocationUpdates(provider, 0, 0, listener,
                        context.getMainLooper());

                // Watchdog: after the timeout it checks the volatile flag. If neither a fix nor a
                // provider-disabled event arrived, it unregisters the listener and reports a
                // timeout. That onUnknownLocation call runs on this background thread, not on the
                // main thread.
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(LOCATION_DETECTION_TIMEOUT);
                        } catch (InterruptedException e) {
                            Log.w("MakeYourClock", "Thread interrupted!", e);
                        }

                        if (!listener.locationDetected) {
                            locationManager.removeUpdates(listener);
                            currentLocationCallback
                                    .onUnknownLocation("LocationManager: timeout!");
                        }

                    }
                }.start();
            } else {
                Log.w("MakeYourClock", "Location obtained by last known location: " + location);
                // Geocoding runs on the calling thread before the callback fires.
                String city = getCityName(context, location);
                currentLocationCallback.locationDetected(location.getLongitude(),
                        location.getLatitude(), city);
            }
        } catch (SecurityException e) {
            Log.w("MakeYourClock", "Security error.", e);
            currentLocationCallback.onSecurityError(e.getClass().getSimpleName() + ": "
                    + e.getMessage());
        }
    }

    /**
     * Returns the first non-null of locality, sub-admin area and admin area from the top geocoder
     * match. It falls back to the localized unknown_location string when there is no match, when
     * all three are null, or when the lookup throws. Example: an address with no locality but with
     * a sub-admin area yields the sub-admin area.
     */
    private static String getCityName(Context context, Location location) {
        Geocoder geoCoder = new Geocoder(context, Locale.getDefault());

        String city = context.getResources().getString(R.string.unknown_location);
        try {
            // The geocoder takes latitude first, the reverse of the longitude-first order of this
            // class's callbacks; maxResults 1 keeps only the best match.
            List<Address> addresses = geoCoder.getFromLocation(location.getLatitude(),
                    location.getLongitude(), 1);
            if (addresses.size() > 0) {
                Address address = addresses.get(0);
                if (address.getLocality() != null) {
                    city = address.getLocality();
                } else if (address.getSubAdminArea() != null) {
                    city = address.getSubAdminArea();
                } else if (address.getAdminArea() != null) {
                    city = address.getAdminArea();
                }
            }
        } catch (Exception e) {
            Log.w("MakeYourClock",
                    "Error detecting location name for " + location.getLongitude() + ","
                            + location.getLatitude(), e);
        }

        Log.d("MakeYourClock", "City " + city + " detected.");

        return city;
    }

    /**
     * Starts weather forecast loading using provided callback and optionally
     * notifies user that the load was invoked.
     * 
     * @param context
     *            Context to operate on.
     * @param loadWeatherCallback
     *            Callback for retrieving weather forecast.
     * @param toastWhenRefreshed
     *            If true, toast popover is shown when weather update is
     *            invoked.
     */
    public static void invokeWeatherForecastLoading(final Context context,
            final LoadWeatherCallback loadWeatherCallback, boolean toastWhenRefreshed) {
        if (toastWhenRefreshed) {
            Toast.makeText(context, R.string.weather_update_starting, Toast.LENGTH_LONG).show();
        }

        final WeatherLogging weatherLogging = WeatherLogging.getInstance();

        // The network work runs in doInBackground, and all state updates, toasts and notifications
        // run in onPostExecute on the main thread. The outcome travels through the weather and
        // error fields, not through the task's return value.
        new AsyncTask<Object, Object, Object>() {

            // One day in milliseconds (86,400,000), used to date the placeholder days when the
            // provider returns fewer than three forecast days.
            private static final long ONE_DAY = 24 * 60 * 60 * 1000;
            WeatherSet weather;
            String error = null;

            @Override
            protected Void doInBackground(Object... arg0) {
                try {
                    // Any exception from the provider leaves weather null and stores "ClassName:
                    // message" in error for the failure branch.
                    weather = loadWeatherCallback.execute();
                } catch (Exception e) {
                    weatherLogging.logErrorLoadingWeather(e);
                    Log.e("MakeYourClock", "Error loading weather");
                    weather = null;
                    error = e.getClass().getSimpleName() + ": " + e.getMessage();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Object result) {
                // A set with no forecast days counts as a failure, just like a thrown exception.
                // This also guarantees that the first iterator.next() below has an element.
                if (weather != null && !weather.getWeatherForecastConditions().isEmpty()) {
                    Log.d("MakeYourClock", "Weather loaded...");

                    weatherLogging.logSuccess();

                    Iterator<WeatherForecastCondition> iterator = weather
                            .getWeatherForecastConditions().iterator();

                    // today
                    WeatherForecastCondition currentWeather = iterator.next();
                    // The current temperature comes from the current-condition record, while
                    // today's text, icon and min/max come from the first forecast entry.
                    MakeYourClockApp.setWeatherCurrentTemperature(weather
                            .getWeatherCurrentCondition().getTempCelcius());
                    MakeYourClockApp.setWeatherForecastText(currentWeather.getCondition());
                    MakeYourClockApp.setWeatherForecastImage(currentWeather.getIcon());
                    String dayOfWeek = currentWeather.getDayOfWeek();
                    String currentDayOfWeek = MakeYourClockApp.getWeatherForecastDayOfWeek();
                    // While the stored forecast is for the same day of week, min and max only
                    // widen, so a reload later in the day keeps the extremes already seen.
                    // Example: stored 8..15 and fetched 10..14 gives 8..15; on a different day the
                    // fetched values replace the stored ones.
                    if (currentDayOfWeek != null && dayOfWeek.equals(currentDayOfWeek)) {
                        MakeYourClockApp.setWeatherForecastMin(Math.min(MakeYourClockApp.getWeatherForecastMin(), currentWeather
                                .getTempMinCelsius()));
                        MakeYourClockApp.setWeatherForecastMax(Math.max(MakeYourClockApp.getWeatherForecastMax(), currentWeather
                                .getTempMaxCelsius()));
                    } else {
                        MakeYourClockApp.setWeatherForecastMin(currentWeather.getTempMinCelsius());
                        MakeYourClockApp.setWeatherForecastMax(currentWeather.getTempMaxCelsius());
                    }
                    // Written only after the comparison above, because that comparison needs the
                    // day stored by the previous load.
                    MakeYourClockApp.setWeatherForecastDayOfWeek(currentWeather.getDayOfWeek());
                    MakeYourClockApp.setWeatherForecastDate(currentWeather.getDate());

                    // tomorrow
                    if (iterator.hasNext()) {
                        WeatherForecastCondition tomorrowWeather = iterator.next();
                        MakeYourClockApp.setWeatherForecastTextTomorrow(tomorrowWeather.getCondition());
                        MakeYourClockApp.setWeatherForecastImageTomorrow(tomorrowWeather.getIcon());
                        MakeYourClockApp.setWeatherForecastMinTomorrow(tomorrowWeather.getTempMinCelsius());
                        MakeYourClockApp.setWeatherForecastMaxTomorrow(tomorrowWeather.getTempMaxCelsius());
                        MakeYourClockApp.setWeatherForecastDayOfWeekTomorrow(tomorrowWeather.getDayOfWeek());
                        MakeYourClockApp.setWeatherForecastDateTomorrow(tomorrowWeather.getDate());
                    } else {
                        MakeYourClockApp.setWeatherForecastTextTomorrow("---");
                        MakeYourClockApp.setWeatherForecastImageTomorrow(WeatherForecastImage.UNKNOWN);
                        MakeYourClockApp.setWeatherForecastMinTomorrow(0);
                        MakeYourClockApp.setWeatherForecastMaxTomorrow(0);
                        MakeYourClockApp.setWeatherForecastDayOfWeekTomorrow("---");
                        MakeYourClockApp.setWeatherForecastDateTomorrow(new Date(System.currentTimeMillis() + ONE_DAY));
                    }

                    // after tomorrow
                    if (iterator.hasNext()) {
                        WeatherForecastCondition afterTomorrowWeather = iterator.next();
                        MakeYourClockApp.setWeatherForecastTextAfterTomorrow(afterTomorrowWeather.getCondition());
                        MakeYourClockApp.setWeatherForecastImageAfterTomorrow(afterTomorrowWeather.getIcon());
                        MakeYourClockApp.setWeatherForecastMinAfterTomorrow(afterTomorrowWeather.getTempMinCelsius());
                        MakeYourClockApp.setWeatherForecastMaxAfterTomorrow(afterTomorrowWeather.getTempMaxCelsius());
                        MakeYourClockApp.setWeatherForecastDayOfWeekAfterTomorrow(afterTomorrowWeather.getDayOfWeek());
                        MakeYourClockApp.setWeatherForecastDateAfterTomorrow(afterTomorrowWeather.getDate());
                    } else {
                        MakeYourClockApp.setWeatherForecastTextAfterTomorrow("---");
                        MakeYourClockApp.setWeatherForecastImageAfterTomorrow(WeatherForecastImage.UNKNOWN);
                        MakeYourClockApp.setWeatherForecastMinAfterTomorrow(0);
                        MakeYourClockApp.setWeatherForecastMaxAfterTomorrow(0);
                        MakeYourClockApp.setWeatherForecastDayOfWeekAfterTomorrow("---");
                        MakeYourClockApp.setWeatherForecastDateAfterTomorrow(new Date(System.currentTimeMillis() + ONE_DAY + ONE_DAY));
                    }
                    

                    MakeYourClockApp.setWeatherForecastProviderName(weather.getProviderName());

                    // Analytics receive coordinates only for GPS-based loads; other
                    // LoadWeatherCallback implementations are logged without them.
                    if (loadWeatherCallback instanceof GpsBasedCallback) {
                        AnalyticsSupport.logWeatherLoad(context,
                                ((GpsBasedCallback) loadWeatherCallback).getLatitude(),
                                ((GpsBasedCallback) loadWeatherCallback).getLongitude());
                    } else {
                        AnalyticsSupport.logOtherWeatherLoad();
                    }

                    // schedule regular updates
                    MakeYourClockApp.scheduleNextUpdate();
                    // Widgets are redrawn only after every field above has been set, so the redraw
                    // sees the complete new forecast.
                    MakeYourClockApp.updateAllWidgets(context);

                    if (toastWhenRefreshed) {
                        Toast.makeText(context, R.string.weather_update_success, Toast.LENGTH_LONG).show();
                    }

                    // Sent with NO_ERROR on every successful load. The error field is still null
                    // here, because a thrown exception would have left weather null.
                    WeatherErrorNotificationHelper.notifyError(context,
                            WeatherErrorNotificationHelper.Errors.NO_ERROR, error);

                } else {
                    // Reached when the provider threw, in which case error holds its message, and
                    // when it returned null or no days, in which case error stays null.
                    AnalyticsSupport.logWeatherLoadError(context,
                            ((GpsBasedCallback) loadWeatherCallback).getLatitude(),
                            ((GpsBasedCallback) loadWeatherCallback).getLongitude(), error);
                    // A retry is always scheduled, but the error notification appears only once
                    // isWeatherForecastDelayed reports the data as overdue, so a single failed
                    // attempt stays silent.
                    MakeYourClockApp.scheduleRetry();

                    if (MakeYourClockApp.isWeatherForecastDelayed()) {
                        WeatherErrorNotificationHelper.notifyError(context,
                                WeatherErrorNotificationHelper.Errors.LOADING_FAILED, error);
                    }

                    if (toastWhenRefreshed) {
                        Toast.makeText(context, R.string.weather_update_retrying, Toast.LENGTH_LONG).show();
                    }

                }
            }
        }.execute();
    }

    /**
     * Single-use listener: the first non-null fix or a provider-disabled event unregisters it and
     * sets locationDetected. That flag stops any further reports from this listener and keeps the
     * watchdog from reporting a timeout.
     */
    private static class MyLocationListener implements LocationListener {
        private final LocationManager locationManager;
        private final CurrentLocationCallback currentLocationCallback;
        private final Context context;
        /**
         * Set on the first fix or when the provider is disabled. Also read by the watchdog thread
         * to decide whether to report a timeout.
         */
        volatile boolean locationDetected;

        public MyLocationListener(LocationManager locationManager,
                CurrentLocationCallback currentLocationCallback, Context context) {
            this.locationManager = locationManager;
            this.currentLocationCallback = currentLocationCallback;
            this.context = context;
            this.locationDetected = false;
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle bundle) {
            Log.d("MakeYourClock", "Status changed: " + provider + "," + status + "," + bundle);
        }

        @Override
        public void onProviderEnabled(String provider) {
            Log.d("MakeYourClock", "Provider enabled...");
        }

        @Override
        public void onProviderDisabled(String provider) {
            // Reports unknown location once: the flag keeps the watchdog from reporting it again.
            Log.d("MakeYourClock", "Provider disabled...");
            // the provider has been disabled, make sure we don't get any
            // location updates ever
            locationManager.removeUpdates(this);
            this.locationDetected = true;

            currentLocationCallback.onUnknownLocation("LocationListener: Provider disabled!");
        }

        @Override
        public synchronized void onLocationChanged(Location location) {
            Log.d("MakeYourClock", "Location changed to " + location);
            if ((location != null) && !locationDetected) {
                locationManager.removeUpdates(this);
                // set before the slow geocoding, so the watchdog does not report a timeout too
                this.locationDetected = true;
                // Updates were requested on the main looper, so this geocoding lookup runs on the
                // main thread before the callback is invoked.
                String city = getCityName(context, location);
                Log.d("MakeYourClock", "City detected as " + city);
                currentLocationCallback.locationDetected(location.getLongitude(),
                        location.getLatitude(), city);
            }

        }
    }

    /**
     * Called on the AsyncTask background thread. It may block on the network and may throw; the
     * caller catches any exception and treats it as a failed load.
     */
    public interface LoadWeatherCallback {
        WeatherSet execute();
    }

    /**
     * Keeps the coordinates so the same values serve both for loading the forecast and,
     * afterwards, for the analytics calls in onPostExecute.
     */
    public static class GpsBasedCallback implements LoadWeatherCallback {
        private final WeatherInfoProvider weatherInfoProvider;
        private final double longitude;
        private final double latitude;

        public GpsBasedCallback(WeatherInfoProvider weatherInfoProvider, double longitude,
                double latitude) {
            this.weatherInfoProvider = weatherInfoProvider;
            this.longitude = longitude;
            this.latitude = latitude;
        }

        @Override
        public WeatherSet execute() {
            // Longitude is passed before latitude, the same order used throughout this class.
            return weatherInfoProvider.loadWeatherForecast(longitude, latitude);
        }

        public double getLongitude() {
            return longitude;
        }

        public double getLatitude() {
            return latitude;
        }
    }

}
