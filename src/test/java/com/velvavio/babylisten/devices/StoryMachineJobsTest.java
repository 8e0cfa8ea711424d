/*
 * Runs whole user journeys with a story machine: scanning, listing and connecting, permission
 * prompts, switching machines, the connected screen's folders, lights and disconnect, and folder
 * playback with play modes. Scan results are sent as adapter broadcasts by radio(), and a
 * connection goes through connect(), connectFromList() and shown(). Each of these waits on
 * background threads through waitUntil, or runs the main looper, before the test asserts anything.
 * The controllers and the Bluetooth manager keep static singletons, so setUp and tearDown clear
 * them by reflection and reset StandInMachine. That makes every test start with no device held,
 * nothing found and a new machine model.
 */
package com.velvavio.babylisten.devices;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.actions.ibluz.manager.StandInMachine;
import com.velvavio.babylisten.R;
import com.velvavio.babylisten.bluetooth.BluetoothController;
import com.velvavio.babylisten.bluetooth.BluetoothDeviceController;
import com.velvavio.babylisten.bluetooth.CardMusicController;
import com.velvavio.babylisten.constants.AppConstants;
import com.velvavio.babylisten.testing.MachineTestSupport;
import com.velvavio.babylisten.ui.bluetooth.BLZConnActivity;
import com.velvavio.babylisten.ui.bluetooth.BLZMusicActivity;
import com.velvavio.babylisten.ui.bluetooth.BLZScanActivity;
import com.velvavio.babylisten.ui.whine.WhineActivity;
import com.zenvaria.lib.bluetooth.managers.BluetoothDeviceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import static com.velvavio.babylisten.testing.FreshSingletons.clear;
import static com.velvavio.babylisten.testing.MachineTestSupport.bluetoothOn;
import static com.velvavio.babylisten.testing.MachineTestSupport.clearBluetoothController;
import static com.velvavio.babylisten.testing.MachineTestSupport.drawableOf;
import static com.velvavio.babylisten.testing.MachineTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Find, connect, browse and play a C9 story machine. Robolectric's Bluetooth shadows are
 * the radio (the test announces what a scan finds); the machine is the Actions SDK stand-in's
 * model (StandInMachine).
 */
@RunWith(RobolectricTestRunner.class)
public class StoryMachineJobsTest {

    /**
     * The C9 machine is the one most tests connect to. Its address also keys the StandInMachine
     * looked up later.
     */
    private static final String C9_LAMP = "C9:18:07:00:00:01";
    private static final String CC_MACHINE = "CC:CC:00:00:00:02";

    /**
     * This is the Application that bluetoothOn returns in setUp. radio() sends broadcasts through
     * it, and the tests read strings and started activities from it.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        // The controllers are process singletons; each test is a fresh process for them.
        app = bluetoothOn();
        // The singleton fields are cleared so the first getInstance in this test builds a new
        // controller instead of reusing one from the previous test.
        clear(BluetoothDeviceController.class, "instance", "deviceManager");
        clear(CardMusicController.class, "instance", "cardMusicManager");
        clear(BluetoothDeviceManager.class, "sIBluzDevice", "sBluzManager");
        // A new list replaces the static list of found devices, so devices announced in an earlier
        // test cannot appear in this test's scan dialog.
        ReflectionHelpers.setStaticField(BluetoothDeviceManager.class, "sBluetoothDevicesFound",
                new ArrayList<BluetoothDevice>());
        // Resetting StandInMachine discards machines and state left by earlier tests, such as a
        // light colour or a song position.
        StandInMachine.reset();
    }

    @After
    public void tearDown() throws Exception {
        // the machine stops reporting and the controllers are gone, as when the process ends
        if (BluetoothDeviceManager.getBluzManager() != null) {
            // The Bluz manager is released so its threads stop reporting before the singletons are
            // cleared. Without this, a later test could receive reports from this one.
            BluetoothDeviceManager.getBluzManager().release();
        }
        clearBluetoothController();
        clear(BluetoothDeviceController.class, "instance", "deviceManager");
        clear(CardMusicController.class, "instance", "cardMusicManager");
        clear(BluetoothDeviceManager.class, "sIBluzDevice", "sBluzManager");
    }

    @Test
    public void scanListsMachinesWithPicturesAndTapConnects() throws Exception {
        ActivityController<BLZScanActivity> scan = Robolectric.buildActivity(BLZScanActivity.class).setup();
        // Building the scan screen starts discovery by itself, before any scan result is
        // announced.
        assertTrue(BluetoothAdapter.getDefaultAdapter().isDiscovering());
        // Three devices are found, but the third one's name does not mark it as a machine, so only
        // the first two are listed.
        radio(device(C9_LAMP, "宝狄故事机"), device(CC_MACHINE, "宝狄故事机CC"), device("11:22:33:44:55:66", "耳机"));

        ListView list = (ListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.lv_list);
        assertEquals(2, list.getAdapter().getCount());
        // The two machines get different entries of alreadyScanIcons. The index is checked through
        // the resource id each drawable was created from.
        assertPicture(list, 0, AppConstants.ResourceLists.alreadyScanIcons[4]);
        assertPicture(list, 1, AppConstants.ResourceLists.alreadyScanIcons[1]);

        BLZConnActivity conn = connectFromList(scan, list, 0);
        // The connected screen shows the name that the scan reported for the tapped device.
        assertEquals("宝狄故事机", ((TextView) conn.findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void emptyScanShowsRetry() throws Exception {
        ActivityController<BLZScanActivity> scan = Robolectric.buildActivity(BLZScanActivity.class).setup();
        // This is a scan that starts and finishes without finding anything.
        radio();
        View fail = scan.get().findViewById(R.id.ll_fail);
        assertEquals(View.VISIBLE, fail.getVisibility());
        assertTrue(BluetoothAdapter.getDefaultAdapter().isDiscovering());
        // Discovery is cancelled first, so the isDiscovering check after the retry can only pass
        // if the retry started a new scan.
        BluetoothAdapter.getDefaultAdapter().cancelDiscovery();
        scan.get().findViewById(R.id.ib_retry).performClick();
        assertEquals(View.GONE, fail.getVisibility());
        assertTrue(BluetoothAdapter.getDefaultAdapter().isDiscovering());
    }

    @Test
    public void asksForBluetoothThenForLocation() throws Exception {
        // Bluetooth starts off and coarse location is denied, so both prompts are reached one
        // after the other.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        BLZScanActivity scan = Robolectric.buildActivity(BLZScanActivity.class).setup().get();
        org.robolectric.shadows.ShadowActivity.IntentForResult ask = shadowOf(scan).getNextStartedActivityForResult();
        // The first thing the screen does is ask, for a result, to have Bluetooth turned on. It
        // does not scan yet.
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, ask.intent.getAction());
        assertTrue(!BluetoothAdapter.getDefaultAdapter().isDiscovering());

        // Bluetooth is turned on; location is refused: no scan, the failure view and a tip
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // The request's own intent is returned with RESULT_OK, as if the user had accepted. The
        // adapter is enabled just before, so the screen sees Bluetooth on when it handles the
        // result.
        shadowOf(scan).receiveResult(ask.intent, android.app.Activity.RESULT_OK, null);
        idle(1);
        assertTrue(!BluetoothAdapter.getDefaultAdapter().isDiscovering());
        assertEquals(View.VISIBLE, scan.findViewById(R.id.ll_fail).getVisibility());
        assertEquals(app.getString(R.string.story_scan_location_refuse),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void pickingCcWhileC9IsHeldAsksFirst() throws Exception {
        // connect() leaves the C9 machine connected and held by the controllers before the second
        // scan starts.
        connect();
        ActivityController<BLZScanActivity> scan = Robolectric.buildActivity(BLZScanActivity.class).setup();
        radio(device(CC_MACHINE, "宝狄故事机CC"));
        // the scan's end reconnects the held C9 machine: its report comes in before the tap
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The reconnect runs on threads whose names start with "BluzConnect-". The
                // condition holds only when none of them is alive.
                for (Thread thread : Thread.getAllStackTraces().keySet()) {
                    if (thread.getName().startsWith("BluzConnect-")) return false;
                }
                return true;
            }
        });
        // The looper is idled after the reconnect threads finish, so the main-thread work they
        // posted runs before the dialog is read.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog devices = ShadowAlertDialog.getLatestAlertDialog();
        ListView list = (ListView) devices.findViewById(R.id.lv_list);
        // getNextStartedActivity removes the intent it returns. This empty loop drains everything
        // started so far, so the check at the end sees only what the tap starts.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // screens started before the tap
        }
        list.performItemClick(null, 0, 0);
        idle(1);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        // The tap must open a second dialog instead of connecting, so the latest dialog is no
        // longer the device list.
        assertTrue(ask != devices);
        assertEquals(app.getString(R.string.system_exit_reason), shadowOf(ask).getMessage().toString());
        // nothing is connected to the CC machine
        assertEquals(null, BluetoothController.getInstance().getDevice());
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void connectedMachineFoldersBatteryLightAndDisconnect() throws Exception {
        BLZConnActivity first = connect();
        assertShowsMachine(first);
        // back, then the screen again while the machine is still connected
        first.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        // shown() is used again because reopening the screen must load the folders without a new
        // scan or tap.
        final BLZConnActivity conn = shown(Robolectric.buildActivity(BLZConnActivity.class).setup().get());
        assertShowsMachine(conn);

        GridView lights = (GridView) conn.findViewById(R.id.gv_light);
        // The light grid has eight entries. Entry 1 sets the colour read back below.
        assertEquals(8, lights.getAdapter().getCount());
        lights.performItemClick(null, 1, 1);
        idle(1);
        // StandInMachine.get returns the model for that address, so its fields show what the app
        // sent to the machine.
        StandInMachine machine = StandInMachine.get(C9_LAMP);
        assertEquals(255, machine.lightRed);
        assertEquals(1, machine.lightGreen);
        assertEquals(1, machine.lightBlue);
        assertEquals(0, machine.lightEffect);
        // random colours: the machine's colour-change effect
        conn.findViewById(R.id.ib_light_random).performClick();
        idle(1);
        // Effect 0 came with a fixed colour. The random button switches the effect to 5.
        assertEquals(5, machine.lightEffect);

        conn.findViewById(R.id.ib_whine).performClick();
        assertEquals(WhineActivity.class.getName(),
                shadowOf(conn).getNextStartedActivity().getComponent().getClassName());

        conn.findViewById(R.id.ib_disconn).performClick();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Disconnecting finishes the screen through background work, so the test waits for
                // isFinishing instead of checking it at once.
                return conn.isFinishing();
            }
        });
    }

    @Test
    public void folderSongsPlayAndModeCycles() throws Exception {
        // the machine lists a folder the app hides ("录音") first; the first row is 故事
        StandInMachine machine = new StandInMachine(C9_LAMP);
        // Folder ids 20, 16 and 17 hold 3, 25 and 12 songs. The 25 songs of folder 16 give the
        // song count awaited below.
        machine.addFolder(20, "录音", 3);
        machine.addFolder(16, "故事", 25);
        machine.addFolder(17, "儿歌", 12);
        // The machine is registered before connect(), so the connection uses this model instead of
        // a default one.
        StandInMachine.put(machine);
        BLZConnActivity conn = connect();
        ListView folders = (ListView) conn.findViewById(R.id.lv_list);
        folders.performItemClick(null, 0, 0);
        idle(1);
        Intent next = shadowOf(conn).getNextStartedActivity();
        assertEquals(BLZMusicActivity.class.getName(), next.getComponent().getClassName());
        final BLZMusicActivity music = Robolectric.buildActivity(BLZMusicActivity.class, next).setup().get();
        final ListView songs = (ListView) music.findViewById(R.id.lv_list);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The song list fills in from the machine asynchronously. The condition waits for
                // all 25 entries of the folder.
                return songs.getAdapter().getCount() == 25;
            }
        });
        // The first row is the folder name, a space, the 1-based song number and ".mp3".
        assertEquals("故事 1.mp3", songs.getAdapter().getItem(0));

        songs.performItemClick(null, 2, 2);
        idle(1);
        // The list position is 0-based and the machine's song number is 1-based, so tapping
        // position 2 plays song 3.
        assertEquals(3, machine.currentSong);
        assertEquals(StandInMachine.STATE_PLAYING, machine.playState);
        assertEquals(R.mipmap.btn_content_pause, drawableOf(music, R.id.ib_play));

        music.findViewById(R.id.ib_play).performClick();
        idle(1);
        assertEquals(StandInMachine.STATE_PAUSED, machine.playState);
        assertEquals(R.mipmap.btn_content_play, drawableOf(music, R.id.ib_play));

        music.findViewById(R.id.ib_next).performClick();
        idle(1);
        // Next moves the machine from song 3 to song 4.
        assertEquals(4, machine.currentSong);

        // Three taps on the mode button go from single to shuffle to all. Each step is checked on
        // the machine, and the first one on the button's picture too.
        music.findViewById(R.id.ib_playmode).performClick();
        idle(1);
        assertEquals(StandInMachine.LOOP_SINGLE, machine.loopMode);
        assertEquals(R.mipmap.btn_content_singlecycle, drawableOf(music, R.id.ib_playmode));
        music.findViewById(R.id.ib_playmode).performClick();
        idle(1);
        assertEquals(StandInMachine.LOOP_SHUFFLE, machine.loopMode);
        music.findViewById(R.id.ib_playmode).performClick();
        idle(1);
        assertEquals(StandInMachine.LOOP_ALL, machine.loopMode);
    }

    @Test
    public void musicScreenWithoutAMachineCloses() throws Exception {
        // the system brings the music screen back in a new process: no controller is held
        Intent intent = new Intent(app, BLZMusicActivity.class).putExtra("name", "故事");
        ActivityController<BLZMusicActivity> music = Robolectric.buildActivity(BLZMusicActivity.class, intent).setup();
        // The screen finishes during setup because nothing is connected.
        assertTrue(music.get().isFinishing());
        // The screen is taken through pause, stop and destroy, so its teardown runs while no
        // machine is held.
        music.pause().stop().destroy();
    }

    // ---------------------------------------------------------------------------------------

    private BLZConnActivity connect() throws Exception {
        // Building the scan screen starts discovery, and the C9 machine is the only device found,
        // so it is row 0 of the dialog.
        ActivityController<BLZScanActivity> scan = Robolectric.buildActivity(BLZScanActivity.class).setup();
        radio(device(C9_LAMP, "宝狄故事机"));
        ListView list = (ListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.lv_list);
        return connectFromList(scan, list, 0);
    }

    /** Taps a listed machine; the SDK scans once more before it connects, then the connected screen opens. */
    private BLZConnActivity connectFromList(ActivityController<BLZScanActivity> scan, ListView list, int position)
            throws Exception {
        list.performItemClick(null, position, position);
        // The empty radio() call completes the extra scan that the SDK makes after the tap.
        radio();
        final BLZScanActivity activity = scan.get();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The scan screen finishes only after it has started the connected screen, so
                // waiting for isFinishing comes before reading that intent.
                return activity.isFinishing();
            }
        });
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(BLZConnActivity.class.getName(), next.getComponent().getClassName());
        // The connected screen is built from the intent the scan screen started, with the extras
        // it was given.
        return shown(Robolectric.buildActivity(BLZConnActivity.class, next).setup().get());
    }

    /** Waits for the connected screen's folders, then lets the machine report its state. */
    private BLZConnActivity shown(BLZConnActivity conn) throws Exception {
        final ListView folders = (ListView) conn.findViewById(R.id.lv_list);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // At least one folder row means the machine's folder list has reached the screen.
                return folders.getAdapter().getCount() > 0;
            }
        });
        // The extra idling gives the machine's state reports, such as battery, time to reach the
        // screen after the folders appear.
        idle(3);
        return conn;
    }

    private void assertShowsMachine(BLZConnActivity conn) {
        assertEquals("宝狄故事机", ((TextView) conn.findViewById(R.id.tv_name)).getText().toString());
        ListView folders = (ListView) conn.findViewById(R.id.lv_list);
        // "录音" is not one of the app's content names
        assertEquals(3, folders.getAdapter().getCount());
        assertEquals("故事", folders.getAdapter().getItem(0));
        assertEquals("伴睡", folders.getAdapter().getItem(2));
        // battery 80 -> level 40
        assertEquals(40, ((ImageView) conn.findViewById(R.id.iv_battery)).getDrawable().getLevel());
    }

    private BluetoothDevice device(String address, String name) {
        // getRemoteDevice returns a shadowed device, and setName on the shadow gives it the name
        // the scan screen filters and shows.
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(device).setName(name);
        return device;
    }

    /** One scan as the radio reports it: started, each device found, finished. */
    private void radio(BluetoothDevice... found) {
        // Found broadcasts come between started and finished, as a real scan delivers them.
        // Calling radio() with no devices makes an empty scan.
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_STARTED));
        for (BluetoothDevice device : found) {
            app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        }
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        // Idling the main looper makes the broadcasts reach their receivers before the caller
        // asserts anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void assertPicture(ListView list, int position, int resId) {
        // The row is built with a null convertView, so a new row is inflated for this position.
        View row = list.getAdapter().getView(position, null, list);
        ImageView avatar = (ImageView) row.findViewById(R.id.iv_avatar);
        // getCreatedFromResId names the resource the avatar's drawable was loaded from.
        assertEquals(resId, shadowOf(avatar.getDrawable()).getCreatedFromResId());
    }

    /** Lets the machine's threads and the main looper run until the condition holds (10 s). */
    private static void waitUntil(Callable<Boolean> condition) throws Exception {
        // The condition gets 10000 ms before MachineTestSupport.waitFor gives up.
        MachineTestSupport.waitFor(condition, 10000);
    }
}
