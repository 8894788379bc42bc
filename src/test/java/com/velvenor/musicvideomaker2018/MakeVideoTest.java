/*
 * Makes a real video end to end. Three solid-colour photos of different shapes go to the maker,
 * its service runs and Next is pressed. The MP4 is then examined with the ffprobe and ffmpeg
 * programs, which must be on the PATH. The first test follows the file into the video screen; the
 * second adds a picked song and a frame and reads single pixels. open, next and waitFor idle the
 * main looper while the app's real threads work, and next traps the System.exit the app calls
 * after leaving.
 */
package com.velvenor.musicvideomaker2018;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.velvenor.musicvideomaker2018.model.Alic_Mco_Extend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.security.Permission;
import java.time.Duration;
import java.util.Scanner;
import java.util.concurrent.Callable;

import standin.Phone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MakeVideoTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = Phone.setUp();
        Alic_Mco_Extend.Final_Selected_Image.clear();
        // Landscape, portrait and square photos, added in the order red, green, blue, which is the
        // order they appear in the video.
        Alic_Mco_Extend.Final_Selected_Image.add(Fixtures.photo("Trip", "red", 640, 480, Color.RED));
        Alic_Mco_Extend.Final_Selected_Image.add(Fixtures.photo("Trip", "green", 480, 640, Color.GREEN));
        Alic_Mco_Extend.Final_Selected_Image.add(Fixtures.photo("Trip", "blue", 500, 500, Color.BLUE));
    }

    @Test
    public void nextMakesAnMp4ThatTheVideoScreenPlaysSharesAndRates() throws Exception {
        Intent sent = next(open());
        String path = sent.getStringExtra("videourl");
        // The video lies directly in the app's folder, named video_ followed by six
        // underscore-separated number groups and .mp4.
        assertEquals(new File(Environment.getExternalStorageDirectory(), app.getString(R.string.app_folder_name)), new File(path).getParentFile());
        assertTrue(new File(path).getName().matches("video_\\d\\d_\\d\\d_\\d{4}_\\d\\d_\\d\\d_\\d\\d\\.mp4"));
        // The photos are 640, 480 and 500 wide, yet the video stream is 320 wide.
        assertEquals("320", probe(path, "v", "stream=width"));
        // An audio stream is present even though no song was picked.
        assertEquals("audio", probe(path, "a", "stream=codec_type"));
        Cursor stored = app.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, "_data = ?", new String[]{path}, null);
        assertEquals(1, stored.getCount());
        stored.close();

        VideoViewActivity screen = Robolectric.buildActivity(VideoViewActivity.class, sent).setup().get();
        VideoView video = screen.findViewById(R.id.vvScreen);
        // The file is prepared in its own MediaPlayer and handed to the view's prepared listener,
        // which sets the right label to the length, 00:03.
        MediaPlayer prepared = new MediaPlayer();
        prepared.setDataSource(path);
        prepared.prepare();
        shadowOf(video).getOnPreparedListener().onPrepared(prepared);
        assertEquals("00:03", text(screen, R.id.tvSeekRight));
        screen.findViewById(R.id.ivBtnPreview).performClick();
        assertTrue(video.isPlaying());
        screen.findViewById(R.id.VideoViewRelative).performClick();
        assertFalse(video.isPlaying());
        // Moving the seek bar to 2500 ms seeks the video there; the left label shows whole
        // seconds, so 2.5 s reads "00:02".
        screen.onProgressChanged((SeekBar) screen.findViewById(R.id.seekVideo), 2500, true);
        assertEquals(2500, video.getCurrentPosition());
        assertEquals("00:02", text(screen, R.id.tvSeekLeft));

        screen.findViewById(R.id.ivBtnNext).performClick();
        Intent share = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(Uri.parse("file://" + path), share.getParcelableExtra(Intent.EXTRA_STREAM));
        // The view with this id opens the app's store page for rating.
        screen.findViewById(R.id.imgDeleteVideo).performClick();
        Intent rate = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("http://play.google.com/store/apps/details?id=" + app.getPackageName(), rate.getDataString());
        screen.findViewById(R.id.ivBtnBack).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    /** The picked song (8 s, cut to the slideshow's 3 × 2 - 1 s; the theme's music lasts 3 s) goes in, and the frame's
     * yellow border is round the photos, which come in order: the first (red) at 1 s, the last (blue) wiping in at 3 s. */
    @Test
    public void pickedMusicAndABuiltInFrameGoIntoTheVideo() throws Exception {
        Fixtures.song("Evening", 8);
        select_music music = Robolectric.buildActivity(select_music.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((ListView) music.findViewById(R.id.lvMusic)).getChildAt(0).findViewById(R.id.add_btn).performClick();
        final ImageToVideoMakerActivity maker = open();
        maker.findViewById(R.id.iv_music).performClick();
        // The result select_music left is handed to the maker as the reply to the request its
        // music button started.
        shadowOf(maker).receiveResult(shadowOf(maker).getNextStartedActivity(), Activity.RESULT_OK, shadowOf(music).getResultIntent());
        maker.findViewById(R.id.iv_frame).performClick();
        final LinearLayout frames = maker.findViewById(R.id.llFrameList);
        // The frame thumbnails arrive asynchronously; the test waits until there is a second one,
        // which it picks.
        waitFor(() -> frames.getChildCount() > 1);
        frames.getChildAt(1).findViewById(R.id.llThumb).performClick();

        String path = next(maker).getStringExtra("videourl");
        // The audio stream lasts exactly 5 s.
        assertEquals("5.000000", probe(path, "a", "stream=duration"));
        // At 1 s the corner pixel (5, 5) lies on the frame's border, while (30, 30) is inside it
        // on the red photo; each channel may be off by 16 for compression.
        assertArrayEquals(new double[]{241, 196, 15}, pixel(path, 1, 5, 5), 16);
        assertArrayEquals(new double[]{255, 0, 0}, pixel(path, 1, 30, 30), 16);
        // At 3 s the same spot shows blue, the last photo.
        assertArrayEquals(new double[]{0, 0, 255}, pixel(path, 3, 30, 30), 16);
    }

    /** The maker with its theme's images made (the service run) and the preview started. */
    private ImageToVideoMakerActivity open() throws Exception {
        // Unlike the other tests, the window is not made visible; these tests only click views.
        final ImageToVideoMakerActivity maker = Robolectric.buildActivity(ImageToVideoMakerActivity.class).setup().get();
        waitFor(() -> shadowOf(app).peekNextStartedService() != null);
        Phone.runServices();
        // The progress dialog closes and the music player exists only once the theme's images are
        // ready.
        waitFor(() -> !maker.pd.isShowing() && maker.mPlayer != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // One second of looper time must already have moved the preview.
        assertTrue(maker.sbVideo.getProgress() > 0);
        return maker;
    }

    /** Next, until the video is made; then runnable (2 s on) opens the video screen and ends in System.exit(0), kept from the JVM. */
    private static Intent next(final ImageToVideoMakerActivity maker) throws Exception {
        maker.findViewById(R.id.ivBtnNext).performClick();
        // Next shows the progress dialog while the video is made; when it closes, the file is
        // written.
        waitFor(() -> !maker.pd.isShowing());
        SecurityManager phone = System.getSecurityManager();
        // Lets every permission but exitVM through, so System.exit throws SecurityException on the
        // calling thread instead of stopping the JVM.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
                if (perm.getName().startsWith("exitVM")) {
                    throw new SecurityException(perm.getName());
                }
            }
        });
        try {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            // Reached only if the 2 s pass without an exit, which fails the test.
            throw new AssertionError("no System.exit");
        } catch (SecurityException exit) {
            // The permission name carries the exit status, so exitVM.0 means System.exit(0).
            assertEquals("exitVM.0", exit.getMessage());
        } finally {
            // The earlier manager is put back even when the test fails, so later tests can exit
            // normally.
            System.setSecurityManager(phone);
        }
        Intent sent = shadowOf(maker).getNextStartedActivity();
        assertEquals(VideoViewActivity.class.getName(), sent.getComponent().getClassName());
        return sent;
    }

    /** The app's AsyncTasks and threads run for real: idle the main looper until done (at most a minute). */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        // At most 1200 × 50 ms = 60 s; the final assert fails if done is still false then.
        for (int i = 0; i < 1200 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(done.call());
    }

    private static String probe(String path, String streams, String entries) throws Exception {
        Process p = new ProcessBuilder("ffprobe", "-v", "error", "-select_streams", streams, "-show_entries", entries, "-of", "csv=p=0", path).start();
        // The \A delimiter makes the whole output one token, and trim drops the trailing newline;
        // empty output makes next throw.
        return new Scanner(p.getInputStream()).useDelimiter("\\A").next().trim();
    }

    /** The RGB of one pixel of the video's picture at the given second. */
    private static double[] pixel(String path, int second, int x, int y) throws Exception {
        // Seeking before -i jumps in the input, and crop=1:1:x:y keeps one pixel, so rgb24 raw
        // output is exactly 3 bytes.
        Process p = new ProcessBuilder("ffmpeg", "-v", "error", "-ss", "" + second, "-i", path, "-frames:v", "1",
                "-vf", "format=rgb24,crop=1:1:" + x + ":" + y, "-f", "rawvideo", "-").start();
        byte[] rgb = new byte[3];
        assertEquals(3, p.getInputStream().read(rgb));
        // The masks turn Java's signed bytes into 0–255; for example, the byte -1 becomes 255.
        return new double[]{rgb[0] & 0xFF, rgb[1] & 0xFF, rgb[2] & 0xFF};
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
