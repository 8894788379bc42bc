/*
 * Feeds the album list: each row shows a cover image loaded through Universal Image Loader, the
 * bucket name and the folder size in parentheses. The row whose position equals the static
 * GallaryPhotoListActivity.Listview_Selected_Pos gets the highlight text color; every other row
 * gets black text and no background. A tap waits one second, then stores the tapped position as
 * the selection and asks the hosting activity to show that bucket, so the context must be a
 * GallaryPhotoListActivity.
 */
package com.velvenor.musicvideomaker2018.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvenor.musicvideomaker2018.GallaryPhotoListActivity;
import com.velvenor.musicvideomaker2018.R;
import com.velvenor.musicvideomaker2018.model.Alic_Mco_GallaryPhotoList;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class Alic_Mco_GallaryPhotoListAdapter extends BaseAdapter {

    Context mContext;
    private List<Alic_Mco_GallaryPhotoList> worldpopulationlist = null;
    private ArrayList<Alic_Mco_GallaryPhotoList> arraylist;
    ImageLoader imageLoader;
    LayoutInflater inflater;

    /**
     * mContext is assigned first because initImageLoader builds its configuration from it.
     */
    public Alic_Mco_GallaryPhotoListAdapter(Context context, List<Alic_Mco_GallaryPhotoList> worldpopulationlist, final ImageLoader imageload) {
        mContext = context;
        initImageLoader();
        imageLoader = imageload;
        this.worldpopulationlist = worldpopulationlist;
        inflater = LayoutInflater.from(mContext);
        arraylist = new ArrayList<Alic_Mco_GallaryPhotoList>();
        // Snapshot copy of the items; worldpopulationlist itself is kept by reference and drives
        // getCount and getView.
        arraylist.addAll(worldpopulationlist);


    }

    public int getCount() {
        return worldpopulationlist.size();
    }

    public Alic_Mco_GallaryPhotoList getItem(int position) {
        return worldpopulationlist.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public class ViewHolder {
        TextView title_list;
        TextView title_list_size;
        ImageView ivAlbumPhoto;
        RelativeLayout llGridCell;
        RelativeLayout rev_al;
    }

    @SuppressLint({"ResourceAsColor", "NewApi"})
    public View getView(final int position, View view, ViewGroup parent) {


        final ViewHolder holder;

        // Only a new row is inflated and has its child views looked up; a recycled row reuses the
        // holder stored in its tag.
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.alic_mco_act_row_album_listview, null);

            holder.ivAlbumPhoto = (ImageView) view.findViewById(R.id.ivAlbumPhoto);
            holder.title_list = (TextView) view.findViewById(R.id.title_list);
            holder.llGridCell = (RelativeLayout) view.findViewById(R.id.llGridCell);
            holder.rev_al = (RelativeLayout) view.findViewById(R.id.rev_al);
            holder.title_list_size = (TextView) view.findViewById(R.id.title_list_size);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }


        // Cover thumbnails use a 15 px corner radius, a transparent placeholder while loading,
        // memory and disk caching and two-byte RGB_565 pixels.
        DisplayImageOptions imgoptions = new DisplayImageOptions.Builder()
                .displayer(new RoundedBitmapDisplayer(15))
                .showImageOnLoading(android.R.color.transparent)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();


        imageLoader.displayImage(worldpopulationlist.get(position).getFile_imgUri().toString(),
                holder.ivAlbumPhoto, imgoptions);

        holder.title_list.setText(worldpopulationlist.get(position).getFile_bucketName());
        // String.valueOf turns the folder size into text, so a size of 12 shows as (12).
        holder.title_list_size.setText("(" + String.valueOf(worldpopulationlist.get(position).get_Folder_Size()) + ")");




        // highlight the currently selected album
        if (position == GallaryPhotoListActivity.Listview_Selected_Pos) {
            holder.title_list.setTextColor(Color.parseColor("#ec9c1b"));
            holder.title_list_size.setTextColor(Color.parseColor("#ec9c1b"));
        } else {
            // Non-selected rows lose their background here, while the selected branch leaves the
            // background untouched. Text colors are set in both branches because rows are
            // recycled.
            holder.rev_al.setBackground(null);
            holder.title_list.setTextColor(Color.parseColor("#000000"));
            holder.title_list_size.setTextColor(Color.parseColor("#000000"));
        }
        // A fresh listener on each bind captures the row's current position.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                // Created inside the click callback, which runs on the main thread, so the delayed
                // runnable also runs there.
                Handler h = new Handler();
                h.postDelayed(new Runnable() {
                    public void run() {

                        // The highlight only moves when rows are bound again; this assignment
                        // alone does not recolor the visible rows.
                        GallaryPhotoListActivity.Listview_Selected_Pos = position;

                        ((GallaryPhotoListActivity) mContext).callBucketDisplay(position);
                    }
                }, 1000);

            }
        });
        return view;
    }

    /**
     * Same global configuration as the photo grid adapter but with a 10 px default radius;
     * Universal Image Loader ignores any init after the first and logs a warning.
     */
    private void initImageLoader() {
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedBitmapDisplayer(10))
                .build();

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(mContext)
                .memoryCache(new WeakMemoryCache())
                .defaultDisplayImageOptions(defaultOptions)
                .build();

        imageLoader = ImageLoader.getInstance();
        imageLoader.init(config);
    }

}
