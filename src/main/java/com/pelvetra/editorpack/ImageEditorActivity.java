/*
 * Loads the photo once, downsampled, into mBitmap and keeps a transparent mDrawBitmap of the same
 * size for strokes and committed texts. ivPhoto shows the photo, DrawView paints the drawing
 * stretched over it, and fitPhoto keeps flPhoto at the photo's shape so one scale maps view pixels
 * to photo pixels on both axes. Tool taps go through selectTool and showOptions, which set mTool
 * and rebuild the option strip, sliders, font list and crop view. Crops and rotations go through
 * transform, which first commits the live text and then redraws both bitmaps with one matrix so
 * they stay in register. Effect and adjustments stay a view colour filter until renderBitmap bakes
 * them into the saved JPEG.
 */
package com.pelvetra.editorpack;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pelvetra.adapter.fontlistAdapter;
import com.pelvetra.cameraeffect.R;
import com.pelvetra.utils.Utils;
import com.zalvolia.dragtextview.DragTextView;
import com.zalvolia.dragtextview.TextManagerListener;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

// Edits the photo of the extra "imguri"; save writes the result as a JPEG to the extra "output" and returns RESULT_OK.
public class ImageEditorActivity extends Activity implements TextManagerListener {

    // the tools in the order of Utils.mThumbResId
    public static final int DRAW = 0, TEXT = 1, EFFECT = 2, CROP = 3, ROTATE = 4, BRIGHTNESS = 5, CONTRAST = 6,
            SATURATION = 7;

    /**
     * Passed to each new DragTextView together with its rotate and delete icons and border
     * drawable.
     */
    private static final int HANDLE_SIZE = 40;

    /**
     * In view pixels: how close a touch must be to the crop rectangle's lower right corner to
     * resize it instead of moving it, and also the smallest width and height a resize leaves.
     */
    private static final int CORNER_TOUCH = 60;

    FrameLayout flStage, flPhoto;
    ImageView ivPhoto;
    LinearLayout llTools, llItems, llSizes;
    HorizontalScrollView hsItems, hsSizes;
    ListView lvFont;
    SeekBar sbBrightness, sbContrast, sbSaturation;
    DrawView mDrawView;
    CropView mCropView;
    /**
     * The one live, still movable text, or null; it is set only in onAddViewListener and cleared
     * by commitText or the delete handle.
     */
    DragTextView mDragText;

    // the photo (rotated and cropped as edited) and the drawing over it, of the same size
    Bitmap mBitmap, mDrawBitmap;
    /**
     * mTool is -1 while no tool is chosen; mEffect selects a case in colorMatrix (0 leaves colours
     * alone); mColorIndex indexes Utils.mpaintColor, with 0 erasing, so it starts at 1 to draw in
     * colour; mSizeIndex indexes Utils.mstrokeWidth.
     */
    int mTool = -1, mEffect, mColorIndex = 1, mSizeIndex;

    /**
     * Called with the position of the tapped item in its strip.
     */
    private interface OnItem {
        void onItem(int i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_editor);
        flStage = findViewById(R.id.flStage);
        flPhoto = findViewById(R.id.flPhoto);
        ivPhoto = findViewById(R.id.ivPhoto);
        llTools = findViewById(R.id.llTools);
        llItems = findViewById(R.id.llItems);
        llSizes = findViewById(R.id.llSizes);
        hsItems = findViewById(R.id.hsItems);
        hsSizes = findViewById(R.id.hsSizes);
        lvFont = findViewById(R.id.lvFont);
        sbBrightness = findViewById(R.id.sbBrightness);
        sbContrast = findViewById(R.id.sbContrast);
        sbSaturation = findViewById(R.id.sbSaturation);

        try {
            // Any read or decode failure ends the activity before the views are wired, so the rest
            // of the class can assume mBitmap is set.
            mBitmap = loadBitmap(Uri.parse(getIntent().getStringExtra("imguri")));
        } catch (IOException e) {
            Log.e("ImageEditorActivity", "cannot read " + getIntent().getStringExtra("imguri"), e);
            finish();
            return;
        }
        // The drawing has the photo's pixel size so strokes and texts can be cropped and rotated
        // with the same matrix as the photo; it starts fully transparent.
        mDrawBitmap = Bitmap.createBitmap(mBitmap.getWidth(), mBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        ivPhoto.setImageBitmap(mBitmap);

        mDrawView = new DrawView(this);
        mDrawView.setId(R.id.vDraw);
        flPhoto.addView(mDrawView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Added after DrawView so it lies on top and gets touches first while visible.
        mCropView = new CropView(this);
        mCropView.setId(R.id.vCrop);
        mCropView.setVisibility(View.GONE);
        flPhoto.addView(mCropView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        String[] tools = getResources().getStringArray(R.array.editor_tools);
        for (int i = 0; i < Utils.mThumbResId.length; i++) {
            // The loop index becomes the tool number, so editor_tools needs at least as many
            // labels as Utils.mThumbResId has icons.
            addItem(llTools, Utils.mThumbResId[i], tools[i], i, this::selectTool);
        }
        for (int i = 0; i < Utils.mStrokeSizer.length; i++) {
            // A size tap only stores the index; DrawView reads it on every touch, so the new width
            // applies from the next stroke.
            addItem(llSizes, Utils.mStrokeSizer[i], null, i, s -> mSizeIndex = s);
        }
        lvFont.setAdapter(new fontlistAdapter(this, 0));
        lvFont.setOnItemClickListener((parent, view, position, id) -> mDragText.SetTextFontStyle(
                Typeface.createFromAsset(getAssets(), Utils.fontArray[position]), Utils.arrayString[position]));

        // One listener for all three sliders; each move rebuilds the whole matrix from mEffect and
        // all three progresses, so the order of moves does not matter.
        SeekBar.OnSeekBarChangeListener adjust = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                ivPhoto.setColorFilter(new ColorMatrixColorFilter(colorMatrix()));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        };
        sbBrightness.setOnSeekBarChangeListener(adjust);
        sbContrast.setOnSeekBarChangeListener(adjust);
        sbSaturation.setOnSeekBarChangeListener(adjust);

        findViewById(R.id.ivBack).setOnClickListener(v -> onBackPressed());
        findViewById(R.id.ivSave).setOnClickListener(v -> saveImage());
        flStage.addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) -> {
            // Comparing new and old sizes makes fitPhoto run on the first layout, where the old
            // size is 0, and on later stage size changes, not on every relayout.
            if (r - l != or - ol || b - t != ob - ot) {
                fitPhoto();
            }
        });
    }

    // decodes the photo, halving it until its longer side is at most 2048 px
    private Bitmap loadBitmap(Uri uri) throws IOException {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // First pass reads only outWidth and outHeight, no pixels.
        opts.inJustDecodeBounds = true;
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, opts);
        }
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = 1;
        // Example: a 5000 x 3000 image gives 5000 > 2048, then 2500 > 2048, then 1250, so
        // inSampleSize ends at 4 and the decode is about 1250 x 750.
        while (Math.max(opts.outWidth, opts.outHeight) / opts.inSampleSize > 2048) {
            opts.inSampleSize *= 2;
        }
        // The stream is opened again because the bounds pass has read it.
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, opts);
            // A null decode becomes an IOException so onCreate handles it like a read failure.
            if (bitmap == null) {
                throw new IOException("not an image: " + uri);
            }
            return bitmap;
        }
    }

    // sizes the photo box to the largest of the photo's shape that fits the stage
    private void fitPhoto() {
        // Example: a 1080 x 1500 stage and a 2000 x 1000 photo give scales 0.54 and 1.5; the
        // smaller, 0.54, yields a centred 1080 x 540 box.
        float scale = Math.min((float) flStage.getWidth() / mBitmap.getWidth(),
                (float) flStage.getHeight() / mBitmap.getHeight());
        flPhoto.setLayoutParams(new FrameLayout.LayoutParams(Math.round(mBitmap.getWidth() * scale),
                Math.round(mBitmap.getHeight() * scale), Gravity.CENTER));
    }

    /**
     * Builds one strip item: icon above the text, where res 0 means no icon and null text no
     * label; the click reports i.
     */
    private void addItem(LinearLayout ll, int res, String text, final int i, final OnItem listener) {
        int pad = Utils.dpToPx(6);
        TextView tv = new TextView(this);
        tv.setCompoundDrawablesWithIntrinsicBounds(0, res, 0, 0);
        tv.setText(text);
        tv.setTextColor(Color.WHITE);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(pad, pad, pad, pad);
        tv.setOnClickListener(v -> listener.onItem(i));
        ll.addView(tv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    // a tap on the tool strip: rotate turns the photo, text adds a new text, the others show their options
    public void selectTool(int tool) {
        // A visible Custom crop rectangle is applied on any tool tap, including a tap on Crop
        // itself.
        if (mCropView.getVisibility() == View.VISIBLE) {
            applyCustomCrop();
        }
        if (mDragText != null) {
            mDragText.HideBorderView();
        }
        // Runs before addText and rotate, so mTool is already the new tool when they run.
        showOptions(tool);
        if (tool == TEXT) {
            addText();
        } else if (tool == ROTATE) {
            rotate();
        }
    }

    private void showOptions(int tool) {
        // DrawView reads mTool, so strokes are drawn only while Draw is the tool; -1 dims every
        // tool and hides every panel.
        mTool = tool;
        for (int i = 0; i < llTools.getChildCount(); i++) {
            llTools.getChildAt(i).setAlpha(i == tool ? 1f : 0.6f);
        }
        llItems.removeAllViews();
        hsItems.setVisibility(tool == DRAW || tool == TEXT || tool == EFFECT || tool == CROP ? View.VISIBLE : View.GONE);
        hsSizes.setVisibility(tool == DRAW ? View.VISIBLE : View.GONE);
        lvFont.setVisibility(tool == TEXT ? View.VISIBLE : View.GONE);
        sbBrightness.setVisibility(tool == BRIGHTNESS ? View.VISIBLE : View.GONE);
        sbContrast.setVisibility(tool == CONTRAST ? View.VISIBLE : View.GONE);
        sbSaturation.setVisibility(tool == SATURATION ? View.VISIBLE : View.GONE);
        if (tool == DRAW) {
            for (int i = 0; i < Utils.mDrawColor.length; i++) {
                // Item 0 gets the eraser label because DrawView treats colour index 0 as clearing.
                addItem(llItems, Utils.mDrawColor[i], i == 0 ? getString(R.string.editor_eraser) : null, i,
                        c -> mColorIndex = c);
            }
        } else if (tool == TEXT) {
            for (int i = 0; i < Utils.colorArray.length; i++) {
                // The colour comes from drawing the swatch resource, since colorArray holds
                // drawable ids and not colours.
                addItem(llItems, Utils.colorArray[i], null, i,
                        c -> mDragText.SetTextColor(swatchColor(Utils.colorArray[c])));
            }
        } else if (tool == EFFECT) {
            String[] effects = getResources().getStringArray(R.array.editor_effects);
            for (int i = 0; i < effects.length; i++) {
                addItem(llItems, 0, effects[i], i, this::setEffect);
            }
        } else if (tool == CROP) {
            for (int i = 0; i < Utils.cropArrRes.length; i++) {
                // The label is trimmed here for display; cropRatio trims again before parsing.
                addItem(llItems, Utils.cropArrRes[i], Utils.cropArr[i].trim(), i, this::cropRatio);
            }
        }
    }

    // the colour a swatch drawable shows at its centre
    private int swatchColor(int res) {
        // Renders the drawable at 40 x 40 and reads the centre pixel; a swatch transparent at its
        // centre gives 0.
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        Drawable drawable = getResources().getDrawable(res);
        drawable.setBounds(0, 0, 40, 40);
        drawable.draw(new Canvas(bitmap));
        return bitmap.getPixel(20, 20);
    }

    public void setEffect(int effect) {
        // The effect stays until another is picked; the matrix also re-reads the three sliders.
        mEffect = effect;
        ivPhoto.setColorFilter(new ColorMatrixColorFilter(colorMatrix()));
    }

    // the effect (none, grayscale, sepia, invert), then brightness, contrast and saturation (100 = unchanged)
    public ColorMatrix colorMatrix() {
        ColorMatrix cm = new ColorMatrix();
        if (mEffect == 1 || mEffect == 2) {
            // Grayscale and sepia both start by removing all colour.
            cm.setSaturation(0);
        }
        if (mEffect == 2) {
            ColorMatrix sepia = new ColorMatrix();
            // Sepia tints the grey: a grey of 200 becomes red 200, green 190, blue 164.
            sepia.setScale(1f, 0.95f, 0.82f, 1f);
            cm.postConcat(sepia);
        } else if (mEffect == 3) {
            // Invert replaces the matrix: each colour channel becomes 255 minus its value and
            // alpha is kept.
            cm.set(new float[] { -1, 0, 0, 0, 255, 0, -1, 0, 0, 255, 0, 0, -1, 0, 255, 0, 0, 0, 1, 0 });
        }
        // A progress of 100 adds nothing; 150 adds 50 to red, green and blue. postConcat applies
        // each step after the ones before it.
        float b = sbBrightness.getProgress() - 100;
        cm.postConcat(new ColorMatrix(new float[] { 1, 0, 0, 0, b, 0, 1, 0, 0, b, 0, 0, 1, 0, b, 0, 0, 0, 1, 0 }));
        // Contrast scales around 128: progress 150 gives c = 1.5 and t = -64, so 128 stays 128 and
        // 200 becomes 236.
        float c = sbContrast.getProgress() / 100f, t = 128 * (1 - c);
        cm.postConcat(new ColorMatrix(new float[] { c, 0, 0, 0, t, 0, c, 0, 0, t, 0, 0, c, 0, t, 0, 0, 0, 1, 0 }));
        ColorMatrix saturation = new ColorMatrix();
        // Progress / 100: 0 is grey, 100 unchanged, 200 twice as saturated.
        saturation.setSaturation(sbSaturation.getProgress() / 100f);
        cm.postConcat(saturation);
        return cm;
    }

    // turns the photo and the drawing 90 degrees clockwise
    public void rotate() {
        Matrix m = new Matrix();
        // Rotating by 90 sends (x, y) to (-y, x); the shift by the old height moves it to (h - y,
        // x), inside the new h x w bitmap. For a 300 x 200 photo, (0, 0) lands at (200, 0), the
        // top right of the 200 x 300 result.
        m.setRotate(90);
        m.postTranslate(mBitmap.getHeight(), 0);
        transform(m, mBitmap.getHeight(), mBitmap.getWidth());
    }

    // index of Utils.cropArr: 0 (Custom) shows the rectangle to drag, the others crop to their ratio, centred
    public void cropRatio(int index) {
        if (index == 0) {
            // The rectangle starts over the middle three quarters of the photo box, in view
            // pixels.
            mCropView.mRect.set(flPhoto.getWidth() / 8f, flPhoto.getHeight() / 8f, flPhoto.getWidth() * 7 / 8f,
                    flPhoto.getHeight() * 7 / 8f);
            mCropView.setVisibility(View.VISIBLE);
            return;
        }
        mCropView.setVisibility(View.GONE);
        // Item 1 is a square; later labels are parsed as width:height, so "4:3" would give 1.333.
        float ratio = 1;
        if (index > 1) {
            String[] parts = Utils.cropArr[index].trim().split(":");
            ratio = Float.parseFloat(parts[0]) / Float.parseFloat(parts[1]);
        }
        int w = mBitmap.getWidth(), h = mBitmap.getHeight();
        // Keeps the full side that already fits the ratio: a 2000 x 1000 photo at ratio 1 gives w
        // = 1000, h = 1000, left 500, top 0.
        if (w > h * ratio) {
            w = Math.round(h * ratio);
        } else {
            h = Math.round(w / ratio);
        }
        int left = (mBitmap.getWidth() - w) / 2, top = (mBitmap.getHeight() - h) / 2;
        crop(new Rect(left, top, left + w, top + h));
    }

    // crops to the rectangle of the Custom crop, from the photo box's to the photo's pixels
    public void applyCustomCrop() {
        // One scale for both axes works because fitPhoto gives flPhoto the photo's shape; right
        // and bottom are clamped in case rounding passes the photo's edge.
        float s = (float) mBitmap.getWidth() / flPhoto.getWidth();
        RectF r = mCropView.mRect;
        mCropView.setVisibility(View.GONE);
        crop(new Rect(Math.round(r.left * s), Math.round(r.top * s), Math.min(Math.round(r.right * s), mBitmap.getWidth()),
                Math.min(Math.round(r.bottom * s), mBitmap.getHeight())));
    }

    private void crop(Rect r) {
        Matrix m = new Matrix();
        // Moving the rectangle's top left to the origin lets the w x h bitmap clip away everything
        // outside it.
        m.setTranslate(-r.left, -r.top);
        transform(m, r.width(), r.height());
    }

    // applies m to the photo and the drawing (the text is drawn into the drawing first) into w x h bitmaps
    private void transform(Matrix m, int w, int h) {
        // The live text is baked into the drawing first, so it moves with the photo instead of
        // staying at its old view position.
        commitText();
        // Bitmap filtering smooths pixels that are resampled by the matrix.
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        Bitmap photo = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        new Canvas(photo).drawBitmap(mBitmap, m, paint);
        Bitmap drawing = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        new Canvas(drawing).drawBitmap(mDrawBitmap, m, paint);
        mBitmap = photo;
        mDrawBitmap = drawing;
        ivPhoto.setImageBitmap(mBitmap);
        // Width and height can swap or shrink, so the box is reshaped to the new photo.
        fitPhoto();
    }

    // adds a new text over the photo, the one before is drawn into the drawing
    public void addText() {
        // The previous text is committed first so only one text is live at a time.
        commitText();
        new DragTextView(this, getString(R.string.editor_text_hint)).intializeview(android.R.drawable.ic_menu_rotate,
                android.R.drawable.ic_delete, R.drawable.editor_text_border, HANDLE_SIZE);
    }

    // the text (if the user wrote one) is drawn into the drawing at the photo's scale and its view removed
    private void commitText() {
        if (mDragText == null) {
            return;
        }
        // The border is hidden before the view is drawn into the bitmap.
        mDragText.HideBorderView();
        if (mDragText.getTextString().length() > 0) {
            Canvas canvas = new Canvas(mDrawBitmap);
            // The canvas is scaled from view pixels to photo pixels, so the text keeps its
            // on-screen size relative to the photo.
            canvas.scale((float) mDrawBitmap.getWidth() / flPhoto.getWidth(),
                    (float) mDrawBitmap.getHeight() / flPhoto.getHeight());
            mDragText.draw(canvas);
            mDrawView.invalidate();
        }
        // The view is removed and the field cleared even when the text is empty, so an empty text
        // leaves nothing behind.
        flPhoto.removeView(mDragText);
        mDragText = null;
    }

    // lines of the text; the box is sized to the longest
    public void setText(String text) {
        String longest = "";
        // Example: "Hi\nthere" gives longest "there"; text made only of empty lines leaves the
        // current text as it was.
        for (String line : text.split("\n")) {
            if (line.length() > longest.length()) {
                longest = line;
            }
        }
        if (longest.length() > 0) {
            mDragText.SetTextString(text, longest);
        }
    }

    // the photo with its effect and adjustments, and the drawing (with the texts drawn into it) over it
    public Bitmap renderBitmap() {
        // The result has the photo's pixel size, not the screen's.
        Bitmap out = Bitmap.createBitmap(mBitmap.getWidth(), mBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix()));
        canvas.drawBitmap(mBitmap, 0, 0, paint);
        // The colour filter covers only the photo; the drawing and texts go on top unfiltered.
        canvas.drawBitmap(mDrawBitmap, 0, 0, null);
        return out;
    }

    public void saveImage() {
        // The Custom crop and the live text are baked in before rendering, as on a tool change.
        if (mCropView.getVisibility() == View.VISIBLE) {
            applyCustomCrop();
        }
        commitText();
        String output = getIntent().getStringExtra("output");
        // RESULT_OK is set only when the JPEG is written at quality 95; on failure the activity
        // still finishes with the default cancelled result.
        try (FileOutputStream out = new FileOutputStream(output)) {
            renderBitmap().compress(Bitmap.CompressFormat.JPEG, 95, out);
            setResult(RESULT_OK);
        } catch (IOException e) {
            Log.e("ImageEditorActivity", "cannot write " + output, e);
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        // Leaves without writing any file.
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onAddViewListener(DragTextView manageview) {
        mDragText = manageview;
        flPhoto.addView(manageview);
    }

    @Override
    public void onTapListener(View view) {
        // A tap on the text shows its border again after a tool change hid it.
        mDragText.ShowBorderView(R.drawable.editor_text_border);
    }

    @Override
    public void onDoubleTapOnTextView() {
        View view = getLayoutInflater().inflate(R.layout.editor_text_dialog, null);
        final EditText etText = view.findViewById(R.id.etText);
        // The dialog starts with the current text; OK passes the edit to setText, Cancel changes
        // nothing.
        etText.setText(mDragText.getTextString());
        new AlertDialog.Builder(this).setView(view)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> setText(etText.getText().toString()))
                .setNegativeButton(android.R.string.cancel, null).show();
    }

    @Override
    public void onSingleTapOnTextView() {
        // Shows the text options without calling selectTool, so no new text is added.
        if (mTool != TEXT) {
            showOptions(TEXT);
        }
    }

    // the text may not shrink below its handles nor grow past the photo
    @Override
    public boolean onSizeLessExceed(boolean less) {
        // Only logs which limit was reached and returns false.
        Log.e("ImageEditorActivity", less ? "text at its smallest" : "text at its largest");
        return false;
    }

    @Override
    public void onLayoutParamsTvModified(FrameLayout.LayoutParams params) {
        Log.e("ImageEditorActivity", "text " + params.width + "x" + params.height + " at " + params.leftMargin + ","
                + params.topMargin);
    }

    @Override
    public void onTextDeleteTapListener() {
        // Delete drops the text without drawing it into the bitmap, and showOptions(-1) clears the
        // tool.
        flPhoto.removeView(mDragText);
        mDragText = null;
        showOptions(-1);
    }

    // finger drawing into mDrawBitmap (photo pixels) in the picked colour and width; colour 0 erases
    class DrawView extends View {

        /**
         * Last touch point, in photo pixels, where the next line starts.
         */
        float mX, mY;

        DrawView(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Stretches the drawing over the view, which has the photo's shape.
            canvas.drawBitmap(mDrawBitmap, null, new Rect(0, 0, getWidth(), getHeight()), null);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (mTool != DRAW) {
                // Declines touches unless Draw is the tool.
                return false;
            }
            // Maps view to photo pixels: a 1080-wide view over a 2048-wide drawing gives about
            // 1.9, which also widens the stroke so it looks on screen as chosen.
            float s = (float) mDrawBitmap.getWidth() / getWidth();
            float x = event.getX() * s, y = event.getY() * s;
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeWidth(Utils.mstrokeWidth[mSizeIndex] * s);
            if (mColorIndex == 0) {
                // CLEAR makes pixels transparent, erasing strokes and committed texts while the
                // photo below is untouched.
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            } else {
                paint.setColor(getResources().getColor(Utils.mpaintColor[mColorIndex]));
            }
            Canvas canvas = new Canvas(mDrawBitmap);
            // A down draws a dot, shown round by the round cap; every later event joins the last
            // point to the new one.
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                canvas.drawPoint(x, y, paint);
            } else {
                canvas.drawLine(mX, mY, x, y, paint);
            }
            mX = x;
            mY = y;
            invalidate();
            return true;
        }
    }

    // the Custom crop: a rectangle moved by dragging inside it and sized by dragging its lower right corner
    class CropView extends View {

        /**
         * In view pixels of the photo box; applyCustomCrop converts it to photo pixels.
         */
        RectF mRect = new RectF();
        Paint mPaint = new Paint();
        float mX, mY;
        /**
         * Chosen at the down event and kept for the whole gesture.
         */
        boolean mResize;

        CropView(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(getResources().getColor(R.color.editor_crop_shade));
            // Four bands shade everything outside the rectangle; the circle marks the resize
            // corner.
            canvas.drawRect(0, 0, getWidth(), mRect.top, mPaint);
            canvas.drawRect(0, mRect.bottom, getWidth(), getHeight(), mPaint);
            canvas.drawRect(0, mRect.top, mRect.left, mRect.bottom, mPaint);
            canvas.drawRect(mRect.right, mRect.top, getWidth(), mRect.bottom, mPaint);
            mPaint.setColor(Color.WHITE);
            canvas.drawCircle(mRect.right, mRect.bottom, 12, mPaint);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(3);
            canvas.drawRect(mRect, mPaint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float x = event.getX(), y = event.getY();
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                mResize = Math.hypot(x - mRect.right, y - mRect.bottom) < CORNER_TOUCH;
            } else if (mResize) {
                // The corner follows the finger, but stays inside the view and at least
                // CORNER_TOUCH from the left and top edges.
                mRect.right = Math.max(mRect.left + CORNER_TOUCH, Math.min(mRect.right + x - mX, getWidth()));
                mRect.bottom = Math.max(mRect.top + CORNER_TOUCH, Math.min(mRect.bottom + y - mY, getHeight()));
            } else {
                // The move is clamped so the rectangle stays inside the view: with left at 10, a
                // drag of -30 moves only -10.
                mRect.offset(Math.max(-mRect.left, Math.min(x - mX, getWidth() - mRect.right)),
                        Math.max(-mRect.top, Math.min(y - mY, getHeight() - mRect.bottom)));
            }
            mX = x;
            mY = y;
            invalidate();
            return true;
        }
    }

}
