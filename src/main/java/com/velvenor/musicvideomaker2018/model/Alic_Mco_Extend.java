/*
 * Application subclass used as a holder of process-wide static state: a temporary position and
 * URL, a counter, two string lists and a grid update flag.
 */
package com.velvenor.musicvideomaker2018.model;

import android.app.Application;

import java.util.ArrayList;

public class Alic_Mco_Extend extends Application {

    public static int Temp_Position;
    public static String Temp_URL;
    public static int count;
    /**
     * Both lists are static, so they last as long as the process and every caller shares the same
     * instances.
     */
    public static ArrayList<String> Final_Selected_Image = new ArrayList();
    public static ArrayList<String> Final_POS = new ArrayList();
    public static boolean updateOnGrid = false;

}
