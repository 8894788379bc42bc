/*
 * Builds an editable text box with two corner handles, a resize handle and a delete handle, inside
 * a frame that fills its parent, and keeps the handles placed on the box's rotated corners.
 * intializeview must run before any other method, because it creates the text view and both
 * handles that every setter and getter reads. The constructor needs a Context that implements
 * TextManagerListener. Touches on the text, the resize handle and the delete handle go to three
 * listener objects that share that one callback target. After a layout change the handles are
 * moved either at once or through a Runnable posted 100 ms later on the shared Handler, so the
 * text view's new bounds are laid out before they are read.
 */
package com.zalvolia.dragtextview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.EmbossMaskFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

public class DragTextView extends FrameLayout {

	TextManagerListener listener;

	/**
	 * getTextString strips this hint from the shown text, so the placeholder is never returned as
	 * user text.
	 */
	String hinttext = "DOUBLE TAP TO EDIT TEXT HERE...";
	String fontstring = "";

	/**
	 * Places the handles once. removeCallbacks then drops any other pending post of this same
	 * Runnable, so several queued updates collapse into one.
	 */
	Runnable r = new Runnable() {

		@Override
		public void run() {

			setPushButtons();
			h.removeCallbacks(r);
		}
	};

	/**
	 * Bound to the Looper of the thread that constructs the view, so delayed handle updates run on
	 * that thread.
	 */
	Handler h = new Handler();

	Context fcontext;

	/**
	 * Center of the text view in parent coordinates; refreshImageCenter recomputes it before each
	 * handle placement.
	 */
	private Point mViewCenter;

	AutoResizeTextView ftvView;

	ImageView mPushView;

	ImageView mDeleteView;

	PListener onPushTouch;

	VListener onTouchView;

	public DragTextView(Context context, String hinttext) {
		super(context);
		fcontext = context;
		// Throws ClassCastException unless the Context implements TextManagerListener.
		listener = (TextManagerListener) context;
		this.hinttext = hinttext;

	}

	public String getTextString() {

		// replace removes every occurrence of the hint, so a box still showing only the hint
		// returns an empty string.
		return "" + ftvView.getText().toString().replace(hinttext, "");

	}

	public int getTextColor() {

		return ftvView.getPaint().getColor();

	}

	public String getTextFontStyle() {

		return fontstring;

	}

	public String getTypeface() {

		return fontstring;

	}

	public String getTextOpacity() {

		return fontstring;

	}

	public String getTextGravity() {

		return fontstring;

	}

	public float getTextSize() {

		return ftvView.getTextSize();

	}

	public void setTextSize(float size) {

		// The single-argument TextView.setTextSize takes scaled pixels, the same unit
		// setTextCustomSize passes explicitly.
		ftvView.setTextSize(size);

	}

	public void TextMargineAllSide(int margine) {

		ftvView.setPadding(margine, margine, margine, margine);

	}

	public String getTextCustomSize() {

		return fontstring;

	}

	public LayoutParams getTextParams() {

		LayoutParams mTextparams = (LayoutParams) ftvView.getLayoutParams();
		return mTextparams;

	}

	@SuppressLint("NewApi")
	public float getTextRotation() {

		return ftvView.getRotation();

	}

	public void SetTextColor(int color) {

		ftvView.setTextColor(color);

	}

	public void setTypeface(Typeface tf) {

		ftvView.setTypeface(tf);

	}

	@SuppressLint("NewApi")
	public void setTextOpacity(float alpha) {

		ftvView.setAlpha(alpha);

	}

	public void setTextGravity(int gravity) {

		ftvView.setGravity(gravity);

	}

	public void SetTextNormal() {

		ftvView.setTypeface(null, Typeface.NORMAL);

	}

	public void setTextCustomSize(int size) {

		ftvView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);

	}

	public void SetTextType(boolean isbold, boolean isitalic) {

		if (isbold && isitalic) {
			ftvView.setTypeface(ftvView.getTypeface(), Typeface.BOLD_ITALIC);
		} else {
			if (isbold) {
				ftvView.setTypeface(ftvView.getTypeface(), Typeface.BOLD);

			} else if (isitalic) {
				ftvView.setTypeface(ftvView.getTypeface(), Typeface.ITALIC);
			} else {
				ftvView.setTypeface(ftvView.getTypeface(), Typeface.NORMAL);
			}
		}
	}

	public void SetTextUnderline(boolean isset) {

		if (isset) {

			// OR sets only the underline bit and keeps the other paint flags; the AND with the
			// complement below clears only that bit.
			ftvView.setPaintFlags(ftvView.getPaintFlags()
					| Paint.UNDERLINE_TEXT_FLAG);

		} else {

			ftvView.setPaintFlags(ftvView.getPaintFlags()
					& ~Paint.UNDERLINE_TEXT_FLAG);

		}

	}

	public void SetTextTexture(Shader shader) {

		ftvView.getPaint().setShader(shader);

	}

	@SuppressLint("NewApi")
	public void SetTextEmbossMaskTexture() {

		// Light comes from direction (1, 5, 1), with ambient 0.6, specular exponent 11 and blur
		// radius 7.2.
		EmbossMaskFilter _embossMaskFilter = new EmbossMaskFilter(new float[] {
				1, 5, 1 }, 0.6f, 11.0f, 7.2f);
		// The software layer is set before the mask filter, since hardware-accelerated drawing
		// does not render mask filters on many API levels.
		ftvView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		ftvView.getPaint().setMaskFilter(_embossMaskFilter);

	}

	@SuppressLint("NewApi")
	public void RemoveEmbossTextTexture() {

		ftvView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		ftvView.getPaint().setMaskFilter(null);

	}

	public void RemoveTextTexture1(int color_1, int color_2) {

		// Vertical gradient from y = 0 to y = 30. MIRROR repeats it, so the text shows bands
		// color_1 to color_2, then back to color_1 every 30 px down.
		Shader textShader = new LinearGradient(0, 0, 0, 30, new int[] {
				color_1, color_2, }, null, Shader.TileMode.MIRROR);
		ftvView.getPaint().setShader(textShader);

	}

	public void RemoveTextTexture() {

		ftvView.getPaint().setShader(new Shader());

	}

	public void SetTextFontStyle(Typeface tf, String typefacename) {

		ftvView.setTypeface(tf);

		// Every getter that returns fontstring reports this name.
		fontstring = typefacename;

	}

	public void SetTextString(String text) {

		ftvView.setText("" + text, TextView.BufferType.SPANNABLE);

	}

	public void SetTextString(String text, String rectstring) {

		LayoutParams params = (LayoutParams) ftvView.getLayoutParams();

		// The current paint size is saved and written back before measuring, so the bounds below
		// use the size now on screen.
		float size = ftvView.getPaint().getTextSize();

		ftvView.setText("" + text, TextView.BufferType.SPANNABLE);

		Rect textrect = new Rect();

		TextPaint textpaint = ftvView.getPaint();

		textpaint.setTextSize(size);

		textpaint.getTextBounds(rectstring, 0, rectstring.length(), textrect);

		// left + width is the right edge of rectstring's bounds. For example, left 2 and width 100
		// give a width hint of 102.
		int rectwidth = textrect.left + textrect.width();

		textpaint.getTextBounds(text, 0, text.length(), textrect);

		// Bounds sit around the baseline with a negative top. For example, top -40 and bottom 10
		// give height 50, so the hint is 10 + 50 = 60.
		int rectheight = textrect.bottom + textrect.height();

		// Both passes use UNSPECIFIED mode, so the sizes are only hints and the measured width and
		// height come from the text view itself.
		ftvView.measure(0, 0);

		ftvView.measure(MeasureSpec.makeMeasureSpec(rectwidth,
				MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(rectheight,
						MeasureSpec.UNSPECIFIED));

		int width = ftvView.getMeasuredWidth();
		int height = ftvView.getMeasuredHeight();

		// cparams is the same object as params, so the existing margins stay in place and only the
		// size changes.
		LayoutParams cparams = params;

		cparams.width = width;
		cparams.height = height;

		cparams.leftMargin = params.leftMargin;
		cparams.topMargin = params.topMargin;

		ftvView.setLayoutParams(cparams);

		// The handles move after a delay, because setPushButtons reads getLeft and getWidth, which
		// change only after the new size is laid out.
		h.postDelayed(r, 100);

		invalidate();

	}

	@SuppressLint("NewApi")
	public void setLayoutParmasExistView(LayoutParams params, float rotation) {

		ftvView.setLayoutParams(params);

		ftvView.setRotation(rotation);

		// A rotation change takes the delayed path, while the overload below moves the handles at
		// once using the current layout values.
		h.postDelayed(r, 100);

	}

	public void setLayoutParmasExistView(LayoutParams params) {

		ftvView.setLayoutParams(params);

		setPushButtons();

	}

	public void HideBorderView() {

		mPushView.setVisibility(View.GONE);
		mDeleteView.setVisibility(View.GONE);

		// Color 0 is fully transparent, which removes the border drawable set by ShowBorderView or
		// intializeview.
		ftvView.setBackgroundColor(0);

	}

	public void ShowBorderView(int resid) {

		// Acts only while the handles are hidden, so repeated calls don't reset the background.
		if (mPushView.getVisibility() == View.GONE) {

			ftvView.setBackgroundResource(resid);

			mPushView.setVisibility(View.VISIBLE);
			mDeleteView.setVisibility(View.VISIBLE);

		}

	}

	private void setInitParams(String text) {

		Rect textrect = new Rect();

		TextPaint textpaint = ftvView.getPaint();

		// The paint is set straight to 50 px for this measurement, replacing on the paint the text
		// size set in intializeview.
		textpaint.setTextSize(50);

		textpaint.getTextBounds(text, 0, text.length(), textrect);

		// For example, bounds with top -36 and bottom 10 give 10 + 46 + 32 = 88.
		int height = textrect.bottom + textrect.height() + 32;// 32 padding
		int width = textrect.left + textrect.width();

		LayoutParams viewparams = new LayoutParams(width, height);
		viewparams.leftMargin = 100;
		viewparams.topMargin = 100;

		ftvView.setLayoutParams(viewparams);

		LayoutParams pushparams = (LayoutParams) mPushView.getLayoutParams();

		// The 24 px offsets put the handles over the box corners. With width 300 and height 88 at
		// (100,100), resize sits at (376,164) and delete at (76,164).
		pushparams.leftMargin = viewparams.leftMargin + width - 24;
		pushparams.topMargin = viewparams.topMargin + height - 24;

		mPushView.setLayoutParams(pushparams);

		LayoutParams deleteparams = (LayoutParams) mDeleteView
				.getLayoutParams();

		deleteparams.leftMargin = viewparams.leftMargin - 24;
		deleteparams.topMargin = viewparams.topMargin + height - 24;

		mDeleteView.setLayoutParams(deleteparams);

	}

	public void refreshImageCenter() {
		// Uses laid-out positions, which are all 0 before the first layout pass.
		int x = ftvView.getLeft() + ftvView.getWidth() / 2;
		int y = ftvView.getTop() + ftvView.getHeight() / 2;
		mViewCenter = new Point(x, y);
	}

	public void viewCenteradjust() {

		LayoutParams viewparams = (LayoutParams) ftvView.getLayoutParams();
		viewparams.leftMargin = 100;
		viewparams.topMargin = 100;

		ftvView.setLayoutParams(viewparams);

		setPushButtons();

	}

	@SuppressLint("NewApi")
	private void setPushButtons() {

		// to calculate the position of the push button
		refreshImageCenter();
		// Each corner is rotated about the box center by the view's rotation, then moved 20 px up
		// and left so the handle image centers on it.
		Point O = mViewCenter;
		float angle = ftvView.getRotation();
		Point imageRB = new Point(ftvView.getLeft() + ftvView.getWidth(),
				ftvView.getTop() + ftvView.getHeight());
		Point anglePoint = getAnglePoint(O, imageRB, angle);

		LayoutParams pushparams = (LayoutParams) mPushView.getLayoutParams();

		pushparams.leftMargin = (int) (anglePoint.x - 20);
		pushparams.topMargin = (int) (anglePoint.y - 20);

		mPushView.setLayoutParams(pushparams);

		// to calculate the position of the delete button
		Point imageRB1 = new Point(ftvView.getLeft(), ftvView.getTop());
		Point anglePoint1 = getAnglePoint(O, imageRB1, angle);

		LayoutParams pushparams1 = (LayoutParams) mDeleteView.getLayoutParams();

		pushparams1.leftMargin = (int) (anglePoint1.x - 20);
		pushparams1.topMargin = (int) (anglePoint1.y - 20);

		mDeleteView.setLayoutParams(pushparams1);

	}

	// help to calculate the distance between two points
	private float getDistance(Point a, Point b) {
		float v = (a.x - b.x) * (a.x - b.x) + (a.y - b.y) * (a.y - b.y);
		// Truncates to two decimals: 5.678 becomes 567, then 5.67.
		return (int) (Math.sqrt(v) * 100) / 100f;
	}

	// A,点O为圆心，OA相对于X轴的角度为angle
	// 求A点绕圆点O旋转后的位置
	private static final double PI = 3.14159265359;

	/**
	 * Converts the angle from degrees to radians. acos of the x offset over the distance gives A's
	 * angle from the x axis, in 0 to π. The rotation is added and center + distance·(cos, sin) is
	 * returned. For example, O (100,100), A (200,100) and 90° give (100,200). If A equals O the
	 * distance is 0 and the result is NaN-based.
	 */
	private Point getAnglePoint(Point O, Point A, float angle) {
		float dOA = getDistance(O, A);
		double p1 = angle * PI / 180;
		double p2 = Math.acos((A.x - O.x) / dOA);
		int x = (int) (O.x + (dOA * Math.cos(p1 + p2)));
		double p3 = Math.acos((A.x - O.x) / dOA);
		int y = (int) (O.y + (dOA * Math.sin(p1 + p3)));
		return new Point(x, y);
	}

	public void intializeview(int resresizer, int resdelete, int resborder,
			int size) {

		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));

		FrameLayout view = new FrameLayout(fcontext);

		view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));

		ftvView = new AutoResizeTextView(fcontext, listener);

		ftvView.setText("" + hinttext, TextView.BufferType.SPANNABLE);

		ftvView.setTextColor(Color.WHITE);

		ftvView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 1080);

		ftvView.setMaxLines(300);

		ftvView.setBackgroundResource(resborder);

		ftvView.setGravity(Gravity.CENTER);

		ftvView.setClickable(true);

		ftvView.setFocusable(true);

		ftvView.setFocusableInTouchMode(true);

		view.addView(ftvView);

		mPushView = new ImageView(fcontext);

		mPushView.setLayoutParams(new LayoutParams(size, size,
				Gravity.TOP | Gravity.LEFT));

		mPushView.setBackgroundResource(resresizer);

		mPushView.setClickable(true);

		mPushView.setFocusable(true);

		mPushView.setFocusableInTouchMode(true);

		view.addView(mPushView);

		mDeleteView = new ImageView(fcontext);

		mDeleteView.setLayoutParams(new LayoutParams(size, size,
				Gravity.TOP | Gravity.LEFT));

		mDeleteView.setBackgroundResource(resdelete);

		mDeleteView.setClickable(true);

		mDeleteView.setFocusable(true);

		mDeleteView.setFocusableInTouchMode(true);

		view.addView(mDeleteView);

		// Must run after both handles are created, because it reads the layout params given to
		// them above.
		setInitParams(hinttext);

		// All three touch listeners share the same TextManagerListener, so the host gets text,
		// resize and delete events through one object.
		onTouchView = new VListener(fcontext, listener, mPushView, mDeleteView);

		ftvView.setOnTouchListener(onTouchView);

		onPushTouch = new PListener(ftvView, mDeleteView, listener);

		mPushView.setOnTouchListener(onPushTouch);

		mDeleteView.setOnTouchListener(new DListener(listener));

		addView(view);

		// The host is told only after the view tree is built, so it may call the setters right
		// away.
		listener.onAddViewListener(this);

	}

}
