/*
 * Lets the user pick a stored design from a list and sends it as an attached file through any app
 * that accepts a send intent. After the pick, the design's JSON is copied, tagged with its name,
 * and written pretty-printed and escaped to a file on external storage. That file's URI is then
 * attached to a share intent along with device details. Storage that is not mounted, a write
 * failure or a JSON error each end the flow with an alert or a log entry instead of the chooser.
 */
package net.garvotec.android.apps.makeyourclock.activity.actions;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.view.View;

import net.garvotec.android.makeyourclock.gallery.pro.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;

import net.garvotec.android.apps.makeyourclock.activity.ShareActivity;
import net.garvotec.android.apps.makeyourclock.caches.JSONsCache;
import net.garvotec.android.apps.makeyourclock.utils.AnalyticsSupport;
import net.garvotec.android.apps.makeyourclock.utils.ConfirmationUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SendDesignByEmailAction implements View.OnClickListener {

    private final Activity context;
    private final JSONsCache.JSONsSource jsonsSource;

    public SendDesignByEmailAction(final Activity context,
                    final JSONsCache.JSONsSource jsonsSource) {
        this.context = context;
        this.jsonsSource = jsonsSource;
    }

    @Override
    public void onClick(View view) {

        // The analytics call runs on every click, before the list is shown, whether or not a
        // design is later sent.
        AnalyticsSupport.logSendToAnotherPhone();

        LoadButtonAction.displayListOfDesigns(
                context,
                jsonsSource,
                R.string.send_design_by_email_action_pick_design_to_send,
                new LoadButtonAction.DesignSelectedListener() {
                    @Override
                    public void designSelected(String designName) {

                        // Only the mounted read-write state passes; a read-only mount reports a
                        // different state and gets the no-media alert.
                        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

                            try {
                                // Reparses the stored JSON, so adding the name field changes only
                                // this copy and leaves the entry in the source untouched.
                                JSONObject jsonObject = new JSONObject(jsonsSource.getJSONObject(designName).toString());
                                jsonObject.put("name", designName);

                                File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), context.getPackageName());
                                // mkdirs returns false when the directory already exists as well
                                // as when it fails. The result is only logged, and the write is
                                // attempted either way.
                                boolean dirCreated = dir.mkdirs();
                                Log.d("MakeYourClock", "Dir " + dir.getAbsolutePath() + " created: " + dirCreated);

                                FileOutputStream fileOutputStream = null;
                                PrintWriter printWriter = null;
                                // The file name is the design name plus ".mycw", so design "Retro"
                                // becomes Retro.mycw; the name is used as given.
                                File file = new File(dir, designName + ".mycw");
                                Log.d("MakeYourClock", "Writing to file " + file.getAbsolutePath());
                                try {
                                    fileOutputStream = new FileOutputStream(file);
                                    Log.d("MakeYourClock", "FileOutputStream opened...");
                                    printWriter = new PrintWriter(fileOutputStream);
                                    Log.d("MakeYourClock", "PrintWriter opened...");
                                    // Indents with 4 spaces, then passes the text through
                                    // ShareActivity.escapeJSON before writing it as one line.
                                    printWriter.println(ShareActivity.escapeJSON(jsonObject.toString(4)));
                                    Log.d("MakeYourClock", "Content written...");
                                    // The content is flushed before the intent is built, so the
                                    // file holds the full content when it is shared. The streams
                                    // themselves are closed only in the finally block.
                                    printWriter.flush();
                                    Log.d("MakeYourClock", "Stream flushed...");
                                    Intent mSendIntent = new Intent(Intent.ACTION_SEND);
                                    mSendIntent.setType("text/plain");
                                    mSendIntent.putExtra(Intent.EXTRA_TEXT, "Phone: " + Build.MODEL + "/" + Build.VERSION.RELEASE + "/" + Build.DISPLAY + "/" + context.getResources().getDisplayMetrics().density);
                                    mSendIntent.putExtra(Intent.EXTRA_SUBJECT, "Make Your Clock Design: '"+designName+"'");
                                    mSendIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                                    context.startActivity(Intent.createChooser(mSendIntent, context.getResources().getString(R.string.send_design_by_email_action_chooser_title)));
                                } catch (Exception e) {
                                    Log.w("MakeYourClock", "Error writing file: ", e);
                                    ConfirmationUtils.showAlertDialog(
                                            context,
                                            R.string.send_design_by_email_action_error_saving_title,
                                            R.string.send_design_by_email_action_error_saving_body,
                                            e.toString()
                                    );
                                } finally {
                                    // The second close is guarded separately because
                                    // FileOutputStream.close declares IOException.
                                    if (printWriter != null) {
                                        printWriter.close();
                                    }
                                    if (fileOutputStream != null) {
                                        try {
                                            fileOutputStream.close();
                                        } catch (IOException e) {
                                            Log.w("MakeYourClock", "Error closing file ", e);
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                Log.w("MakeYourClock", "Unexpected JSON error ", e);
                            }
                        } else {
                            // no external storage to save to...
                            ConfirmationUtils.showAlertDialog(
                                    context,
                                    R.string.send_design_by_email_action_no_media_mounted_title,
                                    R.string.send_design_by_email_action_no_media_mounted_body
                            );

                        }


                    }
                }
        );


    }
}
