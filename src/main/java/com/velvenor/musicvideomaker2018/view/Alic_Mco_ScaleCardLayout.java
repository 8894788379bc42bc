/*
 * A CardView with the same exact sizing as the preview image view: it fits the largest box of
 * ratio designHeight:designWidth inside the offered sizes, but here the two design values are
 * per-instance fields.
 */
package com.velvenor.musicvideomaker2018.view;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;

public class Alic_Mco_ScaleCardLayout extends CardView {
    public Alic_Mco_ScaleCardLayout(Context context) {
        super(context);
    }

    public Alic_Mco_ScaleCardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
    }


    public Alic_Mco_ScaleCardLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttrs(context, attrs);
    }

    public int designWidth = 360;
    public int designHeight = 640;

    private void initAttrs(Context context, AttributeSet attrs) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (designWidth == designHeight) {
            super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        }
        int specW = MeasureSpec.getSize(widthMeasureSpec);
        int specH = MeasureSpec.getSize(heightMeasureSpec);

        int width=0;
        int height=0;
        // Height needed at full width; with 360 and 640, specW 720 gives 405, so the card is 720
        // by 405 unless specH is smaller.
        width = (int)((float)(designWidth*specW)/designHeight);
        if(width>specH){//高优先，计算宽
            height=specH;
            // Height-limited case: specH 300 with 360 and 640 gives width 300*640/360 = 533.
            width = (int)((float)(designHeight*specH)/designWidth);
        }else{//宽优先，计算高
            height=width;
            width=specW;
        }

        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
