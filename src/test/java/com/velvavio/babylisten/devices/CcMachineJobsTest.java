/*
 * Walks a CC machine from discovery to an open data link. The A2DP profile proxy is bound first;
 * the scan screen then receives discovery broadcasts, and the first row of its dialog is clicked.
 * Bond and A2DP connection broadcasts then move the app to the connected screen. The shadow device
 * makes the insecure socket call return the same socket as the secure one, so the test can poll
 * that socket until the app's background client connects it.
 */
package com.velvavio.babylisten.devices;

import android.app.Application;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.velvavio.babylisten.R;
import com.velvavio.babylisten.app.MyApp;
import com.velvavio.babylisten.bluetooth.BluetoothController;
import com.velvavio.babylisten.ui.bluetooth.BLZConnActivity;
import com.velvavio.babylisten.ui.bluetooth.BLZScanActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.io.IOException;
import java.util.UUID;

import static com.velvavio.babylisten.testing.MachineTestSupport.ccBluetoothOff;
import static com.velvavio.babylisten.testing.MachineTestSupport.ccBluetoothOn;
import static com.velvavio.babylisten.testing.MachineTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Find and connect for a CC (jieli) machine: paired through the A2DP profile, the connected screen opens,
 * and the app's DeviceController opens the machine's data link.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CcMachineJobsTest.ShadowInsecureRfcommDevice.class)
public class CcMachineJobsTest {

    /** Robolectric's device shadow, also answering the insecure RFCOMM socket the jieli client opens. */
    @Implements(BluetoothDevice.class)
    public static class ShadowInsecureRfcommDevice extends ShadowBluetoothDevice {
        @Implementation
        protected BluetoothSocket createInsecureRfcommSocketToServiceRecord(UUID uuid) throws IOException {
            // Routing to the secure call hands the jieli client Robolectric's shadow socket, the
            // one the test fetches again later.
            return createRfcommSocketToServiceRecord(uuid);
        }
    }

    private static final String CC = "CC:CD:00:00:00:03";
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = ccBluetoothOn();
    }

    @After
    public void tearDown() throws Exception {
        ccBluetoothOff();
    }

    @Test
    public void ccMachinePairsAndOpensItsDataLink() throws Exception {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothA2dp a2dp = Shadow.newInstanceOf(BluetoothA2dp.class);
        // Registering the proxy on the adapter shadow makes connectService's profile request
        // receive this object, whose connected devices the test fills in later.
        shadowOf(adapter).setProfileProxy(BluetoothProfile.A2DP, a2dp);
        // the me tab binds the A2DP profile before it opens the scan
        BluetoothController controller = BluetoothController.getInstance();
        MyApp.getInstance().setBluetoothController(controller);
        controller.connectService(app);
        idle(1);

        ActivityController<BLZScanActivity> scan = Robolectric.buildActivity(BLZScanActivity.class).setup();
        BluetoothDevice cc = adapter.getRemoteDevice(CC);
        shadowOf(cc).setName("宝狄故事机CC");
        // Started, found, finished, in that order; only one device is found, so it is row 0 of the
        // dialog.
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_STARTED));
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, cc));
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        idle(1);
        // The found devices show in the latest alert dialog, not in the activity's own layout.
        ListView list = (ListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.lv_list);
        list.performItemClick(null, 0, 0);
        idle(1);

        // the system pairs the machine, then its audio connects
        shadowOf(cc).setBondState(BluetoothDevice.BOND_BONDED);
        // The shadow's bond state is set before the broadcast, so anything reading it while
        // handling the broadcast sees BOND_BONDED.
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED).putExtra(BluetoothDevice.EXTRA_DEVICE, cc));
        idle(1);
        // The device is added to the proxy's connected list as well as announced, so the profile
        // query and the broadcast agree.
        shadowOf(a2dp).addDevice(cc, BluetoothProfile.STATE_CONNECTED);
        app.sendBroadcast(new Intent(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED)
                .putExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_CONNECTED)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, cc));
        idle(1);
        // The scan screen must finish itself and hand over to the connected screen, which is built
        // from its recorded intent.
        assertTrue(scan.get().isFinishing());
        Intent next = shadowOf(scan.get()).getNextStartedActivity();
        assertEquals(BLZConnActivity.class.getName(), next.getComponent().getClassName());

        BLZConnActivity conn = Robolectric.buildActivity(BLZConnActivity.class, next).setup().get();
        assertEquals("宝狄故事机CC", ((TextView) conn.findViewById(R.id.tv_name)).getText().toString());
        assertEquals(2, controller.getConnectionType());

        // DeviceController opens the machine's data link on the jieli client's thread
        final BluetoothSocket link = cc.createRfcommSocketToServiceRecord(UUID.randomUUID());
        // A 10-second wall-clock deadline; each round idles the main looper and sleeps 20 ms so
        // the client's thread can run.
        long end = System.currentTimeMillis() + 10000;
        while (!link.isConnected() && System.currentTimeMillis() < end) {
            idle(1);
            Thread.sleep(20);
        }
        assertTrue(link.isConnected());
    }
}
