/*
 * Lists the three sources a weather location can be taken from.
 */
package net.garvotec.android.apps.makeyourclock.utils;

/**
 * Where the weather location comes from: the device's position, coordinates the user fixed, or a
 * place the user searched for.
 */
public enum WeatherDetectionMethod {
    ACTUAL_POSITION,
    FIXED_POSITION,
    GOOGLE_SEARCH
}
