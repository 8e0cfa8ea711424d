/*
 * Watches system bond-state broadcasts for the soundbar, which it recognises when the device name
 * equals one of two names stored in settings. On bonded, it saves the device address as the
 * soundbar address and marks that address "1"; on un-bonded, it marks the address "0". Callers can
 * queue one-shot runnables for a bond state and an address, and the receiver runs them after
 * updating settings. A single instance built on the application context holds these queues.
 * listen() must be called before any broadcast, and hence any queued runnable, is seen.
 */
package com.xiaomi.mitv.soundbar.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.xiaomi.mitv.soundbar.provider.SoundBarORM;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BTDeviceMonitor {
    private static final String TAG = "BTBoundHandler";
    private static BTDeviceMonitor sThis;

    private Context mContext;

    /**
     * Holds one list per bond state, created in the constructor for BOND_BONDING, BOND_BONDED and
     * BOND_NONE; these three are the only keys.
     */
    private HashMap<Integer, List<OnEvent>> mBondStateRunner = new HashMap<Integer, List<OnEvent>>();
    private interface OnEvent {
        void handle(BluetoothDevice dev);
    }
    
    public static void listen(Context context) {
        getInstance(context).start();
    }

    /**
     * Runnables queued for any other state value are dropped without notice.
     */
    public static void runOnBondEvent(Context context, int bondState, String address, Runnable runnable) {
        getInstance(context).runOnBondEvent(bondState, address, runnable);
    }
    
    // Registers a one-shot runnable for the given bond state of the device with this address.
    private void runOnBondEvent(final int bondState, final String address, final Runnable r) {
        if (!mBondStateRunner.containsKey(bondState)) {
            return;
        }
        // The handler compares addresses ignoring case, removes itself before running, and
        // swallows any exception from the runnable, so each queued entry fires once.
        mBondStateRunner.get(bondState).add(new OnEvent() {
            @Override
            public void handle(BluetoothDevice dev) {
                if (address.equalsIgnoreCase(dev.getAddress())) {
                    mBondStateRunner.get(bondState).remove(this);
                    try {
                    	r.run();
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    private static synchronized BTDeviceMonitor getInstance(Context context) {
        if (sThis == null) {
            // Holding the application context means the singleton does not keep the caller's own
            // context alive.
            sThis = new BTDeviceMonitor(context.getApplicationContext());
        }
        return sThis;
    }

    private BTDeviceMonitor(Context context) {
        mContext = context;
        
        mBondStateRunner.put(BluetoothDevice.BOND_BONDING, new ArrayList<OnEvent>());
        mBondStateRunner.put(BluetoothDevice.BOND_BONDED, new ArrayList<OnEvent>());
        mBondStateRunner.put(BluetoothDevice.BOND_NONE, new ArrayList<OnEvent>());
    }

    private void start() {
        IntentFilter boundFilter = new IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        // Until this runs, bond broadcasts are not received and queued runnables never fire.
        mContext.registerReceiver(mReceiver, boundFilter);
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {

                    BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    if (device == null) {
                        return;
                    }

                    try {
                        // A missing state extra yields BluetoothDevice.ERROR, which matches no
                        // switch case and no queue key, so nothing is stored and no runnable runs.
                        int state = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.ERROR);
                        String name = device.getName();
                        String identifyName = SoundBarORM.getSettingValue(context, SoundBarORM.Mibar_identify_name);
                        String identifySecondName = SoundBarORM.getSettingValue(context, SoundBarORM.Mibar_identify_second_name);

                        // An identify name that is not stored (null) matches no device.
                        if ((identifyName != null && identifyName.equals(name))
                                || (identifySecondName != null && identifySecondName.equals(name))) {
                            String mAddress = device.getAddress();
                            switch (state) {
                                case BluetoothDevice.BOND_BONDING:
                                    Log.d(TAG, "device =" + device.getAddress() + " name=" + device.getName() + " is bonding");
                                    break;
                                case BluetoothDevice.BOND_BONDED:
                                    // The last device to bond under a matching name becomes the
                                    // saved soundbar address that A2dpProfile.getBarDevice reads.
                                    SoundBarORM.addSetting(context, SoundBarORM.addressName, mAddress);
                                    Log.d(TAG, "device =" + device.getAddress() + " name=" + device.getName() + " is bonded");
                                    // Stores a per-address flag keyed by the address itself: "1"
                                    // for bonded, "0" for un-bonded.
                                    SoundBarORM.addSetting(context, mAddress, "1");
                                    break;
                                case BluetoothDevice.BOND_NONE:
                                    Log.d(TAG, "device =" + device.getAddress() + " name=" + device.getName() + " is un-bonded");
                                    SoundBarORM.addSetting(context, mAddress, "0");
                                    break;
                            }

                            // Runnables run only after settings are updated, so they can read the
                            // new address and flag.
                            if (mBondStateRunner.containsKey(state)) {
                                // Handlers remove themselves, so iterate over a copy.
                                for (OnEvent event : new ArrayList<OnEvent>(mBondStateRunner.get(state))) {
                                    event.handle(device);
                                }
                            }
                        }
                    } catch(Exception e){
                        // Any failure, including settings access, is logged here, so one bad
                        // broadcast does not escape the receiver.
                        Log.e(TAG, "failed to handle bond state change", e);
                    }
                }
            }
        };
}
