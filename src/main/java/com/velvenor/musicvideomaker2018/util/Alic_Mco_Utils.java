package com.velvenor.musicvideomaker2018.util;

import android.content.res.Resources;

import com.velvenor.musicvideomaker2018.Utils2;

public class Alic_Mco_Utils extends Utils2 {

    public static int textFont = 0;
    public static String themeName;
    public static boolean isFromOnlineFrame = false;
    public static String onlineFramePath;

    public static int getScreenWidth() {
        return Alic_Mco_FileUtils.getScreenWidth();
    }

    public static int getScreenHeight() {
        return Alic_Mco_FileUtils.getScreenHeight();
    }

    public static int dpToPx(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
