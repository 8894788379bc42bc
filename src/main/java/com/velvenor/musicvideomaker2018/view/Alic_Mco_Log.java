/*
 * Static logging helpers that pass a message's toString, or null for a null message, to Android's
 * Log at debug, info or error level under TAG; each call does nothing unless DEBUG, which starts
 * false, is true.
 */
package com.velvenor.musicvideomaker2018.view;

import android.util.Log;

class Alic_Mco_Log {
     private static String TAG = "";

    private static boolean DEBUG = false;




     static void setDEBUG(boolean DEBUG) {
    }


     static void logDebug(Object message) {
        if (DEBUG) {
            Log.d(TAG, message != null ? message.toString() : null);
        }
    }

     static void logInfo(Object message) {
        if (DEBUG) {
            Log.i(TAG, message != null ? message.toString() : null);
        }
    }

     static void logError(Object message, Throwable throwable) {
        if (DEBUG) {
            Log.e(TAG, message != null ? message.toString() : null, throwable);
        }
    }

    static void logThrowable(Throwable throwable) {
        if (DEBUG) {
            Log.e(TAG, "", throwable);
        }
    }

}
