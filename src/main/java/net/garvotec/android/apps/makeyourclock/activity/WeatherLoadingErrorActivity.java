package net.garvotec.android.apps.makeyourclock.activity;

import android.app.Activity;

public class WeatherLoadingErrorActivity extends Activity {
}
