package com.melviria.lwptoolkit;

import android.graphics.PointF;
import android.graphics.Rect;
import android.hardware.SensorManager;
import android.service.wallpaper.WallpaperService;
import android.view.Display;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.WindowManager;

/**
 * Wallpaper service that builds a new engine each time the system asks for one.
 */
public class A3MediaLiveWallpaperService extends WallpaperService {
	@Override public Engine onCreateEngine()
	{
		// Each engine constructor resets the shared resource map and replaces the global object
		// store, so a later engine discards the state of an earlier one.
		return new A3MediaLiveWallpaperEngine();
	}
	
	@Override public void onCreate() 
	{
		super.onCreate();
	}
	
	@Override public void onDestroy()
	{
		super.onDestroy();
	}
	
	/**
	 * Engine that forwards wallpaper callbacks to the core and touch input to the input manager.
	 */
	public class A3MediaLiveWallpaperEngine extends Engine
	{
		private A3MediaLiveWallpaperCore a3LWPcore;
		private A3MediaSharedPrefManager a3SharedPreferences;
		private A3MediaInputManager a3InputManager;
		
		/* note: this is called after the context object of the Service is constructed; ie, the super() 
		 * call when using a non parameterized constructor 
		 */
		public A3MediaLiveWallpaperEngine() 
		{
			super();
			
			// initialize some of the base functionality of the live wallpaper service
			A3MediaResourceManager.Initialize();
			// The static context and display are set before the core is built, because resource
			// loading, the sound player and album rendering read these globals.
			A3MediaGlobalContextHolder.GlobalAppContext = getApplicationContext();
			SurfaceHolder surfaceHolder = getSurfaceHolder();
			SensorManager sensorMgr = (SensorManager)getSystemService(SENSOR_SERVICE);
			
			a3InputManager = new A3MediaInputManager(this, getApplicationContext(), sensorMgr);
			// keep a handle on the default display for screen size queries
			A3MediaConstants.Display = GetDefaultDisplay();
			a3LWPcore = new A3MediaLiveWallpaperCore(this, surfaceHolder, getApplicationContext());
			// Replaces any earlier store and restarts object ids at 0, so objects registered by an
			// earlier engine can no longer be found through GetObject.
			A3MediaObjStore.INSTANCE = new A3MediaObjStore();
		}
		
		@Override public void onCreate(SurfaceHolder surfaceHolder) 
		{
			// Touch events must be enabled for onTouchEvent to be delivered to this engine.
			setTouchEventsEnabled(true);
			super.onCreate(surfaceHolder);
		}
		
		Display GetDefaultDisplay() {
			return ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();		
		}
		
		@Override public void onDestroy()
		{
			super.onDestroy();
			// The core shuts down after the base engine teardown has run.
			a3LWPcore.Shutdown();
		}
		
		@Override public void onVisibilityChanged(boolean visible)
		{
			// Shown resumes the core and hidden pauses it; this is the only place the core is
			// paused or resumed.
			if(visible)
				a3LWPcore.Resume();
			else
				a3LWPcore.Pause();
		}
		
		@Override public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) 
		{
			super.onSurfaceChanged(holder, format, width, height);
			a3LWPcore.SurfaceSizeChanged(width, height);
		}
		
		@Override public void onSurfaceCreated(SurfaceHolder holder) 
		{
			super.onSurfaceCreated(holder);
			// the first surface starts our canvas thread; a surface created again finds it running
			if (a3LWPcore.getState() == Thread.State.NEW)
				a3LWPcore.start();
		}
		
		@Override public void onSurfaceDestroyed(SurfaceHolder holder) 
		{
			// Only the base class handles this; the core stops only through onVisibilityChanged
			// and onDestroy.
			super.onSurfaceDestroyed(holder);
		}
		
		/* OnOffsetChanged + OnTouchEvent are two events we'll use the most, notice how we
		   delegate the handling of events immediately.
		   
		   Notice that the onTouchEvent is first consumed by the input handler.
		   OnOffsetChanged is consumed by the core functions.
		   
		 */
		@Override public void onOffsetsChanged(float xOffset, 
		        float yOffset, float xOffsetStep, float yOffsetStep, 
		        int xPixelOffset, int yPixelOffset) 
		{
			a3LWPcore.OnOffsetsChanged(xOffset, yOffset, xOffsetStep, yOffsetStep, xPixelOffset, yPixelOffset);
		}
		
		@Override public void onTouchEvent(MotionEvent event) 
		{
			super.onTouchEvent(event);
			// The base handler sees the event first, then the input manager receives the same
			// event.
			a3InputManager.ProcessMotionEvent(event);
		}
		
		/**
		 * SetBackgroundImage 
		 * @param strBackgroundImage name of the mapped background image resource
		 * @param strForegroundImage name of the mapped foreground image resource
		 * @param backgroundMode A3MediaBackgroundImage mode used for the background
		 * 
		 * Sets the background image which will be drawn underneath all of the entities.
		 * 
		 */
		public void SetBackgroundImage(String strBackgroundImage, String strForegroundImage, A3MediaBackgroundImage.Mode backgroundMode) {
			a3LWPcore.SetBackgroundImage(strBackgroundImage, strForegroundImage, backgroundMode);
		}
		
		/**
		 * Returns the center of the screen. 
		 * @return Center of the screen
		 */
		public PointF GetScreenCenter() {
			return a3LWPcore.GetScreenCenter();
		}
		
		/**
		 * Adds the given entity to the list of entities to be processed
		 * 
		 * @param entity
		 */
		public void AddEntity(A3MediaEntity entity) {
			a3LWPcore.AddEntity(entity);
		}
		
		/**
		 * 
		 * @return the current InputManager
		 */
		public A3MediaInputManager GetInputManager() {
			return a3InputManager;
		}
		
		/**
		 * Add this to the global input handlers
		 * @param event
		 */
		public void AddGlobalInputHandler(A3MediaInputManager.InputEventHandler event) {
			a3LWPcore.AddGlobalInputHandler(event);
		}
		
		/**
		 * Retrieves the current camera rectangle
		 * @return
		 */
		public Rect GetCamera() {
			return a3LWPcore.getCamera();
		}
		
		/**
		 * TransformPointCR
		 * @param ptSource
		 * 
		 * Transforms the camera relative coordinates into world coordinates
		 * 
		 * @return the coordinates in world space
		 */
		public PointF TransformPointCR(PointF ptSource) {
			return a3LWPcore.TransformPointCR(ptSource);
		}
		
		/**
		 * ClearAllEntities
		 * clears the list of entities that are being updated and rendered
		 */
		public void ClearAllEntities() {
			a3LWPcore.ClearAllEntities();
		}
		
		public void EnableWorldCollision() {
			a3LWPcore.EnableWorldCollision();
		}
	
		public void EnableEntityCollision() {
			a3LWPcore.EnableEntityCollision();
		}
		
		public A3MediaSoundPlayer GetSoundPlayer() {
			return a3LWPcore.GetSoundPlayer();
		}
		
		/**
		 * AddTimerCallback
		 * @param callback timer callback to be added to the core
		 * 
		 * Add a timer callback to be updated by the core
		 */
		public void AddTimerCallback(A3MediaTimerCallback callback) {
			a3LWPcore.AddTimer(callback);
		}
	}
}
