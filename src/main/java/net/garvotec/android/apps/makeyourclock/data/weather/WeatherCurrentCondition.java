/*
 * Holds the current weather values read from a feed: weekday name, Celsius temperature, icon,
 * condition text and a date, each set and read through plain accessors. In the shown code
 * GoogleWeatherHandler fills the weekday, icon, condition and temperature from a feed's
 * current_conditions element.
 */
package net.garvotec.android.apps.makeyourclock.data.weather;

import java.util.Date;

public class WeatherCurrentCondition {

    private String dayofWeek = null;
    /**
     * Boxed so that null can mean no temperature was given; GoogleWeatherHandler stores null for
     * blank data.
     */
    private Integer tempCelcius = null;
    private Date date;

    // ===========================================================
    // Fields
    // ===========================================================

    private WeatherForecastImage icon;
    /**
     * Free text from the feed's condition element, null until set.
     */
    private String condition = null;

    // ===========================================================
    // Getter & Setter
    // ===========================================================

    public String getDayofWeek() {
        return dayofWeek;
    }

    public void setDayofWeek(String dayofWeek) {
        this.dayofWeek = dayofWeek;
    }

    public Integer getTempCelcius() {
        return tempCelcius;
    }

    public void setTempCelcius(Integer tempCelcius) {
        this.tempCelcius = tempCelcius;
    }

    public String getCondition() {
        return condition;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

    public void setIcon(WeatherForecastImage icon) {
        this.icon = icon;
    }

    public WeatherForecastImage getIcon() {
        return icon;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public Date getDate() {
        return date;
    }

}
