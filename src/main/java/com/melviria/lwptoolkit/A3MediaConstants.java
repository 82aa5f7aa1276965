package com.melviria.lwptoolkit;

import android.view.Display;

/**
 * Display starts null and must be assigned before A3MediaBackgroundImage.RenderBackground runs.
 */
public class A3MediaConstants {
	
	// All engine logging should go to this tag. Makes logcat filtering easier.
	public static final String ENGINE_LOG_TAG = "A3MEDIA_LWP_ENGINE";
	
	/** A global reference to the device's display. */
	public static Display Display = null;

}
