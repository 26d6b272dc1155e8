/*
 * Builds a WeatherSet from an XML weather feed as a SAX parser streams its elements. Each parse
 * starts a fresh WeatherSet in startDocument. startElement reads each element's "data" attribute
 * and, guided by flags that the current_conditions and forecast_conditions tags set and clear,
 * writes it into the current condition or the latest forecast. endDocument dates the forecasts by
 * matching their weekday names to today and the next two days, keeping only the matches.
 * getWeatherSet returns the result after parsing, and null before any document starts.
 */
package net.garvotec.android.apps.makeyourclock.data.weather;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class GoogleWeatherHandler extends DefaultHandler implements WeatherProvidingContentHandler {

    // ===========================================================
    // Fields
    // ===========================================================

    private WeatherSet ws = null;
    /**
     * True between the start and end tags of current_conditions; selects where weekday, icon and
     * condition values go.
     */
    private boolean in_current_conditions = false;
    /**
     * Same role for forecast_conditions, sending child values to the forecast obtained through
     * getLastWeatherForecastCondition.
     */
    private boolean in_forecast_conditions = false;
    /**
     * Set only when unit_system says SI and never reset, so it lasts for the handler's lifetime;
     * it must be seen before a low or high element to affect that element.
     */
    private boolean usingSITemperature = false;

    // ===========================================================
    // Getter & Setter
    // ===========================================================

    public WeatherSet getWeatherSet() {
        return this.ws;
    }

    // ===========================================================
    // Methods
    // ===========================================================
    @Override
    public void startDocument() throws SAXException {
        // A new set per document, so results of an earlier parse are not mixed in.
        this.ws = new WeatherSet();
        this.ws.setProviderName("Google");
    }

    /**
     * For example, parsed on a Friday the keys are Fri, Sat and Sun in that order; forecasts for
     * Fri, Sat, Sun and Mon become Fri, Sat and Sun with those dates, and Mon is dropped.
     */
    @Override
    public void endDocument() throws SAXException {
        Calendar cal = Calendar.getInstance();
        LinkedHashMap<String, Date> sortedWeekdays = new LinkedHashMap<String, Date>();
        for (int i = 0; i < 3; i++) {
            Date time = cal.getTime();
            // Weekday names are formatted with Locale.US so they compare against the feed's
            // English abbreviations whatever the device language is.
            String format = new SimpleDateFormat("EEE", Locale.US).format(time);
            Log.d("MakeYourClock", "*** Adding " + format + "/" + time + " into list...");
            // The map keeps insertion order, so the matched list built below comes out in calendar
            // order starting with today.
            sortedWeekdays.put(format, time);
            cal.add(Calendar.DAY_OF_YEAR, 1);
        }

        // let's go throw list of returned conditions an try to add exact date to element
        List<WeatherForecastCondition> listOfMatchedForecastConditions = new ArrayList<WeatherForecastCondition>();
        for (Map.Entry<String, Date> e: sortedWeekdays.entrySet()) {
            for (WeatherForecastCondition weatherForecastCondition: ws.getWeatherForecastConditions()) {
                String dayOfWeek = weatherForecastCondition.getDayOfWeek();
                String key = e.getKey();
                Log.d("MakeYourClock", "*** Comparing " + dayOfWeek + "<=>" + key + "...");
                if (dayOfWeek.equalsIgnoreCase(key)) {
                    Log.d("MakeYourClock", "*** Setting " + e.getValue() + " to forecast and adding into " +
                            "weatherForecastConditions");
                    weatherForecastCondition.setDate(e.getValue());
                    listOfMatchedForecastConditions.add(weatherForecastCondition);
                    // Only the first forecast with a matching weekday is taken, so a repeated
                    // weekday in the feed is dropped.
                    break;
                }
            }
        }
        // The list is cleared and refilled in place, so anyone holding it sees only the dated,
        // matched forecasts.
        ws.getWeatherForecastConditions().clear();
        Log.d("MakeYourClock", "*** Clearing getWeatherForecastConditions(), size is " + ws.getWeatherForecastConditions().size());

        ws.getWeatherForecastConditions().addAll(listOfMatchedForecastConditions);
        Log.d("MakeYourClock", "*** Adding " + listOfMatchedForecastConditions + " , size is " + ws.getWeatherForecastConditions().size());
    }

    @Override
    public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {

        // Container elements create the target object and set a flag; every other element carries
        // its value in the data attribute.
        if (localName.equals("forecast_information")) {
            // Do Nothing
        } else if (localName.equals("current_conditions")) {
            // Create a condition and set it below.
            this.ws.setWeatherCurrentCondition(new WeatherCurrentCondition());
            this.in_current_conditions = true;
        } else if (localName.equals("forecast_conditions")) {
            // Create a condition and set it below.
            this.ws.getWeatherForecastConditions().add(new WeatherForecastCondition());
            this.in_forecast_conditions = true;
        } else {
            String dataAttribute = atts.getValue("data");

            if (localName.equals("city")) {
            } else if (localName.equals("postal_code")) {
            } else if (localName.equals("latitude_e6")) {
            } else if (localName.equals("longitude_e6")) {
            } else if (localName.equals("forecast_date")) {
            } else if (localName.equals("current_date_time")) {
            } else if (localName.equals("unit_system")) {
                if (dataAttribute.equals("SI")) {
                    this.usingSITemperature = true;
                }
            } else if (localName.equals("day_of_week")) {
                if (this.in_current_conditions) {
                    this.ws.getWeatherCurrentCondition().setDayofWeek(dataAttribute);
                } else if (this.in_forecast_conditions) {
                    this.ws.getLastWeatherForecastCondition().setDayOfWeek(dataAttribute);
                }
            } else if (localName.equals("icon")) {
                if (this.in_current_conditions) {
                    this.ws.getWeatherCurrentCondition().setIcon(WeatherForecastImage.fromGooglesIcon(dataAttribute));
                } else if (this.in_forecast_conditions) {
                    this.ws.getLastWeatherForecastCondition().setIcon(WeatherForecastImage.fromGooglesIcon(dataAttribute));
                }
            } else if (localName.equals("condition")) {
                if (this.in_current_conditions) {
                    this.ws.getWeatherCurrentCondition().setCondition(dataAttribute);
                } else if (this.in_forecast_conditions) {
                    this.ws.getLastWeatherForecastCondition().setCondition(dataAttribute);
                }
            } else if (localName.equals("temp_c")) {
                // current temperature in Celsius
                this.ws.getWeatherCurrentCondition().setTempCelcius(nullSafeInParsing(dataAttribute));
            } else if (localName.equals("low")) {
                // Blank or missing data gives null; otherwise the text must be a whole number.
                Integer temperature = nullSafeInParsing(dataAttribute);
                if (usingSITemperature) {
                    this.ws.getLastWeatherForecastCondition().setTempMinCelsius(temperature);
                } else {
                    // Without the SI flag the feed's value is treated as Fahrenheit and converted
                    // with WeatherUtils.fahrenheitToCelsius before it is stored.
                    this.ws.getLastWeatherForecastCondition().setTempMinCelsius(
                        WeatherUtils.fahrenheitToCelsius(temperature));
                }
            } else if (localName.equals("high")) {
                Integer temperature = nullSafeInParsing(dataAttribute);
                if (usingSITemperature) {
                    this.ws.getLastWeatherForecastCondition().setTempMaxCelsius(temperature);
                } else {
                    this.ws.getLastWeatherForecastCondition().setTempMaxCelsius(
                        WeatherUtils.fahrenheitToCelsius(temperature));
                }
            }
        }

    }

    private Date parseDate(String dataAttribute) {
        Date result;
        try {
            result = new SimpleDateFormat("yyyy-MM-dd").parse(dataAttribute);
        } catch (ParseException e) {
            Log.w("MakeYourClock", "Error parsing " + dataAttribute + " returning current date");
            result = new Date();
        }
        return result;
    }

    /**
     * Returns null for null, empty or whitespace-only text; anything else goes to
     * Integer.parseInt, which throws NumberFormatException for text such as "12.5".
     */
    private Integer nullSafeInParsing(String dataAttribute) {
        if (dataAttribute == null || dataAttribute.trim().length() == 0) {
            return null;
        }
        return Integer.parseInt(dataAttribute);
    }

    @Override
    public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
        // Only the two condition containers clear their flags; other end tags need no action.
        if (localName.equals("forecast_information")) {
            // Do Nothing
        } else if (localName.equals("current_conditions")) {
            this.in_current_conditions = false;
        } else if (localName.equals("forecast_conditions")) {
            this.in_forecast_conditions = false;
        }
    }

    @Override
    public void characters(char ch[], int start, int length) {
    }


}
