/*
 * Robolectric tests of the arrange screen. Photos made on external storage fill the drag grid, a
 * long press and drag swaps two of them in the shared selection list, and Next writes one JPEG per
 * frame into MusicVideoMaker2018/tmp before starting the maker. open() and settle() are public and
 * reused by the editor test. Cases cover EXIF orientation, letterboxing and pillarboxing on a 640
 * square, square mode at screen width, a photo deleted after it was picked, and the two-photo
 * minimum.
 */
package com.velvenor.musicvideomaker2018;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.GridView;
import android.widget.ImageView;

import com.velvenor.musicvideomaker2018.util.Alic_Mco_Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import standin.Phone;

import static com.velvenor.musicvideomaker2018.model.Alic_Mco_Extend.Final_Selected_Image;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ImageArrangeActivityTest {

    private File frames;

    @Before
    public void setUp() throws Exception {
        Phone.setUp();
        Final_Selected_Image.clear();
        // The folder Next writes frame_00000.jpg onward into.
        frames = new File(Environment.getExternalStorageDirectory(), "MusicVideoMaker2018/tmp");
    }

    /** The arrange screen as the gallery's Next opens it, its grid laid out and filled. */
    public static ImageArrangeActivity open() throws InterruptedException {
        // The extra is what the gallery's Next sets.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageArrangeActivity.class)
                .putExtra("from_selectPhoto", true);
        ImageArrangeActivity arrange = Robolectric.buildActivity(ImageArrangeActivity.class, intent).setup().visible().get();
        settle(arrange);
        return arrange;
    }

    /** The phone runs the main thread while the photos load and save on their own threads. */
    public static Intent settle(ImageArrangeActivity arrange) throws InterruptedException {
        // Polls up to 100 times: each time it sleeps 20 ms so the worker threads make progress,
        // then runs 100 ms of main-looper time. It returns the first started activity, or null
        // once the polls run out; the one-photo case relies on that null.
        for (int t = 0; t < 100; t++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent started = shadowOf(arrange).getNextStartedActivity();
            if (started != null) {
                return started;
            }
        }
        return null;
    }

    private static void touch(View grid, int action, View over) {
        long now = SystemClock.uptimeMillis();
        // Child left and top are relative to the grid, so this touches the cell's centre in the
        // grid's own coordinates.
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, action, over.getLeft() + over.getWidth() / 2f,
                over.getTop() + over.getHeight() / 2f, 0));
    }

    @Test
    public void dragSwapsPhotosAndNextWritesTheFramesAndOpensTheMaker() throws Exception {
        String portrait = Fixtures.photo("Trip", "portrait", 400, 300, Color.RED);
        ExifInterface exif = new ExifInterface(new File(Environment.getExternalStorageDirectory(), "DCIM/Trip/portrait.jpg").getPath());
        // The rotate-90 tag makes the stored 400×300 photo an upright 300×400 portrait.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, "" + ExifInterface.ORIENTATION_ROTATE_90);
        exif.saveAttributes();
        String square = Fixtures.photo("Trip", "square", 300, 300, Color.GREEN);
        String wide = Fixtures.photo("Trip", "wide", 640, 360, Color.BLUE);
        Final_Selected_Image.addAll(Arrays.asList(portrait, square, wide));
        ImageArrangeActivity arrange = open();

        GridView grid = arrange.findViewById(R.id.dynamic_grid);
        View first = grid.getChildAt(0), third = grid.getChildAt(2);
        touch(grid, MotionEvent.ACTION_DOWN, first);
        // Holding past the long-press timeout enters drag mode before the move arrives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        touch(grid, MotionEvent.ACTION_MOVE, third);
        touch(grid, MotionEvent.ACTION_UP, third);
        // Dropping the first cell on the third swaps those two; the middle one stays.
        List<String> swapped = Arrays.asList(wide, square, portrait);
        assertEquals(swapped, Final_Selected_Image);
        assertEquals(wide, grid.getAdapter().getItem(0));
        assertEquals(portrait, grid.getAdapter().getItem(2));

        arrange.findViewById(R.id.ivBtnNext).performClick();
        Intent started = settle(arrange);
        assertNotNull(started);
        assertEquals(ImageToVideoMakerActivity.class.getName(), started.getComponent().getClassName());
        // Four files for three photos: frame_00000 is an extra copy of the first photo, which is
        // the blue wide one after the swap, followed by frames 1 to 3 in grid order.
        assertEquals(4, frames.list().length);
        Bitmap copy = BitmapFactory.decodeFile(new File(frames, "frame_00000.jpg").getPath());
        Bitmap wideFrame = BitmapFactory.decodeFile(new File(frames, "frame_00001.jpg").getPath());
        Bitmap portraitFrame = BitmapFactory.decodeFile(new File(frames, "frame_00003.jpg").getPath());
        // Every frame is 640×640 with the photo fitted inside it.
        assertEquals(640, wideFrame.getWidth());
        assertEquals(640, wideFrame.getHeight());
        assertEquals(640, copy.getWidth());
        assertTrue(Color.blue(copy.getPixel(320, 320)) > 200);
        assertTrue(Color.blue(wideFrame.getPixel(320, 320)) > 200);
        // the wide photo letterboxed on black, the upright portrait pillarboxed
        assertTrue(Color.blue(wideFrame.getPixel(320, 20)) < 30);
        assertTrue(Color.red(portraitFrame.getPixel(320, 600)) > 200);
        assertTrue(Color.red(portraitFrame.getPixel(20, 320)) < 30);
    }

    @Test
    public void squareWritesTheCentredSquareAtTheScreenWidth() throws Exception {
        Final_Selected_Image.add(Fixtures.photo("Trip", "wide", 640, 360, Color.BLUE));
        Final_Selected_Image.add(Fixtures.photo("Trip", "tall", 300, 500, Color.GREEN));
        ImageArrangeActivity arrange = open();
        // Ticks the square option and lets its redraw finish before Next.
        arrange.findViewById(R.id.check_sqaure).performClick();
        settle(arrange);
        arrange.findViewById(R.id.ivBtnNext).performClick();
        assertNotNull(settle(arrange));
        // In square mode, frames are as wide and as tall as the screen.
        int width = Alic_Mco_Utils.getScreenWidth();
        Bitmap wide = BitmapFactory.decodeFile(new File(frames, "frame_00001.jpg").getPath());
        Bitmap tall = BitmapFactory.decodeFile(new File(frames, "frame_00002.jpg").getPath());
        assertEquals(width, wide.getWidth());
        assertEquals(width, wide.getHeight());
        assertEquals(width, tall.getHeight());
        // Photo colour reaching the corners shows that square mode crops the photo to fill the
        // frame rather than fitting it with bands.
        assertTrue(Color.blue(wide.getPixel(2, 2)) > 200);
        assertTrue(Color.green(tall.getPixel(width - 2, width - 2)) > 200);
    }

    /** A photo deleted on the phone after it was picked: the grid shows the others and Next writes their frames. */
    @Test
    public void aPhotoDeletedAfterThePickIsLeftOut() throws Exception {
        Final_Selected_Image.add(Fixtures.photo("Trip", "kept", 400, 300, Color.RED));
        String gone = Fixtures.photo("Trip", "gone", 400, 300, Color.GREEN);
        Final_Selected_Image.add(gone);
        Final_Selected_Image.add(Fixtures.photo("Trip", "also", 400, 300, Color.CYAN));
        new File(Environment.getExternalStorageDirectory(), "DCIM/Trip/gone.jpg").delete();
        // Removing the media store row as well means neither the file nor its entry is left.
        RuntimeEnvironment.getApplication().getContentResolver().delete(Uri.parse(gone), null, null);
        ImageArrangeActivity arrange = open();
        GridView grid = arrange.findViewById(R.id.dynamic_grid);
        // Grid cell index 2 shows the cyan photo that was picked last.
        Bitmap shown = ((BitmapDrawable) ((ImageView) grid.getChildAt(2)).getDrawable()).getBitmap();
        assertTrue(cyan(shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2)));

        arrange.findViewById(R.id.ivBtnNext).performClick();
        assertNotNull(settle(arrange));
        // Three files: the extra copy of the first photo plus one for each of the two remaining
        // photos, so the cyan photo becomes frame_00002.
        assertEquals(3, frames.list().length);
        Bitmap also = BitmapFactory.decodeFile(new File(frames, "frame_00002.jpg").getPath());
        assertTrue(cyan(also.getPixel(320, 320)));
    }

    /**
     * Loose thresholds leave room for JPEG colour error.
     */
    private static boolean cyan(int c) {
        return Color.red(c) < 50 && Color.green(c) > 200 && Color.blue(c) > 200;
    }

    @Test
    public void withOnePhotoNextWritesNothing() throws Exception {
        Final_Selected_Image.add(Fixtures.photo("Trip", "only", 300, 200, Color.RED));
        ImageArrangeActivity arrange = open();
        arrange.findViewById(R.id.ivBtnNext).performClick();
        // With one photo, no activity starts and settle runs out its polls, returning null.
        assertNull(settle(arrange));
        assertEquals("Select At Least 2 Images..", ShadowToast.getTextOfLatestToast());
        // The folder may never have been created.
        assertTrue(!frames.exists() || frames.list().length == 0);
    }
}
