package com.zalvolia.dragtextview;

import android.content.Context;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;
import android.widget.TextView;

// A TextView whose text shrinks to fit its bounds; the size set on it is the largest the text takes.
public class AutoResizeTextView extends TextView {

    private float mMaxTextSize;

    public AutoResizeTextView(Context context, TextManagerListener listener) {
        super(context);
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        // getTextSize reports pixels whatever unit was passed, so the cap is kept in pixels to
        // match fitText.
        mMaxTextSize = getTextSize();
        fitText();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitText();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        fitText();
    }

    // the largest size up to mMaxTextSize whose lines fit the width and height inside the padding
    private void fitText() {
        int width = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        int height = getHeight() - getCompoundPaddingTop() - getCompoundPaddingBottom();
        // Before layout the view has no size, so fitting waits for onSizeChanged.
        if (width <= 0 || height <= 0) {
            return;
        }
        CharSequence text = getText();
        TextPaint paint = new TextPaint(getPaint());
        // Until setTextSize is called mMaxTextSize is 0, so the loop never runs and the size
        // becomes 1 px.
        float low = 1, high = mMaxTextSize;
        // low always holds a size that fits, or the 1 px floor. With a 40 px cap the range is
        // halved seven times before it is under half a pixel.
        while (high - low > 0.5f) {
            float mid = (low + high) / 2;
            paint.setTextSize(mid);
            StaticLayout layout = StaticLayout.Builder.obtain(text, 0, text.length(), paint, width).build();
            if (layout.getHeight() <= height) {
                low = mid;
            } else {
                high = mid;
            }
        }
        // The call goes to super so mMaxTextSize keeps the size set from outside and fitText is
        // not run again.
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, low);
    }

}
