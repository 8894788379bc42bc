package com.velvenor.musicvideomaker2018.view;

import android.os.Environment;

import com.velvenor.musicvideomaker2018.R;
import com.velvenor.musicvideomaker2018.util.Alic_Mco_PreferenceManager;

import java.io.File;

public class Alic_Mco_FileUtils1 {

    public static final File TEMP_DIRECTORY_AUDIO = new File(getAppDirectory(), ".temp/audio");

    private static File getAppDirectory() {
        return new File(Environment.getExternalStorageDirectory(),
                Alic_Mco_PreferenceManager.getInstance().getString(R.string.app_folder_name));
    }

    public static File getImageDirectory(String theme) {
        File imageDir = new File(getAppDirectory(), "Themes/" + theme);
        if (!imageDir.exists()) {
            imageDir.mkdirs();
        }
        return imageDir;
    }

    public static boolean deleteThemeDir(String theme) {
        return deleteFile(new File(getAppDirectory(), "Themes/" + theme));
    }

    public static void deleteTempDir() {
        deleteFile(new File(getAppDirectory(), ".temp"));
    }

    public static boolean deleteFile(File file) {
        if (file.isDirectory()) {
            for (File child : file.listFiles()) {
                deleteFile(child);
            }
        }
        return file.delete();
    }
}
