/*
 * Replaces every stored design with those read from the backup file, after the user confirms. The
 * whole file is read into one string and parsed as a JSON array of objects, each with a title and
 * a data field, where data holds a JSON document encoded as a string. Read failures and parse
 * failures each show their own error dialog with the file path and message, and the reader is
 * closed in every case.
 */
package net.garvotec.android.apps.makeyourclock.activity.actions;

import android.content.Context;
import android.util.Log;
import android.view.View;

import net.garvotec.android.makeyourclock.gallery.pro.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import net.garvotec.android.apps.makeyourclock.caches.JSONsCache;
import net.garvotec.android.apps.makeyourclock.utils.ConfirmationUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RestoreAction implements View.OnClickListener {

    private Context context;
    private JSONsCache.JSONsSource sharedPreferences;

    public RestoreAction(Context context, JSONsCache.JSONsSource sharedPreferences) {
        this.context = context;
        this.sharedPreferences = sharedPreferences;
    }

    @Override
    public void onClick(View view) {

        ConfirmationUtils.confirm(context, R.string.confirm_restore_title, R.string.confirm_restore_text, new ConfirmationUtils.OnContinueListener() {
            @Override
            public void doWork() {
                File file = BackupAction.getDesignsFile(context);
                // Declared outside the try so the finally block can close it even when a later
                // step throws.
                FileReader fileReader = null;
                try {
                    fileReader = new FileReader(file);
                    BufferedReader bufferedReader = new BufferedReader(fileReader);
                    String line;
                    StringBuilder total = new StringBuilder();
                    // readLine drops line breaks, which JSON parsing tolerates, because whitespace
                    // between tokens is optional.
                    while ((line = bufferedReader.readLine()) != null) {
                        total.append(line);
                    }
                    try {
                        // Parsed before clear(), so a file that is not a JSON array leaves
                        // existing designs untouched.
                        JSONArray json = new JSONArray(total.toString());
                        // From here on, a JSONException on a later entry leaves the store holding
                        // only the entries written before it.
                        sharedPreferences.clear();
                        for (int i = 0; i < json.length(); i++) {
                            JSONObject jsonObject = json.getJSONObject(i);
                            String title = jsonObject.getString("title");
                            // data holds a JSON document as a string, so it is parsed a second
                            // time into an object.
                            JSONObject data = new JSONObject(jsonObject.getString("data"));
                            sharedPreferences.putJSONObject(title, data);
                        }
                        ConfirmationUtils.showAlertDialog(context, null, android.R.drawable.ic_dialog_info, R.string.file_restored_title, R.string.file_restored_text);
                    } catch (JSONException e) {
                        Log.e("MakeYourClock", "Error occurred while parsing" + file.getAbsolutePath());
                        ConfirmationUtils.showAlertDialog(context, R.string.error_parsing_file_title, R.string.error_parsing_file_text, file.getAbsolutePath(), e.getMessage());
                    }
                } catch (IOException e) {
                    Log.e("MakeYourClock", "Error occurred while reading " + file.getAbsolutePath());
                    ConfirmationUtils.showAlertDialog(context, R.string.error_reading_from_file_title, R.string.error_reading_from_file_text, file.getAbsolutePath(), e.getMessage());
                } finally {
                    if (fileReader != null) {
                        try {
                            // A failure on close is only logged, so it never replaces the dialog
                            // already shown.
                            fileReader.close();
                        } catch (IOException e) {
                            Log.e("MakeYourClock", "Error closing file reader for " + file.getAbsolutePath());
                        }
                    }
                }
            }
        });
    }
}
