/*
 * Backs a font-picker list: each row shows one font name drawn in its own typeface. getCount and
 * getItem read Utils.arrayString, and getView loads the font at the same index of Utils.fontArray,
 * so the two arrays must stay the same length and in the same order. Rows are reused through a
 * ViewHolder kept in each view's tag.
 */
package com.pelvetra.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvetra.cameraeffect.R;
import com.pelvetra.utils.Utils;

public class fontlistAdapter extends BaseAdapter {
	/**
	 * Obtained once from the constructor's context and used by getView to inflate new rows.
	 */
	private LayoutInflater infalter;
	Context mContext;
	int id_2;

	public fontlistAdapter(Context c, int id) {
		infalter = (LayoutInflater) c
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mContext = c;
		id_2 = id;
	}

	@Override
	public int getCount() {
		return Utils.arrayString.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the display name, not the font file path; for example position 1 gives "Curlz
		// MT".
		return Utils.arrayString[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means no row can be recycled, so a row is inflated and its views are
		// looked up once and cached in the tag.
		if (convertView == null) {
			convertView = infalter.inflate(R.layout.row_list, null);
			holder = new ViewHolder();
			holder.llRowView = (LinearLayout) convertView
					.findViewById(R.id.llRowView);
			holder.tvlistFont = (TextView) convertView
					.findViewById(R.id.tvFontList);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.tvlistFont.setText(Utils.arrayString[position]);
		// Builds the Typeface from the asset on every getView call, including for recycled rows,
		// using the path at the same position as the name.
		Typeface tf = Typeface.createFromAsset(mContext.getAssets(), Utils.fontArray[position]);
		if (tf != null) {
			holder.tvlistFont.setTypeface(tf);
		}
		return convertView;
	}

	private class ViewHolder {
		LinearLayout llRowView;
		TextView tvlistFont;
	}

}
