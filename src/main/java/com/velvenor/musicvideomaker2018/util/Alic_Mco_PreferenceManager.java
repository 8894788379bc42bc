/*
 * Application subclass used as app-wide state. onCreate stores the instance for getInstance and
 * opens the default SharedPreferences. The static getters and setters go through that file, so
 * they need onCreate to have run first. Instance fields hold the video being built: theme, image
 * list, a seconds value and music data. The static VIDEO_WIDTH and VIDEO_HEIGHT are the target
 * size that Alic_Mco_ScalingUtilities.checkBitmap decodes photos toward.
 */
package com.velvenor.musicvideomaker2018.util;

import android.app.Application;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;

import com.velvenor.musicvideomaker2018.webservice.Alic_Mco_MusicData;
import com.velvenor.musicvideomaker2018.webservice.Alic_Mco_OnProgressReceiver;
import com.velvenor.musicvideomaker2018.webservice.Alic_Mco_THEMES;

import java.util.ArrayList;

public class Alic_Mco_PreferenceManager extends Application {

    public static int VIDEO_WIDTH = 480;
    public static int VIDEO_HEIGHT = 480;
    public static boolean isBreak = false;

    private static Alic_Mco_PreferenceManager instance;
    private static SharedPreferences mPrefs;

    /**
     * Starts at the first theme, Shine; currentTheme starts as its toString, which is the constant
     * name because the enum does not override it.
     */
    public Alic_Mco_THEMES selectedTheme = Alic_Mco_THEMES.values()[0];
    private String currentTheme = selectedTheme.toString();
    public ArrayList<String> videoImages = new ArrayList<String>();
    /**
     * initArray puts the list and min_pos back to these start values: a new empty list and
     * Integer.MAX_VALUE.
     */
    public int min_pos = Integer.MAX_VALUE;
    public boolean isEditModeEnable = false;
    public boolean isFromSdCardAudio = false;
    private float second = 2.0f;
    private Alic_Mco_MusicData musicData;
    private Alic_Mco_OnProgressReceiver onProgressReceiver;

    @Override
    public void onCreate() {
        super.onCreate();
        // getInstance returns null until this line has run.
        instance = this;
        mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
    }

    public static Alic_Mco_PreferenceManager getInstance() {
        return instance;
    }

    public void initArray() {
        videoImages = new ArrayList<String>();
        min_pos = Integer.MAX_VALUE;
    }

    public String getCurrentTheme() {
        return currentTheme;
    }

    public void setCurrentTheme(String currentTheme) {
        this.currentTheme = currentTheme;
    }

    public float getSecond() {
        return second;
    }

    public void setSecond(float second) {
        this.second = second;
    }

    public Alic_Mco_MusicData getMusicData() {
        return musicData;
    }

    public void setMusicData(Alic_Mco_MusicData musicData) {
        this.musicData = musicData;
    }

    public Alic_Mco_OnProgressReceiver getOnProgressReceiver() {
        return onProgressReceiver;
    }

    public static int getVersion() {
        // Returns 0 when no version has been stored.
        return mPrefs.getInt("version", 0);
    }

    public static void setVerion(int version) {
        // apply() updates the in-memory values at once and writes to disk in the background.
        mPrefs.edit().putInt("version", version).apply();
    }

    public static void setCounter(int counter) {
        mPrefs.edit().putInt("counter", counter).apply();
    }

    public static void setCropIndex(int cropIndex) {
        mPrefs.edit().putInt("crop_index", cropIndex).apply();
    }

    public static void setIndexId(int indexId) {
        mPrefs.edit().putInt("index_id", indexId).apply();
    }

    public static boolean getisMusic() {
        return mPrefs.getBoolean("is_music", false);
    }

    public static void setisMusic(boolean isMusic) {
        mPrefs.edit().putBoolean("is_music", isMusic).apply();
    }

    public static int getBackgroundColor() {
        // Black when no colour has been stored.
        return mPrefs.getInt("background_color", Color.BLACK);
    }

    public static String getImageMode() {
        // "square" when no mode has been stored.
        return mPrefs.getString("image_mode", "square");
    }
}
