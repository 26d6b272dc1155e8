package net.garvotec.android.commons.utils;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import net.garvotec.android.commons.R;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Utilities for checking for messages from the developer.
 */
public class MessagingServiceUtils {

    /**
     * Checks for a message from the developer for the current application specified by productId.
     *
     * @param context   a handle to your acitvity
     * @param productId product Id (App's package name)
     */
    public static void checkForMessage(Context context, String productId) {
        // Overload that supplies a fixed table name.
        checkForMessage(context, "YOUR_FUSION_TABLE_ID", productId);
    }

    /**
     * Checks for a message from the developer for the current application specified by product Id.
     *
     * @param context       a handle to your activity
     * @param productId     product Id (App's package name)
     * @param baseTableName base table name (using Google Fusion Tables)
     */
    public static void checkForMessage(final Context context, final String baseTableName, final String productId) {
        // The request runs off the main thread. Its result is handed over through the message
        // field, which onPostExecute reads on the UI thread.
        new AsyncTask() {
            public String message;

            @Override
            protected Object doInBackground(Object[] objects) {
                // Table name and product id are inserted as given between single quotes in the
                // query. No message number is kept, so every message counts.
                final String urlString = "https://www.google.com/fusiontables/api/query?sql=SELECT+SeqNum," +
                        "MessageTitle,Message+FROM+'" + baseTableName + "'+WHERE+productId='" + productId
                        + "'+AND+SeqNum+>+0";
                HttpClient httpClient = new DefaultHttpClient();
                HttpGet httpGet = new HttpGet(urlString);
                try {
                    HttpResponse response = httpClient.execute(httpGet);
                    InputStream inputStream = null;
                    // If reading the body fails, the message stays null, so onPostExecute does
                    // nothing.
                    String result = null;
                    try {
                        inputStream = response.getEntity().getContent();
                        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                        StringBuilder sb = new StringBuilder();                   String line = null;
                        while ((line = bufferedReader.readLine()) != null) {
                            sb.append(line + "\n");
                        }
                        inputStream.close();
                        result = sb.toString();
                    } catch (Exception e) {
                        Log.w("n.h.a.c.AndroidCommons", "Error reading message " + e, e);
                    } finally {
                        if (inputStream != null) inputStream.close();
                    }
                    message = result;
                } catch (Exception ex) {
                    Log.w("n.h.a.c.AndroidCommons", "Error loading message " + ex, ex);
                    // Null after a failed request makes onPostExecute do nothing.
                    message = null;
                } finally {
                    httpClient.getConnectionManager().shutdown();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Object aVoid) {
                super.onPostExecute(aVoid);
                if (message != null) {
                    int icon = R.drawable.new_message_status_bar_icon;
                    CharSequence tickerText = "Hello";
                    long when = System.currentTimeMillis();

                    Context appContext = context.getApplicationContext();
                    CharSequence contentTitle = "My notification";
                    CharSequence contentText = "Hello World!";
                    Intent notificationIntent = new Intent();
                    PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);

                    Notification notification = new Notification(icon, tickerText, when);

                    notification.setLatestEventInfo(appContext, contentTitle, contentText, contentIntent);
                }
            }
        }.execute();
    }
}
