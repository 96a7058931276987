package com.selravan.game.sdk.util;

/**
 * Debug log of the SDK, written to android.util.Log under one tag.
 */
public final class Log {
    private static final String TAG = "SelravanSdk";

    private Log() {
    }

    public static void d(String message) {
        android.util.Log.d(TAG, message);
    }
}
