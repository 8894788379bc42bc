/*
 * Checks the home screen on a fresh phone from Phone.setUp. At start it copies the bundled song to
 * external storage and lists it in the audio MediaStore. Its start and album buttons open the
 * gallery and the slideshow list. Its list shows saved videos, each with share and delete. With
 * storage refused, copying waits until the permission result reports a grant.
 */
package com.velvenor.musicvideomaker2018;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

import standin.Phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private Application app;
    /**
     * Where the start of MainActivity puts the bundled song; two tests check whether it is there.
     */
    private final File copied = new File(Environment.getExternalStorageDirectory(), "extramusic/music/sample_music.mp3");

    @Before
    public void setUp() throws Exception {
        app = Phone.setUp();
    }

    @Test
    public void startCopiesTheBundledMusicAndOpensGalleryAndAlbum() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertTrue(copied.isFile());
        Cursor audio = app.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{"_data"}, null, null, null);
        // Only the first audio row is read, and it must point at the copied file.
        assertTrue(audio.moveToFirst());
        assertEquals(copied.getPath(), audio.getString(0));
        audio.close();

        main.findViewById(R.id.start).performClick();
        // getNextStartedActivity removes the intent it returns, so the album click's intent is the
        // next one read.
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(GallaryPhotoListActivity.class.getName(), started.getComponent().getClassName());
        main.findViewById(R.id.album).performClick();
        started = shadowOf(main).getNextStartedActivity();
        assertEquals(Slideshow_List.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void listsRecentCreationsAndDeletesOneOnOk() throws Exception {
        // The video is made in the app's folder before the activity starts so the list finds it
        // when it loads.
        String video = Fixtures.video(app.getString(R.string.app_folder_name), "video_1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        // Idling runs the work the activity posted, which fills the list before the adapter is
        // counted.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = main.findViewById(R.id.recyclerView);
        assertEquals(1, list.getAdapter().getItemCount());
        View row = list.getChildAt(0);
        assertEquals("video_1", ((TextView) row.findViewById(R.id.row_title)).getText().toString());

        row.findViewById(R.id.playIcon).performClick();
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(Uri.parse("file://" + video), share.getParcelableExtra(Intent.EXTRA_STREAM));

        row.findViewById(R.id.deleteIcon).performClick();
        // OK on the confirm dialog deletes; the idle after it lets the posted follow-up run before
        // the file, the list and MediaStore are checked.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(new File(video).exists());
        assertEquals(0, list.getAdapter().getItemCount());
        Cursor rows = app.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
        assertEquals(0, rows.getCount());
        rows.close();
    }

    @Test
    public void withStorageRefusedNothingIsCopiedUntilTheUserGrantsIt() {
        // Refused before the activity is built, so its start asks for the permission instead of
        // copying.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertFalse(copied.exists());

        ShadowActivity.PermissionsRequest ask = shadowOf(main).getLastRequestedPermission();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Both results passed report a grant, and the permission is granted on the shadow first so
        // that checks made in the callback agree.
        main.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertTrue(copied.isFile());
        // After the grant the list is built too, not only the song copied.
        assertNotNull(((RecyclerView) main.findViewById(R.id.recyclerView)).getAdapter());
    }
}
