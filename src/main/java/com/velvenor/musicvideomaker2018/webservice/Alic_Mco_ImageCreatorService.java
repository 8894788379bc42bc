/*
 * Renders the transition frames for a slideshow video. For each consecutive pair of selected
 * images it scales both to the video size, blends them through the theme's animated masks, and
 * writes every frame as a numbered JPEG. The frame paths are appended to the shared videoImages
 * list in Alic_Mco_PreferenceManager. onHandleIntent captures the theme and the image list in
 * static fields before createImages runs, and work stops once the current theme differs from the
 * captured one or the global break flag is set. Progress goes to a notification and, on the main
 * thread, to the registered Alic_Mco_OnProgressReceiver.
 */
package com.velvenor.musicvideomaker2018.webservice;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.provider.MediaStore;

import com.velvenor.musicvideomaker2018.R;
import com.velvenor.musicvideomaker2018.model.Alic_Mco_Extend;
import com.velvenor.musicvideomaker2018.util.Alic_Mco_FileUtils;
import com.velvenor.musicvideomaker2018.util.Alic_Mco_PreferenceManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

public class Alic_Mco_ImageCreatorService extends IntentService {

	public static final String ACTION_UPDATE_THEME_IMAGES = "ACTION_UPDATE_THEME_IMAGES";
	public static final String ACTION_CREATE_NEW_THEME_IMAGES = "ACTION_CREATE_NEW_THEME_IMAGES";
	public static final String EXTRA_SELECTED_THEME = "selected_theme";


	/**
	 * Set true whenever createImages finishes, including the early return taken when the break
	 * flag is raised during edit mode.
	 */
	public static boolean isImageComplate = false;
	public static ArrayList<String> arrayList;
	public static String selectedTheme = null;

	boolean check = false;
	Alic_Mco_PreferenceManager application;


	public static final Object mLock=new Object();

	private NotificationManager mNotifyManager;
	private Notification.Builder mBuilder;

	public Alic_Mco_ImageCreatorService() {
		this(Alic_Mco_ImageCreatorService.class.getName());
	}

	public Alic_Mco_ImageCreatorService(String name) {
		super(name);
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		application = Alic_Mco_PreferenceManager.getInstance();
	}


	@Override
	@Deprecated
	public void onStart(Intent intent, int startId)
	{
		super.onStart(intent, startId);
	}


	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}

	/**
	 * Will be called asynchronously by Android on a worker thread to handle the intent.
	 * Internally it uses an event queue to process instances of Intent so you never
	 * need to worry about multi-threading.
	 *
	 * @param intent The value passed to {@link android.content.Context#startService(android.content.Intent)}.
	 */
	@Override
	protected void onHandleIntent(Intent intent)
	{

		mNotifyManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
		mBuilder = new Notification.Builder(this);
		mBuilder.setContentTitle("Preparing Video")
			.setContentText("Making in progress")
			.setSmallIcon(R.drawable.ic_launcher);

		selectedTheme = intent.getStringExtra(EXTRA_SELECTED_THEME);
		arrayList = Alic_Mco_Extend.Final_Selected_Image;
		application.initArray();
		isImageComplate = false;
		createImages();
	}


	private void createImages()
	{
		Bitmap newFirstBmp = null;
		Bitmap newSecondBmp = null;
		Alic_Mco_FinalMaskBitmap.EFFECT effectGreaterThanBegin = null;
		// totalImages feeds calculateProgress, which expects (totalImages - 1) transitions.
		totalImages = arrayList.size();

		int img_size = 0;
		// Each pass renders the transition from image k to image k + 1, so n images give n - 1
		// transitions; with fewer than two images the body never runs and the service just marks
		// completion and stops.
		for (int k = 0; (k < arrayList.size() - 1) && isSameTheme() && !Alic_Mco_PreferenceManager.isBreak; k++) {

			File imgDir = Alic_Mco_FileUtils.getImageDirectory(application.selectedTheme.toString());

			if (k == 0)
			{
				Uri uri = Uri.parse(arrayList.get(k));

				final Bitmap firstBitmap = Alic_Mco_ScalingUtilities.checkBitmap(this.getRealPathFromURI(this, uri));
				final Bitmap temp = Alic_Mco_ScalingUtilities.scaleCenterCrop(firstBitmap, Alic_Mco_PreferenceManager.VIDEO_WIDTH, Alic_Mco_PreferenceManager.VIDEO_HEIGHT);
				newFirstBmp = Alic_Mco_ScalingUtilities.ConvetrSameSize(firstBitmap, temp, Alic_Mco_PreferenceManager.VIDEO_WIDTH, Alic_Mco_PreferenceManager.VIDEO_HEIGHT, 1, 0);
				temp.recycle();
				firstBitmap.recycle();
				System.gc();
			} else
			{
				// The previous pair's second bitmap becomes this pair's first image; it is decoded
				// again only when missing or recycled.
				if (newSecondBmp == null || newSecondBmp.isRecycled())
				{
					Uri uri = Uri.parse(arrayList.get(k));

					final Bitmap firstBitmap = Alic_Mco_ScalingUtilities.checkBitmap(this.getRealPathFromURI(this, uri));
					final Bitmap temp = Alic_Mco_ScalingUtilities.scaleCenterCrop(firstBitmap, Alic_Mco_PreferenceManager.VIDEO_WIDTH, Alic_Mco_PreferenceManager.VIDEO_HEIGHT);
					newSecondBmp = Alic_Mco_ScalingUtilities.ConvetrSameSize(firstBitmap, temp, Alic_Mco_PreferenceManager.VIDEO_WIDTH, Alic_Mco_PreferenceManager.VIDEO_HEIGHT, 1, 0);
					temp.recycle();
					firstBitmap.recycle();
				}

				newFirstBmp = newSecondBmp;
			}

			Uri uri = Uri.parse(arrayList.get(k + 1));

			final Bitmap secondBitmap = Alic_Mco_ScalingUtilities.checkBitmap(this.getRealPathFromURI(this, uri));
			final Bitmap temp1 = Alic_Mco_ScalingUtilities.scaleCenterCrop(secondBitmap, Alic_Mco_PreferenceManager.VIDEO_WIDTH, Alic_Mco_PreferenceManager.VIDEO_HEIGHT);
			newSecondBmp = Alic_Mco_ScalingUtilities.ConvetrSameSize(secondBitmap, temp1, Alic_Mco_PreferenceManager.VIDEO_WIDTH, Alic_Mco_PreferenceManager.VIDEO_HEIGHT, 1, 0);

			temp1.recycle();
			secondBitmap.recycle();
			System.gc();

			// Called once per pair, before the first mask of the new transition is requested.
			Alic_Mco_FinalMaskBitmap.reintRect();

			// Effects cycle through the theme's list: with three effects, pair k = 4 uses effect
			// 1.
			effectGreaterThanBegin = application.selectedTheme.getTheme().get(k % application.selectedTheme.getTheme().size());

			frameLoop:
			for (int j = 0; (j < Alic_Mco_FinalMaskBitmap.ANIMATED_FRAME ) && isSameTheme() && !Alic_Mco_PreferenceManager.isBreak; j++) {

				Bitmap bmp = Bitmap.createBitmap(Alic_Mco_PreferenceManager.VIDEO_WIDTH, Alic_Mco_PreferenceManager.VIDEO_HEIGHT, Bitmap.Config.ARGB_8888);

				Paint pt = new Paint(Paint.ANTI_ALIAS_FLAG);
				// DST_OUT clears the first image wherever the mask is opaque, leaving a hole.
				pt.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
				Canvas cv = new Canvas(bmp);
				cv.drawBitmap(newFirstBmp, 0, 0, null);
				cv.drawBitmap(effectGreaterThanBegin.getMask(Alic_Mco_PreferenceManager.VIDEO_WIDTH, Alic_Mco_PreferenceManager.VIDEO_HEIGHT, j), 0, 0, pt);

				Bitmap destbmp1 = Bitmap.createBitmap(Alic_Mco_PreferenceManager.VIDEO_WIDTH, Alic_Mco_PreferenceManager.VIDEO_HEIGHT, Bitmap.Config.ARGB_8888);
				Canvas cv1 = new Canvas(destbmp1);
				cv1.drawBitmap(newSecondBmp, 0, 0, null);
				// The second image goes down first and the holed first image over it, so the
				// second shows through where the mask is opaque; as j advances the mask changes
				// and the transition plays.
				cv1.drawBitmap(bmp, 0, 0, new Paint());

				if (isSameTheme()) {
					// img_size runs across all pairs, so file names stay unique and sequential
					// (img00000.jpg, img00001.jpg, …) whichever pair produced them.
					File image = new File(imgDir, String.format("img%05d.jpg", img_size));
					img_size++;
					try
					{
						if(image.exists())
							image.delete();

						OutputStream outStream = new FileOutputStream(image);
						destbmp1.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
						outStream.close();
					} catch (FileNotFoundException e)
					{
						e.printStackTrace();
					} catch (IOException e)
					{
						e.printStackTrace();
					}

					boolean isBreak = false;
					// This loop only repeats while edit mode is on: it polls until edit mode ends
					// or the break flag is set, then records the frame or leaves the frame loop.
					do {
						if (!application.isEditModeEnable) {
							if (isBreak) {
								final ArrayList<String> str = new ArrayList<String>();
								str.addAll(application.videoImages);
								application.videoImages.clear();
								// After an edit moved k, the list keeps 30 entries per earlier
								// transition: for k = 3 that is the first min(size, 60) paths;
								// min_pos is then reset so the trim happens once.
								final int size = Math.min(str.size(), Math.max(0, k - 1) * 30);
								for (int p = 0; p < size; p++) {
									application.videoImages.add(str.get(p));

								}
								application.min_pos = Integer.MAX_VALUE;
							}
							if (isSameTheme() && !Alic_Mco_PreferenceManager.isBreak) {

								application.videoImages.add(image.getAbsolutePath());
								// The last frame of each transition is listed eight extra times,
								// so it stays on screen for nine entries in total.
								if (j == Alic_Mco_FinalMaskBitmap.ANIMATED_FRAME - 1) {
									for (int m = 0; m < 8 && isSameTheme() && !Alic_Mco_PreferenceManager.isBreak; m++) {
										application.videoImages.add(image.getAbsolutePath());
									}
								}
								calculateProgress(k, j);


								if (img_size == Alic_Mco_FinalMaskBitmap.ANIMATED_FRAME)
								{
									break frameLoop;
								}
								continue frameLoop;
							} else {
								break frameLoop;
							}


						} else {
							// Wait while edit mode is on; restart from the edited position if one was set
							if (application.min_pos != Integer.MAX_VALUE) {
								// k takes the edited position here, which feeds the trim above and
								// the outer loop's next increment.
								k = application.min_pos;
								isBreak = true;
							}

							if (Alic_Mco_PreferenceManager.isBreak) {
								isImageComplate = true;
								this.stopSelf();
								return;
							}
						}
					} while (true);
				}
			}
			// Two transitions have been written
			if (k == Math.min(1, arrayList.size() - 2)) {
				Intent intent = new Intent("com.servicecomplete");
				this.sendBroadcast(intent);
			}
			check = true;
		}

		isImageComplate = true;
		this.stopSelf();
	}


	private boolean isSameTheme()
	{
		// A theme change elsewhere makes this false, which ends both loops and stops further
		// frames being written or listed.
		return selectedTheme.equals(application.getCurrentTheme());
	}


	int totalImages;
	private void calculateProgress(int currentImage, int currentFrame)
	{
		// Counts list entries against 30 per transition: with 5 images the total is 120, so 60
		// listed paths give 50.
		final int progress  = (int)(100* application.videoImages.size()/ (float)((totalImages -1)* 30));

		updateNotification(progress);


		// The receiver is looked up on the main thread at run time; if none is registered, the
		// update is dropped.
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run()
			{
				final Alic_Mco_OnProgressReceiver receiver = application.getOnProgressReceiver();
				if(receiver!=null)
				{
					receiver.onImageProgressUpdate(progress);
				}

			}
		});
	}


	private void updateNotification(int progressPrecentage){
		// The notification bar covers only a quarter of its range: a progress of 50 shows as 12 of
		// 100.
		mBuilder.setProgress(100, (int)(25*progressPrecentage/100f), false);
		mNotifyManager.notify(1001, mBuilder.build());
	}

	/**
	 * Get a file path from a content Uri by reading its _data column.
	 *
	 * @param context The context.
	 * @param contentUri The Uri to query.
	 */
	public String getRealPathFromURI(Context context, Uri contentUri)
	{
		Cursor cursor = null;
		try
		{
			String[] proj = { MediaStore.Images.Media.DATA };
			cursor = context.getContentResolver().query(contentUri,  proj, null, null, null);
			// getColumnIndexOrThrow throws if the result lacks the column, and the finally block
			// still closes the cursor.
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			return cursor.getString(column_index);
		} finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
		}
	}

}
