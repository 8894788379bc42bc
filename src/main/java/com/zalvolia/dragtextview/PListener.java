/*
 * Turns drags on the push handle into one combined resize and rotation of the text view about its
 * fixed centre. ACTION_DOWN snapshots the centre, the touch point, its raw screen position, its
 * distance and angle from the centre, and the view's rotation and size. Each ACTION_MOVE is
 * measured against that snapshot, so changes are relative to the gesture's start rather than piled
 * up move by move. The listener may refuse sizes smaller than the handle or larger than the
 * parent. Each accepted move re-places the push and delete handles on the rotated corners and
 * reports the new layout params.
 */
package com.zalvolia.dragtextview;

import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

// Touches on the push handle: the text is scaled and rotated about its centre so that its corner follows the finger.
class PListener implements View.OnTouchListener {

    AutoResizeTextView mTextView;

    ImageView mDeleteView;

    TextManagerListener tListener;

    Point mCenter, mStart;

    /**
     * Captured at ACTION_DOWN and read by every ACTION_MOVE of the same gesture.
     */
    float mStartRawX, mStartRawY, mStartDistance, mStartAngle, mStartRotation;

    int mStartWidth, mStartHeight;

    public PListener(AutoResizeTextView textView, ImageView deleteView, TextManagerListener listener) {

        mTextView = textView;
        mDeleteView = deleteView;
        tListener = listener;

    }

    @Override
    public boolean onTouch(View pushView, MotionEvent event) {

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mTextView.getLayoutParams();

        switch (event.getAction() & MotionEvent.ACTION_MASK) {

        case MotionEvent.ACTION_DOWN:
            mCenter = new Point(params.leftMargin + params.width / 2f, params.topMargin + params.height / 2f);
            // Adding the handle's left and top to the handle-local event coordinates puts the
            // touch in the same frame as the layout margins used for mCenter.
            mStart = new Point(pushView.getLeft() + event.getX(), pushView.getTop() + event.getY());
            mStartRawX = event.getRawX();
            mStartRawY = event.getRawY();
            mStartDistance = distance(mCenter, mStart);
            mStartAngle = angle(mCenter, mStart);
            mStartRotation = mTextView.getRotation();
            mStartWidth = params.width;
            mStartHeight = params.height;
            break;

        case MotionEvent.ACTION_MOVE:
            // Raw screen deltas are used because place() moves the handle on every move, so
            // coordinates local to the handle would shift under the finger.
            Point finger = new Point(mStart.x + event.getRawX() - mStartRawX, mStart.y + event.getRawY() - mStartRawY);
            // Example: if the touch started 100 px from the centre and the finger is now 150 px
            // away, scale is 1.5, and a 200×80 box becomes 300×120.
            float scale = distance(mCenter, finger) / mStartDistance;
            int width = (int) (mStartWidth * scale);
            int height = (int) (mStartHeight * scale);
            View parent = (View) mTextView.getParent();
            // A box narrower or shorter than the handle counts as too small.
            boolean less = width < pushView.getWidth() || height < pushView.getHeight();
            // A box counts as too large only while the width is still growing past the current
            // one, so shrinking back from an oversized box is never blocked.
            boolean exceed = width > params.width && (width > parent.getWidth() || height > parent.getHeight());
            // The callback gets true for too small and false for too large. A false return drops
            // this move and keeps the last size and rotation.
            if ((less || exceed) && !tListener.onSizeLessExceed(less)) {
                break;
            }
            params.width = width;
            params.height = height;
            // Re-centring on the fixed mCenter makes the box grow evenly on all sides. Example:
            // width 300 around centre x 250 gives leftMargin 100.
            params.leftMargin = (int) (mCenter.x - width / 2f);
            params.topMargin = (int) (mCenter.y - height / 2f);
            mTextView.setLayoutParams(params);
            // The finger's change in angle around the centre since ACTION_DOWN is added to the
            // rotation the view had at that moment.
            float rotation = mStartRotation + angle(mCenter, finger) - mStartAngle;
            mTextView.setRotation(rotation);
            place(pushView, width / 2f, height / 2f, rotation);
            // The push handle goes on the bottom-right corner and the delete handle on the
            // top-left, both turned with the text.
            place(mDeleteView, -width / 2f, -height / 2f, rotation);
            tListener.onLayoutParamsTvModified(params);
            break;
        }

        // Returning true for every action keeps the rest of the gesture coming to this handle.
        return true;

    }

    // centres the handle on the corner (dx, dy) from the text's centre, turned by rotation degrees
    private void place(View handle, float dx, float dy, float rotation) {
        double r = Math.toRadians(rotation);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) handle.getLayoutParams();
        // Rotates the corner offset, then subtracts half the handle's size so its centre lands on
        // the corner. Example: at rotation 90 with dx 150 and dy 60, the offset becomes (−60,
        // 150).
        params.leftMargin = (int) (mCenter.x + dx * Math.cos(r) - dy * Math.sin(r)) - params.width / 2;
        params.topMargin = (int) (mCenter.y + dx * Math.sin(r) + dy * Math.cos(r)) - params.height / 2;
        handle.setLayoutParams(params);
    }

    private static float distance(Point a, Point b) {
        return (float) Math.hypot(b.x - a.x, b.y - a.y);
    }

    private static float angle(Point a, Point b) {
        // Screen y grows downward, so growing angles turn clockwise, the same direction as
        // positive View rotation.
        return (float) Math.toDegrees(Math.atan2(b.y - a.y, b.x - a.x));
    }

}
