/*
 * Chooses the weather source. Each constant holds a label resource, a content handler class that
 * is instantiated anew for every load, and a URL builder that works from coordinates or from a
 * city name. A coordinate load first finds the altitude, either from a small static cache or from
 * the Google elevation XML service. It then builds the forecast URL and passes it to
 * WeatherInfo.loadWeatherInfo. A city load skips the altitude step. Failures are logged and come
 * back as null rather than as exceptions.
 */
package net.garvotec.android.apps.makeyourclock.model.enums;

import android.content.res.Resources;
import android.net.Uri;
import android.util.Log;

import net.garvotec.android.makeyourclock.gallery.pro.R;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.garvotec.android.apps.makeyourclock.data.weather.GoogleWeatherHandler;
import net.garvotec.android.apps.makeyourclock.data.weather.WeatherInfo;
import net.garvotec.android.apps.makeyourclock.data.weather.WeatherProvidingContentHandler;
import net.garvotec.android.apps.makeyourclock.data.weather.WeatherSet;
import net.garvotec.android.apps.makeyourclock.data.weather.YrNoWeatherHandler;
import net.garvotec.android.apps.makeyourclock.utils.ServiceHosts;
import net.garvotec.android.apps.makeyourclock.utils.WeatherLogging;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

/**
 * Enumeration for selection of Weather data providers.
 * <ul>
 * <strong>GOOGLE</strong> returns weather data from this url: http://www.google.com/ig/api?weather=Prague&hl=en-gb
 * <strong>YR_NO</strong>
 * </ul>
 *
 */
public enum WeatherInfoProvider {
    /**
     * Coordinates go in as whole millionths of a degree, latitude first: 50.0861 gives 50086100.
     * Altitude is ignored, and the city name is inserted URL-encoded.
     */
    GOOGLE(R.string.weather_provider_google, GoogleWeatherHandler.class, new UrlFormatter() {
        public String format(double longitude, double latitude, double altitude) {
            return String.format("http://www.google.com/ig/api?weather=,,,%d,%d&hl=en", Math.round(latitude * 1E6), Math.round(longitude * 1E6));
        }

        public String format(String cityName) {
            return String.format("http://www.google.com/ig/api?weather=%s&hl=en", Uri.encode(cityName));
        }
    }),
    YR_NO(R.string.weather_provider_yrno, YrNoWeatherHandler.class, new UrlFormatter() {
        public String format(double longitude, double latitude, double altitude) {
            String url;
            // Zero in either coordinate counts as no location and yields null. For example, lat
            // 50.0861 and lon 14.4205 give lat=50.09;lon=14.42, and ";msl=" plus whole metres is
            // appended when the altitude is not NaN. Locale.US keeps the decimal mark a dot.
            if (longitude != 0 && latitude != 0) {
                url = String.format(Locale.US, "http://api.yr.no/weatherapi/locationforecast/1.9/?lat=%2.2f;lon=%2.2f", latitude, longitude);
                if (!Double.isNaN(altitude)) {
                    url += ";msl=" + String.format(Locale.US, "%.0f", altitude);
                }
            } else {
                url = null;
            }
            return url;
        }

        // A null URL makes loadWeatherForecast(String) return null without sending any request.
        public String format(String cityName) {
            // not supported yet
            return null;
        }
    });

    /**
     * Once the cache holds more than 20 entries, the next new altitude empties it completely
     * before being stored. With 20 entries the put still succeeds, so the cache holds at most 21.
     */
    private static final int MAX_ALTITUDE_CACHE = 20;
    /**
     * Static, so both constants share it. The altitude depends only on the location, not on the
     * provider.
     */
    private static Map<String, Double> altitudeCache = new HashMap<String, Double>();
    private int resourceId;
    private Class<? extends WeatherProvidingContentHandler> contentHandler;
    private UrlFormatter urlFormatter;

    private WeatherInfoProvider(int resourceId, Class<? extends WeatherProvidingContentHandler> contentHandler, UrlFormatter urlFormatter) {
        this.resourceId = resourceId;
        this.contentHandler = contentHandler;
        this.urlFormatter = urlFormatter;
    }

    public CharSequence getName(Resources resources) {
        return resources.getString(getResourceId());
    }

    public int getResourceId() {
        return resourceId;
    }

    public WeatherSet loadWeatherForecast(double longitude, double latitude) {
        WeatherSet weatherSet;
        double altitude = Double.NaN;
        // The key is the exact decimal text of the coordinates, so 50.0861,14.4205 and
        // 50.08610001,14.4205 are separate entries.
        String locations = String.valueOf(latitude) + "," + String.valueOf(longitude);
        if (altitudeCache.containsKey(locations)) {
            altitude = altitudeCache.get(locations);
            Log.d("MakeYourClock", "Altitude from cache: " + locations + "..." + altitude);
        } else {
            HttpClient httpClient = new DefaultHttpClient();
            HttpContext localContext = new BasicHttpContext();
            String url = "http://maps.googleapis.com/maps/api/elevation/xml?locations=" + locations + "&sensor=true";
            Log.d("MakeYourClock", "Loading altitude from " + url);
            HttpGet httpGet = new HttpGet(ServiceHosts.resolve(url));
            try {
                HttpResponse response = httpClient.execute(httpGet, localContext);
                HttpEntity entity = response.getEntity();
                if (entity != null) {
                    InputStream instream = entity.getContent();
                    int r;
                    StringBuffer respStr = new StringBuffer();
                    // Reads one byte at a time and casts each byte to a char, which is enough for
                    // the ASCII tags and digits being searched.
                    while ((r = instream.read()) != -1) {
                        respStr.append((char) r);
                    }
                    String tagOpen = "<elevation>";
                    String tagClose = "</elevation>";
                    // Takes the text of the first elevation element. If the tag is missing, the
                    // altitude stays NaN and nothing is cached, so the next call asks the service
                    // again.
                    if (respStr.indexOf(tagOpen) != -1) {
                        int start = respStr.indexOf(tagOpen) + tagOpen.length();
                        int end = respStr.indexOf(tagClose);
                        String value = respStr.substring(start, end);
                        altitude = Double.parseDouble(value);
                        if (altitudeCache.size() > MAX_ALTITUDE_CACHE) {
                            altitudeCache.clear();
                        }
                        altitudeCache.put(locations, altitude);
                        Log.d("MakeYourClock", "Altitude from Google: " + locations + "..." + altitude);
                        Log.d("MakeYourClock", "Cache=" + altitudeCache);
                    }
                    instream.close();
                }
            } catch (Exception e) {
                Log.w("MakeYourClock", "Error detecting altitude for "+longitude+","+latitude);
                WeatherLogging.getInstance().logErrorDetectingAltitude(longitude, latitude);
            } finally {
                // Shuts down this call's own client, whether or not the request succeeded.
                httpClient.getConnectionManager().shutdown();
            }
        }
        // GOOGLE ignores the altitude, so the elevation lookup changes only the YR_NO URL.
        String url = urlFormatter.format(longitude, latitude, altitude);
        try {
            Log.i("MakeYourClock", "Loading forecast from " + url);
            // A new handler is created by reflection for each load. A failure to instantiate it
            // ends in the same catch as a failed download.
            weatherSet = WeatherInfo.loadWeatherInfo(url, contentHandler.newInstance());
        } catch (Exception e) {
            Log.e("MakeYourClock", "Error loading weather. ", e);
            WeatherLogging.getInstance().logErrorParsingUrl(url, e);
            weatherSet = null;
        }
        return weatherSet;
    }

    public WeatherSet loadWeatherForecast(String city) {
        String url = urlFormatter.format(city);
        if (url == null) {
            return null;
        }
        WeatherSet weatherSet;
        try {
            weatherSet = WeatherInfo.loadWeatherInfo(url, contentHandler.newInstance());
        } catch (Exception e) {
            Log.e("MakeYourClock", "Error loading weather. ", e);
            weatherSet = null;
        }
        return weatherSet;
    }

    /**
     * Each provider builds its URL from coordinates or from a city name. A null result means the
     * provider cannot build a URL for that input.
     */
    private static interface UrlFormatter {
        public String format(double longitude, double latitude, double altitude);

        public String format(String cityName);
    }
}
