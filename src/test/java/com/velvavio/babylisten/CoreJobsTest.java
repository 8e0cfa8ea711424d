/*
 * Robolectric tests that drive the splash screen, the main screen's tabs and back key, and the ad
 * dialog against the StandIn server, which logs each request by name. Each test builds activities
 * on the main looper and advances that looper by hand, so timing such as the splash delay is
 * tested by idling for set durations. The ad tests read and write the PlaybackConfig held by
 * MyApp, so later activity starts see what earlier ones saved.
 */
package com.velvavio.babylisten;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.velvavio.babylisten.app.MyApp;
import com.velvavio.babylisten.testing.FreshApp;
import com.velvavio.babylisten.testing.StandIn;
import com.velvavio.babylisten.ui.Main3Activity;
import com.velvavio.babylisten.utils.PlaybackConfig;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.Callable;

import standin.server.Req;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Splash, main screen, the main screen's ad.
 */
@RunWith(RobolectricTestRunner.class)
public class CoreJobsTest {

    /**
     * The first test asserts isFirstRun() before doing anything, so each test depends on the app
     * state this rule provides.
     */
    @Rule
    public final FreshApp freshApp = new FreshApp();

    private static PlaybackConfig config() {
        return MyApp.getInstance().getPlaybackConfig();
    }

    // first run shows the three guide images, the last one opens the main screen
    @Test
    public void firstRunShowsGuideAndLastImageOpensMain() {
        assertTrue(config().isFirstRun());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ViewPager guide = (ViewPager) splash.findViewById(R.id.vp_guide);
        assertEquals(View.VISIBLE, guide.getVisibility());
        assertEquals(3, guide.getAdapter().getCount());
        // Building the splash alone clears the flag, before the user reaches the last guide image.
        assertFalse("the guide shows once", config().isFirstRun());

        guide.setCurrentItem(2, false);
        // Idling lets the pager create the pages around item 2. ViewPager child order need not
        // follow page order, so the loop below takes the last child with a click listener instead
        // of trusting position.
        shadowOf(Looper.getMainLooper()).idle();
        View last = guide.getChildAt(guide.getChildCount() - 1);
        for (int i = 0; i < guide.getChildCount(); i++) {
            if (guide.getChildAt(i).hasOnClickListeners()) {
                last = guide.getChildAt(i);
            }
        }
        // performClick returns true only when a click listener ran, so a guide image without one
        // fails here.
        assertTrue(last.performClick());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(Main3Activity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    // later runs open the main screen after 2 s and close the splash
    @Test
    public void laterRunOpensMainAfterTwoSeconds() {
        config().setFirstRun(false);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(View.GONE, splash.findViewById(R.id.vp_guide).getVisibility());
        // Idling 1900 ms and then 200 ms more puts the two checks at 1.9 s and 2.1 s, either side
        // of the 2 s delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(Main3Activity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    // three tabs, tab and page in step both ways, back goes home
    @Test
    public void mainScreenTabsFollowPagesAndBackGoesHome() {
        ActivityController<Main3Activity> controller = Robolectric.buildActivity(Main3Activity.class).setup();
        Main3Activity main = controller.get();
        RadioGroup tabs = (RadioGroup) main.findViewById(R.id.rg_tab);
        final ViewPager pager = (ViewPager) main.findViewById(R.id.main_viewpager);
        assertEquals(3, tabs.getChildCount());
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("推荐", ((RadioButton) main.findViewById(R.id.rb_recommend)).getText().toString());
        assertEquals("早教", ((RadioButton) main.findViewById(R.id.rb_education)).getText().toString());
        assertEquals("我的", ((RadioButton) main.findViewById(R.id.rb_personal_center)).getText().toString());

        main.findViewById(R.id.rb_education).performClick();
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(2, false);
        assertEquals(R.id.rb_personal_center, tabs.getCheckedRadioButtonId());
        pager.setCurrentItem(0, false);
        assertEquals(R.id.rb_recommend, tabs.getCheckedRadioButtonId());

        // The key is consumed (true) and a HOME intent starts while the activity stays alive, so
        // back sends the app to the background instead of closing it.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        Intent home = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertFalse(main.isFinishing());
    }

    // the ad pops, "read" saves the read time and opens the link, the next getAD sends it
    @Test
    public void adDialogSavesReadTimeAndOpensLink() {
        final Main3Activity main = Robolectric.buildActivity(Main3Activity.class).setup().get();
        // The ad request completes outside the test's direct control, so the test polls until the
        // dialog is on screen.
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        Req first = StandIn.lastRequest("getAD");
        // Nothing has been read yet, so the first request carries an empty readtime.
        assertEquals("", first.get("readtime"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_banner_read).performClick();
        String readTime = config().getReadTime();
        // Only the length is checked; the value is kept to compare with the next request.
        assertEquals(14, readTime.length());
        assertNotNull("the banner's link opens", shadowOf(main).getNextStartedActivity());
        assertFalse(dialog.isShowing());
        // Idling runs the dismiss handling, which is what stores the close time.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("dismissing saves the dismiss time", 14, config().getCloseTime().length());

        // the next start asks with the saved times and the ad does not pop again
        ShadowDialog.reset();
        Robolectric.buildActivity(Main3Activity.class).setup();
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Two getAD requests in the log mean the second start has asked too.
                return StandIn.requests("getAD").size() == 2;
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(readTime, StandIn.lastRequest("getAD").get("readtime"));
        assertNull(ShadowDialog.getLatestDialog());
    }

    // a reply whose ret fails runs the update check
    @Test
    public void failedAdReplyRunsUpdateCheck() {
        StandIn.catalogue().ads.clear();
        Robolectric.buildActivity(Main3Activity.class).setup();
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return StandIn.lastRequest("checkNewVersion") != null;
            }
        });
        // The version string is fixed in the test, so it must change whenever the version the app
        // sends changes.
        assertEquals("3.3.1", StandIn.lastRequest("checkNewVersion").get("version"));
    }
}
