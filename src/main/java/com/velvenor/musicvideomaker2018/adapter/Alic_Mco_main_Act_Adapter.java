/*
 * RecyclerView adapter for saved videos. Each card shows a thumbnail loaded from video_uri and the
 * name without ".mp4". The playIcon button shares the file, and the delete button calls back into
 * the hosting MainActivity with the path and position. onCreateViewHolder inflates a card at full
 * screen width, and onBindViewHolder fills it and replaces its click listeners on each bind. The
 * constructor's context must be a MainActivity for delete to work, and it also starts the share
 * intent.
 */
package com.velvenor.musicvideomaker2018.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.ParseException;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.velvenor.musicvideomaker2018.MainActivity;
import com.velvenor.musicvideomaker2018.R;
import com.velvenor.musicvideomaker2018.model.Alic_Mco_CreatedGridviewItem;
import com.velvenor.musicvideomaker2018.util.Alic_Mco_Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class Alic_Mco_main_Act_Adapter extends RecyclerView.Adapter<Alic_Mco_main_Act_Adapter.ViewHolder> {

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        final Alic_Mco_CreatedGridviewItem item = data.get(position);

        // Power-of-two downsampling keeps decoded thumbnails small; SimpleBitmapDisplayer shows
        // them as they are, with no rounding. They are cached in memory and on disk after a 100 ms
        // delay.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.color.trans)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .delayBeforeLoading(100)
                .displayer(new SimpleBitmapDisplayer())
                .build();

        imageLoader = ImageLoader.getInstance();
        imageLoader.displayImage(item.video_uri, holder.imageViewIcon, options);


        // Every ".mp4" in the name is removed, so "clip.mp4" shows as "clip".
        holder.tvName.setText(item.video_name.replace(".mp4", ""));

        holder.playIcon.setOnClickListener(new View.OnClickListener() {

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
                context.startActivity(intent);
            }
        });

        holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Log.e("", "btn press");
                // Throws ClassCastException unless the adapter was built with a MainActivity
                // context.
                MainActivity f = (MainActivity) context;
                f.call_Edit(item.video_original_path, position);

            }
        });


    }

    /**
     * Minutes and leftover seconds, two digits each: 61000 ms gives "01:01".
     */
    public static String formatTimeUnit(long millis) throws ParseException {
        String time = String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(millis), TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)));
        return time;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflating with a null parent drops the layout params of the XML root. The explicit
        // params then set full screen width and wrapped height.
        View convertView = infalter.inflate(R.layout.alic_mco_act_card_layout, null);
        convertView.setLayoutParams(new ViewGroup.LayoutParams(Alic_Mco_Utils.getScreenWidth(), ViewGroup.LayoutParams.WRAP_CONTENT));
        ViewHolder holder = new ViewHolder(convertView);
        return holder;

    }

    /**
     * Looks up each card's views once, when the holder is created, so binding only sets content
     * and listeners.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageViewIcon, deleteIcon, playIcon;
        TextView tvName;
        ImageView shareIcon;

        public ViewHolder(View convertView) {
            super(convertView);
            tvName = (TextView) convertView.findViewById(R.id.row_title);
            playIcon = (ImageView) convertView.findViewById(R.id.playIcon);
            imageViewIcon = (ImageView) convertView.findViewById(R.id.imageViewIcon);
            shareIcon = (ImageView) convertView.findViewById(R.id.shareIcon);
            deleteIcon = (ImageView) convertView.findViewById(R.id.deleteIcon);

        }
    }

    ImageLoader imageLoader;

    Context context;
    String musicFile, mExtension;
    MediaPlayer mp = null;
    TextView tv;
    SeekBar seekMusic;
    /**
     * The caller's list, held by reference; the item count and binding read it directly, so
     * changes to it need a notify call to show.
     */
    List<Alic_Mco_CreatedGridviewItem> data;
    int pos = -1, duration = 0, seekTime = 0, lastImageIndex = -1;
    boolean isPlay = false, playbtn = true;
    private LayoutInflater infalter;

    public Alic_Mco_main_Act_Adapter(Context c, List<Alic_Mco_CreatedGridviewItem> items) {
        // The inflater comes from the constructor's context and is reused for every card created.
        infalter = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        data = items;
        context = c;
    }

    @Override
    public int getItemCount() {
        return data.size();

    }

    /**
     * Example: bar left 0, right 300, progress 50 of 200 gives 300 * 50 / 200 + 0 = 75, so tv's
     * centre moves to x 75.
     */
    private void say_minutes_left(int how_many) {
        String what_to_say = String.valueOf(how_many);
        tv.setText(what_to_say);

        // Centre the label over the position matching the seek bar's progress.
        int seek_label_pos = (seekMusic.getRight() - seekMusic.getLeft())
                * seekMusic.getProgress() / seekMusic.getMax()
                + seekMusic.getLeft();
        tv.setX(seek_label_pos - tv.getWidth() / 2);
    }
}
