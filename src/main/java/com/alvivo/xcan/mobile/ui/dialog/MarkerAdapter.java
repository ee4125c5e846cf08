/*
 * Binds a list of MarkerData to rows that show index, mode, type, X and Y. getView reuses a
 * recycled row when given one and otherwise inflates the resource passed to the constructor. It
 * keeps a reference to the last row it filled.
 */
package com.alvivo.xcan.mobile.ui.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.alvivo.xcan.mobile.R;

import java.util.ArrayList;

public class MarkerAdapter extends ArrayAdapter<MarkerData> {
    private final ArrayList<MarkerData> mArrayList;
    private final int mResource;
    private final LayoutInflater mInflater;
    private View mBeforeView;

    public MarkerAdapter(Context context, int resource, ArrayList<MarkerData> objects) {
        // The superclass gets resource 0 because getView inflates mResource itself; mArrayList is
        // the same list the superclass holds.
        super(context, 0, objects);

        mArrayList = objects;
        mResource = resource;
        mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MarkerData mMarker = mArrayList.get(position);

        if(convertView == null) {
            try {
                // Any inflation error is rethrown unchecked, so getView never returns a freshly
                // created null row.
                convertView  = mInflater.inflate(mResource, null);
            } catch(Exception e) {
                throw new RuntimeException(e);
            }
        }

        // A null marker leaves the row unbound, so a recycled row keeps its previous contents.
        if(mMarker != null) {
            if(convertView == null) convertView = mBeforeView;

            TextView mIndexText = (TextView)convertView.findViewById(R.id.marker_index);
            TextView mModeText = (TextView)convertView.findViewById(R.id.marker_mode);
            TextView mTypeText = (TextView)convertView.findViewById(R.id.marker_type);
            TextView mXText = (TextView)convertView.findViewById(R.id.marker_xvalue);
            TextView mYText = (TextView)convertView.findViewById(R.id.marker_yvalue);

            mIndexText.setText(mMarker.getIndex());
            mModeText.setText(mMarker.getMode());
            mTypeText.setText(mMarker.getType());
            mXText.setText(mMarker.getX());
            mYText.setText(mMarker.getY());

            // Remembers the last filled row, which the null check above falls back to.
            mBeforeView = convertView;
        }

        return convertView;
    }
}
