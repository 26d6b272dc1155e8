/*
 * Turns an element's code into a human-readable description taken from string resources. A static
 * block fills one map from code to a resource-id provider when the class loads. Most providers
 * return a fixed id, while the one for line elements chooses an id from the line's orientation.
 * getElementDescription looks up the element's code, falls back to the element's own meaning text
 * when the code is absent, and removes a leading "($) " marker before returning.
 */
package net.garvotec.android.apps.makeyourclock.providers;

import android.content.res.Resources;
import android.util.Log;

import net.garvotec.android.makeyourclock.gallery.pro.R;

import java.util.HashMap;
import java.util.Map;

import net.garvotec.android.apps.makeyourclock.editor.elements.Element;
import net.garvotec.android.apps.makeyourclock.plugins.locale.Constants;
import net.garvotec.android.apps.makeyourclock.providers.shapes.elements.LineElement;

public class CodeDescriptionMap {

    /**
     * Shared by all callers and written only during class initialization; a code added twice keeps
     * its last provider.
     */
    private static Map<String, ElementBasedInfoProvider> codeDescriptionMap = new HashMap<String, ElementBasedInfoProvider>();

    static {
        // Catching Throwable keeps class loading from failing: entries added before an error stay
        // in the map, later ones are missing, and the error is logged.
        try {
            addEntry("space_sd_card", R.string.space_sd_card_circle);
            addEntry("space_sd_card_pie", R.string.space_sd_card_pie);
            addEntry("sd_card_space_hor_line", R.string.space_sd_card_horizontal_line);
            addEntry("sd_card_space_vert_line", R.string.space_sd_card_vertical_line);
            addEntry("space_sd_card_pct", R.string.space_sd_card_pct);
            addEntry("sd_card_free_space", R.string.space_sd_card_free_space_value);

            addEntry("space_internal_memory", R.string.space_internal_memory_circle);
            addEntry("space_internal_memory_pie", R.string.space_internal_memory_pie);
            addEntry("space_internal_hor_line", R.string.space_internal_memory_horizontal_line);
            addEntry("space_internal_vert_line", R.string.space_internal_memory_vertical_line);
            addEntry("space_internal_memory_pct", R.string.space_internal_memory_pct);
            addEntry("space_internal_memory_free_space", R.string.space_internal_memory_free_space_value);

            addEntry("carrier_name", R.string.carrier_name);
            addEntry("wifi_ssid", R.string.wifi_ssid);
            addEntry("locale_variable", R.string.locale_variable);

            // The only entry whose description depends on the element itself: a horizontal line
            // maps to one string, and any other orientation maps to the vertical-line string.
            addEntry("lineElement", new ElementBasedInfoProvider<LineElement>() {
                @Override
                public int getResourceId(final LineElement lineElement) {
                    return lineElement.getLineOrientation() == LineElement.LineOrientation.HORIZONTAL ? R.string.shape_horizontal_line : R.string.shape_vertical_line;
                }
            });

            addEntry("rectangleElement", R.string.shape_rectangle);
            addEntry("circleElement", R.string.shape_circle);

            addEntry("battery_capacity", R.string.battery_capacity);
            addEntry("battery_voltage", R.string.battery_voltage);
            addEntry("battery_temperature", R.string.battery_temperature);
            addEntry("battery_circle", R.string.battery_circle_percent_element);
            addEntry("battery_pie_chart", R.string.battery_pie_chart_element);
            addEntry("battery_vert_rect", R.string.battery_vertical_rect_element);
            addEntry("battery_hor_rect", R.string.battery_horizontal_rect_element);

            addEntry("hh24mm", R.string.wc_hour_minute_description);
            addEntry("analog.clock", R.string.wc_analog_clock);
            addEntry("hour12", R.string.wc_hour_of_the_day_description);
            addEntry("hour.circle", R.string.wc_hour_circle_element);
            addEntry("hour.pie.chart", R.string.wc_hour_piechart_element);
            addEntry("minute", R.string.wc_minute_of_the_day_description);
            addEntry("minute.circle", R.string.wc_minute_circle_element);
            addEntry("minute.pie.chart", R.string.wc_minute_pie_chart_element);
            addEntry("am_pm", R.string.wc_am_pm_description);
            addEntry("year_full", R.string.wc_year_description);
            addEntry("month_number", R.string.wc_month_number_description);
            addEntry("month_text", R.string.wc_month_description);
            addEntry("short_month", R.string.wc_month_short_description);
            addEntry("day", R.string.wc_day_of_the_month_description);
            addEntry("week_day_full", R.string.wc_week_day_full_description);
            addEntry("short_weekday", R.string.wc_week_day_short_description);
            addEntry("long_date", R.string.wc_long_date_description);
            addEntry("medium_date", R.string.wc_medium_date_description);
            addEntry("short_date", R.string.wc_short_date_description);
            addEntry("custom_date_format", R.string.wc_custom_date_description);
            addEntry("work_week_number", R.string.wc_work_week_description);
            addEntry("next.alarm.time", R.string.wc_next_alarm);
            addEntry("free_text", R.string.wc_free_text);

            addEntry("weather_forecast_today", R.string.weather_forecast_today);
            addEntry("weather_city", R.string.weather_location);
            addEntry("weather_forecast_min_temperature", R.string.weather_forecast_today_min_temp);
            addEntry("weather_current_temperature", R.string.weather_current_temperature);
            addEntry("weather_forecast_max_temperature", R.string.weather_forecast_today_max_temp);
            addEntry("weather_icon", R.string.weather_icon);
        } catch (Throwable e) {
            Log.e(Constants.LOG_TAG, "Error initializing CodeDescriptionMap...", e);
        }

    }

    /**
     * Lets a description be computed from the element instance instead of being a fixed resource
     * id.
     */
    private interface ElementBasedInfoProvider<T> {
        int getResourceId(T element);
    }

    /**
     * The overload that takes a provider is typed for LineElement, so it serves only the
     * lineElement entry.
     */
    private static void addEntry(final String code, final ElementBasedInfoProvider<LineElement> elementBasedInfoProvider) {
        codeDescriptionMap.put(code, elementBasedInfoProvider);
    }

    /**
     * Wraps a fixed resource id in a provider that ignores the element it receives.
     */
    private static void addEntry(final String code, final int descriptionResourceId) {
        final int resId = descriptionResourceId;
        codeDescriptionMap.put(code, new ElementBasedInfoProvider<Element>() {
            @Override
            public int getResourceId(Element e) {
                return resId;
            }
        });
    }

    /**
     * The map stores providers without a type argument, so the element is passed on unchecked to
     * whichever provider matches its code.
     */
    public static String getElementDescription(final Resources res, final Element e) {
        // An unknown code gives null, and the element's own meaning string is then used unchanged.
        final ElementBasedInfoProvider elementBasedInfoProvider = codeDescriptionMap.get(e.getCode());
        String description = e.getElementMeaning();
        if (elementBasedInfoProvider != null) {
            description = res.getString(elementBasedInfoProvider.getResourceId(e));
        }
        // Drop the "($) " prefix from the description
        if (description.startsWith("($) ")) {
            // The marker is exactly four characters, so "($) Free text" becomes "Free text"; a
            // description without the marker is returned as is.
            description = description.substring(4);
        }
        return description;
    }

}
