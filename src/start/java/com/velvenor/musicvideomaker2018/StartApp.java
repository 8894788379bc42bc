/*
 * A Robolectric test that finds the app's launcher activity through the package manager after
 * Phone.setUp. It runs the activity through setup and makes it visible, then drains the main
 * looper. It draws the window's decor view into a bitmap and writes it as PNG to target/start.png.
 */
package com.velvenor.musicvideomaker2018;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

import standin.Phone;

import static org.robolectric.Shadows.shadowOf;

/** The start: the phone (Robolectric and the stand-ins) launches the app's launcher activity and saves a screenshot. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = Phone.setUp();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Loads the class named by the launch intent's component and checks that it is an
        // Activity.
        Class<? extends Activity> main = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(main, launch).setup().visible().get();
        // Runs pending main-thread work so layout and posted tasks finish before the draw.
        shadowOf(Looper.getMainLooper()).idle();
        View window = activity.getWindow().getDecorView();
        // The window must have a positive width and height, or createBitmap throws.
        Bitmap shot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(shot));
        // The target directory must already exist.
        FileOutputStream out = new FileOutputStream(new File("target/start.png"));
        // PNG is lossless, so the quality value of 100 has no effect.
        shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }
}
