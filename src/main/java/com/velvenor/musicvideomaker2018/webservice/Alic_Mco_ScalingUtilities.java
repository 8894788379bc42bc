package com.velvenor.musicvideomaker2018.webservice;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.velvenor.musicvideomaker2018.util.Alic_Mco_BitmapCompression;
import com.velvenor.musicvideomaker2018.util.Alic_Mco_PreferenceManager;

import java.io.File;

public class Alic_Mco_ScalingUtilities {

    // Decodes the photo no smaller than the video needs, turned upright as its EXIF orientation says
    public static Bitmap checkBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = Alic_Mco_BitmapCompression.calculateInSampleSize(options,
                Alic_Mco_PreferenceManager.VIDEO_WIDTH, Alic_Mco_PreferenceManager.VIDEO_HEIGHT);
        options.inJustDecodeBounds = false;
        return Alic_Mco_BitmapCompression.adjustImageOrientation(new File(path), BitmapFactory.decodeFile(path, options));
    }

    // A new newWidth x newHeight bitmap filled by the source, scaled and cropped about its centre
    public static Bitmap scaleCenterCrop(Bitmap source, int newWidth, int newHeight) {
        return Alic_Mco_BitmapCompression.scaleCenterCrop(source, newWidth, newHeight);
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
