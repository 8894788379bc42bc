/*
 * Holds static values shared across screens: a bitmap slot, text and draw colors, stroke widths,
 * and parallel lookup arrays that pair labels or icons with values by index. Callers read and
 * write these fields directly, so any code that changes one changes it for every screen that uses
 * it. It also has two helpers, one converting dp to pixels and one loading the default font from
 * assets.
 */
package com.pelvetra.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.DisplayMetrics;

import com.pelvetra.cameraeffect.R;

public class Utils {
	/**
	 * Static and mutable; a value written by one screen is seen by any other that reads it.
	 */
	public static int textcolor;
	public static int gridWidth, gridHeight;
	/**
	 * The three bitmap slots are static, so a bitmap stored here stays reachable until it is
	 * replaced or set to null.
	 */
	public static Bitmap bmp;

	public static Bitmap tempbitmap;
	public static Bitmap temp2bitmap;

	/**
	 * Paired by index with cropArrRes; both hold 7 entries, for example index 2 is " 2:3 " with
	 * btn_23.
	 */
	public static String[] cropArr = { "Custom", "Square", " 2:3 ", " 3:2 ",
			" 3:4 ", " 3:5 ", " 4:5 " };

	public static int[] cropArrRes = { R.drawable.btn_custom,
			R.drawable.btn_square, R.drawable.btn_23, R.drawable.btn_32,
			R.drawable.btn_34, R.drawable.btn_35, R.drawable.btn_45 };

	public static Integer[] mThumbResId = { R.drawable.draw_presed,
			R.drawable.text_presed, R.drawable.effect_presed,
			R.drawable.crop_presed, R.drawable.rotate_presed,
			R.drawable.brightness_presed, R.drawable.contarst_presed,
			R.drawable.saturation_presed

	};

	public static int[] thumbposition = { 8, 10, 0, 1, 2, 3, 4, 5, 13 };

	/**
	 * 19 entries, paired by index with mpaintColor, whose index 0 holds 0 instead of a color
	 * resource id.
	 */
	public static Integer[] mDrawColor = { R.drawable.easer_unpresed,
			R.drawable.color1d, R.drawable.color2d, R.drawable.color3d,
			R.drawable.color4d, R.drawable.color5d, R.drawable.color6d,
			R.drawable.color7d, R.drawable.color8d, R.drawable.color9d,
			R.drawable.color10d, R.drawable.color11d, R.drawable.color12d,
			R.drawable.color13d, R.drawable.color14d, R.drawable.color15d,
			R.drawable.color16d, R.drawable.color17d, R.drawable.color18d };

	/**
	 * Holds color resource ids, not color values, so callers have to resolve them through
	 * Resources before use.
	 */
	public static int[] mpaintColor = { 0, R.color.draw_red,
			R.color.draw_skyblue, R.color.draw_grennlight, R.color.draw_blue,
			R.color.draw_pink, R.color.draw_yellow, R.color.draw_1,
			R.color.draw_2, R.color.draw_3, R.color.draw_4, R.color.draw_5,
			R.color.draw_6, R.color.draw_7, R.color.draw_8, R.color.draw_9,
			R.color.draw_10, R.color.draw_11, R.color.draw_12 };

	/**
	 * 9 icons paired by index with the 9 pixel widths in mstrokeWidth, for example size3 with 25.
	 */
	public static Integer[] mStrokeSizer = { R.drawable.size1,
			R.drawable.size2, R.drawable.size3, R.drawable.size4,
			R.drawable.size5, R.drawable.size6, R.drawable.size7,
			R.drawable.size8, R.drawable.size9 };

	public static int[] mstrokeWidth = { 5, 15, 25, 35, 45, 55, 65, 75, 85 };

	public static int color_2 = Color.GREEN;
	/**
	 * The default of 5 matches mstrokeWidth[0].
	 */
	public static float STROKE_WIDTH = 5;
	public static float ERASER_WIDTH = 5;

	/**
	 * Uses the system display density rather than an activity's, and the cast truncates: 10 dp at
	 * a density of 2.625 gives 26.25, which becomes 26 px.
	 */
	public static int dpToPx(int dp) {
		DisplayMetrics displayMetrics = Resources.getSystem()
				.getDisplayMetrics();
		int px = (int) (dp * (displayMetrics.density));
		return px;
	}

	public static Typeface getTypeface(Context activity) {
		// The same asset as fontArray[0].
		String path = "font/myriad_pro.ttf";
		Typeface font = Typeface.createFromAsset(activity.getAssets(), path);
		return font;
	}

	/**
	 * Six names, paired by index with the six asset paths in fontArray; fontlistAdapter depends on
	 * that order.
	 */
	public static String[] arrayString = { "MyRaid Pro", "Curlz MT", "Chiller",
			"Forte", "Gigi Regular", "Harrington" };

	public static String[] fontArray = { "font/myriad_pro.ttf",
			"font/curlz.ttf", "font/chiller.ttf", "font/forte.ttf",
			"font/gigi.ttf", "font/harington.ttf" };

	/**
	 * 18 drawables, one fewer than mDrawColor.
	 */
	public static int[] colorArray = { R.drawable.color1, R.drawable.color2,
			R.drawable.color3, R.drawable.color4, R.drawable.color5,
			R.drawable.color6, R.drawable.color7, R.drawable.color8,
			R.drawable.color9, R.drawable.color10, R.drawable.color11,
			R.drawable.color12, R.drawable.color13, R.drawable.color14,
			R.drawable.color15, R.drawable.color16, R.drawable.color17,
			R.drawable.color18, };
}
