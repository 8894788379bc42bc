/*
 * Each theme pairs a display name, a preview drawable, a raw music resource and an ordered list of
 * transition effects; Shine uses all four effects.
 */
package com.velvenor.musicvideomaker2018.webservice;

import com.velvenor.musicvideomaker2018.R;
import com.velvenor.musicvideomaker2018.webservice.Alic_Mco_FinalMaskBitmap.EFFECT;

import java.util.ArrayList;
import java.util.Arrays;

public enum Alic_Mco_THEMES {
    Shine("Shine", R.drawable.color1, R.raw.theme_music1, EFFECT.CIRCLE_IN, EFFECT.WIPE_RIGHT, EFFECT.RANDOM_BLOCKS, EFFECT.WIPE_DOWN),
    Circle("Circle", R.drawable.color2, R.raw.theme_music2, EFFECT.CIRCLE_IN),
    Wipe("Wipe", R.drawable.color3, R.raw.theme_music3, EFFECT.WIPE_RIGHT, EFFECT.WIPE_DOWN),
    /**
     * Blocks uses the same music resource as Shine.
     */
    Blocks("Blocks", R.drawable.color4, R.raw.theme_music1, EFFECT.RANDOM_BLOCKS);

    private final String name;
    private final int themeDrawable;
    private final int themeMusic;
    /**
     * Built from the varargs; getTheme hands out this same list, so a change by a caller stays
     * with the constant.
     */
    private final ArrayList<EFFECT> theme;

    Alic_Mco_THEMES(String name, int themeDrawable, int themeMusic, EFFECT... effects) {
        this.name = name;
        this.themeDrawable = themeDrawable;
        this.themeMusic = themeMusic;
        this.theme = new ArrayList<EFFECT>(Arrays.asList(effects));
    }

    public String getName() {
        return name;
    }

    public int getThemeDrawable() {
        return themeDrawable;
    }

    public ArrayList<EFFECT> getTheme() {
        return theme;
    }

    public int getThemeMusic() {
        return themeMusic;
    }
}
