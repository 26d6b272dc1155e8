/*
 * Each of the three handlers reads the query, which is split on ';' or '&', then checks the
 * coordinates and builds its XML as text. It draws on the temperature, sky and elevation
 * functions, whose hashed parts come from mix over the rounded place and the date or six-hour
 * block. A repeated request within the same hour therefore gives the same sky and deviation. No
 * state is kept between requests. sky only ever draws from the first eight Sky values, and frost
 * turns the rain among them into sleet or snow.
 */
package servers;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Stands in for the weather services the app loads from: the yr.no locationforecast 1.9
 * (api.yr.no), the Google weather API (www.google.com/ig/api) and the Google elevation API
 * (maps.googleapis.com). Every answer is computed from the request and the current time: the
 * temperature follows latitude, season, hour of the day and altitude, the sky follows a hash of
 * place and time, the elevation follows the coordinates. A city name is placed at coordinates
 * derived from the name.
 */
public class WeatherServer {

    private static final DateTimeFormatter ZULU = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'Z'");

    /**
     * The sky of an hour: its yr.no symbol and the text and icon Google gives it.
     */
    enum Sky {
        SUN("Sun", 1, "Sunny", "sunny.gif"),
        LIGHT_CLOUD("LightCloud", 2, "Mostly Sunny", "mostly_sunny.gif"),
        PARTLY_CLOUD("PartlyCloud", 3, "Partly Cloudy", "partly_cloudy.gif"),
        CLOUD("Cloud", 4, "Cloudy", "cloudy.gif"),
        LIGHT_RAIN_SUN("LightRainSun", 5, "Chance of Rain", "chance_of_rain.gif"),
        LIGHT_RAIN("LightRain", 9, "Light rain", "rain.gif"),
        RAIN("Rain", 10, "Rain", "rain.gif"),
        FOG("Fog", 15, "Fog", "fog.gif"),
        SNOW_SUN("SnowSun", 8, "Chance of Snow", "chance_of_snow.gif"),
        SLEET("Sleet", 12, "Rain and Snow", "rain_snow.gif"),
        SNOW("Snow", 13, "Snow", "snow.gif");

        final String yrId;
        final int yrNumber;
        final String googleText;
        final String googleIcon;

        Sky(String yrId, int yrNumber, String googleText, String googleIcon) {
            this.yrId = yrId;
            this.yrNumber = yrNumber;
            this.googleText = googleText;
            this.googleIcon = googleIcon;
        }
    }

    public static void register(HttpServer server) {
        server.createContext("/api.yr.no/weatherapi/locationforecast/", WeatherServer::yrNo);
        server.createContext("/www.google.com/ig/api", WeatherServer::google);
        server.createContext("/maps.googleapis.com/maps/api/elevation/", WeatherServer::elevation);
    }

    // ---- the services

    /**
     * locationforecast?lat=..;lon=..[;msl=..]: hourly temperatures and hourly symbols from the
     * current hour on for five days.
     */
    static void yrNo(HttpExchange exchange) throws IOException {
        final Map<String, String> query = query(exchange);
        final Double lat = number(query.get("lat"));
        final Double lon = number(query.get("lon"));
        if (lat == null || lon == null || Math.abs(lat) > 90 || Math.abs(lon) > 180) {
            send(exchange, 400, "text/plain", "Invalid or missing lat/lon\n");
            return;
        }
        final Double msl = number(query.get("msl"));
        final double altitude = msl != null ? msl : elevation(lat, lon);
        final String location = String.format(Locale.US, "<location altitude=\"%.0f\" latitude=\"%.4f\" longitude=\"%.4f\">",
                altitude, lat, lon);
        final ZonedDateTime start = ZonedDateTime.now(ZoneOffset.UTC).truncatedTo(ChronoUnit.HOURS);
        final StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<weatherdata created=\"")
                .append(ZULU.format(start)).append("\">\n<product class=\"pointData\">\n");
        for (int hour = 0; hour < 5 * 24; hour++) {
            final ZonedDateTime from = start.plusHours(hour);
            final ZonedDateTime to = from.plusHours(1);
            final double temperature = temperature(lat, lon, altitude, from.toInstant());
            xml.append("<time datatype=\"forecast\" from=\"").append(ZULU.format(from)).append("\" to=\"").append(ZULU.format(from)).append("\">\n")
                    .append(location).append('\n')
                    .append(String.format(Locale.US, "<temperature id=\"TTT\" unit=\"celsius\" value=\"%.1f\"/>\n", temperature))
                    .append("</location>\n</time>\n");
            final Sky sky = sky(lat, lon, from.toInstant(), temperature);
            xml.append("<time datatype=\"forecast\" from=\"").append(ZULU.format(from)).append("\" to=\"").append(ZULU.format(to)).append("\">\n")
                    .append(location).append('\n')
                    .append(String.format(Locale.US, "<precipitation unit=\"mm\" value=\"%.1f\"/>\n", precipitation(sky)))
                    .append("<symbol id=\"").append(sky.yrId).append("\" number=\"").append(sky.yrNumber).append("\"/>\n")
                    .append("</location>\n</time>\n");
        }
        xml.append("</product>\n</weatherdata>\n");
        send(exchange, 200, "text/xml; charset=utf-8", xml.toString());
    }

    /**
     * ig/api?weather=CITY or weather=,,,LAT_E6,LON_E6, and hl: the current conditions and the
     * forecasts of today and the next three days. hl "en" (or en-US) answers in US units,
     * any other language in SI units, as the real service did.
     */
    static void google(HttpExchange exchange) throws IOException {
        final Map<String, String> query = query(exchange);
        final String weather = query.get("weather") == null ? "" : query.get("weather").trim();
        final String hl = query.get("hl") == null ? "en" : query.get("hl");
        final boolean us = hl.equalsIgnoreCase("en") || hl.equalsIgnoreCase("en-us");
        final StringBuilder xml = new StringBuilder("<?xml version=\"1.0\"?><xml_api_reply version=\"1\">"
                + "<weather module_id=\"0\" tab_id=\"0\" mobile_row=\"0\" mobile_zipped=\"1\" row=\"0\" section=\"0\">");
        final double lat;
        final double lon;
        final String city;
        if (weather.startsWith(",,,")) {
            final String[] parts = weather.substring(3).split(",");
            final Double latE6 = parts.length == 2 ? number(parts[0]) : null;
            final Double lonE6 = parts.length == 2 ? number(parts[1]) : null;
            if (latE6 == null || lonE6 == null || Math.abs(latE6) > 90e6 || Math.abs(lonE6) > 180e6) {
                send(exchange, 200, "text/xml", xml.append("<problem_cause data=\"\"/></weather></xml_api_reply>").toString());
                return;
            }
            lat = latE6 / 1e6;
            lon = lonE6 / 1e6;
            city = "";
        } else if (weather.length() > 0) {
            final long hash = mix(weather.toLowerCase(Locale.US).hashCode());
            lat = -55 + Math.floorMod(hash, 12000) / 100.0;
            lon = -180 + Math.floorMod(hash >> 20, 36000) / 100.0;
            city = weather;
        } else {
            send(exchange, 200, "text/xml", xml.append("<problem_cause data=\"\"/></weather></xml_api_reply>").toString());
            return;
        }
        final double altitude = elevation(lat, lon);
        final ZoneId zone = ZoneId.systemDefault();
        final Instant now = Instant.now();
        final LocalDate today = LocalDate.now(zone);
        final double current = temperature(lat, lon, altitude, now);
        final Sky currentSky = sky(lat, lon, now, current);
        xml.append("<forecast_information>")
                .append(data("city", city)).append(data("postal_code", city))
                .append(data("latitude_e6", city.isEmpty() ? String.valueOf(Math.round(lat * 1e6)) : ""))
                .append(data("longitude_e6", city.isEmpty() ? String.valueOf(Math.round(lon * 1e6)) : ""))
                .append(data("forecast_date", today.toString()))
                .append(data("current_date_time", DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss +0000").format(now.atZone(ZoneOffset.UTC))))
                .append(data("unit_system", us ? "US" : "SI"))
                .append("</forecast_information><current_conditions>")
                .append(data("condition", currentSky.googleText))
                .append(data("temp_f", String.valueOf(Math.round(current * 9 / 5 + 32))))
                .append(data("temp_c", String.valueOf(Math.round(current))))
                .append(data("humidity", "Humidity: " + (40 + Math.floorMod(mix(Double.hashCode(current)), 50)) + "%"))
                .append(data("icon", "/ig/images/weather/" + currentSky.googleIcon))
                .append(data("wind_condition", "Wind: N at " + Math.floorMod(mix(Double.hashCode(lat + lon)), 20) + " mph"))
                .append("</current_conditions>");
        for (int day = 0; day < 4; day++) {
            final LocalDate date = today.plusDays(day);
            double low = Double.MAX_VALUE;
            double high = -Double.MAX_VALUE;
            final Map<Sky, Integer> skies = new HashMap<Sky, Integer>();
            for (int hour = 0; hour < 24; hour++) {
                final Instant instant = date.atTime(hour, 0).atZone(zone).toInstant();
                final double temperature = temperature(lat, lon, altitude, instant);
                low = Math.min(low, temperature);
                high = Math.max(high, temperature);
                if (hour >= 6 && hour < 22) {
                    skies.merge(sky(lat, lon, instant, temperature), 1, Integer::sum);
                }
            }
            Sky sky = Sky.SUN;
            for (Map.Entry<Sky, Integer> entry : skies.entrySet()) {
                if (entry.getValue() > skies.getOrDefault(sky, 0)) {
                    sky = entry.getKey();
                }
            }
            xml.append("<forecast_conditions>")
                    .append(data("day_of_week", DateTimeFormatter.ofPattern("EEE", Locale.US).format(date)))
                    .append(data("low", String.valueOf(Math.round(us ? low * 9 / 5 + 32 : low))))
                    .append(data("high", String.valueOf(Math.round(us ? high * 9 / 5 + 32 : high))))
                    .append(data("icon", "/ig/images/weather/" + sky.googleIcon))
                    .append(data("condition", sky.googleText))
                    .append("</forecast_conditions>");
        }
        xml.append("</weather></xml_api_reply>");
        send(exchange, 200, "text/xml", xml.toString());
    }

    /**
     * elevation/xml?locations=LAT,LON|LAT,LON...: one result per location.
     */
    static void elevation(HttpExchange exchange) throws IOException {
        final String locations = query(exchange).get("locations");
        final StringBuilder results = new StringBuilder();
        boolean valid = locations != null && locations.length() > 0;
        if (valid) {
            for (String location : locations.split("\\|")) {
                final String[] parts = location.split(",");
                final Double lat = parts.length == 2 ? number(parts[0]) : null;
                final Double lon = parts.length == 2 ? number(parts[1]) : null;
                if (lat == null || lon == null || Math.abs(lat) > 90 || Math.abs(lon) > 180) {
                    valid = false;
                    break;
                }
                results.append(String.format(Locale.US, "<result><location><lat>%.7f</lat><lng>%.7f</lng></location>"
                        + "<elevation>%.6f</elevation><resolution>152.7032318</resolution></result>", lat, lon, elevation(lat, lon)));
            }
        }
        send(exchange, 200, "text/xml; charset=UTF-8", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ElevationResponse><status>"
                + (valid ? "OK</status>" + results : "INVALID_REQUEST</status>") + "</ElevationResponse>\n");
    }

    // ---- the model

    /**
     * Air temperature in °C: the yearly mean falls with latitude, the season swings with latitude
     * (opposite in the south), the day peaks at 15:00 solar time, a day-to-day deviation follows
     * the place and date, and the air cools 6.5 °C per 1000 m.
     */
    static double temperature(double lat, double lon, double altitude, Instant instant) {
        final ZonedDateTime utc = instant.atZone(ZoneOffset.UTC);
        final double season = Math.cos(2 * Math.PI * (utc.getDayOfYear() - 196) / 365.25) * Math.signum(lat);
        final double solarHour = utc.getHour() + utc.getMinute() / 60.0 + lon / 15;
        final double daily = Math.cos(2 * Math.PI * (solarHour - 15) / 24);
        final long dayHash = mix(place(lat, lon) * 31 + utc.toLocalDate().toEpochDay());
        final double deviation = Math.floorMod(dayHash, 601) / 100.0 - 3;
        return 30 - 0.42 * Math.abs(lat) + 0.2 * Math.abs(lat) * season + 4 * daily + deviation - 0.0065 * altitude;
    }

    /**
     * The sky of the six-hour block holding the instant, rain turning to sleet and snow in frost.
     */
    static Sky sky(double lat, double lon, Instant instant, double temperature) {
        final long block = instant.getEpochSecond() / (6 * 3600);
        final Sky sky = Sky.values()[(int) Math.floorMod(mix(place(lat, lon) * 17 + block), 8)];
        if (temperature < 0 && (sky == Sky.LIGHT_RAIN_SUN || sky == Sky.LIGHT_RAIN)) {
            return temperature < -2 ? Sky.SNOW_SUN : Sky.SLEET;
        }
        if (temperature < 0 && sky == Sky.RAIN) {
            return Sky.SNOW;
        }
        return sky;
    }

    static double precipitation(Sky sky) {
        switch (sky) {
            case LIGHT_RAIN_SUN:
            case SNOW_SUN:
                return 0.2;
            case LIGHT_RAIN:
            case SLEET:
                return 0.6;
            case RAIN:
            case SNOW:
                return 1.8;
            default:
                return 0;
        }
    }

    /**
     * Metres above the sea: hills and valleys that repeat with the coordinates, never below 0.
     */
    static double elevation(double lat, double lon) {
        return Math.max(0, 320 + 260 * Math.sin(Math.toRadians(lat) * 12) * Math.cos(Math.toRadians(lon) * 9)
                + 140 * Math.sin(Math.toRadians(lat + lon) * 40));
    }

    /**
     * The place to a hundredth of a degree, as the services round it.
     */
    private static long place(double lat, double lon) {
        return Math.round(lat * 100) * 36001 + Math.round(lon * 100);
    }

    private static long mix(long value) {
        long h = value * 0x9E3779B97F4A7C15L;
        h ^= h >>> 29;
        h *= 0xBF58476D1CE4E5B9L;
        return h ^ (h >>> 32);
    }

    // ---- HTTP

    private static String data(String element, String value) {
        return "<" + element + " data=\"" + value.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;") + "\"/>";
    }

    /**
     * The query's parameters; yr.no separates them with ';', the others with '&'.
     */
    private static Map<String, String> query(HttpExchange exchange) {
        final Map<String, String> parameters = new HashMap<String, String>();
        final String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String parameter : query.split("[;&]")) {
                final int eq = parameter.indexOf('=');
                if (eq > 0) {
                    parameters.put(parameter.substring(0, eq), URLDecoder.decode(parameter.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return parameters;
    }

    private static Double number(String text) {
        try {
            return text == null ? null : Double.valueOf(text.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static void send(HttpExchange exchange, int status, String contentType, String body) throws IOException {
        final byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
