/*
 * Measures wall-clock milliseconds between successive Update calls and keeps the latest gap in
 * elapsedFrameTime.
 */
package com.melviria.lwptoolkit;

import android.os.SystemClock;

/**
 * A3MediaTimer class
 *
 * Tracks elapsed time, calculates new frame times
 */
public class A3MediaTimer {
    public boolean constrainTime = true;
    public long previousTime;
    public long timeStart = System.currentTimeMillis();
    public long elapsedFrameTime;
    public float elapsedFrameTimeSeconds;
    public long timeElapsedTotal=0;
    public long currentTime;

    void Update()
    {
        // doUpdate
        currentTime = System.currentTimeMillis();

        // Seeding previousTime on the first call makes the first gap zero rather than the whole
        // epoch time.
        if (previousTime == 0)
            previousTime = currentTime;

        elapsedFrameTime = currentTime - previousTime;
        // This value is replaced with 0.016 below, so only elapsedFrameTime carries the measured
        // gap, for example 33 ms.
        elapsedFrameTimeSeconds = elapsedFrameTime / 1000.0f;
        previousTime = currentTime;

        // fixed frame time of about 1/60 second
        elapsedFrameTimeSeconds = 0.016f;
    }
    
    /**
     * Reads uptime, not the wall clock Update uses, so the two values cannot be compared.
     */
    long GetCurrentTimeMS() {
    	return SystemClock.uptimeMillis();
    }
}
