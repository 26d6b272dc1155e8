package net.garvotec.android.apps.makeyourclock.data.weather;

/**
 * Receives the outcome of a location lookup for locationId: coordinates, unknown location or a
 * security error.
 */
public interface CurrentLocationCallback {

    public void locationDetected(double lat, double lon, String locationId);

    public void onUnknownLocation(String locationId);

    public void onSecurityError(String locationId);
}
