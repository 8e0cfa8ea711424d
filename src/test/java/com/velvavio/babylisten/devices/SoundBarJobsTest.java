/*
 * Drives SoundBarService's bound interface through a volume query while the test thread plays the
 * device on the far end of a shadowed RFCOMM socket. The test saves the device address where the
 * service looks for it, marks the device bonded and holds the socket's connect open. It then calls
 * getVolume on a client thread and releases the connect only once that thread is waiting. After
 * that it reads the request frame from the socket's outgoing side and writes an acknowledgement
 * into its incoming side. The call and the socket exchange run on different threads, so the order
 * of these steps matters.
 */
package com.velvavio.babylisten.devices;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Bundle;

import com.csr.gaia.android.library.gaia.Gaia;
import com.velvavio.babylisten.testing.FreshApp;
import com.xiaomi.mitv.soundbar.SoundBarService;
import com.xiaomi.mitv.soundbar.api.ISoundBarManager2;
import com.xiaomi.mitv.soundbar.provider.SoundBarORM;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothSocket;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * SoundBarService answers a volume query through the GAIA link to a stand-in sound bar (the
 * test plays the sound bar on the other end of Robolectric's RFCOMM socket).
 */
@RunWith(RobolectricTestRunner.class)
public class SoundBarJobsTest {

    /**
     * The same address is saved in the app's settings and used to look up the BluetoothDevice, so
     * the service and the test reach the same shadowed device.
     */
    private static final String ADDRESS = "20:A0:31:00:00:01";

    @Test
    public void boundServiceReadsVolumeFromSoundBar() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FreshApp.grantInstalledPermissions();
        // a paired sound bar whose address the app saved earlier
        SoundBarORM.addSetting(app, SoundBarORM.addressName, ADDRESS);
        BluetoothDevice bar = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDRESS);
        // The device is marked bonded, so it counts as paired when the service looks it up.
        shadowOf(bar).setBondState(BluetoothDevice.BOND_BONDED);
        BluetoothSocket link = bar.createRfcommSocketToServiceRecord(UUID.randomUUID());
        ShadowBluetoothSocket shadowLink = shadowOf(link);
        // blockConnect makes connect() on this socket wait until unblockConnect, which lets the
        // test choose the moment the link comes up.
        shadowLink.blockConnect();

        // The service is created and bound in-process, and Stub.asInterface wraps the returned
        // binder, so getVolume calls straight into the service.
        SoundBarService service = Robolectric.buildService(SoundBarService.class).create().get();
        final ISoundBarManager2 manager = ISoundBarManager2.Stub.asInterface(
                service.onBind(new Intent(SoundBarService.ACTION_SOUNDBAR)));

        // A one-element array lets the anonymous ThreadFactory record the thread it creates. A
        // local variable captured by an inner class must be effectively final, so it cannot be
        // reassigned there.
        final Thread[] caller = new Thread[1];
        ExecutorService client = Executors.newSingleThreadExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                caller[0] = new Thread(r, "sound-bar-client");
                return caller[0];
            }
        });
        // getVolume runs on its own thread because it blocks until the device answers, and the
        // test thread has to act as that device in the meantime.
        Future<Bundle> answer = client.submit(new Callable<Bundle>() {
            @Override
            public Bundle call() throws Exception {
                return manager.getVolume();
            }
        });
        // the link comes up once the service waits for it
        long end = System.currentTimeMillis() + 10000;
        // The loop polls every 10 ms for at most 10 s until the client thread is in a timed wait.
        // If the deadline passes, the connect is released anyway and the timed get below decides
        // the outcome.
        while ((caller[0] == null || caller[0].getState() != Thread.State.TIMED_WAITING)
                && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        shadowLink.unblockConnect();

        // the sound bar receives "get volume" (vendor 0x000A, command 0x0806) ...
        InputStream fromApp = shadowLink.getOutputStreamSink();
        byte[] request = new byte[8];
        int read = 0;
        // read may return fewer bytes than asked for, so the loop keeps reading until all eight
        // request bytes have arrived.
        while (read < request.length) {
            read += fromApp.read(request, read, request.length - read);
        }
        // The request must equal Gaia.frame for this vendor and command with no payload, byte for
        // byte.
        assertArrayEquals(Gaia.frame(Gaia.VENDOR_CSR, 0x0806), request);
        // ... and acknowledges it with status 0 and volume 17
        OutputStream toApp = shadowLink.getInputStreamFeeder();
        // The reply is the same command with Gaia.ACK_MASK set, followed by two payload bytes: the
        // status and the volume.
        toApp.write(Gaia.frame(Gaia.VENDOR_CSR, 0x0806 | Gaia.ACK_MASK, (byte) 0, (byte) 17));
        toApp.flush();

        // The 20 s bound ends the test instead of hanging if the service never answers. The
        // bundle's "error" flag must be false and "result" must carry the volume byte.
        Bundle result = answer.get(20, TimeUnit.SECONDS);
        assertFalse(result.getBoolean("error"));
        assertEquals(17, result.getInt("result"));
        // shutdownNow stops the single client thread the executor created.
        client.shutdownNow();
    }
}
