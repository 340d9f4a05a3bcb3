/*
 * Binds to a remote clock service and forwards settings and picture data to it, tagging most calls
 * with this client's uuid. bindService must run first: it creates the wake lock and starts the
 * connection, and m_service is set only later, when onServiceConnected runs. Calls that check the
 * connection stop via IwdsAssert until then. Multi-step writes hold a partial wake lock and a
 * per-uuid service lock around their work. Pictures are queued as PictureInfo entries while their
 * pixels are compressed into one shared rleBuffer, and both are sent together through
 * writePictureRle.
 */
package com.solvodor.iwds.slpt;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.RemoteException;
import android.util.Log;

import com.solvodor.iwds.utils.IwdsAssert;

import java.util.ArrayList;

public class SlptClockClient {
	/**
	 * Lets the owner learn when the connection is ready, after the client callback has been
	 * registered, or when it is lost.
	 */
	public interface Callback {
		public void onServiceConnected();
		public void onServiceDisconnected();
	}
	
	private static final String TAG = "SlptClockClient";
	
	/**
	 * Gates only debug(); warning() always logs.
	 */
	private boolean debugIsEnable = false;
	private ISlptClockService m_service = null;
	private String m_uuid;
	private Callback m_callback;
	/**
	 * Set in bindService before any connection exists, and cleared by unbindService or on
	 * disconnect, so a second bindService is rejected.
	 */
	private boolean service_is_bind = false;
	private PowerManager pm = null;
	/**
	 * Created in bindService; acquire and release are not null-checked, so every method using it
	 * needs bindService first.
	 */
	private PowerManager.WakeLock wakeLock = null;
	
	private void acquireWakeLock(){
		wakeLock.acquire();
	}
	
	private void releaseWakeLock(){
		wakeLock.release();
	}

	private final ServiceConnection m_connection = new ServiceConnection() {
		public void onServiceConnected(ComponentName name, IBinder service) {
			debug("onServiceConnected ---------------!");
			Log.d(TAG , " onServiceConnected ");
			m_service = ISlptClockService.Stub.asInterface(service);
			// Pings the service before registering; if the ping fails, m_service stays set but the
			// owner's callback is not notified.
			if (!connectionIsAlive()) {
				warning("connection to service is down");
				return;
			}

			// A false result, whether the service refused or the call threw, is only logged, and
			// the owner is still told the service is connected.
			if (!registerCallback()) {
				warning("callback already register");
			}
			
			if (null != m_callback)
				m_callback.onServiceConnected();
		}

		public void onServiceDisconnected(ComponentName name) {
			debug("onServiceDisconnected ---------------!");
			// After this, unbindService only warns and returns, and bindService may be called
			// again.
			service_is_bind = false;
			m_service = null;
			if (null != m_callback)
				m_callback.onServiceDisconnected();
		}
	};

	/**
	 * Registered with the uuid; its isAlive does nothing, so a call to it succeeds while this
	 * process is reachable.
	 */
	private final ISlptClockServiceCallback.Stub serviceCallback = new ISlptClockServiceCallback.Stub() {

		@Override
		public void isAlive() throws RemoteException {
		}
	};

	private void debug(String dbg) {
		if (debugIsEnable)
			Log.d(TAG, dbg);
	}

	private void warning(String wrng) {
		Log.e(TAG, "------------------------------------------------------------------------");
		Log.e(TAG, wrng);
		Log.e(TAG, "------------------------------------------------------------------------");
		Thread.dumpStack();
	}

	/**
	 * Placed at the start of most remote calls, so they stop before touching a null m_service.
	 */
	private void assertService() {
		IwdsAssert.dieIf(TAG, m_service == null, "service is not connected yet!");
	}

	public void bindService(Context context, String uuid, Callback callback) {
		IwdsAssert.dieIf(TAG, service_is_bind, "Do not bindService more than once!");
		Log.d(TAG , " service_is_bind = " + service_is_bind );
		service_is_bind = true;
		m_callback = callback;
		m_uuid = uuid;
		Intent intent = new Intent();
		intent.setAction("com.normezo.watchface.SlptClockService");
		intent.setPackage("com.normezo.watch.wearservices");
		// startService comes before bindService; the package-qualified intent picks the target
		// service. Both requests are asynchronous, so m_service is still null when this method
		// returns.
		context.startService(intent);
		context.bindService(intent, m_connection, Context.BIND_AUTO_CREATE);
        pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG);
	}

	/**
	 * The callback is unregistered only if a connection was made, and m_service is cleared so
	 * later asserting calls fail.
	 */
	public void unbindService(Context context) {
		if (!service_is_bind) {
			warning("service is already unbinded!");
			return;
		}
		
		service_is_bind = false;
		if (null != m_service) {
			unregisterCallback();
		}
		context.unbindService(m_connection);
		m_service = null;
	}

	/**
	 * Like the setters below, returns true when the remote call did not throw RemoteException; any
	 * result of the service is not checked.
	 */
	public boolean disableSportMode() {
		assertService();
		try {
			m_service.disableSportMode();
			return true;
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return false;
	}

	public boolean enableSportMode() {
		assertService();
		try {
			m_service.enableSportMode();
			return true;
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		return false;
	}

	public boolean setTargetSportStep(int targetSportStep) {
		assertService();
		try {
			m_service.setTargetSportStep(targetSportStep);
			return true;
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		return false;
	}

	public boolean setLastHeartrate(int lastHeartrate) {
		assertService();
		try {
			m_service.setLastHeartrate(lastHeartrate);
			return true;
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		return false;
	}
	
	public boolean setSafeHeartrate(int safeHeartrate) {
		assertService();
		try {
			m_service.setSafeHeartrate(safeHeartrate);
			return true;
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		return false;
	}
	
	public boolean setTodayDistance(float todayDistance) {
		assertService();
		try {
			m_service.setTodayDistance(todayDistance);
			return true;
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		return false;
	}
	
	public boolean setTotalDistance(float totalDistance) {
		assertService();
		try {
			m_service.setTotalDistance(totalDistance);
			return true;
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		return false;
	}

	public boolean setClockPeriod(int clockPeriod) {
		// A zero or negative period becomes 60 × 1000 × 15 = 900000; for example, -5 is sent as
		// 900000.
		if(clockPeriod<=0){
			clockPeriod = 60*1000 * 15;
		}
		assertService();
		try {
			m_service.setClockPeriod(clockPeriod);
			return true;
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		return false;
	}

	public boolean setHourFormat(int hourFormat) {
		assertService();
		try {
			m_service.setHourFormat(hourFormat);
			return true;
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		return false;
	}

	public boolean setMeasurement(int measurement) {
		assertService();
		try {
			m_service.setMeasurement(measurement);
			return true;
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		return false;
	}

	public boolean setSportStopTime(long time) {
		assertService();
		try {
			m_service.setSportStopTime(time);
			return true;
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		return false;
	}
	
	public boolean enableSlpt() {
		assertService();
		try {
			m_service.enableSlpt();
			return true;
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * Wake lock first, then the service lock; the service lock is released only if it was taken,
	 * and the wake lock is released once on every path.
	 */
	public boolean selectClockIndex(int index) {
		assertService();
		acquireWakeLock();
		if(lockService()){
			try {
				m_service.selectClockIndex(m_uuid , index);
				unlockService();
				releaseWakeLock();
				return true;
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			unlockService();
		}else{
			Log.i(TAG , "lock service failed uuid[" + m_uuid + "]");
		}
		releaseWakeLock();
		return false;
	}
	
	public boolean clearPictureGroup(){
		// This method does not check the connection first, so m_service must already be set.
		try {
			m_service.clearPictureGroup(m_uuid);
			return true;
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
		return false;
	}
	
	public boolean clearAllClock(){
		assertService();
		acquireWakeLock();
		// Same lock order as selectClockIndex: the uuid lock is held only for the single clear
		// call.
		if(lockService()){
			try {
				m_service.clearAllClock(m_uuid);
				unlockService();
				releaseWakeLock();
				return true;
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			unlockService();
		}else{
			Log.i(TAG , "lock service failed uuid[" + m_uuid + "]");
		}
		releaseWakeLock();
		
		return false;
	}
	
	public boolean writePictureGroup(String sFileName){
		try {
			m_service.writePictureGroup(m_uuid,sFileName);
			return true;
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
		return false; 
	}
	
	public boolean writePreDrawedPicture(PreDrawedPictureInfo picture){
	      try {
	    		m_service.writePreDrawedPicture(m_uuid,picture);
	    	  return true;
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	      return false;
	}
	
	public boolean writeSview(byte[] buffer){
		  try {
				m_service.writeSview(m_uuid,buffer);
			  return true;
		} catch (RemoteException e) {
			e.printStackTrace();
			return false;
		}
	}
	
	public boolean serviceIsConnected() {
		return (m_service != null);
	}

	/**
	 * Asks the service for a lock tied to m_uuid; a refusal and a RemoteException both give false.
	 */
	private boolean lockService() {
		assertService();
		try {
			Log.d(TAG , "lockService");
			return m_service.lockService(m_uuid);
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		return false;
	}

	private boolean unlockService() {
		assertService();
		try {
			Log.d(TAG , "unlockService");
			return m_service.unlockService(m_uuid);
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		return false;
	}

	private boolean registerCallback() {
		try {
			return m_service.registerCallback(m_uuid, serviceCallback);
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		return false;
	}

	private boolean unregisterCallback() {
		try {
			return m_service.unregisterCallback(m_uuid, serviceCallback);
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * Needs a non-null m_service; only RemoteException is mapped to false.
	 */
	public boolean connectionIsAlive() {
		try {
			m_service.isAlive();
			return true;
		} catch (RemoteException e) {
			return false;
		}
	}
	
	/**
	 * Created lazily by enableOneClock or tryEnableClock and reused for later clocks; writePicture
	 * and writePictureInner need it to exist.
	 */
	private RleBuffer rleBuffer = null;
	private ArrayList<PictureInfo> infoList = new ArrayList<PictureInfo>();;
	
	/**
	 * Copies the queued infos into an array, or uses null when none are queued, and empties the
	 * queue before sending, so each info goes out once, with the first chunk that follows it.
	 */
	private boolean writePictureInner()
	{
		PictureInfo[] pictureInfo = null;
		if (infoList.size() != 0) {
			pictureInfo = new PictureInfo[infoList.size()];
			infoList.toArray(pictureInfo);
		}
		
		infoList.clear();
		// pictureInfo is null for a chunk that continues a picture whose info went out with an
		// earlier chunk.
		return writePictureRle(pictureInfo, rleBuffer.getBuffer());
	}
	
	/**
	 * Sends what remains in the buffer after the last writePicture; without this call, the tail of
	 * the data is never delivered.
	 */
	public boolean flushPicture()
	{
		return writePictureInner();
	}
	
	public boolean writePictureRle(PictureInfo pictureInfo[] , int pixelInts[]){
		try {
			m_service.writePictureRle(m_uuid , pictureInfo , pixelInts);
			return true;
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
		return false;
	}
	
	/**
	 * Queues the info first, then feeds pixels to rleBuffer from index until all w*h are consumed.
	 * For example, with len 100, if add stops at 60, that chunk is sent with the info; the next
	 * add reaches 100 and returns, and the rest waits for flushPicture.
	 */
	public void writePicture(String sFileName,int w,int h,int[] pixels ,int color_len) {
		int len = w*h;
		PictureInfo picture = new PictureInfo(sFileName,w,h,color_len);
		infoList.add(picture);
		
		// compress into the buffer, sending it each time it fills up
		int index = 0;
		// With null pixels, only the info is queued.
		while (pixels != null) {
			index = rleBuffer.add(pixels, index, len);
			debug(sFileName + " size " + len + " compress " + rleBuffer.getOffset());
			if (index == len) {
				return;
			}
			writePictureInner();
		}
	}
	
	public boolean enableOneClock(SlptClock clock)
	{
		assertService();
		IwdsAssert.dieIf(TAG, clock == null, "clock can not be null!");
		// The service lock is taken before the wake lock, so a refused lock returns without
		// holding anything; both are released in reverse order.
		if (!lockService()) {
			Log.i(TAG , "lock service failed uuid[" + m_uuid + "]");
			return false;
		}
		
		acquireWakeLock();
		
		if (null == rleBuffer) {
			rleBuffer = new RleBuffer();
		}
		
		// Passes this client so the clock can write its data through it; the result is whatever
		// the clock reports.
		boolean isSuc = clock.writeToSlptService(this);
		
		releaseWakeLock();
		unlockService();
		
		return isSuc;
	}
	
	public boolean tryEnableClock(SlptClock clock) {
		assertService();
		IwdsAssert.dieIf(TAG, clock == null, "clock can not be null!");
		
		// These take and release the uuid lock on their own, before this method takes its own
		// lock; their results are ignored.
		clearAllClock();
		selectClockIndex(0);
		
		if (!lockService()) {
			Log.i(TAG , "lock service failed uuid[" + m_uuid + "]");
			return false;
		}
		
		acquireWakeLock();
		
		if (rleBuffer == null) {
			rleBuffer = new RleBuffer();
		}
		
		// Sport mode is turned off and hour format 1 is set while the lock and wake lock are still
		// held.
		boolean isSuc = clock.writeToSlptService(this);
		disableSportMode();
		setHourFormat(1);
		releaseWakeLock();
		unlockService();
		
		return isSuc;
	}
	
}
