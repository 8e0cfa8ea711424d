/*
 * Runs a command-and-reply exchange with a remote audio and lighting device over the Bluetooth
 * socket inherited from BluetoothDeviceControl. Outgoing requests are CBW frames built by
 * BTCFrameAdapter; replies arrive in onDataReceived, which sorts them into CSW status frames, CBW
 * frames pushed by the device, directory listing packets and ID3 packets. Every decoded
 * DevicePlayInfo goes through updateDevicePlayInfo, which caches device state for the getters and
 * reports changes to the message Handler and as broadcasts. myCswState is the shared busy flag: a
 * CBW write sets it to 1, and a CSW reply or the 0x90 poll timer clears it, and socketWriteCBW
 * writes nothing while it is 1. Directory packets collect in tmpMusicDirectories until a package
 * flag of -1, then setCacheFiles merges them into storeMusicDirectories.
 */
package com.jieli.bluetoothcontrol;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Relies on the parent class for the socket, isConnected, isSocketConnected and socketWrite, and
 * overrides its data, send and connection callbacks to add the protocol handling.
 */
public final class BluetoothControl extends BluetoothDeviceControl {
	private final static String TAG = "BluetoothControl";
	/**
	 * A compile-time true, so every DBG-guarded log and every printLog call runs.
	 */
	private final static boolean DBG = true;

	private Context mContext = null;
	private Handler mMsgHandler = null;
	private AppDataAdapter mAppDataAdapter = null;
	private BTCFrameAdapter mBTCFrameAdapter = null;

	private FilePathItem mCurrentPathItem = null;
	/**
	 * Tag of the most recently built outgoing CBW. onBTCSWFrameReceived ignores any CSW whose tag
	 * differs, and the CSW acknowledgements in onDataReceived reuse it when the package flag is
	 * -1.
	 */
	private int mCurrentBTCBWTag = 0;
	public static final String ACTION_RFCOMM_DISCONNECTED = "com.jieli.bluetoothconctrol.MSG_BT_DISCONNECTED";
	public static final String ACTION_RFCOMM_CHNAGE_ERROR = "com.jieli.bluetoothconctrol.MSG_CHNAGE_ERROR";
	public static final String ACTION_RFCOMM_VOLUME = "com.jieli.bluetoothconctrol.VOLUME ";
	public static final String ACTION_RFCOMM_RADIO_PALY_STATE = "com.jieli.bluetoothconctrol.RADIO_PALY_STATE ";
	private byte arg1;
	private int arg2;
	/**
	 * Equals 1 while a CBW is waiting for its CSW; isNowFirmwareIdle treats any other value,
	 * including the initial 0, as idle. It is also overwritten by the poll timer and by
	 * DevicePlayInfo.cswState in updateDevicePlayInfo.
	 */
	private int myCswState;
	private int currentPlayState;
	/**
	 * Last command passed to the single-argument tryToSendControlCmd; socketRcvCSW checks it for
	 * 0x90 and onDataReceived checks it for 133.
	 */
	private short mCurrentCmd;
	/**
	 * Tag of the last 0x90 frame, matched against incoming CSW tags so socketRcvCSW can recognise
	 * the reply to a poll.
	 */
	private int mCurrentInqueryCBWTag = 0;
	/**
	 * While true and at least one browser bond exists, packets that carry neither frame signature
	 * are parsed as directory listings instead of going to the listener.
	 */
	private boolean mIsReceivingDirData = false;
	/**
	 * Number of open browser bonds; directory packets are parsed only while it is above zero.
	 */
	private int mExplorerBoundCount = 0;
	/**
	 * Package flag of the previous directory packet; -1 means the next packet starts a new
	 * listing.
	 */
	private short mLastPackageFlagForReadDir = -1;

	/**
	 * Set when a CBW asks for ID3 data that is not cached yet; while true, onDataReceived sends
	 * each packet to onId3InfoRecieved.
	 */
	private boolean mIsReceivingIDv3 = false;
	private boolean mIsNoIDv3 = false;
	/**
	 * Name and id of the file whose ID3 data is being received, used as the key into the
	 * AppDataAdapter ID3 cache.
	 */
	private String mFileNameForId3 = null;
	private int mFileIdForId3 = -1;
	/**
	 * Package flag of the previous ID3 packet; -1 means the next packet must be 1 or -1.
	 */
	private short mLastPackageFlagForId3 = -1;
	private String mSdkVersion;
	private String mIDVersion;
	private ID3v2Info mCurrentID3v2Info;

	private boolean mIsDeviceChangingMode = false;
	private byte mDevicePlayMode = -1;
	private byte mDevicePlayStatus;
	private byte mDeviceRecordTime;
	private byte mDevicePlayVolume = -1;
	private byte mDeviceMaxVolume;
	private byte mMusicCycleMode;
	private byte mMusicEqMode;
	private byte mCurPlayMode;
	private byte mCurPlayDevice;
	private byte mMusicUsbSdMode;
	private List<byte[]> mEqSeekbarValueList;
	private List<Map<String, Integer>> mRadioStationInfoList;
	private RtcInfo mRtcInfo;
	private short mRadioFrequencyPlaying;
	private byte mRadioStationIndexPlaying;
	private byte mRadioStationAmount;
	private byte mFlickerLevel ;
	private List<Integer> mLightData;
	/**
	 * Like most cached device fields below, -1 means no value has been reported yet;
	 * updateDevicePlayInfo only overwrites a field when the incoming value is not -1.
	 */
	private byte mmMode =-1;
	private int modeNum = -1; 
	/**
	 * Becomes 0x01 after a failed CSW whose rebuilt error frame has 0x20 at index 11, 0x00 after a
	 * CSW with status 0, and stays -1 until either happens.
	 */
	private byte changeDeviceError=-1;
	private String mPlayingName=null;
	private byte lightState =-1;
	private List<FilePathItem> list=null;
	private OnSocketEventListener mOnSocketEventListener = null;
	/**
	 * The light settings from here to colorLigthSpeed are filled only from CBW frames with OP 139
	 * and stay -1 until one arrives.
	 */
	private int openCloseSwitch = -1;
	private int lightBrightNess = -1;
	private int colorRedValue = -1;
	private int colorGreenValue = -1;
	private int colorBlueValue = -1;
	private int colorSceneValue = -1;
	private int colorLightMode = -1;
	private int colorLigthSpeed = -1;
	private byte mCurrrentEQ;
	private int lightNum;
	private boolean isBusy;
	private int totalTime;
	private int startTime;
	private int currentTime;
	private int clusNum;
	
	private List<PlayModeInfo> mPlayModeList;

	/**
	 * First fragment of a CBW that arrived split across reads; null when no partial frame is
	 * pending.
	 */
	private byte[] tmpBuf;
	/**
	 * First fragment joined with the newest read, rebuilt on each later read.
	 */
	private byte[] tmpCBWDataBuf;
	/**
	 * Expected full CBW length, the 31-byte header plus BTCBW_DataCBLength.
	 */
	private int sumBufLen;
	
	/**
	 * Registered for ACL disconnect broadcasts in the constructor; the handler takes no action, so
	 * disconnect handling runs through onSocketDisconnected instead.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String actionString = intent.getAction();
			if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(actionString)) {
			}
		}
	};

	/**
	 * Registers the receiver on the given context; it is unregistered only in finalize, so the
	 * context must outlive this object.
	 */
	public BluetoothControl(Context context) {
		super(context);
		mContext = context;
		mAppDataAdapter = new AppDataAdapter(mContext);
		mBTCFrameAdapter = new BTCFrameAdapter(mContext);

		initRegisterBroadcast(mContext, mReceiver);
	}

	/**
	 * Unregisters the receiver when the object is garbage collected; no other method here
	 * unregisters it.
	 */
	protected void finalize() throws Throwable {
		mContext.unregisterReceiver(mReceiver);
		super.finalize();
	};

	@Override
	public boolean init() {
		return super.init();
	}

	/**
	 * While the count is above zero, onDataReceived treats unmarked packets as directory data.
	 */
	public void createBrowserBond() {
		mExplorerBoundCount++;
	}

	/**
	 * Decrements the bond count without letting it drop below zero.
	 */
	public void releaseBrowserBond() {
		if (mExplorerBoundCount > 0) {
			mExplorerBoundCount--;
		}
		else {
			mExplorerBoundCount = 0;
		}
	}
	public byte getMode(){
	
		return mmMode;
	}
	public int getModeCount(){
		
		return modeNum;
	}
	public int getTotalTime(){
		return totalTime;
	}
	public int getStartTime(){
		return startTime;
	}
	public int getCurrentPlayState(){
		return mDevicePlayStatus;
	}
	public int getCurrentTime(){
		return currentTime;
	}
	public byte getCurrentLightState(){
	
		return lightState;
	}
	/**
	 * Returns the AppDataAdapter list, unlike getFileNamesList, which asks for the items shown
	 * under one path id.
	 */
	public List<FilePathItem> getFilePathList(){
		return mAppDataAdapter.getFileList();
	}
	public byte getDevicePlayMode() {
		return mDevicePlayMode;
	}
	/**
	 * Clears the AppDataAdapter data and returns true whatever it held.
	 */
	public boolean clearDdData(){
		mAppDataAdapter.cleanOldData();
		return true;
	}
	public byte getDevicePlayStatus() {
		return mDevicePlayStatus;
	}

	public byte getMusicUsbSdMode() {
		return mMusicUsbSdMode;
	}
	public byte getMusicEqMode() {
		return mMusicEqMode;
	}
	public byte getCurrentEQ(){
		return mCurrrentEQ;
	}
	public int getLightState() {
		return lightNum;
	}
	public byte getMusicCycleMode() {
		return mMusicCycleMode;
	}

	public boolean isDeviceChangingMode() {
		return mIsDeviceChangingMode;
	}

	public List<Map<String, Integer>> getRadioStationInfoList() {
		return mRadioStationInfoList;
	}
	public List<Integer> getLightData(){
		return mLightData;
	}

	public short getRadioPlayingFrequency() {
		return mRadioFrequencyPlaying;
	}

	/**
	 * Widens the station index byte to a short, so -1 still means no index has been reported.
	 */
	public short getRadioPlayingFrequencyIndex() {
		return mRadioStationIndexPlaying;
	}

	public short getFlickerLevel() {
		return mFlickerLevel;
	}
	public short getChangeDeviceError(){
		return changeDeviceError;
	}

	/**
	 * Shares the object lock with updateDevicePlayInfo, so it cannot read while an update runs,
	 * but it returns the live list rather than a copy.
	 */
	public synchronized List<PlayModeInfo> getPlayModeInfoList() {
		return mPlayModeList;
	}
	
	public int getOpenCloseSwitch(){
		return openCloseSwitch;
	}
	public int getLightBrightNess(){
		return lightBrightNess;
	}
	public int getColorRedValue(){
		return colorRedValue;
	}	
	public int getColorGreenValue(){
		return colorGreenValue;
	}
	public int getColorBlueValue(){
		return colorBlueValue;
	}
	public int getColorSceneValue(){
		return colorSceneValue;
	}
	public int getColorLightMode(){
		return colorLightMode;
	}
	public int getColorLightSpeed(){
		return colorLigthSpeed;
	}
	/**
	 * Returns myCswState as stored: 1 while a command awaits its CSW, any other value while idle.
	 */
	public int getIdleCswState(){
		if(myCswState != -1){
			return myCswState;
		}
		return -1;
	}
	public byte getCurrentPlayMode(){
		if(mCurPlayMode != -1){
			return mCurPlayMode;
		}
		return -1;
	}
	
	public byte getCurrentPlayDevice(){
		if(mCurPlayDevice != -1){
			return mCurPlayDevice;
		}
		return -1;
	}
	/**
	 * Shares the lock with updateDevicePlayInfo and returns the live list last reported by the
	 * device.
	 */
	public synchronized List<byte[]> getEqSeekbarValueList() {
		return mEqSeekbarValueList;
	}

	public byte getDevicePlayVolume() {
		return mDevicePlayVolume;
	}
	public byte getDevicePlayMaxVolume(){
		return mDeviceMaxVolume;
	}
	/**
	 * Looks up the AppDataAdapter ID3 cache; the no-argument overload below returns the last info
	 * set from frames, which may be a placeholder with a null buffer.
	 */
	public ID3v2Info getPlayingId3Info(String filename, int fileid) {
		return mAppDataAdapter.getID3v2Info(filename, fileid);
	}

	public ID3v2Info getPlayingId3Info() {
		return mCurrentID3v2Info;
	}
	public RtcInfo getRtcInfo(){
		return mRtcInfo;
	}
	public boolean getBusyState(){
		return isBusy;
	}
	/**
	 * Linear search over the mode list reported by the device; the first entry with a matching
	 * mMode wins. Returns an empty string when no list has arrived or nothing matches. Example:
	 * with entries (0,"music") and (1,"radio"), an argument of 1 returns "radio" and 7 returns "".
	 */
	public String getPlayModeName(int playModeNum){
		String name = "";
		if (mPlayModeList != null) {
			for (int i = 0; i < mPlayModeList.size(); i++) {
				PlayModeInfo playModeInfo = mPlayModeList.get(i);
				if (playModeInfo.mMode == playModeNum) {
					name = playModeInfo.mModeName;
					break;
				}
			}
		}
		
		return name;
	}
	/**
	 * Returns the last file name from a DevicePlayInfo, or an empty string before one arrives.
	 */
	public String getPlayingName(){
		if(mPlayingName != null){
			return mPlayingName;
		}
		return "";
	}
	public int getClusNum(){
		if(clusNum != -1){
			return clusNum;
		}
		return -1;
	}
	
	public boolean tryToSetRTC(RtcInfo tmpRtcInfo) {
		if (!isConnected()) {
			return false;
		}

		return true;
	}

	/**
	 * Records the frame tag before sending so the matching CSW passes the tag check in
	 * onBTCSWFrameReceived. A true result only means a connection exists; socketWriteCBW still
	 * writes nothing while a command is outstanding.
	 */
	public boolean tryToGetRtcTime() {
		if (!isConnected()) {
			return false;
		}

		byte[] readRctFrame = mBTCFrameAdapter.getReadRctTimeFrame();
		mCurrentBTCBWTag = mBTCFrameAdapter.getBTCFrameTag(readRctFrame);
		socketWriteCBW(readRctFrame);
		return true;
	}

	/**
	 * Same sequence as tryToGetRtcTime, with the alarm-read frame.
	 */
	public boolean tryToGetRtcAlarm() {
		if (!isConnected()) {
			return false;
		}

		byte[] readRctFrame = mBTCFrameAdapter.getReadRctAlarmFrame();
		mCurrentBTCBWTag = mBTCFrameAdapter.getBTCFrameTag(readRctFrame);
		socketWriteCBW(readRctFrame);
		return true;
	}

	public boolean getIsReceivingIDv3() {
		return mIsReceivingIDv3;
	}

	public boolean getIsReceivingDirData() {
		return mIsReceivingDirData;
	}
	
	public boolean getIsNoIDv3(){
		return mIsNoIDv3;
	}


	/**
	 * Returns -1 when the socket is down, the path id is unknown or the send fails; 1 when findDir
	 * is false and the path is already marked visited, so the cached listing is reused without a
	 * request; and 0 once a request has gone out.
	 */
	public int tryToGetFileNamesList(byte[] path,int mPathId, boolean findDir,byte[] driverType, int deviceType) {

		if (!isSocketConnected()) {
			return -1;
		}
		mCurrentPathItem = mAppDataAdapter.getFilePathItem(mPathId);
		// These flags are set before the null check, so a -1 for an unknown path id still leaves
		// directory reception switched on.
		mIsReceivingDirData = true;
		mIsReceivingIDv3 = false;
		mLastPackageFlagForReadDir = -1;

		if (mCurrentPathItem == null) {
			return -1;
		}

		if (!findDir) {
			if (mCurrentPathItem.mIsJustVisit) {
				return 1;
			}
		}

		// With findDir the CRC is 0, so the device returns a full listing; otherwise the stored
		// CRC is sent, which pairs with the mBrowserReadDirCRCEqualed handling in
		// updateDevicePlayInfo.
		short crcValue;
		if (findDir) {
			crcValue = 0;
		}
		else {
			crcValue = mCurrentPathItem.mSubItemsCrc;
		}

		// Clears the visit flag first, so the path counts as unvisited until its new listing is
		// confirmed.
		mAppDataAdapter.resetPathVisitFlag(mPathId);

		if (!tryToGetFileNamesListFromRemoteDevice(path, crcValue,driverType,deviceType)) {
			return -1;
		}
		return 0;
	}

	/**
	 * Repeats the request for mCurrentPathItem with its stored CRC. It needs an earlier
	 * tryToGetFileNamesList or requestFileNames call, because a completed listing sets
	 * mCurrentPathItem back to null.
	 */
	public boolean requestRemoteUpdateFileNames(byte[] path,byte[] driverType, int deviceType) {
		if (mCurrentPathItem == null) {
			return false;
		}
		
		mIsReceivingDirData = true;
		if (!tryToGetFileNamesListFromRemoteDevice(path, mCurrentPathItem.mSubItemsCrc,driverType, deviceType)) {
			return false;
		}
		return true;
	}
	/**
	 * Builds an 8-byte route and a path buffer of 4-byte little-endian ints, then sends at once or
	 * queues. Example: paths [5, 300] give the buffer 05 00 00 00 2C 01 00 00. Returns false when
	 * the frame was queued because a command is outstanding; socketRcvCSW sends queued frames one
	 * at a time when a poll reply with package flag 0 arrives.
	 */
	public boolean requestFileNames( FilePathItem folderItem, List<Integer> paths_intArray, int path_index , int attr,int searchPlace){
		 
		            byte[] routePath = new byte[8];
		            routePath[0] = (byte)0x00; 
		            routePath[1] = (byte)0x00;

		            // path_index fills bytes 2 to 5 little-endian, so 0x0102 becomes 02 01 00 00;
		            // bytes 0 and 1 stay zero and byte 6 is fixed at 1.
		            byte[] routeCluster = DataTypeChangeHelper.little_intToByte(path_index, 4);
		            System.arraycopy(routeCluster, 0, routePath, 2, routeCluster.length);

		            routePath[6] = (byte)0x01; 
		            if (attr == 1)
		            {
		                routePath[7] = 0x01;
		            }
		            else
		            {
		                routePath[7] = 0x00;
		            }
		            byte[] pathBuffer = new byte[paths_intArray.size() * 4];
		            
		            for (int i = 0; i < paths_intArray.size(); i++) {
						byte[] intPath = DataTypeChangeHelper.little_intToByte(paths_intArray.get(i), 4);
						System.arraycopy(intPath, 0, pathBuffer, intPath.length * i, intPath.length);
					}
		 
		            // Set before the frame is sent so the directory packets that follow attach to
		            // folderItem; folderItem must be non-null because its CRC is read on the next
		            // line.
		            mCurrentPathItem = folderItem;
		            short crc = mCurrentPathItem.mSubItemsCrc;
		    
		           
		            byte[] cmd = mBTCFrameAdapter.getReadDirCmdFrame(pathBuffer,crc,true,routePath,searchPlace);
		          
		           
		
		         
		            if (! isNowFirmwareIdle())
		            {	
		            	 mWaitSendCBWList.add(cmd);	            
		                return false;
		            }
		          
		            	requestFileNames(cmd);
		          
		           
		    return true;
		
	}
	/**
	 * FIFO of directory requests held back while busy; socketRcvCSW drains it one frame per idle
	 * poll reply, and resetAllValues empties it.
	 */
	private ArrayList<byte[]> mWaitSendCBWList = new ArrayList<byte[]>();
	private boolean isCanSendInqueryCBW = false;
	private boolean setupInquery = false;
	/**
	 * Counts poll-timer ticks while polling is paused. Starting from 0, ticks one to four raise it
	 * to 4, and the fifth tick sees 4 > 3, turns polling back on and leaves the count at 1, about
	 * 2.5 s at 500 ms. It is not reset when polling resumes some other way, so earlier paused
	 * ticks carry over.
	 */
	private int busyTimes = 0; 
	/**
	 * Package-private index used only in list.get(this.i) in onReadDirDataRecieved; this class
	 * never assigns it after initialisation, so that check reads the first item.
	 */
	int i = 0;
	
	/**
	 * Sends a prepared directory frame through socketWriteCBW, which still writes nothing if
	 * myCswState is 1 when it runs.
	 */
	private boolean requestFileNames(byte[] sendCBWbuff) {
	 	 mIsReceivingDirData = true;
	 	
          mCurrentBTCBWTag = mBTCFrameAdapter.getBTCFrameTag(sendCBWbuff);
          socketWriteCBW(sendCBWbuff);
        
        return true;
	}
	
	/**
	 * Encodes driverType as a 4-byte little-endian buffer and hands it, the path and startNumber
	 * to tryToPlayRemoteFile. Returns 1 once the frame is written and -1 when the socket is down
	 * or the send fails.
	 */
	public int tryToPlayFile(int driverType,byte[] path,int startNumber, byte[] filePathByte) {

		if (!isSocketConnected()) {
			return -1;
		}

		if (mIsReceivingDirData) {
			mIsReceivingDirData = true;
		}
		else {
			mIsReceivingDirData = false;
		}
		

		byte[] pathBuffer = DataTypeChangeHelper.little_intToByte(driverType, 4);
		if (pathBuffer == null) {
			return -1;
		}

		if (!tryToPlayRemoteFile(pathBuffer,path,startNumber)) {
			return -1;
		}

		return 1;
	}

	/**
	 * CSW acknowledgements go straight to the socket and leave myCswState and polling unchanged.
	 */
	private void socketWriteCSW(byte[] buf){
		Log.e(TAG, " buf csw write //////////:" + Test.Hex.encodeHexStr(buf));
		socketWrite(buf);
	}
		
	
	/**
	 * Writes without checking isNowFirmwareIdle and without pausing polling, then marks a command
	 * as outstanding.
	 */
	private void socketWriteCBWIdle(byte[] buf) {
		
		if (buf == null) {
			return;
		}
		socketWrite(buf);
		myCswState = 1;
		
	}
	
	
	/**
	 * While a command is outstanding the frame is discarded and polling paused. Otherwise polling
	 * is paused, the frame written and myCswState set to 1; polling resumes through socketRcvCSW,
	 * a CSW acknowledgement in onDataReceived or onReadDirDataRecieved, or the timer after several
	 * paused ticks.
	 */
	private void socketWriteCBW(byte[] buf) {
		if (buf == null) {
			return;
		}
		
		if (! isNowFirmwareIdle())
		{
			
			stopIdleCmd();
			return ;
		}
			
		if(DBG){
			Log.d(TAG, "write cbw /////////// " + Test.Hex.encodeHexStr(buf));
		}
		stopIdleCmd();
		socketWrite(buf);
		myCswState = 1;
	}
	/**
	 * Builds a fresh BTCSW with only BTCSW_DataResidue copied from the argument and returns its
	 * serialised frame; socketRcvCSW reads index 11 of the result.
	 */
	public byte[] getBTCSWFrameErrorState(int bTCBW_DataResidue){
		BTCSW btcsw = new BTCSW();
		btcsw.BTCSW_DataResidue = bTCBW_DataResidue;
		
		byte[] bTCBWFrame = btcsw.getBtcSwFrame();
		return bTCBWFrame;
		
	}
	/**
	 * Flow control for each CSW. A reply to the last 0x90 poll with package flag 0 sends one
	 * queued directory request, marks the device idle and resumes polling; a nonzero flag means
	 * more data follows, so the device stays busy and polling pauses. Any other CSW marks the
	 * device busy and resumes polling, so the next poll tick clears the state.
	 */
	private void socketRcvCSW(byte[] buf){
	
	
		BTCSW btcswStructFromBuf = mBTCFrameAdapter.getBTCSWStructFromBuf(buf);
		Log.e(TAG, " socketRcv csw     :" + (mCurrentInqueryCBWTag == btcswStructFromBuf.BTCSW_Tag));
		Log.e(TAG, " socketRcv csw 90  :" + (mCurrentCmd == 0x90));
		// Status 5 is only logged here.
		if(btcswStructFromBuf.BTCSW_status == 5){
			Log.e(TAG, " socketRcv idle status  busy !!! ");
		}
		
		if (mCurrentInqueryCBWTag == btcswStructFromBuf.BTCSW_Tag&& mCurrentCmd == 0x90) 
		{
			Log.e(TAG, " socketRcv csw :" + btcswStructFromBuf.DATA_PACKAGE_FLAG);
			if(btcswStructFromBuf.DATA_PACKAGE_FLAG == 0){
				if(mWaitSendCBWList.size()>0){
					requestFileNames(mWaitSendCBWList.remove(0));
				}
	
				myCswState = 0;
				
				resumeIdleCmd();
			}else{
				myCswState = 1;
				stopIdleCmd();
				
			}

		}
		else{
			myCswState = 1;
			resumeIdleCmd();
		}
		Log.e(TAG, " socketRcv idle status   :" + (isNowFirmwareIdle()));
		Log.e(TAG, " socketRcv setupInquery  :" + (setupInquery));
		// Status 1 carries an error: when the rebuilt frame has 0x20 at index 11, polling pauses,
		// changeDeviceError becomes 0x01 and ACTION_RFCOMM_CHNAGE_ERROR is broadcast. Status 0
		// clears changeDeviceError.
		if(btcswStructFromBuf.BTCSW_status == 1){
			
			byte[] errorFrame = getBTCSWFrameErrorState(btcswStructFromBuf.BTCSW_DataResidue);
				if(errorFrame[11] == 0x20){
					Log.i(TAG,"A---设备不存在:" + changeDeviceError);
					changeDeviceError = 0x01;
					stopIdleCmd();
					mContext.sendBroadcast(new Intent(
							BluetoothControl.ACTION_RFCOMM_CHNAGE_ERROR));
					
				}
					
		}
		else if(btcswStructFromBuf.BTCSW_status == 0){
			changeDeviceError = 0x00;
			
		}
 		
		
	}

	/**
	 * These two helpers only flip setupInquery, which the poll task reads on each tick; they
	 * neither start nor stop the timer.
	 */
	private void stopIdleCmd() {
		setupInquery = false;
		
	}
	private void resumeIdleCmd() {
		setupInquery = true;
	
	}

	private Timer idleCmdTimer;
	private TimerTask idleCmdTimerTask;
	/**
	 * Public and mutable; it is read each time sendIdleCmd schedules, so a change affects only
	 * later schedules.
	 */
	public static int UPDATE_TIME = 500;
	/**
	 * Creates the timer and task on first use and schedules the task with a 500 ms delay and
	 * period. Scheduling the same task again throws IllegalStateException, which is caught and
	 * logged, so repeat calls leave the running schedule as it is. release and resetAllValues
	 * cancel both and null the fields so the next call builds new ones.
	 */
	private void sendIdleCmd(){
		if(DBG){
			Log.i(TAG,"---------------send Idle Cmd");
		}
		
		if(idleCmdTimer == null){
			idleCmdTimer = new Timer();
		}
		
		
		if(idleCmdTimerTask == null){
			idleCmdTimerTask = new TimerTask() {

				@Override
				public void run() {
					if(DBG){
						Log.i(TAG,setupInquery+"---------------send Idle idleCmdTimerTask "+isNowFirmwareIdle());
					}
					
					// myCswState is cleared before the poll is sent so socketWriteCBW accepts it;
					// the single-argument overload also sets mCurrentCmd to 0x90, which
					// socketRcvCSW needs to recognise the reply.
					if(setupInquery){
						myCswState = 0;
						tryToSendControlCmd((short) 0x90);

						
					}
					else{
						// While polling is paused each tick only counts, and after enough paused
						// ticks polling is forced back on and the device marked idle.
						if(busyTimes > 3){
							resumeIdleCmd();
							myCswState = 0;
							busyTimes = 0;
						}
						busyTimes++;
					}
						
				}
			};
		}
		if(idleCmdTimer!= null && idleCmdTimerTask != null){
			try{
				idleCmdTimer.schedule(idleCmdTimerTask, UPDATE_TIME, UPDATE_TIME);
			}catch(IllegalStateException e){
				Log.i(TAG, "e:"+e);
			}
			
		}
	
	}
	/**
	 * Commands 133 and 128 clear the busy state first, so socketWriteCBW accepts them even while a
	 * command is outstanding. Directory reception stays on only for a 0x90 poll sent during it;
	 * any other command switches it off. mCurrentCmd is recorded for socketRcvCSW and
	 * onDataReceived.
	 */
	public boolean tryToSendControlCmd(short cmd) {
		
		
		if(cmd == 133 || cmd == 128)			
		{
			myCswState = 0;
		}
		
		if (mIsReceivingDirData&&cmd == 0x90) {
			
			
			mIsReceivingDirData = true;
		}
		else {
			
			mIsReceivingDirData = false;
		}
		mCurrentCmd = cmd;
		return tryToSendControlCmd(cmd, null);
	}
	
	/**
	 * Every frame built here gets the two lowest bits of byte 13 set. Commands 131, 136 and 113 to
	 * 118 are written without the busy check; the rest go through socketWriteCBW and are dropped
	 * while a command is outstanding. For 0x90 the tag is kept so the reply can be matched.
	 */
	public boolean tryToSendControlCmd(short cmd, byte[] params) {
		
		if (!isConnected()) {
			return false;
		}
		byte[] cbwFrame = mBTCFrameAdapter.getControlCmdFrame(cmd, params); 
		mCurrentBTCBWTag = mBTCFrameAdapter.getBTCFrameTag(cbwFrame);

		cbwFrame[13] |= 1;
		cbwFrame[13] |= 2;

		if(cmd == 0x90){
			mCurrentInqueryCBWTag = mCurrentBTCBWTag;
		}
	
		if(cmd==131||
				cmd==136||
				cmd==113||
				cmd==114||
				cmd==115||
				cmd==116||
				cmd==117||
				cmd==118){
			
			socketWriteCBWIdle(cbwFrame);
		}else{	
			socketWriteCBW(cbwFrame);
		}
		return true;
	}
	
	/**
	 * Only command 132 gets the byte 13 bits and is sent through socketWriteCBWIdle; every other
	 * command goes through plain socketWrite, which leaves myCswState and polling untouched.
	 */
	public boolean tryToSendControlCmd(short cmd, short command, byte[] params) {
		if (!isConnected()) {
			return false;
		}
		byte[] cbwFrame = mBTCFrameAdapter.getControlCmdFrame(cmd, command, params);
		mCurrentBTCBWTag = mBTCFrameAdapter.getBTCFrameTag(cbwFrame);
		if(cmd==132){
				cbwFrame[13] |= 1;
				cbwFrame[13] |= 2;
		}

		if(cmd==132){
			socketWriteCBWIdle(cbwFrame);
		}else{
			socketWrite(cbwFrame);
		}
		return true;
	}
	
	/**
	 * Only command 1 gets the byte 13 bits, and only the combination 1, 1, 3 skips the busy check;
	 * all others go through socketWriteCBW.
	 */
	public boolean tryToSendControlCmd(short cmd, short command, short value, byte[] params) {
		
		if (!isConnected()) {
			return false;
		}
		
		byte[] cbwFrame = mBTCFrameAdapter.getControlCmdFrame(cmd, command, value,params);
		mCurrentBTCBWTag = mBTCFrameAdapter.getBTCFrameTag(cbwFrame);
		if(cmd==1){
				cbwFrame[13] |= 1;
				cbwFrame[13] |= 2;
		}
		if(cmd==1 && command==1 && value==3){
			
			socketWriteCBWIdle(cbwFrame);
		}else{
			socketWriteCBW(cbwFrame);
		}
	
		return true;
	}
	
	/**
	 * Always sent through socketWriteCBW, so it is dropped while a command is outstanding.
	 */
	public boolean tryToSendLightControlCmd(short cmd, short command, short value, byte[] data, byte[] rgb) {
		
		if (!isConnected()) {
			return false;
		}
		byte[] cbwFrame = mBTCFrameAdapter.getLightControlCmdFrame(cmd, command, value, data, rgb);
		mCurrentBTCBWTag = mBTCFrameAdapter.getBTCFrameTag(cbwFrame);
		
		if(cmd==1){
			cbwFrame[13] |= 1;
			cbwFrame[13] |= 2;
		}
		socketWriteCBW(cbwFrame);
	
		return true;
	}
	
	/**
	 * Builds the frame with the light builder, passing eq where the light call passes rgb, and
	 * always writes without the busy check.
	 */
	public boolean tryToSendEQControlCmd(short cmd, short command, short value, byte[] data, byte[] eq) {
		
		if (!isConnected()) {
			return false;
		}
		byte[] cbwFrame = mBTCFrameAdapter.getLightControlCmdFrame(cmd, command, value, data, eq);
		mCurrentBTCBWTag = mBTCFrameAdapter.getBTCFrameTag(cbwFrame);
		
		if(cmd==1){
			cbwFrame[13] |= 1;
			cbwFrame[13] |= 2;
		}
		
		socketWriteCBWIdle(cbwFrame);
	
		return true;
	}
	/**
	 * Keeps its own reference as well as handing the handler to the parent, because every message
	 * posted in this class goes to mMsgHandler.
	 */
	public void setMsgHandler(Handler handler) {
		super.setMsgHandler(handler);
		mMsgHandler = handler;
	}

	/**
	 * Cancelling the Timer ends its thread; the fields are nulled so a later sendIdleCmd can
	 * create new ones.
	 */
	public void release() {
		super.release();
		if(idleCmdTimer!= null){
			idleCmdTimer.cancel();
			idleCmdTimer = null;
			
		}
		if(idleCmdTimerTask != null){
			idleCmdTimerTask.cancel();
			idleCmdTimerTask = null;
		}
		
		
	}

	public List<FilePathItem> getFileNamesList(int idPath) {
		return mAppDataAdapter.getShownFilePathItemList(idPath);
	}
	/**
	 * Turns off the device's default Bluetooth adapter as a whole, which drops every Bluetooth
	 * connection on the phone, not only this socket.
	 */
	public void forceToCloseBluetoothAdapter(){
		BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		mBluetoothAdapter.disable();
	}
	public FilePathItem getDefaultPathItem() {
		return mAppDataAdapter.getRootPathItem();
	}

	public FilePathItem getFilePathItem(int id) {
		return mAppDataAdapter.getFilePathItem(id);
	}

	public int getFlushState() {
		return mBTCFrameAdapter.getReceiveNoNeedFlushstate();
	}

	public String getShownCompletePath(int id) {
		return mAppDataAdapter.getShownCompletePath(id);
	}

	public void setMediaChangedFlag(boolean media) {
		mAppDataAdapter.setMediaChangedFlag(media);
	}

	/**
	 * Called on both connect and disconnect. It cancels the poll timer and empties the send queue,
	 * but leaves myCswState, tmpBuf, storeMusicDirectories and tmpMusicDirectories as they were.
	 */
	private void resetAllValues() {
		mCurrentPathItem = null;
		mExplorerBoundCount = 0;
		mCurrentBTCBWTag = 0;
		mLastPackageFlagForReadDir = -1;
		mLastPackageFlagForId3 = -1;

		mIsDeviceChangingMode = false;
		mDevicePlayMode = -1;
		mDevicePlayStatus = -1;
		mDeviceRecordTime = -1;
		mDevicePlayVolume = -1;
		mDeviceMaxVolume = -1;
		mMusicCycleMode = -1;
		mMusicEqMode = -1;
		mMusicUsbSdMode = -1;
		mRadioStationInfoList = null;
		mRadioFrequencyPlaying = -1;
		mRadioStationIndexPlaying = -1;
		mRadioStationAmount = -1;
		mPlayModeList = null;
		isCanSendInqueryCBW = false;
		mWaitSendCBWList.clear();
		// The task is cancelled before the timer, and both fields are nulled so sendIdleCmd builds
		// new objects after a reconnect.
		if(idleCmdTimerTask != null){
			idleCmdTimerTask.cancel();
			idleCmdTimerTask = null;
		}
	
		if(idleCmdTimer!= null){
			idleCmdTimer.cancel();
			idleCmdTimer = null;
			
		}
		clearDdData();
		
	}
	/**
	 * Only the value 1 counts as busy; 0, -1 or any other value reported through cswState counts
	 * as idle.
	 */
	private boolean isNowFirmwareIdle(){
		
		if(myCswState != 1){
			
			return true;
		}
		return false;
	}
	/**
	 * Builds a directory-read frame with true as the fourth argument, records its tag and sends it
	 * through socketWriteCBW.
	 */
	private boolean tryToGetFileNamesListFromRemoteDevice(byte[] path, short crcValue,byte[] driverType, int deviceType) {
		if (!isConnected()) {
			return false;
		}
		byte[] cbwFrame = mBTCFrameAdapter.getReadDirCmdFrame(path, crcValue,true,driverType,deviceType);
		
		mCurrentBTCBWTag = mBTCFrameAdapter.getBTCFrameTag(cbwFrame);

		printLog("path : " + Test.Hex.encodeHexStr(path));
		printLog("startNum = " + deviceType + "," + Test.Hex.encodeHexStr(cbwFrame));
			socketWriteCBW(cbwFrame);
		return true;
	}	
	
	/**
	 * Called from tryToPlayFile with the 4-byte driver type as newPath, the caller's path as
	 * cbwRemoteFrame and startNumber as deviceType; the frame uses CRC 0 and false, and is written
	 * without the busy check.
	 */
	private boolean tryToPlayRemoteFile(byte[] newPath,byte[] cbwRemoteFrame ,int deviceType) {
		if (!isSocketConnected()) {
			return false;
		}
		
		byte[] cbwFrame = mBTCFrameAdapter.getReadDirCmdFrame(newPath,(short)(0),false,cbwRemoteFrame,deviceType); 
		mCurrentBTCBWTag = mBTCFrameAdapter.getBTCFrameTag(cbwFrame);

		socketWriteCBWIdle(cbwFrame);
		return true;
	}
	
	private void initRegisterBroadcast(Context context,BroadcastReceiver mReceiver) {
		IntentFilter filter = new IntentFilter();
		filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
		context.registerReceiver(mReceiver, filter);
	}

	/**
	 * Callbacks are made from onDataReceived, onDataSended, onSocketConnected,
	 * onSocketDisconnected and, for mode changes, updateDevicePlayInfo; each call site skips the
	 * callback when the listener is null.
	 */
	public static interface OnSocketEventListener {
		public void onSocketDataReceived(byte[] buf);

		public void onSocketDataSended(boolean sended);

		public void onSocketConnected(BluetoothDevice device);

		public void onSocketDisconnected();

		public void onPlayModeStatusChanged(byte playMode, byte playStatus);
	}
	public void addFileItemList(List<FilePathItem> mFileList){
		mAppDataAdapter.addFileItemList(mFileList);
		
	}
    public FilePathItem getFileItem() {
    	
		return mAppDataAdapter.getFielPathItem();
    }

	/**
	 * When set, receives every raw buffer as message 30583 before any parsing.
	 */
	private Handler mSocketHandler = null;
	private boolean waitingCBWTransfter = true;

	public void setSocketReciveDataHandler(Handler handler) {
		mSocketHandler = handler;
	}

	/**
	 * Entry point for every socket read. It forwards the raw buffer, handles a pending ID pairing
	 * check, strips a leading CSW, updates play info, routes the packet to ID3, directory or
	 * listener handling, and then answers CSW or CBW frames.
	 */
	public void onDataReceived(byte[] buffer) {
		super.onDataReceived(buffer);
		
		if (mSocketHandler != null && buffer != null) {
			Message msg = mSocketHandler.obtainMessage(30583, buffer);
			mSocketHandler.sendMessage(msg);
		}
		// One-shot check armed by setEnableIdPair(true): the first packet afterwards disarms it
		// and posts 12339 when a version id string has been set, otherwise 12340; the packet
		// content is not examined.
		if (flag_version_id_paired ) {
			setEnableIdPair(false);
			if (mIDVersion != null  && buffer != null) {
				if (mMsgHandler != null) {
					Message msg = mMsgHandler.obtainMessage(12339);
					mMsgHandler.sendMessage(msg);
					Log.i(TAG, "success ID version paired");
				}
			} else if(mMsgHandler != null){
				Message msg = mMsgHandler.obtainMessage(12340);
				mMsgHandler.sendMessage(msg);
				Log.i(TAG, "failed ID version paired");
			}
		}

		if(DBG){
			Log.e(TAG, "onDataReceived  " + Test.Hex.encodeHexStr(buffer));
		}
		
		// first four bytes of the packet identify the frame type
		int isCSW = buffer.length < 4 ? 0 : (((buffer[0] << 24)) | (buffer[1] << 16) & 0x00FF0000 | (buffer[2] << 8) & 0x0000FF00 | (buffer[3] & 0x000000FF));
		  // Packets shorter than 4 bytes get 0 and take the CBW path. The bytes combine
		  // big-endian, so 12 34 56 78 becomes 0x12345678; masking bytes 1 to 3 stops their sign
		  // bits spilling upward. A CSW longer than 13 bytes has another packet behind it: the
		  // whole buffer goes through the CSW handler and the bytes from index 13 on are fed back
		  // into this method recursively.
		  if (isCSW ==  BTCSW.BTCSW_signature && (buffer.length > 13)) { 
				
				onBTCSWFrameReceived(buffer);
				
			
				byte[] tmpBufReal = new byte[buffer.length - 13];
				System.arraycopy(buffer, 13, tmpBufReal, 0,
						tmpBufReal.length);
				onDataReceived(tmpBufReal);
			return;
		}
		
		
		// Every packet that reaches this point is parsed for play info with the single-buffer
		// overload and the adapter's last seen tag.
		DevicePlayInfo devicePlayInfo = mBTCFrameAdapter.getDevicePlayInfoFromBTCBW(buffer);
		updateDevicePlayInfo(devicePlayInfo, mBTCFrameAdapter.getBTCBWTagFromBuf());

		// ID3 reception takes priority. Otherwise a packet with neither signature goes to
		// onReadDirDataRecieved and returns early when a browser bond exists and a listing is
		// being received; every other packet is offered to the listener.
		if (mIsReceivingIDv3) { 
			onId3InfoRecieved(buffer);
		}
		else {
			if (isCSW !=  BTCSW.BTCSW_signature && isCSW !=  BTCBW.BTCBW_signature) {
				if (mExplorerBoundCount > 0 && mIsReceivingDirData) {
					if(DBG){
						Log.e(TAG, "dir data   ");
					}
					
					onReadDirDataRecieved(buffer);
					return;
				}

			
			}


			if (mOnSocketEventListener != null) {
				mOnSocketEventListener.onSocketDataReceived(buffer);
			}
		}
		
	
		// CSW frames first update play state through the tag-checked handler, then socketRcvCSW
		// applies the busy and polling rules.
		if (isCSW ==  BTCSW.BTCSW_signature) {
			onBTCSWFrameReceived(buffer);
			socketRcvCSW(buffer);
			
			Log.e(TAG, "CSW STATUS  2 = " + buffer[9]);
			
			
		} else {

			// Everything that is not a CSW is treated as a CBW here, including unmarked packets
			// that were not consumed above.
			onBTCBWFrameReceived(buffer);
			short DataPackageFlag = mBTCFrameAdapter.getReceivePackageFlag(buffer);
			Log.e(TAG, ",CBW mCurrentCmd  = " + mCurrentCmd + ",");
			
			// After command 133 only the final packet (flag -1) is acknowledged, and that
			// acknowledgement also starts the poll timer and turns polling on.
			if(mCurrentCmd == 133){
				Log.e(TAG, " socketRcvCBW2WriteCSW 0X85 :" + DataPackageFlag);
				if(DataPackageFlag == -1){
					byte[] cswbuf = mBTCFrameAdapter.getReadDirCSWFrame(mCurrentBTCBWTag, (byte) 0,DataPackageFlag);
					socketWriteCSW(cswbuf);
					sendIdleCmd();
					resumeIdleCmd();
				}
				
			}
			else{
				Log.e(TAG, "cbw data 111 "+" : "+buffer.length+",tmpbuf != null >>> "+(tmpBuf == null));
				Log.e(TAG, "cbw data 222 "+" : ");
				// With no fragment pending, a final packet is acknowledged at once using the tag
				// of the last outgoing CBW.
				if(tmpBuf==null && DataPackageFlag == -1){

					byte[] cswbuf = mBTCFrameAdapter.getReadDirCSWFrame(mCurrentBTCBWTag, (byte) 0,DataPackageFlag);
					socketWriteCSW(cswbuf);
					resumeIdleCmd();
					tmpBuf = null;
				
				}else{

			
				BTCBW btcbwStructFromBuf;
				
				// Reassembles a CBW split across reads by comparing the joined length with 31 plus
				// BTCBW_DataCBLength. Example: a data length of 20 expects 51 bytes, so a 40-byte
				// read is kept and an 11-byte follow-up completes it. tmpBuf keeps only the first
				// fragment, so each later read is joined to that fragment alone.
				if(tmpBuf == null){
					Log.e(TAG, "cbw data 333 "+" : ");
					tmpBuf = new byte[buffer.length];
					System.arraycopy(buffer, 0, tmpBuf, 0, buffer.length);
					btcbwStructFromBuf = mBTCFrameAdapter.getBTCBWStructFromBuf(tmpBuf);
				}
				else{
					Log.e(TAG, "cbw data 4444 "+" : ");
					tmpCBWDataBuf = new byte[tmpBuf.length + buffer.length];
					
					System.arraycopy(tmpBuf, 0, tmpCBWDataBuf, 0, tmpBuf.length);
					System.arraycopy(buffer, 0, tmpCBWDataBuf, tmpBuf.length, buffer.length);				
					btcbwStructFromBuf = mBTCFrameAdapter.getBTCBWStructFromBuf(tmpCBWDataBuf);	
				}
				Log.e(TAG, "cbw data   : " + Test.Hex.encodeHexStr(btcbwStructFromBuf.mCBWOrignPacket));
				Log.e(TAG, "cbw transfter data  len " + " : " + btcbwStructFromBuf.BTCBW_DataCBLength);	
				sumBufLen = 31 + btcbwStructFromBuf.BTCBW_DataCBLength;
				Log.e(TAG, "cbw all data  sum : " + sumBufLen + ", all data : " + btcbwStructFromBuf.mCBWOrignPacket.length);	
			
				if(btcbwStructFromBuf.mCBWOrignPacket.length == sumBufLen){

					
					  	byte[] cswbuf;
					    // A final packet is acknowledged with the tag of the last outgoing CBW,
					    // any other packet with the tag carried in the received frame.
					    if( DataPackageFlag  == -1){		    	
					    	cswbuf = mBTCFrameAdapter.getReadDirCSWFrame(mCurrentBTCBWTag, (byte) 0,DataPackageFlag);
					    }else{
					    	cswbuf = mBTCFrameAdapter.getReadDirCSWFrame(btcbwStructFromBuf.BTCBW_tag, (byte) 0);
					    }

					    socketWriteCSW(cswbuf);
					    resumeIdleCmd();
					    tmpBuf =  null;
					}
				else{
						
					 	Log.d(TAG, "cbw all data  other ########## : ");
					
				}
				
			}

			}

		}
	}

	@Override
	protected void onBluetoothBroacastingReceived(Context context, Intent intent) {
		super.onBluetoothBroacastingReceived(context, intent);
	}

	public void onDataSended(boolean flag) {
		super.onDataSended(flag);
		if (mOnSocketEventListener != null) {
			mOnSocketEventListener.onSocketDataSended(flag);
		}
	}

	/**
	 * State is reset before message 12308 and the listener callback, so both see cleared values.
	 */
	public void onSocketConnected(BluetoothDevice device) {
		super.onSocketConnected(device);

		resetAllValues();
		mAppDataAdapter.resetVisitFlags();
		if (mMsgHandler != null) {
        	Message msg = mMsgHandler.obtainMessage(12308);
        	mMsgHandler.sendMessage(msg);
        }
		if (mOnSocketEventListener != null) {
			mOnSocketEventListener.onSocketConnected(device);
		}
	}

	/**
	 * Same reset as on connect, then message 12309, the ACTION_RFCOMM_DISCONNECTED broadcast and
	 * the listener callback, in that order.
	 */
	public void onSocketDisconnected() {
		super.onSocketDisconnected();

		resetAllValues();
		mAppDataAdapter.resetVisitFlags();
		if (mMsgHandler != null) {
        	Message msg = mMsgHandler.obtainMessage(12309);
        	mMsgHandler.sendMessage(msg);
        }
		mContext.sendBroadcast(new Intent(BluetoothControl.ACTION_RFCOMM_DISCONNECTED));
		if (mOnSocketEventListener != null) {
			mOnSocketEventListener.onSocketDisconnected();
		}
	}

	/**
	 * Handles frames the device pushes. A Mode_num of 5 posts 12342. The frame's play info updates
	 * the cache, ID3 reception is cleared and may restart below, and OP values 139, 132 and 137,
	 * compared as unsigned bytes, store light settings, the play mode or the light state before
	 * posting 197992, 12343 or 12345. Those stores happen only when a handler is set.
	 */
	private synchronized boolean onBTCBWFrameReceived(byte[] buffer) {
		BTCBW btcbwStructFromBuf = mBTCFrameAdapter.getBTCBWStructFromBuf(buffer);
		if (btcbwStructFromBuf == null) {
			return false;
		}
		if (btcbwStructFromBuf.BTCBW_CB.Mode_num == 5) {
			if (mMsgHandler != null) {
				Message msg = mMsgHandler.obtainMessage(12342);
				msg.arg1 = btcbwStructFromBuf.BTCBW_CB.Mode_num & 0xff;
				mMsgHandler.sendMessage(msg);
				
				mBTCFrameAdapter.getReadDirCSWFrame(btcbwStructFromBuf.BTCBW_tag, (byte) 0);
								
			}
		}
		DevicePlayInfo devicePlayInfo = mBTCFrameAdapter.getDevicePlayInfoFromBTCBW(btcbwStructFromBuf, buffer);
		updateDevicePlayInfo(devicePlayInfo, mBTCFrameAdapter.getBTCBWTagFromBuf());
		mIsReceivingIDv3 = false;
		byte deviceReadyFlag = 0;
		
		// A cached ID3 entry with a buffer sets deviceReadyFlag to 1; otherwise the file's name
		// and id are recorded and ID3 reception starts with a fresh package sequence.
		if (devicePlayInfo.mNeedId3Info) {
			mCurrentID3v2Info = mAppDataAdapter.getID3v2Info(devicePlayInfo.mPlayingFileName, devicePlayInfo.mPlayingFileId);
			if (mCurrentID3v2Info != null && mCurrentID3v2Info.mInfoBuf != null) {
				deviceReadyFlag = 1;
			}
			else {
				mFileNameForId3 = devicePlayInfo.mPlayingFileName;
				mFileIdForId3 = devicePlayInfo.mPlayingFileId;
				mIsReceivingIDv3 = true;
				mLastPackageFlagForId3 = -1;
				

			}
			
			if (mMsgHandler != null) {
				if (mCurrentID3v2Info == null) {
					// On a cache miss a placeholder with a null buffer is posted, so the UI gets
					// the file name and id before the data arrives; mIsNoIDv3 stays true until the
					// first ID3 packet clears it.
					mCurrentID3v2Info = new ID3v2Info(mFileNameForId3, mFileIdForId3, null);
				}
				Message msg = mMsgHandler.obtainMessage(12313);
				msg.obj = mCurrentID3v2Info;
			
				mMsgHandler.sendMessage(msg);
				mIsNoIDv3 = true;
			}
		}
		
	
		if(DataTypeChangeHelper.unsignedByteToInt(btcbwStructFromBuf.BTCBW_CB.OP)==139){
			if (mMsgHandler != null) {
				Message msg = mMsgHandler.obtainMessage(197992);
				// Mode_num carries the on/off switch, Mode_command the brightness and
				// Mode_value[0] to [5] the colour and effect values, so Mode_value must hold at
				// least six entries; each is masked to 0 to 255.
				openCloseSwitch =btcbwStructFromBuf.BTCBW_CB.Mode_num&0xff;
				lightBrightNess = btcbwStructFromBuf.BTCBW_CB.Mode_command&0xff;
				colorRedValue = btcbwStructFromBuf.BTCBW_CB.Mode_value[0]&0xff;
				colorGreenValue = btcbwStructFromBuf.BTCBW_CB.Mode_value[1]&0xff;
				colorBlueValue = btcbwStructFromBuf.BTCBW_CB.Mode_value[2]&0xff;
				colorSceneValue = btcbwStructFromBuf.BTCBW_CB.Mode_value[3]&0xff;
				colorLightMode = btcbwStructFromBuf.BTCBW_CB.Mode_value[4]&0xff;
				colorLigthSpeed = btcbwStructFromBuf.BTCBW_CB.Mode_value[5]&0xff;
				mMsgHandler.sendMessage(msg);
				mBTCFrameAdapter.getReadDirCSWFrame(btcbwStructFromBuf.BTCBW_tag, deviceReadyFlag);
			}
			
		}
		else if(DataTypeChangeHelper.unsignedByteToInt(btcbwStructFromBuf.BTCBW_CB.OP)==132){
			if (mMsgHandler != null) {
				Message msg = mMsgHandler.obtainMessage(12343);
				msg.arg1 = btcbwStructFromBuf.BTCBW_CB.Mode_num&0xff;
				// The mode reported here is the only place mDevicePlayMode is set from incoming
				// data; updateDevicePlayInfo reads it as the previous mode.
				mDevicePlayMode = (byte) msg.arg1;
				Log.e(TAG, "----------mDevicePlayMode:"+mDevicePlayMode);
				mMsgHandler.sendMessage(msg);
				mBTCFrameAdapter.getReadDirCSWFrame(btcbwStructFromBuf.BTCBW_tag, deviceReadyFlag);
			}
		}
		else if(DataTypeChangeHelper.unsignedByteToInt(btcbwStructFromBuf.BTCBW_CB.OP)==137){
			if (mMsgHandler != null) {
				Message msg = mMsgHandler.obtainMessage(12345);
				msg.arg1 = btcbwStructFromBuf.BTCBW_CB.Mode_num&0xff;
				lightState =btcbwStructFromBuf.BTCBW_CB.Mode_num;
				mMsgHandler.sendMessage(msg);
				mBTCFrameAdapter.getReadDirCSWFrame(btcbwStructFromBuf.BTCBW_tag, deviceReadyFlag);
				}
		}
		
	else if (buffer.length >= 46) {

				mBTCFrameAdapter.getReadDirCSWFrame(mBTCFrameAdapter.getBTCBWTagFromBuf(), deviceReadyFlag, DataTypeChangeHelper.byte2int(buffer));
				if (btcbwStructFromBuf.BTCBW_CB.OP == 0x01 && btcbwStructFromBuf.data != null) {
						mBTCFrameAdapter.getReadDirCSWFrame(btcbwStructFromBuf.BTCBW_tag, deviceReadyFlag);
				}
			}
			else if (btcbwStructFromBuf.BTCBW_CB.Mode_num == 0 && btcbwStructFromBuf.BTCBW_CB.Mode_command == 2) {
				
				mBTCFrameAdapter.getReadDirCSWFrame(btcbwStructFromBuf.BTCBW_tag, deviceReadyFlag);
			}
			else if (btcbwStructFromBuf.BTCBW_CB.Mode_num == 1 && btcbwStructFromBuf.BTCBW_CB.Mode_command == 3) {
				
				mBTCFrameAdapter.getReadDirCSWFrame(btcbwStructFromBuf.BTCBW_tag, deviceReadyFlag);
			}
			else if (btcbwStructFromBuf.BTCBW_CB.Mode_num == 2 && btcbwStructFromBuf.BTCBW_CB.Mode_command == 3) {
				
				mBTCFrameAdapter.getReadDirCSWFrame(btcbwStructFromBuf.BTCBW_tag, deviceReadyFlag);
			}
			else if (btcbwStructFromBuf.BTCBW_CB.Mode_num == 3 && btcbwStructFromBuf.BTCBW_CB.Mode_command == 3) {
				
				mBTCFrameAdapter.getReadDirCSWFrame(btcbwStructFromBuf.BTCBW_tag, deviceReadyFlag);
			}
			else if (btcbwStructFromBuf.BTCBW_CB.Mode_num == 3 && btcbwStructFromBuf.BTCBW_CB.Mode_command == 2) {
				
				mBTCFrameAdapter.getReadDirCSWFrame(btcbwStructFromBuf.BTCBW_tag, deviceReadyFlag);
			}
			else if (btcbwStructFromBuf.BTCBW_CB.Mode_num == 4 && btcbwStructFromBuf.BTCBW_CB.Mode_command == 2) {
			
				mBTCFrameAdapter.getReadDirCSWFrame(btcbwStructFromBuf.BTCBW_tag, deviceReadyFlag);
			}
			else if (btcbwStructFromBuf.BTCBW_CB.Mode_num == 4 && btcbwStructFromBuf.BTCBW_CB.Mode_command == 2) {
			
				mBTCFrameAdapter.getReadDirCSWFrame(btcbwStructFromBuf.BTCBW_tag, deviceReadyFlag);
			}
			else if (btcbwStructFromBuf.BTCBW_CB.Mode_num == 5 && btcbwStructFromBuf.BTCBW_CB.Mode_command == 2) {
				
				mBTCFrameAdapter.getReadDirCSWFrame(btcbwStructFromBuf.BTCBW_tag, deviceReadyFlag);
			}
			else if (buffer.length >= 49 && btcbwStructFromBuf.BTCBW_CB.OP == 0x01 && btcbwStructFromBuf.BTCBW_CB.Mode_num == 3) {
				
				mBTCFrameAdapter.getReadDirCSWFrame(btcbwStructFromBuf.BTCBW_tag, deviceReadyFlag);
			}
			else if (buffer.length >= 49 && btcbwStructFromBuf.BTCBW_CB.OP == 0x01 && btcbwStructFromBuf.BTCBW_CB.Mode_num == 2) {
				
				mBTCFrameAdapter.getReadDirCSWFrame(btcbwStructFromBuf.BTCBW_tag, deviceReadyFlag);
			}
			else if (btcbwStructFromBuf.BTCBW_CB.OP == 0x01 && btcbwStructFromBuf.BTCBW_CB.Mode_num == 2 && btcbwStructFromBuf.BTCBW_CB.Mode_command == 0) {
				
				mBTCFrameAdapter.getReadDirCSWFrame(btcbwStructFromBuf.BTCBW_tag, deviceReadyFlag);
			}
		
				
		

		return true;
	}

	/**
	 * Accepts only a CSW whose tag equals the last outgoing CBW tag, so late or unrelated replies
	 * change nothing. The second argument tells the adapter whether a directory path is active.
	 * ID3 reception is switched off after each accepted CSW.
	 */
	private synchronized boolean onBTCSWFrameReceived(byte[] buffer) {
		BTCSW btcCSW = mBTCFrameAdapter.getBTCSWStructFromBuf(buffer);
		if (btcCSW == null || btcCSW.BTCSW_Tag != mCurrentBTCBWTag) {
			return false;
		}

		DevicePlayInfo devicePlayInfo = mBTCFrameAdapter.getDevicePlayInfoFromBTCSW(btcCSW, mCurrentPathItem != null);
		printLog(" csw status :" + devicePlayInfo.cswResult);
		updateDevicePlayInfo(devicePlayInfo, btcCSW.BTCSW_Tag);
		mIsReceivingIDv3 = false;

		return true;
	}

	/**
	 * Arms or disarms the one-shot pairing report in onDataReceived.
	 */
	public void setEnableIdPair(boolean enable) {
		flag_version_id_paired = enable;
	}

	private boolean flag_version_paired = false;
	private boolean flag_version_id_paired = false;

	/**
	 * The first data byte is a length that counts itself, so the id is bytes 1 to length-1.
	 * Example: data 04 41 42 43 yields "ABC". Lengths below 1 or longer than the data fail, and
	 * because data[0] is a signed byte, values above 127 read as negative and fail too. The id
	 * matches either the fixed literal or the given version.
	 */
	private boolean isIdVersion(byte[] buffer, String version) {
		if (version == null) {
			return false;
		}

		BTCBW btcbwStructFromBuf = mBTCFrameAdapter.getBTCBWStructFromBuf(buffer);
		if (btcbwStructFromBuf == null) {
			return false;
		}
		if (btcbwStructFromBuf.data == null) {
			return false;
		}
		if (btcbwStructFromBuf.data.length == 0) {
			return false;
		}
		int length = btcbwStructFromBuf.data[0];
		Log.d("------------------",Test.Hex.encodeHexStr(btcbwStructFromBuf.data));
		if (length < 1 || btcbwStructFromBuf.data.length < length) {
			return false;
		}
		byte[] idBuffer = new byte[length - 1];
		for (int i = 0; i < idBuffer.length; i++) {
			idBuffer[i] = btcbwStructFromBuf.data[i + 1];
		}
		mydebug(idBuffer);
		mydebug(new String(idBuffer).getBytes());
		mydebug(version.getBytes());
		mydebug("JIELIKEJI".getBytes());
		return "JIELIKEJI".equals(new String(idBuffer)) || version.equals(new String(idBuffer));
	}

	private void mydebug(byte[] buffer) {
		StringBuilder b = new StringBuilder();
		for (byte c : buffer) {
			b.append(" " + c);
		}
	}

	public void setVersionString(String version) {
		mSdkVersion = version;
	}

	/**
	 * A non-null value makes the next pairing check post 12339 instead of 12340.
	 */
	public void setVersionIdString(String idVersion) {
		mIDVersion = idVersion;
	}

	/**
	 * Merges one decoded DevicePlayInfo into the cache, treating -1 or null as absent from this
	 * packet. Several fields (current time, EQ values, light count, csw state, total and start
	 * time, RTC) are stored only when mMsgHandler is set, so without a handler their getters keep
	 * old values.
	 */
	private synchronized void updateDevicePlayInfo(DevicePlayInfo info, int tag) {
		if (info == null) {
			return;
		}

		if (info.mmMode != -1) {
			mmMode = info.mmMode;
		}
		if(info.modeNum != -1){
			modeNum = info.modeNum;
		}
		if (info.mStatus != -1) {
			mDevicePlayStatus = info.mStatus;
		}
		// A reported play status is broadcast with ACTION_RFCOMM_RADIO_PALY_STATE and a byte extra
		// named "playState", and posted as 12374.
		if (info.mStatus != -1 && mMsgHandler != null) {
			mDevicePlayStatus = info.mStatus;
			if (mMsgHandler != null) {
				
				Message msg = mMsgHandler.obtainMessage(12374);
				Intent intent = new Intent(
						BluetoothControl.ACTION_RFCOMM_RADIO_PALY_STATE);
				intent.putExtra("playState",mDevicePlayStatus);
				mContext.sendBroadcast(intent);
				msg.arg1 = mDevicePlayStatus;
				Log.i(TAG,"---------msg.arg1:"+msg.arg1);
				mMsgHandler.sendMessage(msg);
			}
			
		}
		
		
		if (info.currentTime != -1 && mMsgHandler != null) {
			this.currentTime = info.currentTime;
			if (mMsgHandler != null) {
				
				Message msg = mMsgHandler.obtainMessage(12359);
				msg.arg1 = currentTime;
				Log.i(TAG,"---------msg.arg1:"+msg.arg1);
				mMsgHandler.sendMessage(msg);
			}
			
		}
		if (info.mEQSeekBarValueList != null && mMsgHandler != null) {
			mEqSeekbarValueList = info.mEQSeekBarValueList;
			Message msg = mMsgHandler.obtainMessage(12355);
			msg.obj = mEqSeekbarValueList;
			mMsgHandler.sendMessage(msg);
		}

		if (info.mCurrrentEQ != -1 && mMsgHandler != null) {
			Message msg = mMsgHandler.obtainMessage(12354);
			mCurrrentEQ = info.mCurrrentEQ;
			Log.i(TAG,"---mCurrentEQ:"+mCurrrentEQ);
			mMsgHandler.sendMessage(msg);	
		}
		if (info.lightNum != -1 && mMsgHandler != null) {
			Message msg = mMsgHandler.obtainMessage(197993);
			lightNum = info.lightNum;
			Log.i(TAG,"---lightNum:"+lightNum);
			mMsgHandler.sendMessage(msg);
		}
		Log.e(TAG,"info.mDeviceBusy:"+info.mDeviceBusy);
		// Copies the device-reported state into myCswState, which can block or unblock
		// socketWriteCBW independently of the CSW flow.
		if(info.cswState != -1 && mMsgHandler != null){
			Message msg = mMsgHandler.obtainMessage(12373);
			msg.arg1 = info.cswState;
			myCswState = info.cswState;
			mMsgHandler.sendMessage(msg);
		}
		if(info.mMediaNotReady && mMsgHandler != null){
			Message msg = mMsgHandler.obtainMessage(12321);
			mMsgHandler.sendMessage(msg);
		}
		// Posted only when both the pointer offset and the file length are present.
		if(info.pointerOffset != -1 && info.fileLength != -1 && mMsgHandler != null){
			Message msg = mMsgHandler.obtainMessage(12369);
			msg.arg1 = info.pointerOffset;
			msg.arg2 = info.fileLength;
			
			mMsgHandler.sendMessage(msg);
		}
		if(info.mCurPlayMode != -1){
			mCurPlayMode = info.mCurPlayMode;
		}
		if(info.mCurPlayDevice != -1){
			mCurPlayDevice = info.mCurPlayDevice;
			if (mMsgHandler != null) {
				
				Message msg = mMsgHandler.obtainMessage(12361);
				msg.arg1 = mCurPlayDevice;

				mMsgHandler.sendMessage(msg);
			}
		}
	
		if(info.totalTime != -1 && mMsgHandler != null){
			totalTime = info.totalTime;
			if (mMsgHandler != null) {
				Message msg = mMsgHandler.obtainMessage(12357);
				msg.arg1 = totalTime;
				mMsgHandler.sendMessage(msg);
			}
		}
		if(info.startTime != -1 && mMsgHandler != null){
			startTime = info.startTime;
			if (mMsgHandler != null) {
				Message msg = mMsgHandler.obtainMessage(12358);
				msg.arg1 = startTime;
				mMsgHandler.sendMessage(msg);
			}
		}
		
		if(info.mLightData!=null){
			mLightData = info.mLightData;
			if(mMsgHandler != null){
				Message msg = mMsgHandler.obtainMessage(12353);
				msg.obj = mLightData;
				mMsgHandler.sendMessage(msg);
			}
		}
		// The chain makes a reported flicker level suppress the csw result message for the same
		// packet.
		if (info.flickerLevel != -1){
			mFlickerLevel = info.flickerLevel;
		}
		else if (info.cswResult != -1 && mMsgHandler != null) {
			Message msg = mMsgHandler.obtainMessage(12372);
			msg.arg1 = info.cswResult;
			mMsgHandler.sendMessage(msg);
		}
		// The message carries changeDeviceError as last set by socketRcvCSW, not a value from this
		// packet.
		if (info.noDevice != -1 && mMsgHandler != null) {
			Message msg = mMsgHandler.obtainMessage(12356);
			msg.arg1 = changeDeviceError;
			
			mMsgHandler.sendMessage(msg);
		}
		if(info.mPlayingFileName != null){
			mPlayingName = info.mPlayingFileName;
		}
		if(info.clusNum != -1){
			clusNum=info.clusNum;
		}
		if (info.clusNum != -1 && mMsgHandler != null) {
			clusNum=info.clusNum;
			if (mMsgHandler != null) {
				
				Message msg = mMsgHandler.obtainMessage(12375);
				msg.arg1 = clusNum;
				Log.i(TAG,"---------msg.arg1:"+msg.arg1);
				mMsgHandler.sendMessage(msg);
			}
			
		}
		
		if (info.mStationIndex != -1) {
			mRadioStationIndexPlaying = info.mStationIndex;
		}
		// Only the first matching case in this chain is reported per packet, in the order
		// frequency, busy, version 6, version 7, update state 8. Example: a packet with a
		// frequency and the busy flag posts 197991 and leaves isBusy as it was.
		if (info.mStationFrequency != -1) {
			mRadioFrequencyPlaying = info.mStationFrequency;
			if (mMsgHandler != null) {
				Message msg = mMsgHandler.obtainMessage(197991);
				msg.arg1 = mRadioFrequencyPlaying;
				mMsgHandler.sendMessage(msg);
			}
		}
		else if(info.mDeviceBusy){
			if (mMsgHandler != null) {
				isBusy = info.mDeviceBusy;
				Message msg = mMsgHandler.obtainMessage(12344);
				mMsgHandler.sendMessage(msg);
			}
		}
		else if (info.versionNoPaired == 6 && mMsgHandler != null) {
			Message msg = mMsgHandler.obtainMessage(12370);
			msg.arg1 = 6;
			mMsgHandler.sendMessage(msg);
		}
		else if (info.versionNoPaired == 7 && mMsgHandler != null) {
			Message msg = mMsgHandler.obtainMessage(12371);
			msg.arg1 = 7;
			mMsgHandler.sendMessage(msg);
		}
		else if (info.updateState == 8 && mMsgHandler != null) {
			Message msg = mMsgHandler.obtainMessage(12368);
			msg.arg1 = 8;
			mMsgHandler.sendMessage(msg);
		}

	// Flush values above 0 other than 0xffff clear the visit flags so cached listings are fetched
	// again, and post 12310.
	if (getFlushState() > 0 && getFlushState() != 0xffff) {
			mAppDataAdapter.resetVisitFlags();
			if (mMsgHandler != null) {
				Message msg = mMsgHandler.obtainMessage(12310);
				mMsgHandler.sendMessage(msg);
			}
		}

		// Both directory outcomes read mCurrentPathItem, so it must be set whenever the adapter
		// reports them. A CRC match confirms the stored CRC and posts 12306 with arg1 1; a read
		// error clears visit flags and posts 12306 with arg1 -1.
		if (info.mBrowserReadDirCRCEqualed) {

			mAppDataAdapter.confirmPathCRC(mCurrentPathItem.mId, mCurrentPathItem.mSubItemsCrc);
			if (mMsgHandler != null) {
				Message msg = mMsgHandler.obtainMessage(12306);
				msg.arg1 = 1;
				msg.arg2 = mCurrentPathItem.mId;
				msg.obj = mCurrentPathItem.mShowName;
				mMsgHandler.sendMessage(msg);
				
			}
		}

		if (info.mBrowserReadDirError) {
			mAppDataAdapter.resetVisitFlags();
			if (mMsgHandler != null) {
				Message msg = mMsgHandler.obtainMessage(12306);
				msg.arg1 = -1;
				msg.arg2 = mCurrentPathItem.mId;
				msg.obj = mCurrentPathItem.mShowName;
				mMsgHandler.sendMessage(msg);
				
			}
		}

		// The reported mode list replaces the previous one as a whole and is posted as 12322.
		if (info.mPlayModeInfoList != null) {
			mPlayModeList = info.mPlayModeInfoList;
			if (mMsgHandler != null) {
				Message msg = mMsgHandler.obtainMessage(12322);
				msg.obj = mPlayModeList;
				mMsgHandler.sendMessage(msg);
				
			}
		}

		// Names come from the reported mode list, and the previous mode is mDevicePlayMode, which
		// this method never sets from info.mMode. Leaving music for any other mode clears the
		// visit flags and the current ID3 info.
		if (info.mMode != -1) {

			byte newMode = info.mMode;
			String newModeName = getPlayModeName(newMode);
			String oldModeName = getPlayModeName(mDevicePlayMode);
			if (!"music".equals(newModeName) && "music".equals(oldModeName)) {
				mAppDataAdapter.resetVisitFlags();
				mCurrentID3v2Info = null;
			}

			// Music settings are stored only when the new mode's name is exactly "music"; radio
			// fields only when it is "radio".
			if ("music".equals(newModeName)) {
			
				if (info.mCycleMode != -1) {
					mMusicCycleMode = info.mCycleMode;
				}
				if (info.mEqMode != -1) {
					mMusicEqMode = info.mEqMode;
				}
				if (info.mUsbSdMode != -1) {
					mMusicUsbSdMode = info.mUsbSdMode;
				}
			}
			else if ("radio".equals(newModeName)) {
				if (info.mStationAmount != -1) {
					mRadioStationAmount = info.mStationAmount;
				}
				if (info.mStationFrequency != -1) {
					mRadioFrequencyPlaying = info.mStationFrequency;
				}
				if (info.mStationIndex != -1) {
					mRadioStationIndexPlaying = info.mStationIndex;
				}
				// With status 5 and both station values present, the station list is updated by
				// index. Example: index 3 at 1012 adds the map {station_index 3, station_frequency
				// 1012}, and a later packet for index 3 only replaces the frequency. Index and
				// frequency are stored as unsigned values through the 0xff and 0xffff masks.
				if (info.mStatus == 5
						&& info.mStationFrequency != -1 && info.mStationIndex != -1) {
					if (mRadioStationInfoList == null) {
						mRadioStationInfoList = new ArrayList<Map<String, Integer>>();
					}

					boolean existInList = false;
					for (int i = 0; i < mRadioStationInfoList.size(); i++) {
						Map<String, Integer> radioStationInfo = mRadioStationInfoList.get(i);
						if (radioStationInfo.get("station_index") == info.mStationIndex) {
							radioStationInfo.put("station_frequency", info.mStationFrequency & 0xffff);
							existInList = true;
							break;
						}
					}
					if (!existInList) {
						Map<String, Integer> radioStationInfo = new HashMap<String, Integer>();
						radioStationInfo.put("station_index", info.mStationIndex & 0xff);
						radioStationInfo.put("station_frequency", info.mStationFrequency & 0xffff);
						mRadioStationInfoList.add(radioStationInfo);
					}

				
				}
			}

		}

		// Stored and broadcast whether or not a handler is set. The action constant ends with a
		// space, so receivers must filter on BluetoothControl.ACTION_RFCOMM_VOLUME itself rather
		// than a retyped string.
		if (info.mVolume != -1) {
			mDevicePlayVolume = info.mVolume;
			
				Intent intent = new Intent(
						BluetoothControl.ACTION_RFCOMM_VOLUME);
				intent.putExtra("volume",mDevicePlayVolume);
				mContext.sendBroadcast(intent);
				Log.i(TAG,"------------mDevicePlayVolume:"+mDevicePlayVolume);
		
		}
		if(info.mVolumeMax != -1){
			mDeviceMaxVolume = info.mVolumeMax;
		}
	
		// A full station list from the device replaces the one built up from individual stations
		// above.
		if (info.mStationList != null) {
			mRadioStationInfoList = info.mStationList;

			if (mMsgHandler != null) {
				Message msg = mMsgHandler.obtainMessage(12341, mRadioStationInfoList);
				msg.sendToTarget();
			}
		}
		// Mode notifications carry the cached mDevicePlayMode and mDevicePlayStatus rather than
		// info.mMode; message 12312 masks both to 0 to 255.
		if (info.mMode != -1) {
			if (mOnSocketEventListener != null) {
				mOnSocketEventListener.onPlayModeStatusChanged(mDevicePlayMode, mDevicePlayStatus);
			}
		}

		if (info.mMode != -1 && mMsgHandler != null) {
			Message msg = mMsgHandler.obtainMessage(12312);
			msg.arg1 = mDevicePlayMode & 0xff;
			msg.arg2 = mDevicePlayStatus & 0xff;
			currentPlayState = msg.arg2;
			mMsgHandler.sendMessage(msg);
		}

		if (info.mRtcInfo != null && mMsgHandler != null) {
			mRtcInfo = info.mRtcInfo;
			Message msg = mMsgHandler.obtainMessage(12320);
			msg.obj = info.mRtcInfo;
			mMsgHandler.sendMessage(msg);
		}
	}

	
	
	/**
	 * storeMusicDirectories caches every entry received across listings, linked through cluster
	 * and father_cluster; tmpMusicDirectories collects the entries of the listing in progress
	 * until its final packet.
	 */
	private List<FilePathItem> storeMusicDirectories = new ArrayList<FilePathItem>();
	private List<FilePathItem> tmpMusicDirectories = new ArrayList<FilePathItem>();

	/**
	 * Removing the list from itself empties the cache.
	 */
	public void resetStoreCacheList() {
		storeMusicDirectories.removeAll(storeMusicDirectories);
	}
	
public void printLog(String log) {
	if (!DBG) {
		return;
	}

	Log.d("controldebug", log);
}
	/**
	 * Joins the path names of the first cached entry whose father_cluster matches, with "/" after
	 * each name. Example: ["root", "music"] gives "root/music/". Returns "" when nothing matches.
	 */
	public String requestFileRootPathsStringArray(int cluster) {
		StringBuffer sb = new StringBuffer();
		for (FilePathItem item : storeMusicDirectories) {
			if(item.father_cluster == cluster){
				if (DBG)
					printLog(item.toString());
					for (String name : item.paths_stringArray) {
						sb.append(name + "/");
					}
					break;
			}
		}
		return sb.toString();
	}
	

	/**
	 * Same joining over the item's own request path names; a null item or an empty list gives "".
	 */
	public String requestFileRootPathsStringArray(FilePathItem item) {
		StringBuffer sb = new StringBuffer();

			if (item != null && item.request_paths_strArray.size() > 0) {
				for (String name : item.request_paths_strArray) {
					sb.append(name + "/");
				}
			}

		return sb.toString();
	}

	/**
	 * Posts 12306 with the first cached entry whose cluster matches and returns it; mMsgHandler
	 * must be set when a match exists, because it is used without a null check.
	 */
	public FilePathItem requestFileItem(int cluster) {
				
		for (FilePathItem item : storeMusicDirectories) {
			if (item.cluster == cluster) {
				if (DBG)
					printLog("requestFileItem folder item = " + item.toString());
				Message msg = mMsgHandler.obtainMessage(12306);
				msg.arg1 = 1;
				msg.obj = item;
				mMsgHandler.sendMessage(msg);
				return item;
			}
		}
		return null;
	}

	private FilePathItem getFileItem(int cluster){
		Log.d(TAG,cluster+",cluster <<< storeMusicDirectories ==>>"+ storeMusicDirectories.size());
		for (FilePathItem item : storeMusicDirectories) {
			if (item.cluster == cluster) {
				Log.d(TAG,"getFileItem folder item = " + item.toString());
				return item;
			}
		}
		return null;
				
	}
	
	/**
	 * Collects the direct children of mItem by matching father_cluster against its cluster; mItem
	 * must not be null.
	 */
	public List<FilePathItem> requestShowFileList(FilePathItem mItem) {
		List<FilePathItem> list = new ArrayList<FilePathItem>();
		for (FilePathItem item : storeMusicDirectories) {
			if (item.father_cluster == mItem.cluster) {
				if (DBG) {
					printLog("requestShowFileList =" + item.father_cluster);
				}

				list.add(item);

			}
		}
		return list;
	}
	/**
	 * The root folder is created only when the cache is empty and the first item has ROOT_CLUSTER;
	 * otherwise the folder is the cached entry with the same cluster as the first item, the last
	 * match winning. With no folder, null is returned and nothing is cached. Example: a 4-item
	 * listing raises the folder's had_FileOrFolder_index by 3 and appends 3 children.
	 */
	private synchronized FilePathItem setCacheFiles(List<FilePathItem> mApListFileItem) {
		// the first received item describes the folder itself
		int index = 1;
		
		
		FilePathItem mDirectoryFolder = null;
		if (storeMusicDirectories.size() == 0 && mApListFileItem.get(0).cluster == FilePathItem.ROOT_CLUSTER) {
			mDirectoryFolder = FilePathItem.getDefaultRootItem();
			mDirectoryFolder.cluster = FilePathItem.ROOT_CLUSTER;
			mDirectoryFolder.had_FileOrFolder_index = mDirectoryFolder.had_FileOrFolder_index + mApListFileItem.size() - 1;

			mDirectoryFolder.request_paths_intArray.add(0, mDirectoryFolder.cluster);
			mDirectoryFolder.request_paths_strArray.add(0, FilePathItem.ROOT_NAME);
			storeMusicDirectories.add(mDirectoryFolder);
		}
		else {
			for (FilePathItem item : storeMusicDirectories) {
				if (mApListFileItem.get(0).cluster == item.cluster) {
					item.had_FileOrFolder_index = item.had_FileOrFolder_index + mApListFileItem.size() - 1;
					Log.e(TAG,"same rcv like root FOLDER : "+item.toString());
					mDirectoryFolder = item;
					
				}
			}
			
			
		}
		if(mDirectoryFolder == null){
			return mDirectoryFolder;
		}
		Log.e(TAG,"????? show mDirectoryFolder  : "+mDirectoryFolder.toString());
		Log.e(TAG,"????? show mDirectoryFolder path  : "+mDirectoryFolder.request_paths_intArray.toString());
		Log.e(TAG,"????? show mDirectoryFolder path  : "+mDirectoryFolder.request_paths_strArray.toString());
		for (int i = index; i < mApListFileItem.size(); i++) {
			FilePathItem Item_FILE =mApListFileItem.get(i);
			// Children share the folder's path list objects rather than copies, so a later change
			// to those lists shows up in every child.
			Item_FILE.cluster =mApListFileItem.get(i).cluster;
			Item_FILE.father_cluster=mDirectoryFolder.cluster;
			Item_FILE.paths_intArray = mDirectoryFolder.request_paths_intArray;
			Item_FILE.paths_stringArray = mDirectoryFolder.request_paths_strArray;
			storeMusicDirectories.add(mApListFileItem.get(i));
		}
		if (DBG) {
			for (FilePathItem item : storeMusicDirectories) {
				printLog(storeMusicDirectories.size() + " , all for them ===>" + item.paths_intArray.toString());
				printLog(item.mShowName);
			}
		}
		return mDirectoryFolder;
	}
	
	
	/**
	 * Handles one directory packet for mCurrentPathItem. The first packet's CRC is stored on the
	 * path item. Packets are parsed and collected; intermediate ones post 12307, and the final one
	 * (flag -1) merges the collection into the cache, posts 12306 with the item count, clears the
	 * collection and mCurrentPathItem, then acknowledges and resumes polling. Returns false only
	 * when no path item is set.
	 */
	private synchronized boolean onReadDirDataRecieved(byte[] buffer) {
		printLog("enter onReadDirDataRecieved : " + Test.Hex.encodeHexStr(buffer));
		
		short curPackageNumber = mBTCFrameAdapter.getReceivePackageFlag(buffer);
		short curPackageCrc = mBTCFrameAdapter.getReceivePackageCRC(buffer);
		printLog("curPackageNumber = " + curPackageNumber);
		printLog("onReadDirDataRecieved mCurrentPathItem = " + mCurrentPathItem);
		if (mCurrentPathItem != null) {
						
			if (mLastPackageFlagForReadDir == -1) {
				if (curPackageNumber == 1 || curPackageNumber == -1) {
					mBTCFrameAdapter.isReceiveBufCurrect(mCurrentPathItem.mRawDataBuf, buffer);
					mCurrentPathItem.mSubItemsCrc = curPackageCrc;
				}
			}
			else {
				int expectPackageNumber = mLastPackageFlagForReadDir + 1;
			}

			if (mCurrentPathItem == null) {
				return true;
			}
			// A final packet exactly 10 bytes long carries no items: the cached entry for the
			// current cluster is posted as 12306 with arg2 0xffff and processing stops there when
			// a handler is set.
			if (curPackageNumber == -1 && buffer.length == 10) { 
				printLog("flush avalivable use your storefilelist");
				if (mMsgHandler != null) {
					Message msg = mMsgHandler.obtainMessage(12306);
					msg.arg1 = 1;
					msg.arg2 = 0xffff;
					msg.obj = getFileItem(mCurrentPathItem.cluster);
					Log.i(TAG,"----------------mMsgHandler----flush---------");
					
					mMsgHandler.sendMessage(msg);
					return true;
				}
			}
			printLog("################## filter list ##############");			
				try {
					// The parsed items go into the shared list field, which the next packet
					// replaces.
					list = mBTCFrameAdapter.getFilePathItemListFromBuf(buffer);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			Log.e(TAG, "---rcvfile count ------------------------:"+list.size());
			if(list != null && list.size() > 0 && list.get(this.i) != null && mCurrentPathItem != null){
				// Each item records the current path id as its parent before joining the
				// collection for this listing.
				for(int i=0;i<list.size();i++){
					list.get(i).mParentId = mCurrentPathItem.mId;
					Log.e(TAG, "--####### -rcvfile name :"+list.get(i).mShowName+",clust :"+list.get(i).cluster);
					tmpMusicDirectories.add(list.get(i));	
				}
			}
		
			
			if (curPackageNumber != -1) {
				if (mMsgHandler != null) {
					Message msg = mMsgHandler.obtainMessage(12307);
					mMsgHandler.sendMessage(msg);
				}
			}

			if (curPackageNumber == -1) {
				
				if (mCurrentPathItem == null) {
					return true;
				}
			
				FilePathItem folderItem = null;
				if(tmpMusicDirectories.size()>0){
					 folderItem = setCacheFiles(tmpMusicDirectories);
				}

				// Directory reception ends here; the collection and mCurrentPathItem are cleared
				// only in the handler branch.
				mIsReceivingDirData = false;
				if (mMsgHandler != null) {
					Log.i(TAG,"-----------folderItem----:"+folderItem);
					if(folderItem == null){
						return true;
					}
					if (DBG) {
						printLog("---------------test prepare for ui------------------------------------------");
						printLog(folderItem.paths_stringArray.toString());
						printLog(folderItem.paths_intArray.toString());
					
						printLog("set cache show path : " + requestFileRootPathsStringArray(folderItem));
						printLog(folderItem.cluster + " set cache show ,==>" + folderItem.toString());

						printLog("show list count is : " + requestShowFileList(folderItem).size());
						printLog("-------------------end text--------------------------------------");
					}
					Log.i(TAG,"-----------------send MESSAGE_UPDATE_FILELIST");
					Message msg = mMsgHandler.obtainMessage(12306);
					msg.arg1 = 1;
					msg.arg2 = tmpMusicDirectories.size();
					msg.obj = folderItem;

					Log.i(TAG,"----------------mMsgHandler-------------"+mMsgHandler);
					mMsgHandler.sendMessage(msg);
									
					mCurrentPathItem = null;
					tmpMusicDirectories.removeAll(tmpMusicDirectories);
				}
				
				
					
				// The acknowledgement passes the final package number as its first argument.
				byte[] cswbuf = mBTCFrameAdapter.getReadDirCSWFrame(curPackageNumber, (byte) 0);
				socketWriteCSW(cswbuf);
				resumeIdleCmd();
			}

			// Recorded even for the final packet, so the next listing starts with -1 and expects 1
			// or -1.
			mLastPackageFlagForReadDir = curPackageNumber;
		}
		else {
			return false;
		}
		return true;
	}

	/**
	 * Accepts a packet only when it continues the sequence: 1 or -1 first, then the previous
	 * number plus 1 or -1. Example: 1, 2, -1 is accepted, while 1 then 3 drops the 3 and keeps 1
	 * as the last flag. Each accepted packet is appended to the cache, and -1 assembles the entry
	 * and posts 12313. mIsReceivingIDv3 stays true until the next CBW or CSW handler clears it.
	 */
	private synchronized boolean onId3InfoRecieved(byte[] buffer) {
		short curPackageNumber = mBTCFrameAdapter.getReceivePackageFlag(buffer);
		boolean packageNumberCurrect = false;
		mIsNoIDv3 = false;
		if ((mLastPackageFlagForId3 == -1 && (curPackageNumber == 1 || curPackageNumber == -1) || mLastPackageFlagForId3 != -1
				&& (curPackageNumber == mLastPackageFlagForId3 + 1 || curPackageNumber == -1))) {
			packageNumberCurrect = true;
		}
		else {
			packageNumberCurrect = false;
		}

		if (packageNumberCurrect) {
			mAppDataAdapter.addId3InfoReceiveBuf(mFileNameForId3, mFileIdForId3, buffer);
			if (curPackageNumber == -1) {
				mAppDataAdapter.updateId3InfoBufList(mFileNameForId3, mFileIdForId3);
				mCurrentID3v2Info = mAppDataAdapter.getID3v2Info(mFileNameForId3, mFileIdForId3);
				if (mMsgHandler != null) {
					Message msg = mMsgHandler.obtainMessage(12313);
					msg.obj = mCurrentID3v2Info;
					
					mMsgHandler.sendMessage(msg);
					
				}
			}
			mLastPackageFlagForId3 = curPackageNumber;
			return true;
		}
		return false;
	}
}
