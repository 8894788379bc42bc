/*
 * Lists the phone's photo albums and the photos of the chosen album, with a strip of thumbnails
 * for images already picked. onCreate sets up the image loader, reads every image row from
 * MediaStore into two lists kept index for index, and shows the first album's photos in the grid.
 * callBucketDisplay swaps the grid to another album, and selectImage updates the counter and adds
 * a thumbnail. The picked images live in the static Alic_Mco_Extend.Final_Selected_Image, so they
 * are shared with other screens. Next opens ImageArrangeActivity with the flag "from_selectPhoto".
 */
package com.velvenor.musicvideomaker2018;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velvenor.musicvideomaker2018.adapter.Alic_Mco_GallaryPhotoGridAdapter;
import com.velvenor.musicvideomaker2018.adapter.Alic_Mco_GallaryPhotoListAdapter;
import com.velvenor.musicvideomaker2018.model.Alic_Mco_Extend;
import com.velvenor.musicvideomaker2018.model.Alic_Mco_GallaryPhotoGrid;
import com.velvenor.musicvideomaker2018.model.Alic_Mco_GallaryPhotoList;
import com.velvenor.musicvideomaker2018.util.Alic_Mco_Utils;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.HashMap;

public class GallaryPhotoListActivity extends Activity {
    /**
     * Static, so it keeps the index of the album shown across instances and can be read from
     * outside; callBucketDisplay writes it just before asking the album list to redraw.
     */
    public static int Listview_Selected_Pos = 0;
    ImageLoader imageLoader;
    ListView lvAlbum;
    GridView gvPhotos;
    TextView tvSelectedCount, tvBtnBack, tvBtnNext;
    LinearLayout llSelected;
    /**
     * Entry i here and list i in bucketImages describe the same album; getAlbums appends to both
     * together to keep them aligned.
     */
    ArrayList<Alic_Mco_GallaryPhotoList> albumList = new ArrayList<Alic_Mco_GallaryPhotoList>();
    ArrayList<ArrayList<Alic_Mco_GallaryPhotoGrid>> bucketImages = new ArrayList<ArrayList<Alic_Mco_GallaryPhotoGrid>>();
    Alic_Mco_GallaryPhotoListAdapter albumAdapter;
    Alic_Mco_GallaryPhotoGridAdapter gridAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alic_mco_act_activity_gallary);
        // Must run before the adapters are built and before addSelectedThumb, since both use
        // imageLoader.
        initImageLoader();

        lvAlbum = (ListView) findViewById(R.id.lvAlbum);
        gvPhotos = (GridView) findViewById(R.id.gvPhotos);
        tvSelectedCount = (TextView) findViewById(R.id.tvSelectedCount);
        llSelected = (LinearLayout) findViewById(R.id.llSelected);
        tvBtnBack = (TextView) findViewById(R.id.tvBtnBack);
        tvBtnNext = (TextView) findViewById(R.id.tvBtnNext);

        tvBtnBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        tvBtnNext.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GallaryPhotoListActivity.this, ImageArrangeActivity.class);
                intent.putExtra("from_selectPhoto", true);
                startActivity(intent);
            }
        });

        // Fills albumList before the adapter wraps it, and before callBucketDisplay(0) reads
        // bucketImages.
        getAlbums();
        albumAdapter = new Alic_Mco_GallaryPhotoListAdapter(this, albumList, imageLoader);
        lvAlbum.setAdapter(albumAdapter);

        // Rebuilds the strip from the shared selection: with 3 picked URIs the label reads "3
        // Selected" and three thumbnails are added in list order.
        tvSelectedCount.setText(Alic_Mco_Extend.Final_Selected_Image.size() + " Selected");
        for (String uri : Alic_Mco_Extend.Final_Selected_Image) {
            addSelectedThumb(uri);
        }
        // With no images on the phone, bucketImages is empty and get(0) would throw.
        if (albumList.size() > 0) {
            callBucketDisplay(0);
        }
    }

    // the phone's photos, newest first, grouped by album
    private void getAlbums() {
        // Maps a bucket id to its index in albumList, so each album is created once.
        HashMap<String, Integer> bucketPos = new HashMap<String, Integer>();
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME},
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        // Rows come newest first, so the first row seen for a bucket is its newest photo and
        // becomes the album cover.
        while (cursor.moveToNext()) {
            int id = cursor.getInt(0);
            String bucketId = cursor.getString(1);
            // Builds the content URI from the row id, e.g. id 42 gives the images URI with "/42"
            // appended.
            Uri uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + id);
            Integer pos = bucketPos.get(bucketId);
            if (pos == null) {
                Alic_Mco_GallaryPhotoList album = new Alic_Mco_GallaryPhotoList();
                album.imgUri = uri;
                album.imgId = id;
                album.bucketId = bucketId;
                album.bucketName = cursor.getString(2);
                // The size before the add is the new album's index, which keeps albumList and
                // bucketImages aligned.
                pos = albumList.size();
                bucketPos.put(bucketId, pos);
                albumList.add(album);
                bucketImages.add(new ArrayList<Alic_Mco_GallaryPhotoGrid>());
            }
            // Counted for every row, including the one that created the album, so an album of 5
            // photos ends with count 5.
            albumList.get(pos).count++;
            bucketImages.get(pos).add(new Alic_Mco_GallaryPhotoGrid(uri));
        }
        cursor.close();
        Log.e("", "===Albums " + albumList.size());
    }

    /**
     * Shows album position in the grid with a fresh adapter, told how many images are already
     * picked.
     */
    public void callBucketDisplay(int position) {
        Listview_Selected_Pos = position;
        gridAdapter = new Alic_Mco_GallaryPhotoGridAdapter(this, bucketImages.get(position), imageLoader);
        gridAdapter.setcount(Alic_Mco_Extend.Final_Selected_Image.size());
        gvPhotos.setAdapter(gridAdapter);
        albumAdapter.notifyDataSetChanged();
    }

    /**
     * x and y only go to the log; the caller supplies count, and a thumbnail is appended to the
     * strip.
     */
    public void selectImage(Uri uri, int x, int y, int count) {
        Log.e("", "===Selected " + uri + " at " + x + "," + y);
        tvSelectedCount.setText(count + " Selected");
        addSelectedThumb(uri.toString());
    }

    /**
     * Adds a 56 dp square, centre-cropped thumbnail at the end of the strip and loads it
     * asynchronously.
     */
    private void addSelectedThumb(String uri) {
        ImageView iv = new ImageView(this);
        iv.setLayoutParams(new LinearLayout.LayoutParams(Alic_Mco_Utils.dpToPx(56), Alic_Mco_Utils.dpToPx(56)));
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        llSelected.addView(iv);
        imageLoader.displayImage(uri, iv);
    }

    /**
     * RGB_565 uses 2 bytes per pixel against 4 for ARGB_8888, and the weak memory cache lets the
     * collector free bitmaps under pressure.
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
}
