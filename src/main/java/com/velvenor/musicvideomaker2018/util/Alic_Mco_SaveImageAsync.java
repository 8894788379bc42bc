/*
 * Builds square grid thumbnails for each uri in Alic_Mco_Extend.Final_Selected_Image. Each uri is
 * resolved to a file path through the MediaStore DATA column, decoded downsampled, turned upright
 * from its EXIF data, and then centre-cropped or fitted onto the background colour. Results go
 * into a fresh map that onPostExecute swaps into the static bitmaps on the main thread before
 * calling the listener, so the grid sees either the old map or the complete new one. The listener
 * has to be set with onUpdateListener before the task finishes.
 */
package com.velvenor.musicvideomaker2018.util;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.util.Log;

import com.velvenor.musicvideomaker2018.R;
import com.velvenor.musicvideomaker2018.model.Alic_Mco_Extend;

import java.io.File;
import java.util.HashMap;

public class Alic_Mco_SaveImageAsync extends AsyncTask<Void, Void, HashMap<String, Bitmap>> {

    /* what the arrange grid shows, by photo uri */
    public static HashMap<String, Bitmap> bitmaps = new HashMap<String, Bitmap>();

    Activity activity;
    boolean crop;
    onUpdateAdapter updateAdapter;

    public interface onUpdateAdapter {
        void onBitmapSaved();
    }

    public Alic_Mco_SaveImageAsync(Activity activity, boolean crop) {
        this.activity = activity;
        this.crop = crop;
    }

    public void onUpdateListener(onUpdateAdapter updateAdapter) {
        this.updateAdapter = updateAdapter;
    }

    @Override
    protected HashMap<String, Bitmap> doInBackground(Void... params) {
        HashMap<String, Bitmap> prepared = new HashMap<String, Bitmap>();
        // The cell side in pixels; Alic_Mco_Utils.width must already hold the screen width, since
        // it starts at 0.
        int size = Alic_Mco_Utils.width / activity.getResources().getInteger(R.integer.column_count);
        for (String uri : Alic_Mco_Extend.Final_Selected_Image) {
            Cursor cursor = activity.getContentResolver().query(Uri.parse(uri),
                    new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            // A missing cursor or an empty result gives a null path, and the photo is skipped.
            String path = cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
            if (cursor != null) {
                cursor.close();
            }
            if (path == null || !new File(path).isFile()) {
                continue;   // deleted on the phone since it was picked
            }

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            // The sample is chosen for a size x size cell, so larger photos decode smaller but
            // still no smaller than the cell on both sides.
            options.inSampleSize = Alic_Mco_BitmapCompression.calculateInSampleSize(options, size, size);
            options.inJustDecodeBounds = false;
            Bitmap bitmap = Alic_Mco_BitmapCompression.adjustImageOrientation(new File(path),
                    BitmapFactory.decodeFile(path, options));
            if (crop) {
                // Cropping fills the whole cell and cuts off the longer sides.
                bitmap = Alic_Mco_BitmapCompression.scaleCenterCrop(bitmap, size, size);
            } else {
                // the whole photo centred on the background colour, as its frame shows it
                Bitmap square = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(square);
                canvas.drawColor(Alic_Mco_PreferenceManager.getBackgroundColor());
                // Example: a 300 cell and a 600 x 400 photo give scale 0.5, a 300 x 200 image
                // drawn 50 pixels from the top.
                float scale = Math.min((float) size / bitmap.getWidth(), (float) size / bitmap.getHeight());
                float w = bitmap.getWidth() * scale, h = bitmap.getHeight() * scale;
                canvas.drawBitmap(bitmap, null, new RectF((size - w) / 2, (size - h) / 2, (size + w) / 2, (size + h) / 2),
                        new Paint(Paint.FILTER_BITMAP_FLAG));
                bitmap = square;
            }
            Log.e("", "prepared " + path + " crop " + crop);
            // Keyed by uri, so a uri listed twice is prepared twice but stored once.
            prepared.put(uri, bitmap);
        }
        return prepared;
    }

    @Override
    protected void onPostExecute(HashMap<String, Bitmap> prepared) {
        // The whole map is replaced, so thumbnails of photos no longer selected go with the old
        // map.
        bitmaps = prepared;
        updateAdapter.onBitmapSaved();
    }
}
