package com.velvavio.babylisten.devices;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.rendazo.location.CycleLocationListener;
import com.rendazo.location.SWLocationClient;
import com.rendazo.location.entities.LocationData;
import com.rendazo.location.service.SWLocationService;
import com.velvavio.babylisten.cloud.RendazoLocationManager;
import com.velvavio.babylisten.testing.FreshApp;
import com.velvavio.babylisten.testing.StandIn;
import com.velvavio.babylisten.ui.bluetooth.BLZScanActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowScanResult;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import standin.server.Req;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * the location SDK, as MyApp starts it and every screen's onStart/onStop drive it.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationJobsTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        app = RuntimeEnvironment.getApplication();
        // The SDK client is a process singleton; each test starts from a fresh one as a new process would.
        resetSingletons();
        FreshApp.grantInstalledPermissions();
        // This device id returns as the o= field of the Authorization header checked below.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
        // the system binds the declared service
        SWLocationService service = Robolectric.buildService(SWLocationService.class).create().get();
        Intent intent = new Intent(app, SWLocationService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, SWLocationService.class), service.onBind(intent));
    }

    @After
    public void tearDown() throws Exception {
        // leave the SDK as a fresh process has it: not initialised
        resetSingletons();
    }

    private static void resetSingletons() throws Exception {
        // Looked up by the field name "instance"; if either field is renamed, getDeclaredField
        // throws NoSuchFieldException and every test fails in setUp.
        Field instance = SWLocationClient.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        Field manager = RendazoLocationManager.class.getDeclaredField("instance");
        manager.setAccessible(true);
        manager.set(null, null);
    }

    @Test
    public void screenStartRegistersCycleListenerAndSceneArrives() throws Exception {
        RendazoLocationManager.init(app);
        // These counts are passed to waitForRequest as starting points, so the waits below concern
        // requests made after the screen opens.
        final int before = StandIn.requests("v2/scene/android").size();
        final int switches = StandIn.requests("v2/scene/switch").size();
        // setup() runs the screen's onStart, which is what starts the SDK's switch and scene
        // requests here.
        ActivityController<BLZScanActivity> controller = Robolectric.buildActivity(BLZScanActivity.class).setup();
        Req switchReq = StandIn.waitForRequest("v2/scene/switch", switches);
        assertTrue(switchReq.bodyText().contains("com.velvavio.babylisten"));
        Req scene = StandIn.waitForRequest("v2/scene/android", before);
        assertTrue(scene.header("Authorization").contains("o=860000000000001;"));
        assertTrue(scene.header("Authorization").contains("a=babylisten-app;"));
        // the service stores the data time of the scene it handed to the cycle listener
        final SharedPreferences prefs = app.getSharedPreferences("rendazo_location.log", Context.MODE_PRIVATE);
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // dt keeps its default of 0 until the service has stored a data time.
                return prefs.getLong("dt", 0) != 0;
            }
        });
        assertTrue(SWLocationClient.getInstance().getCycleLocationListener() != null);
        // a scan with the kindergarten's access point: the SDK sends it without colons, the place is found
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(Collections.singletonList(
                ShadowScanResult.newInstance("tuzi", "02:00:00:00:00:00", "", -50, 2412)));
        app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)); // the first result asks a rescan
        app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        // A one-element array lets the anonymous listener hand its result to the waitFor
        // condition.
        final LocationData[] place = new LocationData[1];
        // The client exposes a single cycle listener, and the screen's onStop still clears it
        // below.
        SWLocationClient.getInstance().registerCycleLocationListener(new CycleLocationListener() {
            @Override
            public void onCycleLocationSuccess(LocationData data) {
                place[0] = data;
            }

            @Override
            public void onCycleError(int errorCode, String failReason) {
            }
        });
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return place[0] != null;
            }
        });
        assertEquals("兔子幼儿园", place[0].getName());

        // Pause and then stop, in lifecycle order; stopping must leave no cycle listener
        // registered.
        controller.pause().stop();
        assertNull(SWLocationClient.getInstance().getCycleLocationListener());
        controller.destroy();
    }

    @Test
    public void cycleReportsAFailedSceneRequestAndGoesOn() throws Exception {
        RendazoLocationManager.init(app);
        final List<Integer> errors = new ArrayList<Integer>();
        final LocationData[] place = new LocationData[1];
        CycleLocationListener listener = new CycleLocationListener() {
            @Override
            public void onCycleLocationSuccess(LocationData data) {
                place[0] = data;
            }

            @Override
            public void onCycleError(int errorCode, String failReason) {
                errors.add(errorCode);
            }
        };
        // Registered directly, without a screen; the first round must deliver a place before the
        // server is taken down.
        SWLocationClient.getInstance().registerCycleLocationListener(listener);
        Callable<Boolean> placeArrived = new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return place[0] != null;
            }
        };
        StandIn.waitFor(placeArrived);
        // the scene server is down for one round: the listener hears of it
        place[0] = null;
        StandIn.server().setAvailable(false);
        try {
            SWLocationClient.getInstance().registerCycleLocationListener(listener); // asks at once
            StandIn.waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    // Waits until the listener has received error code 300003 from the failed
                    // round.
                    return errors.contains(300003);
                }
            });
        } finally {
            StandIn.server().setAvailable(true);
        }
        // and the next round, after the switch's 300 s, brings the scene again
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(300));
        StandIn.waitFor(placeArrived);
    }
}
