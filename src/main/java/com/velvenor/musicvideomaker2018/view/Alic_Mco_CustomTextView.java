/*
 * TextView that sets its typeface from the asset path in Alic_Mco_FileUtils.appFontTitle when
 * inflated from XML, building a new Typeface for each view.
 */
package com.velvenor.musicvideomaker2018.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.velvenor.musicvideomaker2018.util.Alic_Mco_FileUtils;

public class Alic_Mco_CustomTextView extends TextView {

    public Alic_Mco_CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typeface.createFromAsset(context.getAssets(), Alic_Mco_FileUtils.appFontTitle));
    }
}
