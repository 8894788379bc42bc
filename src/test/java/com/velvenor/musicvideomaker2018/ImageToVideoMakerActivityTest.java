/*
 * Drives the slideshow maker in Robolectric on solid-colour fixture photos. It checks that the
 * service writes each theme's transition images and that the preview walks through them with its
 * seek bar, time labels and music. It also checks that the timer, slide-count and speed dialogs
 * keep their limits. setUp resets the shared state; open fills
 * Alic_Mco_Extend.Final_Selected_Image, builds the activity and goes through runService. Time
 * moves only through play, and colours are compared after tone because JPEG shifts them.
 */
package com.velvenor.musicvideomaker2018;

import android.app.Application;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.velvenor.musicvideomaker2018.model.Alic_Mco_Extend;
import com.velvenor.musicvideomaker2018.util.Alic_Mco_FileUtils;
import com.velvenor.musicvideomaker2018.util.Alic_Mco_PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import standin.Phone;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ImageToVideoMakerActivityTest {

    private Application app;
    /**
     * The app's preference singleton: the tests read the made image list, the current theme and
     * the seconds per slide from it.
     */
    private Alic_Mco_PreferenceManager application;
    private ImageToVideoMakerActivity maker;

    @Before
    public void setUp() throws Exception {
        app = Phone.setUp();
        application = Alic_Mco_PreferenceManager.getInstance();
        // The temp folder and the selection list are static, so both are reset here or a previous
        // test's images and photos would carry over.
        Alic_Mco_FileUtils.deleteTempDir();
        Alic_Mco_Extend.Final_Selected_Image = new ArrayList<String>();
    }

    @Test
    public void threePhotosPlayWithTheThemesTransitionsAndAnotherThemeMakesThemAgain() throws Exception {
        open(Color.RED, Color.GREEN, Color.BLUE);
        // Three photos give two neighbouring pairs, and each pair makes 22 images, so 2 × 22 = 44;
        // the two-photo test sees 22 for its single pair.
        assertEquals(44, Alic_Mco_FileUtils.getImageDirectory("Shine").list().length);
        assertEquals(60, application.videoImages.size());
        assertFalse(maker.pd.isShowing());
        // The seek bar has one step per entry in videoImages, so its maximum equals the list size
        // of 60.
        assertEquals(60, this.<SeekBar>view(R.id.sbVideo).getMax());

        // red goes under Shine's circle, green under its wipe, to blue; the seek bar, the time and the music run
        ArrayList<Integer> seen = new ArrayList<Integer>();
        // 35 steps of 100 ms give 3.5 s of preview; a corner colour is added only when it differs
        // from the last one, so seen keeps each run of one colour once, in order.
        for (int i = 0; i < 35; i++) {
            play(100);
            int corner = tone(slide().getPixel(5, 5));
            if (seen.isEmpty() || seen.get(seen.size() - 1) != corner) {
                seen.add(corner);
            }
        }
        assertEquals(Arrays.asList(Color.RED, Color.GREEN, Color.BLUE), seen);
        assertTrue(progress() > 35);
        // The start label is progress × 2 / 30 seconds; for example, progress 45 gives 90 / 30 =
        // 3, shown as "00:03". The end label follows from the maximum, 60 × 2 / 30 = 4.
        assertEquals(String.format("00:%02d", progress() * 2 / 30), this.<TextView>view(R.id.tvStartVideo).getText().toString());
        assertEquals("00:04", this.<TextView>view(R.id.tvEndVideo).getText().toString());
        assertTrue(maker.mPlayer.isPlaying());

        // The horizontal scroll view wraps one layout of theme buttons; its child at index 2 is
        // the one that sets the theme asserted as Wipe below.
        ViewGroup themes = (ViewGroup) this.<ViewGroup>view(R.id.anim_horizontalScrollView).getChildAt(0);
        themes.getChildAt(2).performClick();
        runService();
        assertEquals("Wipe", application.getCurrentTheme());
        File wipe = Alic_Mco_FileUtils.getImageDirectory("Wipe");
        assertEquals(44, wipe.list().length);
        // img00011 lies partway through the first pair's 22 images (00000 to 00021), so its left
        // part already shows green while the right part is still red.
        Bitmap half = BitmapFactory.decodeFile(new File(wipe, "img00011.jpg").getPath());   // green comes in from the left
        assertEquals(Color.GREEN, tone(half.getPixel(100, 240)));
        assertEquals(Color.RED, tone(half.getPixel(380, 240)));
        // With 44 files numbered from 00000, img00043 is the last, and it ends the 60-entry list
        // at index 59.
        assertEquals(new File(wipe, "img00043.jpg").getPath(), application.videoImages.get(59));
        // The preview must keep moving after the theme's images are remade.
        int at = progress();
        play(500);
        assertTrue(progress() != at);
    }

    @Test
    public void twoPhotosMakeOneTransitionAndCloseTheLoadingDialog() throws Exception {
        open(Color.RED, Color.BLUE);
        assertEquals(22, Alic_Mco_FileUtils.getImageDirectory("Shine").list().length);
        assertEquals(30, application.videoImages.size());
        assertFalse(maker.pd.isShowing());
        play(1000);
        // One second of play moves the seek bar at least 10 steps at the default speed.
        assertTrue(progress() >= 10);
    }

    /** A drag moves the preview to where the thumb is let go, and it plays on from there. */
    @Test
    public void draggingTheSeekBarShowsThatSlideAndThePreviewGoesOn() throws Exception {
        open(Color.RED, Color.BLUE);
        SeekBar bar = view(R.id.sbVideo);
        SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(bar);
        // The progress is set between start and stop of tracking, as a drag would; more than 22
        // after 500 ms shows play went on from 20 rather than restarting.
        bar.setProgress(20);
        drag.onStopTrackingTouch(bar);
        play(500);
        assertTrue(progress() > 22);
    }

    @Test
    public void timerSetsTheSecondsPerSlideFromOneToTenAndThePreviewKeepsOnePace() throws Exception {
        open(Color.RED, Color.BLUE);
        view(R.id.iv_time).performClick();
        Dialog timer = ShadowDialog.getLatestDialog();
        // Three presses of minus hit the 1.0 floor, and 12 of plus overrun the 10.0 ceiling; five
        // minus from 10 then land on 5, as getSecond confirms below.
        for (int i = 0; i < 3; i++) timer.findViewById(R.id.minus).performClick();
        assertEquals("1.0Second", ((TextView) timer.findViewById(R.id.timer_number)).getText().toString());
        for (int i = 0; i < 12; i++) timer.findViewById(R.id.plus).performClick();
        assertEquals("10.0Second", ((TextView) timer.findViewById(R.id.timer_number)).getText().toString());
        for (int i = 0; i < 5; i++) timer.findViewById(R.id.minus).performClick();
        // The progress is taken before create so only frames played at the new speed are counted.
        int before = progress();
        timer.findViewById(R.id.create).performClick();
        assertEquals(5f, application.getSecond(), 0);

        play(2500);   // a frame each 50 ms × 5 s: 10 frames, not twice that
        // One frame of slack covers a step that falls on the edge of the 2500 ms.
        assertEquals(10, progress() - before, 1);
        assertEquals("00:05", this.<TextView>view(R.id.tvEndVideo).getText().toString());
    }

    @Test
    public void slideCountStopsAtOneAndNinetyNineAndAnEmptyCustomSpeedResetsToTwo() throws Exception {
        open(Color.RED, Color.BLUE);
        TextView count = view(R.id.tvSlideCount);
        // The second decrement tries to go below 1, so the count stays at 1 and the minimum toast
        // shows.
        view(R.id.ivBtnDecrement).performClick();
        view(R.id.ivBtnDecrement).performClick();
        assertEquals("1", count.getText().toString());
        assertEquals("Minimum value Exceed.", ShadowToast.getTextOfLatestToast());
        // 99 increments from 1 would pass 99; the count stops there and the maximum toast shows.
        for (int i = 0; i < 99; i++) view(R.id.ivBtnIncrement).performClick();
        assertEquals("99", count.getText().toString());
        assertEquals("Maximum value Exceed.", ShadowToast.getTextOfLatestToast());

        view(R.id.btn_alertdialog).performClick();
        Dialog speed = ShadowDialog.getLatestDialog();
        // Confirming with the custom field left empty resets both the slide count and txttme to
        // "2" and closes the dialog.
        speed.findViewById(R.id.btn_dialog).performClick();
        assertEquals("2", count.getText().toString());
        assertEquals("2", this.<TextView>view(R.id.txttme).getText().toString());
        assertFalse(speed.isShowing());
    }

    /** The user's photos, picked and arranged; the maker opens on them and its service makes the theme's images. */
    private void open(int... colors) throws Exception {
        // Photo i is colors[i], 480 high and 640 + 80 × i wide (640, 720, 800), so each has its
        // own size.
        for (int i = 0; i < colors.length; i++) {
            Alic_Mco_Extend.Final_Selected_Image.add(Fixtures.photo("Camera", "photo" + i, 640 + 80 * i, 480, colors[i]));
        }
        // setup runs the activity through create, start and resume; visible attaches its window so
        // clicks and layout work.
        maker = Robolectric.buildActivity(ImageToVideoMakerActivity.class).setup().visible().get();
        runService();
    }

    /** Waits for set_theme and the theme music copy (background threads), then the phone runs the started service. */
    private void runService() throws Exception {
        File music = new File(Alic_Mco_FileUtils.TEMP_DIRECTORY_AUDIO, "temp.mp3");
        // Polls every 20 ms until the service start has been requested and the theme music file
        // exists.
        while (shadowOf(app).peekNextStartedService() == null || !music.exists()) {
            Thread.sleep(20);
        }
        // The file exists as soon as copying starts, so each ThemeMusicThread is joined to be sure
        // the copy has finished.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof ImageToVideoMakerActivity.ThemeMusicThread) {
                thread.join();
            }
        }
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));   // the main thread runs on while the service works
        Phone.runServices();
    }

    /** Lets the preview play for ms, in steps that give Glide's loader real time to deliver the slides. */
    private void play(int ms) throws Exception {
        // One 50 ms idle per started 50 ms; for example, ms = 100 gives two steps, and a value
        // that is not a multiple of 50 rounds up. Each step then sleeps 5 ms of real time.
        for (int t = 0; t < ms; t += 50) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(5);
        }
        // A last real pause and full idle deliver a slide the loader posted after the final step.
        Thread.sleep(50);
        shadowOf(getMainLooper()).idle();
    }

    private int progress() {
        return this.<SeekBar>view(R.id.sbVideo).getProgress();
    }

    private Bitmap slide() {
        return ((BitmapDrawable) this.<ImageView>view(R.id.slide_1).getDrawable()).getBitmap();
    }

    /** A JPEG's colour to its pure tone. */
    private static int tone(int c) {
        // Each channel is cut at 128: 0–127 becomes 0, 128–255 becomes 255; for example, (250, 10,
        // 3) becomes (255, 0, 0), exactly Color.RED.
        return Color.rgb(Color.red(c) / 128 * 255, Color.green(c) / 128 * 255, Color.blue(c) / 128 * 255);
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T view(int id) {
        // The cast is unchecked: asking for the wrong view type fails with ClassCastException
        // where the result is used.
        return (T) maker.findViewById(id);
    }
}
