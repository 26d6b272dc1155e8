/*
 * Shows one gallery design from intent extras and lets the user save a copy or share its link.
 * createIntent packs the design's facts and its JSON text into extras. onCreate parses the text
 * once into content and into a density-rescaled scaledContent. DesignDetailsFragment then reads
 * everything back through the DesignInfoProvider getters, which read the extras on each call.
 * Saving goes through CreditVerification, whose callback builds a SaveButtonAction; the saved JSON
 * is stamped with this design's id before it is stored.
 */
package net.garvotec.android.apps.makeyourclock.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import net.garvotec.android.apps.makeyourclock.activity.actions.SaveButtonAction;
import net.garvotec.android.apps.makeyourclock.activity.actions.ShareLinkAction;
import net.garvotec.android.apps.makeyourclock.activity.interfaces.JsonGetter;
import net.garvotec.android.apps.makeyourclock.activity.interfaces.OnDesignSavedCallback;
import net.garvotec.android.apps.makeyourclock.activity.itemdetails.DesignDetailsFragment;
import net.garvotec.android.apps.makeyourclock.activity.utils.CreditVerification;
import net.garvotec.android.apps.makeyourclock.activity.webgallery.DesignInfo;
import net.garvotec.android.apps.makeyourclock.caches.JSONsCache;
import net.garvotec.android.apps.makeyourclock.editor.callbacks.DocumentNameGetter;
import net.garvotec.android.apps.makeyourclock.editor.elements.ElementsGroup;
import net.garvotec.android.apps.makeyourclock.utils.RescaleUtils;
import net.garvotec.android.makeyourclock.gallery.pro.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A gallery design's details, from the extras that a gallery list puts: its preview and facts,
 * saving it into the user's own designs, and sharing its link.
 */
public class ItemDetailActivity extends BaseFragmentActivity implements DesignDetailsFragment.DesignInfoProvider {

    /**
     * The design's content, as the gallery has it; null when it could not be read.
     */
    private JSONObject content;
    /**
     * The content rescaled by the screen density, used both for the fragment's preview and for the
     * saved copy. It stays null when the extra is missing or cannot be parsed, and then the save
     * button stays disabled.
     */
    private JSONObject scaledContent;

    /**
     * The intent that shows a design whose gallery facts and content are known.
     */
    public static Intent createIntent(Context context, DesignInfo designInfo, String jsonContent) {
        // The extra keys written here must match the ones the getters below read. If a key is
        // renamed on only one side, that getter falls back to null or 0.
        final Intent intent = new Intent(context, ItemDetailActivity.class);
        intent.putExtra("design.id", designInfo.getDesignId());
        intent.putExtra("design.authorId", designInfo.getAuthorId());
        intent.putExtra("design.lastUpdatedOn", designInfo.getLastUpdatedOn());
        intent.putExtra("design.name", designInfo.getTitle());
        intent.putExtra("design.description", designInfo.getDescription());
        intent.putExtra("design.author", designInfo.getAuthor());
        // Carried as text, and onCreate parses it back. A null here leaves both content and
        // scaledContent null.
        intent.putExtra("jsonContent", jsonContent);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.item_detail);
        setTitle(getDesignName());
        final String jsonContent = getIntent().getStringExtra("jsonContent");
        if (jsonContent != null) {
            try {
                // Parsed before the fragment is set up, so getScaledImageJson and getDerivedFrom
                // already hold their values when the fragment asks for them.
                content = new JSONObject(jsonContent);
                // The density factor, e.g. 2.0 on an xhdpi screen, is applied once here and the
                // result is reused for the preview and for saving.
                scaledContent = RescaleUtils.rescale(content, getResources().getDisplayMetrics().density);
            } catch (JSONException e) {
                // A parse failure is only logged. content stays null, so getDerivedFrom returns 0
                // and the save button stays disabled.
                Log.w("MakeYourClock", "Design " + getDesignId() + " not readable.", e);
            }
        }
        DesignDetailsFragment fragment = (DesignDetailsFragment) getSupportFragmentManager()
                .findFragmentById(R.id.itemDetailContainer);
        // After a configuration change the fragment manager restores the fragment that is already
        // in the container. A new one is added only when none is found, so no second copy is
        // stacked.
        if (fragment == null) {
            fragment = new DesignDetailsFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.itemDetailContainer, fragment).commit();
        }
        // Called for both a new and a restored fragment, so either one shows the content that was
        // just parsed.
        fragment.displayDesignPreview();

        final View saveButton = findViewById(R.id.itemDetailButtonSave);
        // Without readable content there is nothing to save.
        saveButton.setEnabled(scaledContent != null);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveDesign();
            }
        });
        // ShareLinkAction gets the name and id through this getter, which reads the current
        // intent's extras on each call.
        findViewById(R.id.itemDetailButtonShareLink).setOnClickListener(
                new ShareLinkAction(this, new ShareLinkAction.DesignInfoGetter() {
                    @Override
                    public String getDesignName() {
                        return ItemDetailActivity.this.getDesignName();
                    }

                    @Override
                    public long getDesignId() {
                        return ItemDetailActivity.this.getDesignId();
                    }
                }));
    }

    /**
     * Counts the download and asks for the name to save the design under; the saved copy records
     * that it is derived from this gallery design.
     */
    private void saveDesign() {
        // The download is counted with this design's id and name first. The save flow is started
        // only from inside the verification callback.
        CreditVerification.processDownload(this, getDesignId(), getDesignName(),
                new CreditVerification.VerificationPassedCallback() {
                    @Override
                    public void process(boolean downloadPassed, String message) {
                        new SaveButtonAction(ItemDetailActivity.this,
                                EditorActivity.createSharedPreferences(ItemDetailActivity.this),
                                new JsonGetter() {
                                    @Override
                                    public JSONObject getJson() {
                                        // The rescaled content is what gets saved, the same JSON
                                        // the preview shows.
                                        return scaledContent;
                                    }
                                },
                                new DocumentNameGetter() {
                                    @Override
                                    public String getDocumentName() {
                                        return getDesignName();
                                    }
                                },
                                new OnDesignSavedCallback() {
                                    @Override
                                    public void designSaved(JSONsCache.JSONsSource jsonsSource, String documentName, JSONObject json) {
                                        try {
                                            // The stored copy gets this design's gallery id under
                                            // JSON_DERIVED_FROM and is written again, so
                                            // getDerivedFrom on that copy later returns this id.
                                            // If put throws, the write is skipped and the error is
                                            // only logged.
                                            json.put(ElementsGroup.JSON_DERIVED_FROM, getDesignId());
                                            jsonsSource.putJSONObject(documentName, json);
                                        } catch (JSONException e) {
                                            Log.w("MakeYourClock", "Error updating JSON", e);
                                        }
                                    }
                                }).onClick(null);
                    }
                });
    }

    @Override
    public long getDesignId() {
        // 0 stands for a missing extra; every long getter here defaults to 0.
        return getIntent().getLongExtra("design.id", 0);
    }

    @Override
    public long getDesignAuthorId() {
        return getIntent().getLongExtra("design.authorId", 0);
    }

    @Override
    public CharSequence getDesignAuthor() {
        return getIntent().getStringExtra("design.author");
    }

    @Override
    public CharSequence getDesignDescription() {
        return getIntent().getStringExtra("design.description");
    }

    @Override
    public long getDerivedFrom() {
        // Read from the content, not from an extra: it is the design that this gallery design was
        // itself derived from. It is 0 when the content is unreadable or has no such mark.
        return content == null ? 0 : content.optLong(ElementsGroup.JSON_DERIVED_FROM, 0);
    }

    @Override
    public long getLastUpdatedOn() {
        return getIntent().getLongExtra("design.lastUpdatedOn", 0);
    }

    @Override
    public String getDesignName() {
        return getIntent().getStringExtra("design.name");
    }

    @Override
    public JSONObject getScaledImageJson() {
        // Null when the content could not be parsed; callers must allow for that.
        return scaledContent;
    }
}
