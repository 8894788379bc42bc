/*
 * Lists strings, one per row, and gives the row whose index equals Alic_Mco_Utils.textFont a
 * different text color from the rest.
 */
package com.velvenor.musicvideomaker2018.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvenor.musicvideomaker2018.R;
import com.velvenor.musicvideomaker2018.util.Alic_Mco_Utils;

import java.util.ArrayList;

public class Alic_Mco_TimeAdapter extends BaseAdapter {
    Context mContext = null;
    private LayoutInflater infalter;
    /**
     * The row labels, taken by reference from the constructor's list.
     */
    ArrayList<String> dialogColors;
    int colorSize, id;
    Typeface typeface;
    public Alic_Mco_TimeAdapter(final Context context, ArrayList<String> Lang) {
        mContext = context;
        dialogColors = Lang;
        infalter = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return dialogColors.size();
    }

    @Override
    public Object getItem(int position) {
        return dialogColors.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View vi, ViewGroup parent) {
        ViewHolder holder;
        {
            // This bare block always runs, so every call inflates a new row; the holder is read
            // back from its tag right after.
            vi = infalter.inflate(R.layout.alic_mco_act_font_list_item, null);
            holder = new ViewHolder();
            holder.text = (TextView) vi.findViewById(R.id.Text);
            holder.selected = (ImageView) vi.findViewById(R.id.selected);
            holder.fontitem = (FrameLayout) vi.findViewById(R.id.font_item_view);
            vi.setTag(holder);
        }
        holder = (ViewHolder) vi.getTag();
        holder.text.setText(dialogColors.get(position));
        // Only the index equal to the static textFont gets the highlight color. After textFont
        // changes, the list has to be redrawn to move the highlight.
        if (Alic_Mco_Utils.textFont == position) {
            holder.text.setTextColor(Color.parseColor("#c618cd"));
        } else {
            holder.text.setTextColor(Color.parseColor("#000000"));
        }
        return vi;
    }

    private class ViewHolder {
        FrameLayout fontitem;
        TextView text;
        ImageView selected;
    }
}
