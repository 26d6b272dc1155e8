package net.garvotec.android.apps.makeyourclock.activity;

import android.app.Activity;

public class WebGalleryActivity extends Activity {
}
