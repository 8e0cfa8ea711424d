package com.velvavio.babylisten.testing;

import com.android.volley.RequestQueue;
import com.example.lamemp3.Mp3Recorder;
import com.velvavio.babylisten.db.DatabaseHelper;
import com.velvavio.babylisten.utils.LikeManager;
import com.velvavio.babylisten.utils.image.RequestManager;

import org.robolectric.util.ReflectionHelpers;

/**
 * The app keeps its database helper, the like manager with that database's DAOs and its request
 * manager (Volley queue, image memory cache), and the recorder stand-in its last recording, in
 * static fields, which outlive a Robolectric test in the
 * same sandbox. {@link #reset()} drops them, as a new process would, so no rows, cached images,
 * recordings or late replies of one test reach the next.
 * Call it before and after each test.
 */
public final class FreshSingletons {

    private FreshSingletons() {
    }

    public static void reset() {
        DatabaseHelper helper = ReflectionHelpers.getStaticField(DatabaseHelper.class, "instance");
        if (helper != null) {
            helper.close();
            ReflectionHelpers.setStaticField(DatabaseHelper.class, "instance", null);
        }
        ReflectionHelpers.setStaticField(LikeManager.class, "instance", null);
        RequestQueue queue = ReflectionHelpers.getStaticField(RequestManager.class, "requestQueue");
        if (queue != null) {
            queue.cancelAll(new RequestQueue.RequestFilter() {
                @Override
                public boolean apply(com.android.volley.Request<?> request) {
                    return true;
                }
            });
            queue.stop();
        }
        ReflectionHelpers.setStaticField(RequestManager.class, "requestQueue", null);
        ReflectionHelpers.setStaticField(RequestManager.class, "instance", null);
        Mp3Recorder recorder = ReflectionHelpers.getStaticField(Mp3Recorder.class, "sInstance");
        if (recorder != null) {
            recorder.release();
            ReflectionHelpers.setStaticField(Mp3Recorder.class, "sInstance", null);
        }
    }

    /** Drops the named static fields of a class (singletons and what they hold), as a new process would. */
    public static void clear(Class<?> type, String... names) {
        for (String name : names) {
            ReflectionHelpers.setStaticField(type, name, null);
        }
    }
}
