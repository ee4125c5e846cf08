/*
 * Supplies an adapter view with one radio button per Preset and keeps a single selection by
 * storing the chosen preset's id rather than a view. A click on a button or a call to setCheckItem
 * stores the new id, tells the listener which preset was chosen and calls notifyDataSetChanged.
 * getView then redraws each button as checked only when its preset id equals the stored one. The
 * match is by id, so two presets with the same id would both show as checked.
 */
package com.alvivo.xcan.mobile.ui.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;

import com.alvivo.xcan.mobile.R;
import com.alvivo.xcan.mobile.controller.parameter.Preset;

import java.util.ArrayList;

public class TechGridAdapter extends BaseAdapter{
	
	ArrayList<Preset> mPresets;	
	Context mContext;
	LayoutInflater layoutInflater;
	private RadioButton mSelectedRB;
	private IItemCheckedListener mItemCheckedListener;
	/**
	 * -1 means nothing is selected; the constructor overwrites it with the id it is given, and an
	 * id that matches no preset also leaves every button unchecked.
	 */
	private int mSelectedId = -1;
	
	public interface IItemCheckedListener {
    	public void itemChecked(Preset aItem);
    }
	
	public TechGridAdapter(Context context, ArrayList<Preset> presets, int selected_tech_id) {
		mContext = context;
		mPresets = presets;	
		mSelectedId = selected_tech_id;
		layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mSelectedRB = null;		
	}	
	
	public void setItemCheckedListener(TechGridAdapter.IItemCheckedListener aListener) {
		mItemCheckedListener = aListener;
	}	
	
	@Override
	public int getCount() {
		return mPresets.size();
	}

	@Override
	public Preset getItem(int position) {
		return mPresets.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the preset's own mId, not its position in the list.
		return mPresets.get(position).mId;
	}
	
	/**
	 * Linear scan that returns the first preset whose id matches, or null if none does.
	 */
	public Preset getCheckedItem() {
		for (Preset preset : mPresets) {
			if(preset.mId == mSelectedId) return preset;
		}
		return null;
	}

	/**
	 * The listener receives null when tech_id matches no preset.
	 */
	public void setCheckItem(int tech_id) {
		mSelectedId = tech_id;
		if(mItemCheckedListener != null) 
			mItemCheckedListener.itemChecked(getCheckedItem());
		notifyDataSetChanged();
	}
	
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		
		// Row views are recycled: a new row is inflated once and its radio button is cached in a
		// Holder tag, so later binds skip findViewById.
		if(convertView == null){
			convertView = layoutInflater.inflate(R.layout.grid_tech_item, null);
			holder = new Holder();
			holder.radioButton = (RadioButton) convertView.findViewById(R.id.radio_tech);
			convertView.setTag(holder);
		}else{			
			holder= (Holder) convertView.getTag();
		}

		holder.radioButton.setText(mPresets.get(position).mName);	
		
		// A fresh listener is set on every bind because a recycled row may now show a different
		// position; the click reads the preset for the captured position.
		holder.radioButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				int id = mPresets.get(position).mId;
				mSelectedId = id;
				if(mItemCheckedListener != null) mItemCheckedListener.itemChecked(mPresets.get(position));
				notifyDataSetChanged();
			}
		});
		// The checked state is set in both branches because a recycled button keeps whatever state
		// its previous position left.
		if(mSelectedId != mPresets.get(position).mId){
			holder.radioButton.setChecked(false);
		}else{		
			holder.radioButton.setChecked(true);
			mSelectedRB = holder.radioButton;
		}
		
		return convertView;
	}
}
