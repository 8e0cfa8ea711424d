/*
 * Queues outgoing commands for a remote Bluetooth device and sends them one at a time over a
 * connection, which it finds, bonds and opens as needed. processCommand records each request in
 * cmdList and TaskList. It then waits for a connection already in progress, posts NEXT_COMMAND
 * when connected, or starts connectGaia. The handler thread takes the head of TaskList and sends
 * it, and both a successful connection and each acknowledgement post NEXT_COMMAND again, so the
 * queue drains one command per acknowledgement. On disconnect or a forced rescan, every queued
 * command is reported to the state tracker with a null result and the queue is emptied.
 */
package com.xiaomi.mitv.soundbar;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.csr.gaia.android.library.gaia.GaiaCommand;
import com.xiaomi.mitv.idata.util.iDataCenterORM;
import com.xiaomi.mitv.soundbar.bluetooth.BTDeviceMonitor;
import com.xiaomi.mitv.soundbar.bluetooth.ClsUtils;
import com.xiaomi.mitv.soundbar.bluetooth.Util;
import com.xiaomi.mitv.soundbar.callback.CommandCallback;
import com.xiaomi.mitv.soundbar.callback.ConnectCallback;
import com.xiaomi.mitv.soundbar.callback.DeviceSearchCallback;
import com.xiaomi.mitv.soundbar.callback.LogCallback;
import com.xiaomi.mitv.soundbar.callback.SoundBarStateTracker2;
import com.xiaomi.mitv.soundbar.gaia.GaiaHelper;
import com.xiaomi.mitv.soundbar.provider.SoundBarORM;
import com.xiaomi.mitv.utils.Log;

import java.util.ArrayList;

public class GaiaControl extends GaiaHelper implements LogCallback {

    /**
     * Result codes passed to the state tracker's deviceFound: OK on a name match, BOUND_FAILED
     * when bonding ends in BOND_NONE or throws, NOT_FOUND when a search reports a null device or a
     * device whose name does not match.
     */
    public static final int SCAN_BT_OK = 0;
    public static final int SCAN_BT_BOUND_FAILED = 1;
    public static final int SCAN_BT_NOT_FOUND = 2;

    /**
     * Static, so every constructor call overwrites both values from settings (defaults 6 and 3),
     * and the last instance built decides them for all instances.
     */
    private static int TryConnectCount = 6;
    private static int CONNECTIVITY_TIMES = 3;

    private String TAG = "GaiaControl";
    private final SoundBarManager sm;
    private final Context mContext;
    private Object mLock = new Object();

    /**
     * Consecutive connect failures; reset to 0 on a successful connect and when it passes
     * TryConnectCount in reportConenctError.
     */
    private int errorConnectCount = 0;
    /**
     * Set only by the connection callbacks; the CLOSE_BT_CONNECTION branch reads it to decide
     * whether queued commands must be failed.
     */
    private boolean connected = false;

    //the subwoofer connation status, if the MiBar connected to the subwoofer
    private boolean subWooferConnected = false;

    private LogCallback logCB;

    /**
     * The last search result whose name matched one of the configured names.
     */
    BluetoothDevice remoteDevice;

    /**
     * Message codes handled by ControlHandler.dispatchMessage.
     */
    final int NEXT_COMMAND = 10;
    final int CLOSE_BT_CONNECTION = 1;

    /**
     * TaskList is the FIFO of pending commands, guarded by synchronizing on the list itself;
     * cmdList pairs each caller sequence number with its pid and command id, guarded by its own
     * monitor.
     */
    ArrayList<Command> TaskList = new ArrayList<Command>();
    ArrayList<CommandSeqMap> cmdList = new ArrayList<CommandSeqMap>();

    private SoundBarStateTracker2 stateTrack;


    /**
     * Bound to the looper of the thread passed in, so every queued command is sent from that
     * thread and not from the caller of processCommand.
     */
    private final Handler mTastHandler;


    /**
     * The original context is checked for LogCallback before being replaced by the application
     * context, so an activity can receive logs without being kept as a field.
     */
    GaiaControl(Context context, SoundBarManager sm, HandlerThread thread) {
        mContext = context.getApplicationContext();
        this.sm = sm;

        sm.setLogCallback(this);

        if (context instanceof LogCallback) {
            setLogCallback((LogCallback) context);
        }

        TryConnectCount = SoundBarORM.getIntValue(mContext, "connect_try_count", 6);

        CONNECTIVITY_TIMES = SoundBarORM.getIntValue(mContext, "loop_connectivity_times", 3);

        mTastHandler = new ControlHandler(thread);

        sm.setConnectCallback(new ConnectCallback() {
            @Override
            public void connected() {
                //连接成功
                synchronized (mLock) {
                    // connectedCount is static and shared by all instances, so it is guarded by
                    // mLock while the non-static fields below are written without it.
                    connectedCount++;
                }
                errorConnectCount = 0;

                connected = true;

                if (stateTrack != null) {
                    stateTrack.connected();
                }

                logClient("connected to soundbar, begin exec command after 2s delay");

                // Draining starts 2 s after the connect callback; commands queued meanwhile stay
                // in TaskList and go out in order once the first NEXT_COMMAND runs.
                mTastHandler.sendMessageDelayed(mTastHandler.obtainMessage(NEXT_COMMAND), 2000);
            }

            @Override
            public void disConnected() {
                //链接断开
                synchronized (mLock) {
                    connectedCount--;
                }

                connected = false;

                if (stateTrack != null) {
                    stateTrack.disConnected();
                }

                // Sent after connected has been set to false, so the extra is always false on this
                // path.
                Intent intent = new Intent("com.xiaomi.mitv.soundbar.ACTION_SOUNDBAR_SERVICE_CONNECTION_CHANGED");
                intent.putExtra("connected", connected);
                mContext.sendBroadcast(intent);

                logClient("disConnected to soundbar");

                // Queued commands are failed here rather than kept for the next connection.
                clearUnFinishedTask();
            }

            @Override
            public void connectException(Exception e) {
                //连接异常
                reportConenctError();

                logClient("fail to connect sound bar, errorConnectCount=" + errorConnectCount);
            }

            @Override
            public void onException(int ype, String message) {
                logClient("Error on connection(cxt), errorConnectCount=" + errorConnectCount);
            }
        });

        sm.setDeviceSearchCallback(new DeviceSearchCallback() {
            // Both names are read once when this callback is built; later changes to those
            // settings are not seen by it.
            final String soundbar_name = SoundBarORM.getSettingValue(mContext, SoundBarORM.Mibar_identify_name);
            final String soundbar_second_name = SoundBarORM.getSettingValue(mContext,
                    SoundBarORM.Mibar_identify_second_name);

            @Override
            public void newDeviceFound(BluetoothDevice device) {
                // 搜索到新设
                if (device == null) {
                    if (stateTrack != null) {
                        stateTrack.deviceFound(false, SCAN_BT_NOT_FOUND);
                    }

                    return;
                }

                // A device with no name, or a name equal to neither setting, is reported as
                // NOT_FOUND and the scan is left running; only a match stops it.
                if (device.getName() == null || !(device.getName().equals(soundbar_name) ||
                        device.getName().equals(soundbar_second_name))) {
                    log(String.format("GaiaControl.newDeviceFound, skip %s-%s for unmatched name, require(%s)!",
                            device.getName(), device.getAddress(), soundbar_name));

                    if (stateTrack != null) {
                        stateTrack.deviceFound(false, SCAN_BT_NOT_FOUND);
                    }

                    return;
                }

                logClient("Found matched Mibar=" + device);

                //找到MI SOUNDBAR
                sm.stopScanDevice();

                log(String.format("GaiaControl.newDeviceFound, got %s-%s with matched name!", device.getName(), device.getAddress()));

                if (stateTrack != null) {
                    stateTrack.deviceFound(true, SCAN_BT_OK);
                }

                remoteDevice = device;

                final String address = device.getAddress();

                // An already bonded device is saved as the preferred address, flagged "1" and
                // connected at once; otherwise bonding starts with no failure task, so a refused
                // bond is only reported to the tracker.
                if (device.getBondState() == BluetoothDevice.BOND_BONDED) {

                    //直接连接
                    SoundBarORM.addSetting(mContext, SoundBarORM.addressName, address);
                    SoundBarORM.addSetting(mContext, device.getAddress(), "1");
                    sm.connectDevice(address);

                } else {
                    bindBtDevice(device, null);
                }
            }

            @Override
            public void onException(String type, String message) {
                // 搜索异常
                log(message);
            }
        });

        sm.setCommandCallback(commandCallback);
    }


    /**
     * Each result is forwarded to the tracker; each acknowledgement posts NEXT_COMMAND, which is
     * what lets the next queued command go out.
     */
    CommandCallback commandCallback = new CommandCallback() {
        @Override
        public void onCommandResult(GaiaCommand command) {

            // A throwing tracker is caught and printed so the failure does not propagate back into
            // the manager's callback.
            try {

                if (stateTrack != null) {
                    stateTrack.onCommand(command.getCommand(), command);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onException(String method, String message) {
            logClient("method =" + method + " exec execption=" + message);
        }

        @Override
        public void acknowledgeCommand(int command) {
            logClient("Acknowledge command=" + hexi(command));

            mTastHandler.obtainMessage(NEXT_COMMAND).sendToTarget();
        }
    };


    public void setLogCallback(LogCallback logCB) {
        this.logCB = logCB;
    }

    public void setStateTracker(SoundBarStateTracker2 stateTrack) {
        this.stateTrack = stateTrack;
    }

    /**
     * Returns null when the lookup throws, for example for an address string the adapter rejects,
     * or when no default adapter exists and the call on null fails.
     */
    private BluetoothDevice getBtDeviceByAddress(String address) {
        try {
            BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

            BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);

            return device;

        } catch (Exception e) {
            e.printStackTrace();

            return null;
        }
    }

    /**
     * Starts bonding and pairing confirmation through ClsUtils, then registers two bond-state
     * handlers for this address: BOND_BONDED connects, BOND_NONE reports BOUND_FAILED and runs
     * failureTask. If any step throws, BOUND_FAILED is reported but failureTask is not run.
     */
    private void bindBtDevice(final BluetoothDevice device, final Runnable failureTask) {

        try {

            final String address = device.getAddress();

            //需要匹配
            log("createBond: addr=" + address + ", " + device);

            ClsUtils.createBond(device.getClass(), device);
            ClsUtils.setPairingConfirmation(device.getClass(), device, true);

            // BOND_BONDED
            BTDeviceMonitor.runOnBondEvent(mContext, BluetoothDevice.BOND_BONDED, address, new Runnable() {
                @Override
                public void run() {
                    log("found device,  bond and confirmed: " + device);

                    sm.connectDevice(address);
                }
            });

            // BOND_NONE
            BTDeviceMonitor.runOnBondEvent(mContext, BluetoothDevice.BOND_NONE, address, new Runnable() {
                @Override
                public void run() {
                    log("found device, but bond confirmed false");

                    if (stateTrack != null) {
                        stateTrack.deviceFound(false, SCAN_BT_BOUND_FAILED);
                    }

                    if (failureTask != null) {
                        failureTask.run();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();

            if (stateTrack != null) {
                stateTrack.deviceFound(false, SCAN_BT_BOUND_FAILED);
            }
        }
    }

    /**
     * With TryConnectCount 6, failures 1 to 6 only raise the count; the 7th resets it to 0 and,
     * unless the setting is false, triggers clearXiaomiMibarBond.
     */
    private void reportConenctError() {

        errorConnectCount++;
        if (errorConnectCount > TryConnectCount) { //大于当次数，需要重新查找
            errorConnectCount = 0;

            log("fail to connect sound bar, clear mac address");

            if (SoundBarORM.getBooleanValue(mContext,
                    "clear_mac_when_reach_max_fail_connections", true)) {
                //清除掉mac地址，重新查找
                clearXiaomiMibarBond(mContext);
            }

        }
    }

    /**
     * Does nothing without a saved address; otherwise sends a data event with that address, fails
     * all queued commands and starts a new scan. The saved address is not removed here.
     */
    public void clearXiaomiMibarBond(Context context) {
        String address = SoundBarORM.getSettingValue(mContext, SoundBarORM.addressName);

        if (sm != null && !TextUtils.isEmpty(address)) {

            iDataCenterORM.getInstance(mContext)
                    .sendDataBack("max_connection_fail_rescan", address);

            clearUnFinishedTask();

            sm.startScanDevice();

        }
    }

    public boolean isConnected() {
        // 2: connected
        return sm.getConnectStatus() == 2;
    }

    /**
     * Tries the saved address first: a bonded device connects directly, an unbonded one is bonded,
     * and a refused bond runs failure and then scanBtIfNecessary. With no address or no device, it
     * goes straight to scanBtIfNecessary. failure runs only on the refused-bond path.
     */
    public void connectGaia(final Runnable failure) {

        if (isConnected()) {
            return;
        }

        String address = SoundBarORM.getSettingValue(mContext, SoundBarORM.addressName);

        if (address != null && address.length() > 0) {
            //有蓝牙地址

            BluetoothDevice device = getBtDeviceByAddress(address);

            if (device != null) {
                if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
                    //可以直接连接
                    SoundBarORM.addSetting(mContext, address, "1");
                    sm.connectDevice(address);

                } else {

                    //需要匹配
                    bindBtDevice(device, new Runnable() {
                        @Override
                        public void run() {
                            if (failure != null) {
                                failure.run();
                            }

                            scanBtIfNecessary();
                        }
                    });
                }

            } else {

                scanBtIfNecessary();
            }

        } else { //如果是第一次运行，需要开始查找设备
            scanBtIfNecessary();
        }


    }

    /**
     * A device returned by Util.getPreferredDevice is connected directly and its address flagged
     * "1"; a scan starts only when none is returned.
     */
    private void scanBtIfNecessary() {
        // 如果在paired设备中找到MiSoundBar设备，直接使用该设备，不需要扫描
        BluetoothDevice device = Util.getPreferredDevice(mContext);
        if (device != null) {
            String address = device.getAddress();
            Log.logD(TAG, "use the connected bar: " + address);
            SoundBarORM.addSetting(mContext, address, "1");
            sm.connectDevice(address);

        } else {
            sm.startScanDevice();
        }
    }

    /**
     * The queue is cleared before disconnecting, so queued commands are reported failed even if
     * disconnectDevice throws; that exception is ignored.
     */
    public void disConnectGaia() {
        try {
            clearUnFinishedTask();

            sm.disconnectDevice();

        } catch (Exception e) {

        }
    }


    /**
     * 判断指令列表是否为空
     *
     * @return false 表示空，true表示非空，有数据
     */
    private boolean hasUnFinishedTask() {
        synchronized (TaskList) {
            return TaskList.size() > 0;
        }
    }

    /**
     * _id is the caller sequence number from nextCallerId. removed marks a cancelled entry, which
     * stays in the list until fectchTask reaches and drops it.
     */
    class Command {
        int _id;
        int pid;
        int command_id;
        byte[] payload;
        boolean removed;

        public Command(int pid, int command_id, byte[] payload, int _id) {
            this.pid = pid;
            this.command_id = command_id;
            this.payload = payload;
            this._id = _id;
        }

        /**
         * An empty payload makes the handler use the sendXMCommand overload without payload.
         */
        public Command(int pid, int command_id, int _id) {
            this.pid = pid;
            this.command_id = command_id;
            this.payload = new byte[0];
            this._id = _id;
        }

    }


    /**
     * One record per processCommand call, keyed by its caller sequence number.
     */
    class CommandSeqMap {
        int seqenceID;
        int pid;
        int commandId;

        public CommandSeqMap(int seqenceID, int pid, int commandId) {
            this.seqenceID = seqenceID;
            this.pid = pid;
            this.commandId = commandId;
        }
    }

    private void newTask(Command command) {
        synchronized (TaskList) {
            TaskList.add(command);
        }

        logClient(String.format("new task=0X%04X", command.command_id));
    }

    private void clearUnFinishedTask() {

        synchronized (TaskList) {

            for (Command command : TaskList) {
                logClient("unfinished task=" + command);

                try {

                    if (stateTrack != null) {
                        stateTrack.onCommand(command.command_id, null);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            TaskList.clear();
        }
    }

    /**
     * Pops the head and returns it, or returns null when the list is empty. Removed entries are
     * dropped and the next head is tried recursively, which holds the same reentrant lock;
     * recursion depth equals the number of consecutive removed entries.
     */
    private Command fectchTask() {

        synchronized (TaskList) {
            if (TaskList.size() > 0) {
                Command command = TaskList.get(0);

                if (!command.removed) {
                    TaskList.remove(0);

                    logClient("fetch task=" + command.command_id);

                    return command;

                } else {
                    TaskList.remove(0);

                    return fectchTask();//抓取下一条
                }
            }

            return null;
        }
    }

    static int _callid = 0;
    private static int connectedCount = 0;

    /**
     * Static and synchronized, so numbers are unique across instances; the first value returned is
     * 1.
     */
    private static synchronized int nextCallerId() {
        if (_callid > Integer.MAX_VALUE) {
            _callid = 0;
        }

        return ++_callid;
    }

    private void newCommand(int seqenceID, int pid, int commandId) {
        synchronized (cmdList) {
            CommandSeqMap seq2CIDMap = new CommandSeqMap(seqenceID, pid, commandId);

            cmdList.add(seq2CIDMap);
        }
    }

    /**
     * Queues a query with payload 1 when refresh is true and 0 otherwise, then returns the current
     * field value at once without waiting for the reply.
     */
    public boolean isConnectedToSubWoofer(int pid, boolean refresh) {
        processCommand(pid, 2057, (byte) (!refresh ? 0 : 1)); //返回是否连接了音效module

        return subWooferConnected;
    }

    /**
     * The command is queued before the status is checked, so it is sent later whether the device
     * is connected now, being connected by another session, or about to be connected by
     * connectGaia.
     */
    public synchronized void processCommand(final int pid, final int command_id, byte... payload) {

        final int callerSN = nextCallerId();

        newCommand(callerSN, pid, command_id);

        newTask(new Command(pid, command_id, payload, callerSN));

        int status = sm.getConnectStatus();

        // 1: another session is connecting, 2: connected
        if (status == 1) {
            Log.logD(TAG, "Another session require connection, push stack & return! cid=" + Integer.toHexString(command_id));

        } else if (status == 2) { // 如果已经连接成功，发送指令
            Log.logD(TAG, "connected already, execute task cid=" + Integer.toHexString(command_id));

            mTastHandler.obtainMessage(NEXT_COMMAND).sendToTarget();

        } else {

            // Runs only if bonding the saved device is refused; it cancels this caller's queued
            // entry and reports a null result for its command id.
            connectGaia(new Runnable() {
                @Override
                public void run() {

                    clearSNCommand(callerSN);

                    try {
                        if (stateTrack != null) {
                            stateTrack.onCommand(command_id, null);
                        }

                    } catch (Exception e) {

                    }
                }
            });
        }
    }

    /**
     * Marks only the first entry with this sequence number and stops there; each entry visited
     * before it is logged too.
     */
    private void clearSNCommand(int callerSN) {
        //loop check the task list.
        synchronized (TaskList) {
            for (Command command : TaskList) {
                logClient("remove unfinished task=" + command);

                if (command._id == callerSN) {
                    command.removed = true;

                    break; //one by one
                }
            }
        }
    }

    /**
     * Each message goes to the optional callback and also to the debug log.
     */
    @Override
    public void log(String info) {
        if (logCB != null) {
            logCB.log(info);
        }

        Log.logD(TAG, info);
    }

    @Override
    public void logClient(String info) {
        if (logCB != null) {
            logCB.logClient(info);
        }

        Log.logD(TAG, info);
    }

    /**
     * Commands are handled inside dispatchMessage before super.dispatchMessage, so a subclass's
     * handleMessage or a message callback would still run afterwards.
     */
    class ControlHandler extends Handler {
        public ControlHandler(HandlerThread thread) {
            super(thread.getLooper());
        }

        @Override
        public void dispatchMessage(Message msg) {
            int what = msg.what;

            switch (what) {
                case NEXT_COMMAND:
                    Command command = fectchTask();

                    if (command != null) {

                        // Both overloads receive the constant 10 as the first argument; only the
                        // presence of a payload chooses between them.
                        if (command.payload.length == 0) {
                            sm.sendXMCommand(10, command.command_id);
                        } else {
                            sm.sendXMCommand(10, command.command_id, command.payload);
                        }

                    } else {
                        logClient("no more command waiting");
                    }

                    break;

                case CLOSE_BT_CONNECTION:

                    // Disconnects only once the queue is empty; if the link is already down
                    // afterwards, any commands still queued are failed.
                    if (!hasUnFinishedTask()) {
                        //the last command executed.
                        disConnectGaia();
                    }

                    if (!connected) { //已经关掉了蓝牙连接，所有的指令设定为失败
                        clearUnFinishedTask();
                    }

                    break;
            }

            super.dispatchMessage(msg);
        }
    }

}
