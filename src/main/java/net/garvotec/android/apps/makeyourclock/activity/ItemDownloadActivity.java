/*
 * Turns a gallery link into the details screen. A NetworkActivityTask does the work. It decodes
 * the first path segment of the link into a numeric id, fetches the design's facts as JSON and
 * loads its content through HttpUtils. ItemDetailActivity.createIntent then packs both into an
 * intent. onPostExecute starts that intent and closes this activity only when the intent was
 * built.
 */
package net.garvotec.android.apps.makeyourclock.activity;

import android.content.Intent;
import android.os.Bundle;

import net.garvotec.android.apps.makeyourclock.activity.webgallery.ContentLoadedCallback;
import net.garvotec.android.apps.makeyourclock.activity.webgallery.DesignInfo;
import net.garvotec.android.apps.makeyourclock.activity.webgallery.HttpUtils;
import net.garvotec.android.apps.makeyourclock.utils.HttpClient;
import net.garvotec.android.apps.makeyourclock.utils.NetworkActivityTask;
import net.garvotec.android.makeyourclock.utils.IdConverter;

import org.json.JSONObject;

/**
 * Opens the gallery design that a gallery link names (http://gallery.../ and the base-62 id):
 * loads its facts and content, then shows it in ItemDetailActivity.
 */
public class ItemDownloadActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new NetworkActivityTask(this) {
            private Intent details;

            @Override
            public void doWorkInBackground() throws Exception {
                // Only the first path segment is used; any further segments are ignored.
                final long designId = IdConverter.string2long(getIntent().getData().getPathSegments().get(0));
                final JSONObject info = HttpClient.getJsonObject("http://api.dialstudio.example/rest/designs/" + designId);
                if (info == null) {
                    // Stops the background work here. details then stays null, so onPostExecute
                    // starts nothing.
                    throw new IllegalStateException("Design " + designId + " is not in the gallery.");
                }
                // A one-element array lets the anonymous callback hand the text back, because
                // locals captured by it must be final. content[0] is read right after
                // loadHttpContent returns, so only a callback made before then is seen; otherwise
                // the details open with null content.
                final String[] content = new String[1];
                HttpUtils.loadHttpContent(context, HttpUtils.buildDesignUrl(designId), new ContentLoadedCallback() {
                    @Override
                    public void errorOccurred() {
                    }

                    @Override
                    public void fileNotFound() {
                    }

                    @Override
                    public void contentLoaded(String loaded) {
                        content[0] = loaded;
                    }
                });
                details = ItemDetailActivity.createIntent(context, DesignInfo.createFromJSON(info), content[0]);
            }

            @Override
            protected void onPostExecute(Object o) {
                super.onPostExecute(o);
                if (details != null) {
                    startActivity(details);
                    finish();
                }
            }
        }.execute();
    }
}
