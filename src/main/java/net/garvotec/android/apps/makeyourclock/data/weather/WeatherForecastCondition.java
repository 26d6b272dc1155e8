/*
 * A mutable holder for one day's forecast values, filled field by field while a reply is parsed;
 * ConnectionTestTask, for one, reads today's condition from it.
 */
package net.garvotec.android.apps.makeyourclock.data.weather;

import java.util.Date;

/**
 * The forecast for one day. Fields are set one at a time as the reply is parsed, so any getter may
 * return null.
 */
public class WeatherForecastCondition {

    private String dayOfWeek;
    private Date date;
    /**
     * A boxed Integer, so a temperature the reply lacks stays null instead of reading as 0
     * degrees; unbox it only after a null check.
     */
    private Integer tempMinCelsius;
    private Integer tempMaxCelsius;
    private WeatherForecastImage icon;
    /**
     * The condition text as the reply gave it; ConnectionTestTask shows today's in its success
     * message.
     */
    private String condition;

    public String getDayOfWeek() {
        return dayOfWeek;
    }

    public void setDayOfWeek(String dayOfWeek) {
        this.dayOfWeek = dayOfWeek;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public Integer getTempMinCelsius() {
        return tempMinCelsius;
    }

    public void setTempMinCelsius(Integer tempMinCelsius) {
        this.tempMinCelsius = tempMinCelsius;
    }

    public Integer getTempMaxCelsius() {
        return tempMaxCelsius;
    }

    public void setTempMaxCelsius(Integer tempMaxCelsius) {
        this.tempMaxCelsius = tempMaxCelsius;
    }

    public WeatherForecastImage getIcon() {
        return icon;
    }

    public void setIcon(WeatherForecastImage icon) {
        this.icon = icon;
    }

    public String getCondition() {
        return condition;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }
}
