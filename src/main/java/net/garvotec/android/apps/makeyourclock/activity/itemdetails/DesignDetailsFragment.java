/*
 * Builds the detail screen for one published clock design from data supplied by the host activity,
 * which must implement DesignInfoProvider. onCreateView fills in the text fields and the
 * derived-from link, and shows delete and take-over only to the signed-in author. It also loads
 * the device's current plus-one state from the server before letting the toggle send changes. A
 * spinner/preview mode can be set through displayPleaseWait and displayDesignPreview at any time;
 * it is kept in a field and applied once the views exist. Taking over a design asks for
 * confirmation, then checks ownership over the network in CheckOwnershipTask and, if it is
 * confirmed, saves a local copy tagged with the design's id.
 */
package net.garvotec.android.apps.makeyourclock.activity.itemdetails;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import java.net.URLEncoder;
import java.text.DateFormat;

import net.garvotec.android.apps.makeyourclock.activity.EditorActivity;
import net.garvotec.android.apps.makeyourclock.activity.ItemDownloadActivity;
import net.garvotec.android.apps.makeyourclock.activity.ShareActivity;
import net.garvotec.android.apps.makeyourclock.activity.actions.RemoveDesignAction;
import net.garvotec.android.apps.makeyourclock.activity.actions.SaveButtonAction;
import net.garvotec.android.apps.makeyourclock.activity.interfaces.JsonGetter;
import net.garvotec.android.apps.makeyourclock.activity.interfaces.OnDesignSavedCallback;
import net.garvotec.android.apps.makeyourclock.caches.JSONsCache;
import net.garvotec.android.apps.makeyourclock.editor.callbacks.DocumentNameGetter;
import net.garvotec.android.apps.makeyourclock.utils.ConfigHelper;
import net.garvotec.android.apps.makeyourclock.utils.ConfirmationUtils;
import net.garvotec.android.apps.makeyourclock.utils.HttpClient;
import net.garvotec.android.apps.makeyourclock.utils.MakeYourClockLicenseManager;
import net.garvotec.android.apps.makeyourclock.utils.NetworkActivityTask;
import net.garvotec.android.apps.makeyourclock.utils.ServiceHosts;
import net.garvotec.android.apps.makeyourclock.utils.Utils;
import net.garvotec.android.apps.makeyourclock.widget.ClockRenderer;
import net.garvotec.android.apps.makeyourclock.widget.ClockWidget;
import net.garvotec.android.makeyourclock.utils.IdConverter;
import net.garvotec.android.makeyourclock.gallery.pro.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A fragment representing a single Item detail screen.
 */
public class DesignDetailsFragment extends Fragment {
    /**
     * Both stay null until onCreateView runs with a container, which is why updateVisibilities
     * checks them before use.
     */
    private ProgressBar progressBar;
    private ImageView imageView;

    /**
     * PLEASE_WAIT shows the progress bar and hides the image; SHOW_IMAGES renders the preview and
     * hides the progress bar.
     */
    private enum DisplayMode {
        PLEASE_WAIT, SHOW_IMAGES
    }

    private JSONObject scaledImageJson;
    private static final int PLUS_ONE_REQUEST_CODE = 0;
    /**
     * Remembers the last requested mode so a call made before the view exists still takes effect
     * when onCreateView applies it.
     */
    private DisplayMode displayMode = DisplayMode.PLEASE_WAIT;
    private String mDesignUrl;

    public DesignDetailsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root;
        // With no container there is nothing to attach to, so no view is built and every field set
        // below stays unset.
        if (container == null) {
            root = null;
        } else {
            final ConfigHelper ch = new ConfigHelper(getActivity());
            root = new LinearLayout(getActivity());
            inflater.inflate(R.layout.item_detail_fragment, root);
            // The cast fails with ClassCastException if the host activity does not implement
            // DesignInfoProvider.
            final DesignInfoProvider designInfoProvider = (DesignInfoProvider) getActivity();

            TextView designDescription = (TextView) root.findViewById(R.id.idaDesignDescription);
            designDescription.setText(designInfoProvider.getDesignDescription());
            ((TextView) root.findViewById(R.id.idaDesignAuthor)).setText(designInfoProvider.getDesignAuthor());
            final TextView derivedFrom = (TextView) root.findViewById(R.id.idaDerivedFrom);
            final TextView derivedFromLabel = (TextView) root.findViewById(R.id.idaDerivedFromLabel);
            final TextView lastUpdated = (TextView) root.findViewById(R.id.idaLastUpdatedOn);
            // The long from getLastUpdatedOn is formatted as epoch milliseconds, in medium date
            // and medium time style.
            lastUpdated.setText(DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM)
                    .format(designInfoProvider.getLastUpdatedOn()));
            // A value of zero or less means the design has no parent, and both the link and its
            // label are hidden.
            if (designInfoProvider.getDerivedFrom() > 0) {
                final String url = "http://gallery.dialstudio.example/" + IdConverter.long2string(designInfoProvider.getDerivedFrom());
                derivedFrom.setText(url);
                // In editor-less flavors the link is shown as text only, with no click handler.
                if (!Utils.isEditorLessFlavor(getActivity())) {
                    derivedFrom.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getActivity(), ItemDownloadActivity.class);
                            intent.setData(Uri.parse(url));
                            getActivity().startActivity(intent);
                            // Finishing here closes this details screen, so the download screen
                            // replaces it rather than stacking on top.
                            getActivity().finish();
                        }
                    });
                }
            } else {
                derivedFrom.setVisibility(View.GONE);
                derivedFromLabel.setVisibility(View.GONE);
            }

            final Button buttonTakeOver = (Button) root.findViewById(R.id.idaButtonTakeOver);
            final Button buttonDelete = (Button) root.findViewById(R.id.idaButtonDelete);

            long userId = ch.getUserId();

            // Both buttons appear only when a user is signed in (id above zero) and that user's id
            // matches the design's author id; every other case hides them.
            if (userId > 0) {
                if (designInfoProvider.getDesignAuthorId() == userId) {
                    buttonDelete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            JSONsCache.JSONsSource userJSONsCache = EditorActivity.createSharedPreferences(getActivity());
                            // The locally stored copy is looked up by design name. When none
                            // exists, jsonObject stays null and RemoveDesignAction receives null.
                            String docStringContent = userJSONsCache.getString(designInfoProvider.getDesignName(), null);
                            try {
                                JSONObject jsonObject = null;
                                if (docStringContent != null) {
                                    jsonObject = new JSONObject(docStringContent);
                                }
                                // Calling onClick(null) runs the action at once, as if its own
                                // button had been pressed.
                                new RemoveDesignAction(getActivity(), ch.getEmail(), ch.getPassword(), jsonObject, userJSONsCache, designInfoProvider.getDesignName(), designInfoProvider.getDesignId()).onClick(null);
                            } catch (JSONException e) {
                                Log.w("MakeYourClock", "Error parsing JSON", e);
                            }
                        }
                    });
                    buttonTakeOver.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            handleTakeOver();
                        }
                    });
                } else {
                    buttonTakeOver.setVisibility(View.GONE);
                    buttonDelete.setVisibility(View.GONE);
                }
            } else {
                buttonTakeOver.setVisibility(View.GONE);
                buttonDelete.setVisibility(View.GONE);
            }

            final long designId = designInfoProvider.getDesignId();

            imageView = (ImageView) root.findViewById(R.id.idaImage);
            // Kept in a field because updatePreview renders from it later, each time the preview
            // mode is applied.
            scaledImageJson = designInfoProvider.getScaledImageJson();

            progressBar = (ProgressBar) root.findViewById(R.id.idaProgressBar);
            Log.d("MakeYourClock", "Getting instance of ProgressBar: " + progressBar + ", " + R.id.idaProgressBar);

            // Applies whatever mode was requested before the views existed; the default is
            // PLEASE_WAIT.
            updateVisibilities(displayMode);

            // The device id is part of the plus-one URL, so the stored vote belongs to this device
            // rather than to the signed-in user.
            final String token = MakeYourClockLicenseManager.getDeviceId(getActivity().getContentResolver());
            final String plusOneUrl = "http://api.dialstudio.example/rest/designs/" + designId + "/" + token + "/plusone";
            final ToggleButton buttonPlusOne = (ToggleButton) root.findViewById(R.id.btnPlusOne);
            mDesignUrl = "http://gallery.dialstudio.example/" + IdConverter.long2string(designId) + "/";

            // The toggle stays disabled until the server's current state arrives, so the user
            // cannot change it before its starting value is known.
            buttonPlusOne.setEnabled(false);
            AQuery aq = new AQuery(getActivity());

            aq.ajax(ServiceHosts.resolve(plusOneUrl), String.class, new AjaxCallback<String>() {
                @Override
                public void callback(String url, String object, AjaxStatus status) {
                    // Re-enabled even when loading failed; in that case the toggle keeps its
                    // layout default.
                    buttonPlusOne.setEnabled(true);
                    if (object != null) {
                        // Only the exact body "1" marks the design as plus-oned; any other
                        // non-null reply leaves the toggle unchecked.
                        buttonPlusOne.setChecked(object.equals("1"));
                    } else {
                        Log.w("MakeYourClock", "Error loading JSON for id " + designId + " from " + url);
                    }
                    // The listener is attached only after the initial setChecked, so loading the
                    // server state never sends a PUT back.
                    buttonPlusOne.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
                            // The listener keeps a reference to itself so onPostExecute can detach
                            // it and put it back when reverting.
                            final CompoundButton.OnCheckedChangeListener listener = this;
                            // Disabled while the request runs, so a second tap cannot start an
                            // overlapping update.
                            buttonPlusOne.setEnabled(false);
                            new AsyncTask<Object, Object, Object>() {
                                // Set on the background thread and read in onPostExecute on the UI
                                // thread after the request finishes.
                                boolean error = false;

                                @Override
                                protected Object doInBackground(Object[] params) {
                                    try {
                                        // The body is a single byte, '1' to add the plus-one and
                                        // '0' to remove it.
                                        HttpClient.putJson(plusOneUrl, isChecked ? new byte[]{'1'} : new byte[]{'0'}, null, null);
                                    } catch (Exception e) {
                                        Log.w("MakeYourClock", "Error updating +1. Request not sent...");
                                        error = true;
                                    }
                                    return null;
                                }

                                @Override
                                protected void onPostExecute(Object o) {
                                    super.onPostExecute(o);
                                    if (error) {
                                        NetworkActivityTask.displayNetworkError(getActivity());
                                        // the server keeps the old state, so the button shows it again
                                        buttonPlusOne.setOnCheckedChangeListener(null);
                                        buttonPlusOne.setChecked(!isChecked);
                                        buttonPlusOne.setOnCheckedChangeListener(listener);
                                    }
                                    // Runs on both success and failure, so the toggle is never
                                    // left disabled.
                                    buttonPlusOne.setEnabled(true);
                                }
                            }.execute();
                        }
                    });
                }
            });
        }
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void updatePreview(float density, ImageView imageView, JSONObject scaledJsonImage) {
        // Hides the spinner directly as well, so the preview replaces it even when called on its
        // own.
        progressBar.setVisibility(View.GONE);
        imageView.setVisibility(View.VISIBLE);
        // A design with no scaled JSON shows the system alert icon instead of a rendered clock.
        if (scaledJsonImage != null) {
            imageView.setImageBitmap(ClockRenderer.renderTime(density, null, scaledJsonImage, getActivity(), ClockWidget.DISPLAY_PRO_MARKING_DRAWING_CONTEXT).getBitmap());
        } else {
            imageView.setImageResource(android.R.drawable.ic_dialog_alert);
        }
    }

    public void displayPleaseWait() {
        displayMode = DisplayMode.PLEASE_WAIT;
        updateVisibilities(displayMode);
    }

    public void displayDesignPreview() {
        displayMode = DisplayMode.SHOW_IMAGES;
        updateVisibilities(displayMode);
    }

    /**
     * Each view is handled only if onCreateView has created it; otherwise the mode waits in the
     * displayMode field.
     */
    private void updateVisibilities(DisplayMode displayMode) {
        if (imageView != null) {
            if (displayMode == DisplayMode.PLEASE_WAIT) {
                imageView.setVisibility(View.GONE);
            } else {
                imageView.setVisibility(View.VISIBLE);
                // The preview is rendered again at the current screen density every time
                // SHOW_IMAGES is applied.
                updatePreview(getResources().getDisplayMetrics().density, imageView, scaledImageJson);
            }
        }

        if (progressBar != null) {
            if (displayMode == DisplayMode.PLEASE_WAIT) {
                progressBar.setVisibility(View.VISIBLE);
            } else {
                progressBar.setVisibility(View.GONE);
            }
        }
    }

    private void handleTakeOver() {
        ConfigHelper ch = new ConfigHelper(getActivity());
        final String email = ch.getEmail();
        // A null, empty or whitespace-only email counts as missing credentials and sends the user
        // to the credentials handling instead.
        if (email != null && email.trim().length() != 0) {
            final DesignInfoProvider designInfoProvider = (DesignInfoProvider) getActivity();
            final long designId = designInfoProvider.getDesignId();
            // The network check starts only if the user confirms the ownership dialog.
            ConfirmationUtils.confirm(getActivity(), R.string.item_detail_activity_ownership_info_title, R.string.item_detail_activity_ownership_info, new ConfirmationUtils.OnContinueListener() {
                @Override
                public void doWork() {
                    new CheckOwnershipTask(getActivity(), designId, email).execute();
                }
            });
        } else {
            ShareActivity.handleMissingCredentials(getActivity());
        }
    }

    /**
     * Implemented by the host activity. Every value shown or sent by this fragment comes from
     * here, read when the view is built or when an action runs.
     */
    public interface DesignInfoProvider {
        public long getDesignId();

        public long getDesignAuthorId();

        public CharSequence getDesignAuthor();

        public CharSequence getDesignDescription();

        /**
         * An id above zero names the parent design; zero or less means the design was not derived
         * from another.
         */
        public long getDerivedFrom();

        /**
         * Epoch milliseconds, passed straight to DateFormat.
         */
        public long getLastUpdatedOn();

        public String getDesignName();

        public JSONObject getScaledImageJson();
    }

    /**
     * Asks the server whether the design belongs to the given email. If it does, it saves the
     * design locally and tells the user the result in a dialog.
     */
    private class CheckOwnershipTask extends NetworkActivityTask {
        private long designId;
        private String email;
        /**
         * Stays false unless the server's reply proves ownership.
         */
        private boolean ownershipVerified = false;
        private DesignInfoProvider designInfoProvider;

        public CheckOwnershipTask(Activity context, long designId, String email) {
            super(context);
            this.context = context;
            this.designId = designId;
            this.email = email;
            // The activity must implement DesignInfoProvider; the name and JSON are read from it
            // only when the save runs.
            designInfoProvider = ((DesignInfoProvider) context);
        }

        @Override
        public void doWorkInBackground() throws Exception {
            try {
                // The email is URL-encoded for the path, so "a+b@x" becomes "a%2Bb%40x".
                JSONObject jsonObject = HttpClient.getJsonObject("http://api.dialstudio.example/rest/user/" + URLEncoder.encode(email, "UTF-8") + "/designs/" + designId);
                // Ownership holds only for a non-null reply whose "id" is above zero. Any
                // exception, including a network failure or a missing "id", counts as not verified
                // instead of reaching the task's error handling.
                ownershipVerified = jsonObject != null && jsonObject.getLong("id") > 0;
            } catch (Exception e) {
                ownershipVerified = false;
            }
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            // Uses the activity captured when the task was created, not the fragment's
            // getActivity().
            Activity context = this.context;
            if (ownershipVerified) {
                // Saves the design's scaled JSON under its design name through SaveButtonAction.
                // The callback then adds internetId, description and sharedAs, and writes the JSON
                // back under the document name it was saved as.
                new SaveButtonAction(context, EditorActivity.createSharedPreferences(context), new JsonGetter() {
                    @Override
                    public JSONObject getJson() {
                        return designInfoProvider.getScaledImageJson();
                    }
                }, new DocumentNameGetter() {
                    @Override
                    public String getDocumentName() {
                        return designInfoProvider.getDesignName();
                    }
                }, new OnDesignSavedCallback() {
                    @Override
                    public void designSaved(JSONsCache.JSONsSource jsonsSource, String documentName, JSONObject json) {
                        try {
                            json.put("internetId", designId);
                            json.put("description", designInfoProvider.getDesignDescription());
                            json.put("sharedAs", designInfoProvider.getDesignName());
                            jsonsSource.putJSONObject(documentName, json);
                        } catch (JSONException e) {
                            Log.w("MakeYourClock", "Error updating JSON", e);
                        }
                    }
                }).onClick(null);
                // This dialog is shown as soon as SaveButtonAction.onClick returns, without
                // waiting for the designSaved callback.
                ConfirmationUtils.showAlertDialog(context, null, android.R.drawable.ic_dialog_info, R.string.item_detail_activity_ownership_taken_title, R.string.item_detail_activity_ownership_taken_text);
            } else {
                // Shown both when the server denies ownership and when the check failed.
                ConfirmationUtils.showAlertDialog(context, null, android.R.drawable.ic_dialog_alert, R.string.item_detail_activity_ownership_not_taken_title, R.string.item_detail_activity_ownership_not_taken_text);
            }
        }
    }
}
