/*
 * Robolectric tests that drive the image editor through its views. Each test opens the editor on a
 * one-colour photo written to external storage, taps the tool and item strips, drags on views,
 * then saves and checks the decoded file's size or pixels. One test enters from the arrange screen
 * and checks that the saved path is written back into the picked photo's media store row. Another
 * checks that Back cancels without writing. The main looper is idled after each action so posted
 * work has finished before the assertions run.
 */
package com.pelvetra.editorpack;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.pelvetra.cameraeffect.R;
import com.velvenor.musicvideomaker2018.Fixtures;
import com.velvenor.musicvideomaker2018.ImageArrangeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import standin.Phone;

import static com.velvenor.musicvideomaker2018.ImageArrangeActivityTest.open;
import static com.velvenor.musicvideomaker2018.model.Alic_Mco_Extend.Final_Selected_Image;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ImageEditorActivityTest {

    /**
     * Passed as the "output" extra. It is a fixed file on external storage, so the Back test can
     * assert that it was never written.
     */
    private File output;

    @Before
    public void setUp() throws Exception {
        Phone.setUp();
        // The selection list is static and shared between screens and tests; clearing it keeps
        // picks from an earlier test out.
        Final_Selected_Image.clear();
        output = new File(Environment.getExternalStorageDirectory(), "edited.jpg");
    }

    private static ImageEditorActivity edit(Intent intent) {
        // visible() attaches the window, so views are laid out and the widths and heights the
        // drags depend on are not zero.
        ImageEditorActivity editor = Robolectric.buildActivity(ImageEditorActivity.class, intent).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        return editor;
    }

    /** The editor on a 400×300 photo of one colour, saving to output. */
    private ImageEditorActivity edit(int color) throws Exception {
        return edit(new Intent(RuntimeEnvironment.getApplication(), ImageEditorActivity.class)
                .putExtra("imguri", Fixtures.photo("Trip", "photo", 400, 300, color))
                .putExtra("output", output.getPath()));
    }

    /**
     * Clicks the item-th child of a strip. The tool constants are indexes into llTools, while
     * llItems holds the options of the tool chosen last.
     */
    private static void tap(Activity editor, int strip, int item) {
        ((LinearLayout) editor.findViewById(strip)).getChildAt(item).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * One gesture: down, a single move after 50 ms and up after 100 ms, all sharing one downTime.
     */
    private static void drag(View view, float x0, float y0, float x1, float y1) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x0, y0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_MOVE, x1, y1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP, x1, y1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void rotateCropAndSaveReplaceThePhotoInTheArrangeScreen() throws Exception {
        Final_Selected_Image.add(Fixtures.photo("Trip", "first", 300, 300, Color.GREEN));
        Final_Selected_Image.add(Fixtures.photo("Trip", "second", 400, 300, Color.RED));
        ImageArrangeActivity arrange = open();
        ((GridView) arrange.findViewById(com.velvenor.musicvideomaker2018.R.id.dynamic_grid)).getChildAt(1).performClick();
        Intent started = shadowOf(arrange).getNextStartedActivity();
        assertEquals(ImageEditorActivity.class.getName(), started.getComponent().getClassName());
        // The editor receives exactly the URI held by the tapped grid cell, index 1.
        assertEquals(Final_Selected_Image.get(1), started.getStringExtra("imguri"));

        ImageEditorActivity editor = edit(started);
        tap(editor, R.id.llTools, ImageEditorActivity.ROTATE);
        tap(editor, R.id.llTools, ImageEditorActivity.CROP);
        tap(editor, R.id.llItems, 3);
        editor.findViewById(R.id.ivSave).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        String path = started.getStringExtra("output");
        Bitmap saved = BitmapFactory.decodeFile(path);
        // The size fixes the order of steps: after ROTATE the 400×300 photo is 300×400, and crop
        // item 3 then cuts it to 300×200 at the rotated width.
        assertEquals(300, saved.getWidth());
        assertEquals(200, saved.getHeight());

        // Delivering the result makes the arrange screen point the photo's _data column at the
        // edited file.
        shadowOf(arrange).receiveResult(started, Activity.RESULT_OK, null);
        Cursor row = arrange.getContentResolver().query(Uri.parse(Final_Selected_Image.get(1)),
                new String[]{"_data"}, null, null, null);
        assertTrue(row.moveToFirst());
        assertEquals(path, row.getString(0));
        row.close();
    }

    @Test
    public void drawingAndErasingLandInTheSavedPixels() throws Exception {
        ImageEditorActivity editor = edit(Color.WHITE);
        tap(editor, R.id.llTools, ImageEditorActivity.DRAW);
        tap(editor, R.id.llItems, 4); // blue
        View draw = editor.findViewById(R.id.vDraw);
        float w = draw.getWidth(), h = draw.getHeight();
        drag(draw, 10, h / 2, w - 10, h / 2);
        tap(editor, R.id.llItems, 0); // eraser
        drag(draw, w * 3 / 4, h / 4, w * 3 / 4, h * 3 / 4);
        editor.findViewById(R.id.ivSave).performClick();
        Bitmap saved = BitmapFactory.decodeFile(output.getPath());
        // The probes assume the draw view covers the 400×300 photo in proportion. The horizontal
        // stroke at mid-height crosses (100,150), the vertical eraser stroke at three-quarter
        // width crosses (300,150), and (100,30) lies on neither stroke.
        int drawn = saved.getPixel(100, 150), erased = saved.getPixel(300, 150), untouched = saved.getPixel(100, 30);
        assertTrue(Color.blue(drawn) > 200 && Color.red(drawn) < 40);
        // Erasing brings back the white photo under the blue line, so the erased point reads as
        // high in red as untouched white.
        assertTrue(Color.red(erased) > 200 && Color.red(untouched) > 200);
    }

    @Test
    public void grayscaleMakesEveryPixelGray() throws Exception {
        ImageEditorActivity editor = edit(Color.rgb(200, 100, 50));
        tap(editor, R.id.llTools, ImageEditorActivity.EFFECT);
        tap(editor, R.id.llItems, 1);
        editor.findViewById(R.id.ivSave).performClick();
        int p = BitmapFactory.decodeFile(output.getPath()).getPixel(200, 150);
        // A tolerance of 2 allows for JPEG rounding between channels.
        assertEquals(Color.red(p), Color.green(p), 2);
        assertEquals(Color.green(p), Color.blue(p), 2);
        // Red above 60 keeps an all-black output from passing as gray.
        assertTrue(Color.red(p) > 60);
    }

    @Test
    public void dragMovesTheTextAndBackWritesNothing() throws Exception {
        ImageEditorActivity editor = edit(Color.BLACK);
        tap(editor, R.id.llTools, ImageEditorActivity.TEXT);
        FrameLayout photo = editor.findViewById(R.id.flPhoto);
        // The text overlay is the last child added to flPhoto. Inside its first child group, the
        // label is at index 0 and the push handle at index 1.
        ViewGroup text = (ViewGroup) ((ViewGroup) photo.getChildAt(photo.getChildCount() - 1)).getChildAt(0);
        View label = text.getChildAt(0), handle = text.getChildAt(1);
        int left = label.getLeft(), top = label.getTop(), handleLeft = handle.getLeft();
        // Dragging the label by (30,20) must move the label and its handle together by that same
        // offset.
        drag(label, 5, 5, 35, 25);
        assertEquals(left + 30, label.getLeft());
        assertEquals(top + 20, label.getTop());
        assertEquals(handleLeft + 30, handle.getLeft());

        // Leaving without saving gives RESULT_CANCELED and no file at output.
        editor.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(editor).getResultCode());
        assertFalse(output.exists());
    }
}
