package com.velvavio.babylisten.testing;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.os.Looper;
import android.widget.ImageView;

import com.velvavio.babylisten.bluetooth.BluetoothController;
import com.velvavio.babylisten.bluetooth.DeviceController;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Set-up and helpers of the story machine tests (devices/*MachineJobsTest): Bluetooth on with the
 * permissions granted as at install, the app's Bluetooth controller gone as in a new process,
 * the main looper's clock and the screens' button pictures.
 */
public final class MachineTestSupport {

    private MachineTestSupport() {
    }

    /** Grants the permissions as at install, turns the adapter on and drops BluetoothController; returns the app. */
    public static Application bluetoothOn() {
        Application app = RuntimeEnvironment.getApplication();
        FreshApp.grantInstalledPermissions();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        clearBluetoothController();
        return app;
    }

    /** For the CC (jieli) machine: Bluetooth on as above, and no DeviceController yet. */
    public static Application ccBluetoothOn() {
        Application app = bluetoothOn();
        FreshSingletons.clear(DeviceController.class, "sInstance");
        return app;
    }

    /** Closes the CC machine's data link and drops the controllers, as when the process ends. */
    public static void ccBluetoothOff() {
        DeviceController.getInstance().release();
        clearBluetoothController();
        FreshSingletons.clear(DeviceController.class, "sInstance");
    }

    /** BluetoothController is a process singleton, with the clients and the callback it holds. */
    public static void clearBluetoothController() {
        FreshSingletons.clear(BluetoothController.class, "sInstance", "juLiManager", "jieLiController", "mDiscoveryCallback");
    }

    /** Runs the main looper and its clock for the given seconds. */
    public static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(seconds, TimeUnit.SECONDS);
    }

    /** Runs the main looper (its clock too) until the condition holds; the machines answer on their own threads. */
    public static void waitFor(Callable<Boolean> condition, long timeoutMs) throws Exception {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!Boolean.TRUE.equals(condition.call())) {
            assertTrue("condition not met in time", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }

    /** The resource an ImageView of the activity shows. */
    public static int drawableOf(Activity activity, int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }
}
