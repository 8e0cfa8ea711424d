/*
 * Runs a bound Android service whose binder answers each ISoundBarManager2 call by forwarding it
 * to the process-wide IMiSoundDevice singleton and wrapping the answer in a Bundle. A successful
 * answer is stored under the key "result" as a boolean, int or String, depending on the method.
 * Any exception from the device call is turned into a Bundle that carries only "error" set to
 * true. Because the device calls block until the sound bar replies, each binder call holds its
 * thread for that time.
 */
package com.xiaomi.mitv.soundbar;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.ParcelUuid;
import android.os.RemoteException;

import com.xiaomi.mitv.soundbar.api.ISoundBarManager2;

public class SoundBarService extends Service {
	final String TAG = "SoundBarService";

	public static final String ACTION_SOUNDBAR = "com.xiaomi.mitv.soundbar.ACTION_SOUNDBAR_SERVICE";

	private static final ParcelUuid GAIA_UUID = ParcelUuid
			.fromString("00001107-D102-11E1-9B23-00025B00A5A5");

	@Override
	public void onCreate() {
		super.onCreate();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_NOT_STICKY means the system does not recreate this service after its process is
		// killed; the service is meant to live through client bindings.
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Each bind builds a new stub, but every stub gets the same singleton from getInstance, so
		// all clients share one connection and one table of pending commands.
		return new ISoundBarManager2.Stub() {

			// This field initializer runs when the stub is built in onBind, so the first bind in
			// the process constructs the native singleton and starts its handler thread.
			IMiSoundDevice mImpl = SoundBarServiceNative.getInstance(SoundBarService.this);

			@Override
			public Bundle setVolume(int volume) throws RemoteException {
				return forBoolean(false);
			}

			@Override
			public Bundle requestModuleVersion() throws RemoteException {
				try{
					// This try/catch pattern is used in each delegating method: a GaiaException
					// (raised when connecting fails twice or the reply is not a success) or any
					// other exception becomes error(), so clients must check "error" before
					// reading "result".
					return forString(mImpl.requestModuleVersion());
				} catch (Exception e) {
					return error();
				}
			}

			@Override
			public Bundle getVolume() throws RemoteException {
				try{
					// A reply that parses to null makes intValue() throw here, and that case also
					// ends up in error().
					return forInt(mImpl.getVolume());
				} catch (Exception e) {
					return error();
				}
			}

			@Override
			public Bundle changeVolume(int delta) throws RemoteException {
				try{
					return forBoolean(mImpl.changeVolume(delta));
				} catch (Exception e) {
					return error();
				}
			}

			@Override
			public Bundle getCurrentSource() throws RemoteException {
				return forInt(0);
			}

			@Override
			public Bundle setSource(int source) throws RemoteException {
				return forBoolean(false);
			}

			@Override
			public Bundle isSubWooferConnected(boolean flag) throws RemoteException {
				try{
					// The flag is passed through unchanged to the device call, which sends its own
					// request rather than going through the shared set/get path.
					return forBoolean(mImpl.isSubWooferConnected(flag));
				} catch (Exception e) {
					return error();
				}
			}

			@Override
			public Bundle setSafetyMod(boolean enabled) throws RemoteException {
				try{
					return forBoolean(mImpl.setSafetyMod(enabled));
				} catch (Exception e) {
					return error();
				}
			}

			@Override
			public Bundle getSafetyMode() throws RemoteException {
				try{
					return forBoolean(mImpl.getSafetyMode());
				} catch (Exception e) {
					return error();
				}
			}

			@Override
			public Bundle getVolumeNoOfStep() throws RemoteException {
				try{
					return forInt(mImpl.getVolumeNoOfStep());
				} catch (Exception e) {
					return error();
				}
			}

			@Override
			public Bundle getWooferVolume() throws RemoteException {
				try{
					return forInt(mImpl.getWooferVolume());
				} catch (Exception e) {
					return error();
				}
			}

			@Override
			public Bundle setWooferVolume(byte volume) throws RemoteException {
				try{
					return forBoolean(mImpl.setWooferVolume(volume));
				} catch (Exception e) {
					return error();
				}
			}

			@Override
			public Bundle masterReset() throws RemoteException {
				try{
					return forBoolean(mImpl.masterReset());
				} catch (Exception e) {
					return error();
				}
			}

			@Override
			public Bundle getMuteToneVolume() throws RemoteException {
				try{
					return forBoolean(mImpl.getMuteToneVolume());
				} catch (Exception e) {
					return error();
				}
			}

			@Override
			public Bundle setMuteToneVolume(boolean enabled) throws RemoteException {
				try{
					return forBoolean(mImpl.setMuteToneVolume(enabled));
				} catch (Exception e) {
					return error();
				}
			}

			@Override
			public Bundle getSourcePriority() throws RemoteException {
				return forInt(0);
			}

			@Override
			public Bundle setSourcePriority(byte priority) throws RemoteException {
				return forBoolean(false);
			}

			@Override
			public Bundle connectWoofer() throws RemoteException {
				try{
					return forBoolean(mImpl.connectWoofer());
				} catch (Exception e) {
					return error();
				}
			}

			@Override
			public Bundle getEQControl() throws RemoteException {
				try{
					return forInt(mImpl.getEQControl());
				} catch (Exception e) {
					return error();
				}
			}

			@Override
			public Bundle setEQControl(int eqMode) throws RemoteException {
				try{
					return forBoolean(mImpl.setEQControl(eqMode));
				} catch (Exception e) {
					return error();
				}
			}

			@Override
			public Bundle querySystemTraceInfo() throws RemoteException {
				try{
					return forString(mImpl.querySystemTraceInfo());
				} catch (Exception e) {
					return error();
				}
			}
		};
	}

	/**
	 * Every success Bundle uses the same key, "result", so the client has to read it with the
	 * getter that matches the method it called.
	 */
	private Bundle forBoolean(boolean value) {
		Bundle buf = new Bundle();
		buf.putBoolean("result", value);
		return buf;
	}

	private Bundle forInt(int value) {
		Bundle buf = new Bundle();
		buf.putInt("result", value);
		return buf;
	}

	private Bundle forString(String value) {
		Bundle buf = new Bundle();
		buf.putString("result", value);
		return buf;
	}

	/**
	 * The error Bundle has no "result" key, so a client that skips the "error" check reads the
	 * Bundle defaults (false, 0 or null) and cannot tell them from real values.
	 */
	private Bundle error() {
		Bundle buf = new Bundle();
		buf.putBoolean("error", true);
		return buf;
	}


}
