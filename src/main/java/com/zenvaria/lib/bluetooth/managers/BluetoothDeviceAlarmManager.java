/*
 * Wraps the ibluz IAlarmManager that is handed in through the package-private setIAlarmManager. It
 * converts the manager's alarm, folder and ring lists and single alarms to and from this library's
 * entity classes. All state is static: the wrapped manager, a single UI listener, and the last
 * ring state reported to onStateChanged, which is kept for getCurrentRingState. Each method that
 * needs the manager does nothing, or returns null, until setIAlarmManager has been called.
 * getCurrentRingPreview is the exception: it sends a raw command frame through
 * BluetoothDeviceCommandManager instead.
 */
package com.zenvaria.lib.bluetooth.managers;

import com.actions.ibluz.manager.BluzManagerData;
import com.actions.ibluz.manager.IAlarmManager;
import com.zenvaria.lib.bluetooth.commands.BluetoothDeviceCommandManager;
import com.zenvaria.lib.bluetooth.entities.BluetoothDeviceAlarmEntity;
import com.zenvaria.lib.bluetooth.entities.BluetoothDeviceAlarmFolderEntity;
import com.zenvaria.lib.bluetooth.entities.BluetoothDeviceAlarmRingEntity;

import java.util.List;

public final class BluetoothDeviceAlarmManager implements
        BluzManagerData.OnAlarmUIChangedListener {
    private static BluetoothDeviceAlarmManager sBluetoothDeviceAlarmManager;
    private static IAlarmManager sIAlarmManager;//闹钟管理对象
    private static OnBluetoothDeviceAlarmUIChangedListener sOnBluetoothDeviceAlarmUIChangedListener;
    /**
     * Holds the last state from onStateChanged, and is reset to 0 whenever a new manager is
     * installed. Compare it with State.RINGING.
     */
    private static int sCurrentRingState;//当前铃声状态

    static {
        sBluetoothDeviceAlarmManager = new BluetoothDeviceAlarmManager();
    }

    static BluetoothDeviceAlarmManager getInstance() {
        if (sBluetoothDeviceAlarmManager == null) {
            sBluetoothDeviceAlarmManager = new BluetoothDeviceAlarmManager();
        }

        return sBluetoothDeviceAlarmManager;
    }

    /**
     * The state is reset first, so a value left over from a previous manager is not reported for
     * the new one. Registering this object as the manager's UI listener is what makes
     * onStateChanged fire. A null argument throws NullPointerException after the field has already
     * been set to null.
     */
    void setIAlarmManager(IAlarmManager ialarmManager) {
        resetValues();

        sIAlarmManager = ialarmManager;
        sIAlarmManager.setOnAlarmUIChangedListener(this);
    }

    public void setOnBluetoothDeviceAlarmUIChangedListener(OnBluetoothDeviceAlarmUIChangedListener listener) {
        sOnBluetoothDeviceAlarmUIChangedListener = listener;
    }

    public int getCurrentRingState() {//当前铃声状态
        return sCurrentRingState;
    }

    /**
     * Fire-and-forget: the folder is sent as the single payload value, and no result is returned
     * by this method.
     */
    public void getCurrentRingPreview(int folder) {//当前铃声
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager
                .build(255,
                        3,
                        6,
                        new int[]{folder}));

    }

    /**
     * Returns null, not an empty list, when no manager is installed, so callers must check for
     * null. The same holds for the folder and ring lists below.
     */
    public List<BluetoothDeviceAlarmEntity> getCurrentAlarmList() {//当前闹钟列表
        List<BluetoothDeviceAlarmEntity> bluetoothDeviceAlarmEntityList = null;

        if (sIAlarmManager != null) {
            bluetoothDeviceAlarmEntityList = BluetoothDeviceAlarmEntity.from(sIAlarmManager.getList());
        }

        return bluetoothDeviceAlarmEntityList;
    }

    public List<BluetoothDeviceAlarmFolderEntity> getCurrentFolderList() {//当前文件夹列表
        List<BluetoothDeviceAlarmFolderEntity> bluetoothDeviceAlarmFolderEntityList = null;

        if (sIAlarmManager != null) {
            bluetoothDeviceAlarmFolderEntityList = BluetoothDeviceAlarmFolderEntity.from(sIAlarmManager.getRingFolderList());
        }

        return bluetoothDeviceAlarmFolderEntityList;
    }

    public List<BluetoothDeviceAlarmRingEntity> getSupportRingList() {//支持的铃声列表
        List<BluetoothDeviceAlarmRingEntity> bluetoothDeviceAlarmRingEntityList = null;

        if (sIAlarmManager != null) {
            bluetoothDeviceAlarmRingEntityList = BluetoothDeviceAlarmRingEntity.from(sIAlarmManager.getRingList());
        }

        return bluetoothDeviceAlarmRingEntityList;
    }

    public void set(BluetoothDeviceAlarmEntity bluetoothDeviceAlarmEntity) {//设置闹钟
        if (sIAlarmManager != null) {
            sIAlarmManager.set(BluetoothDeviceAlarmEntity.to(bluetoothDeviceAlarmEntity));
        }
    }

    public void delay() {//延时
        if (sIAlarmManager != null) {
            sIAlarmManager.snooze();
        }
    }

    public void turnOff() {//关闭
        if (sIAlarmManager != null) {
            sIAlarmManager.off();
        }
    }

    /**
     * A null alarm is ignored before conversion, so it never reaches the manager.
     */
    public void remove(BluetoothDeviceAlarmEntity bluetoothDeviceAlarmEntity) {//移除一个闹钟
        if (bluetoothDeviceAlarmEntity == null) {
            return;
        }

        if (sIAlarmManager != null) {
            sIAlarmManager.remove(BluetoothDeviceAlarmEntity.to(bluetoothDeviceAlarmEntity));
        }
    }

    public void removeAll() {//移除所有闹钟
        if (sIAlarmManager != null){
            sIAlarmManager.removeAll();
        }
    }

    private void resetValues() {
        sCurrentRingState = 0;
    }

    /**
     * Called by the ibluz manager. The state is stored before the listener is notified, so
     * getCurrentRingState already returns the new value inside the callback.
     */
    @Override
    public void onStateChanged(int state) {
        sCurrentRingState = state;

        if (sOnBluetoothDeviceAlarmUIChangedListener != null) {
            sOnBluetoothDeviceAlarmUIChangedListener.onBluetoothDeviceAlarmUIChanged(state);
        }
    }

    public interface OnBluetoothDeviceAlarmUIChangedListener {
        void onBluetoothDeviceAlarmUIChanged(int state);
    }

    /**
     * State value compared against getCurrentRingState or the listener's argument.
     */
    public static final class State {
        public static final int RINGING = 1;
    }

    /**
     * Ring source indexes 0 to 7. SOURCE_COUNT is 8, one past the last index, and so equals the
     * number of sources.
     */
    public static final class RingType {
        public static final int UHOST = 0;
        public static final int CARD = 1;
        public static final int FM = 2;
        public static final int INTERNAL = 3;
        public static final int EXTERNAL1 = 4;
        public static final int EXTERNAL2 = 5;
        public static final int EXTERNAL3 = 6;
        public static final int EXTERNAL4 = 7;
        public static final int SOURCE_COUNT = 8;

    }
}
