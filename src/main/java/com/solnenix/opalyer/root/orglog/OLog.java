/*
 * Passes info and debug messages straight to Android's Log with the caller's tag.
 */
package com.solnenix.opalyer.root.orglog;

import android.util.Log;

public class OLog {

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
