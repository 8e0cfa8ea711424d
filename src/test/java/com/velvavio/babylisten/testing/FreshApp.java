package com.velvavio.babylisten.testing;

import android.app.Application;
import android.content.pm.PackageManager;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * Rule for tests against the stand-in: before each test the stand-in runs with nothing stored,
 * the app's singletons are fresh ({@link FreshSingletons}) and the permissions are granted as at
 * install ({@link #grantInstalledPermissions()}); after it the singletons are dropped again.
 *
 * <pre>
 * &#64;Rule
 * public final FreshApp freshApp = new FreshApp();
 * </pre>
 */
public final class FreshApp extends ExternalResource {

    @Override
    protected void before() {
        StandIn.start();
        StandIn.reset();
        FreshSingletons.reset();
        grantInstalledPermissions();
    }

    @Override
    protected void after() {
        FreshSingletons.reset();
    }

    /**
     * The host's part of an install: a device grants an app that targets SDK 22 the permissions its
     * manifest declares; Robolectric grants none by itself.
     */
    public static void grantInstalledPermissions() {
        Application app = RuntimeEnvironment.getApplication();
        try {
            shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                    PackageManager.GET_PERMISSIONS).requestedPermissions);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
