/*
 * Adapter for the reorderable photo grid: each item is a key string whose bitmap is looked up in
 * Alic_Mco_SaveImageAsync.bitmaps. A tap calls ImageArrangeActivity.callEditIntent with the cell's
 * position. A drop calls reorderItems, which swaps two items and redraws.
 */
package com.velvenor.musicvideomaker2018.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.velvenor.musicvideomaker2018.ImageArrangeActivity;
import com.velvenor.musicvideomaker2018.musicdynamicgrid.Alic_Mco_DynamicGridAdapterInterface;
import com.velvenor.musicvideomaker2018.util.Alic_Mco_SaveImageAsync;
import com.velvenor.musicvideomaker2018.util.Alic_Mco_Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Alic_Mco_CheeseDynamicAdapter extends BaseAdapter implements Alic_Mco_DynamicGridAdapterInterface {
    Context context;
    /**
     * A copy of the caller's list, so reordering never changes the list passed in.
     */
    private ArrayList<String> items;
    private int columnCount;
    /**
     * Defaults to CENTER_INSIDE; setScaleType redraws every cell with the new type.
     */
    private ScaleType scaleType = ScaleType.CENTER_INSIDE;

    public Alic_Mco_CheeseDynamicAdapter(Context context, List<String> items, int columnCount) {
        this.context = context;
        this.items = new ArrayList<String>(items);
        this.columnCount = columnCount;
    }

    public void setScaleType(ScaleType scaleType) {
        this.scaleType = scaleType;
        notifyDataSetChanged();
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    /**
     * The id is the position, so an item's id changes when it is swapped.
     */
    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new ImageView on each call; convertView is ignored.
        ImageView imageView = new ImageView(context);
        // Height is Alic_Mco_Utils.width divided by the column count, in integer division; e.g.
        // 1080 and 3 columns give 360 pixels.
        imageView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                Alic_Mco_Utils.width / columnCount));
        imageView.setScaleType(scaleType);
        imageView.setImageBitmap(Alic_Mco_SaveImageAsync.bitmaps.get(items.get(position)));
        // a long press goes on to the grid's OnItemLongClickListener
        imageView.setLongClickable(true);
        imageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ((ImageArrangeActivity) context).callEditIntent(position);
            }
        });
        return imageView;
    }

    @Override
    public boolean canReorder(int row) {
        // Every cell accepts a drop.
        return true;
    }

    @Override
    public void reorderItems(int origin, int updated) {
        // A swap, not a move: dropping item 0 on item 3 of [A, B, C, D] gives [D, B, C, A].
        Collections.swap(items, origin, updated);
        notifyDataSetChanged();
    }

    @Override
    public int getColumnCount() {
        return columnCount;
    }
}
