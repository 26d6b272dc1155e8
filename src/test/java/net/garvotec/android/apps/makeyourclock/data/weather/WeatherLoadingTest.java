/*
 * Drives the app's weather loading end to end under Robolectric. Each test stores a location in
 * ConfigHelper and starts a load, either through the scheduled alarm or through
 * WeatherUpdateUtils.reloadWeather. It then runs the main looper so the load's posted work
 * completes. Finally it reads the results from the static weather state of MakeYourClockApp, from
 * WeatherProvider's elements, from the next alarm and from posted notifications. The helpers load
 * the same forecast a second time, straight from WeatherInfoProvider, to get the values the app
 * should have stored. Two tests bypass the app entirely: one checks the XML handler's day summary
 * and the other checks how a place name is encoded.
 */
package net.garvotec.android.apps.makeyourclock.data.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import java.io.StringReader;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

import javax.xml.parsers.SAXParserFactory;

import net.garvotec.android.apps.makeyourclock.MakeYourClockApp;
import net.garvotec.android.apps.makeyourclock.WeatherServerRule;
import net.garvotec.android.apps.makeyourclock.activity.WeatherLoadingErrorActivity;
import net.garvotec.android.apps.makeyourclock.editor.elements.Element;
import net.garvotec.android.apps.makeyourclock.editor.elements.TextElement;
import net.garvotec.android.apps.makeyourclock.model.enums.WeatherInfoProvider;
import net.garvotec.android.apps.makeyourclock.providers.weather.WeatherProvider;
import net.garvotec.android.apps.makeyourclock.utils.ConfigHelper;
import net.garvotec.android.apps.makeyourclock.utils.WeatherDetectionMethod;
import net.garvotec.android.makeyourclock.gallery.pro.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.xml.sax.InputSource;

@RunWith(RobolectricTestRunner.class)
public class WeatherLoadingTest {

    /**
     * A JUnit rule, so it wraps each test method on its own.
     */
    @Rule
    public WeatherServerRule server = new WeatherServerRule();

    private Application app;
    private ConfigHelper config;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        config = new ConfigHelper(app);
        // The expected temperature text below ends in °C, so the unit is fixed here.
        config.setTemperatureUnit("°C");
        // MakeYourClockApp keeps the weather in static fields that outlive a test. Clearing the
        // city, temperature and forecast day, and restoring the six-hour interval, stops one
        // test's load from satisfying another test's assertions.
        MakeYourClockApp.setWeatherCity(null);
        MakeYourClockApp.setWeatherCurrentTemperature(null);
        MakeYourClockApp.setWeatherForecastDayOfWeek(null);
        MakeYourClockApp.setUpdateIntervalMinutes(ConfigHelper.SIX_HOURS);
    }

    /**
     * Only writes settings and starts no load. The next load then uses this city and these
     * coordinates instead of the device position.
     */
    private void fixedPosition(String city, float latitude, float longitude) {
        config.setWeatherDetectionMethod(WeatherDetectionMethod.FIXED_POSITION);
        config.setCity(city);
        config.setWeatherLocationLatitude(latitude);
        config.setWeatherLocationLongitude(longitude);
    }

    /**
     * Takes the earliest alarm off the shadow alarm manager's queue, so a later call returns the
     * alarm scheduled after it.
     */
    private ShadowAlarmManager.ScheduledAlarm nextAlarm() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
    }

    /**
     * Loads the forecast afresh, longitude before latitude, and returns one day's condition; the
     * tests use index 0 for today and 1 for tomorrow.
     */
    private static WeatherForecastCondition forecast(WeatherInfoProvider provider, double longitude, double latitude, int day) {
        return provider.loadWeatherForecast(longitude, latitude).getWeatherForecastConditions().get(day);
    }

    /** The text that the provider's element of this code shows once updated. */
    private static String shownText(WeatherProvider provider, String code) {
        // The first available element with the code wins, and the cast assumes it is a text
        // element.
        for (Element element : provider.getAvailableElements()) {
            if (code.equals(element.getCode())) {
                provider.updateElement(element);
                return ((TextElement) element).getText();
            }
        }
        throw new AssertionError("no element " + code);
    }

    @Test
    public void scheduledLoadOfFixedPositionReachesAppAndElements() throws Exception {
        fixedPosition("Prague", 50.08f, 14.42f);
        // Schedules the load as the app does, then fires the alarm's pending intent by hand.
        // Idling the main looper lets the load's posted results arrive before the assertions.
        MakeYourClockApp.scheduleNextUpdate();
        nextAlarm().operation.send();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Prague", MakeYourClockApp.getWeatherCity());
        assertEquals("YR.NO", MakeYourClockApp.getWeatherForecastProviderName());
        assertTrue(MakeYourClockApp.getWeatherForecastMinTomorrow() <= MakeYourClockApp.getWeatherForecastMaxTomorrow());
        assertNotNull(MakeYourClockApp.getWeatherForecastTextAfterTomorrow());

        final WeatherProvider provider = new WeatherProvider(app.getResources());
        // The current-temperature element shows the stored temperature followed by the unit set in
        // setUp.
        assertEquals(MakeYourClockApp.getWeatherCurrentTemperature() + "°C",
                shownText(provider, WeatherProvider.CODE_WEATHER_CURRENT_TEMPERATURE));
        // the next load follows after the update interval
        assertTrue(nextAlarm().triggerAtTime > System.currentTimeMillis() + 300 * 60000L);
    }

    @Test
    public void sameDayReloadOnlyWidensTodaysRange() {
        fixedPosition("Prague", 50.08f, 14.42f);
        WeatherUpdateUtils.reloadWeather(app, false);
        shadowOf(Looper.getMainLooper()).idle();
        // Today's range after the first load, taken from the Prague forecast.
        final int min = MakeYourClockApp.getWeatherForecastMin();
        final int max = MakeYourClockApp.getWeatherForecastMax();

        // A second load on the same day, for another place, must widen the stored range rather
        // than replace it. For example, a first range of 2..14 and a second of 9..21 give 2..21.
        fixedPosition("Cairo", 30.04f, 31.24f);
        WeatherUpdateUtils.reloadWeather(app, false);
        shadowOf(Looper.getMainLooper()).idle();
        // Longitude comes first, as forecast() expects.
        final WeatherForecastCondition cairo = forecast(WeatherInfoProvider.YR_NO, 31.24f, 30.04f, 0);
        assertEquals(Math.min(min, cairo.getTempMinCelsius()), (int) MakeYourClockApp.getWeatherForecastMin());
        assertEquals(Math.max(max, cairo.getTempMaxCelsius()), (int) MakeYourClockApp.getWeatherForecastMax());
    }

    @Test
    public void actualPositionLoadsForTheDevicesLocation() {
        config.setWeatherDetectionMethod(WeatherDetectionMethod.ACTUAL_POSITION);
        // Both location permissions are granted so the app may read the last known location.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        final LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        final Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(49.19);
        location.setLongitude(16.61);
        // The network provider is enabled and given a last known fix. The load is expected to use
        // these coordinates, which the direct forecast below checks.
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location);

        WeatherUpdateUtils.reloadWeather(app, false);
        shadowOf(Looper.getMainLooper()).idle();

        // no geocoder answers here, so the place has no name
        assertEquals(app.getString(R.string.unknown_location), MakeYourClockApp.getWeatherCity());
        // Tomorrow, index 1, for the same coordinates in longitude, latitude order.
        final WeatherForecastCondition tomorrow = forecast(WeatherInfoProvider.YR_NO, 16.61, 49.19, 1);
        assertEquals(tomorrow.getTempMinCelsius(), MakeYourClockApp.getWeatherForecastMinTomorrow());
        assertEquals(tomorrow.getTempMaxCelsius(), MakeYourClockApp.getWeatherForecastMaxTomorrow());
    }

    @Test
    public void daySummaryWeighsDaytimeSymbolsDouble() throws Exception {
        // tomorrow: three night hours of sun, two daytime hours of cloud
        final LocalDate tomorrow = LocalDate.now().plusDays(1);
        // Times are written in UTC with a Z suffix. Each local hour of tomorrow is converted from
        // the system zone, so hours stay night or day in local time whatever zone runs the test.
        final DateTimeFormatter zulu = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'Z'").withZone(ZoneOffset.UTC);
        final StringBuilder xml = new StringBuilder("<weatherdata><product>");
        // Hours 0, 1 and 2 get Sun; hours 10 and 11 get Cloud. With daytime hours counted twice,
        // Sun scores 3 and Cloud scores 2 × 2 = 4, so the summary is Cloudy, whereas a plain count
        // would give Sun 3 against Cloud 2.
        for (int hour : new int[]{0, 1, 2, 10, 11}) {
            xml.append("<time from=\"").append(zulu.format(tomorrow.atTime(hour, 0).atZone(ZoneId.systemDefault())))
                    .append("\" to=\"").append(zulu.format(tomorrow.atTime(hour + 1, 0).atZone(ZoneId.systemDefault())))
                    .append("\"><location><symbol id=\"").append(hour < 10 ? "Sun" : "Cloud").append("\"/></location></time>");
        }
        final YrNoWeatherHandler handler = new YrNoWeatherHandler();
        final SAXParserFactory factory = SAXParserFactory.newInstance();
        // Namespace awareness is switched on so the handler receives the elements' local names.
        factory.setNamespaceAware(true);
        factory.newSAXParser().parse(new InputSource(new StringReader(xml.append("</product></weatherdata>").toString())), handler);
        // Index 0 is the first day the handler built from these times, which here is tomorrow.
        assertEquals("Cloudy", handler.getWeatherSet().getWeatherForecastConditions().get(0).getCondition());
    }

    @Test
    public void shortDateDropsTheYearWhereverTheLocalePutsIt() {
        // Locale.setDefault changes the locale for the whole JVM, so the original is kept and
        // restored in finally.
        final Locale locale = Locale.getDefault();
        final WeatherProvider provider = new WeatherProvider(app.getResources());
        // Tomorrow's date is fixed at 31 December 2015, so the expected text holds only month and
        // day.
        MakeYourClockApp.setWeatherForecastDateTomorrow(new GregorianCalendar(2015, Calendar.DECEMBER, 31).getTime());
        try {
            // One locale writes the year before month and day, the other after them. In both, the
            // year and its separator must vanish, leaving 12/31.
            for (Locale yearFirstOrLast : new Locale[]{Locale.JAPAN, Locale.US}) {
                Locale.setDefault(yearFirstOrLast);
                assertEquals("12/31", shownText(provider, WeatherProvider.CODE_WEATHER_TOMORROW_SHORT_DATE));
            }
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void forecastByNameKeepsTheWholeName() {
        // the same name, encoded by hand, reaches the server as it is
        final WeatherSet byHand = WeatherInfo.loadWeatherInfo("http://www.google.com/ig/api?weather=Trinidad%20%26%20Tobago&hl=en",
                new GoogleWeatherHandler());
        // Tomorrow, index 1, of the forecast fetched with the name already percent-encoded: & as
        // %26 and the space as %20.
        final WeatherForecastCondition expected = byHand.getWeatherForecastConditions().get(1);
        // The raw name must be encoded by the provider. Sent as it is, the & would start a new
        // query parameter and cut the name short.
        final WeatherForecastCondition tomorrow = WeatherInfoProvider.GOOGLE.loadWeatherForecast("Trinidad & Tobago").getWeatherForecastConditions().get(1);
        assertEquals(expected.getTempMinCelsius(), tomorrow.getTempMinCelsius());
        assertEquals(expected.getTempMaxCelsius(), tomorrow.getTempMaxCelsius());
        assertEquals(expected.getCondition(), tomorrow.getCondition());
    }

    @Test
    public void failedLoadRetriesSoonAndNotifies() {
        // A latitude of 95 lies outside the -90 to 90 range, so no forecast exists for this
        // position and the load fails.
        fixedPosition("Nowhere", 95f, 14.42f);
        // The warning threshold is set to -1 before the load, since the notification is expected
        // right after this single failure.
        config.setWeatherDelayWarningThreshold(-1);
        WeatherUpdateUtils.reloadWeather(app, false);
        shadowOf(Looper.getMainLooper()).idle();

        // After a failure, the next load comes within 15 minutes, far sooner than the six-hour
        // interval set in setUp.
        assertTrue(nextAlarm().triggerAtTime <= System.currentTimeMillis() + 15 * 60000L);
        // get(0) throws if no notification was posted.
        final Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().get(0);
        // Tapping the notification must open the error activity and pass the failure kind as its
        // errorType extra.
        final Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(WeatherLoadingErrorActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(WeatherErrorNotificationHelper.Errors.LOADING_FAILED.name(), intent.getStringExtra("errorType"));
    }
}
