/*
 * Keeps a SharedPreferences handle and listens for preference changes; the initializer and change
 * callback are both empty.
 */
package com.melviria.lwptoolkit;

import android.content.SharedPreferences;

public class A3MediaSharedPrefManager implements SharedPreferences.OnSharedPreferenceChangeListener {
	public SharedPreferences preferences;
	
	public void Initialize() { }

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) { }
}
