package com.velvavio.babylisten.testing;

import android.os.Looper;

import org.robolectric.Shadows;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.Callable;

import standin.server.Catalogue;
import standin.server.Req;
import standin.server.StandInServer;
import standin.server.Store;

/**
 * The stand-in back end (stubs/standin/server) for tests. {@link #start()} starts it once per
 * class loader (Robolectric sandbox) on 127.0.0.1 and sets the system property
 * {@code babylisten.server}, which ApiUrls.resolve (and the location SDK) read, so every request
 * the app sends goes to it. The stored state (users, likes, playlists, stories, requests) is
 * reachable for assertions through {@link #store()}.
 *
 * <pre>
 * StandIn.start();
 * ...start a screen, click...
 * StandIn.waitFor(new Callable&lt;Boolean&gt;() {
 *     public Boolean call() { return adapter.getCount() &gt; 0; }
 * });
 * assertEquals("1", StandIn.lastRequest("getAD").get("type"));
 * </pre>
 */
public final class StandIn {
    /** How long {@link #waitFor(Callable)} waits before it fails the test. */
    public static final long TIMEOUT_MS = 10000;

    private static StandInServer server;

    private StandIn() {
    }

    /**
     * Starts the server if this class loader has none yet and points the property at it (again
     * on every call, so each sandbox's tests talk to their own server).
     */
    public static synchronized StandInServer start() {
        if (server == null) {
            try {
                server = new StandInServer().start();
            } catch (IOException e) {
                throw new IllegalStateException("stand-in server did not start", e);
            }
        }
        server.install();
        return server;
    }

    public static StandInServer server() {
        return start();
    }

    /** Forgets all stored users, likes, requests... and reloads the catalogue. */
    public static void reset() {
        start().reset();
    }

    public static Store store() {
        return start().store();
    }

    public static Catalogue catalogue() {
        return start().catalogue();
    }

    /** "http://127.0.0.1:PORT" + path */
    public static String url(String path) {
        return start().baseUrl() + path;
    }

    /** The last request of an endpoint ("getAD", "user/login", "v2/scene/android"...), or null. */
    public static Req lastRequest(String api) {
        return store().lastRequest(api);
    }

    public static List<Req> requests(String api) {
        return store().requests(api);
    }

    /**
     * Idles the main looper (Volley and AsyncTask deliver there) and sleeps briefly until the
     * condition holds; fails the test after {@link #TIMEOUT_MS}. A condition that throws counts as
     * not yet true; its last exception is the failure's cause.
     */
    public static void waitFor(Callable<Boolean> condition) {
        waitFor(condition, TIMEOUT_MS);
    }

    public static void waitFor(Callable<Boolean> condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        Throwable last = null;
        while (true) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            try {
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
            } catch (Exception | AssertionError e) {
                last = e;
            }
            if (System.currentTimeMillis() > end) {
                AssertionError error = new AssertionError("condition not met within " + timeoutMs + " ms");
                if (last != null) {
                    error.initCause(last);
                }
                throw error;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new AssertionError("interrupted while waiting", e);
            }
        }
    }

    /** Waits until the server has received one more request of the endpoint than before; returns it. */
    public static Req waitForRequest(final String api, final int countBefore) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return requests(api).size() > countBefore;
            }
        });
        return lastRequest(api);
    }
}
