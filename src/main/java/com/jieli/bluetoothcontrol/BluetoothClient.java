/*
 * Keeps one RFCOMM connection to a Bluetooth device and runs it with worker threads.
 * tryToConnectSocket tears down any earlier threads and starts a connect thread. That thread opens
 * an insecure socket for a fixed UUID and, if connect throws IOException, retries with a
 * reflective channel-1 socket. On success it starts a sender, a reader and a dispatcher thread.
 * Outgoing buffers queue in the sender, and the reader passes each chunk it reads to the
 * dispatcher, which hands it to the listener. All threads share the socket, its streams and
 * mSocketState through the outer instance, and releaseSocket closes them.
 */
package com.jieli.bluetoothcontrol;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

class BluetoothClient{
	private final static boolean DBG = true;
	private final static String TAG = "BluetoothClient";
	private final static UUID MY_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
	private CreateSocketThread mCreateSocketThread = null;
	private ReceiveDataThread mReceiveDataThread = null;
	private SendDataThread mSendDataThread = null;
	private OnReceivedDataThread mOnReceivedDataThread = null;
	private BluetoothSocket mBluetoothSocket = null;
	private BluetoothServerSocket mBluetoothServerSocket = null;
	private Context mContext;
	private InputStream mInputStream = null;
	private OutputStream mOutputStream = null;
	@SuppressWarnings("unused")
    private int socketData = 0x9898;
	private Handler mHandler;
	private Handler socketHandler;
	/**
	 * When true, releaseSocket skips onSocketDisconnected; tryToConnectSocket sets it only while
	 * tearing down the previous connection.
	 */
	private boolean mDisableEventSend = false;
	private BluetoothEventListener mEventListener = null;
	
	/* Possible values of mSocketState */
    public final static int STATE_DISCONNECTED = 0;
    public final static int STATE_CONNECTING = 1;
    public final static int STATE_CONNECTED = 2;
    private final BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    /**
     * Holds one of the STATE_ constants; releaseSocket and release write the literal 0, which
     * equals STATE_DISCONNECTED.
     */
    private int mSocketState = STATE_DISCONNECTED;
	
	public BluetoothClient(Context context){
		mContext = context;
		
	}
	
	/**
     * @param handler  A Handler kept as the message handler
	 */
	public BluetoothClient(Handler handler){
		mHandler = handler;
	}
	
	
	public void setMsgHandler(Handler msgHandler){
		mHandler = msgHandler;
	}
	
	public void setBluetoothEventListener(BluetoothEventListener listener){
    	mEventListener = listener;
    }
	
	
	
	/**
	 * Tries to create {@link CreateSocketThread} and
	 * start the thread. 
	 * Also cancels the thread which process connection 
	 * establishement or communication.
	 *
	 * @param device The {@link BluetoothDevice} got via
	 * discovery or paired devices list. 
	 */
	public synchronized void tryToConnectSocket(BluetoothDevice device, BluetoothAdapter bluetoothAdapter){
		mDisableEventSend = true;
		release();
    	mDisableEventSend = false;

    	// The caller's adapter is used to cancel discovery, but the wait for discovery to end
    	// polls mBluetoothAdapter.
    	mCreateSocketThread = new CreateSocketThread(device,bluetoothAdapter);
		mCreateSocketThread.start();
	}
	
	/**
	 * Returns false when no sender thread is alive, before connecting or after release. True only
	 * means the buffer was offered: addData's false result, given when the output stream is null,
	 * is ignored.
	 */
	public boolean sendData(byte[] data){
		if(mSendDataThread != null && mSendDataThread.isAlive()){
			mSendDataThread.addData(data);
		}else{
			return false;
	    }
		return true;
	}
	
	/**
	 * Injects bytes into the dispatcher queue as if read from the socket, so the listener gets
	 * them through onDataReceived.
	 */
	public boolean receiveData(byte[] data){
		if(mOnReceivedDataThread != null && mOnReceivedDataThread.isAlive()){
			mOnReceivedDataThread.addData(data);
		}else{
			return false;
		}
		return true;
	}
	
	/**
	 * Each close has its own try so one failure does not skip the rest. The state reset and event
	 * happen only when the state is non-zero, so a later call that finds it already 0 does not
	 * report again.
	 */
	private void releaseSocket(){
	    if(mBluetoothSocket != null){
	        try{
				if(mOutputStream != null) mOutputStream.close();
			}catch(Exception ex){
			
			}
			
			try{
				if(mInputStream != null) mInputStream.close();
			}catch(Exception ex){
			
			}
			
			try{
				if(mBluetoothSocket != null) mBluetoothSocket.close();
			}catch(Exception ex){
			
			}
			mBluetoothSocket = null;
			mInputStream = null;
			mOutputStream = null;
		}
		
	    if(mSocketState != 0)
	    {
	        mSocketState = 0;
	        if(mEventListener != null && !mDisableEventSend) mEventListener.onSocketDisconnected();
	    }
	}
	
	/**
	 * cancel runs first, so a thread whose cancel calls releaseSocket closes the shared socket.
	 * interrupt then wakes threads blocked in wait(). Clearing mCreateSocketThread makes a running
	 * connect thread fail its "still current" checks and stop.
	 */
	public synchronized void release(){
		if(mCreateSocketThread != null){
			mCreateSocketThread.cancel();
			mCreateSocketThread.interrupt();
			mCreateSocketThread = null;
		}
		if(mSendDataThread != null){
			mSendDataThread.cancel();
			mSendDataThread.interrupt();
			mSendDataThread = null;
		}
		
		if(mReceiveDataThread != null){
			mReceiveDataThread.cancel();
			mReceiveDataThread.interrupt();
			mReceiveDataThread = null;
		}
		
		if(mOnReceivedDataThread != null){
			mOnReceivedDataThread.cancel();
			mOnReceivedDataThread.interrupt();
			mOnReceivedDataThread = null;
		}
		
	    mSocketState = 0;
	}
	
	private class CreateSocketThread extends Thread{
		private BluetoothDevice mDevice;
		private BluetoothAdapter bluetoothAdapter;
		
		private boolean connected;
		private int connetTime;
		
		public CreateSocketThread(BluetoothDevice device,BluetoothAdapter bluetoothAdapter){
			mDevice = device;
			this.bluetoothAdapter=bluetoothAdapter;
		}
		
		@Override
		public void run(){
			
			bluetoothAdapter.cancelDiscovery();
			Log.i(TAG, "----discovery:"+bluetoothAdapter.cancelDiscovery());
			
			// Set before the discovery wait, so a release during the wait resets it to 0.
			mSocketState = STATE_CONNECTING;
			
			// busy-wait until discovery has stopped
			while(mBluetoothAdapter.isDiscovering()){
			}
						
			// A socket left from an earlier attempt is closed, with its streams, before a new one
			// is created.
			if(mBluetoothSocket != null){
				this.cancel();
			}
			
			try{
				mBluetoothSocket = mDevice.createInsecureRfcommSocketToServiceRecord(MY_UUID);
			}catch(IOException e){
				Log.e(TAG, "create = "+ e);
			}
			
			try{
				Log.i(TAG, "---connetTime:"+connetTime);
				// connect() either returns or throws, so the body runs once. An IOException leaves
				// the loop for the fallback below, where connetTime is incremented.
				while(!connected&&connetTime<=10){
					mBluetoothSocket.connect();
					connected=true;
				}
				if(DBG) Log.i(TAG, "createInsecureRfcommSocketToServiceRecord() ok.");
				if(DBG) Log.i(TAG, "connect() ok.");
				mInputStream = mBluetoothSocket.getInputStream();
				if(DBG) Log.i(TAG, "getInputStream() ok.");
				mOutputStream = mBluetoothSocket.getOutputStream();
				if(DBG) Log.i(TAG, "getOutputStream() ok.");
			}catch(NullPointerException e){
				e.printStackTrace();
				this.cancel();
				return;
			}catch(IOException e1){
				e1.printStackTrace();
				try{
					connetTime++;
					connected=false;
					Log.i(TAG, "trying fallback...");
					
					// Reflective call to createRfcommSocket(int) on channel 1. A failure here closes
					// the socket and reports a disconnect.
					BluetoothSocket fallbackSocket;
					// The lock and current-thread check stop this thread from closing or replacing
					// a socket once release or a newer connect has taken over.
					synchronized(BluetoothClient.this){
						if(mCreateSocketThread != this) return;
						if(mBluetoothSocket != null){
							try{ mBluetoothSocket.close(); }catch(IOException e3){ }
						}
						fallbackSocket =(BluetoothSocket) mDevice.getClass().getMethod("createRfcommSocket", new Class[] { int.class }).invoke(mDevice,1);
						mBluetoothSocket = fallbackSocket;
					}
					// connect() blocks, so it runs outside the lock, leaving release free to
					// proceed meanwhile.
					fallbackSocket.connect();
					InputStream fallbackIn = fallbackSocket.getInputStream();
					if(DBG) Log.i(TAG, "getInputStream() ok.");
					OutputStream fallbackOut = fallbackSocket.getOutputStream();
					if(DBG) Log.i(TAG, "getOutputStream() ok.");
					synchronized(BluetoothClient.this){
						if(mCreateSocketThread != this) return;
						mInputStream = fallbackIn;
						mOutputStream = fallbackOut;
					}

	                Log.i(TAG, "Connected"); 
				}catch (Exception e2){
					Log.i(TAG, "e2:"+e2.toString());
					synchronized(BluetoothClient.this){
						// The shared socket is closed only if this thread is still current;
						// otherwise it belongs to a newer connection.
						if(mCreateSocketThread == this) this.cancel();
					}
					return;
				}
			}
			
			// Each worker is created only if absent. The lock keeps release from interleaving with
			// this.
			synchronized(BluetoothClient.this) {
				mSocketState = BluetoothClient.STATE_CONNECTED;

				if(mSendDataThread == null){
					mSendDataThread = new SendDataThread();
		    		mSendDataThread.start();
		    	}

				if(mReceiveDataThread == null){
					mReceiveDataThread = new ReceiveDataThread();
					mReceiveDataThread.start();
				}

				if(mOnReceivedDataThread == null){
					mOnReceivedDataThread = new OnReceivedDataThread();
					mOnReceivedDataThread.start();
				}
		  	}

            // Called outside the lock, on this connect thread.
            if(mEventListener != null) mEventListener.onSocketConnected(mDevice);
            
		}
		
		public void cancel(){
			releaseSocket();
		}
	}
	
	public class SendDataThread extends Thread{
		/**
		 * FIFO queue guarded by its own monitor: addData appends and notifies, and run removes the
		 * head.
		 */
		private List<byte[]> mBufList = null;
		private boolean mBreakFlag = false;
		
		public SendDataThread(){
			if(mBufList == null){
				mBufList = new ArrayList<byte[]>();
			}
		}
		/**
		 * Refuses to queue until the output stream is set, or after releaseSocket has nulled it.
		 */
		public boolean addData(byte[] data){
			if(mOutputStream == null){
				return false; 
			}
			
			synchronized (mBufList) {
				mBufList.add(data);
				mBufList.notify();
			}
			return true;
		}
		
		@Override
		public void run() {
			while(true){
				byte[] data = null;
				synchronized (mBufList) {
					// A single wait: after an interrupt or spurious wake-up the list may be empty,
					// data stays null, and the loop re-checks mBreakFlag.
					if(mBufList.size() <= 0){
						try {
							mBufList.wait();
						} catch (InterruptedException e) {
						}
					}
					if(mBufList.size() > 0){
						data = mBufList.get(0);
						mBufList.remove(0);
					}
				}
	
				// Checked after dequeuing, so a buffer taken just as the thread is cancelled is
				// dropped unwritten.
				if(mBreakFlag) return;
				
				if(data != null && mOutputStream != null){
					try {
						mOutputStream.write(data);
						if(mEventListener != null) mEventListener.onDataSended(true);
					} catch (IOException e) {
						Log.e(TAG, "Exception during write", e);
						if(mEventListener != null) mEventListener.onDataSended(false);
						// A failed write closes the socket, which reports a disconnect unless
						// suppressed, and ends this loop.
						this.cancel();
					}
				}
			}
		}
		/**
		 * The flag makes run return once release's interrupt wakes it from wait().
		 */
		public void cancel(){
			releaseSocket();
			mBreakFlag = true;
		}
	}
	
	private class ReceiveDataThread extends Thread{
		public ReceiveDataThread(){
			
		}

		@Override
		public void run() {
			// The buffer is reused for every read. Each chunk is copied to an exact-length array
			// so the dispatcher owns it: a 20-byte read yields a 20-byte array.
			byte[] data = new byte[1046];
			int receivedNum = 0;
			// The loop ends when releaseSocket nulls the stream. A read on a closed socket throws
			// and goes to the catch.
			while(mInputStream != null){
				try {
					receivedNum = mInputStream.read(data);
					// read returns -1 at end of stream. Here that sleeps 100 ms and retries
					// instead of ending.
					if(receivedNum <= 0){
						Thread.sleep(100);
						continue;
					}
					byte[] newData = new byte[receivedNum]; 
					System.arraycopy(data, 0, newData, 0, receivedNum);
					if(mOnReceivedDataThread != null){
						mOnReceivedDataThread.addData(newData);
					}
				} catch (Exception e) {
					// Any exception, including one caused by release closing the socket, is
					// treated as a disconnect.
					Log.e(TAG, "disconnected", e);
					this.cancel();
					return;
				}
			}
		}

		public void cancel(){
			releaseSocket();
		}
	}
	
	/**
	 * Delivers received chunks to the listener in arrival order on this thread, using the same
	 * queue pattern as SendDataThread.
	 */
	public class OnReceivedDataThread extends Thread{
		private List<byte[]> mReceivedBufList = null;
		private boolean mBreakFlag = false;
		int receivedCount = 0;
		
		public OnReceivedDataThread(){
			if(mReceivedBufList == null){
				mReceivedBufList = new ArrayList<byte[]>();
			}
		}
		
		/**
		 * Always queues and returns true, whatever the connection state.
		 */
		public boolean addData(byte[] data){
			synchronized (mReceivedBufList) {
				mReceivedBufList.add(data);
				mReceivedBufList.notify();
			}
			return true;
		}
		@Override
		public void run() {
			while(true){
				byte[] data = null;
				synchronized (mReceivedBufList) {
					if(mReceivedBufList.size() <= 0){
						try {
							mReceivedBufList.wait();
						} catch (InterruptedException e) {
						}
					}
					if(mReceivedBufList.size() > 0){
						data = mReceivedBufList.get(0);
						mReceivedBufList.remove(0);
					}
				}
	
				if(mBreakFlag) return;
				
				if(data != null){
					if(mEventListener != null) mEventListener.onDataReceived(data);
				}
			}
		}
		
		/**
		 * Leaves the socket alone. The interrupt wakes wait(), and the flag then ends run.
		 */
		public void cancel(){
			this.interrupt();
			mBreakFlag = true;
		}
		
	}
	
	/**
	 * This interface defines callbacks for socket events
	 * and for data delivered by {@link OnReceivedDataThread}
	 */
	public interface BluetoothEventListener{
		
	    /** 
	     *  Data received via connected socket
	     *  
	     *  @param datas  A byte array with the data received 
	     */
	    
		public void onDataReceived(byte[] datas);
		/**
		 * Called once per dequeued buffer, with true if the write succeeded.
		 */
		public void onDataSended(boolean result);
	    public void onSocketConnected(BluetoothDevice device);
	    /**
	     * Fired from releaseSocket when the state leaves non-zero, unless mDisableEventSend is
	     * set.
	     */
	    public void onSocketDisconnected();
	}
}
