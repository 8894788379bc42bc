/*
 * Robolectric tests of the maker screen's frame strip. Built-in frames from assets are listed
 * first, followed by the frames named in the server's listing. Tapping a server frame downloads
 * its files into files/VideoFrame and applies it to the preview; tapping a built-in frame switches
 * back. With the server stopped, the download fails, leaves no files, resets the selection to -1
 * and shows a toast. Frame work runs in AsyncTasks, so every action is followed by settle().
 */
package com.velvenor.musicvideomaker2018;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velvenor.musicvideomaker2018.model.Alic_Mco_Extend;
import com.velvenor.musicvideomaker2018.util.Alic_Mco_Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.FramesServer;
import standin.Phone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FramesTest {

    private Application app;
    /**
     * The number of frames in assets/frame, which is also the strip index where server frames
     * begin.
     */
    private int builtIn;

    @Before
    public void setUp() throws Exception {
        app = Phone.setUp();
        Alic_Mco_Extend.Final_Selected_Image.clear();
        // Two selected photos give the maker slides to show under a frame.
        Alic_Mco_Extend.Final_Selected_Image.add(Fixtures.photo("Camera", "a", 400, 300, Color.RED));
        Alic_Mco_Extend.Final_Selected_Image.add(Fixtures.photo("Camera", "b", 400, 300, Color.GREEN));
        // These statics outlive a test, so they are reset before each one.
        Alic_Mco_Utils.isFromOnlineFrame = false;
        Alic_Mco_Utils.width = 0;
        builtIn = app.getAssets().list("frame").length;
    }

    @Test
    public void stripListsBuiltInThenServerFramesAndATapDownloadsAndAppliesOne() throws Exception {
        ImageToVideoMakerActivity maker = openStrip();
        LinearLayout strip = maker.findViewById(R.id.llFrameList);
        assertTrue(strip.isShown());
        // The server's listing adds two entries after the built-in ones.
        assertEquals(builtIn + 2, strip.getChildCount());

        tap(strip, builtIn);
        File[] downloaded = new File(app.getFilesDir(), "VideoFrame").listFiles();
        assertEquals(1, downloaded.length);
        // The local folder has the same name as the server's folder, and each of its three files
        // must be byte-for-byte identical.
        File server = new File("stubs/frames-server/psm/frames", downloaded[0].getName());
        for (String name : new String[]{"frame.png", "thumb.png", "dimen.txt"}) {
            assertArrayEquals(Files.readAllBytes(new File(server, name).toPath()), Files.readAllBytes(new File(downloaded[0], name).toPath()));
        }
        // A download does not add a strip entry.
        assertEquals(builtIn + 2, strip.getChildCount());
        assertEquals(builtIn, Alic_Mco_Utils.framePostion);
        assertEquals(frameColor(BitmapFactory.decodeFile(server + "/frame.png")), shownFrameColor(maker));
        FrameLayout.LayoutParams photo = (FrameLayout.LayoutParams) maker.findViewById(R.id.slide_1).getLayoutParams();
        // Positive margins show that the applied frame pushed the photo inside its borders.
        assertTrue(photo.leftMargin > 0 && photo.topMargin > 0);

        tap(strip, 1);
        assertEquals(1, Alic_Mco_Utils.framePostion);
        // Built-in index 1 is read from assets/frame/frame_01.png.
        assertEquals(frameColor(BitmapFactory.decodeStream(app.getAssets().open("frame/frame_01.png"))), shownFrameColor(maker));

        tap(strip, builtIn);
        assertEquals(builtIn, Alic_Mco_Utils.framePostion);
        assertEquals(frameColor(BitmapFactory.decodeFile(server + "/frame.png")), shownFrameColor(maker));
    }

    @Test
    public void withTheServerStoppedOnlyBuiltInFramesAreListedAndACutDownloadLeavesNothing() throws Exception {
        LinearLayout strip = openStrip().findViewById(R.id.llFrameList);
        // The server is stopped after the strip was filled from its listing, so only the file
        // download fails.
        FramesServer.stop();
        tap(strip, builtIn);
        assertEquals("Frame not downloaded: check your connection", ShadowToast.getTextOfLatestToast());
        assertEquals(0, new File(app.getFilesDir(), "VideoFrame").list().length);
        assertEquals(-1, Alic_Mco_Utils.framePostion);
        int interrupted = 0;    // the first failed file ends the download
        // Counts matching messages among the logs kept under the empty tag.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("")) {
            interrupted += item.msg.equals("===Frame download interrupted") ? 1 : 0;
        }
        assertEquals(1, interrupted);

        strip = openStrip().findViewById(R.id.llFrameList);
        // A fresh open with the server down lists only the built-in frames.
        assertEquals(builtIn, strip.getChildCount());
    }

    private ImageToVideoMakerActivity openStrip() throws Exception {
        ImageToVideoMakerActivity maker = Robolectric.buildActivity(ImageToVideoMakerActivity.class).setup().visible().get();
        maker.findViewById(R.id.iv_frame).performClick();
        settle();
        return maker;
    }

    private static void tap(LinearLayout strip, int index) throws Exception {
        strip.getChildAt(index).findViewById(R.id.llThumb).performClick();
        settle();
    }

    /** The app's AsyncTasks run one after another on a real thread and may start one another: let them all finish. */
    private static void settle() throws Exception {
        // Each round queues a marker behind every task on the serial executor and waits up to 30 s
        // for it. It then idles the main looper so onPostExecute runs, which may queue the next
        // task. Four rounds allow for that many chained tasks.
        for (int round = 0; round < 4; round++) {
            CountDownLatch done = new CountDownLatch(1);
            AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
            assertTrue(done.await(30, TimeUnit.SECONDS));
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static int shownFrameColor(ImageToVideoMakerActivity maker) {
        return frameColor(((BitmapDrawable) ((ImageView) maker.findViewById(R.id.slide_frame)).getDrawable()).getBitmap());
    }

    private static int frameColor(Bitmap frame) {
        // Samples top centre, two rows down, where the frame's border is drawn, to tell which
        // frame is shown.
        return frame.getPixel(frame.getWidth() / 2, 2);
    }
}
