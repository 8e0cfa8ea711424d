/*
 * Drives a soundbar firmware update over the GAIA link held by SoundBarManager, registering itself
 * as that manager's DFU callback. The device's client request sets the chunk size and may report
 * that no update is needed. startDfu then opens the firmware file, either streamed or read into
 * memory, computes its CRC with the 16-bit halves swapped, and calls dfuBegin. Device state 0
 * sends the first chunk, and each anotherChunkDone sends the next one until the stream runs out,
 * reporting percentage progress. Stages and failures are posted as the DFU_* codes to the Handler
 * given by setStateHandler, which must be set before device events arrive, since most handlers
 * post to it without a null check.
 */
package com.xiaomi.mitv.soundbar;

import android.content.Context;
import android.os.Handler;

import com.xiaomi.mitv.idata.util.iDataCenterORM;
import com.xiaomi.mitv.soundbar.callback.ConnectCallback;
import com.xiaomi.mitv.soundbar.callback.DFUUpdateCallback;
import com.xiaomi.mitv.soundbar.callback.LogCallback;
import com.xiaomi.mitv.soundbar.callback.UpdateProgress;
import com.xiaomi.mitv.soundbar.gaia.DfuCrc;
import com.xiaomi.mitv.soundbar.gaia.GaiaHelper;
import com.xiaomi.mitv.soundbar.protocol.ByteUtil;
import com.xiaomi.mitv.soundbar.provider.SoundBarORM;
import com.xiaomi.mitv.utils.Log;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class DfuUpdate implements DFUUpdateCallback {
    private InputStream dfu_stream;
    /**
     * chunks_total is set in startDfu from the file size and chunk length; chunks_done counts
     * acknowledged chunks in anotherChunkDone, and together they give the progress percentage.
     */
    private int chunks_total = 0, chunks_done = 0;
    /**
     * Set only by failUpdate and never reset in this class, so once a failure happens this
     * instance stops sending chunks.
     */
    private boolean dfu_end = false;
    private SoundBarManager sm;

    /**
     * Base packet size in bytes; the real buffer is this times window_factor, doubled again for
     * the 1.0.9 and 3.0.0 versions.
     */
    private final static int CHUNK_SIZE = 120;
    private Context mContext;
    private File mDfuFile = null;
    private LogCallback logCallback;
    private String TAG = "DfuUpdate";
    private UpdateProgress _updateProcessCB;
    Handler mStateHandler;
    public static final int DFU_VERIFYING = 0x21;
    public static final int DFU_DISCONNECTED = 0x6;
    public static final int DFU_BEGIN = 0x1;
    public static final int DFU_STREAM = 0x2;
    public static final int DFU_STREAM_FINISHED = 0x3;
    public static final int DFU_UPGRADING = 0x4;
    public static final int DFU_UPDATE_FINISHED = 0x5;
    public static final int DFU_REQUEST = 0x64;
    public static final int DFU_APP_VERSION = 0x08;
    public static final int DFU_MODULE_ID = 0x07;
    public static final int DFU_APP_NO_NEED_UPDATE = 0x09;
    /**
     * Static, so it is shared by all instances; it is read when the chunk buffer is allocated, so
     * setWindowFactor must be called before construction or before dfuClientRequest reallocates
     * the buffer.
     */
    private static int window_factor = 1;
    /**
     * Holds the file CRC with its 16-bit halves swapped, or 0 when the CRC could not be computed;
     * startDfu passes it to dfuBegin cast to int.
     */
    private long mCrc;
    private String dfuFilePath;
    public static void setWindowFactor(int factor)
    {
        window_factor = factor;
    }

    /**
     * version the soundbar should be updated to; used to skip the update
     * when the soundbar already has this version or a newer one.
     */
    static String updateToVersion;
    /**
     * A null or empty value makes dfuClientRequest skip the version comparison entirely.
     */
    public static void setCurrentUpdateToVersion(String ver) {
        updateToVersion = ver;
    }

    /**
     * depend the ota file format,we can adjust the chunk size
     * for example: 1.0.9,3.0.0 version will use packet len equal to 240
     * other version will use packet size of 120
     */
    byte[] chunk = new byte[CHUNK_SIZE * window_factor];
    /**
     * @param parent: used to cast to log callback type to show log to ui level
     */
    public DfuUpdate(Context parent, SoundBarManager sm, String dfuFile) {
        this.dfuFilePath = dfuFile;
        // The application context is kept for the SoundBarORM and iData calls, so the stored
        // context is not tied to the caller's lifetime.
        mContext = parent.getApplicationContext();
        this.sm = sm;
        // Log lines reach the UI only when the caller implements LogCallback; otherwise log()
        // writes only to Log.logD.
        if (parent instanceof LogCallback) {
            this.sm.setLogCallback(logCallback = ((LogCallback) parent));
        }
        // Registers this object as the manager's DFU callback, so the update events come back to
        // the overrides below.
        this.sm.enableDFU(true);
        this.sm.setDfuUpdateCallback(this);
    }

    private void log(String txt) {
        if (logCallback != null) {
            logCallback.log(txt);
        }
        Log.logD(TAG, txt);
    }
    /**
     * hooking function for GAIA which is notified to host on the client dfu request.
     * here we will first detect which version of soundbar and choose the chunk size
     * of 240 or 120 bytes automatically.
     */
    @Override
    public void dfuClientRequest(byte data[]) {
        // Only a 13-byte request is parsed; any other length is just logged.
        if (data.length == 13) {
            // the current version number is taken from bytes 7 and 8 of the request
            try {
                // Big-endian 16-bit value, e.g. data[7]=0x01 and data[8]=0x09 give 0x0109 = 265.
                int current_ver = (data[7] & 0xFF) << 8 | (data[8] & 0xFF);
                String verStr = GaiaHelper.verStr(current_ver).toString();
                if ("1.0.9".equalsIgnoreCase(verStr) || "3.0.0".equalsIgnoreCase(verStr)) {
                    // Replacing the buffer changes both the chunk count computed in startDfu and
                    // the read size in hurl, so this must happen before startDfu; with
                    // window_factor 1 the buffer becomes 240 bytes.
                    chunk = new byte[CHUNK_SIZE * 2 * window_factor]; // make new packet size for 1.0.9 plugin!!
                    log("use " + CHUNK_SIZE * 2 + " chunk size for 1.0.9 or 3.0.0!");
                } else {
                    // do not modify the packet size for postvious version!!
                    log("use 120 chunk size!");
                }
                log("current versionCode=" + current_ver + " version string=" + verStr);
                if (updateToVersion != null && updateToVersion.length() > 0) {
                    int fromver = GaiaHelper.verCode(verStr);
                    int toUpdateVer = GaiaHelper.verCode(updateToVersion);
                    // These stored values are read back in setDfuState for the failure reports and
                    // for dfuPreVersion.
                    SoundBarORM.addSetting(mContext, SoundBarORM.dfuCurrentVersionCode, String.valueOf(fromver));
                    SoundBarORM.addSetting(mContext, SoundBarORM.dfuCurrentVersion, String.valueOf(verStr));
                    boolean force_update = SoundBarORM.getBooleanValue(mContext, "force_update", false);

                    // The update goes ahead when forced or when the target code is higher; an
                    // equal or lower target posts DFU_APP_NO_NEED_UPDATE instead.
                    if (force_update || toUpdateVer > fromver) {
                        log("though no need do update, but force do dfu update \n current version=" + verStr + " toversion=" + updateToVersion);
                    } else {
                        log("no need to do dfu update current version=" + verStr + " toversion=" + updateToVersion);
                        SoundBarORM.addSetting(mContext, "no_need_do_dfu_update", "1");
                        mStateHandler.obtainMessage(DFU_APP_NO_NEED_UPDATE).sendToTarget();
                    }
                }
            } catch (Exception e) {
                // Any exception here is only logged, and the chunk size may already have been
                // changed by then.
                log("why coming here, please check" + e.getMessage());
            }
        } else {
            log("client dfu request returned from HOST feedback = " + data.length);
        }
    }

    /**
     * connect gaia device,
     * the given callback is notified about the connection
     */
    public void connectGaiaDevice(String pairAddress, ConnectCallback connectCallback) {
        sm.setConnectCallback(connectCallback);
        sm.connectDevice(pairAddress);
    }

    /**
     * this is the start of dfu update action!, after connected successfully.
     * we call it to ask soundbar dfu begin
     */
    public void requestHostDFUUpdate() {
        sm.sendCsrCommand(0x650);
    }

    /**
     * this get the dfu binary stream out.
     */
    public void chooseDfuFile(String filepath) {
        mDfuFile = new File(filepath);
        try {
            // If the file cannot be opened, mDfuFile stays null, which startDfu turns into
            // failUpdate(0).
            dfu_stream = new FileInputStream(mDfuFile);
        } catch (Exception e) {
            e.printStackTrace();
            mDfuFile = null;
            return;
        }


        // The CRC is computed from the file separately, while dfu_stream stays at the file start
        // for hurl.
        handleDfuFileSelected(mDfuFile);
    }

    /**
     * choose dfu binary file and read it into memory
     */
    public void chooseDfuInMemory(String filepath) {
        mDfuFile = new File(filepath);
        try {
            byte[] data = new byte[(int) mDfuFile.length()];
            FileInputStream f = new FileInputStream(mDfuFile);
            f.read(data, 0, (int) mDfuFile.length());
            f.close();
            // Chunks are then read from this in-memory copy, and the CRC is computed from the same
            // bytes.
            dfu_stream = new ByteArrayInputStream(data);
            handleDfuInMemorySelected(data);
        } catch (Exception e) {
            e.printStackTrace();
            mDfuFile = null;
        }
    }

    /**
     * send stream data out
     */
    protected void hurl() {
        try {
            // Reads up to chunk.length bytes; a short final read sends only those bytes, and 0 or
            // -1 at the end of the stream finishes the transfer.
            int chunksize = dfu_stream.read(chunk);
            if (chunksize > 0) {
                sm.sendRaw(chunk, chunksize);
            } else {
                // At the end of the stream only DFU_STREAM_FINISHED is posted and the stream
                // closed; the manager gets no further call from here.
                finishData();
                dfu_stream.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Read or send errors end the update as stage 1.
            failUpdate(1);
        }
    }

    void handleDfuInMemorySelected(byte[] buf) {
        // Get CRC value
        try {
            mCrc = DfuCrc.fileCrc(buf);
        } catch (IOException exc) {
            mCrc = 0;
        }

        // A CRC of 0 marks failure; startDfu still calls dfuBegin with 0.
        if (mCrc == 0) {
            Log.logE(TAG, "Failed to calculate CRC on file.");
        } else {
            // Swaps the 16-bit halves, e.g. 0x12345678 becomes 0x56781234.
            mCrc = (((mCrc & 0xFFFFL) << 16) | ((mCrc & 0xFFFF0000L) >> 16));
        }
    }

    void handleDfuFileSelected(File dfufile) {
        // Get CRC value
        try {
            mCrc = DfuCrc.fileCrc(dfufile);
        } catch (IOException exc) {
            mCrc = 0;
        }

        if (mCrc == 0) {
            Log.logE(TAG, "Failed to calculate CRC on file.");
        } else {
            mCrc = (((mCrc & 0xFFFFL) << 16) | ((mCrc & 0xFFFF0000L) >> 16));
        }
    }

    /**
     * Milliseconds spent in hurl across all chunks; reset when the first acknowledgement arrives.
     */
    long dataTransferTime = 0;

    @Override
    public void setDfuState(byte state, byte[] errorDetail) {
        switch (state) {
            // The device is ready to receive, so the first chunk is sent here; later chunks are
            // sent from anotherChunkDone.
            case 0: {
                log("DFU download starting");
                mStateHandler.obtainMessage(DFU_BEGIN).sendToTarget();
                progress(0);

                hurl();
                break;
            }
            case 1: {
                //iData: soundbar_upgrade_fail_download
                log("DFU: download failure");
                String curV = SoundBarORM.getSettingValue(mContext, SoundBarORM.dfuCurrentVersion);
                // The "to be version" key is only read in this class and never written.
                String toV = SoundBarORM.getSettingValue(mContext, "to be version");
                String desc = "from: " + curV + " to:" + toV + ", detail: " + ByteUtil.bytes2String(errorDetail, 0);
                iDataCenterORM.getInstance(mContext).sendDataBack("soundbar_upgrade_fail_download", desc);
                failUpdate(1);
                break;
            }
            case 2: {
                log("DFU: verifying image");
                mStateHandler.obtainMessage(DFU_VERIFYING).sendToTarget();
                break;
            }
            case 3: {
                log("DFU: image verification failure");
                //iData: soundbar_upgrade_fail_verify
                String curV = SoundBarORM.getSettingValue(mContext, SoundBarORM.dfuCurrentVersion);
                String toV = SoundBarORM.getSettingValue(mContext, "to be version");
                iDataCenterORM.getInstance(mContext).sendDataBack("soundbar_upgrade_fail_verify", "from: " + curV + " to:" + toV);
                // The stage codes are 0 for setup, 1 for download and 2 for verification;
                // failUpdate posts the same message whatever the stage.
                failUpdate(2);
                break;
            }
            case 4: {
                log("DFU: upgrade in progress");
                String curV = SoundBarORM.getSettingValue(mContext, SoundBarORM.dfuCurrentVersion);
                // Records the version held before the upgrade under dfuPreVersion.
                SoundBarORM.addSetting(mContext, SoundBarORM.dfuPreVersion, curV);
                mStateHandler.obtainMessage(DFU_UPGRADING).sendToTarget();
                // Flags the manager for reconnection during the upgrade phase.
                sm.setDfuReconnect(true);
                break;
            }
            default: {
                log("DFU state " + state);
            }
        }

    }

    @Override
    public void event(String eventName) {
    }

    /**
     * host ask client to Dfu begin, in this stage
     * we calculate all chunks for ota packet transfer
     */
    @Override
    public void startDfu() {
        // The file is opened lazily on the first startDfu; a non-empty memory_mode setting selects
        // the in-memory path.
        if (mDfuFile == null) {
            log("choose right dfu file=" + dfuFilePath);

            String mem = SoundBarORM.getSettingValue(mContext, "memory_mode");
            if (!SoundBarORM.isEmpty(mem)) {
                log("memory_mode == true");
                chooseDfuInMemory(dfuFilePath);
            } else {
                log("memory_mode == false");
                chooseDfuFile(dfuFilePath);
            }
        }
        if (mDfuFile == null) {
            log("please choose right dfu file");
            failUpdate(0);
            return;
        }
        int update_file_size = (int) mDfuFile.length();
        // Ceiling division: a 1000-byte file with 240-byte chunks gives (1000+239)/240 = 5.
        chunks_total = (update_file_size + chunk.length - 1) / chunk.length;
        chunks_done = 0;

        log("call startDfu chunks_total=" + chunks_total + " size=" + update_file_size + "");
        try {
            mStateHandler.obtainMessage(DFU_BEGIN).sendToTarget();
            // The int cast keeps the low 32 bits of the swapped CRC.
            sm.dfuBegin(update_file_size, (int) mCrc);
        } catch (IOException e) {
            e.printStackTrace();
            failUpdate(0);
        }
    }

    /**
     * called when finished send all file content binary!
     */
    @Override
    public void finishData() {
        mStateHandler.obtainMessage(DFU_STREAM_FINISHED).sendToTarget();
    }

    /**
     * Static, so it is shared across instances and not reset between updates; only a changed
     * percentage is reported.
     */
    static int pre_progress = -1;

    /**
     * this get update file stream content out
     */
    @Override
    public void anotherChunkDone() {
        if (dfu_end)
            return;

        // chunks_done is counted before hurl, so with 5 chunks the fifth acknowledgement reads end
        // of stream, finishes the transfer and reports 100.
        if (chunks_done == 0) {
            dataTransferTime = 0;
        }
        long st = System.currentTimeMillis();
        chunks_done++;
        hurl();
        long elapsed = System.currentTimeMillis() - st;
        dataTransferTime += elapsed;
        // E.g. 3 acknowledged of 5 total gives 60.
        int prog = (int) (100.0 * (double) chunks_done / (double) chunks_total);
        Log.logD(TAG, "240 time =" + elapsed + " total = " + dataTransferTime);
        mStateHandler.obtainMessage(DFU_STREAM).sendToTarget();
        st = System.currentTimeMillis();
        if (pre_progress != prog) {
            pre_progress = prog;
            progress(pre_progress);
            Log.logD(TAG, "time 2=" + (System.currentTimeMillis() - st));
        }
    }

    @Override
    public void progress(int i) {
        if (_updateProcessCB != null) {
            _updateProcessCB.onProcess(i);
        }
    }

    @Override
    public void failUpdate(int currentStage) {
        // Stops anotherChunkDone from sending further chunks.
        dfu_end = true;
        try {
            if (dfu_stream != null) {
                dfu_stream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The false payload marks DFU_UPDATE_FINISHED as a failed finish.
        mStateHandler.obtainMessage(DFU_UPDATE_FINISHED, false).sendToTarget();
    }

    public void setProgressCallBack(UpdateProgress updateProcessCB) {
        _updateProcessCB = updateProcessCB;
    }


    public void setStateHandler(Handler mHandler) {
        mStateHandler = mHandler;
    }
    @Override
    public void afterUpdateToFecthNewVerion() {
        // This is the only path in the class that checks for a missing handler before posting.
        if (mStateHandler != null) {
            mStateHandler.obtainMessage(DFU_APP_VERSION).sendToTarget();
        }
    }

    @Override
    public void versionFetchCallBack(String value) {
        // The fetched version is only logged here.
        log("Version = " + value);
    }
}
