/*
 * An ImageView that ignores the measure modes and sizes itself exactly to the largest box with a
 * width-to-height ratio of designHeight:designWidth that fits the offered size; designWidth and
 * designHeight are static, so changing them affects every instance.
 */
package com.velvenor.musicvideomaker2018.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class Alic_Mco_PreviewImageView extends ImageView {


    public Alic_Mco_PreviewImageView(Context context) {
        super(context);
    }

    public Alic_Mco_PreviewImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
    }


    public Alic_Mco_PreviewImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttrs(context, attrs);
    }

    @SuppressLint("NewApi")
    public Alic_Mco_PreviewImageView(Context context, AttributeSet attrs, int defStyleAttr,
                                     int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttrs(context, attrs);
    }


    public static int designWidth = 360;
    public static int designHeight = 640;

    private void initAttrs(Context context, AttributeSet attrs) {
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int specW = MeasureSpec.getSize(widthMeasureSpec);
        int specH = MeasureSpec.getSize(heightMeasureSpec);

        int width=0;
        int height=0;
        // The height that full width would need, held in width for now: with 360 and 640, specW
        // 1080 gives 1080*360/640 = 607 after truncation.
        width = (int)((float)(designWidth*specW)/designHeight);
        // If that height exceeds specH, height is pinned to specH and width follows: specH 500
        // gives 500*640/360 = 888 wide.
        if(width>specH){//高优先，计算宽
            height=specH;
           width = (int)((float)(designHeight*specH)/designWidth);
        }else{//宽优先，计算高
            height=width;
            width=specW;
        }
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }



}
