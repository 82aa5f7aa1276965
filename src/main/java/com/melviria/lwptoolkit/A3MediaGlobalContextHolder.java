/*
 * Static application Context slot, read when A3MediaImage builds its error dialog.
 */
package com.melviria.lwptoolkit;

import android.content.Context;

public class A3MediaGlobalContextHolder
{
    static Context GlobalAppContext;
}
