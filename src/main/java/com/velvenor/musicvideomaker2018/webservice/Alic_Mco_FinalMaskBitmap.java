/*
 * Builds transition masks. Each EFFECT draws black shapes on a transparent ARGB bitmap, and the
 * covered area grows with progress from 0 to 1. getMask turns frame numbers 0 to 21 into that
 * progress. RANDOM_BLOCKS draws cells in the order of one static shuffled list shared by all
 * masks, so calling reintRect only between transitions keeps one transition's order steady.
 */
package com.velvenor.musicvideomaker2018.webservice;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.Collections;

public class Alic_Mco_FinalMaskBitmap {

    /**
     * Frames per transition: frame 21 gives progress 1.
     */
    public static final int ANIMATED_FRAME = 22;

    private static final int BLOCKS = 8;
    /**
     * Cell indexes 0 to 63 of the 8 by 8 grid; their order is the order in which blocks appear.
     */
    private static final ArrayList<Integer> randomBlocks = new ArrayList<Integer>();

    static {
        for (int i = 0; i < BLOCKS * BLOCKS; i++) {
            randomBlocks.add(i);
        }
    }

    // A new random order of the blocks for the next transition
    public static void reintRect() {
        Collections.shuffle(randomBlocks);
    }

    public enum EFFECT {
        CIRCLE_IN {
            @Override
            void drawMask(Canvas canvas, Paint paint, int width, int height, float progress) {
                // At full progress the radius is half the diagonal, reaching the corners; 480 by
                // 480 gives about 339.4.
                float radius = progress * (float) Math.hypot(width, height) / 2;
                canvas.drawCircle(width / 2f, height / 2f, radius, paint);
            }
        },
        WIPE_RIGHT {
            @Override
            void drawMask(Canvas canvas, Paint paint, int width, int height, float progress) {
                canvas.drawRect(0, 0, progress * width, height, paint);
            }
        },
        WIPE_DOWN {
            @Override
            void drawMask(Canvas canvas, Paint paint, int width, int height, float progress) {
                canvas.drawRect(0, 0, width, progress * height, paint);
            }
        },
        RANDOM_BLOCKS {
            @Override
            void drawMask(Canvas canvas, Paint paint, int width, int height, float progress) {
                // Progress 0.5 draws the first 32 of the 64 shuffled cells.
                int count = Math.round(progress * randomBlocks.size());
                for (int i = 0; i < count; i++) {
                    // Index 19 gives column 3, row 2.
                    int col = randomBlocks.get(i) % BLOCKS;
                    int row = randomBlocks.get(i) / BLOCKS;
                    // Multiplying before dividing makes neighbouring edges meet: for width 100,
                    // column 3 spans 37 to 50, and the last edge is exactly 100.
                    canvas.drawRect(col * width / BLOCKS, row * height / BLOCKS,
                            (col + 1) * width / BLOCKS, (row + 1) * height / BLOCKS, paint);
                }
            }
        };

        abstract void drawMask(Canvas canvas, Paint paint, int width, int height, float progress);

        // Opaque where the first photo is erased: nothing at frame 0, everything at the last frame
        public Bitmap getMask(int width, int height, int frame) {
            Bitmap mask = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Paint paint = new Paint();
            paint.setColor(Color.BLACK);
            // frame / 21: frame 0 gives 0, frame 10 about 0.476, frame 21 gives 1.
            drawMask(new Canvas(mask), paint, width, height, frame / (float) (ANIMATED_FRAME - 1));
            return mask;
        }
    }
}
