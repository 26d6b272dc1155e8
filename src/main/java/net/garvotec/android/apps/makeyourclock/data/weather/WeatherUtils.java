/*
 * Converts whole-degree temperatures between Celsius and Fahrenheit and formats them for display
 * in a target unit, which the caller passes in or which is taken from the app's setting. Units are
 * identified by the full strings DEGREES_OF_CELSIUS and DEGREES_OF_FAHRENHEIT, and the suffix is
 * built from a degree sign and a unit letter, either of which can be left out.
 */
package net.garvotec.android.apps.makeyourclock.data.weather;

import net.garvotec.android.apps.makeyourclock.MakeYourClockApp;
import net.garvotec.android.apps.makeyourclock.model.enums.NumberFormatting;

public class WeatherUtils {

    public static final String DEGREES_OF_FAHRENHEIT = "°F";
    public static final String DEGREES_OF_CELSIUS = "°C";

    private static final String DEGREES_OF_FAHRENHEIT_LETTER = "F";
    private static final String DEGREES_OF_CELSIUS_LETTER = "C";
    private static final String DEGREE_SIGN = "°";
    

    public static Integer fahrenheitToCelsius(Integer tFahrenheit) {
        if (tFahrenheit == null)
            return null;
        // Float arithmetic followed by an int cast truncates toward zero instead of rounding.
        // Example: 100°F gives 5/9 × 68 = 37.78, returned as 37; 0°F gives -17.78, returned as
        // -17.
        return (int) (5.0f / 9.0f * (tFahrenheit - 32));
    }

    public static Integer celsiusToFahrenheit(Integer tCelsius) {
        if (tCelsius == null)
            return null;
        // This also truncates: 37°C gives 98.6, returned as 98; -40 maps to -40.
        return (int) (tCelsius * (9.0f / 5.0f) + 32);
    }

    public static String convertTemperatureToString(NumberFormatting numberFormatting, Integer temperature, String uom, boolean omitUom, boolean omitDegreeSymbol) {
        final String targetUom = MakeYourClockApp.getTemperatureUnit();
        return convertTemperatureToString(numberFormatting, temperature, uom, targetUom, omitUom, omitDegreeSymbol);
    }

    /**
     * A null temperature yields "---" followed by the full target unit string, regardless of the
     * omit flags. Any source or target unit other than exactly DEGREES_OF_CELSIUS is treated as
     * Fahrenheit. Example: 20 from "°C" to "°F" with both flags false gives formatNumber(68) +
     * "°F".
     */
    public static String convertTemperatureToString(NumberFormatting numberFormatting, Integer temperature, String sourceUoM, String targetUoM, boolean omitUom, boolean omitDegreeSymbol) {
        if (temperature == null) {
            return "---" + targetUoM;
        } else {
            if (sourceUoM.equals(DEGREES_OF_CELSIUS)) {
                if (targetUoM.equals(DEGREES_OF_CELSIUS)) {
                    return numberFormatting.formatNumber(temperature) + formatUnit(omitUom, omitDegreeSymbol, DEGREES_OF_CELSIUS_LETTER);
                } else {
                    int convert = celsiusToFahrenheit(temperature);
                    return numberFormatting.formatNumber(convert) + formatUnit(omitUom, omitDegreeSymbol, DEGREES_OF_FAHRENHEIT_LETTER);
                }
            } else {
                if (targetUoM.equals(DEGREES_OF_CELSIUS)) {
                    int convert = fahrenheitToCelsius(temperature);
                    return numberFormatting.formatNumber(convert) + formatUnit(omitUom, omitDegreeSymbol, DEGREES_OF_CELSIUS_LETTER);
                } else {
                    return numberFormatting.formatNumber(temperature) + formatUnit(omitUom, omitDegreeSymbol, DEGREES_OF_FAHRENHEIT_LETTER);
                }
            }
        }
    }

    /**
     * The degree sign comes before the letter. Omitting both gives an empty suffix, and omitting
     * only the unit gives just "°".
     */
    private static String formatUnit(boolean omitUom, boolean omitDegreeSymbol, String uom) {
        final StringBuilder stringBuilder = new StringBuilder();
        if (! omitDegreeSymbol) stringBuilder.append(DEGREE_SIGN);
        if (! omitUom) stringBuilder.append(uom);
        return stringBuilder.toString();
    }

}
