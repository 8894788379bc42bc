package com.velvenor.musicvideomaker2018.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.velvenor.musicvideomaker2018.soundfile.Alic_Mco_CheapSoundFile;

public class Alic_Mco_FileUtils {

    /*TypeFace*/
    public static String appFontTitle = "AVENIRLTSTD-MEDIUM.OTF";

    public static Alic_Mco_CheapSoundFile mSoundFile;
    public static String mFilename;
    public static String mDstFilename;
    public static String mAlbum;
    public static String mArtist;
    public static String mGenre;
    public static int mYear;
    public static Context c;
    public static String mTitle;
    public static int Title_index = 0;


    public static int DpToPx(Context context, int dp) {
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, context.getResources().getDisplayMetrics());
        return px;
    }

    /*Screen*/
    public static int getScreenWidth() {
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        int width = displayMetrics.widthPixels;
        return width;
    }

    public static int getScreenHeight() {
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        int height = displayMetrics.heightPixels;
        return height;
    }
}
