package com.melviria.lwptoolkit;

import android.util.Log;

import java.util.Calendar;
import java.util.Date;

public class A3MediaTimerCallback {
	public enum TimerCallbackType {
		ELAPSED,
		FIXED
	}
	
	A3MediaTimerCallback.TimerCallbackType type;
	Date fireTime;
	float fSecondsWait;
	float fCurrentTimer;
	A3MediaTCallback callback;
	/**
	 * Changed only through SetDone; Update never sets it.
	 */
	boolean isDone;
		
	/**
	 * A3MediaTimerCallback(float fSeconds, A3MediaTCallback callback)
	 * 
	 * @param fSeconds number of seconds to wait before calling the callback
	 * @param _callback 
	 * 
	 * Constructor that initializes an elapsed time callback
	 */
	public A3MediaTimerCallback(float fSeconds, A3MediaTCallback _callback) {
		type = TimerCallbackType.ELAPSED;
		fSecondsWait = fSeconds;
		fCurrentTimer = 0.0f;
		callback = _callback;
	}
	
	/**
	 * A3MediaTimerCallback(Date time, A3MediaTCallback callback)
	 * 
	 * @param time time after which the callback is called
	 * @param _callback 
	 * 
	 * Constructor that initializes a fixed time callback
	 */
	public A3MediaTimerCallback(Date time, A3MediaTCallback _callback) {
		type = TimerCallbackType.FIXED;
		fireTime = time;
		callback = _callback;
	}

	public void SetDone(boolean done) {
		this.isDone = done;
	}
	
	public boolean IsDone() {
		return isDone;
	}
	
	public void SetFixedTime(Date t) {
		fireTime = t;
	}
	
	public void SetElapsedTime(float t) {
		fSecondsWait = t;
	}
	
	/**
	 * ELAPSED fires once the total exceeds the wait, then restarts, so it repeats. A 1.0 s wait
	 * with 0.016 s steps fires on about the 63rd update.
	 */
	public void Update(float time) {
		switch (type) {
		case ELAPSED:
			fCurrentTimer += time;
			if (fCurrentTimer > fSecondsWait) {
				callback.OnTimerFire(this);
				fCurrentTimer = 0.0f;
			}
			Log.i("Timer Report", Float.toString(fCurrentTimer));
			break;
		case FIXED:
			Date currentDate = Calendar.getInstance().getTime();
			// FIXED fires on every update after fireTime until the time is changed or updates
			// stop.
			if (currentDate.after(fireTime))
				callback.OnTimerFire(this);
			break;
		}
	}
	
	public void Destroy() { }
	  
	public interface A3MediaTCallback {
		public void OnTimerFire(A3MediaTimerCallback source);
	}
}
