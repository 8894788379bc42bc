/*
 * Robolectric tests of the photo picker. Photos made on external storage are scanned into the
 * media store and given dates. The gallery lists them by album, and taps on grid cells add to the
 * shared Final_Selected_Image list, which also drives the selected count and the selected strip.
 * Cases cover picking across two albums then Next, reopening with earlier picks, and a phone with
 * no photos.
 */
package com.velvenor.musicvideomaker2018;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velvenor.musicvideomaker2018.model.Alic_Mco_Extend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;

import standin.Phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GallaryPhotoListActivityTest {

    @Before
    public void setUp() throws Exception {
        Phone.setUp();
        Alic_Mco_Extend.Final_Selected_Image.clear();
        // The album position is static, so it is reset and the gallery opens on the first album.
        GallaryPhotoListActivity.Listview_Selected_Pos = 0;
    }

    @Test
    public void picksPhotosFromTwoAlbumsAndGoesOnToArrange() throws Exception {
        dated(Fixtures.photo("Holiday", "beach", 640, 480, Color.BLUE), 300);
        String hills = dated(Fixtures.photo("Holiday", "hills", 640, 480, Color.GREEN), 200);
        // Dates 300, 200 and 100 make beach the newest and cat the oldest.
        String cat = dated(Fixtures.photo("Family", "cat", 480, 640, Color.RED), 100);

        GallaryPhotoListActivity gallery = open();
        ListView albums = gallery.findViewById(R.id.lvAlbum);
        GridView photos = gallery.findViewById(R.id.gvPhotos);
        // With these dates, Holiday, which holds the newest photo, is listed before Family.
        assertEquals(2, albums.getChildCount());
        assertEquals("Holiday (2)", text(albums.getChildAt(0)));
        assertEquals("Family (1)", text(albums.getChildAt(1)));
        assertEquals(2, photos.getChildCount());

        // Cell 1 of Holiday is hills, because beach is newer and comes first.
        photos.getChildAt(1).performClick();
        albums.getChildAt(1).performClick();
        // The album switch only takes effect once time passes, so the clock is advanced by a
        // second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(1, photos.getChildCount());
        photos.getChildAt(0).performClick();
        // A second tap on cat neither removes it nor adds it twice.
        photos.getChildAt(0).performClick();
        assertEquals(Arrays.asList(hills, cat), Alic_Mco_Extend.Final_Selected_Image);
        assertEquals("2 Selected", ((TextView) gallery.findViewById(R.id.tvSelectedCount)).getText().toString());

        gallery.findViewById(R.id.tvBtnNext).performClick();
        Intent next = shadowOf(gallery).getNextStartedActivity();
        assertEquals(ImageArrangeActivity.class.getName(), next.getComponent().getClassName());
        // Next tells the arrange screen that it was opened from photo selection.
        assertTrue(next.getBooleanExtra("from_selectPhoto", false));
    }

    /** Reopened from the maker (iv_enim): the earlier picks are shown and marked, and new picks count on from them. */
    @Test
    public void reopenedKeepsEarlierPicksAndCountsOn() throws Exception {
        String beach = dated(Fixtures.photo("Holiday", "beach", 640, 480, Color.BLUE), 300);
        String hills = dated(Fixtures.photo("Holiday", "hills", 640, 480, Color.GREEN), 200);
        // A pick made before opening stands for a return from the maker.
        Alic_Mco_Extend.Final_Selected_Image.add(beach);

        GallaryPhotoListActivity gallery = open();
        GridView photos = gallery.findViewById(R.id.gvPhotos);
        TextView count = gallery.findViewById(R.id.tvSelectedCount);
        assertEquals("1 Selected", count.getText().toString());
        assertEquals(1, ((LinearLayout) gallery.findViewById(R.id.llSelected)).getChildCount());
        // rev_selected is the mark on picked cells: beach is marked, hills is not.
        assertEquals(View.VISIBLE, photos.getChildAt(0).findViewById(R.id.rev_selected).getVisibility());
        assertEquals(View.GONE, photos.getChildAt(1).findViewById(R.id.rev_selected).getVisibility());

        photos.getChildAt(0).performClick();
        // Tapping beach again keeps it once, and the select button on hills appends it after
        // beach.
        photos.getChildAt(1).findViewById(R.id.imgbtn_select).performClick();
        assertEquals(Arrays.asList(beach, hills), Alic_Mco_Extend.Final_Selected_Image);
        assertEquals("2 Selected", count.getText().toString());
        assertEquals(2, ((LinearLayout) gallery.findViewById(R.id.llSelected)).getChildCount());
    }

    @Test
    public void aPhoneWithoutPhotosOpensAnEmptyGallery() {
        GallaryPhotoListActivity gallery = open();
        assertEquals(0, ((ListView) gallery.findViewById(R.id.lvAlbum)).getCount());
        // With no photos, the grid gets no adapter at all, not an empty one.
        assertEquals(null, ((GridView) gallery.findViewById(R.id.gvPhotos)).getAdapter());
        assertEquals("0 Selected", ((TextView) gallery.findViewById(R.id.tvSelectedCount)).getText().toString());
    }

    private static GallaryPhotoListActivity open() {
        GallaryPhotoListActivity gallery = Robolectric.buildActivity(GallaryPhotoListActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return gallery;
    }

    /** The photo's date in the media store, so that newest first has one order. */
    private static String dated(String uri, long dateAdded) {
        ContentValues values = new ContentValues();
        // Only the relative order of these values matters; it fixes which photo counts as newest.
        values.put("date_added", dateAdded);
        RuntimeEnvironment.getApplication().getContentResolver().update(Uri.parse(uri), values, null, null);
        return uri;
    }

    private static String text(View row) {
        // Joins the title and count views into the "Holiday (2)" form used above.
        return ((TextView) row.findViewById(R.id.title_list)).getText() + " "
                + ((TextView) row.findViewById(R.id.title_list_size)).getText();
    }
}
