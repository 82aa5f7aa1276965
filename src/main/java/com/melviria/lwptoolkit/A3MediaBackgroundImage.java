package com.melviria.lwptoolkit;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Display;

/**
 * A3MediaBackgroundImage - Represents the currently loaded background image for the LWP.
 * 
 */
public class A3MediaBackgroundImage {

	public static enum Mode { SINGLE_SCREEN, MULTISCREEN };
	
	Mode					backgroundMode;
	A3MediaImage			image;
	A3MediaImage 			overlay;
	
	/**
	 * Initialize this background with the specified image.
	 * @param strImg a _lowres variant is tried if loading this image fails.
	 */
	public void Initialize(String strImg, String foregroundImgResName, Mode mode) {
		this.backgroundMode = mode;
		image = new A3MediaImage();
		image.Initialize(strImg);
		
		if(foregroundImgResName != null) {
			overlay = new A3MediaImage();
			overlay.Initialize(foregroundImgResName);
		}
	}
	
	/**
	 * Returns the width of the background graphic in pixels.
	 */
	public int GetBackgroundWidth() {
		return (image != null ? image.GetWidth() : 0);
	}
	
	/**
	 * Returns the height of the background graphic in pixels.
	 */
	public int GetBackgroundHeight() {
		return (image != null ? image.GetHeight() : 0);
	}
	
	/**
	 * Needs A3MediaConstants.Display to be assigned. Returns without drawing if there is no canvas
	 * or no bitmap loaded.
	 */
	public void RenderBackground(Canvas canvas, Rect rcCameraTranslated, Rect rcScreen) {
		
		if (canvas == null) return;
		if (image == null || image.sprite == null) return;
		
		DisplayMetrics metrics = new DisplayMetrics();
		Display display = A3MediaConstants.Display;
		display.getMetrics(metrics);
		
		Rect rcScreenCopy = new Rect();
		rcScreenCopy.set(rcScreen);

		if (display.getHeight() > image.GetHeight()) {
			int diff = (display.getHeight() - image.GetHeight());
		}
		// rcCameraTranslated selects the visible part of the bitmap, which is stretched into the
		// screen rectangle.
		canvas.drawBitmap(image.sprite, rcCameraTranslated, 
				rcScreenCopy, null);		
	}
	
	/**
	 * Uses the same source and destination rectangles as the background, so both layers stay
	 * aligned.
	 */
	public void RenderForeground(Canvas canvas, Rect rcCameraTranslated, Rect rcScreen) {
		if (canvas == null) return;
		if (overlay == null || overlay.sprite == null) return;
		
		canvas.drawBitmap(overlay.sprite, rcCameraTranslated, 
				rcScreen, null);		
	}
}
