/*
 * Checks the song list and how its choice reaches the maker. setUp builds MainActivity so the
 * bundled sample_music is copied, then adds a 5 s song named Evening, so the list opens with those
 * two rows in that order. The tests cover the rows, a tap that prepares the preview of that row
 * only, play on a missing file, add returning the song, and back returning a cancel. maker opens
 * the maker on two fixture photos for the tests that hand it a result.
 */
package com.velvenor.musicvideomaker2018;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.velvenor.musicvideomaker2018.model.Alic_Mco_Extend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

import standin.Phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SelectMusicTest {

    private String evening;

    @Before
    public void setUp() throws Exception {
        Phone.setUp();
        Robolectric.buildActivity(MainActivity.class).setup();
        evening = Fixtures.song("Evening", 5);
        // The selection list is static and maker() appends to it, so it is emptied before each
        // test.
        Alic_Mco_Extend.Final_Selected_Image.clear();
    }

    @Test
    public void addOnTheSecondSongShowsItInTheMaker() throws Exception {
        select_music music = open();
        ListView list = music.findViewById(R.id.lvMusic);
        assertEquals(2, list.getChildCount());
        assertEquals("sample_music", text(list.getChildAt(0), R.id.row_title));
        assertEquals("Evening", text(list.getChildAt(1), R.id.row_title));

        list.getChildAt(1).findViewById(R.id.add_btn).performClick();
        ShadowActivity picked = shadowOf(music);
        // Add finishes the list at once with RESULT_OK; the result carries the song's path, its
        // name and a start time of 0.
        assertTrue(music.isFinishing());
        assertEquals(Activity.RESULT_OK, picked.getResultCode());
        assertEquals(evening, picked.getResultIntent().getStringExtra("MusicFile"));
        assertEquals("Evening", picked.getResultIntent().getStringExtra("MusicName"));
        assertEquals(0, picked.getResultIntent().getIntExtra("SeekTime", -1));

        ImageToVideoMakerActivity maker = maker();
        maker.findViewById(R.id.iv_music).performClick();
        Intent opened = shadowOf(maker).getNextStartedActivity();
        assertEquals(select_music.class.getName(), opened.getComponent().getClassName());
        // The pick is delivered as the reply to the maker's own music request, which shows the
        // music bar with the song's title.
        shadowOf(maker).receiveResult(opened, Activity.RESULT_OK, picked.getResultIntent());
        assertEquals(View.VISIBLE, maker.findViewById(R.id.MusicView).getVisibility());
        assertEquals("Evening", ((TextView) maker.findViewById(R.id.tvMusicTitle)).getText().toString());
        maker.findViewById(R.id.ivBtnMusicPlay).performClick();
        assertTrue(maker.mPlayer.isPlaying());

        // Clear hides the music bar again.
        maker.findViewById(R.id.ivBtnMusicClear).performClick();
        assertEquals(View.GONE, maker.findViewById(R.id.MusicView).getVisibility());
    }

    /** Only the tapped row shows the preview's controls, and its play plays that row's song. */
    @Test
    public void aTapPreparesThePreviewOfThatRow() throws Exception {
        select_music music = open();
        ListView list = music.findViewById(R.id.lvMusic);
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.rlplayMusic).getVisibility());
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.rlplayMusic).getVisibility());

        // The row tap prepares that song; idling runs what it posted before visibility is checked.
        list.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.rlplayMusic).getVisibility());
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.rlplayMusic).getVisibility());
        list.getChildAt(1).findViewById(R.id.play_btn).performClick();
        // Once the song is prepared, its end label shows its 5 s length.
        assertEquals("00:05", text(list.getChildAt(1), R.id.tvEndVideo));
    }

    /** A song whose file is gone can't be prepared: its play does nothing, and another row still plays. */
    @Test
    public void playOnASongThatCannotBeReadDoesNothing() throws Exception {
        // The song is made and then its file deleted, so a row for it is listed but cannot be
        // read; the test uses row 2 for it.
        new File(Fixtures.song("Gone", 1)).delete();
        select_music music = open();
        ListView list = music.findViewById(R.id.lvMusic);
        list.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        list.getChildAt(2).findViewById(R.id.play_btn).performClick();
        // The end label keeps "00:00" because the song was never prepared.
        assertEquals("00:00", text(list.getChildAt(2), R.id.tvEndVideo));

        // A readable row still prepares and plays after the failed one.
        list.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        list.getChildAt(1).findViewById(R.id.play_btn).performClick();
        assertEquals("00:05", text(list.getChildAt(1), R.id.tvEndVideo));
    }

    @Test
    public void backFromTheListLeavesTheMakerWithoutMusic() throws Exception {
        select_music music = open();
        music.findViewById(R.id.tvBtnBack).performClick();
        // Back finishes the list with RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(music).getResultCode());

        ImageToVideoMakerActivity maker = maker();
        maker.findViewById(R.id.iv_music).performClick();
        // A cancel with no data leaves the maker's music bar hidden.
        shadowOf(maker).receiveResult(shadowOf(maker).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertEquals(View.GONE, maker.findViewById(R.id.MusicView).getVisibility());
    }

    private static select_music open() {
        select_music music = Robolectric.buildActivity(select_music.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return music;
    }

    private static ImageToVideoMakerActivity maker() throws Exception {
        // Two photos give the maker one transition to work with; these tests only check its music
        // bar.
        Alic_Mco_Extend.Final_Selected_Image.add(Fixtures.photo("Holiday", "beach", 640, 480, Color.BLUE));
        Alic_Mco_Extend.Final_Selected_Image.add(Fixtures.photo("Holiday", "hills", 640, 480, Color.GREEN));
        ImageToVideoMakerActivity maker = Robolectric.buildActivity(ImageToVideoMakerActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return maker;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
