/*
 * Two choices of icon set, one for daytime and one for night.
 */
package net.garvotec.android.apps.makeyourclock.data.weather;

/**
 * Whether the weather icons are drawn for the day or for the night.
 */
public enum WeatherImageMode {
    DAY,
    NIGHT
}
