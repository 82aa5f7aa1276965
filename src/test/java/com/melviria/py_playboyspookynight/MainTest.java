/*
 * Runs Main through WallpaperHost as the system would and checks what the wallpaper does. This
 * covers the resources it maps at start, what each pass draws, pausing while hidden, surface size
 * changes, camera scrolling, taps on the figure and tilt. start takes Main's figure from object id
 * 0 and its animation, and most tests read their asserts from these two. Draw lists are compared
 * as ShadowCanvas description lines.
 */
package com.melviria.py_playboyspookynight;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.Rect;
import android.hardware.Sensor;

import com.melviria.lwptoolkit.A3MediaAnimation;
import com.melviria.lwptoolkit.A3MediaEntity;
import com.melviria.lwptoolkit.A3MediaLiveWallpaperCore;
import com.melviria.lwptoolkit.A3MediaLiveWallpaperService;
import com.melviria.lwptoolkit.A3MediaObjStore;
import com.melviria.lwptoolkit.A3MediaResourceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The wallpaper's jobs, with Main run as Android runs it. */
@RunWith(RobolectricTestRunner.class)
public class MainTest {
	/**
	 * The background's draw line over the whole 320x470 surface; callers append the source Rect
	 * taken from the background.
	 */
	private static final String BKG = "Bitmap for resource:com.melviria.py_playboyspookynight:drawable/bkg at (0,0) with height=470 and width=320 taken from ";

	private WallpaperHost host;
	private A3MediaEntity figure;
	private A3MediaAnimation animation;

	@Before
	public void start() throws Exception {
		host = new WallpaperHost(Main.class);
		// Main's figure is the first object stored, with id 0.
		figure = (A3MediaEntity) A3MediaObjStore.INSTANCE.GetObject(0);
		animation = figure.GetAnimation();
	}

	@After
	public void stop() throws Exception {
		host.destroy();
	}

	/**
	 * Frame n of the animation is drawable imgn, drawn whole at 64x48.
	 */
	private static String frameDrawn(int frame, int x, int y) {
		return "Bitmap for resource:com.melviria.py_playboyspookynight:drawable/img" + frame + " at (" + x + "," + y
				+ ") with height=48 and width=64 taken from Rect(0, 0 - 64, 48)";
	}

	@Test
	public void startMapsTheDrawablesLoadsTheBackgroundAndCentersTheFigure() throws Exception {
		// The 960x800 background matches the desired wallpaper size Main suggests.
		assertEquals(13, A3MediaResourceManager.LoadedResources.size());
		Bitmap background = A3MediaResourceManager.LoadNamedBitmap("background_image");
		assertEquals(960, background.getWidth());
		assertEquals(800, background.getHeight());
		Bitmap firstFrame = A3MediaResourceManager.LoadNamedBitmap("img1");
		assertEquals(64, firstFrame.getWidth());
		assertEquals(48, firstFrame.getHeight());
		WallpaperManager wallpaperManager = WallpaperManager.getInstance(host.service);
		assertEquals(960, wallpaperManager.getDesiredMinimumWidth());
		assertEquals(800, wallpaperManager.getDesiredMinimumHeight());
		assertEquals(12, animation.frameList.size());
		assertEquals(A3MediaAnimation.AnimationPlayMode.Loop, animation.mode);
		assertTrue(((A3MediaLiveWallpaperCore) host.core).worldCollisionEnabled);
		host.frame();
		// After a pass, the figure stands at the centre of the 960x800 world.
		assertEquals(new PointF(480, 400), figure.GetImage().position);
	}

	@Test
	public void eachPassDrawsTheBackgroundUnderTheCameraThenTheFrameAndFramesLoop() throws Exception {
		host.show(true);
		// Three shown passes let the animation run before the hidden, host-driven pass.
		host.awaitIdle(host.frames + 3);
		host.show(false);
		host.drawn();
		host.frame();
		// With the camera at the world's top-left, the figure at (480,400) is drawn at 480 - 32 =
		// 448 by 400 - 24 = 376. The drawable number is the frame index plus one.
		assertEquals(BKG + "Rect(0, 0 - 320, 470)\n" + frameDrawn(animation.GetCurrentFrameIdx() + 1, 448, 376), host.drawn());
		// From the last of 12 frames, the next step wraps to img1, then img2. The 150 ms sleeps
		// give each pass time to step.
		animation.currentFrame = 11;
		Thread.sleep(150);
		host.frame();
		assertTrue(host.drawn().endsWith(frameDrawn(1, 448, 376)));
		Thread.sleep(150);
		host.frame();
		assertTrue(host.drawn().endsWith(frameDrawn(2, 448, 376)));
		// Android may destroy the surface and create it again for the same engine; the same loop draws on.
		host.engine.onSurfaceDestroyed(host.engine.getSurfaceHolder());
		host.engine.onSurfaceCreated(host.engine.getSurfaceHolder());
		host.frame();
		// The pass right after the surface comes back still draws frame 2 in the same loop.
		assertTrue(host.drawn().endsWith(frameDrawn(2, 448, 376)));
	}

	@Test
	public void hiddenPausesTheLoopShownResumesItAndDestroyEndsIt() throws Exception {
		host.show(true);
		host.awaitIdle(host.frames + 3);
		host.show(false);
		int hidden = host.frames;
		Thread.sleep(100);
		// While hidden, no pass runs for 100 ms.
		assertEquals(hidden, host.frames);
		host.show(true);
		host.awaitIdle(hidden + 3);
		assertTrue(host.frames >= hidden + 3);
		host.destroy();
		// Destroy ends the core thread.
		assertFalse(host.core.isAlive());
		// The toolkit's own wallpaper has no background, and is shown and hidden all the same.
		host = new WallpaperHost(A3MediaLiveWallpaperService.class);
		host.show(true);
		host.awaitIdle(host.frames + 3);
		host.show(false);
		assertTrue(host.core.isAlive());
	}

	/** A launcher that wants a world half the background's size halves the render ratios too. */
	@Test
	public void surfaceChangeSetsScreenCameraWorldAndRatios() throws Exception {
		WallpaperManager.getInstance(host.service).suggestDesiredDimensions(480, 400);
		// A 400x300 surface under a 480x400 desired size.
		host.engine.onSurfaceChanged(host.engine.getSurfaceHolder(), PixelFormat.RGBX_8888, 400, 300);
		assertEquals(new Rect(0, 0, 400, 300), host.engine.GetCamera());
		assertEquals(new Rect(0, 0, 480, 400), ((A3MediaLiveWallpaperCore) host.core).getWorldBounds());
		host.drawn();
		host.frame();
		// The world is half the 960x800 background, so a 400x300 camera takes 200x150 of it.
		assertTrue(host.drawn().startsWith("Bitmap for resource:com.melviria.py_playboyspookynight:drawable/bkg at (0,0) with height=300 and width=400 taken from Rect(0, 0 - 200, 150)\n"));
	}

	@Test
	public void homeScreenScrollingMovesTheCamera() throws Exception {
		host.show(true);
		host.scroll(1.0f, 0.0f);
		// Fully right: camera left 960 - 320 = 640.
		assertEquals(new Rect(640, 0, 960, 470), host.engine.GetCamera());
		host.scroll(0.5f, 0.5f);
		host.show(false);
		host.drawn();
		host.frame();
		// Middle: 320 = (960 - 320) / 2 and 165 = (800 - 470) / 2. The figure is drawn at 480 -
		// 320 - 32 = 128 by 400 - 165 - 24 = 211.
		assertEquals(BKG + "Rect(320, 165 - 640, 635)\n" + frameDrawn(animation.GetCurrentFrameIdx() + 1, 128, 211), host.drawn());
	}

	@Test
	public void aTapOnTheFigureTogglesItsAnimationAndOneBesideItDoesNothing() throws Exception {
		host.show(true);
		host.scroll(0.5f, 0.5f);
		host.show(false);
		// (160,235) is the figure's centre on the middle screen.
		host.tap(160, 235);
		host.frame();
		assertTrue(animation.IsPaused());
		host.tap(20, 20);
		host.frame();
		assertTrue(animation.IsPaused());
		// A tap inside the figure, off its centre, toggles it back.
		host.tap(170, 240);
		host.frame();
		assertFalse(animation.IsPaused());
	}

	/** A phone rolled by the given degrees, then a magnetic reading once the tilt interval has passed. */
	private void roll(double degrees) throws Exception {
		// Waits out the tilt interval before the reading.
		Thread.sleep(510);
		// Gravity split for a roll: x gets -sin and z gets cos of the angle, times 9.81.
		host.sense(Sensor.TYPE_ACCELEROMETER, (float) (-9.81 * Math.sin(Math.toRadians(degrees))), 0, (float) (9.81 * Math.cos(Math.toRadians(degrees))));
		host.sense(Sensor.TYPE_MAGNETIC_FIELD, 0, 30, -30);
		host.frame();
	}

	@Test
	public void tiltLeftSetsFiveTimesItsFractionTiltRightTheFractionAndSmallRollsNothing() throws Exception {
		host.sense(Sensor.TYPE_MAGNETIC_FIELD, 0, 30, -30);
		roll(45);
		// 2.5 is five times 0.5, and the right roll gives 0.5 itself, as the test's name puts it.
		assertEquals(2.5f, animation.animationSpeed, 0.01f);
		roll(-45);
		assertEquals(0.5f, animation.animationSpeed, 0.01f);
		roll(10);
		// A 10° roll leaves the speed unchanged.
		assertEquals(0.5f, animation.animationSpeed, 0.01f);
	}
}
