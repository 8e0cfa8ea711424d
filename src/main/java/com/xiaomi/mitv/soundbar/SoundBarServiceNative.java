/*
 * Turns each IMiSoundDevice call into a Gaia command sent through GaiaControl and blocks the
 * calling binder thread until the reply arrives through the state tracker's onCommand callback.
 * Before sending, each call registers a request under its command id in a shared map; onCommand
 * completes every request listed for that id, and the caller waits on the request's semaphore for
 * up to 30 s and then removes the request. Connection events are forwarded to the optional
 * LegacyBridge and to registered trackers. A disconnect, or a device-not-found event, fails all
 * pending requests and releases any thread blocked in connect(). A watchdog on the main looper
 * disconnects the device after 180 s without commands, except while DFU is enabled.
 */
package com.xiaomi.mitv.soundbar;

import android.content.Context;
import android.os.Binder;
import android.os.Handler;
import android.os.HandlerThread;

import com.csr.gaia.android.library.gaia.Gaia;
import com.csr.gaia.android.library.gaia.GaiaCommand;
import com.xiaomi.mitv.soundbar.callback.SoundBarStateTracker2;
import com.xiaomi.mitv.soundbar.gaia.GaiaException;
import com.xiaomi.mitv.soundbar.protocol.UserEQ0x21A;
import com.xiaomi.mitv.utils.Log;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * The native service wrapper implemented by {@link SoundBarManager} for SoundBar.
 */
public class SoundBarServiceNative implements IMiSoundDevice {
    private static final String TAG = "SoundBarServiceNative";

    /**
     * getNative and getInstance both fill this field and both are synchronized on the class, so at
     * most one instance is ever created.
     */
    private static SoundBarServiceNative sInstance;

    private final SoundBarManager mSoundBarManager;
    private final GaiaControl mGaiaControl;
    private final HandlerThread mHandlerThread;
    private final AutoDisconnectWatchDog mWatchDog;

    /**
     * Keyed by command id. The lists are CopyOnWriteArrayList so onCommand can iterate a list
     * while binder threads add or remove requests. Concurrent callers of the same command id all
     * receive the first reply that arrives.
     */
    private final Map<Integer, List<GaiaRequest>> mGaiaRequestMap = new Hashtable<Integer, List<GaiaRequest>>();

    /**
     * A copy-on-write list lets listeners register or unregister on other threads while events are
     * being delivered.
     */
    private final List<SoundBarStateTracker2> mCallers = new CopyOnWriteArrayList<SoundBarStateTracker2>();
    private LegacyBridge mBridge;

    private Context mContext;

    /***
     * Implement to fire up changes from the GaiaControl.
     */
    private SoundBarStateTracker2 mStateTracker = new SoundBarStateTracker2() {

        @Override
        public void connected() {
            Log.logD(TAG, "SoundBarStateTracker2.connected event from GaiaControl.");

            try {
                // Starting the watchdog on connect means an idle connection is dropped 180 s later
                // even if no command is ever sent.
                mWatchDog.wakeUp();

                if(mBridge != null)
                    mBridge.connected();

                for(SoundBarStateTracker2 tracker: mCallers) {
                    tracker.connected();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }

            // This call sits outside the try, so a listener that throws cannot leave connect()
            // waiting out its full minute.
            notifyConnectDone();
        }

        @Override
        public void disConnected() {
            Log.logD(TAG, "disConnected event from GaiaControl.");

            try {
                if(mBridge != null)
                    mBridge.disConnected();

                for(SoundBarStateTracker2 tracker: mCallers) {
                    tracker.disConnected();
                }

                // Failing the pending requests wakes their semaphores at once, so their waiters
                // throw GaiaException instead of waiting out the 30 s timeout.
                notifyAllFailure();
            } catch (Throwable e) {
                e.printStackTrace();
            }

            notifyConnectDone();
        }

        @Override
        public void deviceFound(boolean bFound, int state) {
            Log.logD(TAG, "deviceFound event from GaiaControl, found:" + bFound);
            try{
                if(mBridge != null)
                    mBridge.deviceFound(bFound);

                for(SoundBarStateTracker2 tracker: mCallers) {
                    tracker.deviceFound(bFound, state);
                }

                // Only a not-found result ends waiting. When the device is found, connect() keeps
                // waiting for the connected or disconnected event.
                if(!bFound)
                    notifyAllFailure();

                if(!bFound)
                    notifyConnectDone();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onCommand(int commandId, GaiaCommand data) {

            // If the status is SUCCESS, the payload goes through the parser registered for the
            // command id; with no parser, result stays null while ok is true. If the status is a
            // failure, the status object becomes the result. A ClassCastException while parsing
            // turns the reply into a failure.
            Object result = null;
            boolean ok = false;

            if(data != null) {
                Log.logD(TAG, "get command=0x" + Integer.toHexString(commandId) + ", result=" +data);

                // A key is never removed once it has been added, since waitResult removes only the
                // request and not its list. After a command id has been used once, later replies
                // are accepted here and simply loop over an empty list.
                if(!mGaiaRequestMap.containsKey(commandId)) {
                    Log.logD(TAG, "Un expected command appear, id=0x" + Integer.toHexString(commandId) + ", result=" + data);
                    return;
                }

                ok = data.getStatus() == Gaia.Status.SUCCESS;

                if(ok) {

                    try{
                        GaiaResultPayloadParser parser = GaiaResultPayloadParser.findParse(commandId);

                        if(parser != null)
                            result = parser.parse(data);

                    } catch (ClassCastException e) {
                        Log.logE("SoundBarServiceNative", "parse failed. ", e);
                        e.printStackTrace();
                        ok = false;
                    }

                } else {
                    result = data.getStatus();
                }

            } else {
                Log.logE(TAG, "Got a null command result for " + commandId);
            }

            // For null data, ok stays false and result stays null, so every waiter for this id
            // fails.
            List<GaiaRequest> requests = mGaiaRequestMap.get(commandId);

            for(GaiaRequest request : requests) {
                request.setResult(result, ok);
            }
        }
    };
    /**
     * The monitor and the flag work as a pair. connect() clears the flag before calling
     * connectGaia, and the callbacks set it under the same lock, so a callback that fires before
     * waitForConnection starts waiting is not lost.
     */
    private final byte[] mConnectionWaiting = new byte[0];
    private boolean mConnectDone;
    /**
     * Serializes getUserEQControl. All pending 0x029A requests would receive the same reply
     * whatever parameter id they asked for.
     */
    private final Object mUserEqLock = new Object();

    /* package */static  synchronized SoundBarServiceNative getNative(Context context) {
        if(sInstance == null) {
            sInstance = new SoundBarServiceNative(context);
        }

        return sInstance;
    }
    /**
     * Public access to the singleton.
     */
    public static synchronized IMiSoundDevice getInstance(Context context) {
       if(sInstance == null) {
           sInstance = new SoundBarServiceNative(context);
       }

        return sInstance;
    }
    /**
     * The service context is swapped for the application context. The handler thread is started
     * before it is handed to SoundBarManager and GaiaControl, and the tracker is attached before
     * any connect can happen.
     */
    private SoundBarServiceNative(Context context) {
        mContext = context.getApplicationContext();
        mHandlerThread = new HandlerThread("ServiceNative");
        mHandlerThread.start();

        mSoundBarManager = new SoundBarManager(mContext, mHandlerThread);
        mGaiaControl = new GaiaControl(mContext, mSoundBarManager, mHandlerThread);
        mGaiaControl.setStateTracker(mStateTracker);
        mWatchDog = new AutoDisconnectWatchDog(mContext);
    }

    /**
     * Register to get state callbacks from {@link GaiaControl}.
     */
    @Override
    public void register(SoundBarStateTracker2 listener) {
        // The contains check keeps out duplicates, so each listener gets each event once.
        if(!mCallers.contains(listener)) mCallers.add(listener);
    }

    /**
     * Unregister to get state callbacks from {@link GaiaControl}.
     */
    @Override
    public void unregister(SoundBarStateTracker2 listener) {
        mCallers.remove(listener);
    }

    @Override
    public void release() {

        mSoundBarManager.stopScanDevice();

    }

    public SoundBarManager getSingletonSoundBarManager() {
        return mSoundBarManager;
    }

    /**
     * Connects through connectGaia(null) and waits up to a minute for the result;
     * after a successful connect it pauses two seconds before returning.
     */
    @Override
    public boolean connect() {
        // An existing link returns at once, with no wait and no 2 s pause.
        if(mGaiaControl.isConnected()) return true;

        synchronized (mConnectionWaiting) {
            mConnectDone = false;
        }
        mGaiaControl.connectGaia(null);

        waitForConnection();
        Log.logD(TAG, "connect action finished with " + mGaiaControl.isConnected());
        if(mGaiaControl.isConnected()) {
            try {
                Thread t = Thread.currentThread();
                t.sleep(2000);
            } catch (InterruptedException e) {

            }

            return true;
        }else {
            return false;
        }
    }

    public boolean setVolume(int value) throws GaiaException {
        // Only the low 8 bits are sent; for example, 300 & 0xff gives 44.
        return doSetCommand(0x0808, (byte)(value & 0xff));
    }

    /**
     * Get module version
     */
    @Override
    public String requestModuleVersion() throws GaiaException {
        return doGetCommand(0x0304, (String)null);
    }

    /***
     * The actual query status and request.
     */
    @Override
    public int getVolume() throws GaiaException {
        // The Integer default makes GaiaGetRequest widen a Byte or Short reply. A byte 0xF0
        // sign-extends to -16.
        return doGetCommand(0x0806, -1).intValue();
    }

    @Override
    public boolean changeVolume(int step) throws GaiaException {
        return doSetCommand(0x0201, (byte) step);
    }


    public int getCurrentSource() throws GaiaException {
        return doGetCommand(0x0804, 0).intValue();
    }


    public boolean setSource(int source_id) throws GaiaException {
        return doSetCommand(0x0805, (byte) source_id);
    }


    @Override
    public boolean isSubWooferConnected(boolean flag) throws GaiaException {
        // Unlike the other commands, this one skips connectWithRetry and sends through
        // isConnectedToSubWoofer. The reply is matched to it by command id 0x0809 in onCommand.
        int pid = Binder.getCallingPid();
        GaiaGetRequest request = new GaiaGetRequest(pid, 0x0809);
        /* Register pending */
        addPendingRequest(request);

        /* Send request */
        mGaiaControl.isConnectedToSubWoofer(pid, flag);

        return waitResult(request, false);
    }


    @Override
    public boolean setSafetyMod(boolean mode) throws GaiaException {
        // The mode is sent as a single byte, 1 or 0.
        return doSetCommand(0x080B, (byte) (mode ? 1: 0));
    }


    @Override
    public boolean getSafetyMode() throws GaiaException {
        return doGetCommand(0x080A, false);
    }


    @Override
    public int getVolumeNoOfStep() throws GaiaException {
        return doGetCommand(0x080C, 0);
    }

    @Override
    public int getWooferVolume() throws GaiaException {
        return doGetCommand(0x080D, -1);
    }

    @Override
    public boolean setWooferVolume(byte volume) throws GaiaException {
        return doSetCommand(0x080E, volume);
    }


    @Override
    public boolean masterReset() throws GaiaException {
        return doSetCommand(0x080F, (byte)0x01);
    }

    @Override
    public boolean getMuteToneVolume() throws GaiaException  {
        return doGetCommand(0x0811, false);
    }


    @Override
    public boolean setMuteToneVolume(boolean enable) throws GaiaException {
        return doSetCommand(0x0810, (byte) (enable ? 1: 0));
    }

    public int getSourcePriority() throws GaiaException {
        return doGetCommand(0x0813, -1);
    }


    public boolean setSourcePriority(byte priority_id) throws GaiaException {
        return doSetCommand(0x0812, priority_id);
    }


    @Override
    public boolean connectWoofer() throws GaiaException {
        return doSetCommand(0x0815, (byte) 01);
    }

    @Override
    public int getEQControl() throws GaiaException {
        // Here T is inferred as Byte, so no widening happens. The byte is sign-extended on return,
        // so 0xFF comes back as -1.
        return doGetCommand(0x0294, (byte) 0xff);
    }


    @Override
    public boolean setEQControl(int mode) throws GaiaException {
        // The cast to byte keeps only the low 8 bits; for example, 0x0102 sends 0x02.
        return doSetCommand(0x0214, (byte) (mode & 0xffff));
    }

    @Override
    public boolean setUserEQControl(UserEQ0x21A eq) throws GaiaException {
        return doSetCommand(0x021A, eq.toPayload());
    }

    @Override
    public UserEQ0x21A getUserEQControl(UserEQ0x21A eq) throws GaiaException {
        synchronized (mUserEqLock) {
            // The parameter id goes out as the command arguments. The lock keeps a second 0x029A
            // query from sharing this query's reply.
            return doQueryCommand(0x029A, null, eq.getParamId());
        }
    }

    @Override
    public String querySystemTraceInfo() throws GaiaException {
        return doGetCommand(0x0816, "");
    }


    /**
     * Registering the request before sending matters: a reply that arrives before its command id
     * is in the map is dropped by onCommand. Binder.getCallingPid gives the client's pid inside a
     * binder call and this process's own pid otherwise.
     */
    private boolean doSetCommand(int cmdId, byte... args) throws GaiaException {

        if(!connectWithRetry()) {
            Log.logD(TAG, "failed after double connect!");
            throw new GaiaException();
        }

        int pid = Binder.getCallingPid();
        GaiaRequest request = new GaiaSetRequest(pid, cmdId);
        /* Register pending */
        addPendingRequest(request);

        /* Send request */
        mGaiaControl.processCommand(pid, cmdId, args);

        // waitResult throws whenever the reply is not OK, so a normal return here is always true.
        return waitResult(request, false);
    }

    private <T> T doGetCommand(int cmdId, T defaultValue) throws GaiaException {
        if(!connectWithRetry()) {
            Log.logD(TAG, "failed after double connect!");
            throw new GaiaException();
        }

        int pid = Binder.getCallingPid();
        GaiaRequest request = new GaiaGetRequest(pid, cmdId);
        /* Register pending */
        addPendingRequest(request);

        mGaiaControl.processCommand(pid, cmdId);
        return waitResult(request, defaultValue);
    }

    private <T> T doQueryCommand(int cmdId, T defaultValue, byte... args) throws GaiaException {
        if(!connectWithRetry()) {
            Log.logD(TAG, "failed after double connect!");
            throw new GaiaException();
        }

        int pid = Binder.getCallingPid();
        GaiaRequest request = new GaiaGetRequest(pid, cmdId);
        /* Register pending */
        addPendingRequest(request);

        mGaiaControl.processCommand(pid, cmdId, args);
        return waitResult(request, defaultValue);
    }


    private void addPendingRequest(GaiaRequest request) {
        final int cmdId = request.mCommandId;

        if(!mGaiaRequestMap.containsKey(cmdId)) {
            mGaiaRequestMap.put(cmdId, new CopyOnWriteArrayList<GaiaRequest>());
        }

        mGaiaRequestMap.get(cmdId).add(request);

    }

    /**
     * Waking the watchdog pushes the disconnect deadline to 180 s after this command. The finally
     * block removes the request even when waitResult throws, so the lists do not keep finished
     * requests.
     */
    private <T> T waitResult(GaiaRequest request, T defaultValue) throws GaiaException {
        mWatchDog.wakeUp();

        final int cmdId = request.mCommandId;
        try {
            if (!request.waitResult()) {
                Log.logD(TAG, "timeout of request: " + Integer.toHexString(cmdId));
            }

        } finally {
            mGaiaRequestMap.get(cmdId).remove(request);

        }

        // This line is reached only when mOK is true.
        return request.<T>value(defaultValue);

    }

    private void notifyAllFailure() {
        for(int cmdId : mGaiaRequestMap.keySet()) {

            for(GaiaRequest request: mGaiaRequestMap.get(cmdId)) {
                request.setResult(null, false);
            }
        }

    }


    /**
     * An interrupt ends the wait early and is ignored. The caller then finds the link still down.
     */
    private void waitForConnection() {
        synchronized (mConnectionWaiting) {
            try {
                // Bounded at 60 000 ms. Only the done flag is checked here, so the caller must inspect
                // the link state itself.
                if (!mConnectDone) mConnectionWaiting.wait(60 * 1000);
            } catch (InterruptedException e) {

            }
        }
    }

    private void notifyConnectDone() {
        synchronized (mConnectionWaiting) {
            mConnectDone = true;
            mConnectionWaiting.notifyAll();
        }
    }

    /**
     * Makes at most two connect attempts 2 s apart. Each attempt can block for up to a minute
     * waiting for an event.
     */
    public boolean connectWithRetry() {
        if(!connect()) {
            try {
                Thread t = Thread.currentThread();
                t.sleep(2000);
            } catch (InterruptedException e) {

            }
            return connect();
        } else {
            return true;
        }

    }


    private static class GaiaGetRequest extends GaiaRequest {
        GaiaGetRequest(int callerPid, int commandId) {
            super(callerPid, commandId);
        }

        @Override
        public <T> T value(T defaultValue) {
            if(!mOK) return defaultValue;

            // A successful reply with no parsed payload yields null, so callers that unbox to a
            // primitive get a NullPointerException.
            if(mResult == null) return null;

            try {
                /* Widen byte and short results when an Integer is expected. */
                if(defaultValue instanceof Integer && mResult instanceof Byte) {
                    return (T) Integer.valueOf((int) ((Byte)mResult).byteValue());

                } else if(defaultValue instanceof Integer && mResult instanceof Short){
                    return (T) Integer.valueOf(((Short)mResult).intValue());

                } else {
                    return (T) mResult;
                }

            } catch (ClassCastException e) {
                e.printStackTrace();
                Log.logD(TAG, "cast error, return default!");
                return defaultValue;
            }

        }

    }

    private static class GaiaSetRequest extends GaiaRequest {
        GaiaSetRequest(int callerPid, int commandId) {
            super(callerPid, commandId);
        }

        @Override
        public <T> T value(T defaultValue) {
            // A successful set reports Boolean.TRUE and ignores any parsed payload.
            return mOK ? (T)Boolean.valueOf(true) : defaultValue;
        }

    }

    /**
     * The semaphore starts with zero permits, so waitResult blocks until setResult releases one.
     * If setResult runs first, the permit is kept and the wait returns at once.
     */
    abstract static private class GaiaRequest {
        final int mCallerPid;
        final int mCommandId;
        Object mResult = null;
        boolean mOK = false;
        final Semaphore mAvailable;

        GaiaRequest(int callerPid, int commandId) {
            mCallerPid = callerPid;
            mCommandId = commandId;
            mAvailable = new Semaphore(0);
        }

        public boolean waitResult() throws GaiaException {
            try {
                // The return value of tryAcquire is not checked. After a 30 s timeout or an
                // interrupt with no reply, mOK is still false, so the timeout comes out as a
                // GaiaException rather than as a false return.
                mAvailable.tryAcquire(30, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            Log.logD(TAG, "mOK is " + mOK);
            if(!mOK) {
                throw new GaiaException();
            }

            return true;
        }


        public void setResult(Object res, boolean resultOk) {

            // Both fields are written before release(). Semaphore release and acquire give
            // happens-before ordering, so the waiting thread sees these values.
            mOK = resultOk;
            mResult = res;
            mAvailable.release();
        }

        public abstract <T> T value(T defaultValue);

    }

    /**
     * Events reach the bridge before the registered trackers. Passing null turns forwarding off.
     */
    void setLegacyBridge(LegacyBridge bridge) {
        mBridge = bridge;
    }

    /**
     * Stops the inactivity watchdog while a DFU update runs and restarts it afterwards.
     * @param isDfuUpdateFlag
     */
    public void setDFUUpdateFlag(boolean isDfuUpdateFlag)
    {
        // Passing false restarts the 180 s timer, but wakeUp returns early while SoundBarManager
        // still reports DFU enabled.
        if (isDfuUpdateFlag)
        {
            mWatchDog.cancel();
        }else {
            mWatchDog.wakeUp();
        }
    }



    private class AutoDisconnectWatchDog {
        /**
         * 180 * 1000 ms is three minutes of inactivity.
         */
        public static final int INACTIVITY_TIMEOUT_CMD = 180 * 1000;
        private Handler mTimeoutHandler;

        public AutoDisconnectWatchDog(Context context){
            // Using the main looper means the disconnect action runs on the main thread.
            mTimeoutHandler = new Handler(context.getMainLooper());
        }

        public void wakeUp() {

            // While DFU is enabled, any timer that is already scheduled is left as it is.
            if(mSoundBarManager.isEnabledDFU()) {
                Log.logD(TAG, "skip AutoDisconnectWatchDog() for DFU update!");
                return;
            }

            // Removing before posting keeps at most one disconnect pending, and each call pushes
            // the deadline out to 180 s after it.
            mTimeoutHandler.removeCallbacks(mDisconnectAction);
            Log.logD(TAG, "Watch log reset for command!");

            mTimeoutHandler.postDelayed(mDisconnectAction, INACTIVITY_TIMEOUT_CMD);
        }

        public void cancel() {
            Log.logD(TAG, "Watch log is canceled for DFU update!");
            mTimeoutHandler.removeCallbacks(mDisconnectAction);
        }

        private Runnable mDisconnectAction = new Runnable() {
            @Override
            public void run() {
                /* 2 is the connected status */
                if(mSoundBarManager.getConnectStatus() == 2) {
                    Log.logD(TAG, "Watch log to disconnect Gaia!");
                    mSoundBarManager.disconnectDevice();
                }
            }
        };
    }

}
