/*
 * Builds every item view of the adapter at once into one horizontal LinearLayout, without
 * recycling. It rebuilds the whole row whenever the adapter reports a change. A tap passes null as
 * the AdapterView argument.
 */
package com.velvenor.musicvideomaker2018;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

// A horizontal scrolling row of an adapter's views; a tap on one reaches the OnItemClickListener
public class HorizontalListView1 extends HorizontalScrollView {

    /**
     * The single child a HorizontalScrollView allows; all item views go inside it.
     */
    private LinearLayout mRow;
    private ListAdapter mAdapter;
    private AdapterView.OnItemClickListener mOnItemClickListener;

    /**
     * Both change and invalidation rebuild the whole row from the adapter.
     */
    private DataSetObserver mDataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            fillRow();
        }

        @Override
        public void onInvalidated() {
            fillRow();
        }
    };

    public HorizontalListView1(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRow = new LinearLayout(context);
        mRow.setOrientation(LinearLayout.HORIZONTAL);
        addView(mRow);
    }

    public void setAdapter(ListAdapter adapter) {
        // Detaches the old adapter, so its later changes no longer rebuild this row.
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mDataObserver);
        }
        mAdapter = adapter;
        // adapter must be non-null; it is used here without a check.
        mAdapter.registerDataSetObserver(mDataObserver);
        fillRow();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    private void fillRow() {
        // Clearing first keeps repeated fills from adding duplicate views.
        mRow.removeAllViews();
        for (int i = 0; i < mAdapter.getCount(); i++) {
            // A final copy so each click handler keeps its own index.
            final int position = i;
            // No convertView is passed, so the adapter inflates a new view for every item on every
            // fill.
            View child = mAdapter.getView(position, null, mRow);
            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnItemClickListener != null) {
                        // The row is no AdapterView: the listener gets the item's view and position
                        mOnItemClickListener.onItemClick(null, view, position, mAdapter.getItemId(position));
                    }
                }
            });
            mRow.addView(child);
        }
    }
}
