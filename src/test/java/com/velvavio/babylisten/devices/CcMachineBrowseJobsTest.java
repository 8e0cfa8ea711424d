/*
 * Exercises the connected screen and the music screen for a CC machine against CcStoryMachine,
 * which is attached to both ends of a shadow RFCOMM socket. Each test starts with
 * openConnectedScreen: it pairs the device, attaches a fresh machine, hands the device to the
 * app's controller and waits until the folder list fills. The tests then click views and poll the
 * machine's public fields and the screens' adapters through waitFor, because replies come back on
 * other threads. setUp turns Bluetooth on through MachineTestSupport and sets the static play-mode
 * code, and tearDown turns Bluetooth off.
 */
package com.velvavio.babylisten.devices;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.velvavio.babylisten.R;
import com.velvavio.babylisten.app.MyApp;
import com.velvavio.babylisten.bluetooth.BluetoothController;
import com.velvavio.babylisten.bluetooth.DeviceController;
import com.velvavio.babylisten.testing.MachineTestSupport;
import com.velvavio.babylisten.ui.bluetooth.BLZConnActivity;
import com.velvavio.babylisten.ui.bluetooth.BLZMusicActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;

import standin.machine.CcStoryMachine;

import static com.velvavio.babylisten.testing.MachineTestSupport.ccBluetoothOff;
import static com.velvavio.babylisten.testing.MachineTestSupport.ccBluetoothOn;
import static com.velvavio.babylisten.testing.MachineTestSupport.drawableOf;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Connect, browse and play for a CC (jieli) machine: the stand-in machine answers jieli's frames on the far end of
 * the data link; the connected screen lists its folders and sets its light, the music screen lists
 * a folder's songs page by page, plays, steps and cycles the play mode.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CcMachineJobsTest.ShadowInsecureRfcommDevice.class)
public class CcMachineBrowseJobsTest {

    /** The insecure socket refuses to connect; the jieli client then falls back to RFCOMM channel 1. */
    @Implements(BluetoothDevice.class)
    public static class ShadowFallbackRfcommDevice extends CcMachineJobsTest.ShadowInsecureRfcommDevice {
        /**
         * An already closed socket is returned from the insecure call, so the client's connect on
         * it fails and its fallback path is taken.
         */
        @Implementation
        protected BluetoothSocket createInsecureRfcommSocketToServiceRecord(UUID uuid) throws IOException {
            BluetoothSocket refused = Shadow.newInstanceOf(BluetoothSocket.class);
            refused.close();
            return refused;
        }

        @Implementation
        protected BluetoothSocket createRfcommSocket(int channel) throws IOException {
            // Delegating with a null UUID ignores the channel number. The tests rely on the
            // inherited call returning the same shadow socket for any UUID, which is how the
            // machine attached in openConnectedScreen ends up on this fallback link too.
            return createRfcommSocketToServiceRecord(null);
        }
    }

    /**
     * The address passed to getRemoteDevice in openConnectedScreen.
     */
    private static final String CC = "CC:CD:00:00:00:05";
    private Application app;
    /**
     * Replaced on each openConnectedScreen call; the waitFor conditions read its fields from the
     * test thread while the app talks to it from another.
     */
    private CcStoryMachine machine;

    @Before
    public void setUp() throws Exception {
        app = ccBluetoothOn();
        // This static code is set before each test, so the play-mode cycling below starts from
        // codeF and steps through single, random, then list.
        DeviceController.ControlFlags.codeCurrent = BluetoothController.PlayModeCodes.codeF;
    }

    @After
    public void tearDown() throws Exception {
        ccBluetoothOff();
    }

    @Test
    public void connectedScreenListsFoldersAndSetsTheLight() throws Exception {
        BLZConnActivity conn = openConnectedScreen();
        ListView folders = (ListView) conn.findViewById(R.id.lv_list);
        // "录音" is not a content name
        assertEquals(Arrays.asList("故事", "儿歌", "伴睡", "英语"), items(folders));
        assertEquals(View.VISIBLE, conn.findViewById(R.id.ll_light).getVisibility());

        GridView lights = (GridView) conn.findViewById(R.id.gv_light);
        // Position 3 with id 3 picks the fourth cell; the wait then expects machine.light to be 3,
        // so cell positions map straight to the machine's light values.
        lights.performItemClick(null, 3, 3);
        // The command travels over the socket to the machine on another thread, so the assertion
        // polls for up to 15 s instead of checking once.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return machine.light == 3;
            }
        });
        // The random button must bring the machine to its LIGHT_RANDOM value, distinct from the
        // grid's numbered lights.
        conn.findViewById(R.id.ib_light_random).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return machine.light == CcStoryMachine.LIGHT_RANDOM;
            }
        });
    }

    @Test
    @Config(shadows = ShadowFallbackRfcommDevice.class)
    public void dataLinkOpenedThroughTheFallbackChannelListsFolders() throws Exception {
        // Yields the same four folders as the first test, but only through the
        // closed-insecure-socket fallback set by this test's shadow.
        BLZConnActivity conn = openConnectedScreen();
        assertEquals(Arrays.asList("故事", "儿歌", "伴睡", "英语"), items((ListView) conn.findViewById(R.id.lv_list)));
    }

    @Test
    public void folderSongsPlayStepAndModeCycles() throws Exception {
        BLZConnActivity conn = openConnectedScreen();
        ((ListView) conn.findViewById(R.id.lv_list)).performItemClick(null, 0, 0);
        // Opening a folder first switches the machine to mode 1; only after that is the started
        // intent checked for the music screen.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return machine.deviceMode == 1;
            }
        });
        Intent next = shadowOf(conn).getNextStartedActivity();
        assertEquals(BLZMusicActivity.class.getName(), next.getComponent().getClassName());
        // Built from the recorded intent, so the music screen receives whatever extras the
        // connected screen put in for the chosen folder.
        final BLZMusicActivity music = Robolectric.buildActivity(BLZMusicActivity.class, next).setup().get();
        final ListView songs = (ListView) music.findViewById(R.id.lv_list);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits for both the row count and the read count, since the list can fill before
                // the machine has logged its last read.
                return songs.getAdapter().getCount() == 25 && machine.reads.size() == 5;
            }
        });
        // the root, then three pages of ten and the end
        assertEquals(Arrays.asList(1, 1, 11, 21, 26), machine.reads);
        assertEquals("故事 1", songs.getAdapter().getItem(0));

        // Position 2 is the third row, so the names are 1-based while the positions are 0-based;
        // playing also flips the play button to its pause icon.
        songs.performItemClick(null, 2, 2);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "故事 3".equals(machine.playingName()) && isMarked(songs, 2)
                        && drawableOf(music, R.id.ib_play) == R.mipmap.btn_content_pause;
            }
        });
        // Next moves both the machine and the highlighted row forward by one, from position 2 to
        // 3.
        music.findViewById(R.id.ib_next).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "故事 4".equals(machine.playingName()) && isMarked(songs, 3);
            }
        });
        // Pressing play while a song plays pauses the machine and puts back the play icon.
        music.findViewById(R.id.ib_play).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return machine.playState == CcStoryMachine.STATE_PAUSED
                        && drawableOf(music, R.id.ib_play) == R.mipmap.btn_content_play;
            }
        });

        // Parallel arrays: each playmode click must move the machine to loops[i] and the button to
        // icons[i].
        int[] loops = {CcStoryMachine.LOOP_SINGLE, CcStoryMachine.LOOP_RANDOM, CcStoryMachine.LOOP_LIST};
        int[] icons = {R.mipmap.btn_content_singlecycle, R.mipmap.btn_content_randomplay, R.mipmap.btn_content_loopplay};
        for (int i = 0; i < loops.length; i++) {
            music.findViewById(R.id.ib_playmode).performClick();
            final int loop = loops[i];
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return machine.loopMode == loop;
                }
            });
            // Checked only after the machine reports the new loop, so the icon must already follow
            // it.
            assertEquals(icons[i], drawableOf(music, R.id.ib_playmode));
        }

        // back on the connected screen, another folder opens with its own songs
        music.finish();
        ((ListView) conn.findViewById(R.id.lv_list)).performItemClick(null, 1, 1);
        // The second folder opens its own music screen; waitFor then expects its 12 songs,
        // starting with "儿歌 1".
        final BLZMusicActivity songsOfSecond = Robolectric.buildActivity(BLZMusicActivity.class,
                shadowOf(conn).getNextStartedActivity()).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ListView list = (ListView) songsOfSecond.findViewById(R.id.lv_list);
                return list.getAdapter().getCount() == 12 && "儿歌 1".equals(list.getAdapter().getItem(0));
            }
        });

        // the first folder again: read already, it lists its songs again
        songsOfSecond.finish();
        ((ListView) conn.findViewById(R.id.lv_list)).performItemClick(null, 0, 0);
        // Reopening the first folder must show all 25 songs again, from its first one.
        final BLZMusicActivity songsAgain = Robolectric.buildActivity(BLZMusicActivity.class,
                shadowOf(conn).getNextStartedActivity()).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ListView list = (ListView) songsAgain.findViewById(R.id.lv_list);
                return list.getAdapter().getCount() == 25 && "故事 1".equals(list.getAdapter().getItem(0));
            }
        });
    }

    // ---------------------------------------------------------------------------------------

    /** The machine is paired and held by the controller; the connected screen opens its data link. */
    private BLZConnActivity openConnectedScreen() throws Exception {
        // The name and the bond state are set on the shadow before the controller or the screen
        // reads them.
        BluetoothDevice cc = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(CC);
        shadowOf(cc).setName("宝狄故事机CC");
        shadowOf(cc).setBondState(BluetoothDevice.BOND_BONDED);
        // The machine is attached to the socket's output sink, which holds what the app writes,
        // and to its input feeder, which holds what the app reads, before any screen opens.
        BluetoothSocket link = cc.createRfcommSocketToServiceRecord(UUID.randomUUID());
        machine = new CcStoryMachine();
        machine.attach(shadowOf(link).getOutputStreamSink(), shadowOf(link).getInputStreamFeeder(),
                link.getInputStream());

        // The singleton is set on MyApp and given the device, so BLZConnActivity finds both when
        // it is created.
        BluetoothController controller = BluetoothController.getInstance();
        MyApp.getInstance().setBluetoothController(controller);
        controller.setDevice(cc);
        final BLZConnActivity conn = Robolectric.buildActivity(BLZConnActivity.class).setup().get();
        assertEquals("宝狄故事机CC", ((TextView) conn.findViewById(R.id.tv_name)).getText().toString());
        // Returns only once the folder list has rows, so every test starts from a filled list.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return conn.<ListView>findViewById(R.id.lv_list).getAdapter().getCount() > 0;
            }
        });
        return conn;
    }

    private static List<Object> items(ListView list) {
        List<Object> items = new ArrayList<Object>();
        // Copies the adapter's items in order, so whole lists can be compared with assertEquals.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            items.add(list.getAdapter().getItem(i));
        }
        return items;
    }

    /** the playing song's row is drawn in the highlight colour */
    private static boolean isMarked(ListView list, int position) {
        // getView with no convertView inflates a new row, so its colour reflects the adapter's
        // current playing position rather than a row already on screen.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.tv_name)).getCurrentTextColor() == Color.parseColor("#2dc7ff");
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // A single 15-second limit is shared by every wait in this class.
        MachineTestSupport.waitFor(condition, 15000);
    }
}
