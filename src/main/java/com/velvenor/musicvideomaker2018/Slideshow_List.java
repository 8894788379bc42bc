/*
 * Lists the videos this app has saved on external storage and lets the user play or delete them,
 * while preparing storage and shared state for a new creation. onCreate loads a banner ad, copies
 * bundled music assets to external storage, clears the Themes folder when the installed version
 * code changes, sets up the shared image loader, removes loose .jpg files from the app folder, and
 * then fills the list from a MediaStore video query. call_Edit and callIntent take a video path
 * and list position, either to delete that video after confirmation or to open it in
 * VideoViewActivity. onResume empties the static selection lists in Alic_Mco_Utils and resets the
 * preference counters, so every return to this screen starts the next creation from zero.
 */
package com.velvenor.musicvideomaker2018;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.velvenor.musicvideomaker2018.adapter.Alic_Mco_MyCreationGridAdapter;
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

public class Slideshow_List extends Activity {

    /**
     * Shared singleton image loader, configured once per onCreate by initImageLoader.
     */
    public static ImageLoader imgLoader;
    public static ListView gridView;
    /**
     * Adapter for mItems; call_Edit removes entries from it by position, so positions must match
     * the order built in Display_Grid.
     */
    public static Alic_Mco_MyCreationGridAdapter mAdapter;
    static Context mContext;
    /**
     * Holds the most recent video query. It is obtained through managedQuery, so the activity
     * manages its lifecycle and the code never closes it.
     */
    public static Cursor ecursor = null;
    ImageView ivBtnBack;
    int Numboftabs = 1;
    TextView tvTabFirst, tvTabSecond;
    View viewFirst, viewSecond;
    FrameLayout flTab;
    PopupWindow pwindow;
    ImageView iv_myCreation, imageViewMore, imgbtn_automatically,
            imgbtn_manually;
    ImageButton ivBtnCreate;
    /**
     * Stays null until onResume or createimagesdir builds it as the external storage root plus the
     * app folder name.
     */
    String folderPath = null;
    /**
     * Rows found by Display_Grid, newest first. The list is created once in onCreate and only
     * appended to there.
     */
    private List<Alic_Mco_CreatedGridviewItem> mItems;

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onCreate(Bundle saveInstanceBundle) {
        super.onCreate(saveInstanceBundle);
        // Keeps the screen on while this activity lives. onDestroy clears the flag again.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.alic_mco_act_slideshow_list);

        AdView banAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest1 = new AdRequest.Builder().build();
        banAdView.loadAd(adRequest1);
        mContext = this;
        copyFolder("music");
        Alic_Mco_Extend.Final_Selected_Image.clear();

        ivBtnBack = (ImageView) findViewById(R.id.ivBtnBack);

        PackageManager manager = getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(getPackageName(), 0);
            // Runs on any mismatch between the stored version and the installed versionCode. The
            // new code is saved first, then the Themes directory left from the earlier install is
            // deleted.
            if (Alic_Mco_PreferenceManager.getVersion() != info.versionCode) {
                Alic_Mco_PreferenceManager.setVerion(info.versionCode);
                deleteThemeFile();
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        initImageLoader();
        mItems = new ArrayList<Alic_Mco_CreatedGridviewItem>();
        gridView = (ListView) findViewById(R.id.ListView);
        // This runs before onResume, so folderPath is still null here and createimagesdir computes
        // it itself.
        createimagesdir();
        Display_Grid();

        ivBtnBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Shows a confirmation dialog, and on OK deletes the video at videopath. The MediaStore row
     * and the adapter entry at pos are removed only if the file existed and File.delete succeeded,
     * so a missing file leaves the list unchanged.
     */
    public void call_Edit(final String videopath, final int pos) {
        final Dialog dialog = new Dialog(this);

        dialog.setContentView(R.layout.alic_mco_act_delete_video_dialog);

        final ImageView tvCancel = (ImageView) dialog.findViewById(R.id.tvCancel);

        final ImageView tvok = (ImageView) dialog.findViewById(R.id.tvok);

        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        dialog.show();

        tvCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });

        tvok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();

                File file = new File(videopath);
                if (file.exists()) {

                    if (file.delete()) {
                        // Removes the media row whose _data column equals the deleted path, so the
                        // video no longer shows in later queries or in the gallery.
                        getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "_data=?", new String[]{videopath});
                        mAdapter.remove(pos);
                        mAdapter.notifyDataSetChanged();
                    }
                }

            }
        });

    }

    /**
     * Opens the player with the path, a "fromactivity" marker of "other", and the list position as
     * extras.
     */
    public void callIntent(String path, int pos) {
        Intent intent = new Intent(Slideshow_List.this, VideoViewActivity.class);

        intent.putExtra("videourl", path);
        intent.putExtra("fromactivity", "other");
        intent.putExtra("pos", pos);
        startActivity(intent);

    }

    @Override
    protected void onResume() {
        super.onResume();
        folderPath = Environment
                .getExternalStorageDirectory().getPath()
                + "/"
                + getResources().getString(R.string.app_folder_name);
        // Clears the shared selection lists and resets the counter, crop index, index id and music
        // flag to 0 or false. Any half-built selection from an earlier visit is dropped.
        if (Alic_Mco_Utils.imageUri.size() > 0) {
            Alic_Mco_Utils.imageUri.clear();
        }

        if (Alic_Mco_Utils.selectImageList.size() > 0) {
            Alic_Mco_Utils.selectImageList.clear();
        }

        if (Alic_Mco_Utils.cropSelection.size() > 0) {
            Alic_Mco_Utils.cropSelection.clear();
        }
        Alic_Mco_PreferenceManager.setCounter(0);
        Alic_Mco_PreferenceManager.setCropIndex(0);
        Alic_Mco_PreferenceManager.setIndexId(0);
        Alic_Mco_PreferenceManager.setisMusic(false);
    }

    /**
     * Queries external video media for any row whose file path contains the app folder name
     * anywhere. The pattern is the name wrapped in % on both sides. Rows come back sorted by _ID
     * descending, so the most recently added come first.
     */
    public void Display_Grid() {

        String select = "(_data like ?)";

        String[] selectArgs = { "%" + getResources().getString(R.string.app_folder_name) + "%" };

        String[] projection = { MediaStore.Video.Media._ID,
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.DISPLAY_NAME,
                MediaStore.Video.Media.SIZE, MediaStore.Video.Media.DURATION,
                MediaStore.Video.Media.DATE_ADDED, };
        String sortOrder = MediaStore.Video.Media._ID + " DESC";
        ecursor = managedQuery(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                projection, select, selectArgs, sortOrder);
        String data_title;
        Uri uri_title;
        ecursor.moveToFirst();

        if (ecursor.moveToFirst()) {
            do {

                // Builds the row's content URI by appending its _ID, for example ID 42 gives
                // EXTERNAL_CONTENT_URI/42, and then resolves that URI back to a file path.
                uri_title = Uri.withAppendedPath(
                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI, getLong(ecursor));
                final int TITLE = ecursor
                        .getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME);

                data_title = ecursor.getString(TITLE);

                File file = new File(getRealPathFromURI(
                        getApplicationContext(), uri_title));

                // Skips rows whose file was removed outside the media database, so only existing
                // files are listed.
                if (file.exists()) {
                    mItems.add(new Alic_Mco_CreatedGridviewItem(data_title, uri_title
                            .toString(), getRealPathFromURI(
                            getApplicationContext(), uri_title)));
                }

            } while (ecursor.moveToNext());
        }

        mAdapter = new Alic_Mco_MyCreationGridAdapter(Slideshow_List.this, mItems);
        gridView.setAdapter(mAdapter);
    }

    /**
     * Returns the row's _ID as a decimal string, for use as a URI path segment.
     */
    private String getLong(Cursor cursor) {
        String selectedstring;
        final int selectColoumn = cursor
                .getColumnIndexOrThrow(MediaStore.Video.Media._ID);

        long selection = cursor.getLong(selectColoumn);
        selectedstring = "" + selection;
        return selectedstring;
    }

    /**
     * Reads the DATA column, which holds the file path, from the first row that contentUri
     * resolves to. The cursor is closed in finally, whether the read succeeds or throws.
     */
    public String getRealPathFromURI(Context context, Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] proj = { MediaStore.Video.Media.DATA };
            cursor = context.getContentResolver().query(contentUri, proj, null,
                    null, null);
            int column_index = cursor
                    .getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private void deleteTmpFile() {
        String tmpPath = (Environment
                .getExternalStorageDirectory().getPath())
                + "/"
                + getResources().getString(R.string.app_folder_name) + "/tmp";
        File f = new File(tmpPath);

        Slideshow_List.deleteTmpDir(f);

    }

    /**
     * Deletes depth-first: each child, file or directory, is deleted before the parent. It stops
     * at the first child that fails and returns false, leaving the remaining entries and the
     * parent in place. A plain file skips the loop and is deleted directly.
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

        // The directory is now empty so delete it
        return dir.delete();
    }

    /**
     * Removes the app folder's Themes directory and its contents. It is called only when the
     * stored version code differs from the installed one.
     */
    private void deleteThemeFile() {
        String tmpPath = (Environment
                .getExternalStorageDirectory().getPath())
                + "/"
                + getResources().getString(R.string.app_folder_name)
                + "/Themes";
        File f = new File(tmpPath);

        Slideshow_List.deleteThemeDir(f);

    }

    /**
     * Deletes each child through deleteTmpDir's recursion, then the directory itself. It returns
     * false at the first failure.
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

        // The directory is now empty so delete it
        return dir.delete();
    }

    private void deleteTempFile() {

        File tempDir = new File(Environment.getExternalStorageDirectory()
                + "/temp");

        if (tempDir.exists()) {

            File[] files = tempDir.listFiles();
            if (files != null) {
                for (File f : files) {
                    f.delete();
                }
            }
            tempDir.delete();
        }

    }

    /**
     * Creates the app folder if it is missing. Otherwise it deletes every .jpg directly inside it;
     * subfolders are not searched. listFiles returns null on an I/O error, and then nothing is
     * deleted.
     */
    private void createimagesdir() {
        if (folderPath == null) {
            folderPath = Environment
                    .getExternalStorageDirectory().getPath()
                    + "/"
                    + getResources().getString(R.string.app_folder_name);
        }
        File folderfile = new File(folderPath);
        if (!folderfile.exists()) {

            folderfile.mkdirs();

        } else if (folderfile.exists()) {
            String jpgPattern = ".jpg";
            File[] files = folderfile.listFiles();
            if (files != null) {
                for (File f : files) {
                    if (f.getName().endsWith(jpgPattern)) {
                        f.delete();
                    }
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Undoes the keep-screen-on flag set in onCreate.
        this.getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @SuppressWarnings("deprecation")
    private void initImageLoader() {
        // Caches bitmaps in memory and on disk and decodes them as RGB_565, which uses 2 bytes per
        // pixel instead of 4 for ARGB_8888. Each image fades in over 400 ms.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FadeInBitmapDisplayer(400)).build();
        // WeakMemoryCache lets the garbage collector reclaim cached bitmaps under memory pressure.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                getApplicationContext()).memoryCache(new WeakMemoryCache())
                .defaultDisplayImageOptions(options).build();
        imgLoader = ImageLoader.getInstance();
        imgLoader.init(config);
    }

    // Copies the bundled "extramusic" assets to external storage and registers them with the media scanner
    private void copyFolder(String name) {
        AssetManager assetManager = this.getAssets();

        String[] files = null;
        String state = Environment.getExternalStorageState();
        // Copies only when external storage is mounted writable. The read-only state does nothing.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            try {
                files = assetManager.list("extramusic");
            } catch (IOException e) {
                Log.e("ERROR", "Failed to get asset file list.", e);
            }
            for (String filename : files) {
                File folder = new File(Environment
                        .getExternalStorageDirectory() + "/extramusic/" + name);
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
                        Log.i("WEBVIEW", Environment.getExternalStorageDirectory()
                                + "/extramusic/" + name + "/" + filename);
                        copyFile(in, out);
                        in.close();
                        in = null;
                        out.flush();
                        out.close();
                        out = null;
                        File f = new File(
                                Environment.getExternalStorageDirectory()
                                        + "/extramusic/" + name + "/" + filename);
                        // Asks the media scanner to index the copied file as audio/mpeg, so it
                        // appears in the device's audio library.
                        MediaScannerConnection.scanFile(this,
                                new String[]{f.getAbsolutePath()},
                                new String[]{"audio/mpeg"}, null);

                    } catch (IOException e) {
                        Log.e("ERROR", "Failed to copy asset file: " + filename, e);
                    }
                }
            }

        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {

        }

    }

    /**
     * Streams in to out in 1024-byte chunks until read returns -1. Only the bytes actually read
     * are written, so a final 300-byte chunk writes 300 bytes. It does not close either stream;
     * the caller flushes and closes them.
     */
    private void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }
}
