package com.melviria.lwptoolkit;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.SurfaceHolder;

import com.melviria.lwptoolkit.A3MediaInputManager.InputEventHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Render loop: lock the canvas, then advance input, timers and entities, draw, and post. Then it
 * waits while paused.
 */
public class A3MediaLiveWallpaperCore extends Thread {
	private SurfaceHolder surfaceHolder;
	private A3MediaLiveWallpaperService.A3MediaLiveWallpaperEngine lwpEngine;
	private A3MediaEntityManager entityManager;
	private Context applicationContext;
	private boolean shouldWait;

	private boolean isRunning;
	private int currentSurfaceWidth, currentSurfaceHeight;
	private int maxDrawingSurfaceAreaWidth, maxDrawingSurfaceAreaHeight;

	private Rect rcCamera, rcCameraTranslated;
	private Rect rcWorld;
	private Rect rcScreen;
	
	private A3MediaTimer timer;
	private A3MediaSoundPlayer sndPlayer;

	public boolean worldCollisionEnabled, entityCollisionEnabled;
	List<InputEventHandler> globalInputHandlers;
	List<A3MediaTimerCallback> globalTimerCallbacks;

	A3MediaBackgroundImage backgroundImage;
	A3MediaRenderRatios renderRatios;

	@Override
	public void run() {
		isRunning = true;
		Canvas c = null;
		while (isRunning) {
			try {
				c = lwpEngine.getSurfaceHolder().lockCanvas();

				synchronized (lwpEngine.getSurfaceHolder()) {
					// only do the scene rendering when a canvas is available
					do {
					    // A null canvas skips drawing for this pass, but the pause check below
					    // still runs.
					    if (c != null) {
		                    // update the input manager
		                    lwpEngine.GetInputManager().Update();
	
		                    // update the current timer callbacks time values
		                    timer.Update();
		                    UpdateTimers();
		                    
		                    // handle new input events
		                    Update();
		                    
		                    // render the scene
		                    Render(c);
					    }

                    } while (false);
				}
			} finally {
				// Only a canvas that was actually locked is posted. Posting failures are swallowed
				// so the loop continues.
				if (c != null) {
                    try {
					    lwpEngine.getSurfaceHolder().unlockCanvasAndPost(c);
                    } catch(Exception e) {
                        // nothing
                    }
				}
			}

			// when the wallpaper is paused, wait until notified; a shutdown whose notify came
			// during the pass must not leave the thread waiting
			synchronized (this) {
				if (shouldWait && isRunning) {
					try {
						wait();
					} catch (Exception e) {
						//nothing
					}
				}
			}

		}
	}
	
    /**
     * Update the global timer callbacks and drop the finished ones
     */
	private void UpdateTimers() {
		synchronized (globalTimerCallbacks) {
	    	// Finished timers are collected first and removed afterwards, because removing while
	    	// iterating would throw ConcurrentModificationException.
	    	List<A3MediaTimerCallback> _removeList = new ArrayList<A3MediaTimerCallback>();

			for (A3MediaTimerCallback currentTimer : globalTimerCallbacks) {
				currentTimer.Update(timer.elapsedFrameTimeSeconds);
				if (currentTimer.IsDone()) {
					_removeList.add(currentTimer);
				}
			}
			
			for (A3MediaTimerCallback removeTimer : _removeList) {
				globalTimerCallbacks.remove(removeTimer);
			}
		}
	}

	private void Update() {
		// translate the camera by the render ratios
		rcCameraTranslated.set(rcCamera);
		// The translated camera is rebuilt from rcCamera every frame, so ApplyI never compounds
		// across frames.
		renderRatios.ApplyI(rcCameraTranslated);

		// handle all input events
		synchronized (globalInputHandlers) {
			for (A3MediaInputManager.InputEvent inputEvent : lwpEngine.GetInputManager().inputEvents) {
				for (InputEventHandler inputEventHandler : globalInputHandlers) {
					inputEventHandler.HandleInputEvent(inputEvent);
				}
			}
		}

		entityManager.Update(timer);
	}

	private void Render(Canvas c) {
		// render the scene contents
		if (backgroundImage != null) {
			backgroundImage.RenderBackground(c, rcCameraTranslated, rcScreen);
		}

		entityManager.Render(c, renderRatios, rcCameraTranslated, rcScreen);

		if (backgroundImage != null) {
			backgroundImage.RenderForeground(c, rcCameraTranslated, rcScreen);
		}
	}

	public void Pause() {
		WallpaperManager mWM = WallpaperManager.getInstance(A3MediaGlobalContextHolder.GlobalAppContext);
		// Without a background, as before SetBackgroundImage, no size is suggested.
		if (backgroundImage != null)
			mWM.suggestDesiredDimensions(backgroundImage.GetBackgroundWidth(), backgroundImage.GetBackgroundHeight());

		shouldWait = true;
		synchronized (this) {
			notify();
		}
	}

	public void Resume() {
		WallpaperManager mWM = WallpaperManager.getInstance(A3MediaGlobalContextHolder.GlobalAppContext);
		if (backgroundImage != null)
			mWM.suggestDesiredDimensions(backgroundImage.GetBackgroundWidth(), backgroundImage.GetBackgroundHeight());

		shouldWait = false;
		synchronized (this) {
			notify();
		}
	}

	public A3MediaLiveWallpaperCore(A3MediaLiveWallpaperService.A3MediaLiveWallpaperEngine wallpaperEngine,
			SurfaceHolder _surfaceHolder, Context context) {

		globalInputHandlers = new ArrayList<InputEventHandler>();
		globalTimerCallbacks = new ArrayList<A3MediaTimerCallback>();
		surfaceHolder = _surfaceHolder;
		lwpEngine = wallpaperEngine;
		entityManager = new A3MediaEntityManager(lwpEngine.GetInputManager(), this);

		applicationContext = context;

		shouldWait = true;
		currentSurfaceWidth = 0;
		currentSurfaceHeight = 0;

		// These sizes hold only until SurfaceSizeChanged overwrites them.
		rcCamera = new Rect(0, 0, 640, 480);
		rcCameraTranslated = new Rect(0, 0, 0, 0);
		rcWorld = new Rect(0, 0, 640, 480);
		rcScreen = new Rect(0, 0, 480, 800);

		backgroundImage = null;
		renderRatios = new A3MediaRenderRatios();
		// Publishes the ratios statically; constructing another core replaces them.
		A3MediaRenderRatios.Instance = renderRatios;
		
		timer = new A3MediaTimer();
		sndPlayer = new A3MediaSoundPlayer();
	}

	public void Shutdown() {
		isRunning = false;
		synchronized (this) {
			notify();
		}
	}

	/**
	 * Screen and camera take the surface size, and the world takes the launcher's desired minimum
	 * size. Ratios map the world onto the background's pixel size when one exists.
	 */
	public void SurfaceSizeChanged(int width, int height) {
		currentSurfaceWidth = width;
		currentSurfaceHeight = height;

		WallpaperManager mWM = WallpaperManager.getInstance(A3MediaGlobalContextHolder.GlobalAppContext);
		int desiredWidth = mWM.getDesiredMinimumWidth();
		int desiredHeight = mWM.getDesiredMinimumHeight();

		rcScreen.top = 0;
		rcScreen.left = 0;
		rcScreen.right = width;
		rcScreen.bottom = height;

		rcCamera.top = 0;
		rcCamera.left = 0;
		rcCamera.right = width;
		rcCamera.bottom = height;

		rcWorld.top = 0;
		rcWorld.left = 0;
		rcWorld.right = desiredWidth;
		rcWorld.bottom = desiredHeight;
		
		maxDrawingSurfaceAreaWidth = desiredWidth;
		maxDrawingSurfaceAreaHeight = desiredHeight;

		if (backgroundImage != null) {
			renderRatios.SetRatios(rcWorld, backgroundImage.GetBackgroundWidth(), backgroundImage.GetBackgroundHeight());
		}
		else {
			renderRatios.SetRatios(rcWorld, rcWorld.width(), rcWorld.height());
		}

		synchronized (this) {
			notify();
		}
	}

	public void OnOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep, int xPixelOffset,
			int yPixelOffset) {

		/*
		 *  In the onOffsetsChanged() implementations your wallpaper will make its best effort to respect the 
		 *  value of xPixelOffset with respect to the content width of your wallpaper. This means that if 
		 *  xOffset is 0 and your wallpaper is wider than the screen area, then you should position that content 
		 *  so the left edge of your wallpaper's content width (not your wallpaper content itself) lines up 
		 *  with the left edge of the screen. If xOffset is 1, then the right edge of your scrolling canvas 
		 *  should line up with the right edge of the screen. Likewise, if yOffset is 0, then the content's 
		 *  top edge should line up with the top edge of the screen, and if yOffset is 1 the bottom of your 
		 *  content should align with the bottom of the screen. 
		 */

		rcCamera.left = Math.abs(xPixelOffset);
		// Pixel offsets arrive as zero or negative, hence abs. For example, xPixelOffset -240 with
		// a 480-wide screen gives a camera spanning 240..720.
		rcCamera.top = Math.abs(yPixelOffset);
		rcCamera.right = rcCamera.left + rcScreen.width();
		rcCamera.bottom = rcCamera.top + rcScreen.height();
		synchronized (this) {
			notify();
		}
	}
	
	/**
	 * This may be called repeatedly and reuses one instance. The desired wallpaper size is then
	 * suggested to match the background.
	 */
	public void SetBackgroundImage(String imgResName, String foregroundImgResName, A3MediaBackgroundImage.Mode backgroundMode) {
		if (backgroundImage == null) {
			backgroundImage = new A3MediaBackgroundImage();
		}
		
		backgroundImage.Initialize(imgResName, foregroundImgResName, backgroundMode);
		renderRatios.SetRatios(rcWorld, backgroundImage.GetBackgroundWidth(), backgroundImage.GetBackgroundHeight());
		
		WallpaperManager mWM = WallpaperManager.getInstance(A3MediaGlobalContextHolder.GlobalAppContext);
		DisplayMetrics metrics = new DisplayMetrics();

		Display display = lwpEngine.GetDefaultDisplay();
	    display.getMetrics(metrics);
	    
	    int hOffset = 0;
	    
	    mWM.suggestDesiredDimensions(backgroundImage.GetBackgroundWidth(), backgroundImage.GetBackgroundHeight() + hOffset);
		
		synchronized (this) {
			notify();
		}
	}
	
	public PointF GetScreenCenter() {
		PointF screenCtr;
		
		if (backgroundImage != null) {
			// The center is in background pixels, or in the launcher's desired size if there is no
			// background.
			screenCtr = new PointF(backgroundImage.GetBackgroundWidth() / 2.0f, backgroundImage.GetBackgroundHeight() / 2.0f);
		}
		else {
			WallpaperManager mWM = WallpaperManager.getInstance(A3MediaGlobalContextHolder.GlobalAppContext);
			int desiredWidth = mWM.getDesiredMinimumWidth();
			int desiredHeight = mWM.getDesiredMinimumHeight();
			screenCtr = new PointF(desiredWidth / 2.0f, desiredHeight / 2.0f);
		}
		
		return screenCtr;
	}
	
	public void AddEntity(A3MediaEntity newEntity) {
		entityManager.AddEntity(newEntity);
	}
	
	public A3MediaInputManager GetInputManager() { 
		return lwpEngine.GetInputManager();
	}
	
	public void AddGlobalInputHandler(InputEventHandler inputHandler) {
		synchronized (globalInputHandlers) {
			globalInputHandlers.add(inputHandler);
		}
	}
	
	public Rect getCamera() {
		return rcCamera;
	}
	
	// CR = camera relative
	public PointF TransformPointCR(PointF screenPoint){
		// For example, camera left 240, screen x 100 and xRatio 1.5 give 510.
		return new PointF((rcCamera.left + screenPoint.x) * renderRatios.xRatio, (rcCamera.top + screenPoint.y) * renderRatios.yRatio);
	}
	
	public void ClearAllEntities() {
		entityManager.ClearAll();
	}
	
	public void EnableWorldCollision() {
		this.worldCollisionEnabled = true;
	}
	
	public void EnableEntityCollision() {
		this.entityCollisionEnabled = true;
	}
	
	public Rect getWorldBounds() {
		return rcWorld;
	}
	
	public A3MediaSoundPlayer GetSoundPlayer() {
		return sndPlayer;
	}

	public void AddTimer(A3MediaTimerCallback a3MediaTimerCallback) {
		synchronized (globalTimerCallbacks) {
			globalTimerCallbacks.add(a3MediaTimerCallback);
		}
	}

}
