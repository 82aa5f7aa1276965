package com.melviria.py_playboyspookynight;

import android.app.WallpaperColors;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.hardware.display.DisplayManagerGlobal;
import android.os.Binder;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.service.wallpaper.IWallpaperConnection;
import android.service.wallpaper.IWallpaperEngine;
import android.service.wallpaper.IWallpaperService;
import android.service.wallpaper.WallpaperService;
import android.view.Display;
import android.view.DisplayInfo;
import android.view.IWindow;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import com.melviria.lwptoolkit.A3MediaLiveWallpaperService;
import com.melviria.lwptoolkit.A3MediaTimerCallback;

import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowWallpaperManager;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import static org.robolectric.Shadows.shadowOf;

/**
 * Host stand-in: does Android's part for a live wallpaper under Robolectric, which neither binds nor
 * shows one by itself. It turns the display on, binds the service and attaches an engine as the
 * system does, then shows, hides, scrolls, touches and destroys it, and reads what the surface's
 * canvas drew. Its nested shadow keeps the WallpaperManager's suggested size, as Android does.
 */
public class WallpaperHost {

	/** Host stand-in: Robolectric's WallpaperManager drops the suggested desired size; this one keeps it. */
	@Implements(WallpaperManager.class)
	public static class DesiredSizeWallpaperManager extends ShadowWallpaperManager {
		static int desiredWidth, desiredHeight;

		@Implementation
		protected void suggestDesiredDimensions(int width, int height) {
			desiredWidth = width;
			desiredHeight = height;
		}

		@Implementation
		protected int getDesiredMinimumWidth() {
			return desiredWidth;
		}

		@Implementation
		protected int getDesiredMinimumHeight() {
			return desiredHeight;
		}

		@Resetter
		public static void reset() {
			desiredWidth = 0;
			desiredHeight = 0;
			ShadowWallpaperManager.reset();
		}
	}

	public final WallpaperService service;
	public final DisplayInfo display;
	public IWallpaperEngine wallpaperEngine;
	public A3MediaLiveWallpaperService.A3MediaLiveWallpaperEngine engine;
	public Thread core;
	/** Passes of the core loop, counted by a timer callback that fires on each. */
	public volatile int frames;
	private boolean visible;
	private final SensorManager sensors;
	private long downTime;

	public WallpaperHost(Class<? extends WallpaperService> serviceClass) throws Exception {
		// Robolectric never commits the display's state; an engine on a display that is off is never visible.
		display = DisplayManagerGlobal.getInstance().getDisplayInfo(Display.DEFAULT_DISPLAY);
		display.state = Display.STATE_ON;
		display.committedState = Display.STATE_ON;
		ReflectionHelpers.callInstanceMethod(Shadow.extract(DisplayManagerGlobal.getInstance()), "changeDisplay",
				ClassParameter.from(int.class, Display.DEFAULT_DISPLAY), ClassParameter.from(DisplayInfo.class, display));

		// The phone's sensors, there before any engine is built.
		sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));

		service = Robolectric.setupService(serviceClass);
		IWallpaperService.Stub.asInterface(service.onBind(new Intent(WallpaperService.SERVICE_INTERFACE))).attach(
				new IWallpaperConnection.Stub() {
					@Override public void attachEngine(IWallpaperEngine e, int displayId) { wallpaperEngine = e; }
					@Override public void engineShown(IWallpaperEngine e) { }
					@Override public ParcelFileDescriptor setWallpaper(String name) { return null; }
					@Override public void onWallpaperColorsChanged(WallpaperColors colors, int displayId) { }
					@Override public void onLocalWallpaperColorsChanged(RectF area, WallpaperColors colors, int displayId) { }
				}, new Binder(), WindowManager.LayoutParams.TYPE_WALLPAPER, false, display.logicalWidth, display.logicalHeight,
				new Rect(), Display.DEFAULT_DISPLAY, WallpaperManager.FLAG_SYSTEM, null);
		ShadowLooper.idleMainLooper();
		engine = ReflectionHelpers.getField(wallpaperEngine, "mEngine");
		core = ReflectionHelpers.getField(engine, "a3LWPcore");
		// The system hands the engine the size the wallpaper suggested.
		wallpaperEngine.setDesiredSize(DesiredSizeWallpaperManager.desiredWidth, DesiredSizeWallpaperManager.desiredHeight);
		ShadowLooper.idleMainLooper();
		awaitIdle(0);
		engine.AddTimerCallback(new A3MediaTimerCallback(0.0f, new A3MediaTimerCallback.A3MediaTCallback() {
			@Override public void OnTimerFire(A3MediaTimerCallback source) { frames++; }
		}));
	}

	public void show(boolean visible) throws Exception {
		this.visible = visible;
		wallpaperEngine.setVisibility(visible);
		ShadowLooper.idleMainLooper();
		if (!visible) awaitIdle(frames);
	}

	/** Scrolls the home screen: 0 is the left (top) edge, 1 the right (bottom). */
	public void scroll(float x, float y) throws Exception {
		((IWindow) ReflectionHelpers.getField(engine, "mWindow")).dispatchWallpaperOffsets(x, y, 0.5f, 0.5f, 1.0f, false);
		ShadowLooper.idleMainLooper();
	}

	public void touch(MotionEvent event) throws Exception {
		wallpaperEngine.dispatchPointer(event);
		ShadowLooper.idleMainLooper();
	}

	public void touch(int action, float x, float y) throws Exception {
		long now = SystemClock.uptimeMillis();
		if (action == MotionEvent.ACTION_DOWN) downTime = now;
		touch(MotionEvent.obtain(downTime, now, action, x, y, 0));
	}

	/** A tap, confirmed single once the double-tap timeout has passed. */
	public void tap(float x, float y) throws Exception {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
		ShadowLooper.idleMainLooper(ViewConfiguration.getDoubleTapTimeout() + 10, TimeUnit.MILLISECONDS);
	}

	/** A reading of the phone's accelerometer or magnetic-field sensor. */
	public void sense(int sensorType, float x, float y, float z) {
		Sensor sensor = sensors.getDefaultSensor(sensorType);
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor)
				.setValues(new float[] { x, y, z }).setTimestamp(SystemClock.elapsedRealtimeNanos()).build(), sensor);
	}

	/** Runs one pass of the hidden core loop, as each notify the engine sends it does. */
	public void frame() throws Exception {
		int before = frames;
		awaitIdle(before);
		synchronized (core) {
			core.notify();
		}
		awaitIdle(before + 1);
	}

	/** Waits, for 5 s at most, until the core thread has made the given passes and, when hidden, waits or has ended. */
	public void awaitIdle(int passes) throws Exception {
		long end = System.currentTimeMillis() + 5000;
		while ((frames < passes || (!visible && core.getState() != Thread.State.WAITING && core.isAlive()))
				&& System.currentTimeMillis() < end) {
			Thread.sleep(1);
		}
	}

	/** What the surface's canvas drew since the last call, one draw a line. */
	public String drawn() {
		Canvas canvas = ReflectionHelpers.getField(Shadow.extract(engine.getSurfaceHolder().getSurface()), "canvas");
		ShadowCanvas shadow = Shadow.extract(canvas);
		String description = shadow.getDescription();
		shadow.resetCanvasHistory();
		return description;
	}

	public void destroy() throws Exception {
		wallpaperEngine.destroy();
		ShadowLooper.idleMainLooper();
		core.join(5000);
	}
}
