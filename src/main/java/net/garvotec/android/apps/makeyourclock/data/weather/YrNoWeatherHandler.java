/*
 * Reads an XML weather forecast as a SAX handler and turns it into a WeatherSet. While parsing,
 * startElement only collects each time element's from/to attributes, plus the temperature value
 * and symbol id under it, into a list of TimeInfo records. All interpretation waits for
 * endDocument. There, intervals starting within a window from now fill the current condition and
 * are folded per local calendar date into DayInfo aggregates, which become one forecast entry per
 * day in date order. startDocument must run first because it creates the list and the WeatherSet,
 * and getWeatherSet is only meaningful after endDocument.
 */
package net.garvotec.android.apps.makeyourclock.data.weather;

import android.util.Log;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class YrNoWeatherHandler extends DefaultHandler implements WeatherProvidingContentHandler {


    /**
     * Built fresh in startDocument and filled in endDocument; null until a document has started.
     */
    private WeatherSet ws;
    /**
     * Indexed by Calendar.DAY_OF_WEEK minus one, so Sunday (1) maps to index 0 and Monday (2) to
     * index 1.
     */
    private static final String[] DAYS_OF_THE_WEEK = new String[]{"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat",};


    /**
     * Raw data of one time element as read from its attributes; start and end stay unparsed
     * timestamp strings until endDocument, and temperature and symbol stay null if no such child
     * element appears or the temperature fails to parse.
     */
    private static class TimeInfo {
        String start;
        String end;
        BigDecimal temperature;
        String symbol;

        @Override
        public String toString() {
            return "TimeInfo{" +
                    "start='" + start + '\'' +
                    ", end='" + end + '\'' +
                    ", temperature=" + temperature +
                    ", symbol='" + symbol + '\'' +
                    '}';
        }
    }

    /**
     * Aggregate of all same-day intervals of one local date: the temperature range seen and a
     * weighted vote count per symbol.
     */
    private static class DayInfo {

        /**
         * Sentinel starting values chosen so the first real temperature replaces both through
         * min/max; a day fed only by intervals without a temperature keeps them.
         */
        public BigDecimal minTemp = new BigDecimal("100000");
        public BigDecimal maxTemp = new BigDecimal("-250");
        public Map<String, Integer> symbolMap = new HashMap<String, Integer>();

        /**
         * Uses the day's dominant symbol and the midpoint of the range, truncating both ends and
         * using integer division: min 3 and max 8 give 3 + 5 / 2 = 5, min -7 and max -2 give -7 +
         * 5 / 2 = -5.
         */
        public WeatherCurrentCondition toCurrentWeatherConditions() {
            WeatherCurrentCondition wcc = new WeatherCurrentCondition();
            // Null when no interval of the day had a symbol, which the two lookups turn into
            // UNKNOWN and "Unknown".
            String mostCommonSymbol = mostCommonSymbol(symbolMap);
            wcc.setIcon(iconFromSymbol(mostCommonSymbol));
            wcc.setCondition(forecastTextFromSymbol(mostCommonSymbol));
            wcc.setTempCelcius(minTemp.intValue() + (maxTemp.intValue() - minTemp.intValue()) / 2);
            return wcc;
        }


        /**
         * Same symbol choice as the current-condition variant, but keeps the range itself, each
         * end truncated toward zero by intValue, so -2.7 becomes -2.
         */
        public WeatherForecastCondition toForecastWeatherConditions() {
            WeatherForecastCondition weatherForecastCondition = new WeatherForecastCondition();
            String mostCommonSymbol = mostCommonSymbol(symbolMap);
            weatherForecastCondition.setIcon(iconFromSymbol(mostCommonSymbol));
            weatherForecastCondition.setCondition(forecastTextFromSymbol(mostCommonSymbol));
            weatherForecastCondition.setTempMaxCelsius(maxTemp.intValue());
            weatherForecastCondition.setTempMinCelsius(minTemp.intValue());
            return weatherForecastCondition;
        }
    }

    /**
     * Null before startDocument, and only partly filled if endDocument hit an exception.
     */
    @Override
    public WeatherSet getWeatherSet() {
        return ws;
    }

    /**
     * Returns a textual description for a given symbol.
     *
     * @param symbol a symbol returned from yr.no weather service
     * @return Text describing a forecast.
     */
    public static String forecastTextFromSymbol(String symbol) {
        // Linear scan of the symbol table by exact, case-sensitive code match; a null or unlisted
        // symbol falls through to the default text.
        for (IconInfo iconInfo : ICON_INFOS) {
            if (iconInfo.code.equals(symbol)) {
                return iconInfo.text;
            }
        }
        return "Unknown";
    }

    /**
     * Returns an icon representing a weather info under a given code
     *
     * @param symbol string representing weather information as delivered from yr.no
     * @return WeatherForecastImage enum value
     */
    public static WeatherForecastImage iconFromSymbol(String symbol) {
        // Same lookup as forecastTextFromSymbol, returning the image column instead.
        for (IconInfo iconInfo : ICON_INFOS) {
            if (iconInfo.code.equals(symbol)) {
                return iconInfo.forecastImage;
            }
        }
        return WeatherForecastImage.UNKNOWN;
    }

    /**
     * One row of the symbol table: the provider's symbol code, the image to show and the display
     * text.
     */
    private static class IconInfo {
        private String code;
        private WeatherForecastImage forecastImage;
        private String text;

        public IconInfo(String code, WeatherForecastImage forecastImage, String text) {
            this.code = code;
            this.forecastImage = forecastImage;
            this.text = text;
        }
    }

    /**
     * Scanned in order by both lookups; every code appears once, so order does not change a
     * result, while several codes share one image.
     */
    private static final IconInfo[] ICON_INFOS = new IconInfo[]{
            new IconInfo("Sun", WeatherForecastImage.SUNNY, "Sunny"),
            new IconInfo("LightCloud", WeatherForecastImage.PARTLY_SUNNY, "Partly Sunny"),
            new IconInfo("PartlyCloud", WeatherForecastImage.PARTLY_CLOUDY, "Partly Cloudy"),
            new IconInfo("Cloud", WeatherForecastImage.CLOUDY, "Cloudy"),
            new IconInfo("LightRainSun", WeatherForecastImage.CHANCE_OF_RAIN, "Chance Of Rain"),
            new IconInfo("LightRainThunderSun", WeatherForecastImage.CHANCE_OF_STORM, "Chance of Light Rain and Storm"),
            new IconInfo("SleetSun", WeatherForecastImage.RAIN_AND_SNOW, "Chance Of Sleet"),
            new IconInfo("SnowSun", WeatherForecastImage.CHANCE_OF_SNOW, "Chance Of Snow"),
            new IconInfo("LightRain", WeatherForecastImage.RAIN, "Light Rain"),
            new IconInfo("Rain", WeatherForecastImage.SHOWERS, "Rain"),
            new IconInfo("RainThunder", WeatherForecastImage.STORM, "Chance of Rain and Storm"),
            new IconInfo("Sleet", WeatherForecastImage.RAIN_AND_SNOW, "Sleet"),
            new IconInfo("Snow", WeatherForecastImage.SNOW, "Snowing"),
            new IconInfo("SnowThunder", WeatherForecastImage.SNOW, "Snow Thunderstorm"),
            new IconInfo("Fog", WeatherForecastImage.FOG, "Fog"),
            new IconInfo("SleetSunThunder", WeatherForecastImage.RAIN_AND_SNOW, "Sleet Thunder"),
            new IconInfo("SnowSunThunder", WeatherForecastImage.SNOW, "Snow"),
            new IconInfo("LightRainThunder", WeatherForecastImage.CHANCE_OF_STORM, "Light Rain And Snow"),
            new IconInfo("SleetThunder", WeatherForecastImage.RAIN_AND_SNOW, "Sleet Thunder"),
    };

    /**
     * Every time element in document order; this order decides which covering interval counts as
     * first in endDocument.
     */
    private List<TimeInfo> timeInfos;
    /**
     * Latest time element seen; temperature and symbol elements are attached to it, so they are
     * expected to follow their time element.
     */
    private TimeInfo currentTimeInfo;

    @Override
    public void startDocument() throws SAXException {
        // Resets the result and the collected intervals, so each parsed document starts from a new
        // WeatherSet.
        ws = new WeatherSet();
        ws.setProviderName("YR.NO");
        timeInfos = new ArrayList<TimeInfo>();
    }


    @Override
    public void endDocument() throws SAXException {
        try {
            // TreeMap keyed by yyyy-MM-dd strings, so iterating the keys gives the dates in
            // chronological order.
            Map<String, DayInfo> daysForecast = new TreeMap<String, DayInfo>();
            long now = System.currentTimeMillis();
            // only intervals starting within the next four days are taken into account
            long maxTime = now + 96 * 60 * 60 * 1000;
            // If no interval covers now, the earliest day's aggregate stands in for the current
            // condition further down.
            boolean currentConditionsFound = false;
            Integer nearestNextTemperature = null;
            // Start of the earliest interval at or after now that has a temperature; the <= test
            // lets a later list entry with the same start replace an earlier one.
            long nearestNextTime = Long.MAX_VALUE;

            for (TimeInfo ti : timeInfos) {
                // A malformed timestamp throws here, which ends the whole loop through the catch
                // at the end.
                ParsedDate parsedDateStart = extractDate(ti.start);
                String startDate = parsedDateStart.getValue();
                long startTime = parsedDateStart.getTimeInMillis();
                ParsedDate parsedDateEnd = extractDate(ti.end);
                String endDate = parsedDateEnd.getValue();
                long endTime = parsedDateEnd.getTimeInMillis();
                // Intervals already in the past also pass this check, so they can cover now and
                // feed the aggregates of past days.
                if (startTime < maxTime) {
                    LOG_D(new Date(startTime) + "   " + ti.temperature + " C, " + ti.symbol);
                    // Both bounds are inclusive, so an interval ending exactly now still counts as
                    // covering.
                    if ((now >= startTime) && (now <= endTime)) {
                        // Created by the first covering interval; later covering intervals update
                        // the same object.
                        if (ws.getWeatherCurrentCondition() == null) {
                            ws.setWeatherCurrentCondition(new WeatherCurrentCondition());
                        }
                        WeatherCurrentCondition currentWeatherConditions = ws.getWeatherCurrentCondition();
                        if (currentWeatherConditions.getCondition() == null) {
                            // Only the first interval covering now sets the condition, as the
                            // symbol's text. Day and date, by contrast, are overwritten by every
                            // covering interval, so the last one wins.
                            currentWeatherConditions.setCondition(forecastTextFromSymbol(ti.symbol));
                            currentWeatherConditions.setIcon(iconFromSymbol(ti.symbol));
                        }
                        // The temperature is taken from the first covering interval that has
                        // one.
                        if (currentWeatherConditions.getTempCelcius() == null && ti.temperature != null) {
                            currentWeatherConditions.setTempCelcius(ti.temperature.intValue());
                        }
                        currentWeatherConditions.setDayofWeek(getDayOfWeek(startDate));
                        currentWeatherConditions.setDate(new Date(startTime));
                        ws.setWeatherCurrentCondition(currentWeatherConditions);
                        currentConditionsFound = true;
                    }
                    // Candidates for the upcoming temperature are intervals starting now or later,
                    // whether or not they also cover now.
                    if (ti.temperature != null && startTime >= now && startTime <= nearestNextTime) {
                        LOG_D("Temperature " + new Date(startTime) + " .. " + ti.temperature);
                        nearestNextTime = startTime;
                        nearestNextTemperature = ti.temperature.intValue();
                    }
                    // Only intervals starting and ending on the same local date feed the daily
                    // aggregates; one spanning local midnight, such as 22:00 to 04:00, is left out
                    // of both days.
                    if (startDate.equals(endDate)) {
                        DayInfo dayForecast = getDayInfo(daysForecast, startDate);
                        if (ti.temperature != null) {
                            dayForecast.minTemp = ti.temperature.min(dayForecast.minTemp);
                            dayForecast.maxTemp = ti.temperature.max(dayForecast.maxTemp);
                        }
                        if (ti.symbol != null) {
                            // Symbol votes are weighted by the local hours of the interval's ends,
                            // see addSymbolCount.
                            addSymbolCount(dayForecast.symbolMap, ti.symbol, extractHour(startTime), extractHour(endTime));
                        }

                    }
                }
            }
            // The nearest upcoming temperature takes precedence over the one copied from a
            // covering interval.
            if (ws.getWeatherCurrentCondition() != null && nearestNextTemperature != null &&
                    ws.getWeatherCurrentCondition().getTempCelcius() != nearestNextTemperature) {
                ws.getWeatherCurrentCondition().setTempCelcius(nearestNextTemperature);
            }

            boolean first = true;
            // One forecast entry per collected date, in ascending date order.
            for (String date : daysForecast.keySet()) {
                DayInfo df = daysForecast.get(date);
                // Without a covering interval, the earliest date's aggregate becomes the current
                // condition, with its midpoint temperature.
                if (!currentConditionsFound && first) {
                    WeatherCurrentCondition currentWeatherConditions = df.toCurrentWeatherConditions();
                    currentWeatherConditions.setDayofWeek(getDayOfWeek(date));
                    currentWeatherConditions.setDate(getDate(date));
                    ws.setWeatherCurrentCondition(currentWeatherConditions);
                    first = false;
                }
                WeatherForecastCondition forecastWeatherConditions = df.toForecastWeatherConditions();
                forecastWeatherConditions.setDayOfWeek(getDayOfWeek(date));
                forecastWeatherConditions.setDate(getDate(date));
                ws.getWeatherForecastConditions().add(forecastWeatherConditions);
            }
        } catch (Exception e) {
            // Any failure is logged and swallowed, leaving ws with whatever had been filled in so
            // far.
            LOG_E("Error finishing document parsing", e);
        }
    }

    /**
     * Returns a day of the week an ISO8601 date falls upon.
     *
     * @param date date in ISO8601 format
     * @return Day of the week
     */
    private String getDayOfWeek(String date) {
        // Expects yyyy-MM-dd and reads it in the device's default time zone; the time-of-day
        // fields kept from the current instant do not affect the weekday.
        String[] parts = date.split("-");
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, Integer.parseInt(parts[0]));
        cal.set(Calendar.MONTH, Integer.parseInt(parts[1]) - 1);
        cal.set(Calendar.DAY_OF_MONTH, Integer.parseInt(parts[2]));
        return DAYS_OF_THE_WEEK[cal.get(Calendar.DAY_OF_WEEK) - 1];
    }


    /**
     * Returns a {@link Date} for an ISO8601 date.
     *
     * @param date date in ISO8601 format
     * @return Date instance
     */
    private Date getDate(String date) {
        // Starts from the current instant with only year, month and day replaced, so the returned
        // Date carries the current local time of day on that date.
        String[] parts = date.split("-");
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, Integer.parseInt(parts[0]));
        cal.set(Calendar.MONTH, Integer.parseInt(parts[1]) - 1);
        cal.set(Calendar.DAY_OF_MONTH, Integer.parseInt(parts[2]));
        return cal.getTime();
    }

    /**
     * Returns a key with the highest count, e.g. Cloud for {Cloud=3, Rain=2}; on a tie the winner
     * depends on HashMap iteration order, and an empty map gives null.
     */
    private static String mostCommonSymbol(Map<String, Integer> symbolMap) {
        Collection<Integer> values = symbolMap.values();
        if (!values.isEmpty()) {
            Integer max = Collections.max(values);
            for (Map.Entry<String, Integer> e : symbolMap.entrySet()) {
                if (e.getValue().equals(max)) {
                    return e.getKey();
                }
            }
        }
        return null;
    }

    /**
     * Hour 0 to 23 in the device's default time zone, the same zone used for the local date
     * strings.
     */
    private int extractHour(long time) {
        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return calendar.get(Calendar.HOUR_OF_DAY);
    }

    private void addSymbolCount(Map<String, Integer> symbolMap, String symbol, int startHour, int endHour) {
        // Intervals with both ends between hour 6 and 21 local count double: 12 to 18 adds 2,
        // while 18 to 00 or 03 to 09 adds 1, so two daytime votes (4) outweigh three night ones
        // (3).
        int score = (startHour > 5 && startHour < 22 && endHour > 5 && endHour < 22) ? 2 : 1;
        if (symbolMap.containsKey(symbol)) {
            symbolMap.put(symbol, symbolMap.get(symbol) + score * 1);
        } else {
            symbolMap.put(symbol, score);
        }
    }

    /**
     * Return or create and return {@link DayInfo} object for given date.
     *
     * @param daysForecast a map day->DayInfo object
     * @param startDate    a date for which the DayInfo needs to be returned
     * @return DayInfo instance
     */
    private DayInfo getDayInfo(Map<String, DayInfo> daysForecast, String startDate) {
        // Creates and stores the aggregate the first time a date is seen, so later intervals of
        // that date add to it.
        DayInfo dayForecast = daysForecast.get(startDate);
        if (dayForecast == null) {
            dayForecast = new DayInfo();
            daysForecast.put(startDate, dayForecast);
        }
        return dayForecast;
    }

    /**
     * Pairs the local calendar date of an instant with the instant itself: the date string groups
     * intervals per day, and the millis are compared with now.
     */
    public class ParsedDate {
        private final String value;
        private final long timeInMillis;

        public ParsedDate(String value, long timeInMillis) {
            this.value = value;
            this.timeInMillis = timeInMillis;
        }

        public String getValue() {
            return value;
        }

        public long getTimeInMillis() {
            return timeInMillis;
        }
    }


    /**
     * Parses a GMT date-time ending with a zone designator (last character is dropped) and returns a
     * {@link ParsedDate} whose value is the local date in format yyyy-MM-dd and whose timeInMillis is the
     * parsed instant.
     *
     * @param zuluDate time in an ISO8601 format in GMT
     * @return ParsedDate instance
     */
    private ParsedDate extractDate(String zuluDate) {
        // Expects date and time separated by T, with HH:mm:ss followed by one zone character that
        // is cut off; the time is read as GMT whatever that character is.
        String[] dateTime = zuluDate.split("T");
        String time = dateTime[1];
        time = time.substring(0, time.length() - 1);
        String[] dateParts = dateTime[0].split("-");
        String[] timeParts = time.split(":");
        Calendar zuluCal = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
        zuluCal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(timeParts[0]));
        zuluCal.set(Calendar.MINUTE, Integer.parseInt(timeParts[1]));
        zuluCal.set(Calendar.SECOND, Integer.parseInt(timeParts[2]));
        zuluCal.set(Calendar.YEAR, Integer.parseInt(dateParts[0]));
        zuluCal.set(Calendar.MONTH, Integer.parseInt(dateParts[1]) - 1);
        zuluCal.set(Calendar.DAY_OF_MONTH, Integer.parseInt(dateParts[2]));
        // Reading the same instant in the default time zone gives the local date, e.g. 23:30 GMT
        // falls on the next local day in a zone one hour or more ahead of GMT.
        Calendar localCal = new GregorianCalendar();
        localCal.setTimeInMillis(zuluCal.getTimeInMillis());
        int year = localCal.get(Calendar.YEAR);
        int month = localCal.get(Calendar.MONTH) + 1;
        int day = localCal.get(Calendar.DAY_OF_MONTH);

        // Zero-pads month and day so keys sort chronologically and split cleanly in getDayOfWeek
        // and getDate: month 3 becomes 03.
        String localDate = "" + year + "-" + (month < 10 ? "0" : "") + month + "-" + (day < 10 ? "0" : "") + day;
        return new ParsedDate(localDate, zuluCal.getTimeInMillis());
    }

    @Override
    public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
        // Uses the qualified name when the parser supplies one, otherwise the local name, so
        // matching works with or without namespace processing.
        String name = (qName == null || qName.length() == 0) ? localName : qName;
        // The record is appended at once, so the child elements that follow fill it in place.
        if (name.equals("time")) {
            currentTimeInfo = new TimeInfo();
            timeInfos.add(currentTimeInfo);
            currentTimeInfo.start = atts.getValue("from");
            currentTimeInfo.end = atts.getValue("to");
        }
        if (name.equals("temperature")) {
            String value = atts.getValue("value");
            // An unparsable value is only logged, leaving this interval's temperature null, so it
            // is skipped for current, upcoming and daily temperatures.
            try {
                currentTimeInfo.temperature = new BigDecimal(value);
            } catch (NumberFormatException e) {
                LOG_W("Error parsing temperature " + value);
            }
        }
        if (name.equals("symbol")) {
            // The id attribute holds the code later matched against the symbol table.
            currentTimeInfo.symbol = atts.getValue("id");
        }
    }

    /**
     * The logging helpers share one log tag.
     */
    static void LOG_W(String s) {
        Log.w("MakeYourClock", s);
    }

    static void LOG_E(String s, Exception e) {
        Log.e("MakeYourClock", s, e);
    }

    static void LOG_D(String s) {
        Log.d("MakeYourClock", s);
    }

    /**
     * All data comes from attributes, so element ends and text content need no handling.
     */
    @Override
    public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
    }

    @Override
    public void characters(char[] ch, int start, int length) {
    }
}
