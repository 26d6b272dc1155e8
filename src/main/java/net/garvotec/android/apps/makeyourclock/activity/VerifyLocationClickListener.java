/*
 * Geocodes the typed place name off the UI thread and feeds the first match into the wizard. The
 * lookup runs in an AsyncTask. onPostExecute, back on the UI thread, either shows a not-found
 * message or hides it and calls the activity's onActivityResult directly. That call carries
 * longitude, latitude and city name as extras.
 */
package net.garvotec.android.apps.makeyourclock.activity;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import java.util.List;
import java.util.Locale;

import net.garvotec.android.makeyourclock.gallery.pro.R;

/**
 * Looks the place typed in the weather wizard's search field up by its name, and hands the place
 * found to the wizard as the result of request 1, which makes it the fixed position.
 */
class VerifyLocationClickListener implements View.OnClickListener {

    private final WeatherWizardActivity activity;

    VerifyLocationClickListener(final WeatherWizardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        final String name = activity.searchLocation.getText().toString().trim();
        // A blank field starts no lookup.
        if (name.length() == 0) {
            return;
        }
        final TextView result = (TextView) activity.findViewById(R.id.weather_wizard_step3_location_verify_result);
        // Created on the UI thread and used in the background task; the default locale shapes the
        // names it returns.
        final Geocoder geocoder = new Geocoder(activity, Locale.getDefault());
        new AsyncTask<Void, Void, List<Address>>() {
            @Override
            protected List<Address> doInBackground(final Void... params) {
                try {
                    // At most one result is requested.
                    return geocoder.getFromLocationName(name, 1);
                } catch (Exception e) {
                    Log.w("MakeYourClock", "Error searching the place " + name, e);
                    return null;
                }
            }

            @Override
            protected void onPostExecute(final List<Address> places) {
                if (places == null || places.isEmpty()) {
                    result.setText(activity.getString(R.string.weather_wizard_search_not_found, name));
                    result.setVisibility(View.VISIBLE);
                    return;
                }
                // Hidden again so an earlier not-found message does not stay next to a good
                // result.
                result.setVisibility(View.GONE);
                final Address place = places.get(0);
                // onActivityResult is called directly instead of through a started activity, so
                // the extra keys and request code 1 must match what the wizard reads. The
                // coordinates are narrowed to float. A place without a locality keeps the typed
                // name as its city.
                activity.onActivityResult(1, Activity.RESULT_OK, new Intent()
                        .putExtra("longitude", (float) place.getLongitude())
                        .putExtra("latitude", (float) place.getLatitude())
                        .putExtra("cityName", place.getLocality() != null ? place.getLocality() : name));
            }
        }.execute();
    }
}
