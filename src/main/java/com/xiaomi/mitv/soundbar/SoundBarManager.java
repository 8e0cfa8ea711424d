/*
 * Manages one Bluetooth link to a sound bar that speaks GAIA frames. connectDevice opens an RFCOMM
 * socket on a worker thread, and that same thread then runs readLoop until the link ends. Each
 * packet read is handed to dispatch, which posts it to the handler thread given to the
 * constructor, so every command and DFU callback runs on that one thread. Writes go through the
 * synchronized write(), which shares the instance lock with the code that publishes or clears
 * mSocket and mOut. mConnectStatus goes from 0 to 1 when connectDevice starts, to 2 once the
 * socket connects, and back to 0 on failure or when the link closes. With mDfuReconnect set, a
 * closed link is opened again to the last address.
 */
package com.xiaomi.mitv.soundbar;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.HandlerThread;

import com.csr.gaia.android.library.gaia.Gaia;
import com.csr.gaia.android.library.gaia.GaiaCommand;
import com.xiaomi.mitv.soundbar.callback.CommandCallback;
import com.xiaomi.mitv.soundbar.callback.ConnectCallback;
import com.xiaomi.mitv.soundbar.callback.DFUUpdateCallback;
import com.xiaomi.mitv.soundbar.callback.DeviceSearchCallback;
import com.xiaomi.mitv.soundbar.callback.LogCallback;
import com.xiaomi.mitv.utils.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * The GAIA link to one sound bar: discovery, an RFCOMM socket on the GAIA UUID, sending commands
 * and handing the sound bar's packets to the callbacks. Connect status: 0 none, 1 connecting,
 * 2 connected.
 */
public class SoundBarManager {
    private static final String TAG = "SoundBarManager";
    /**
     * The service UUID passed to createRfcommSocketToServiceRecord when the socket is made.
     */
    private static final UUID GAIA_UUID = UUID.fromString("00001107-D102-11E1-9B23-00025B00A5A5");

    /** Sound bar to host: the sound bar asks for a DFU image (payload: its version report). */
    static final int COMMAND_DFU_REQUEST = 0x0633;
    /** Host to sound bar: begin a DFU (payload: size, CRC, 4 bytes each). */
    static final int COMMAND_DFU_BEGIN = 0x0630;
    /** Sound bar to host: an event; event 0x10 carries the DFU state and its detail. */
    static final int COMMAND_EVENT_NOTIFICATION = 0x4003;
    /**
     * Compared against the first payload byte of an event notification; the second byte is the
     * state.
     */
    static final int EVENT_DFU_STATE = 0x10;

    private final Context mContext;
    /**
     * Bound to the looper of the HandlerThread passed in; dispatch and sendRaw post their
     * callbacks here, so those callbacks never run at the same time.
     */
    private final Handler mHandler;
    private final BluetoothAdapter mAdapter;

    private LogCallback mLogCallback;
    private ConnectCallback mConnectCallback;
    private DeviceSearchCallback mDeviceSearchCallback;
    private CommandCallback mCommandCallback;
    private DFUUpdateCallback mDfuUpdateCallback;

    /**
     * volatile because the link thread writes it while other threads read it through
     * getConnectStatus and the guard in connectDevice.
     */
    private volatile int mConnectStatus = 0;
    /**
     * Set together with mOut under the instance lock once the socket connects, and cleared by
     * disconnectDevice or at the end of readLoop.
     */
    private BluetoothSocket mSocket;
    private OutputStream mOut;
    /**
     * Remembered by connectDevice so that readLoop can reconnect to the same device.
     */
    private String mAddress;
    private boolean mDfuEnabled;
    private boolean mDfuReconnect;
    /**
     * True while mScanReceiver is registered, so the receiver is registered once and unregistered
     * once.
     */
    private boolean mScanning;

    /**
     * The receiver passes each device found to the search callback unfiltered, and passes null
     * once when discovery finishes while a scan is still active.
     */
    private final BroadcastReceiver mScanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if (mDeviceSearchCallback != null && device != null) {
                    mDeviceSearchCallback.newDeviceFound(device);
                }
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(intent.getAction())) {
                // The search ended without a matching sound bar stopping it.
                boolean wasScanning = mScanning;
                stopScanDevice();
                if (wasScanning && mDeviceSearchCallback != null) {
                    mDeviceSearchCallback.newDeviceFound(null);
                }
            }
        }
    };

    public SoundBarManager(Context context, HandlerThread thread) {
        mContext = context.getApplicationContext();
        // getLooper() returns null for a thread that has not started, so the thread must already
        // be running.
        mHandler = new Handler(thread.getLooper());
        // Null on a device with no Bluetooth; startScanDevice and connectDevice both check for
        // this.
        mAdapter = BluetoothAdapter.getDefaultAdapter();
    }

    public void setLogCallback(LogCallback logCallback) {
        mLogCallback = logCallback;
    }

    public void setConnectCallback(ConnectCallback connectCallback) {
        mConnectCallback = connectCallback;
    }

    public void setDeviceSearchCallback(DeviceSearchCallback deviceSearchCallback) {
        mDeviceSearchCallback = deviceSearchCallback;
    }

    public void setCommandCallback(CommandCallback commandCallback) {
        mCommandCallback = commandCallback;
    }

    public void setDfuUpdateCallback(DFUUpdateCallback dfuUpdateCallback) {
        mDfuUpdateCallback = dfuUpdateCallback;
    }

    public void enableDFU(boolean enable) {
        mDfuEnabled = enable;
    }

    public boolean isEnabledDFU() {
        return mDfuEnabled;
    }

    /** After a drop during DFU the link is opened again to the same address. */
    public void setDfuReconnect(boolean reconnect) {
        mDfuReconnect = reconnect;
    }

    public int getConnectStatus() {
        return mConnectStatus;
    }

    public synchronized void startScanDevice() {
        // Without an adapter the search callback gets an exception report and nothing is
        // registered.
        if (mAdapter == null) {
            if (mDeviceSearchCallback != null) {
                mDeviceSearchCallback.onException("startScanDevice", "no bluetooth adapter");
            }
            return;
        }
        // A second call while scanning skips registering again but still restarts discovery below.
        if (!mScanning) {
            IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
            filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
            mContext.registerReceiver(mScanReceiver, filter);
            mScanning = true;
        }
        log("start scan sound bar");
        mAdapter.startDiscovery();
    }

    public synchronized void stopScanDevice() {
        // Clearing the flag before unregistering means a discovery-finished broadcast arriving now
        // no longer reports a null result.
        if (mScanning) {
            mScanning = false;
            try {
                mContext.unregisterReceiver(mScanReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (mAdapter != null) {
            mAdapter.cancelDiscovery();
        }
    }

    /** Opens the link on a worker thread; the connect callback reports the outcome. */
    public synchronized void connectDevice(final String address) {
        // Only works from status 0; a call while connecting or connected, or without an adapter,
        // returns without any callback.
        if (mConnectStatus != 0 || mAdapter == null) {
            return;
        }
        // Set before the thread starts, so a second call made at once is rejected by the guard
        // above.
        mConnectStatus = 1;
        mAddress = address;
        new Thread(new Runnable() {
            @Override
            public void run() {
                BluetoothSocket socket = null;
                try {
                    BluetoothDevice device = mAdapter.getRemoteDevice(address);
                    socket = device.createRfcommSocketToServiceRecord(GAIA_UUID);
                    // Discovery is cancelled first because Android advises that a running
                    // discovery slows an RFCOMM connect.
                    mAdapter.cancelDiscovery();
                    // Blocks the link thread until the socket connects or throws.
                    socket.connect();
                    // Publishing the socket, the stream and status 2 under the lock means write()
                    // sees either all of them or none.
                    synchronized (SoundBarManager.this) {
                        mSocket = socket;
                        mOut = socket.getOutputStream();
                        mConnectStatus = 2;
                    }
                } catch (Exception e) {
                    // On failure the status goes back to 0 so that connectDevice can be called
                    // again, and the half-open socket is closed.
                    mConnectStatus = 0;
                    closeQuietly(socket);
                    log("connect failed: " + e);
                    if (mConnectCallback != null) {
                        mConnectCallback.connectException(e);
                    }
                    return;
                }
                log("connected to " + address);
                if (mConnectCallback != null) {
                    mConnectCallback.connected();
                }
                // The link thread stays in readLoop for the life of the connection.
                readLoop(socket);
            }
        }, "SoundBarLink").start();
    }

    public void disconnectDevice() {
        BluetoothSocket socket;
        // Clearing mDfuReconnect under the lock stops readLoop from reconnecting after this
        // requested disconnect.
        synchronized (this) {
            socket = mSocket;
            mSocket = null;
            mOut = null;
            mDfuReconnect = false;
        }
        // The read loop ends on the closed socket and reports the disconnect.
        closeQuietly(socket);
    }

    public void sendXMCommand(int vendorId, int commandId) {
        // Sends the command with an empty payload.
        sendXMCommand(vendorId, commandId, new byte[0]);
    }

    public void sendXMCommand(int vendorId, int commandId, byte... payload) {
        // The id is shown as four hex digits, for example 0x633 is logged as 0x0633.
        log(String.format("send command 0x%04X", commandId));
        write(Gaia.frame(vendorId, commandId, payload));
    }

    public void sendCsrCommand(int commandId) {
        // Uses Gaia.VENDOR_CSR as the vendor id.
        sendXMCommand(Gaia.VENDOR_CSR, commandId);
    }

    /** DFU image data goes out as it is; each written chunk asks for the next. */
    public void sendRaw(byte[] data, int length) {
        // Only the first length bytes are sent; a length larger than data.length throws
        // IndexOutOfBoundsException from arraycopy.
        byte[] buf = new byte[length];
        System.arraycopy(data, 0, buf, 0, length);
        // anotherChunkDone is posted only after a successful write, so a failed write ends the
        // chunk-by-chunk sending.
        if (write(buf) && mDfuUpdateCallback != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mDfuUpdateCallback.anotherChunkDone();
                }
            });
        }
    }

    public void dfuBegin(int size, int crc) throws IOException {
        // Both values are written big-endian, high byte first; for example size 0x00012345 gives
        // 00 01 23 45.
        byte[] payload = new byte[]{
                (byte) (size >> 24), (byte) (size >> 16), (byte) (size >> 8), (byte) size,
                (byte) (crc >> 24), (byte) (crc >> 16), (byte) (crc >> 8), (byte) crc};
        // A failed write has already been reported to the command callback by write(); the
        // exception tells the DFU caller as well.
        if (!write(Gaia.frame(Gaia.VENDOR_CSR, COMMAND_DFU_BEGIN, payload))) {
            throw new IOException("sound bar not connected");
        }
    }

    /**
     * Holds the instance lock, so a frame is never interleaved with another and mOut can't be
     * cleared mid-write.
     */
    private synchronized boolean write(byte[] buf) {
        // mOut is null before a connection, after disconnectDevice and after the link drops.
        if (mOut == null) {
            if (mCommandCallback != null) {
                mCommandCallback.onException("write", "sound bar not connected");
            }
            return false;
        }
        try {
            mOut.write(buf);
            mOut.flush();
            return true;
        } catch (IOException e) {
            if (mCommandCallback != null) {
                mCommandCallback.onException("write", e.toString());
            }
            return false;
        }
    }

    /**
     * Runs on the link thread until Gaia.read returns null or throws, then cleans up and reports
     * the disconnect.
     */
    private void readLoop(BluetoothSocket socket) {
        try {
            InputStream in = socket.getInputStream();
            GaiaCommand command;
            while ((command = Gaia.read(in)) != null) {
                dispatch(command);
            }
        } catch (IOException e) {
            log("link closed: " + e);
        }
        synchronized (this) {
            // Only clears the fields if they still hold this socket, so a link that
            // disconnectDevice already cleared, or a newer one, is left as it is.
            if (mSocket == socket) {
                mSocket = null;
                mOut = null;
            }
        }
        closeQuietly(socket);
        // Reset before the callback and the reconnect check, because connectDevice only proceeds
        // from status 0.
        mConnectStatus = 0;
        if (mConnectCallback != null) {
            mConnectCallback.disConnected();
        }
        // mDfuReconnect is false after disconnectDevice, so only a drop the host did not ask for
        // leads to a reconnect.
        if (mDfuReconnect && mAddress != null) {
            connectDevice(mAddress);
        }
    }

    private void dispatch(final GaiaCommand command) {
        // Everything below runs on the handler thread, in the order the packets were read.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (command.isAcknowledgement()) {
                    // The reply to COMMAND_DFU_BEGIN is dropped here and never reaches the command
                    // callback.
                    if (command.getCommand() == COMMAND_DFU_BEGIN) {
                        return;
                    }
                    if (mCommandCallback != null) {
                        mCommandCallback.onCommandResult(command);
                        mCommandCallback.acknowledgeCommand(command.getCommand());
                    }
                    return;
                }
                // A packet the sound bar sends by itself is acknowledged with success.
                write(Gaia.frame(command.getVendorId(), command.getCommand() | Gaia.ACK_MASK, (byte) 0));
                byte[] payload = command.getPayload();
                // dfuClientRequest gets the payload first, then startDfu is called.
                if (command.getCommand() == COMMAND_DFU_REQUEST && mDfuUpdateCallback != null) {
                    mDfuUpdateCallback.dfuClientRequest(payload);
                    mDfuUpdateCallback.startDfu();
                } else if (command.getCommand() == COMMAND_EVENT_NOTIFICATION && payload.length >= 2
                        && payload[0] == EVENT_DFU_STATE && mDfuUpdateCallback != null) {
                    byte[] detail = new byte[payload.length - 2];
                    System.arraycopy(payload, 2, detail, 0, detail.length);
                    mDfuUpdateCallback.setDfuState(payload[1], detail);
                }
            }
        });
    }

    /**
     * Each message goes to the optional log callback and also to the class's own log under TAG.
     */
    private void log(String text) {
        if (mLogCallback != null) {
            mLogCallback.log(text);
        }
        Log.logD(TAG, text);
    }

    /**
     * A null socket is skipped and a close error is only printed, so callers can use this on any
     * path.
     */
    private static void closeQuietly(BluetoothSocket socket) {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
