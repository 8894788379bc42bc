/*
 * Process-wide static state shared by the app's screens — screen size, picked images and crop
 * selections, chosen audio, filter, frame, font and theme — plus small helpers for a network
 * check, a transition value from a seconds string, the app folder path, screen size and dp to px.
 * The fields are plain public statics with no locking, so the last screen to write a field sets it
 * for all.
 */
package com.velvenor.musicvideomaker2018.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.velvenor.musicvideomaker2018.R;
import com.velvenor.musicvideomaker2018.model.Alic_Mco_ImageSelect;
import com.velvenor.musicvideomaker2018.model.Alic_Mco_SelectBucketImage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class Alic_Mco_Utils {

    /**
     * Both start at 0; Alic_Mco_SaveImageAsync divides width by the column count, so it has to be
     * set first.
     */
    public static int height = 0, width = 0;
    public static ArrayList<Alic_Mco_SelectBucketImage> imageUri = new ArrayList<Alic_Mco_SelectBucketImage>();
    public static int imgCount;
    public static ArrayList<String> createImageList = new ArrayList<String>();
    public static ArrayList<String> selectedImagesUri = new ArrayList<String>();
    public static ArrayList<Alic_Mco_ImageSelect> selectImageList = new ArrayList<Alic_Mco_ImageSelect>();
    public static HashMap<Integer, Set<String>> cropSelection = new HashMap<Integer, Set<String>>();
    public static Bitmap bitmap = null;
    public static Typeface tf;
    public static String audioName = "";
    public static int audioDuration = 0;
    public static int audioSelected = -1;
    public static int pos = -1;
    public static int filterIndex = -1;
    public static int framePostion = -1;
    public static int textFont = 0;
    public static String themeName;
    public static boolean isFromOnlineFrame = false;
    public static String onlineFramePath;


    /**
     * True when mobile or Wi-Fi data is connected or connecting; an exception while asking is
     * printed and treated as no connection.
     */
    public static boolean isInternetConnected(Context mContext) {
        try {
            ConnectivityManager connect = (ConnectivityManager) mContext
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            if (connect != null) {
                NetworkInfo resultMobile = connect
                        .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo resultWifi = connect
                        .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if (resultMobile != null
                        && resultMobile.isConnectedOrConnecting()) {
                    return true;
                } else if (resultWifi != null
                        && resultWifi.isConnectedOrConnecting())
                    return true;
                else return false;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Longer times give smaller values: "4" gives 2.0, "12" gives 0.5 and "30" gives 0.1, and
     * anything under 3, negatives included, gives 5.0. Text that is not a whole number throws
     * NumberFormatException to the caller.
     */
    public static float getTransCut(String userSec) {

        int rand = Integer.parseInt(userSec);
        float val = 0.1F;

        if (rand < 3) {
            val = 5.0F;
        } else if (rand < 5) {
            val = 2.0F;
        } else if (rand < 8) {
            val = 1.0F;
        } else if (rand < 11) {
            val = 0.8F;
        } else if (rand < 16) {
            val = 0.5F;
        } else if (rand < 21) {
            val = 0.3F;
        } else if (rand < 26) {
            val = 0.2F;
        } else {
            val = 0.1F;
        }
        return val;
    }

    /**
     * Builds the path of the app folder at the external storage root, named by app_folder_name;
     * the folder is not created here.
     */
    public static String getPath(Context mContext) {
        return Environment.getExternalStorageDirectory().getPath()
                + "/"
                + mContext.getResources().getString(
                R.string.app_folder_name);

    }

    public static int getScreenWidth() {
        return Alic_Mco_FileUtils.getScreenWidth();
    }

    public static int getScreenHeight() {
        return Alic_Mco_FileUtils.getScreenHeight();
    }

    /**
     * Uses the system display density and truncates: at 2.625, 6 dp is 15.75 and comes out as 15.
     */
    public static int dpToPx(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

}
