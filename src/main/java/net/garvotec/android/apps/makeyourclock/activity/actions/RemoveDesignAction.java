/*
 * Deletes a published design from the remote design service after the user confirms, then updates
 * local state and closes the activity. The HTTP DELETE runs in the NetworkActivityTask's
 * doWorkInBackground step, using the supplied email and password. onPostExecute then sets
 * internetId to 0 in the stored JSON copy, if there is one, and adds the id to the application's
 * deleted-id collection. Finally it finishes the activity with RESULT_OK and the id under the
 * designRemoved extra.
 */
package net.garvotec.android.apps.makeyourclock.activity.actions;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import net.garvotec.android.makeyourclock.gallery.pro.R;

import net.garvotec.android.apps.makeyourclock.MakeYourClockApp;
import net.garvotec.android.apps.makeyourclock.caches.JSONsCache;
import net.garvotec.android.apps.makeyourclock.utils.ConfirmationUtils;
import net.garvotec.android.apps.makeyourclock.utils.HttpClient;
import net.garvotec.android.apps.makeyourclock.utils.NetworkActivityTask;

import org.json.JSONException;
import org.json.JSONObject;

public class RemoveDesignAction implements View.OnClickListener {
    private Activity context;
    private final String email;
    private final String password;
    private final JSONsCache.JSONsSource sharedPreferences;
    private final String designName;
    private final JSONObject jsonObject;
    /**
     * The design's id on the remote service, used as the last segment of the delete path and
     * returned in the result.
     */
    private long internetId;

    public RemoveDesignAction(Activity context, String email, String password, JSONObject jsonObject, JSONsCache.JSONsSource sharedPreferences, String designName, long internetId) {

        this.context = context;
        this.email = email;
        this.password = password;
        this.jsonObject = jsonObject;
        this.sharedPreferences = sharedPreferences;
        this.designName = designName;
        this.internetId = internetId;
    }

    @Override
    public void onClick(View view) {
        ConfirmationUtils.confirm(context, R.string.really_delete_design_in_web_gallery_title, R.string.really_delete_design_in_web_gallery_body,
                new ConfirmationUtils.OnContinueListener() {
                    @Override
                    public void doWork() {
                        new NetworkActivityTask(context) {
                            @Override
                            public void doWorkInBackground() throws Exception {
                                HttpClient.delete("https://api.designs-service.example/rest/designs/" + internetId, email, password);
                            }

                            @Override
                            protected void onPostExecute(final Object aVoid) {
                                Log.d("MakeYourClock", "Calling super's onPostExecute()");
                                // The superclass's completion work runs first, before local data
                                // changes and the activity finishes.
                                super.onPostExecute(aVoid);
                                Log.d("MakeYourClock", "super's onPostExecute() finished.");
                                try {
                                    // With no local JSON copy, only the remote side and the result
                                    // are affected, and the store is not touched.
                                    if (jsonObject != null) {
                                        // Setting the id to 0 in the copy, then saving it under
                                        // the same design name, overwrites the stored entry in
                                        // place.
                                        jsonObject.put("internetId", 0);
                                        sharedPreferences.putJSONObject(designName,jsonObject);
                                    }
                                } catch (JSONException e) {
                                    Log.e("MakeYourClock", "Error working with JSON.", e);
                                }
                                Log.d("MakeYourClock", "Going to finish activity...");
                                Intent intent = new Intent();
                                // The long id goes back to the caller under the designRemoved key.
                                intent.putExtra("designRemoved", internetId);

                                ((MakeYourClockApp) context.getApplication()).getDeletedDesignIds().add(internetId);

                                // The result is set before finish() so the calling activity
                                // receives it.
                                context.setResult(Activity.RESULT_OK, intent);
                                context.finish();
                                Log.d("MakeYourClock", "finish on " + context + " called...");
                            }
                        }.execute();
                    }
                });


    }

}
