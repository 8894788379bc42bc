/*
 * Feeds a photo grid in which each cell is a square thumbnail, loaded by Universal Image Loader
 * with rounded corners, plus a selection overlay. Selection state lives in the static collection
 * Alic_Mco_Extend.Final_Selected_Image, keyed by each photo's URI string, so it outlives this
 * adapter and other code can read it. Tapping a cell or its select button picks the photo once:
 * the adapter increments its running count and reports the URI, an on-screen position and the
 * count to the hosting GallaryPhotoListActivity. It then records the URI and shows the overlay.
 * The context passed in must be that activity, because the click handlers cast it.
 */
package com.velvenor.musicvideomaker2018.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.velvenor.musicvideomaker2018.GallaryPhotoListActivity;
import com.velvenor.musicvideomaker2018.R;
import com.velvenor.musicvideomaker2018.model.Alic_Mco_Extend;
import com.velvenor.musicvideomaker2018.model.Alic_Mco_GallaryPhotoGrid;
import com.velvenor.musicvideomaker2018.util.Alic_Mco_Utils;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class Alic_Mco_GallaryPhotoGridAdapter extends BaseAdapter {
    Context mContext;
    private List<Alic_Mco_GallaryPhotoGrid> worldpopulationlist = null;
    ImageLoader imageLoader;
    LayoutInflater inflater;
    /**
     * Running number of selections made through this adapter; each new pick increments it before
     * it is passed to selectImage, and setcount lets the activity set or reset it.
     */
    int count = 0;

    private ArrayList<Alic_Mco_GallaryPhotoGrid> arraylist;

    public void setcount(int count) {

        this.count = count;

    }

    /**
     * Order matters here: mContext must be set before initImageLoader runs, because that method
     * builds its configuration from it. The field that method fills is then replaced by the loader
     * passed in.
     */
    public Alic_Mco_GallaryPhotoGridAdapter(Context context, List<Alic_Mco_GallaryPhotoGrid> worldpopulationlist, final ImageLoader imageload) {
        mContext = context;
        initImageLoader();
        imageLoader = imageload;
        // The list is kept by reference, so changes the caller makes to it show up once the grid
        // is refreshed.
        this.worldpopulationlist = worldpopulationlist;
        inflater = LayoutInflater.from(mContext);
        arraylist = new ArrayList<>();
        // A separate snapshot of the items taken at construction; later edits to
        // worldpopulationlist do not reach it.
        arraylist.addAll(worldpopulationlist);
    }

    public int getCount() {
        return worldpopulationlist.size();
    }

    public Alic_Mco_GallaryPhotoGrid getItem(int position) {
        return worldpopulationlist.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public class ViewHolder {
        ImageView ivAlbumPhoto;
        FrameLayout flThumbContainer;
        RelativeLayout rev_selected;
        ImageButton imgbtn_select;
        LinearLayout lnr_background;

    }

    @SuppressLint("ResourceAsColor")
    public View getView(final int position, View view, ViewGroup parent) {


        final ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.alic_mco_act_row_gridviewlist, null);
            int widthnew = Alic_Mco_Utils.getScreenWidth();
            // 216 px of the screen width are set aside before the split; on a 1080 px screen,
            // (1080 - 216) / 3 gives 288 px squares.
            int width = widthnew - 216;
            holder.ivAlbumPhoto = (ImageView) view.findViewById(R.id.ivAlbumPhoto);
            holder.flThumbContainer = (FrameLayout) view.findViewById(R.id.flThumbContainer);

            holder.rev_selected = (RelativeLayout) view.findViewById(R.id.rev_selected);
            holder.imgbtn_select = (ImageButton) view.findViewById(R.id.imgbtn_select);

            // three thumbnails per row
            holder.flThumbContainer.setLayoutParams(new LinearLayout.LayoutParams(width / 3, width / 3));
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }


        // RGB_565 stores two bytes per pixel with no alpha, half the size of ARGB_8888. Thumbnails
        // are cached in memory and on disk and drawn with an 18 px corner radius.
        DisplayImageOptions imgoptions = new DisplayImageOptions.Builder()
                .displayer(new RoundedBitmapDisplayer(18))
                .showImageOnLoading(android.R.color.transparent)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        Log.e("", "url=============>>>" + worldpopulationlist.get(position).getFile_imgUri());

        String name = worldpopulationlist.get(position).getFile_imgUri().toString().replace("content://media/external/images/media/", "");

        imageLoader.displayImage(worldpopulationlist.get(position).getFile_imgUri().toString(),
                holder.ivAlbumPhoto, imgoptions);


        // The overlay is set on every bind because a recycled view may still show the state of
        // another photo.
        if (Alic_Mco_Extend.Final_Selected_Image.contains(worldpopulationlist.get(position).getFile_imgUri().toString()))
            holder.rev_selected.setVisibility(View.VISIBLE);
        else
            holder.rev_selected.setVisibility(View.GONE);

        // Listeners are attached on every bind so that a recycled view acts on its current
        // position, not the one it was first built for.
        view.setOnClickListener(new View.OnClickListener() {

            public void onClick(final View v) {


                Log.e("", "====view ====");
                // Only an unselected photo is handled, so a tap on a selected one does nothing and
                // this grid never adds a URI twice.
                if (!Alic_Mco_Extend.Final_Selected_Image.contains(worldpopulationlist.get(position).getFile_imgUri().toString())) {
                    int[] values = new int[2];
                    count++;
                    // The y passed on is the view's top minus its height: a cell at y = 500 that
                    // is 288 px tall reports 212.
                    v.getLocationOnScreen(values);

                    ((GallaryPhotoListActivity) mContext).selectImage(worldpopulationlist.get(position).getFile_imgUri(), values[0], values[1] - v.getHeight(), count);
                    Alic_Mco_Extend.Final_Selected_Image.add(worldpopulationlist.get(position).getFile_imgUri().toString());


                    holder.rev_selected.setVisibility(View.VISIBLE);

                }


                Log.e("", "Image Url" + worldpopulationlist.get(position).getFile_imgUri() + "");


            }
        });
        // The select button follows the same steps as a cell tap but reports the button's own
        // location and height.
        holder.imgbtn_select.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {


                Log.e("", "==== imgbtn ====");

                if (!Alic_Mco_Extend.Final_Selected_Image.contains(worldpopulationlist.get(position).getFile_imgUri().toString())) {

                    int[] values = new int[2];
                    count++;
                    v.getLocationOnScreen(values);

                    ((GallaryPhotoListActivity) mContext).selectImage(worldpopulationlist.get(position).getFile_imgUri(), values[0], values[1] - v.getHeight(), count);

                    Alic_Mco_Extend.Final_Selected_Image.add(worldpopulationlist.get(position).getFile_imgUri().toString());

                    holder.rev_selected.setVisibility(View.VISIBLE);


                }

            }
        });

        return view;

    }

    /**
     * Configures the global ImageLoader singleton with a weak-reference memory cache. Universal
     * Image Loader keeps the first configuration it receives and only logs a warning on later init
     * calls, so these defaults apply only if this is the first init.
     */
    private void initImageLoader() {
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedBitmapDisplayer(30))
                .build();

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(mContext)
                .memoryCache(new WeakMemoryCache())
                .defaultDisplayImageOptions(defaultOptions)
                .build();

        imageLoader = ImageLoader.getInstance();
        imageLoader.init(config);


    }

}
