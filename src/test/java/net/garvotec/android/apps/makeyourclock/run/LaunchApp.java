/*
 * Runs the app's launcher activity under Robolectric with native graphics. The app's web service
 * host is pointed at locally started replacement servers. The home screen is then drawn into a 480
 * by 800 bitmap, and its visible texts are printed by walking the view tree.
 */
package net.garvotec.android.apps.makeyourclock.run;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import net.garvotec.android.apps.makeyourclock.utils.ServiceHosts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import servers.GalleryServer;
import servers.Servers;

/**
 * Starts the app as the launcher does, with the replacement servers of stubs/ (the gallery filled
 * with its sample designs), and shows its home screen: saves a picture of it to
 * target/home-screen.png and prints the texts on it. Not a test of the suite; the README runs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

    @Test
    public void showHomeScreen() throws Exception {
        // the web services the app names are answered by the replacement servers of stubs/
        System.setProperty(GalleryServer.SAMPLES_PROPERTY, "true");
        // Port 0 lets the system pick a free port, and the port actually bound is read back. The
        // property is set before the activity starts so the app sends its requests to the local
        // servers.
        System.setProperty(ServiceHosts.PROPERTY, "http://localhost:" + Servers.start(0).getAddress().getPort());
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The first activity in this package that answers the launcher intent is the home screen,
        // resolved from the manifest rather than named in code.
        ResolveInfo home = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0).get(0);
        Class<? extends Activity> homeClass = Class.forName(home.activityInfo.name).asSubclass(Activity.class);
        // The launcher intent is made explicit for that activity. visible() attaches its window so
        // the views can be drawn.
        Activity activity = Robolectric.buildActivity(homeClass, launcher.setClassName(home.activityInfo.packageName, home.activityInfo.name))
                .setup().visible().get();

        View screen = activity.getWindow().getDecorView();
        // Exact measure specs force the decor view to 480 by 800 pixels before layout and drawing.
        screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 480, 800);
        Bitmap picture = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // The target directory must already exist. try-with-resources closes the file even if
        // compressing fails, and since PNG is lossless the quality of 100 has no effect.
        try (FileOutputStream out = new FileOutputStream("target/home-screen.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Started " + homeClass.getSimpleName() + "; picture in target/home-screen.png; texts:");
        printTexts(screen);
    }

    private static void printTexts(View view) {
        // Only the view's own visibility is checked, so text inside a hidden parent is still
        // printed. The walk is depth-first in child order.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
