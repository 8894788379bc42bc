package com.velvenor.musicvideomaker2018.webservice;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.util.Log;

import com.velvenor.musicvideomaker2018.util.Alic_Mco_PreferenceManager;

import java.io.IOException;

public class Alic_Mco_ScalingUtilities {

    // Decodes the photo no smaller than the video needs, turned upright as its EXIF orientation says
    public static Bitmap checkBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        while (options.outWidth / (sampleSize * 2) >= Alic_Mco_PreferenceManager.VIDEO_WIDTH
                && options.outHeight / (sampleSize * 2) >= Alic_Mco_PreferenceManager.VIDEO_HEIGHT) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);

        int degrees = 0;
        try {
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degrees = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degrees = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degrees = 270;
                    break;
            }
        } catch (IOException e) {
            Log.e("ScalingUtilities", "No EXIF in " + path, e);
        }
        if (degrees == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        bitmap.recycle();
        return rotated;
    }

    // A new newWidth x newHeight bitmap filled by the source, scaled and cropped about its centre
    public static Bitmap scaleCenterCrop(Bitmap source, int newWidth, int newHeight) {
        float scale = Math.max((float) newWidth / source.getWidth(), (float) newHeight / source.getHeight());
        float scaledWidth = scale * source.getWidth();
        float scaledHeight = scale * source.getHeight();
        float left = (newWidth - scaledWidth) / 2;
        float top = (newHeight - scaledHeight) / 2;

        Bitmap dest = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setFilterBitmap(true);
        new Canvas(dest).drawBitmap(source, null, new RectF(left, top, left + scaledWidth, top + scaledHeight), paint);
        return dest;
    }

    // A new width x height bitmap: the cropped background with the whole photo fitted on top of it,
    // centred when x = 1 and y = 0 (x scales the horizontal margin, y moves the photo down)
    public static Bitmap ConvetrSameSize(Bitmap originalImage, Bitmap bgBitmap, int width, int height, float x, float y) {
        Bitmap dest = bgBitmap.copy(Bitmap.Config.ARGB_8888, true);
        float scale = Math.min((float) width / originalImage.getWidth(), (float) height / originalImage.getHeight());
        float xTranslation = (width - scale * originalImage.getWidth()) / 2;
        float yTranslation = (height - scale * originalImage.getHeight()) / 2;

        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        matrix.postTranslate(x * xTranslation, y + yTranslation);
        Paint paint = new Paint();
        paint.setFilterBitmap(true);
        new Canvas(dest).drawBitmap(originalImage, matrix, paint);
        return dest;
    }
}
