package com.melviria.py_playboyspookynight;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
