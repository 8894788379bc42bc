/*
 * Supplies the views for a grid of themes: each cell is inflated from a single-item layout and
 * gets the theme's drawable, loaded by Glide, and the theme's name as text. The constructor also
 * casts the given context to reset_Animation and publishes it through a static field, so the
 * context must implement that type.
 */
package com.velvenor.musicvideomaker2018.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velvenor.musicvideomaker2018.R;
import com.velvenor.musicvideomaker2018.reset_Animation;
import com.velvenor.musicvideomaker2018.util.Alic_Mco_FileUtils;
import com.velvenor.musicvideomaker2018.util.Alic_Mco_PreferenceManager;
import com.velvenor.musicvideomaker2018.webservice.Alic_Mco_THEMES;

import java.util.ArrayList;

public class Alic_Mco_CustomGrid extends BaseAdapter {
    private Activity activity;
    /**
     * Static, so all instances share it and each constructor call overwrites it; getView fetches
     * its own inflater instead.
     */
    private static LayoutInflater inflater = null;
    Context context;
    ArrayList<Alic_Mco_THEMES> themeList;
    /**
     * Holds the context of the most recently built adapter, so every reader sees that one.
     */
    public static reset_Animation reset_animation;
    Bitmap bitmap;
    String[] files = null;
    private Alic_Mco_PreferenceManager application = Alic_Mco_PreferenceManager.getInstance();

    public Alic_Mco_CustomGrid(Context c, ArrayList<Alic_Mco_THEMES> themeList) {
        super();
        inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.themeList = themeList;
        this.context = c;
        // Throws ClassCastException when the context does not implement reset_Animation.
        reset_animation = (reset_Animation) context;
    }

    public int getCount() {
        return themeList.size();
    }

    public Object getItem(int position) {
        // Returns the position boxed as an Integer, not the theme; read themeList to get the item.
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        View v;

        LayoutInflater vi = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        v = vi.inflate(R.layout.alic_mco_act_single_grid_item, null);

        holder = new ViewHolder();
        holder.image = (ImageView) v.findViewById(R.id.grid_image);
        holder.tvThemeName = (TextView) v.findViewById(R.id.tvThemeName);
        v.setTag(holder);


        holder = (ViewHolder) v.getTag();

        Alic_Mco_THEMES themes = themeList.get(position);
        // Glide loads the drawable asynchronously into the image view, using the preference
        // manager instance as its context.
        Glide.with(application).load(themes.getThemeDrawable()).into(holder.image);
        holder.tvThemeName.setText(themes.getName());

        return v;
    }

    private void deleteThemeDir(final String dir) {
        new Thread() {
            public void run() {
                // Runs on a new thread so the file deletion stays off the caller's thread; nothing
                // reports when it finishes.
                Alic_Mco_FileUtils.deleteThemeDir(dir);
            }
        }.start();
    }

    private class ViewHolder {
        ImageView image;
        TextView tvThemeName;
    }
}
