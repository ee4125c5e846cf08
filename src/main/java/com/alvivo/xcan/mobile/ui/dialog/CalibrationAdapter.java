/*
 * Lists calibration file names in a RecyclerView and tracks the user's choice in one of two modes
 * fixed at construction. In edit mode, taps toggle rows into a multiple selection marked by a
 * translucent grey background. In the other mode, a tap selects a single row marked by orange
 * text. Selection is kept by adapter position and reapplied in onBindViewHolder because row views
 * are recycled; callers read it back through getSelectedSingleItem or getSelectedMultiItems.
 */
package com.alvivo.xcan.mobile.ui.dialog;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvivo.xcan.mobile.R;

import java.util.ArrayList;

public class CalibrationAdapter extends RecyclerView.Adapter<CalibrationAdapter.RecyclerViewHolder> {
    /**
     * This is the caller's list object itself; item count and name lookups read it directly.
     */
    ArrayList<String> filenames;
    private boolean isEditMode = false;

    // single choice
    private TextView selected = null;
    /**
     * -1 means that no row is selected.
     */
    private int singleSelectedItemPosition = -1;

    // multi choice
    private ArrayList<Integer> multiSelectedItem = new ArrayList<Integer>();
    private ArrayList<LinearLayout> currentItems= new ArrayList<>();
    private ArrayList<TextView> currentFilenames = new ArrayList<>();

    public CalibrationAdapter(ArrayList<String> results, boolean editMode) {
        filenames = results;
        isEditMode = editMode;
        singleSelectedItemPosition = -1;
        multiSelectedItem.clear();
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view =  LayoutInflater.from(parent.getContext()).inflate(R.layout.xcan_user_cal_list_item, parent, false);
        return new RecyclerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        LinearLayout item = (LinearLayout) holder.itemView.findViewById(R.id.lyItem);
        if(isEditMode ) {
            if(multiSelectedItem.contains(position))
                item.setBackgroundColor(Color.parseColor("#40808080"));
            else
                item.setBackgroundColor(Color.parseColor("#00000000"));
            // The listener reads the holder's position at tap time, so it stays correct if the row
            // moves after binding.
            item.setOnClickListener( v -> { updateMultiChoice(holder); } );
        } else {
            TextView selected = (TextView) holder.itemView.findViewById(R.id.tvFileName);
            if( singleSelectedItemPosition == position ) {
                selected.setTextColor(Color.parseColor("#ffff8800"));
                // The bound text view is remembered so the next selection change can turn it back
                // to black.
                this.selected = selected;
            } else
                selected.setTextColor(Color.BLACK);
            item.setOnClickListener( v -> { updateSingleChoice(holder); } );
        }
        holder.UpdateViewHolder(filenames.get(position));
    }

    public boolean getEditMode() {
        return isEditMode;
    }

    public String getSelectedSingleItem() {
        if(singleSelectedItemPosition >= 0)
            return filenames.get(singleSelectedItemPosition);
        // An empty string means no row is selected.
        return "";
    }

    public ArrayList<String> getSelectedMultiItems() {
        ArrayList<String> result = new ArrayList<>();
        // Names come back in the order the rows were tapped, not in list order.
        for(int position : multiSelectedItem) {
            result.add(filenames.get(position));
        }
        return result;
    }

    public void updateMultiChoice(RecyclerViewHolder holder) {

        int currentPosition = holder.getAdapterPosition();
        // Position 0 can never join the multiple selection.
        if ( currentPosition == 0)
            return;
        LinearLayout item = (LinearLayout) holder.itemView.findViewById(R.id.lyItem);
        if(multiSelectedItem.contains(currentPosition)) {
            // Boxing the position makes remove work by value; a plain int would remove by index.
            multiSelectedItem.remove(Integer.valueOf(currentPosition));
            item.setBackgroundColor(Color.parseColor("#00000000"));
        } else {
            multiSelectedItem.add(currentPosition);
            item.setBackgroundColor(Color.parseColor("#40808080"));
        }
    }

    public void updateSingleChoice(RecyclerViewHolder holder) {
        int currentPosition = holder.getAdapterPosition();
        TextView selected = (TextView) holder.itemView.findViewById(R.id.tvFileName);

        // Tapping the selected row again clears the selection; tapping another row resets the
        // previous row's text color before marking the new one.
        if( singleSelectedItemPosition == currentPosition ) {
            this.selected.setTextColor(Color.BLACK);
            singleSelectedItemPosition = -1;
            this.selected = null;
        } else {
            if (singleSelectedItemPosition >= 0 || this.selected != null) {
                this.selected.setTextColor(Color.BLACK);
            }
            singleSelectedItemPosition = currentPosition;
            this.selected = selected;
            selected.setTextColor(Color.parseColor("#ffff8800"));

        }
    }

    @Override
    public int getItemCount() {
        return filenames.size();
    }

    public static class RecyclerViewHolder extends RecyclerView.ViewHolder {
        TextView tvFileName;

        public RecyclerViewHolder(View itemView) {
            super(itemView);
            tvFileName = (TextView) itemView.findViewById(R.id.tvFileName);
        }

        public void UpdateViewHolder(String name) {
            // Only a trailing .dat extension is stripped for display, e.g. cal_01.dat shows as
            // cal_01.
            if( name.endsWith(".dat") ) {
                int extOffset = ".dat".length();
                tvFileName.setText(name.substring(0,  name.length() - extOffset));
            } else {
                tvFileName.setText(name);
            }
        }
    }
}
