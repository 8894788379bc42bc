/*
 * Tests the video list screen against real files. setUp puts two videos in the folder named by
 * app_folder_name and one in Movies. The first test checks that the list holds only the two app
 * videos, with video_2 shown first. It then checks that a row opens the player on that file, that
 * share sends it, and that delete asks first: cancel keeps the file, while ok removes the file,
 * its media store row and its list row. The second test checks that a row whose file is gone is
 * left out.
 */
package com.velvenor.musicvideomaker2018;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import standin.Phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Slideshow_ListTest {

    private Application app;
    private String older, newer;

    @Before
    public void setUp() throws Exception {
        // Phone.setUp mounts external storage, grants the storage permissions and registers the
        // media store provider, so the activity can query videos. It also lets MediaPlayer read
        // durations from real files.
        app = Phone.setUp();
        String folder = app.getString(R.string.app_folder_name);
        older = Fixtures.video(folder, "video_1");
        newer = Fixtures.video(folder, "video_2");
        // This video lies outside the app folder; the count of 2 below shows it is filtered out.
        Fixtures.video("Movies", "elsewhere");
    }

    @Test
    public void listsTheAppsVideosNewestFirstAndOpensSharesAndDeletesThem() throws Exception {
        Slideshow_List list = Robolectric.buildActivity(Slideshow_List.class).setup().visible().get();
        // Idling runs the work posted to the main looper, so the rows exist before they are
        // counted.
        shadowOf(Looper.getMainLooper()).idle();
        ListView rows = list.findViewById(R.id.ListView);
        assertEquals(2, rows.getAdapter().getCount());
        View first = rows.getChildAt(0);
        assertEquals("video_2", ((TextView) first.findViewById(R.id.textViewName)).getText().toString());
        assertEquals("video_1", ((TextView) rows.getChildAt(1).findViewById(R.id.textViewName)).getText().toString());

        first.performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(VideoViewActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(newer, open.getStringExtra("videourl"));
        VideoViewActivity video = Robolectric.buildActivity(VideoViewActivity.class, open).setup().get();
        VideoView view = video.findViewById(R.id.vvScreen);
        MediaPlayer player = new MediaPlayer();     // the phone prepares the path the VideoView was given
        player.setDataSource(shadowOf(view).getVideoPath());
        player.prepare();
        // The player was prepared on the exact path the VideoView received, so Phone's media info
        // provider reports that file's real duration, which the activity shows as "00:01".
        shadowOf(view).getOnPreparedListener().onPrepared(player);
        assertEquals("00:01", ((TextView) video.findViewById(R.id.tvSeekRight)).getText().toString());
        video.findViewById(R.id.ivBtnBack).performClick();
        assertTrue(video.isFinishing());

        first.findViewById(R.id.shareIcon).performClick();
        Intent share = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(Uri.parse("file://" + newer), share.getParcelableExtra(Intent.EXTRA_STREAM));

        first.findViewById(R.id.deleteIcon).performClick();
        // The cancel branch must leave both the file and its row in place.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvCancel).performClick();
        assertTrue(new File(newer).isFile());
        assertEquals(2, rows.getAdapter().getCount());
        first.findViewById(R.id.deleteIcon).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvok).performClick();
        // Idle so any work posted by the confirmed delete runs before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(new File(newer).exists());
        // The media store row is found by its _data column, which holds the file path, and none
        // may remain.
        Cursor gone = app.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, "_data=?", new String[]{newer}, null);
        assertEquals(0, gone.getCount());
        gone.close();
        assertTrue(new File(older).isFile());
        assertEquals(1, rows.getAdapter().getCount());
        assertEquals("video_1", ((TextView) rows.getChildAt(0).findViewById(R.id.textViewName)).getText().toString());
    }

    @Test
    public void aVideoWhoseFileIsGoneIsNotListed() {
        new File(older).delete();       // its media store row stays, as on the phone until the next scan
        Slideshow_List list = Robolectric.buildActivity(Slideshow_List.class).setup().get();
        ListView rows = list.findViewById(R.id.ListView);
        // Only the file that still exists is counted, even though both store rows remain.
        assertEquals(1, rows.getAdapter().getCount());
    }
}
