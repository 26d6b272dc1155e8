/*
 * Exports the designs whose keys DesignFilteringUtils.filterDesigns returns as one JSON array to a
 * file in external storage, then reports the outcome in a dialog. Each entry pairs the design's
 * key under "title" with its stored JSON string under "data".
 */
package net.garvotec.android.apps.makeyourclock.activity.actions;

import android.content.Context;
import android.os.Environment;
import android.util.Log;
import android.view.View;

import net.garvotec.android.makeyourclock.gallery.pro.R;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Set;

import net.garvotec.android.apps.makeyourclock.caches.JSONsCache;
import net.garvotec.android.apps.makeyourclock.utils.ConfirmationUtils;
import net.garvotec.android.apps.makeyourclock.utils.DesignFilteringUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class BackupAction implements View.OnClickListener {
    private Context context;
    private JSONsCache.JSONsSource sharedPreferences;

    public BackupAction(Context context, JSONsCache.JSONsSource sharedPreferences) {
        this.context = context;
        this.sharedPreferences = sharedPreferences;
    }

    @Override
    public void onClick(View view) {
        File designsFile = getDesignsFile(context);
        try {
            JSONArray jsonArray = new JSONArray();
            final Set<String> keys = DesignFilteringUtils.filterDesigns(sharedPreferences, null);
            for (String key : keys) {
                // A design stored under key k becomes {"title": k, "data": the string stored under
                // k}.
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("title", key);
                jsonObject.put("data", sharedPreferences.getString(key, null));
                jsonArray.put(jsonObject);
            }
            FileWriter fileWriter = null;
            try {
                fileWriter = new FileWriter(designsFile);
                fileWriter.write(jsonArray.toString());
                ConfirmationUtils.showAlertDialog(context, null, android.R.drawable.ic_dialog_info, R.string.file_saved_title, R.string.file_saved_text, designsFile.getAbsolutePath());
            } catch (IOException e) {
                Log.e("MakeYourClock", "Error saving to file " + designsFile.getAbsolutePath() + ".", e);
                ConfirmationUtils.showAlertDialog(context, R.string.error_saving_to_file_title, R.string.error_saving_to_file_text, designsFile.getAbsolutePath(), e.getMessage());
            } finally {
                if (fileWriter != null) {
                    fileWriter.close();
                }
            }
        } catch (Exception e) {
            Log.e("MakeYourClock", "Error marshaling file " + designsFile.getAbsolutePath() + ".", e);
            ConfirmationUtils.showAlertDialog(context, R.string.error_creating_text_title, R.string.error_creating_text_text);
        }
    }

    /**
     * Returns the File instance in external storage where designs are stored.
     */
    static File getDesignsFile(Context context) {
        // The file name is fixed, and FileWriter replaces existing content, so each backup
        // overwrites the previous one in the storage root.
        return new File(Environment.getExternalStorageDirectory(), "make-your-clock-designs.json");
    }
}
