/*
 * Posts, replaces or clears the single weather-loading error notification, and describes for each
 * error kind the texts and up to four corrective actions an error screen can offer. notifyError
 * builds a notification whose tap opens WeatherLoadingErrorActivity, passing the error's constant
 * name and an optional message as extras. The callbacks are static fields of this class. Each one
 * either starts a settings screen or, after a confirmation, pushes the weather update interval out
 * and clears the notification.
 */
package net.garvotec.android.apps.makeyourclock.data.weather;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.provider.Settings;

import net.garvotec.android.makeyourclock.gallery.pro.R;

import net.garvotec.android.apps.makeyourclock.MakeYourClockApp;
import net.garvotec.android.apps.makeyourclock.activity.GlobalPreferencesActivity;
import net.garvotec.android.apps.makeyourclock.activity.WeatherLoadingErrorActivity;
import net.garvotec.android.apps.makeyourclock.utils.ConfigHelper;
import net.garvotec.android.apps.makeyourclock.utils.ConfirmationUtils;

/**
 * Helper class for the weather loading error notification/error message.
 */
public class WeatherErrorNotificationHelper {
	
	/**
	 * Used both to post and to cancel, so a new error replaces whatever error notification is
	 * showing and NO_ERROR removes it.
	 */
	private static final int WEATHER_ERROR_NOTIFICATION = 1;
	/** Channel of the notification, which Android 8 and later require. */
	private static final String NOTIFICATION_CHANNEL = "weather";

	/** All supported errors. */
	public static enum Errors {
		/**
		 * 0 and null fill slots that have no text or action. SECURITY_ERROR offers no buttons at
		 * all, and LOADING_FAILED leaves its third button slot empty.
		 */
		UNABLE_TO_DETECT_LOCATION(
			R.string.weather_loading_error_notification_text_unable_detect_location,
			R.string.weather_loading_error_notification_text_unable_detect_location_advice,
			R.string.weather_loading_error_notification_text_unable_detect_location_corrective_action,
			R.string.weather_loading_error_notification_text_unable_detect_location_action,
			R.string.weather_loading_error_notification_text_unable_detect_location_action2,
			R.string.weather_loading_error_notification_text_unable_detect_location_action3,
			R.string.weather_loading_error_notification_text_unable_detect_location_action4,
			LOCATION_SOURCES_CORRECTIVE_ACTION_CALLBACK,
			WIRELESS_SETTINGS_CORRECTIVE_ACTION_CALLBACK,
			GLOBAL_PREFERENCES_CORRECTIVE_ACTION_CALLBACK,
			DISABLE_WEATHER_LOADING_CORRECTIVE_ACTION
		),
		SECURITY_ERROR(
				R.string.weather_loading_error_notification_text_security_error,
				R.string.weather_loading_error_notification_text_security_error_advice,
				0, 0, 0, 0, 0,
				null,
				null,
				null,
				null
		),
		LOADING_FAILED(
				R.string.weather_loading_error_notification_text_loading_failed,
				R.string.weather_loading_error_notification_text_loading_failed_advice,
				R.string.weather_loading_error_notification_text_loading_failed_corrective_action,
				R.string.weather_loading_error_notification_text_loading_failed_action,
				R.string.weather_loading_error_notification_text_loading_failed_action2,
				0,
				R.string.weather_loading_error_notification_text_loading_failed_action4,
				WIRELESS_SETTINGS_CORRECTIVE_ACTION_CALLBACK,
				GLOBAL_PREFERENCES_CORRECTIVE_ACTION_CALLBACK,
				null,
				DISABLE_WEATHER_LOADING_CORRECTIVE_ACTION
		),
		/**
		 * Not a real error: notifyError treats it as the request to cancel the notification, so it
		 * carries no texts or actions.
		 */
		NO_ERROR(
				0, 0, 0, 0, 0, 0, 0, null, null, null, null
		);

		private final int errorTitleId;
		private final int errorAdviceId;
		private final int correctiveActionId;
		private final CorrectiveActionCallback correctiveActionCallback;

		//secondCorrectiveAction
		private final CorrectiveActionCallback secondCorrectiveActionCallback;
		private int secondCorrectionButtonTextId;

		//third
		private final CorrectiveActionCallback thirdCorrectiveActionCallback;
		private int thirdButtonTextId;

		//forth
		private final CorrectiveActionCallback forthCorrectiveActionCallback;
		private final int forthButtonTextId;

		private final int buttonTextId;

		/**
		 * Text IDs and callbacks arrive in separate groups but pair up by position: buttonTextId
		 * goes with cb, secondButtonTextId with cb2, thirdButtonTextId with cb3 and
		 * forthButtonTextId with cb4.
		 */
		private Errors(int errorTitleId, int errorAdviceId, int correctiveActionId,
				int buttonTextId,
				int secondButtonTextId, int thirdButtonTextId, int forthButtonTextId,
				CorrectiveActionCallback cb,
				CorrectiveActionCallback cb2,
				CorrectiveActionCallback cb3,
				CorrectiveActionCallback cb4
				) {
			this.errorTitleId = errorTitleId;
			this.errorAdviceId = errorAdviceId;
			this.correctiveActionId = correctiveActionId;
			this.buttonTextId = buttonTextId;
			this.forthButtonTextId = forthButtonTextId;
			this.correctiveActionCallback = cb;
			this.secondCorrectiveActionCallback = cb2;
			this.secondCorrectionButtonTextId = secondButtonTextId;
			this.thirdButtonTextId = thirdButtonTextId;
			this.thirdCorrectiveActionCallback = cb3;
			this.forthCorrectiveActionCallback = cb4;
		}

		/**
		 * Get ID the error's title.
		 * @return  ID the error's title.
		 */
		public int getErrorTitleId() {
			return errorTitleId;
		}
		
		public CorrectiveActionCallback getCorrectiveActionCallback() {
			return correctiveActionCallback;
		}

		public int getErrorAdviceId() {
			return errorAdviceId;
		}
		
		public int getButtonTextId() {
			return buttonTextId;
		}

		public CorrectiveActionCallback getSecondCorrectiveActionCallback() {
			return secondCorrectiveActionCallback;
		}

		public int getSecondCorrectionButtonTextId() {
			return secondCorrectionButtonTextId;
		}

		public int getThirdButtonTextId() {
			return thirdButtonTextId;
		}

		public CorrectiveActionCallback getThirdCorrectiveActionCallback() {
			return thirdCorrectiveActionCallback;
		}

		public int getCorrectiveActionId() {
			return correctiveActionId;
		}

		public CorrectiveActionCallback getForthCorrectiveActionCallback() {
			return forthCorrectiveActionCallback;
		}

		public int getForthButtonTextId() {
			return forthButtonTextId;
		}
	}
	
	/** Shows error notification. */
	public static void notifyError(Context context, Errors error, String errorMessage) {
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		// Every constant other than NO_ERROR reaches getString with its title ID. A title of 0
		// there would throw Resources.NotFoundException.
		if (error == Errors.NO_ERROR) {
			nm.cancel(WEATHER_ERROR_NOTIFICATION);
		} else {
			int icon = R.drawable.weather_loading_error;
			long when = System.currentTimeMillis();
			Resources resource = context.getResources();
			CharSequence contentTitle = resource.getString(R.string.weather_loading_error_notification_title);
			// The shared heading string becomes the notification title, and the error's own title
			// string becomes the body and the ticker.
			CharSequence contentText = resource.getString(error.getErrorTitleId());
			Intent notificationIntent = new Intent(context.getApplicationContext(), WeatherLoadingErrorActivity.class);
			// Errors does not override toString, so the extra holds the constant's name, e.g.
			// "LOADING_FAILED".
			notificationIntent.putExtra("errorType", error.toString());
			if (errorMessage != null) {
				notificationIntent.putExtra("errorMessage", errorMessage);
			}
			// Request code 0 is the same for every error, so FLAG_UPDATE_CURRENT makes the
			// existing pending intent carry the latest extras. FLAG_ONE_SHOT lets it fire only
			// once, and FLAG_IMMUTABLE declares its mutability, which newer platform versions
			// demand.
			final PendingIntent contentIntent = 
				PendingIntent.getActivity(
						context.getApplicationContext(), 0, notificationIntent,
						PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

			Notification.Builder builder;
			// From Android 8 a notification must name a channel. Creating the channel on every
			// call does not add a second channel with the same ID, and the channel's user-visible
			// name is the notification heading.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				nm.createNotificationChannel(new NotificationChannel(NOTIFICATION_CHANNEL, contentTitle, NotificationManager.IMPORTANCE_DEFAULT));
				builder = new Notification.Builder(context, NOTIFICATION_CHANNEL);
			} else {
				builder = new Notification.Builder(context);
			}
			Notification notification = builder.setSmallIcon(icon).setTicker(contentText).setWhen(when)
					.setContentTitle(contentTitle).setContentText(contentText).setContentIntent(contentIntent)
					.getNotification();
			
			nm.notify(WEATHER_ERROR_NOTIFICATION, notification);
		}
	}
	
	/**
	 * Opens the system wireless settings; both UNABLE_TO_DETECT_LOCATION and LOADING_FAILED offer
	 * it.
	 */
	public static final CorrectiveActionCallback WIRELESS_SETTINGS_CORRECTIVE_ACTION_CALLBACK = new CorrectiveActionCallback() {
		@Override
		public void executeCorrectiveAction(Activity activity) {
			activity.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
		}
	};

	/**
	 * Opens the app's global preferences screen; both error kinds that have actions list it.
	 */
	public static final CorrectiveActionCallback GLOBAL_PREFERENCES_CORRECTIVE_ACTION_CALLBACK = new CorrectiveActionCallback() {
		@Override
		public void executeCorrectiveAction(Activity activity) {
			activity.startActivity(new Intent(activity, GlobalPreferencesActivity.class));
		}
	};

	/**
	 * Opens the system location-source settings; only UNABLE_TO_DETECT_LOCATION offers it.
	 */
	public static final CorrectiveActionCallback LOCATION_SOURCES_CORRECTIVE_ACTION_CALLBACK = new CorrectiveActionCallback() {
		
		@Override
		public void executeCorrectiveAction(Activity activity) {
			activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
		}
	};


	/**
	 * Last action of both actionable errors. Nothing changes until the user accepts the warning
	 * dialog.
	 */
	private static final CorrectiveActionCallback DISABLE_WEATHER_LOADING_CORRECTIVE_ACTION = new CorrectiveActionCallback() {
		@Override
		public void executeCorrectiveAction(final Activity activity) {
			ConfirmationUtils.confirm(activity,
					R.string.disable_loading_warning_title,
					R.string.disable_loading_warning_body,
					new ConfirmationUtils.OnContinueListener() {
				@Override
				public void doWork() {
					// The same interval value goes to the stored configuration and then to the
					// running app before scheduleNextUpdate is called. Afterwards the notification
					// is cancelled through NO_ERROR and the calling activity is closed.
					ConfigHelper configHelper = new ConfigHelper(activity);
					configHelper.setWeatherUpdateInterval(9999999999L);
					MakeYourClockApp.setUpdateIntervalMinutes(9999999999L);
					MakeYourClockApp.scheduleNextUpdate();
					notifyError(activity, Errors.NO_ERROR, null);
					activity.finish();

				}
			});
		}
	};
}
