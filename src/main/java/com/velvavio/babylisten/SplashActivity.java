/*
 * Opens the app. On the very first run it shows a three-page swipeable guide whose last page leads
 * to Main3Activity; on later runs it hides the guide and jumps there after two seconds. The
 * first-run flag lives in PlaybackConfig and is cleared as soon as the guide is shown. The delayed
 * jump is a Handler runnable: onStop cancels it, and onRestart posts it again while delayPending
 * is still set, so the wait starts over in full when the screen returns.
 */
package com.velvavio.babylisten;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.velvavio.babylisten.app.MyApp;
import com.velvavio.babylisten.ui.Main3Activity;
import com.velvavio.babylisten.utils.PlaybackConfig;
import com.umeng.analytics.MobclickAgent;

public class SplashActivity extends AppCompatActivity {

    private String TAG = getClass().getSimpleName();
    private int[] guideImages = new int[]{R.mipmap.first_qdy_01, R.mipmap.first_qdy_02, R.mipmap.first_qdy_03};
    private final Handler handler = new Handler();
    private boolean delayPending;
    private final Runnable jumpRunnable = new Runnable() {
        @Override
        public void run() {
            delayPending = false;
            jumpTo(Main3Activity.class, true);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If this activity is not the root of its task, this instance closes at once instead of
        // showing the splash on top of the task.
        if (!isTaskRoot()) {
            finish();
            return;
        }

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);

        PlaybackConfig settingSp = MyApp.getInstance().getPlaybackConfig();
        boolean isFirstRun = settingSp.isFirstRun();
        ViewPager guideViewPager = (ViewPager) findViewById(R.id.vp_guide);
        if (isFirstRun) {
            GuideAdapter adapter = new GuideAdapter(guideImages);
            guideViewPager.setAdapter(adapter);
            // The flag is cleared before the user finishes the guide, so leaving partway through
            // still skips the guide on the next launch.
            settingSp.setFirstRun(false);
        } else {
            guideViewPager.setVisibility(View.GONE);
            delayStartActivity();
        }
    }

    public void delayStartActivity() {
        // delayPending stays true until the runnable actually runs. Removing any pending callback
        // first keeps only one jump queued, and each call restarts the full 2000 ms wait.
        delayPending = true;
        handler.removeCallbacks(jumpRunnable);
        handler.postDelayed(jumpRunnable, 2000);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Only the callback is dropped here; delayPending stays set so that onRestart can schedule
        // the jump again.
        handler.removeCallbacks(jumpRunnable);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (delayPending) {
            delayStartActivity();
        }
    }

    public void jumpTo(Class<?> clazz, boolean finishActivity) {
        startActivity(new Intent(SplashActivity.this, clazz));
        if (finishActivity) {
            finish();
        }
        // A slide animation replaces the default transition for the activity just started.
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    class GuideAdapter extends PagerAdapter {

        private int[] images;

        public GuideAdapter(int[] images) {
            this.images = images;
        }

        @Override
        public int getCount() {
            return images.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(SplashActivity.this);
            imageView.setImageResource(images[position]);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            // Index 2 is the last of the three guide images, so only the last page responds to a
            // tap.
            if (position == 2) {
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        jumpTo(Main3Activity.class, true);
                    }
                });
            }
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Each page object is the ImageView itself, so destroyItem removes it directly and
            // isViewFromObject compares by identity.
            container.removeView(((View) object));
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports page start and resume to the analytics agent, paired with the end and pause
        // calls in onPause.
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }
}
