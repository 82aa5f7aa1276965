/*
 * Robolectric tests of the toolkit as Main's wallpaper uses it. Each test gets a fresh
 * WallpaperHost in start and destroys it in stop. Tests feed touches, sensor readings or direct
 * calls on the main thread. Then host.frame runs one pass of the hidden core loop, and the test
 * reads what handlers put in seen or what the surface's canvas drew through host.drawn.
 * nextFrameEvents empties seen before each pass, so a list holds only that pass's events.
 */
package com.melviria.lwptoolkit;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.hardware.Sensor;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;

import com.melviria.py_playboyspookynight.Main;
import com.melviria.py_playboyspookynight.WallpaperHost;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The toolkit's public calls, made by a wallpaper built on it (Main), then the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class ToolkitTest {
	/**
	 * Rebuilt before every test, so entities, handlers and timers from one test never reach the
	 * next.
	 */
	private WallpaperHost host;
	/**
	 * Handlers fill this on the core thread during a pass. The main thread reads it only after
	 * host.frame has returned.
	 */
	private final List<String> seen = new ArrayList<String>();

	@Before
	public void start() throws Exception {
		host = new WallpaperHost(Main.class);
	}

	@After
	public void stop() throws Exception {
		host.destroy();
	}

	/**
	 * Only adds the entity; it is first updated and drawn on the next pass of the loop.
	 */
	private A3MediaEntity entity(String image, float x, float y) {
		A3MediaEntity entity = new A3MediaEntity();
		entity.Initialize(image, new PointF(x, y));
		host.engine.AddEntity(entity);
		return entity;
	}

	/**
	 * Builds the start of one ShadowCanvas line, up to the source Rect's left and top. Callers
	 * append the source's right and bottom, as "64, 48)" for a whole 64x48 image.
	 */
	private static String drawnAt(String image, int x, int y, int width, int height) {
		return "Bitmap for resource:com.melviria.py_playboyspookynight:drawable/" + image + " at (" + x + "," + y
				+ ") with height=" + height + " and width=" + width + " taken from Rect(0, 0 - ";
	}

	/** The event types the global handlers saw in the next frame. */
	private List<String> nextFrameEvents() throws Exception {
		// Cleared first so events from earlier passes or gestures are not counted.
		seen.clear();
		host.frame();
		// Copied so later clears of seen leave the returned list as it was.
		return new ArrayList<String>(seen);
	}

	/**
	 * Idling the main looper by afterMs lets the gesture detector's delayed messages, such as show
	 * press or long press, run before the next touch.
	 */
	private void touch(int action, float x, float y, long afterMs) throws Exception {
		host.touch(action, x, y);
		ShadowLooper.idleMainLooper(afterMs, TimeUnit.MILLISECONDS);
	}

	@Test
	public void aTapBecomesTypedEventsThatReachEveryHandlerForOneFrame() throws Exception {
		// Global handlers get every event of the pass before entity handlers do. The entity covers
		// 68..132 by 76..124, yet its handler still gets a tap at (50,50). The second, empty pass
		// shows events are dropped once handled.
		host.engine.AddGlobalInputHandler(event -> seen.add("global " + event.type));
		entity("img1", 100, 100).AddInputHandler(event -> seen.add("entity " + event.type));
		host.tap(50, 50);
		assertEquals(Arrays.asList("global InitialPress", "global TapUp", "global SingleTap",
				"entity InitialPress", "entity TapUp", "entity SingleTap"), nextFrameEvents());
		assertEquals(Arrays.asList(), nextFrameEvents());
	}

	/** Taps sent in bursts while the shown loop runs, each burst after a pass: each tap reaches the handlers. */
	@Test
	public void everyEventSentWhileTheLoopRunsIsHandled() throws Exception {
		// Atomic because the handler counts on the core thread while the main thread reads.
		AtomicInteger taps = new AtomicInteger();
		host.engine.AddGlobalInputHandler(event -> taps.incrementAndGet());
		A3MediaInputManager input = host.engine.GetInputManager();
		// One UP event is reused for every call; onSingleTapUp is called directly, without the
		// gesture detector.
		MotionEvent up = MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0);
		host.show(true);
		int sent = 0;
		// The isAlive check ends the loop if the core thread has died, instead of waiting out
		// awaitIdle's 5 s on each burst.
		for (int burst = 0; burst < 50 && host.core.isAlive(); burst++) {
			// Each burst starts after a further pass, so it overlaps the running loop.
			host.awaitIdle(host.frames + 1);
			for (int i = 0; i < 20000; i++, sent++) input.onSingleTapUp(up);
		}
		// A final pass after hiding handles whatever was still queued. The count then has to equal
		// every call sent.
		host.show(false);
		host.frame();
		assertEquals(sent, taps.get());
	}

	/** Opens to the main thread the first given passes of the core-thread callback that calls it, holding each 100 ms. */
	private static class Window {
		/**
		 * Starts with no permits, so enter blocks until the core thread is inside pass.
		 */
		private final Semaphore open = new Semaphore(0);
		/**
		 * Goes below zero on later calls; only the first given calls release and sleep.
		 */
		private int passes;

		Window(int passes) {
			this.passes = passes;
		}

		void pass() {
			if (passes-- > 0) {
				open.release();
				try {
					// Keeps the core thread inside its walk through the list for 100 ms, so the
					// main thread's add lands during that walk.
					Thread.sleep(100);
				} catch (InterruptedException e) {
					throw new RuntimeException(e);
				}
			}
		}

		void enter() throws Exception {
			// Fails the test if the core thread does not reach the callback within 5 s.
			assertTrue(open.tryAcquire(5, TimeUnit.SECONDS));
		}
	}

	/** A timer, handler or entity that the main thread adds while the core thread runs through that list waits for the pass to end. */
	@Test
	public void timersHandlersAndEntitiesAddedDuringAPassLeaveTheLoopRunning() throws Exception {
		// The entity window has two passes because the entity handler is entered once for the DOWN
		// event and once for the UP event.
		Window timers = new Window(1), handlers = new Window(1), entities = new Window(2);
		host.engine.AddTimerCallback(new A3MediaTimerCallback(0.0f, source -> timers.pass()));
		host.engine.AddGlobalInputHandler(event -> handlers.pass());
		A3MediaEntity figure = entity("img1", 10, 10);
		figure.AddInputHandler(event -> entities.pass());
		host.show(true);
		// Each enter is followed by an add to the list the core thread is walking at that moment:
		// timers, global handlers, entities, then the entity's own handlers.
		timers.enter();
		host.engine.AddTimerCallback(new A3MediaTimerCallback(0.0f, source -> { }));
		host.touch(MotionEvent.ACTION_DOWN, 1, 1);
		handlers.enter();
		host.engine.AddGlobalInputHandler(event -> { });
		entities.enter();
		entity("img2", 10, 10);
		host.touch(MotionEvent.ACTION_UP, 1, 1);
		entities.enter();
		figure.AddInputHandler(event -> { });
		// Two more passes must still run, and the thread must still be alive; an exception
		// escaping the loop would have ended it.
		host.awaitIdle(host.frames + 2);
		assertTrue(host.core.isAlive());
	}

	@Test
	public void gesturesBecomeTheirEvents() throws Exception {
		host.engine.AddGlobalInputHandler(event -> seen.add(event.type.name()));
		// A DOWN held for 1000 ms of looper time yields ShowPress and LongPress, and the UP after
		// a long press yields no tap.
		touch(MotionEvent.ACTION_DOWN, 50, 50, 1000);
		touch(MotionEvent.ACTION_UP, 50, 50, 0);
		assertEquals(Arrays.asList("InitialPress", "ShowPress", "LongPress"), nextFrameEvents());
		touch(MotionEvent.ACTION_DOWN, 50, 50, 0);
		// The second DOWN follows within the double-tap timeout. So the first UP gives TapUp but
		// no SingleTap, and the second DOWN reports DoubleTap and DoubleTapEvent before its
		// InitialPress.
		touch(MotionEvent.ACTION_UP, 50, 50, 100);
		touch(MotionEvent.ACTION_DOWN, 50, 50, 0);
		touch(MotionEvent.ACTION_UP, 50, 50, 0);
		assertEquals(Arrays.asList("InitialPress", "TapUp", "DoubleTap", "DoubleTapEvent", "InitialPress", "DoubleTapEvent"), nextFrameEvents());
	}

	/** Flings by the given travel: each direction past 120 px is its swipe as well, a shorter one none. */
	@Test
	public void flingsPastTheSwipeDistanceAreSwipesEachWay() throws Exception {
		host.engine.AddGlobalInputHandler(event -> {
			// InitialPress is left out so each list holds only what the fling produced.
			if (event.type != A3MediaInputManager.InputEventType.InitialPress) seen.add(event.type.name());
		});
		// 100 px is under the 120 px swipe distance and gives no swipe. The diagonal passes it on
		// both axes.
		float[][] travels = { { 200, 0 }, { -200, 0 }, { 0, 200 }, { 0, -200 }, { 100, 0 }, { 200, 200 } };
		List<String> swipes = new ArrayList<String>();
		for (float[] travel : travels) {
			seen.clear();
			// An idle second between gestures keeps one gesture's DOWN from pairing with the last
			// one.
			ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
			touch(MotionEvent.ACTION_DOWN, 300, 300, 10);
			// The halfway MOVE gives Scroll, and the UP at full travel gives Fling, as the
			// asserted lists show.
			touch(MotionEvent.ACTION_MOVE, 300 + travel[0] / 2, 300 + travel[1] / 2, 10);
			touch(MotionEvent.ACTION_UP, 300 + travel[0], 300 + travel[1], 0);
			swipes.add(nextFrameEvents().toString());
		}
		// For the diagonal, SwipeRight comes before SwipeDown: the horizontal swipe is reported
		// first.
		assertEquals(Arrays.asList("[Scroll, Fling, SwipeRight]", "[Scroll, Fling, SwipeLeft]", "[Scroll, Fling, SwipeDown]",
				"[Scroll, Fling, SwipeUp]", "[Scroll, Fling]", "[Scroll, Fling, SwipeRight, SwipeDown]"), swipes);
	}

	/**
	 * Two fingers with ids 0 and 1 at y = 200, so the span is right minus left. For example, 150
	 * and 350 give a span of 200.
	 */
	private static MotionEvent twoFingers(long downTime, int action, float left, float right) {
		MotionEvent.PointerProperties[] properties = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
		MotionEvent.PointerCoords[] coords = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
		for (int i = 0; i < 2; i++) {
			properties[i].id = i;
			properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[i].x = (i == 0 ? left : right);
			coords[i].y = 200;
			coords[i].pressure = 1;
			coords[i].size = 1;
		}
		return MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, 2, properties, coords, 0, 0, 1, 1, 0, 0,
				InputDevice.SOURCE_TOUCHSCREEN, 0);
	}

	@Test
	public void aPinchBecomesScaleBeginScaleAndScaleEndThroughTheScaleDetector() throws Exception {
		// Only events that carry the scale detector are kept. Scale events also record the current
		// span.
		host.engine.AddGlobalInputHandler(event -> {
			if (event.scaler != null) seen.add(event.type + (event.type == A3MediaInputManager.InputEventType.Scale ? " " + event.scaler.getCurrentSpan() : ""));
		});
		touch(MotionEvent.ACTION_DOWN, 150, 200, 10);
		// host.touch stamped the DOWN and then idled 10 ms, so taking 10 ms off now gives back
		// that DOWN's time.
		long downTime = SystemClock.uptimeMillis() - 10;
		// Pointer index 1 goes down at x 350, so the span starts at 200. The MOVE then widens it
		// to 400 - 100 = 300, the span asserted for Scale.
		host.touch(twoFingers(downTime, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 150, 350));
		host.touch(twoFingers(downTime, MotionEvent.ACTION_MOVE, 100, 400));
		assertEquals(Arrays.asList("ScaleBegin", "Scale 300.0"), nextFrameEvents());
		// Lifting the second finger ends the pinch, giving only ScaleEnd.
		host.touch(twoFingers(downTime, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 400));
		assertEquals(Arrays.asList("ScaleEnd"), nextFrameEvents());
	}

	@Test
	public void aHardShakeAfterTheFirstSecondIsAShakeAndAGentleOneNot() throws Exception {
		host.engine.AddGlobalInputHandler(event -> seen.add(event.type.name()));
		host.sense(Sensor.TYPE_ACCELEROMETER, 0, 0, 0);
		// Real sleeps, not looper time, separate the readings.
		Thread.sleep(150);
		// Within the first second, a reading that jumps by 200 gives no Shake.
		host.sense(Sensor.TYPE_ACCELEROMETER, 200, 0, 0);
		assertEquals(Arrays.asList(), nextFrameEvents());
		Thread.sleep(1000);
		host.sense(Sensor.TYPE_ACCELEROMETER, 0, 0, 0);
		// The same jump back to 0, made after more than a second, is a Shake.
		assertEquals(Arrays.asList("Shake"), nextFrameEvents());
		Thread.sleep(1100);
		// A change of 1 is too gentle for a Shake.
		host.sense(Sensor.TYPE_ACCELEROMETER, 1, 0, 0);
		assertEquals(Arrays.asList(), nextFrameEvents());
	}

	@Test
	public void timerCallbacksFireByWaitOrDateAndDoneOnesAreDropped() throws Exception {
		final int[] fired = new int[3];
		// Fires on passes once 0.02 s has passed since its last firing; four passes give two
		// firings here.
		host.engine.AddTimerCallback(new A3MediaTimerCallback(0.02f, source -> fired[0]++));
		// Set an hour ahead, so it never fires until SetFixedTime moves the date into the past.
		A3MediaTimerCallback fixed = new A3MediaTimerCallback(new Date(System.currentTimeMillis() + 3600000), source -> fired[1]++);
		host.engine.AddTimerCallback(fixed);
		host.engine.AddTimerCallback(new A3MediaTimerCallback(0.0f, source -> {
			fired[2]++;
			// Marked done during its first firing, so it never fires again; the asserted count
			// stays 1.
			source.SetDone(true);
		}));
		for (int i = 0; i < 4; i++) host.frame();
		assertArrayEquals(new int[] { 2, 0, 1 }, fired);
		fixed.SetFixedTime(new Date(System.currentTimeMillis() - 1000));
		host.frame();
		assertArrayEquals(new int[] { 2, 1, 1 }, fired);
	}

	@Test
	public void entitiesMoveByPhysicsAndAreDrawnScaledWithTheirAlpha() throws Exception {
		A3MediaEntity mover = entity("img1", 100, 100);
		// Direction (1,0) at speed 100 moves x from 100 to 101.6 in one pass.
		mover.EnablePhysics(new PointF(1, 0), 100);
		mover.SetUniformScale(2);
		mover.alpha = 100;
		// Clears the canvas history so the next call sees only this pass.
		host.drawn();
		host.frame();
		assertEquals(101.6f, mover.position.x, 0.001f);
		// Scale 2 makes the 64x48 image 128x96, centred on the position: left is 101.6 - 64 =
		// 37.6, drawn at 37, and top is 100 - 48 = 52.
		assertTrue(host.drawn().contains(drawnAt("img1", 37, 52, 128, 96)));
		// The entity's alpha is copied to its image's paint.
		assertEquals(100, mover.GetImage().paint.getAlpha());
	}

	@Test
	public void behaviorsMoveTowardTheirDestinationAndStopNearIt() throws Exception {
		A3MediaEntity far = entity("img1", 100, 100);
		far.AddBehavior(new A3MediaBehavior.A3MediaSBMove(new PointF(200, 100), 100));
		A3MediaEntity near = entity("img2", 197, 100);
		near.AddBehavior(new A3MediaBehavior.A3MediaSBMove(new PointF(200, 100), 100));
		host.frame();
		// A behavior moving at speed 100 steps as far per pass as physics at speed 100 does.
		assertEquals(101.6f, far.position.x, 0.001f);
		// Only 3 px from the destination, this entity is not moved at all.
		assertEquals(new PointF(197, 100), near.position);
	}

	@Test
	public void anEntityOutsideTheWorldBouncesOnceUntilItsCooldownHasPassed() throws Exception {
		// Starts at x 940, near the right edge of Main's 960-wide world, moving right. Main
		// enables world collision.
		A3MediaEntity edge = entity("img1", 940, 400);
		edge.EnablePhysics(new PointF(1, 0), 10);
		edge.worldCollisionCooldown = 1.5f;
		host.frame();
		// The first pass bounces it back to the left.
		assertEquals(-1, edge.direction.x, 0);
		host.frame();
		// Within the 1.5 s cooldown there is no second bounce that would turn it right again.
		assertEquals(-1, edge.direction.x, 0);
	}

	/**
	 * Records each entity it is told it hit; its other methods do nothing.
	 */
	private static class Recorder implements A3MediaBehavior {
		final List<A3MediaEntity> hits = new ArrayList<A3MediaEntity>();

		@Override public void Initialize() { }
		@Override public void Update(A3MediaEntity parent, float elapsedTime) { }
		@Override public void OnCollision(A3MediaEntity other) { hits.add(other); }
	}

	@Test
	public void collidingEntitiesReachBothCollisionBehaviorsOnlyWhenEnabledAndBothHaveOne() throws Exception {
		// The three 64x48 images overlap. The plain one has no behavior, so neither recorder lists
		// it.
		A3MediaEntity first = entity("img1", 100, 100), second = entity("img2", 120, 110), plain = entity("img3", 130, 100);
		Recorder firstHits = new Recorder(), secondHits = new Recorder();
		first.AddBehavior(firstHits);
		second.AddBehavior(secondHits);
		host.frame();
		host.frame();
		// Two passes without entity collision enabled report no hits.
		assertTrue(firstHits.hits.isEmpty());
		host.engine.EnableEntityCollision();
		host.frame();
		// One pass after enabling gives each recorder the other entity exactly once.
		assertEquals(Arrays.asList(second), firstHits.hits);
		assertEquals(Arrays.asList(first), secondHits.hits);
	}

	@Test
	public void removalWaitsForTheEndOfTheFrameAndClearingDropsAll() throws Exception {
		A3MediaEntity leaving = entity("img1", 100, 100);
		leaving.EnablePhysics(new PointF(1, 0), 100);
		leaving.SetReadyToDelete(true);
		host.frame();
		// An entity marked for deletion is still moved during the pass it was marked in.
		assertEquals(101.6f, leaving.position.x, 0.001f);
		host.drawn();
		host.frame();
		// Gone after that pass: not moved, and not drawn at 101.6 - 32 = 69 by 100 - 24 = 76.
		assertEquals(101.6f, leaving.position.x, 0.001f);
		assertFalse(host.drawn().contains("img1 at (69,76)"));
		host.engine.ClearAllEntities();
		host.frame();
		// After clearing, only one draw is left: the background, which other draw lists show
		// first.
		assertEquals(1, host.drawn().split("\n").length);
	}

	/**
	 * Every frame gets the same duration; 0 makes a timed animation step on each update.
	 */
	private static A3MediaAnimation animation(A3MediaAnimation.AnimationType type, A3MediaAnimation.AnimationPlayMode mode, int duration, String... images) {
		A3MediaAnimation animation = new A3MediaAnimation(type, mode);
		for (String image : images) animation.AddFrame(new A3MediaAnimationFrame(new A3MediaImage(image), duration));
		return animation;
	}

	@Test
	public void animationSetsStepTheirCurrentAnimationAndSwitch() throws Exception {
		A3MediaAnimationSet set = new A3MediaAnimationSet();
		set.AddAnimation("walk", animation(A3MediaAnimation.AnimationType.TimedSteps, A3MediaAnimation.AnimationPlayMode.Loop, 0, "img1", "img2"));
		set.AddAnimation("run", animation(A3MediaAnimation.AnimationType.TimedSteps, A3MediaAnimation.AnimationPlayMode.Loop, 0, "img5", "img6", "img7"));
		A3MediaEntity walker = new A3MediaEntity();
		walker.Initialize(set, new PointF(100, 100));
		host.engine.AddEntity(walker);
		host.drawn();
		host.frame();
		// One pass moves the walk animation from img1 to img2. The 64x48 frame is centred on
		// (100,100), at (68,76).
		assertTrue(host.drawn().contains(drawnAt("img2", 68, 76, 64, 48)));
		set.SetAnimation("run");
		host.frame();
		host.frame();
		host.frame();
		// Three passes through the three-frame run loop wrap back to img5.
		assertTrue(host.drawn().endsWith(drawnAt("img5", 68, 76, 64, 48) + "64, 48)"));
		set.NextAnimation();
		// NextAnimation moves on from run to walk, and the entity's animation follows the set's
		// current one.
		assertSame(set.animationSet.get("walk"), walker.GetAnimation());
	}

	@Test
	public void animationTypesAndModesStepAsTheySay() {
		A3MediaAnimation once = animation(A3MediaAnimation.AnimationType.TimedSteps, A3MediaAnimation.AnimationPlayMode.PlayOnce, 0, "img1", "img2");
		for (int i = 0; i < 3; i++) once.Update();
		// PlayOnce stops on its last frame instead of wrapping.
		assertEquals(1, once.GetCurrentFrameIdx());
		assertTrue(once.IsOnLastFrame());

		A3MediaAnimation manual = animation(A3MediaAnimation.AnimationType.ManualStep, A3MediaAnimation.AnimationPlayMode.Loop, 0, "img1", "img2", "img3");
		manual.Update();
		// ManualStep ignores Update. PreviousFrame wraps from 0 to 2, and NextFrame wraps from 2
		// back to 0.
		assertEquals(0, manual.GetCurrentFrameIdx());
		manual.PreviousFrame();
		assertEquals(2, manual.GetCurrentFrameIdx());
		manual.NextFrame();
		assertEquals(0, manual.GetCurrentFrameIdx());

		A3MediaAnimation both = animation(A3MediaAnimation.AnimationType.Both, A3MediaAnimation.AnimationPlayMode.Loop, 0, "img1", "img2", "img3");
		both.NextFrame();
		both.Update();
		// Both steps by hand and by Update: 0 to 1 to 2.
		assertEquals(2, both.GetCurrentFrameIdx());
		both.Pause();
		both.Update();
		// Paused, Update no longer steps.
		assertEquals(2, both.GetCurrentFrameIdx());

		both.SetAnimationSpeed(-2);
		// A negative speed is raised to 0.001.
		assertEquals(0.001f, both.animationSpeed, 0);
	}

	@Test
	public void aTimedFrameLastsItsDurationOverTheSpeed() throws Exception {
		A3MediaAnimation timed = animation(A3MediaAnimation.AnimationType.TimedSteps, A3MediaAnimation.AnimationPlayMode.Loop, 1000, "img1", "img2");
		timed.Update();
		Thread.sleep(150);
		timed.Update();
		// At speed 1 a 1000 ms frame is still showing after 150 ms.
		assertEquals(0, timed.GetCurrentFrameIdx());
		timed.SetAnimationSpeed(10);
		Thread.sleep(150);
		timed.Update();
		// At speed 10 the frame lasts 1000 / 10 = 100 ms, so 150 ms later it has moved on.
		assertEquals(1, timed.GetCurrentFrameIdx());
	}

	/**
	 * Centres the album at (200,200); it draws nothing until the next pass.
	 */
	private A3MediaPhotoAlbum album(A3MediaPhotoAlbum.AlbumMode mode, String... images) {
		A3MediaPhotoAlbum album = new A3MediaPhotoAlbum();
		album.InitializeaAlbum(new PointF(200, 200), mode);
		for (String image : images) album.AddImage(new A3MediaImage(image));
		host.engine.AddEntity(album);
		return album;
	}

	@Test
	public void anAlbumStepsThroughItsItemsAndDrawsTheCurrentOneAtItsPlaceOrAsBackground() throws Exception {
		A3MediaPhotoAlbum fixed = album(A3MediaPhotoAlbum.AlbumMode.FIXED_POSITIONS, "img1", "img2", "img3");
		fixed.NextAlbumItem();
		host.drawn();
		host.frame();
		// Fixed positions draw the current item centred on the album: 200 - 32 = 168 and 200 - 24
		// = 176.
		assertTrue(host.drawn().endsWith(drawnAt("img2", 168, 176, 64, 48) + "64, 48)"));
		fixed.NextAlbumItem();
		fixed.NextAlbumItem();
		// From item 1, two steps wrap past the last item to 0.
		assertEquals(0, fixed.GetCurrentItemIndex());
		fixed.PreviousAlbumItem();
		assertEquals(2, fixed.GetCurrentItemIndex());
		fixed.ResetToFirst();
		assertEquals(0, fixed.GetCurrentItemIndex());

		host.engine.ClearAllEntities();
		album(A3MediaPhotoAlbum.AlbumMode.REPLACE_BACKGROUND, "img4", "img5");
		host.frame();
		// Replace-background draws the current item at (0,0) over the whole 320x470 surface, from
		// a 320x470 source Rect.
		assertTrue(host.drawn().endsWith(drawnAt("img4", 0, 0, 320, 470) + "320, 470)"));
	}

	/** On the middle home screen, an album at the world's center: its items are drawn at the screen's center. */
	@Test
	public void albumTransitionsSlideOrFadeToTheNextItemThenEnd() throws Exception {
		// Scrolls to the middle home screen, then hides so each pass runs only on host.frame.
		host.show(true);
		host.scroll(0.5f, 0.5f);
		host.show(false);
		host.engine.ClearAllEntities();
		A3MediaPhotoAlbum sliding = album(A3MediaPhotoAlbum.AlbumMode.REPLACE_BACKGROUND, "img1", "img2");
		// The world's centre (480,400) shows at the screen's centre (160,235). A centred 64x48
		// image is drawn at (128,211).
		sliding.position.set(480, 400);
		sliding.SetTransition(new A3MediaTransition(sliding, A3MediaTransition.A3MediaTransitionType.SLIDE, 0.064f));
		sliding.NextAlbumItem();
		host.drawn();
		host.frame();
		String drawn = host.drawn();
		// Mid-slide the outgoing image is at 112, 16 px left of 128, and the incoming one is a
		// width further, at 112 + 64 = 176.
		assertTrue(drawn.contains(drawnAt("img1", 112, 211, 64, 48)));
		assertTrue(drawn.contains(drawnAt("img2", 176, 211, 64, 48)));
		for (int i = 0; i < 4; i++) host.frame();
		// After four more passes the slide has ended, and img2 is drawn as the background from the
		// camera's Rect.
		assertTrue(host.drawn().endsWith("drawable/img2 at (0,0) with height=470 and width=320 taken from Rect(320, 165 - 640, 635)"));

		host.engine.ClearAllEntities();
		A3MediaPhotoAlbum fading = album(A3MediaPhotoAlbum.AlbumMode.REPLACE_BACKGROUND, "img3", "img4");
		fading.position.set(480, 400);
		// One pass before the transition is set.
		host.frame();
		A3MediaTransition fade = new A3MediaTransition(fading, A3MediaTransition.A3MediaTransitionType.ALPHA, 0.064f);
		fading.SetTransition(fade);
		fading.NextAlbumItem();
		// This pass starts the fade, and the next one is drawn.
		host.frame();
		host.drawn();
		host.frame();
		drawn = host.drawn();
		assertTrue(drawn.contains(drawnAt("img3", 128, 211, 64, 48)));
		assertTrue(drawn.contains(drawnAt("img4", 128, 211, 64, 48)));
		assertEquals(255, fade.image.paint.getAlpha());
		// Mid-fade both images are drawn at the centre: the outgoing one opaque, the incoming one
		// at 127 of 255.
		assertEquals(127, fade.image2.paint.getAlpha());
	}

	@Test
	public void aForegroundOverlayIsDrawnOverTheBackgroundAndEntities() throws Exception {
		int before = host.frames;
		host.engine.SetBackgroundImage("background_image", "img9", A3MediaBackgroundImage.Mode.MULTISCREEN);
		// Waits for a pass after the change, before clearing the draw list.
		host.awaitIdle(before + 1);
		host.drawn();
		host.frame();
		String[] drawn = host.drawn().split("\n");
		assertEquals(3, drawn.length);
		assertTrue(drawn[0].contains("drawable/bkg at (0,0)"));
		// Three draws: the background, then Main's figure, then img9 last, over them across the
		// whole 320x470 surface.
		assertTrue(drawn[2].startsWith(drawnAt("img9", 0, 0, 320, 470) + "320, 470)"));
	}

	@Test
	public void resourcesLoadOnceByNameFallBackToLowresStretchBackgroundsAndRefuseOtherTypes() throws Exception {
		Bitmap first = A3MediaResourceManager.LoadNamedBitmap("img1");
		// A second load by name returns the same Bitmap.
		assertSame(first, A3MediaResourceManager.LoadNamedBitmap("img1"));
		A3MediaResourceManager.UnmapResource("img1");
		// Once unmapped, the name can no longer be loaded.
		assertThrows(NullPointerException.class, () -> A3MediaResourceManager.LoadNamedBitmap("img1"));

		A3MediaResourceManager.MapResource(R.drawable.img3, A3MediaResource.A3ResourceTypes.BITMAP, "ghost_lowres");
		// "ghost" has no mapping of its own, so the image falls back to the bitmap mapped as
		// "ghost_lowres".
		assertSame(A3MediaResourceManager.LoadNamedBitmap("ghost_lowres"), new A3MediaImage("ghost").sprite);

		A3MediaResourceManager.MapResource(R.drawable.img2, A3MediaResource.A3ResourceTypes.BITMAP, "moon_bkg_img");
		Bitmap stretched = A3MediaResourceManager.LoadNamedBitmap("moon_bkg_img");
		// Mapped under this background name, the 64x48 drawable loads stretched to 626x470.
		assertEquals(626, stretched.getWidth());
		assertEquals(470, stretched.getHeight());

		A3MediaResourceManager.MapResource(R.xml.wallpaper, A3MediaResource.A3ResourceTypes.XML, "settings");
		// Only BITMAP resources load as bitmaps; the XML one throws.
		assertEquals("Invalid Resource Type!", assertThrows(Exception.class, () -> A3MediaResourceManager.LoadNamedBitmap("settings")).getMessage());
	}

	@Test
	public void soundsPlayOnceOrLoopedUnlessDisabled() throws Exception {
		A3MediaSoundPlayer player = host.engine.GetSoundPlayer();
		// Reads the player's private SoundPool so its shadow can report playbacks.
		ShadowSoundPool pool = shadowOf((android.media.SoundPool) ReflectionHelpers.getField(player, "soundPool"));
		player.AddSound("howl", 7);
		player.PlaySound("howl");
		player.PlayLoopedSound("howl");
		// A single play has loop 0, a looped play loop -1.
		assertEquals(0, pool.getResourcePlaybacks(7).get(0).loop);
		assertEquals(-1, pool.getResourcePlaybacks(7).get(1).loop);
		pool.clearPlayed();
		player.SetSoundsEnabled(false);
		player.PlaySound("howl");
		player.PlayLoopedSound("howl");
		// With sounds disabled, neither call reaches the pool.
		assertFalse(pool.wasResourcePlayed(7));
	}

	@Test
	public void everyObjectGetsTheNextIdAndIsFoundByItUntilRemoved() {
		A3MediaEntity first = new A3MediaEntity(), second = new A3MediaEntity();
		// Main's figure already holds id 0 (MainTest reads it there), so these two take 1 and 2.
		assertEquals(1, first.objectId);
		assertEquals(2, second.objectId);
		assertSame(second, A3MediaObjStore.INSTANCE.GetObject(2));
		A3MediaObjStore.INSTANCE.RemoveObj(second);
		// After removal, the id finds nothing, and the other object is still found.
		assertNull(A3MediaObjStore.INSTANCE.GetObject(2));
		assertSame(first, A3MediaObjStore.INSTANCE.GetObject(1));
	}
}
