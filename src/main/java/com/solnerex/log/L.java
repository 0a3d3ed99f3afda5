/*
 * Logs errors to Android's log under the single app-wide tag.
 */
package com.solnerex.log;

import android.util.Log;

public class L {

    private static final String TAG = "Solnerex";

    public static void e(String message) {
        Log.e(TAG, message);
    }
}
