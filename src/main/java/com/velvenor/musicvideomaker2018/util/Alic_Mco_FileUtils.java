/*
 * Static helpers that convert dp to pixels, read the screen size, and build or delete folders
 * under an app directory on external storage. That directory's name comes from a string resource
 * read through the preference manager singleton. Because TEMP_DIRECTORY_AUDIO is built during
 * class initialization, the first use of any member of this class already calls the preference
 * manager. The class also keeps shared static fields for a sound file, its file names and its tag
 * metadata.
 */
package com.velvenor.musicvideomaker2018.util;

import android.content.Context;
import android.content.res.Resources;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.velvenor.musicvideomaker2018.R;
import com.velvenor.musicvideomaker2018.soundfile.Alic_Mco_CheapSoundFile;

import java.io.File;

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


    /**
     * Scales by the context's display density and truncates toward zero; for example, 10 dp at
     * density 2.75 gives 27.5, which is returned as 27.
     */
    public static int DpToPx(Context context, int dp) {
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, context.getResources().getDisplayMetrics());
        return px;
    }

    /*Screen*/
    public static int getScreenWidth() {
        // Reads the system display metrics, so no Context is needed.
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        int width = displayMetrics.widthPixels;
        return width;
    }

    public static int getScreenHeight() {
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        int height = displayMetrics.heightPixels;
        return height;
    }

    /**
     * Resolved once at class load as the app directory plus .temp/audio; nothing here creates the
     * folder.
     */
    public static final File TEMP_DIRECTORY_AUDIO = new File(getAppDirectory(), ".temp/audio");

    private static File getAppDirectory() {
        return new File(Environment.getExternalStorageDirectory(),
                Alic_Mco_PreferenceManager.getInstance().getString(R.string.app_folder_name));
    }

    /**
     * Creates the theme folder and any missing parents when absent; the mkdirs result is ignored,
     * so the returned File may still not exist.
     */
    public static File getImageDirectory(String theme) {
        File imageDir = new File(getAppDirectory(), "Themes/" + theme);
        if (!imageDir.exists()) {
            imageDir.mkdirs();
        }
        return imageDir;
    }

    /**
     * Returns false if the theme folder was missing or some part of it could not be removed.
     */
    public static boolean deleteThemeDir(String theme) {
        return deleteFile(new File(getAppDirectory(), "Themes/" + theme));
    }

    /**
     * Removes the whole .temp tree, including TEMP_DIRECTORY_AUDIO, and ignores whether that
     * succeeded.
     */
    public static void deleteTempDir() {
        deleteFile(new File(getAppDirectory(), ".temp"));
    }

    /**
     * Children are deleted first because File.delete fails on a non-empty directory; the result
     * reflects only the final top-level delete.
     */
    public static boolean deleteFile(File file) {
        if (file.isDirectory()) {
            for (File child : file.listFiles()) {
                deleteFile(child);
            }
        }
        return file.delete();
    }
}
