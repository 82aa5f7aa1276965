/*
 * Converts between a world rectangle and a background image size. SetRatios stores the scale
 * factors, and ApplyI uses them to shrink a camera rectangle in place.
 */
package com.melviria.lwptoolkit;

import android.graphics.Rect;

public class A3MediaRenderRatios {
	public static A3MediaRenderRatios Instance;
	float xRatio = 0.0f;
	float xRatioD = 0.0f;
	float yRatio = 0.0f;
	float yRatioD = 0.0f;
	
	/**
	 * Each ratio divides the smaller size by the larger, so xRatio and yRatio are at most 1 and
	 * the D ratios at least 1. A 480-wide world on a 960-wide background gives 0.5 and 2.
	 */
	public void SetRatios(Rect rcWorld, float backgroundWidth, float backgroundHeight) {
		// to preserve aspect ratio of the objects, we need the ratio
		xRatio = Math.min(rcWorld.width(), backgroundWidth) / Math.max(rcWorld.width(), backgroundWidth);
		yRatio = Math.min(rcWorld.height(), backgroundHeight) / Math.max(rcWorld.height(), backgroundHeight);
	
		xRatioD = Math.max(rcWorld.width(), backgroundWidth) / Math.min(rcWorld.width(), backgroundWidth);
		yRatioD = Math.max(rcWorld.height(), backgroundHeight) / Math.min(rcWorld.height(), backgroundHeight);
		
	}
		
	/**
	 * Truncates each edge toward zero, so with xRatio 0.5 a left edge of 201 becomes 100.
	 */
	public void ApplyI(Rect rcCameraTranslated) {
		rcCameraTranslated.top = (int)(rcCameraTranslated.top * yRatio);
		rcCameraTranslated.bottom = (int)(rcCameraTranslated.bottom * yRatio);
		rcCameraTranslated.left = (int)(rcCameraTranslated.left * xRatio);
		rcCameraTranslated.right = (int)(rcCameraTranslated.right * xRatio);
	}
}
