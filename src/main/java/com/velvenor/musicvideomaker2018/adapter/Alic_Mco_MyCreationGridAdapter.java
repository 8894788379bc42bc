/*
 * Shows saved videos as cards, each with a thumbnail, a name and share, delete and open actions.
 * getView inflates a new card for each position and loads the thumbnail from video_uri through the
 * shared Universal Image Loader instance. Delete and open pass the video's path and position back
 * to the hosting Slideshow_List, so the adapter's context must be that activity. Share sends the
 * file through an ACTION_SEND intent. remove changes the list without notifying, so the caller
 * must call notifyDataSetChanged to refresh the grid.
 */
package com.velvenor.musicvideomaker2018.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvenor.musicvideomaker2018.R;
import com.velvenor.musicvideomaker2018.Slideshow_List;
import com.velvenor.musicvideomaker2018.model.Alic_Mco_CreatedGridviewItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class Alic_Mco_MyCreationGridAdapter extends BaseAdapter {
    ImageLoader imageLoader;
    Activity activity;
    private Context mContext;
    /**
     * Held by reference: remove edits the caller's list as well.
     */
    private List<Alic_Mco_CreatedGridviewItem> mItems;
    private DisplayImageOptions options;


    public Alic_Mco_MyCreationGridAdapter(Context c, List<Alic_Mco_CreatedGridviewItem> items) {
        mContext = c;
        mItems = items;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void remove(int index) {
        mItems.remove(index);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final ViewHolder viewHolder;
        final Alic_Mco_CreatedGridviewItem item;
        View view = null;

        // convertView is not reused, so every call inflates and wires a new card.
        view = LayoutInflater.from(mContext).inflate(R.layout.alic_mco_act_card_layout, parent, false);

        viewHolder = new ViewHolder();
        viewHolder.l1 = (LinearLayout) view.findViewById(R.id.l1);
        viewHolder.imageViewIcon = (ImageView) view.findViewById(R.id.imageViewIcon);
        viewHolder.tvName = (TextView) view.findViewById(R.id.textViewName);
        viewHolder.deleteIcon = (ImageView) view.findViewById(R.id.deleteIcon);
        viewHolder.shareIcon = (ImageView) view.findViewById(R.id.shareIcon);
        view.setTag(viewHolder);


        item = mItems.get(position);

        // Stretches the image to fill the view exactly, rounds its corners with radius 15, caches
        // it in memory and on disk and waits 100 ms before loading. An empty URI shows the
        // transparent color.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.color.trans)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .delayBeforeLoading(100)
                .displayer(new RoundedBitmapDisplayer(15))
                .build();

        imageLoader = ImageLoader.getInstance();
        imageLoader.displayImage(item.video_uri, viewHolder.imageViewIcon, options);


        // Every ".mp4" in the name is removed, so "trip.mp4" shows as "trip".
        viewHolder.tvName.setText(item.video_name.replace(".mp4", ""));


        viewHolder.shareIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                try {
                    Uri uri = Uri.parse("file://" + item.video_original_path);
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                intent.setType("video/*");
                mContext.startActivity(intent);

            }
        });


        viewHolder.deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Log.e("", "btn press");
                // Throws ClassCastException unless the adapter was built with a Slideshow_List
                // context.
                Slideshow_List f = (Slideshow_List) mContext;
                f.call_Edit(item.video_original_path, position);

            }
        });


        viewHolder.l1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                Slideshow_List f = (Slideshow_List) mContext;
                // Opening a card hands the same path and position to the host, which decides what
                // to show.
                f.callIntent(item.video_original_path,position);


            }
        });


        return view;


    }

    private static class ViewHolder {
        ImageView imageViewIcon, deleteIcon, shareIcon;
        LinearLayout l1;
        ImageView playIcon;
        TextView tvName;

    }
}
