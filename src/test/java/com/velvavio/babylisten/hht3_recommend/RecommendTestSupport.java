package com.velvavio.babylisten.hht3_recommend;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.velvavio.babylisten.constants.ApiUrls;
import com.velvavio.babylisten.hht3_recommend.mpv_v.Recommend3Fragment;
import com.velvavio.babylisten.testing.StandIn;
import com.velvavio.babylisten.ui.Main3Activity;
import com.velvavio.babylisten.utils.JsonUtils;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Helpers for the recommend tests: what the stand-in answers for a request (to compare with what
 * a screen shows), the network state, started activities and list gestures.
 */
final class RecommendTestSupport {
    static final String API = "https://api.example/baby/api/t32/";

    private RecommendTestSupport() {
    }

    /** Before each test: the stand-in with nothing stored, the network on Wi-Fi, no activity started. */
    static void freshStart() {
        StandIn.start();
        StandIn.reset();
        network(true, true);
        clearStarted();
    }

    /** The recommend tab of the main screen. */
    static Recommend3Fragment recommendTab(Main3Activity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof Recommend3Fragment) {
                return (Recommend3Fragment) f;
            }
        }
        throw new AssertionError("no recommend tab");
    }

    /** The stand-in's reply to the app's URL (GET), parsed into the app's bean. */
    static <T> T get(String appUrl, Class<T> bean) {
        return JsonUtils.fromJson2(http(appUrl, null), bean);
    }

    /** The stand-in's reply to the app's URL (form POST of key, value, ...). */
    static <T> T post(String appUrl, Class<T> bean, String... keyValues) {
        Map<String, String> params = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            params.put(keyValues[i], keyValues[i + 1]);
        }
        return JsonUtils.fromJson2(http(appUrl, params), bean);
    }

    private static String http(String appUrl, Map<String, String> params) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(ApiUrls.resolve(appUrl)).openConnection();
            if (params != null) {
                StringBuilder body = new StringBuilder();
                for (Map.Entry<String, String> e : params.entrySet()) {
                    if (body.length() > 0) {
                        body.append('&');
                    }
                    body.append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
                }
                c.setRequestMethod("POST");
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = c.getOutputStream();
                out.write(body.toString().getBytes("UTF-8"));
                out.close();
            }
            InputStream in = c.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                bytes.write(buf, 0, n);
            }
            in.close();
            return bytes.toString("UTF-8");
        } catch (Exception e) {
            throw new AssertionError("stand-in request failed: " + appUrl, e);
        }
    }

    static void until(Callable<Boolean> condition) {
        StandIn.waitFor(condition);
    }

    /** Network on (Wi-Fi or mobile) or off (no active network). */
    static void network(boolean on, boolean wifi) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                wifi ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true,
                NetworkInfo.State.CONNECTED) : null;
        Shadows.shadowOf(cm).setActiveNetworkInfo(info);
    }

    /** Drops activities started so far. */
    static void clearStarted() {
        while (Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // drain
        }
    }

    /** Waits for the next started activity and checks its class. */
    static Intent started(final Class<? extends Activity> cls) {
        final Intent[] found = new Intent[1];
        until(() -> {
            found[0] = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return found[0] != null;
        });
        if (!cls.getName().equals(found[0].getComponent().getClassName())) {
            throw new AssertionError("started " + found[0].getComponent().getClassName() + ", expected " + cls.getName());
        }
        return found[0];
    }

    /** Taps the row of a list that shows data item {@code index} (rows below the list's headers). */
    static void tapRow(ListView list, int index) {
        int position = list.getHeaderViewsCount() + index;
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
    }

    /** A finger pulling the view down by {@code dy} pixels (dy < 0 pulls up). */
    static void pull(View view, float dy) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = dy > 0 ? 5 : view.getHeight() - 5;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 4; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x, y + dy * i / 4, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x, y + dy, 0));
        // let the release animation (if any) run to its end
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /**
     * Pulls a SwipeRefreshLayout down and, once it shows refreshing, tells its listener as the end of
     * its spinner animation would (Robolectric runs no view animation frames).
     */
    static void swipeRefresh(SwipeRefreshLayout swipe) {
        pull(swipe, 900);
        if (!swipe.isRefreshing()) {
            throw new AssertionError("the pull did not start a refresh");
        }
        try {
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Lays a view out at the given size, as the window would. */
    static void layout(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }
}
