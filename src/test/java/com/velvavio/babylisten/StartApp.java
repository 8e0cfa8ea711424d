package com.velvavio.babylisten;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvavio.babylisten.testing.FreshApp;
import com.velvavio.babylisten.testing.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in Robolectric, its host (not part of the test run; see README):
 * the server stand-in and the permissions granted as at install, then the manifest's launcher
 * activity, whose splash runs into the main screen; prints the texts the main screen shows and
 * writes target/start-main3.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        StandIn.start();
        FreshApp.grantInstalledPermissions();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // buildActivity takes the class from the launch intent's component, so whatever the
        // manifest names as launcher is what runs.
        Activity splash = buildActivity(launch);
        System.out.println("started " + splash.getClass().getName());

        // The splash's course: the guide on a first run (tap its last image), else 2 s.
        ViewPager guide = (ViewPager) splash.findViewById(R.id.vp_guide);
        if (guide.getVisibility() == View.VISIBLE) {
            // Jumping to the last page without smooth scrolling, then idling for zero time, runs
            // the main-looper tasks already due, so that page is laid out before its children are
            // searched.
            guide.setCurrentItem(guide.getAdapter().getCount() - 1, false);
            idle(Duration.ZERO);
            // The pager's children are searched for a click listener rather than picked by adapter
            // position.
            for (int i = 0; i < guide.getChildCount(); i++) {
                if (guide.getChildAt(i).hasOnClickListeners()) {
                    guide.getChildAt(i).performClick();
                }
            }
        } else {
            // Advancing the main looper's clock by 2000 ms runs the splash's delayed step at once,
            // without real waiting.
            idle(Duration.ofMillis(2000));
        }
        // Robolectric records started activities instead of launching them, so the main screen has
        // to be built from this recorded intent.
        Intent next = shadowOf(splash).getNextStartedActivity();
        Activity main = buildActivity(next);
        System.out.println("splash finished: " + splash.isFinishing() + ", now " + main.getClass().getName());

        // Let the tabs' requests to the stand-in come back.
        for (int i = 0; i < 20; i++) {
            idle(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        View root = main.getWindow().getDecorView();
        printTexts(root);

        // The bitmap takes the decor view's laid-out size; at the configured w360dp-h640dp-xhdpi,
        // a full-screen decor would be 720 by 1280 pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target", "start-main3.png");
        png.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(png);
        // The quality argument has no effect on lossless PNG output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("screenshot: " + png.getAbsolutePath());
    }

    @SuppressWarnings("unchecked")
    private static Activity buildActivity(Intent intent) throws ClassNotFoundException {
        // If the intent has no component, getComponent() returns null and this line throws
        // NullPointerException.
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup() drives the activity through create, start and resume, so its views are laid out
        // and its onStart work has run.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static void idle(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    private static void printTexts(View view) {
        // Returning at a non-visible view skips its whole subtree, since the children of a hidden
        // group cannot show.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // The text must be non-empty and must have a non-empty on-screen rectangle, so views
        // clipped or scrolled off screen, such as other pager pages, are not printed.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0
                && view.getGlobalVisibleRect(new Rect())) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
