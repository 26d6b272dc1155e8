/*
 * Mutable result of one weather lookup: the current conditions, a growing list of daily forecasts
 * and the name of the provider that answered.
 */
package net.garvotec.android.apps.makeyourclock.data.weather;

import java.util.ArrayList;
import java.util.List;

/**
 * The weather that a service answered: the current conditions and the forecasts from today on.
 */
public class WeatherSet {

    private WeatherCurrentCondition weatherCurrentCondition;
    /**
     * Final and handed out live by its getter, so a parser adds forecasts to this same list; it is
     * never null, only possibly empty.
     */
    private final List<WeatherForecastCondition> weatherForecastConditions = new ArrayList<WeatherForecastCondition>();
    private String providerName;

    public WeatherCurrentCondition getWeatherCurrentCondition() {
        return weatherCurrentCondition;
    }

    public void setWeatherCurrentCondition(WeatherCurrentCondition weatherCurrentCondition) {
        this.weatherCurrentCondition = weatherCurrentCondition;
    }

    public List<WeatherForecastCondition> getWeatherForecastConditions() {
        return weatherForecastConditions;
    }

    /**
     * The forecast being parsed, the last one added.
     */
    public WeatherForecastCondition getLastWeatherForecastCondition() {
        // Throws IndexOutOfBoundsException on an empty list, so call it only after a forecast was
        // added.
        return weatherForecastConditions.get(weatherForecastConditions.size() - 1);
    }

    public String getProviderName() {
        return providerName;
    }

    public void setProviderName(String providerName) {
        this.providerName = providerName;
    }
}
