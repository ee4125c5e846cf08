/*
 * Feeds a ListView with SubMenuItem rows, drawing each name in a single TextView. A null list
 * counts as empty. MenuFragment sets the text gravity and then replaces the list through
 * setMenuItems, which also records the graph mode the list was built for.
 */
package com.alvivo.xcan.mobile.ui.fragments.menu;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvivo.xcan.mobile.R;

import java.util.ArrayList;
import java.util.Locale;

class FunctionSubMenuAdapter extends BaseAdapter{

	private ArrayList<SubMenuItem> mItems;
	private Context mContext;
	private int mFuncViewId;
	private int mItemGravity;
	
	public FunctionSubMenuAdapter(Context c, ArrayList<SubMenuItem> items){
		mContext = c;
		mItems = items;
		// -1 marks that no list has been set yet.
		mFuncViewId = -1;
		mItemGravity = Gravity.LEFT;
	}
	
	// アイテムの設定
	public void setMenuItems(ArrayList<SubMenuItem> items, int viewId){
		mItems = items;
		mFuncViewId = viewId;
		notifyDataSetChanged();
	}
	
	/**
	 * Does not refresh the list by itself; the new gravity shows on the next redraw, such as the
	 * one setMenuItems triggers.
	 */
	public void setItemGravity(int gravity){
		mItemGravity = gravity;
	}
	
	public int getFuncViewId(){
		return mFuncViewId;
	}
	
	@Override
	public int getCount() {
		if(mItems == null){
			return 0;			
		}
		else{
			return mItems.size();
		}
	}

	@Override
	public SubMenuItem getItem(int position) {
		if(mItems == null){
			return null;			
		}
		else{
			return mItems.get(position);
		}
	}

	@Override
	public long getItemId(int position) {
		// The id is the item's mId, which the click handler receives as the menu constant to act
		// on.
		if(mItems == null){
			return -1;			
		}
		else{
			return mItems.get(position).mId;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		
		// Reuses a recycled row when the list supplies one and inflates a new row only otherwise.
		if (v == null) {
	        LayoutInflater inflater  = LayoutInflater.from(mContext);
	        
	        v = inflater.inflate(R.layout.menu_list_item, parent, false);
        }
		
		TextView tv = (TextView) v.findViewById(R.id.text1); 
		
		SubMenuItem item = mItems.get(position);
		tv.setText(item.mName);
		tv.setGravity(mItemGravity);
		
		// 各国語対応
		if(Locale.getDefault().equals(Locale.JAPAN)){
			// In the Japanese locale the calibration entry gets size 16 and every other entry 18;
			// in other locales the size from the layout stays.
			if(item.mName.equals(mContext.getResources().getString(R.string.menu_calibrations))){
				tv.setTextSize(16);
			}
			else{
				tv.setTextSize(18);
			}
		}
	    
	    return v;
	}
	
}
