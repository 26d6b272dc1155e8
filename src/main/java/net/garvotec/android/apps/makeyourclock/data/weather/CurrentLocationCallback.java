package net.garvotec.android.apps.makeyourclock.data.weather;

/**
 * Receives the outcome of a location lookup: the coordinates with the place's name, or an error
 * message when the location is unknown or a security error occurred.
 */
public interface CurrentLocationCallback {

    public void locationDetected(double longitude, double latitude, String city);

    public void onUnknownLocation(String errorMessage);

    public void onSecurityError(String errorMessage);
}
