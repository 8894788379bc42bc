/*
 * GridView that drags one cell to a new place. Its adapter must implement
 * Alic_Mco_DynamicGridAdapterInterface, which gives the column count and performs the reorder.
 * startEditMode lifts the visible child at a position and needs a drag listener set first. While a
 * drag is active, dispatchTouchEvent takes every touch: moves make the cell follow the finger, and
 * lifting the finger asks the adapter to reorder, tells the listener, and ends edit mode.
 */
package com.velvenor.musicvideomaker2018.musicdynamicgrid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;

public class Alic_Mco_DynamicGridView extends GridView {
    private boolean mIsEditMode = false;
    /**
     * INVALID_POSITION means no drag is in progress; dispatchTouchEvent checks this.
     */
    private int mDragPosition = INVALID_POSITION;
    private View mDragView;
    private OnDragListener mDragListener;

    public interface OnDragListener {
        void onDragStarted(int position);

        void onDragPositionsChanged(int oldPosition, int newPosition);
    }

    public Alic_Mco_DynamicGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnDragListener(OnDragListener dragListener) {
        mDragListener = dragListener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        // The adapter must implement Alic_Mco_DynamicGridAdapterInterface or this cast throws.
        setNumColumns(((Alic_Mco_DynamicGridAdapterInterface) adapter).getColumnCount());
    }

    public void startEditMode(int position) {
        mIsEditMode = true;
        mDragPosition = position;
        // Children are indexed from the first visible cell, e.g. position 10 with first visible 6
        // is child 4; the position must be on screen.
        mDragView = getChildAt(position - getFirstVisiblePosition());
        mDragView.setAlpha(0.6f);
        // Raises the lifted cell above its neighbours; setTranslationZ needs API 21 or later.
        mDragView.setTranslationZ(10);
        mDragListener.onDragStarted(position);
    }

    public void stopEditMode() {
        mIsEditMode = false;
        mDragPosition = INVALID_POSITION;
        if (mDragView != null) {
            mDragView.setAlpha(1f);
            mDragView.setTranslationX(0);
            mDragView.setTranslationY(0);
            mDragView.setTranslationZ(0);
            mDragView = null;
        }
    }

    public boolean isEditMode() {
        return mIsEditMode;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // With no drag, touches reach the grid as usual for scrolling and clicks.
        if (mDragPosition == INVALID_POSITION) {
            return super.dispatchTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // the lifted photo follows the finger
                mDragView.setTranslationX(event.getX() - mDragView.getLeft() - mDragView.getWidth() / 2f);
                // Translation is the finger minus the cell's left edge and half its width: finger
                // x 300, left 200, width 100 gives 50, which puts the centre at 300.
                mDragView.setTranslationY(event.getY() - mDragView.getTop() - mDragView.getHeight() / 2f);
                break;
            case MotionEvent.ACTION_UP:
                int origin = mDragPosition;
                // Offsets are cleared before pointToPosition, so hit testing sees every cell at
                // its laid-out place.
                mDragView.setTranslationX(0);
                mDragView.setTranslationY(0);
                int target = pointToPosition((int) event.getX(), (int) event.getY());
                Alic_Mco_DynamicGridAdapterInterface adapter = (Alic_Mco_DynamicGridAdapterInterface) getAdapter();
                // A drop outside any cell, on the same cell, or on a cell that refuses leaves the
                // order as it was, but edit mode still ends.
                if (target != INVALID_POSITION && target != origin && adapter.canReorder(target)) {
                    adapter.reorderItems(origin, target);
                    mDragListener.onDragPositionsChanged(origin, target);
                }
                stopEditMode();
                break;
            case MotionEvent.ACTION_CANCEL:
                stopEditMode();
                break;
        }
        // During a drag every event is consumed, so the grid never scrolls or clicks underneath.
        return true;
    }
}
