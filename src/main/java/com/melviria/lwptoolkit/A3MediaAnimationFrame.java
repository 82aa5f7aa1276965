/*
 * Holds one animation frame, which is its image and how long it shows. A3MediaAnimation.Update
 * adds elapsed time to currentDuration, and IsComplete compares that against maxDuration.
 * originalDuration keeps the constructor value even after SetMaxDuration changes maxDuration.
 */
package com.melviria.lwptoolkit;

public class A3MediaAnimationFrame {

	public A3MediaImage image;
	public long currentDuration;
	public long maxDuration;
	public long originalDuration;
	
	public A3MediaAnimationFrame(A3MediaImage frameImage, int frameDuration) {
		this.image = frameImage;
		this.maxDuration = frameDuration;
		this.originalDuration = frameDuration;
	}
	
	public void Reset() {
		currentDuration = 0;
	}

	public A3MediaImage GetImage() {
		return image;
	}
	
	public void SetMaxDuration(long newMaxDuration) {
		this.maxDuration = newMaxDuration;
	}

	public boolean IsComplete() {
		return currentDuration >= maxDuration;
	}
}
