/*
 * Runs the home screen. It loads a banner ad and an interstitial ad, deletes the Themes folder
 * when the installed version code changes, and clears old .jpg files from the app folder. Once
 * storage permission is granted, it copies the bundled music assets to external storage and fills
 * a RecyclerView with the app's saved videos from MediaStore. onResume resets the shared selection
 * lists and preference counters each time the screen returns. call_Edit deletes one listed video
 * from disk, from MediaStore and from the list.
 */
package com.velvenor.musicvideomaker2018;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.velvenor.musicvideomaker2018.adapter.Alic_Mco_main_Act_Adapter;
import com.velvenor.musicvideomaker2018.model.Alic_Mco_CreatedGridviewItem;
import com.velvenor.musicvideomaker2018.model.Alic_Mco_Extend;
import com.velvenor.musicvideomaker2018.util.Alic_Mco_PreferenceManager;
import com.velvenor.musicvideomaker2018.util.Alic_Mco_Utils;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends Activity {
	int Numboftabs = 1;
	/**
	 * Set in onCreate, so it refers to the most recently created instance.
	 */
	static Context mContext;
	/**
	 * Holds the latest Display_Grid query; managedQuery ties its lifecycle to this activity.
	 */
	public static Cursor ecursor = null;
	ImageView iv_myCreation;
	String folderPath = null;
	/**
	 * The library singleton, configured in initImageLoader on every onCreate.
	 */
	public static ImageLoader imgLoader;
	ImageView start, album;
	PopupWindow pwindow;
	/**
	 * Backs the RecyclerView adapter: Display_Grid appends to it, and call_Edit removes entries by
	 * position, so positions must match the adapter's.
	 */
	private List<Alic_Mco_CreatedGridviewItem> mItems;
	ImageView imgbtn_manually;
	ImageView imgbtn_automatically;
	ImageView imageViewMore;
	FrameLayout flTab;
	InterstitialAd entryInterstitialAd;

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onCreate(Bundle saveInstanceBundle) {
		super.onCreate(saveInstanceBundle);

		// Cleared again in onDestroy.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.alic_mco_act_activity_mainnew);

		// Preload the interstitial as soon as the main activity is created
		entryInterstitialAd = new InterstitialAd(MainActivity.this);
		// Loaded up front so it may be ready by the time Start is tapped; it is not reloaded after
		// being shown.
		entryInterstitialAd.setAdUnitId(getString(R.string.interstitial));
		AdRequest adRequest = new AdRequest.Builder().build();
		entryInterstitialAd.loadAd(adRequest);

		AdView banAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest1 = new AdRequest.Builder().build();
		banAdView.loadAd(adRequest1);

		mContext = this;

		start = (ImageView) findViewById(R.id.start);
		album = (ImageView) findViewById(R.id.album);

		Alic_Mco_Extend.Final_Selected_Image.clear();

		/* versione */

		PackageManager manager = this.getPackageManager();
		PackageInfo info;
		try {
			info = manager.getPackageInfo(this.getPackageName(), 0);
			// Runs whenever the stored version differs from the installed versionCode: it stores
			// the new code first and then deletes the Themes folder under the app folder.
			if (Alic_Mco_PreferenceManager.getVersion() != info.versionCode) {
				Alic_Mco_PreferenceManager.setVerion(info.versionCode);
				deleteThemeFile();
			}

		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}

		/* versione end */

		initImageLoader();
		mItems = new ArrayList<Alic_Mco_CreatedGridviewItem>();

		// folderPath is still null here because onResume has not run yet, so createimagesdir
		// builds the path itself.
		createimagesdir();
		// On API 23 and above, this asks for write and read storage access with request code 1,
		// and the answer arrives in onRequestPermissionsResult.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
				&& checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			requestPermissions(new String[] {
					Manifest.permission.WRITE_EXTERNAL_STORAGE,
					Manifest.permission.READ_EXTERNAL_STORAGE }, 1);
		}
		// This branch loads the list immediately only if access is already granted. When the
		// permission was only just requested, this check fails and loading happens in
		// onRequestPermissionsResult.
		if (checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
			copyFolder("music");
			Display_Grid();
			((RecyclerView) findViewById(R.id.recyclerView)).setAdapter(new Alic_Mco_main_Act_Adapter(this, mItems));
		}

		start.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				Intent i = new Intent(MainActivity.this,
						GallaryPhotoListActivity.class);
				startActivity(i);

				// The next activity is started first; the ad is shown only if it has finished
				// loading.
				if (entryInterstitialAd.isLoaded()) {
					entryInterstitialAd.show();
				}

			}
		});

		album.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				Intent i = new Intent(MainActivity.this, Slideshow_List.class);
				startActivity(i);

			}
		});

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only the first result, the write permission, is checked, and requestCode is ignored.
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			copyFolder("music");
			Display_Grid();
			((RecyclerView) findViewById(R.id.recyclerView)).setAdapter(new Alic_Mco_main_Act_Adapter(this, mItems));
		}
	}

	/**
	 * Asks for confirmation before deleting. On OK, the MediaStore row and the list entry are
	 * removed only if the file existed and was deleted; otherwise the dialog just closes. pos must
	 * be the item's index in mItems.
	 */
	public void call_Edit(final String videopath, final int pos) {
		Log.e("", "===Grid View Path " + videopath);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("Are you sure to delete this video?");
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int arg1) {

				File file = new File(videopath);
				if (file.exists() && file.delete()) {
					getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "_data=?", new String[] { videopath });
					mItems.remove(pos);
					((RecyclerView) findViewById(R.id.recyclerView)).getAdapter().notifyDataSetChanged();
				}
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int arg1) {
						dialog.dismiss();
					}
				});
		final Dialog alertDialog = builder.create();
		alertDialog.show();
	}

	@Override
	protected void onResume() {
		super.onResume();
		folderPath = Environment.getExternalStorageDirectory().getPath() + "/"
				+ getResources().getString(R.string.app_folder_name);

		// Clears the selections shared through Alic_Mco_Utils and resets the counter, crop index,
		// index id and music flag to 0 or false, so every return to this screen starts a new
		// selection.
		if (Alic_Mco_Utils.imageUri.size() > 0)
			Alic_Mco_Utils.imageUri.clear();
		if (Alic_Mco_Utils.selectImageList.size() > 0)
			Alic_Mco_Utils.selectImageList.clear();
		if (Alic_Mco_Utils.cropSelection.size() > 0)
			Alic_Mco_Utils.cropSelection.clear();

		Alic_Mco_PreferenceManager.setCounter(0);
		Alic_Mco_PreferenceManager.setCropIndex(0);
		Alic_Mco_PreferenceManager.setIndexId(0);
		Alic_Mco_PreferenceManager.setisMusic(false);

	}

	/**
	 * Lists videos whose _data path contains the app folder name, newest _id first. For a folder
	 * name X, the LIKE pattern is "%X%". Each row's content URI is resolved to a file path, and a
	 * row is added only if that file exists.
	 */
	public void Display_Grid() {

		String[] whereData = { "%"
				+ getResources().getString(R.string.app_folder_name) + "%" };
		String[] parameters = { "_id", "_data",
				"_display_name", "_size", "duration", "date_added" };
		ecursor = managedQuery(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
				parameters, "_data like ? ", whereData, "_id DESC");
		ecursor.moveToFirst();
		// The do-while reads the first row before advancing, so an empty cursor adds nothing.
		if (ecursor.moveToFirst()) {
			do {

				Uri uri = Uri.withAppendedPath(
						MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
						getLong(ecursor));

				int TITLE = ecursor.getColumnIndexOrThrow("_display_name");
				String data_title = ecursor.getString(TITLE);

				File file = new File(getRealPathFromURI(getApplicationContext(),
						uri));
				if (file.exists()) {
					mItems.add(new Alic_Mco_CreatedGridviewItem(data_title, uri
							.toString(), getRealPathFromURI(
							getApplicationContext(), uri)));
				}

			} while (ecursor.moveToNext());
		}
	}

	/**
	 * Returns the _id column as text, for example 42 becomes "42", ready for Uri.withAppendedPath.
	 */
	private String getLong(Cursor cursor) {
		int index = cursor.getColumnIndexOrThrow("_id");
		return "" + cursor.getLong(index);
	}

	/**
	 * Queries only the _data column for the URI and reads it from the first row; the finally block
	 * closes the cursor even if reading throws. Display_Grid calls it twice per row.
	 */
	public String getRealPathFromURI(Context context, Uri contentUri) {
		Cursor cursor = null;
		try {
			String[] proj = { MediaStore.Images.Media.DATA };
			cursor = context.getContentResolver().query(contentUri, proj, null,
					null, null);
			int column_index = cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			return cursor.getString(column_index);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	private void deleteTmpFile() {
		String path = Environment.getExternalStorageDirectory().getPath() + "/"
				+ getResources().getString(R.string.app_folder_name) + "/tmp";
		File f = new File(path);
		deleteTmpDir(f);
	}

	/**
	 * Deletes depth-first, because File.delete only removes empty directories. A plain file skips
	 * the loop and is deleted directly. The first child that fails stops the walk and returns
	 * false, leaving the remaining entries in place.
	 */
	public static boolean deleteTmpDir(File dir) {

		if (dir.isDirectory()) {
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++) {
				boolean success = deleteTmpDir(new File(dir, children[i]));
				if (!success) {
					return false;
				}
			}
		}
		return dir.delete();
	}

	private void deleteThemeFile() {
		String path = Environment.getExternalStorageDirectory().getPath() + "/"
				+ getResources().getString(R.string.app_folder_name)
				+ "/Themes";
		File f = new File(path);
		deleteThemeDir(f);
	}

	/**
	 * Each child is deleted through deleteTmpDir, so nested folders are removed recursively before
	 * the Themes directory itself.
	 */
	public static boolean deleteThemeDir(File dir) {

		if (dir.isDirectory()) {
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++) {
				boolean success = deleteTmpDir(new File(dir, children[i]));
				if (!success) {
					return false;
				}
			}
		}
		return dir.delete();
	}

	/**
	 * Creates the app folder if it is missing. Otherwise it deletes only top-level files whose
	 * names end in ".jpg", matched case-sensitively; subfolders are untouched.
	 */
	private void createimagesdir() {

		if (folderPath == null) {
			folderPath = Environment.getExternalStorageDirectory().getPath()
					+ "/" + getResources().getString(R.string.app_folder_name);
		}
		File folderfile = new File(folderPath);
		if (!folderfile.exists()) {
			folderfile.mkdirs();
		} else {
			if (folderfile.exists()) {
				final String jpgPattern = ".jpg";
				File files[] = folderfile.listFiles();
				if (files == null)
					return;
				for (File f : files) {
					if (f.getName().endsWith(jpgPattern))
						f.delete();
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Clears the keep-screen-on flag set in onCreate before the window goes away.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onDestroy();
	}

	@SuppressWarnings("deprecation")
	private void initImageLoader() {

		// Caches images in memory and on disk and decodes them as RGB_565, which uses 2 bytes per
		// pixel instead of 4 for ARGB_8888. New images fade in over 400 ms.
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(400)).build();

		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getApplicationContext())
				.memoryCache(new WeakMemoryCache())
				.defaultDisplayImageOptions(defaultOptions).build();

		imgLoader = ImageLoader.getInstance();

		imgLoader.init(config);

	}

	/**
	 * Works only when external storage is mounted writable. It copies each file from the
	 * extramusic asset folder into extramusic/<name> on external storage, overwriting files that
	 * already exist. A failed copy is logged and the loop moves on to the next file.
	 */
	private void copyFolder(String name) {
		AssetManager assetManager = getAssets();
		String[] files = null;
		String state = Environment.getExternalStorageState();

		if (Environment.MEDIA_MOUNTED.equals(state)) {
			// We can read and write the media
			try {
				files = assetManager.list("extramusic");

			} catch (IOException e) {

				Log.e("ERROR", "Failed to get asset file list.", e);
			}
			for (String filename : files) {

				File folder = new File(Environment.getExternalStorageDirectory()
						+ "/extramusic/" + name);
				boolean success = true;
				if (!folder.exists()) {
					success = folder.mkdirs();
				}
				if (success) {
					InputStream in = null;
					OutputStream out = null;
					try {
						in = assetManager.open("extramusic/" + filename);

						out = new FileOutputStream(
								Environment.getExternalStorageDirectory()
										+ "/extramusic/" + name + "/"
										+ filename);
						Log.i("WEBVIEW",
								Environment.getExternalStorageDirectory()
										+ "/extramusic/" + name + "/"
										+ filename);
						copyFile(in, out);
						in.close();

						in = null;
						out.flush();
						out.close();
						out = null;
						File f = new File(
								Environment.getExternalStorageDirectory()
										+ "/extramusic/" + name + "/"
										+ filename);
						// Registers the copied file as audio/mpeg so it shows up in MediaStore
						// queries.
						MediaScannerConnection.scanFile(this,
								new String[] { f.getAbsolutePath() },
								new String[] { "audio/mpeg" }, null);

					} catch (IOException e) {
						Log.e("ERROR", "Failed to copy asset file: " + filename,
								e);
					}
				}
			}
		} else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			// We can only read the media
		}
	}

	/**
	 * Copies in 1024-byte chunks until read returns -1; a 2500-byte file takes reads of 1024, 1024
	 * and 452. The caller owns both streams and closes them.
	 */
	private void copyFile(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[1024];
		int read;
		while ((read = in.read(buffer)) != -1) {
			out.write(buffer, 0, read);
		}
	}
}
