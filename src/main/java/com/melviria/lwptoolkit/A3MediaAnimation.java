package com.melviria.lwptoolkit;

import java.util.ArrayList;
import java.util.List;

/**
 * Frames advance by elapsed time, by explicit NextFrame/PreviousFrame calls, or both, depending on
 * type. currentFrame is -1 while the list is empty.
 */
public class A3MediaAnimation {

	public static enum AnimationType { ManualStep, TimedSteps, Both };
	public static enum AnimationPlayMode { PlayOnce, Loop };

	public AnimationType type;
	public AnimationPlayMode mode;
	
	public List<A3MediaAnimationFrame> frameList;
	public  int					currentFrame;
	A3MediaTimer	timer;
	private boolean				paused;

	public float				animationSpeed;
	
	public A3MediaAnimation(AnimationType type) {
		this.type = type;
		frameList = new ArrayList<A3MediaAnimationFrame>();
		
		// -1 marks "no frames". GetCurrentFrame and GetCurrentAnimationFrame return null until
		// AddFrame sets it to 0.
		currentFrame = -1;
		timer = new A3MediaTimer();
		
		paused = false;
		animationSpeed = 1.0f; // Default animation speed (scalar)
	}
	
	public A3MediaAnimation(AnimationType type, AnimationPlayMode mode) {
		this(type);
		this.mode = mode;
	}
	
	public boolean IsPaused() {
		return paused;
	}
	
	public void AddFrame(A3MediaAnimationFrame frame) {
		frameList.add(frame);
		if (currentFrame == -1) currentFrame = 0;
	}
	
	public void SetAnimationSpeed(float fNewSpeed) {
		animationSpeed = fNewSpeed;
		// Zero or negative speeds are clamped to 0.001, so timed frames always keep accumulating
		// time.
		if (animationSpeed <= 0) animationSpeed = 0.001f; // Animation speed cannot be 0 or less
	}
	
	/**
	 * Needs at least one frame. The frame being left is reset so it starts from zero when
	 * revisited. Stepping past the last frame wraps to 0.
	 */
	public void NextFrame() {
		GetCurrentAnimationFrame().Reset();
		currentFrame++;
		if (currentFrame >= frameList.size()) currentFrame = 0;
	}
	
	public void ResetAnimation() {
		this.currentFrame = 0;
	}

	/**
	 * Needs at least one frame. Stepping back from frame 0 wraps to the last frame.
	 */
	public void PreviousFrame() {
		GetCurrentAnimationFrame().Reset();
		currentFrame--;
		if (currentFrame < 0) currentFrame = frameList.size()-1;
	}
	
	public int GetCurrentFrameIdx() {
		return currentFrame;
	}
	
	public void SetFrameDuration(int nFrame, long newDuration) {
		this.GetAnimationFrameByIdx(nFrame).SetMaxDuration(newDuration);
	}
	
	A3MediaAnimationFrame GetAnimationFrameByIdx(int nFrame) {
		// Out-of-range indices fall back to the current frame
		if (nFrame < 0 || nFrame >= frameList.size()) return frameList.get(currentFrame);
		return frameList.get(nFrame);
	}
	
	/**
	 * Determines if the animation is on the last frame and that frame is completed.
	 */
	public boolean IsOnLastFrame() {
		// True only when the last frame has run its full duration, not merely when it is shown.
		return (currentFrame == frameList.size()-1 && GetCurrentAnimationFrame().IsComplete());
	}
	
	/**
	 * ManualStep animations only refresh the timer here. Frame changes for them come from
	 * NextFrame/PreviousFrame.
	 */
	public void Update() {
	
		// Update our timer
		timer.Update();
		
		// If we're paused... we're done.
		if (paused) return;
		
		// Remember, manual step updates still occur every frame through tap events
		if (type == AnimationType.ManualStep) return;
		
		// Get the currently acting frame
		A3MediaAnimationFrame frame = GetCurrentAnimationFrame();
		// Advance that frame's current duration
		frame.currentDuration += (long) (timer.elapsedFrameTime * animationSpeed);
		// If the frame is completed, advance the animation
		if (frame.IsComplete()) {
			// PlayOnce holds on the last frame once it completes. With the one-argument
			// constructor mode stays null, so the else branch loops.
			if (mode == AnimationPlayMode.PlayOnce) {
				if (currentFrame != frameList.size()-1) NextFrame();
			} else {		
				NextFrame();
			}
		}
	}
	
	public void Pause() {
		paused = true;
	}
	
	public void Resume() {
		paused = false;
	}
	
	public A3MediaImage GetCurrentFrame() {
		return (currentFrame != -1 ?  frameList.get(currentFrame).image : null);
	}
	
	public A3MediaAnimationFrame GetCurrentAnimationFrame() {
		return (currentFrame != -1 ?  frameList.get(currentFrame) : null);
	}
	
	/**
	 * Wraps to frame 0 when the current frame is the last one.
	 */
	public A3MediaImage GetNextFrameImage() {
		A3MediaAnimationFrame frame = (currentFrame+1 >= frameList.size() ?
				frameList.get(0) : frameList.get(currentFrame+1));
		return frame.image;
	}
}
