/*
 * Loads the native library "encrypt" when the class is initialized and declares three methods
 * implemented in that native code.
 */
package com.xb.jni;

import android.content.Context;

public class Encrypt {

    static {
        System.loadLibrary("encrypt");
    }

    public static native String signUrlParams(Context context, String[] tokens, String[] values);

    public static native String signParams(Context context, String paramsJson);

    public static native boolean verifyAPK(Context context);
}
