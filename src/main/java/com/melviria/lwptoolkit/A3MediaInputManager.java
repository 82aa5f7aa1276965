/*
 * Collects touch gestures, pinch-scale callbacks and accelerometer and magnetometer readings as
 * InputEvent records, and hands them to a consumer in batches. Callbacks from GestureDetector, the
 * scale detector and SensorManager append to bufferEvents under its lock. Update then moves the
 * whole buffer into inputEvents, which the reader iterates until the next Update.
 * ProcessMotionEvent must be fed each MotionEvent so the detectors can fire. A fling can also
 * yield directional swipes, accelerometer changes can yield a Shake, and magnetic readings
 * combined with the last accelerometer values can yield tilts.
 */
package com.melviria.lwptoolkit;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

public class A3MediaInputManager implements GestureDetector.OnDoubleTapListener, GestureDetector.OnGestureListener, SensorEventListener, A3MediaScaleGestureDetector.OnScaleGestureListener {

	public static enum InputEventType {
		DoubleTap, SingleTap, InitialPress, Fling, LongPress, Scroll, ShowPress, TapUp, DoubleTapEvent, Shake, Scale, ScaleBegin, ScaleEnd, TiltRight, TiltLeft, SwipeLeft, SwipeRight, SwipeUp, SwipeDown 
	}
	
	/**
	 * Swipe thresholds: minimum travel along the swipe axis and maximum drift across it, both in
	 * pixels, and minimum fling velocity along that axis, in pixels per second.
	 */
	private static final int SWIPE_MIN_DISTANCE = 120;
	private static final int SWIPE_MAX_OFF_PATH = 250;
	private static final int SWIPE_THRESHOLD_VELOCITY = 200;
	
	/**
	 * Accelerometer sample taken at the latest 100 ms check; the Last fields hold the previous
	 * sample, and shake speed is measured from the change between them.
	 */
	private float motionSnsrX, motionSnsrY, motionSnsrZ;
	private float motionSnsrLastX, motionSnsrLastY, motionSnsrLastZ;
	/**
	 * A value of -1 means no reading of that kind has arrived yet; the first reading only seeds
	 * these clocks.
	 */
	private long motionSnsrLastUpdate = -1;
	private long motionSnsrLastEventSent = -1;
	private long tiltSnsrLastEventSent = -1; 
	
	/**
	 * Which fields are set depends on type. Fling, Scroll and swipes fill both events slots, other
	 * gestures only events[0], sensor types set snsrEvents, and scale types set scaler.
	 * floatDataX/Y carry velocities, scroll distances or tilt strength.
	 */
	public class InputEvent {
		public InputEventType type;
		public MotionEvent[] events = new MotionEvent[2];
		public SensorEvent snsrEvents;
		public float floatDataX, floatDataY;
		public A3MediaScaleGestureDetector scaler;
		
		public InputEvent(InputEventType eType) {
			type = eType;
		}
	}

	public interface InputEventHandler {
		void HandleInputEvent(InputEvent event);
	}
	
	public A3MediaLiveWallpaperService.A3MediaLiveWallpaperEngine engine;
	public GestureDetector gestureDetector;
	public A3MediaScaleGestureDetector scaleDetector;
	public SensorManager sensorMgr;
	public boolean accelSupported;
	/**
	 * Batch read by the consumer; Update rebuilds it without a lock, so reading it from another
	 * thread while Update runs would race.
	 */
	public List<InputEvent> inputEvents;
	/**
	 * Filled from gesture and sensor callbacks; every access here locks on this list.
	 */
	public List<InputEvent> bufferEvents;
	/**
	 * Compared against the scaled speed computed in onSensorChanged; the interval is the minimum
	 * number of milliseconds between two Shake events.
	 */
	private static float SHAKE_THRESHOLD = 800;
	private static int SHAKE_EVENT_INTERVAL = 1000;
	/**
	 * Minimum milliseconds between tilt checks.
	 */
	private static float TILT_EVENT_INTERVAL = 500;
    /**
     * Scratch arrays reused for every reading. getRotationMatrix fills 16 entries (a 4x4 matrix),
     * and getOrientation writes azimuth, pitch and roll into orientation[0..2].
     */
    private float[] rotationMatrix = new float[16];
    private float[] remappedR = new float[16];
    private float[] orientation = new float[4];
	
	/**
	 * Registers for accelerometer and magnetic readings at game rate. Tilt needs both sensors;
	 * shake needs only the accelerometer.
	 */
	public A3MediaInputManager(A3MediaLiveWallpaperService.A3MediaLiveWallpaperEngine wallpaperEngine, Context context, SensorManager smgr) {
		gestureDetector = new GestureDetector(context, this);
		gestureDetector.setOnDoubleTapListener(this);
		scaleDetector = new A3MediaScaleGestureDetector(context, this);

		engine = wallpaperEngine;

		inputEvents = new ArrayList<InputEvent>();
		bufferEvents = new ArrayList<InputEvent>();

		smgr.registerListener(this, 
				smgr.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), 
				SensorManager.SENSOR_DELAY_GAME);
				 
		smgr.registerListener(this, 
				smgr.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD), 
				SensorManager.SENSOR_DELAY_GAME);
	}
	
	/**
	 * Latest raw readings, each null until its sensor first reports; tilt is computed only once
	 * both exist.
	 */
	float[] lastAccels;
	float[] lastMagFields;
	
	/**
	 * Clears the previous batch before draining the buffer, so each event appears in only one
	 * batch. Events that arrive after the lock is released wait for the next call.
	 */
	public void Update() {
		inputEvents.clear();
		synchronized(bufferEvents) {
			inputEvents.addAll(bufferEvents);
			bufferEvents.clear();
		}
	}

	@Override
	public boolean onDown(MotionEvent e) {
		InputEvent ie = new InputEvent(InputEventType.InitialPress);
		ie.events[0] = e;
		synchronized(bufferEvents) {
			bufferEvents.add(ie);
		}
		
		// ProcessMotionEvent ignores the detectors' results, so these return values have no effect
		// on dispatch here.
		return false;
	}

	/**
	 * Always queues the Fling first. It then adds at most one horizontal and at most one vertical
	 * swipe, so a diagonal fling can add both. Example: from (300,500) to (100,480) with velocityX
	 * -900 gives a vertical drift of 20 < 250, a leftward travel of 200 > 120 and a speed of 900 >
	 * 200, so SwipeLeft is queued; the vertical travel of 20 is too short for a vertical swipe.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		
		InputEvent ie = new InputEvent(InputEventType.Fling);
		ie.events[0] = e1;
		ie.events[1] = e2;
		ie.floatDataX = velocityX;
		ie.floatDataY = velocityY;
		
		synchronized(bufferEvents) {
			bufferEvents.add(ie);
		}
		
		// Any exception in the swipe checks is swallowed; the Fling is already queued by then.
		try {
			if (Math.abs(e1.getY() - e2.getY()) < SWIPE_MAX_OFF_PATH) {
				if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					InputEvent ie2 = new InputEvent(InputEventType.SwipeLeft);
					ie2.events[0] = e1;
					ie2.events[1] = e2;
					ie2.floatDataX = velocityX;
					ie2.floatDataY = velocityY;				
					synchronized(bufferEvents) {
						bufferEvents.add(ie2);
					}
					
				} else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					InputEvent ie2 = new InputEvent(InputEventType.SwipeRight);
					ie2.events[0] = e1;
					ie2.events[1] = e2;
					ie2.floatDataX = velocityX;
					ie2.floatDataY = velocityY;				
					synchronized(bufferEvents) {
						bufferEvents.add(ie2);
					}
					
				}
			}
			if (Math.abs(e1.getX() - e2.getX()) < SWIPE_MAX_OFF_PATH) {
				if (e1.getY() - e2.getY() > SWIPE_MIN_DISTANCE && Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY) {
					// Bottom to top swipe
					InputEvent ie2 = new InputEvent(InputEventType.SwipeUp);
					ie2.events[0] = e1;
					ie2.events[1] = e2;
					ie2.floatDataX = velocityX;
					ie2.floatDataY = velocityY;				
					synchronized(bufferEvents) {
						bufferEvents.add(ie2);
					}
					
				} else if (e2.getY() - e1.getY() > SWIPE_MIN_DISTANCE && Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY) {
					// Top to bottom swipe
					InputEvent ie2 = new InputEvent(InputEventType.SwipeDown);
					ie2.events[0] = e1;
					ie2.events[1] = e2;
					ie2.floatDataX = velocityX;
					ie2.floatDataY = velocityY;				
					synchronized(bufferEvents) {
						bufferEvents.add(ie2);
					}
					
				}
			}
		} catch (Exception e) {
			// nothing
		}

		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		InputEvent ie = new InputEvent(InputEventType.LongPress);
		ie.events[0] = e;
		synchronized(bufferEvents) {
			bufferEvents.add(ie);
		}
		
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		
		// GestureDetector reports distanceX/Y as the movement since the previous onScroll, not
		// since e1.
		InputEvent ie = new InputEvent(InputEventType.Scroll);
		ie.events[0] = e1;
		ie.events[1] = e2;
		ie.floatDataX = distanceX;
		ie.floatDataY = distanceY;
		synchronized(bufferEvents) {
			bufferEvents.add(ie);
		}
		
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		InputEvent ie = new InputEvent(InputEventType.ShowPress);
		ie.events[0] = e;
		synchronized(bufferEvents) {
			bufferEvents.add(ie);
		}
		
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		InputEvent ie = new InputEvent(InputEventType.TapUp);
		ie.events[0] = e;
		synchronized(bufferEvents) {
			bufferEvents.add(ie);
		}
		
		return false;
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		InputEvent ie = new InputEvent(InputEventType.DoubleTap);
		ie.events[0] = e;
		synchronized(bufferEvents) {
			bufferEvents.add(ie);
		}
		
		return false;
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent e) {
		InputEvent ie = new InputEvent(InputEventType.DoubleTapEvent);
		ie.events[0] = e;
		synchronized(bufferEvents) {
			bufferEvents.add(ie);
		}	
		return false;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		InputEvent ie = new InputEvent(InputEventType.SingleTap);
		ie.events[0] = e;
		synchronized(bufferEvents) {
			bufferEvents.add(ie);
		}
		
		return false;
	}
	
	
	/**
	 * Both detectors see the same stream of touch events; skipping a call here would leave the
	 * detectors with a partial gesture.
	 */
	public void ProcessMotionEvent(MotionEvent event) {
		gestureDetector.onTouchEvent(event);
		scaleDetector.onTouchEvent(event);
	}

    @Override
    public void onSensorChanged(SensorEvent event) {
        Sensor sensor = event.sensor;
        
        if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            if (lastMagFields == null) {
                lastMagFields = new float[3];
            }
            
            // Only the latest values are kept, because the accelerometer branch stores its values
            // for this branch to combine with.
            System.arraycopy(event.values, 0, lastMagFields, 0, 3);
            
            // only allow once every 500ms
            if (tiltSnsrLastEventSent == -1) { 
                // The first magnetic reading only starts the interval clock; no tilt is checked
                // until more than 500 ms later.
                tiltSnsrLastEventSent = System.currentTimeMillis();
                return;
            }
                
            long nowTime = System.currentTimeMillis();
            long diffEventTime = (nowTime - tiltSnsrLastEventSent);
            
            if (diffEventTime > TILT_EVENT_INTERVAL) {
                // roll stays 0 if no accelerometer reading exists yet or getRotationMatrix fails.
                // That lands in the dead zone, so no event is sent, but the timestamp below still
                // resets.
                float roll = 0.0f;
                
                if (lastAccels != null && lastMagFields != null) {
                    if (SensorManager.getRotationMatrix(rotationMatrix, null, lastAccels, lastMagFields)) {
                        SensorManager.getOrientation(rotationMatrix, orientation);
                        
                        // Roll arrives in radians; 57.29578 is 180/π.
                        roll = orientation[2] * 57.29578f; // orientation (converted to degrees)
                    }
                }
                
                // +15 lands in the dead zone and -15 falls through every branch, so any roll in
                // [-15, 15] sends nothing.
                if (roll <= 15 && roll > -15) {
                    // within the dead zone, no tilt
                } else if (roll < -15) {
                    // Clamped to -90 so the strength stays in (1/6, 1]. Example: a roll of -45
                    // gives 0.5, and a roll of -120 clamps to -90 and gives 1.0.
                    if (roll < -90) { roll = -90; }
                    
                	InputEvent ie = new InputEvent(InputEventType.TiltRight);
                	ie.snsrEvents = event;
                	ie.floatDataX = Math.abs(roll / -90.0f);
                	synchronized(bufferEvents) {
                		bufferEvents.add(ie);
                	}
                	
                } else if (roll > 15) {
                	// Mirrors the right tilt: a roll of 60 gives about 0.667, and anything above
                	// 90 gives 1.0.
                	if (roll > 90) { roll = 90; }
                	
                	InputEvent ie = new InputEvent(InputEventType.TiltLeft);
                	ie.snsrEvents = event;
                	ie.floatDataX = roll / 90.0f;
                	synchronized(bufferEvents) {
                		bufferEvents.add(ie);
                	}
                	
                }
                
                // Reset whether or not a tilt fired, so there is at most one check, and at most
                // one tilt, per interval.
                tiltSnsrLastEventSent = System.currentTimeMillis();
            }
        }
        
        if (sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            if (lastAccels == null) {
                lastAccels = new float[3];
            }
            
            System.arraycopy(event.values, 0, lastAccels, 0, 3);
         
            // The first reading seeds the baseline and the event clock, so a Shake can fire only
            // once more than 1000 ms have passed.
            if (motionSnsrLastUpdate == -1) {
                motionSnsrLastUpdate = System.currentTimeMillis();
                motionSnsrLastEventSent = System.currentTimeMillis();
                motionSnsrX = event.values[SensorManager.DATA_X];
                motionSnsrY = event.values[SensorManager.DATA_Y];
                motionSnsrZ = event.values[SensorManager.DATA_Z];
                motionSnsrLastX = motionSnsrX;
                motionSnsrLastY = motionSnsrY;
                motionSnsrLastZ = motionSnsrZ;
            }
            else {
                long currentTime = System.currentTimeMillis();
                long diffTime = (currentTime - motionSnsrLastUpdate);
                long diffEventTime = (currentTime - motionSnsrLastEventSent);
                
                // The baseline advances only after 100 ms; faster readings still refresh
                // lastAccels for tilt.
                if (diffTime > 100) {
                    motionSnsrLastUpdate = currentTime;
                    motionSnsrX = event.values[SensorManager.DATA_X];
                    motionSnsrY = event.values[SensorManager.DATA_Y];
                    motionSnsrZ = event.values[SensorManager.DATA_Z];
                    // Change in the sum of the three axes per millisecond, times 10000; axis
                    // changes of opposite sign cancel. Example: a change of 12 over 110 ms gives
                    // about 1091, which passes 800, while a change of 5 over 125 ms gives 400 and
                    // does not.
                    float speed = Math.abs(motionSnsrX+motionSnsrY+motionSnsrZ - motionSnsrLastX - motionSnsrLastY - motionSnsrLastZ) / diffTime * 10000;
                    if (speed > SHAKE_THRESHOLD && diffEventTime > SHAKE_EVENT_INTERVAL) {
                        InputEvent ie = new InputEvent(InputEventType.Shake);
                        ie.snsrEvents = event;
                		synchronized(bufferEvents) {
                			bufferEvents.add(ie);
                		}
						motionSnsrLastEventSent = currentTime;
                    }

                    // Updated on every sample whether or not a Shake fired, so speed always
                    // compares against the previous 100 ms sample.
                    motionSnsrLastX = motionSnsrX;
                    motionSnsrLastY = motionSnsrY;
                    motionSnsrLastZ = motionSnsrZ;
                }
            }
        }
	}

    /**
     * Accuracy changes are ignored.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        
    }

	@Override
	public boolean onScale(A3MediaScaleGestureDetector detector) {
		InputEvent ie = new InputEvent(InputEventType.Scale);
		// Holds the detector itself, not its values, so a consumer reading it later sees its state
		// at read time, not at the time of the event.
		ie.scaler = detector;
		synchronized(bufferEvents) {
			bufferEvents.add(ie);
		}
		Log.i("SCALE OP IN PROGRESS", "SCALE OP IN PROGRESS");
		
		return true;
	}

	@Override
	public boolean onScaleBegin(A3MediaScaleGestureDetector detector) {
		InputEvent ie = new InputEvent(InputEventType.ScaleBegin);
		ie.scaler = detector;
		Log.i("SCALE BEGIN", "SCALE OP BEGIN");
		synchronized(bufferEvents) {
			bufferEvents.add(ie);
		}
		
		return true;
	}

	@Override
	public void onScaleEnd(A3MediaScaleGestureDetector detector) {
		InputEvent ie = new InputEvent(InputEventType.ScaleEnd);
		ie.scaler = detector;
		Log.i("SCALE BEGIN", "SCALE OP END");
		synchronized(bufferEvents) {
			bufferEvents.add(ie);
		}
		
	}
	
}
