/*
 * Lets the user reorder the chosen images in a draggable grid, pick how each image is framed, and
 * then render every image to a numbered JPEG frame for the video maker. The shared list
 * Final_Selected_Image holds the image URIs. Drag callbacks and editor results rewrite it in
 * place, and the grid adapter is rebuilt from it in onResume and callBucketDisplay. The static
 * cropMode picks both the grid's scale type and how frames are rendered: 0 pads each image onto a
 * coloured 640x640 square, and 1 passes it through scaleCenterCrop at screen width. Pressing Next
 * starts a sequential chain (prepareImage, then saveImageBackground or saveImage, then callIntent
 * for the next index) that ends in SaveExtraBitmap, and the field bitmap carries each image
 * between these steps.
 */
package com.velvenor.musicvideomaker2018;

import static com.velvenor.musicvideomaker2018.model.Alic_Mco_Extend.Final_POS;
import static com.velvenor.musicvideomaker2018.model.Alic_Mco_Extend.Final_Selected_Image;
import static com.velvenor.musicvideomaker2018.model.Alic_Mco_Extend.Temp_Position;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvetra.editorpack.ImageEditorActivity;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.velvenor.musicvideomaker2018.adapter.Alic_Mco_CheeseDynamicAdapter;
import com.velvenor.musicvideomaker2018.model.Alic_Mco_Extend;
import com.velvenor.musicvideomaker2018.musicdynamicgrid.Alic_Mco_DynamicGridView;
import com.velvenor.musicvideomaker2018.musicdynamicgrid.Alic_Mco_DynamicGridView.OnDragListener;
import com.velvenor.musicvideomaker2018.util.Alic_Mco_BitmapCompression;
import com.velvenor.musicvideomaker2018.util.Alic_Mco_PreferenceManager;
import com.velvenor.musicvideomaker2018.util.Alic_Mco_SaveImageAsync;
import com.velvenor.musicvideomaker2018.util.Alic_Mco_SaveImageAsync.onUpdateAdapter;
import com.velvenor.musicvideomaker2018.util.Alic_Mco_Utils;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Locale;

public class ImageArrangeActivity extends Activity {
	private static final String TAG = ImageArrangeActivity.class.getName();
	/**
	 * Static handle to the most recently created instance. pxFromDp and getRealPathFromURI reach
	 * resources and the content resolver through it, so they only work after onCreate has run.
	 */
	public static Activity act;
	Alic_Mco_CheeseDynamicAdapter adapter;
	private Alic_Mco_DynamicGridView gridView;
	private static String folderPath = null;
	Context mContext;
	/**
	 * Global ImageLoader singleton configured by initImageLoader. prepareImage loads through it,
	 * and SaveExtraBitmap clears its disk and memory caches once the frames are written.
	 */
	public static ImageLoader imageLoader;
	Button btn_options;
	ProgressDialog pdProcess;
	/**
	 * When null, frames are written under folderPath/tmp; otherwise under a subfolder with this
	 * name, and SaveExtraBitmap then only logs instead of moving on.
	 */
	String saveFolder = null;
	/**
	 * Number of images to render, fixed when Next is pressed; together with idx it sets the
	 * progress percentage and decides when the chain stops.
	 */
	int loopcount = 0;
	/**
	 * Index of the image currently being loaded; callIntent advances it and SaveExtraBitmap resets
	 * it to 0.
	 */
	int idx = 0;
	boolean from_edit = false;
	boolean from_selectPhoto = false;
	/**
	 * Toggle state of the square checkbox: true after it switched to cropMode 1, false after it
	 * switched back to 0.
	 */
	boolean check_btn = false;
	/**
	 * Request code that callEditIntent sends and onActivityResult checks to recognise the editor's
	 * result.
	 */
	private static final int RESULT_FROM_MOVE_ACTIVITY = 99;
	public static int old_PO, new_PO;
	ImageView ivBtnBack, ivBtnNext, ivBtnAdd;
	/**
	 * Static, so it outlives this instance; onCreate resets it to 0. callBucketDisplay also
	 * handles a value of 2, using the same settings as 1.
	 */
	public static int cropMode;

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alic_mco_act_activity_albumarrage);

		// A banner ad is requested on each creation, and the keep-screen-on flag holds while this
		// window is shown.
		AdView banAdView = (AdView) this.findViewById(R.id.adView);
		AdRequest adRequest1 = new AdRequest.Builder().build();
		banAdView.loadAd(adRequest1);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		mContext = this;
		initImageLoader();
		// from_selectPhoto decides, once rendering ends, whether to start
		// ImageToVideoMakerActivity or return RESULT_OK to the caller.
		from_selectPhoto = getIntent().getBooleanExtra("from_selectPhoto",
				false);
		// Creates external storage/VideoMaker/temp if it is missing; mkdirs also builds any
		// missing parent folders.
		createFolderProject("temp");

		// With from_edit set, Back always goes to ImageToVideoMakerActivity instead of leaving
		// edit mode or closing normally.
		from_edit = getIntent().getBooleanExtra("from_edit", false);
		// Display.getWidth is the older API for the screen width in pixels; the value is stored in
		// the static Alic_Mco_Utils.width.
		Display display = getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		Alic_Mco_Utils.width = width;
		// FindByID must run before check_sqaure gets its listener further down, because it is the
		// method that assigns that field.
		FindByID();

		act = this;
		gridView = findViewById(R.id.dynamic_grid);
		// Rebuilt on every creation; saveImage and SaveExtraBitmap rebuild it the same way if the
		// static is still null.
		folderPath = Environment.getExternalStorageDirectory()
				.getPath()
				+ "/"
				+ getResources().getString(R.string.app_folder_name);
		// Back to padded mode on each creation, since the static would otherwise keep whatever a
		// previous instance chose.
		cropMode = 0;

		gridView.setOnDragListener(new OnDragListener() {

			@Override
			public void onDragStarted(int position) {
				Log.d(TAG, "drag started at position " + position);
			}

			@Override
			public void onDragPositionsChanged(int oldPosition, int newPosition) {
				Log.d(TAG,
						String.format("drag item position changed from %d to %d",
								oldPosition, newPosition));
				// Swaps the two entries of the shared list instead of shifting the ones between
				// them: [A,B,C] with old 0 and new 2 becomes [C,B,A].
				String oldposition_url, newPosition_url;
				Log.e("", "size of array" + Final_Selected_Image.size());// Size of Array
				Log.e("", "Old Position " + oldPosition);
				Log.e("", "new Position " + newPosition);

				oldposition_url = Final_Selected_Image.get(oldPosition);
				newPosition_url = Final_Selected_Image.get(newPosition);

				Final_Selected_Image.set(oldPosition, newPosition_url);
				Final_Selected_Image.set(newPosition, oldposition_url);

				// Edit mode is ended right after the first position change of a drag.
				gridView.stopEditMode();

			}
		});

		gridView.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent,
					final View view, final int position, final long id) {
				// Long-press starts dragging the pressed cell; returning true consumes the event
				// so no item click follows.
				gridView.startEditMode(position);
				return true;
			}
		});

		gridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

			}
		});

		btn_options = (Button) findViewById(R.id.btn_options);
		btn_options.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Builds a new popup with the Original and Crop choices on every press, anchored
				// under the options button.
				final PopupWindow pWindow = new PopupWindow(act);
				LayoutInflater inflater = getLayoutInflater();
				View view = inflater.inflate(R.layout.alic_mco_act_screen_popup, null);
				pWindow.setContentView(view);
				// An empty BitmapDrawable background is set together with outside-touchable and
				// focusable so that a touch outside or Back can dismiss the popup.
				pWindow.setBackgroundDrawable(new BitmapDrawable());
				pWindow.setOutsideTouchable(true);
				pWindow.setFocusable(true);
				view.findViewById(R.id.txt_original).setOnClickListener(
						new OnClickListener() {
							@Override
							public void onClick(View v) {
								Log.e("", "Original");
								// Original: mode 0, grid cells stretched with FIT_XY, and a save
								// task started with false. The grid is invalidated once the task
								// reports a saved bitmap.
								cropMode = 0;
								pWindow.dismiss();
								adapter.setScaleType(ScaleType.FIT_XY);
								Alic_Mco_SaveImageAsync saveTask = new Alic_Mco_SaveImageAsync(
										ImageArrangeActivity.this, false);
								saveTask.execute();
								saveTask.onUpdateListener(new onUpdateAdapter() {

									@Override
									public void onBitmapSaved() {
										adapter.notifyDataSetInvalidated();
									}
								});
							}
						});
				view.findViewById(R.id.txt_crop).setOnClickListener(
						new OnClickListener() {
							@Override
							public void onClick(View v) {
								Log.e("", "Crop");
								// Crop: mode 1, also FIT_XY in the grid, with the save task
								// started with true; the popup is dismissed after the task starts.
								cropMode = 1;
								adapter.setScaleType(ScaleType.FIT_XY);
								Alic_Mco_SaveImageAsync saveTask = new Alic_Mco_SaveImageAsync(
										ImageArrangeActivity.this, true);
								saveTask.execute();
								saveTask.onUpdateListener(new onUpdateAdapter() {

									@Override
									public void onBitmapSaved() {
										adapter.notifyDataSetInvalidated();
									}
								});
								pWindow.dismiss();
							}
						});
				// The width is 160dp converted to pixels (320px at density 2.0), while the height
				// of 200 is used as raw pixels.
				pWindow.setWidth((int) pxFromDp(160));
				pWindow.setHeight(200);
				pWindow.showAsDropDown(btn_options, -5, 5);
			}
		});

		check_sqaure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Flips between square and padded mode. Each branch sets the checkbox image,
				// cropMode and the grid's scale type, restarts the save task with the matching
				// flag, and then flips check_btn.
				if (check_btn) {
					check_sqaure.setBackgroundResource(R.drawable.checkbox_unpresed);
					cropMode = 0;
					adapter.setScaleType(ScaleType.CENTER_INSIDE);
					Alic_Mco_SaveImageAsync saveTask = new Alic_Mco_SaveImageAsync(
							ImageArrangeActivity.this, false);
					saveTask.execute();
					saveTask.onUpdateListener(new onUpdateAdapter() {
						@Override
						public void onBitmapSaved() {
							adapter.notifyDataSetInvalidated();
						}
					});
					check_btn = false;
				} else {
					check_sqaure.setBackgroundResource(R.drawable.checkbox_presed);
					cropMode = 1;
					adapter.setScaleType(ScaleType.CENTER_CROP);
					Alic_Mco_SaveImageAsync saveTask = new Alic_Mco_SaveImageAsync(
							ImageArrangeActivity.this, true);
					saveTask.execute();
					saveTask.onUpdateListener(new onUpdateAdapter() {

						@Override
						public void onBitmapSaved() {
							adapter.notifyDataSetInvalidated();
						}
					});
					check_btn = true;
				}
			}
		});

	}

	/**
	 * Converts density-independent pixels to pixels through the static act, e.g. 120dp at density
	 * 1.5 gives 180.0.
	 */
	public static float pxFromDp(final float dp) {
		return dp * act.getResources().getDisplayMetrics().density;
	}

	private PopupWindow pwindo;

	/**
	 * Shows the popup layout as a non-focusable 300x370 pixel window at the bottom, 150 pixels up.
	 * cancel_button_click_listener dismisses it, so that listener needs this method to have run
	 * first; any exception is only printed.
	 */
	private void initiatePopupWindow() {
		try {
			// We need to get the instance of the LayoutInflater
			LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(R.layout.alic_mco_act_screen_popup,
					(ViewGroup) findViewById(R.id.popup_element));
			pwindo = new PopupWindow(layout, 300, 370, false);
			pwindo.setFocusable(false);
			pwindo.setOutsideTouchable(true);
			pwindo.showAtLocation(layout, Gravity.BOTTOM, 0, 150);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	TextView toolbarTitle;
	ImageButton check_original, check_sqaure;
	LinearLayout lnr_original, lnr_square;
	TextView imgbtn_original, imgbtn_sqaure;

	/**
	 * Looks up the toolbar and option views and wires the buttons. The add button shares the back
	 * handler, so it leaves this screen the same way Back does.
	 */
	private void FindByID() {
		check_original = (ImageButton) findViewById(R.id.check_original);
		check_sqaure = (ImageButton) findViewById(R.id.check_sqaure);

		toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
		toolbarTitle.setText("" + getResources().getString(R.string.editphoto_title));
		ivBtnBack = findViewById(R.id.ivBtnBack);
		ivBtnBack.setOnClickListener(onclickBack);
		ivBtnNext = findViewById(R.id.ivBtnNext);
		ivBtnNext.setOnClickListener(onclickNext);
		ivBtnAdd = (ImageView) findViewById(R.id.ivBtnAdd);
		ivBtnAdd.setOnClickListener(onclickBack);
		lnr_original = (LinearLayout) findViewById(R.id.lnr_original);
		lnr_square = (LinearLayout) findViewById(R.id.lnr_square);
		imgbtn_original = (TextView) findViewById(R.id.imgbtn_original);
		imgbtn_sqaure = (TextView) findViewById(R.id.imgbtn_sqaure);
	}

	OnClickListener onclickBack = new OnClickListener() {
		@Override
		public void onClick(View v) {
			onBackPressed();
		}
	};
	OnClickListener onclickNext = new OnClickListener() {
		@Override
		public void onClick(View v) {

			// The count is read from the shared list at the moment Next is pressed, so reordering
			// and edits made before that are included.
			loopcount = Final_Selected_Image.size();
			// Both an empty list and a single image stop here with a toast; rendering needs at
			// least two entries.
			if (loopcount == 0) {
				Toast.makeText(mContext, "Select At Least 2 Images ..",
						Toast.LENGTH_SHORT).show();
			} else {
				if (loopcount == 1) {
					Toast.makeText(mContext, "Select At Least 2 Images..",
							Toast.LENGTH_SHORT).show();
				} else {
					// Rendering starts from the first entry with a non-cancelable horizontal
					// progress dialog that callIntent updates and SaveExtraBitmap dismisses.
					idx = 0;
					pdProcess = new ProgressDialog(mContext,
							R.style.AppDialogTheme);
					pdProcess.setMax(100);
					pdProcess.setProgress(0);
					pdProcess.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
					pdProcess.setCancelable(false);
					pdProcess.show();
					// The dialog window is resized after show() to 120dp in pixels and centred.
					WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
					Window window = pdProcess.getWindow();
					lp.copyFrom(window.getAttributes());
					lp.height = Alic_Mco_Utils.dpToPx(120);
					lp.gravity = Gravity.CENTER;
					window.setAttributes(lp);
					// Frame numbers restart at 1 on each run, so the first image that saves
					// becomes frame_00001.
					cnti = 1;
					prepareImage(idx);
				}
			}
		}
	};
	/**
	 * Working image shared across the render chain: set in onLoadingComplete, replaced by the
	 * padded square in saveImageBackground, written by saveImage, and reused by SaveExtraBitmap.
	 */
	Bitmap bitmap = null;

	/**
	 * Caches in memory and on disk, decodes as RGB_565 (2 bytes per pixel instead of 4), fades
	 * images in over 400ms, and uses a weakly referenced memory cache.
	 */
	private void initImageLoader() {

		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(400)).build();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getApplicationContext()).memoryCache(new WeakMemoryCache())
				.defaultDisplayImageOptions(defaultOptions).build();
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(config);
	}

	/**
	 * With from_edit, Back opens ImageToVideoMakerActivity and finishes. Otherwise a first Back
	 * only leaves drag mode when it is active, and a second Back closes the screen.
	 */
	@Override
	public void onBackPressed() {

		// ----------- CALL TO VIDEO MAKER -------------------

		if (from_edit) {
			Intent i = new Intent(this, ImageToVideoMakerActivity.class);
			startActivity(i);
			finish();
			return;
		}

		if (gridView.isEditMode()) {
			gridView.stopEditMode();
		} else {
			super.onBackPressed();
			finish();
		}

	}

	/**
	 * Rebuilds the grid from the shared list with the column count from resources, then applies
	 * the scale type and save-task flag for the current cropMode. It is run after an editor result
	 * has replaced an entry.
	 */
	public void callBucketDisplay() {
		Log.e("", "===Size of Array " + Final_Selected_Image.size());
		Log.e("", "Original cropMode value " + cropMode);
		adapter = new Alic_Mco_CheeseDynamicAdapter(this, Final_Selected_Image,
				getResources().getInteger(R.integer.column_count));
		gridView.setAdapter(adapter);
		if (cropMode == 0) {
			adapter.setScaleType(ScaleType.CENTER_INSIDE);
			Alic_Mco_SaveImageAsync saveTask = new Alic_Mco_SaveImageAsync(
					ImageArrangeActivity.this, false);
			saveTask.execute();
			saveTask.onUpdateListener(new onUpdateAdapter() {

				@Override
				public void onBitmapSaved() {
					adapter.notifyDataSetInvalidated();
				}
			});
		} else if (cropMode == 1) {
			adapter.setScaleType(ScaleType.FIT_XY);
			Alic_Mco_SaveImageAsync saveTask = new Alic_Mco_SaveImageAsync(
					ImageArrangeActivity.this, true);
			saveTask.execute();
			saveTask.onUpdateListener(new onUpdateAdapter() {

				@Override
				public void onBitmapSaved() {
					adapter.notifyDataSetInvalidated();
				}
			});
		} else if (cropMode == 2) {
			adapter.setScaleType(ScaleType.FIT_XY);
			Alic_Mco_SaveImageAsync saveTask = new Alic_Mco_SaveImageAsync(
					ImageArrangeActivity.this, true);
			saveTask.execute();
			saveTask.onUpdateListener(new onUpdateAdapter() {

				@Override
				public void onBitmapSaved() {
					adapter.notifyDataSetInvalidated();
				}
			});
		}
	}

	/**
	 * Number of the next frame file. onclickNext resets it to 1 and saveImage increments it after
	 * naming a file.
	 */
	int cnti = 1;

	/**
	 * Loads one entry asynchronously. Every outcome ends in callIntent, either directly on failure
	 * or cancel, or after a frame is saved. A failed image therefore writes no frame and does not
	 * use up a frame number, so the next image gets that number.
	 */
	private void prepareImage(int index) {
		Log.e("", "====prepare image ===Size"
				+ Final_Selected_Image.size());
		String url = Final_Selected_Image.get(index);
		imageLoader.loadImage(url, new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				Log.e("", "==== image  1 ==");
			}

			@Override
			public void onLoadingFailed(String imageUri, View view,
					FailReason failReason) {
				Log.e("", "=== image 2 ==");
				callIntent();
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap bmp) {
				Log.e("", "===  image  3==");
				Log.e("Path =====(((=", imageUri + view);

				// The URI is resolved to a file path for BitmapFactory. The first decode with
				// inJustDecodeBounds reads only the dimensions, calculateInSampleSize picks a
				// reduction for a screen-width square, and the second decode reads the pixels at
				// that reduced size.
				int width = Alic_Mco_Utils.getScreenWidth();
				String realPath = getRealPathFromURI(Uri.parse(imageUri));
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inJustDecodeBounds = true;
				bitmap = BitmapFactory.decodeFile(realPath, opts);
				opts.inSampleSize = Alic_Mco_BitmapCompression
						.calculateInSampleSize(opts, width, width);
				// Decode bitmap with inSampleSize set
				opts.inJustDecodeBounds = false;
				bitmap = BitmapFactory.decodeFile(realPath, opts);
				// EXIF orientation is applied using the file before any cropping or padding.
				bitmap = Alic_Mco_BitmapCompression.adjustImageOrientation(new File(realPath),
						bitmap);

				// In square mode the bitmap is reduced to a screen-width square here, and
				// saveImage is called on the main thread; padded mode does its drawing in a
				// background task instead.
				if (cropMode == 1) {
					Log.e("", "=== Size " + cropMode);
					bitmap = Alic_Mco_BitmapCompression.scaleCenterCrop(bitmap, width, width);
				}

				if (cropMode == 0) {
					saveImageBackground saveImageBackground = new saveImageBackground();
					saveImageBackground.execute();
				} else if (cropMode == 1) {
					saveImage();
				}

			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				callIntent();
			}
		});
	}

	/**
	 * Draws the current bitmap centred on a 640x640 canvas filled with the background colour from
	 * preferences. On the UI thread it then saves the result or skips to callIntent.
	 */
	class saveImageBackground extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected Boolean doInBackground(Void... arg0) {
			// Each branch sets the paint to the colour it tests for, except Color.GREEN, which is
			// painted as #008000. Any colour not listed is used as stored.
			Paint colorPaint = new Paint();
			Log.e("", "=====Get Color " + Alic_Mco_PreferenceManager.getBackgroundColor());
			if (Alic_Mco_PreferenceManager.getBackgroundColor() == Color.BLACK) {
				colorPaint.setColor(Color.parseColor("#000000"));
			} else if (Alic_Mco_PreferenceManager.getBackgroundColor() == Color.WHITE) {
				colorPaint.setColor(Color.parseColor("#FFFFFF"));
			} else if (Alic_Mco_PreferenceManager.getBackgroundColor() == Color.BLUE) {
				colorPaint.setColor(Color.parseColor("#0000FF"));
			} else if (Alic_Mco_PreferenceManager.getBackgroundColor() == Color.RED) {
				colorPaint.setColor(Color.parseColor("#ff0000"));
			} else if (Alic_Mco_PreferenceManager.getBackgroundColor() == Color.GREEN) {
				colorPaint.setColor(Color.parseColor("#008000"));
			} else if (Alic_Mco_PreferenceManager.getBackgroundColor() == Color
					.parseColor("#800080")) {// Purple
				colorPaint.setColor(Color.parseColor("#800080"));
			} else if (Alic_Mco_PreferenceManager.getBackgroundColor() == Color.parseColor("#ffa500")) { // Orange
				colorPaint.setColor(Color.parseColor("#ffa500"));
			} else if (Alic_Mco_PreferenceManager.getBackgroundColor() == Color.parseColor("#ffff00")) { // Yellow
				colorPaint.setColor(Color.parseColor("#ffff00"));
			} else if (Alic_Mco_PreferenceManager.getBackgroundColor() == Color.parseColor("#FF69B4")) { // Pink
				colorPaint.setColor(Color.parseColor("#FF69B4"));
			} else if (Alic_Mco_PreferenceManager.getBackgroundColor() == Color.parseColor("#EE82EE")) { // Violet
				colorPaint.setColor(Color.parseColor("#EE82EE"));
			} else if (Alic_Mco_PreferenceManager.getBackgroundColor() == Color.parseColor("#FA8072")) { // Salmon
				colorPaint.setColor(Color.parseColor("#FA8072"));
			} else if (Alic_Mco_PreferenceManager.getBackgroundColor() == Color.parseColor("#F0E68C")) { // Khaki
				colorPaint.setColor(Color.parseColor("#F0E68C"));
			} else if (Alic_Mco_PreferenceManager.getBackgroundColor() == Color.parseColor("#9ACD32")) { // Yellowgreen
				colorPaint.setColor(Color.parseColor("#9ACD32"));
			} else if (Alic_Mco_PreferenceManager.getBackgroundColor() == Color.parseColor("#20B2AA")) { // Light sea green
				colorPaint.setColor(Color.parseColor("#20B2AA"));
			} else if (Alic_Mco_PreferenceManager.getBackgroundColor() == Color.parseColor("#F0E68C")) {
				colorPaint.setColor(Color.parseColor("#F0E68C"));
			} else if (Alic_Mco_PreferenceManager.getBackgroundColor() == Color.parseColor("#8B4513")) { // Brown
				colorPaint.setColor(Color.parseColor("#8B4513"));
			} else {
				colorPaint.setColor(Alic_Mco_PreferenceManager.getBackgroundColor());
			}
			int imgwidth = bitmap.getWidth();
			int imgheight = bitmap.getHeight();
			int width = Alic_Mco_Utils.getScreenWidth();
			Alic_Mco_Utils.getScreenHeight();

			int newwidth = 0;
			int newheight = 0;
			int x = 0;
			int y = 0;
			Log.e("", "");
			Log.e("", "width" + imgwidth);
			Log.e("", "width" + imgheight);
			// Fit the image into a 640x640 square, centred on the background colour
			if (imgwidth > imgheight) {
				Log.e("", "case1");
				// Landscape: the width is fixed at 640 and the height keeps the aspect ratio. For
				// 1280x720, newheight = 720*640/1280 = 360, x = 0 and y = (640-360)/2 = 140.
				newwidth = 640;
				newheight = imgheight * 640 / imgwidth;
				if (640 == newwidth) {
					x = 0;
				} else {
					x = (640 - newwidth) / 2;
				}
				y = (640 - newheight) / 2;
				Log.e("", "imgheight" + imgheight);
				Log.e("", "imgwidth" + imgwidth);
				Log.e("", "device width" + width);
				Log.e("", "final height" + newheight);
				Log.e("", "new Width" + newwidth);
			} else {
				Log.e("", "case2");
				// Portrait or square: the height is fixed at 640. For 720x1280, newwidth = 360 and
				// x = 140; a 500x500 image gives 640x640 at 0,0.
				newheight = 640;
				newwidth = imgwidth * 640 / imgheight;
				if (640 == newheight) {
					y = 0;
				} else {
					y = (640 - newheight) / 2;
				}
				x = (640 - newwidth) / 2;
				Log.e("", "X POS" + x);
				Log.e("", "Y POS" + y);
				Log.e("", "width" + newwidth);
				Log.e("", "height" + newheight);
			}
			// The scaled image is drawn over a filled rectangle covering the whole 640x640
			// ARGB_8888 bitmap, so the bars on either side show the background colour.
			Bitmap overlay = Bitmap.createBitmap(640, 640,
					Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(overlay);
			canvas.drawRect(0f, 0f, 640, 640, colorPaint);
			canvas.drawBitmap(Bitmap.createScaledBitmap(bitmap, newwidth,
					newheight, false), x, y, null);
			bitmap = overlay;
			if (bitmap != null) {
				return true;
			} else {
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// A false result skips saving this image and moves on to the next one.
			if (result) {
				// ---------- SAVE IMAGE -------------
				saveImage();
			} else {
				callIntent();
			}
		}
	}

	/**
	 * Writes the current bitmap as frame_NNNNN.jpg at JPEG quality 70, with cnti=3 giving
	 * frame_00003.jpg. A write error is only printed, and callIntent still advances to the next
	 * image.
	 */
	private void saveImage() {

		if (folderPath == null) {
			folderPath = Environment.getExternalStorageDirectory().getPath()
					+ "/" + getResources().getString(R.string.app_folder_name);
		}
		File f;
		if (saveFolder == null) {
			f = new File(folderPath + "/tmp");
		} else {
			f = new File(folderPath + "/" + saveFolder);
		}
		if (!f.exists()) {
			f.mkdirs();
		}

		File file = new File(f, "frame_" + String.format(Locale.US, "%05d", cnti)
				+ ".jpg");
		Log.e("", "File name ====>>" + file);
		cnti++;
		try {
			FileOutputStream fos = new FileOutputStream(file);
			bitmap.compress(CompressFormat.JPEG, 70, fos);
			fos.flush();
			fos.close();
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		callIntent();
	}

	void callIntent() {
		// Progress is the share of images started before this one. With 4 images it reports 0, 25,
		// 50 and 75; after the fourth, idx reaches 4 and SaveExtraBitmap runs.
		int dl_progress = (idx * 100) / loopcount;
		pdProcess.setProgress(dl_progress);
		idx++;
		if (idx < loopcount) {

			prepareImage(idx);

		} else {

			new SaveExtraBitmap().execute();

		}
	}

	/**
	 * Creates external storage/VideoMaker/<name> along with any missing parents.
	 */
	void createFolderProject(String name) {
		String imgpath = Environment.getExternalStorageDirectory().getPath()
				+ "/VideoMaker/" + name;
		File f = new File(imgpath);
		if (!f.exists()) {
			f.mkdirs();
		}
	}

	/**
	 * Runs after the last image to add frame_00000 as a copy of frame_00001, then ends the
	 * rendering run.
	 */
	class SaveExtraBitmap extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected Boolean doInBackground(Void... arg0) {
			File file;
			try {
				if (folderPath == null) {
					folderPath = Environment.getExternalStorageDirectory().getPath()
							+ "/"
							+ getResources().getString(R.string.app_folder_name);
				}
				File f;
				if (saveFolder == null) {
					f = new File(folderPath + "/tmp");
				} else {
					f = new File(folderPath + "/" + saveFolder);
				}
				if (!f.exists()) {
					f.mkdirs();
				}

				file = new File(f,
						"frame_" + String.format(Locale.US, "%05d", 0) + ".jpg");
			} catch (Exception e) {
				// If the target folder or file cannot be set up, the task returns false, but
				// onPostExecute handles false and true the same way.
				return false;
			}

			// Copy the first frame to frame_00000
			try {
				FileOutputStream fos = new FileOutputStream(file);
				bitmap = BitmapFactory.decodeFile(folderPath
						+ "/tmp/frame_00001.jpg");
				bitmap.compress(CompressFormat.JPEG, 70, fos);
				fos.flush();
				fos.close();
			} catch (Exception e1) {
				e1.printStackTrace();
			}

			return true;

		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// Cleanup order: reset the index, dismiss the dialog, recycle the shared bitmap, and
			// clear the image caches before leaving the screen.
			idx = 0;
			if (pdProcess != null) {
				if (pdProcess.isShowing()) {
					pdProcess.dismiss();
				}
			}

			try {
				if (bitmap != null) {
					bitmap.recycle();
				}
			} catch (Exception e) {
			}

			if (imageLoader != null) {
				imageLoader.clearDiskCache();
				imageLoader.clearMemoryCache();
			}

			if (saveFolder != null) {
				Log.e("", "===Main Activity");
			} else {
				Log.e("", "===Video Maker");
				// From the photo picker a fresh ImageToVideoMakerActivity is started with NEW_TASK
				// and CLEAR_TOP; otherwise RESULT_OK goes back to the caller and this screen
				// finishes.
				if (from_selectPhoto) {
					Intent intent = new Intent(ImageArrangeActivity.this,
							ImageToVideoMakerActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				} else {
					Intent intent = new Intent();
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TOP);
					setResult(Activity.RESULT_OK, intent);
					finish();
				}
			}

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			Log.e("", "=== OK === ");
			// Handles a finished edit started by callEditIntent. The entry at Temp_Position is
			// replaced with a MediaStore URI for the edited file at Temp_URL, the file is scanned,
			// and the grid is rebuilt.
			if (requestCode == RESULT_FROM_MOVE_ACTIVITY) {

				Log.e("", "====Call");

				for (int i = 0; i < Final_Selected_Image.size(); i++) {
					Log.e("", "==Above==" + Final_Selected_Image.get(i));
				}

				Log.e("", "File Path=======AAAAA"
						+ getImageContentUri(mContext, new File(Alic_Mco_Extend.Temp_URL)));

				Final_Selected_Image.set(Temp_Position,
						getImageContentUri(mContext, new File(Alic_Mco_Extend.Temp_URL)).toString());
				scanFile(Alic_Mco_Extend.Temp_URL);
				for (int i = 0; i < Final_Selected_Image.size(); i++) {
					Log.e("", "==Below==" + Final_Selected_Image.get(i));
				}

				callBucketDisplay();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.e("", "=== OK call=== ");
		for (int i = 0; i < Final_Selected_Image.size(); i++) {
			Log.e("", "Value of url on Resume " + Final_Selected_Image.get(i));
		}

		// The adapter is recreated on every resume so the grid reflects any changes made to the
		// shared list while paused. Mode 0 shows CENTER_INSIDE with a false save task, and mode 1
		// shows CENTER_CROP with a true one.
		adapter = new Alic_Mco_CheeseDynamicAdapter(this, Final_Selected_Image,
				getResources().getInteger(R.integer.column_count));
		adapter.setScaleType(ScaleType.CENTER_INSIDE);
		gridView.setAdapter(adapter);
		if (cropMode == 0) {
			adapter.setScaleType(ScaleType.CENTER_INSIDE);
			Alic_Mco_SaveImageAsync saveTask = new Alic_Mco_SaveImageAsync(
					ImageArrangeActivity.this, false);
			saveTask.execute();
			saveTask.onUpdateListener(new onUpdateAdapter() {

				@Override
				public void onBitmapSaved() {
					adapter.notifyDataSetInvalidated();
				}
			});
		} else if (cropMode == 1) {
			adapter.setScaleType(ScaleType.CENTER_CROP);
			Alic_Mco_SaveImageAsync saveTask = new Alic_Mco_SaveImageAsync(
					ImageArrangeActivity.this, true);
			saveTask.execute();
			saveTask.onUpdateListener(new onUpdateAdapter() {

				@Override
				public void onBitmapSaved() {
					adapter.notifyDataSetInvalidated();
				}
			});
		}
	}

	/**
	 * Looks up the MediaStore row whose DATA column equals the file's absolute path and returns
	 * EXTERNAL_CONTENT_URI with its id appended (id 42 gives .../images/media/42). When no row
	 * exists and the file does exist, a new row is inserted and its URI returned; otherwise the
	 * result is null.
	 */
	public static Uri getImageContentUri(Context context, File imageFile) {
		String filePath = imageFile.getAbsolutePath();
		Cursor cursor = context.getContentResolver().query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media._ID },
				MediaStore.Images.Media.DATA + "=? ",
				new String[] { filePath }, null);

		if (cursor != null && cursor.moveToFirst()) {
			int id = cursor.getInt(cursor
					.getColumnIndex(MediaStore.MediaColumns._ID));
			cursor.close();
			return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + id);
		} else {
			if (cursor != null) {
				cursor.close();
			}
			if (imageFile.exists()) {
				ContentValues values = new ContentValues();
				values.put(MediaStore.Images.Media.DATA, filePath);
				return context.getContentResolver().insert(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			} else {
				return null;
			}
		}
	}

	@SuppressWarnings("deprecation")
	private void scanMedia(String path) {
		File file = new File(path);
		Uri uri = Uri.fromFile(file);
		Intent scanFileIntent = new Intent(Intent.ACTION_MEDIA_MOUNTED, uri);
		sendBroadcast(scanFileIntent);
		Log.e("", "Scan File Path" + path);
	}

	private void scanFile(String path) {
		// Scanning runs asynchronously; the callback only logs the path once the scan has
		// finished.
		MediaScannerConnection.scanFile(this, new String[] { path }, null,
				new MediaScannerConnection.OnScanCompletedListener() {
					public void onScanCompleted(String path, Uri uri) {
						Log.i("TAG", "Finished scanning " + path);
					}
				});
	}

	/**
	 * Closes the popup shown by initiatePopupWindow; pwindo must already be set.
	 */
	private View.OnClickListener cancel_button_click_listener = new View.OnClickListener() {
		public void onClick(View v) {
			pwindo.dismiss();
		}
	};

	/**
	 * Opens the image editor for one grid entry and writes its output to
	 * folderPath/edittmp/crop_<millis>.jpg. Temp_URL and Temp_Position are stored before the
	 * editor starts, because onActivityResult reads them to decide which entry to replace.
	 */
	public void callEditIntent(int position) {// Press On Image
		Intent in = new Intent(mContext, ImageEditorActivity.class);
		in.putExtra("imguri", Final_Selected_Image.get(position));
		File file = new File(folderPath, "/edittmp");
		if (!file.exists()) {
			file.mkdirs();
		}
		String output_Path = file.getAbsolutePath() + "/crop_"
				+ System.currentTimeMillis() + ".jpg";
		Alic_Mco_Extend.Temp_URL = output_Path;
		Alic_Mco_Extend.Temp_Position = position;
		Log.e("", "=== File Path ===" + output_Path);

		in.putExtra("output", output_Path);
		startActivityForResult(in, RESULT_FROM_MOVE_ACTIVITY);

	}

	/**
	 * Reads the DATA column for a content URI and returns null when the query gives no row.
	 */
	public String getRealPathFromURI(Uri contentUri) {
		String path = null;
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = act.getContentResolver().query(contentUri, proj, null,
				null, null);
		if (cursor.moveToFirst()) {
			int column_index = cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			path = cursor.getString(column_index);
		}
		cursor.close();
		return path;
	}

	/**
	 * Logs each entry of Final_POS.
	 */
	public void display_Array() {
		for (int i = 0; i < Final_POS.size(); i++) {
			Log.e("", "after POS" + Final_POS.get(i));
		}
	}

	/**
	 * Logs each entry of the shared image list.
	 */
	public void display_Array2() {
		for (int i = 0; i < Final_Selected_Image.size(); i++) {
			Log.e("", "before path" + Final_Selected_Image.get(i));
		}
	}

	/**
	 * Moves one entry and shifts the ones between it and the target. [A,B,C,D] from 3 to 1 becomes
	 * [A,D,B,C], and from 0 to 2 becomes [B,C,A,D]; equal positions leave the list unchanged.
	 */
	void draggableRearrangeAdapter(int from, int to) {
		if (from == to) {
			return;
		}

		if (from > to) {
			ArrayList<String> temp = new ArrayList<String>();
			temp.add(Final_Selected_Image.get(from));
			for (int i = from; i > to; i--) {
				Final_Selected_Image.set(i, Final_Selected_Image.get(i - 1));
			}
			Final_Selected_Image.set(to, temp.get(0));
			return;
		}

		ArrayList<String> temp = new ArrayList<String>();
		temp.add(Final_Selected_Image.get(from));
		for (int i = from; i < to; i++) {
			Final_Selected_Image.set(i, Final_Selected_Image.get(i + 1));
		}
		Final_Selected_Image.set(to, temp.get(0));
	}

}
