/*
 * The gesture detector sees every event first and reports single and double taps to the listener.
 * A down event also reports a tap and records the raw finger position. Each move shifts the text
 * and both handle views by the same whole-pixel delta through their FrameLayout margins.
 */
package com.zalvolia.dragtextview;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

// Touches on the text: a drag moves the text and its two handles, taps reach the listener.
class VListener implements View.OnTouchListener {

    TextManagerListener tListener;

    ImageView mPushView;

    ImageView mDeleteView;

    GestureDetector mDetector;

    float mLastX, mLastY;

    public VListener(Context context, TextManagerListener listener, ImageView pushView, ImageView deleteView) {

        tListener = listener;
        mPushView = pushView;
        mDeleteView = deleteView;
        mDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                tListener.onSingleTapOnTextView();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                tListener.onDoubleTapOnTextView();
                return true;
            }
        });

    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {

        mDetector.onTouchEvent(event);

        switch (event.getAction() & MotionEvent.ACTION_MASK) {

        case MotionEvent.ACTION_DOWN:
            tListener.onTapListener(view);
            // Raw coordinates are screen-based, so moving the view does not shift the reference
            // point.
            mLastX = event.getRawX();
            mLastY = event.getRawY();
            break;

        case MotionEvent.ACTION_MOVE:
            int dx = (int) (event.getRawX() - mLastX);
            int dy = (int) (event.getRawY() - mLastY);
            move(view, dx, dy);
            move(mPushView, dx, dy);
            move(mDeleteView, dx, dy);
            // Adding the whole-pixel delta keeps the fraction for later: raw 10.0 to 12.7 moves 2,
            // stores 12.0, and the next move picks up the 0.7.
            mLastX += dx;
            mLastY += dy;
            break;
        }

        // Consuming every event keeps the rest of the gesture coming to this listener.
        return true;

    }

    /**
     * The view must carry FrameLayout.LayoutParams or this cast throws.
     */
    private static void move(View view, int dx, int dy) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
        params.leftMargin += dx;
        params.topMargin += dy;
        view.setLayoutParams(params);
    }

}
