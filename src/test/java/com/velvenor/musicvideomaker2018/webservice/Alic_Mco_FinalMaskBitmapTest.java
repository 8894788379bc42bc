/*
 * For every EFFECT value, draws the mask for a 64x48 frame and counts its fully opaque pixels. The
 * count must be 0 at frame 0 and 3072 (every pixel) at frame ANIMATED_FRAME - 1. reintRect is
 * called before each effect.
 */
package com.velvenor.musicvideomaker2018.webservice;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class Alic_Mco_FinalMaskBitmapTest {

    @Test
    public void everyEffectErasesNothingAtFrameZeroAndAllAtTheLastFrame() {
        for (Alic_Mco_FinalMaskBitmap.EFFECT effect : Alic_Mco_FinalMaskBitmap.EFFECT.values()) {
            Alic_Mco_FinalMaskBitmap.reintRect();
            assertEquals(effect + " at frame 0", 0, opaque(effect.getMask(64, 48, 0)));
            assertEquals(effect + " at the last frame", 64 * 48,
                    opaque(effect.getMask(64, 48, Alic_Mco_FinalMaskBitmap.ANIMATED_FRAME - 1)));
        }
    }

    private static int opaque(Bitmap mask) {
        int n = 0;
        for (int y = 0; y < mask.getHeight(); y++) {
            for (int x = 0; x < mask.getWidth(); x++) {
                // Only full alpha counts, so partly transparent pixels at an effect's edge are not
                // counted.
                if (Color.alpha(mask.getPixel(x, y)) == 255) {
                    n++;
                }
            }
        }
        return n;
    }
}
