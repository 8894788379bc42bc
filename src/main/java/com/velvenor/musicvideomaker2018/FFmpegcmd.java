/*
 * Loads the NQMusic native library when the class initializes and exposes its variadic entry
 * point.
 */
package com.velvenor.musicvideomaker2018;

public class FFmpegcmd {
    static {
        System.loadLibrary("NQMusic");
    }

    public static native int NQMusic(String... params);

}
