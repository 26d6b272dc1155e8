/*
 * Runs a network job off the UI thread behind a please-wait progress dialog. onPreExecute shows
 * the dialog, and doInBackground calls the subclass's doWorkInBackground and keeps any Throwable
 * it throws. onPostExecute then dismisses the dialog and shows a network error alert if an error
 * was kept. detach and attach let the dialog be dropped and rebuilt, for example across an
 * activity restart, carrying the progress and message in a NetworkActivityProgressDTO.
 */
package net.garvotec.android.apps.makeyourclock.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import net.garvotec.android.makeyourclock.gallery.pro.R;

public abstract class NetworkActivityTask extends AsyncTask<Object, Object, Object> {
	private Throwable error = null;
	protected Activity context;
	private ProgressDialog dialog;
	private int progress;
	private CharSequence currentMessage;
	private boolean detached;

	public NetworkActivityTask(Activity activity) {
		context = activity;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		attach(null);
	}

	protected int getPleaseWaitTitle() {
		return (R.string.please_wait_title);
	}

	@Override
	protected Object doInBackground(Object... objects) {
		try {
			doWorkInBackground();
		} catch (Throwable e) {
			Log.e("MakeYourClock", "Error occurred while working with network.", e);
			error = e;
		}
		return null;
	}

	@Override
	protected void onPostExecute(Object o) {
		if (null != dialog) {
			Log.d("MakeYourClock", "Dismissing dialog...");
			dialog.dismiss();
			if (error != null) {
				// error occurred...
				Log.d("MakeYourClock", "Error occurred, showing alert dialog...");
				displayNetworkError(context);
			}
		}
		super.onPostExecute(o);
	}

	public static void displayNetworkError(Context context) {
		ConfirmationUtils.showAlertDialog(context, R.string.error_working_with_network_title, R.string.error_working_with_network_body);
	}

	@Override
	protected void onProgressUpdate(Object... values) {
		// publishProgress must pass the progress as an Integer at index 0 and the message at index
		// 1. While the task is detached, the values are kept but not pushed to the dialog.
		currentMessage = (CharSequence) values[1];
		progress = (Integer) values[0];

		if (!detached) {
			dialog.setProgress(progress);
			dialog.setMessage(currentMessage);
		}
	}

	public abstract void doWorkInBackground() throws Exception;

	public static class NetworkActivityProgressDTO {
		public NetworkActivityProgressDTO(int progress, CharSequence currentMessage) {
			super();
			this.progress = progress;
			this.currentMessage = currentMessage;
		}

		public int progress;
		public CharSequence currentMessage;

	}

	public Object detach() {
		this.detached = true;
		// Needs a prior attach, because it reads the dialog's current progress.
		return new NetworkActivityProgressDTO(this.dialog.getProgress(), currentMessage);
	}

	/**
	 * Shows a fresh dialog, restoring the saved progress and message when savedProgress is given.
	 */
	public void attach(NetworkActivityProgressDTO savedProgress) {
		// The dialog is shown on whatever activity the context field holds when this is called.
		dialog = ConfirmationUtils.showPleaseWaitDialog(context, getPleaseWaitTitle());
		if (null != savedProgress) {
			this.dialog.setProgress(savedProgress.progress);
			this.dialog.setMessage(savedProgress.currentMessage);
		}
		this.detached = false;
	}

}
