/*
 * Fills list rows from MarkerData items, inflating the given row layout when no recycled view is
 * handed in and writing the item's index, mode, X and Y strings into four text views.
 */
package com.alvivo.lib.rfm.ui.dialogs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class MarkerAdapter extends ArrayAdapter<MarkerData> {
    String TAG = "MarkerAdapter";
    private ArrayList<MarkerData> mArrayList;
    private int mResource;
    private LayoutInflater mInflater;
    /**
     * Last row view that was filled.
     */
    private View mBeforeView;

    public MarkerAdapter(Context context, int resourceId, ArrayList<MarkerData> items) {
        // Passes 0 as the layout to ArrayAdapter because getView inflates mResource itself.
        super(context, 0, items);
        mArrayList = items;
        mResource = resourceId;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        MarkerData p = mArrayList.get(position);
        if (v == null) {
            try {
                // Inflates without a parent; any failure is rethrown unchecked.
                v = mInflater.inflate(mResource, null);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        // A null item returns the recycled or newly inflated view with its text left unchanged.
        if (p != null) {
            // Fall back to the last populated view if no view is available
            if (v == null) {
                v = mBeforeView;
            }
            TextView mTextIndex = (TextView) v.findViewById(R.id.marker_index);
            TextView mTextMode = (TextView) v.findViewById(R.id.marker_mode);
            TextView mTextX = (TextView) v.findViewById(R.id.marker_xvalue);
            TextView mTextY = (TextView) v.findViewById(R.id.marker_yvalue);
            mTextIndex.setText(p.getIndex());
            mTextMode.setText(p.getMode());
            mTextX.setText(p.getX());
            mTextY.setText(p.getY());

            mBeforeView = v;
        }

        return v;
    }
}
