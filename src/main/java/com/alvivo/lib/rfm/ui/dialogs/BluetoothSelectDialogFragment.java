/*
 * Shows a list of Bluetooth devices in a dialog and reports the user's choice. The device list
 * arrives parcelled in the arguments bundle under "Param", while newInstance sets the listener
 * directly on the fragment. onCreateView unparcels the list and feeds it to an adapter that shows
 * each device's name and address. The connect button hands the checked row's device to the
 * listener's select, and cancel calls the listener's cancel; both then close the dialog.
 */
package com.alvivo.lib.rfm.ui.dialogs;

import android.app.DialogFragment;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class BluetoothSelectDialogFragment extends DialogFragment implements View.OnClickListener {
	public BtDevSelectParam mParam;
	
	public BtDevSelectActionListener mActListener;
	
	public ArrayList<BluetoothDevice> mBtDevList;
	public ListView mListView;
	public View mDialog;

	
	/**
	 * The listener is kept only in a field and not in the bundle, so it reaches the fragment only
	 * through this method.
	 */
	public static BluetoothSelectDialogFragment newInstance(BtDevSelectParam param, BtDevSelectActionListener actListener) {
		BluetoothSelectDialogFragment mFrag = new BluetoothSelectDialogFragment();
		
		Bundle mArgs = new Bundle();
		mArgs.putParcelable("Param", param);
		mFrag.setArguments(mArgs); 
		mFrag.mActListener = actListener;
		
		return mFrag;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A dialog the system recreates has lost what newInstance handed it, so it closes.
		if (savedInstanceState != null)
			dismiss();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		// onCreateView depends on newInstance having set the arguments; the same list object backs
		// both the adapter and the lookup in onClick, so row positions map directly to list
		// indexes.
		mParam = this.getArguments().getParcelable("Param");
		
		
		mBtDevList = mParam.mBtDevList;
		
		mDialog = inflater.inflate(R.layout.dlg_bt_dev_select, container);
		
		BtDevListAdp mWifiSelectAdapter = new BtDevListAdp(getDialog().getContext(), inflater, mBtDevList);

		mListView = (ListView)mDialog.findViewById(R.id.bt_dev_select_list);
		
		
		TextView mBtSelectTitle = (TextView)mDialog.findViewById(R.id.bt_dev_select_title);
		mBtSelectTitle.setText(getActivity().getResources().getString(R.string.dlg_bt_dev_select_title));
		
		mListView.setAdapter(mWifiSelectAdapter);
		
		mDialog.findViewById(R.id.bt_dev_select_connect).setOnClickListener(this);
		mDialog.findViewById(R.id.bt_dev_select_cancel).setOnClickListener(this);


		return mDialog;
	}


	@Override
	public void onClick(View v) {
		int id = v.getId();
		
		if(id == R.id.bt_dev_select_connect) {
			// A position is only available when a row is checked; with none, a toast appears and
			// the dialog stays open.
			int pos = mListView.getCheckedItemPosition();
			
			if(pos != ListView.INVALID_POSITION) {
				
				// A null listener still lets the dialog close; the choice is then discarded.
				if(mActListener != null) 

					mActListener.select(mBtDevList.get(pos));
				this.getDialog().dismiss();
			} else {
				Toast.makeText(getActivity(), "Please select a Device", Toast.LENGTH_SHORT).show();
			}
		} else if(id == R.id.bt_dev_select_cancel) {
			if(mActListener != null) 
				mActListener.cancel();
			this.getDialog().dismiss();
		}  
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
	}
	
	/**
	 * Adapter over the device list; item ids are the positions themselves.
	 */
	class BtDevListAdp extends BaseAdapter {
		private final LayoutInflater mInflater;
		private final Context mContext;
		private final ArrayList<BluetoothDevice> mBtDevList;

		public BtDevListAdp(Context context, LayoutInflater inflater, ArrayList<BluetoothDevice> btDevList) {
			this.mContext = context;
			this.mInflater = inflater;
			this.mBtDevList = btDevList;
		}

		@Override
		public int getCount() {
			// A missing list shows as an empty list rather than failing.
			if(mBtDevList == null) return 0;
			else
				return mBtDevList.size();
		}

		@Override
		public BluetoothDevice getItem(int position) {
			return mBtDevList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View mView = convertView;


			// Recycled row views are reused, and only their two text lines are rewritten.
			if (null == mView) {
				mView = mInflater.inflate(android.R.layout.simple_list_item_activated_2, null);
			}

			BluetoothDevice mBuetoothDev = mBtDevList.get(position);


			TextView text1 = (TextView) mView.findViewById(android.R.id.text1);
			TextView text2 = (TextView) mView.findViewById(android.R.id.text2);

			String DevName = mBuetoothDev.getName();
			String macAdd = mBuetoothDev.getAddress();

			// Devices without a reported name are listed as "No Name", with the hardware address
			// on the second line.
			if(DevName != null)
				text1.setText(DevName);
			else
				text1.setText("No Name"); 
			
			text2.setText(macAdd); 

			return mView;
		}
	}
    
	/**
	 * Only the device list travels through the parcel; the private constructor reads it back with
	 * BluetoothDevice's creator, in the order writeToParcel wrote it.
	 */
	public static class BtDevSelectParam extends DialogParameter implements Parcelable {
		public ArrayList<BluetoothDevice> mBtDevList;

		// Parcelling part
        @Override 
        public int describeContents() {
            return 0;
        }
 
        @Override 
        public void writeToParcel(Parcel dest, int flags) {
        	dest.writeTypedList(mBtDevList);
        } 
	    
        public static final Parcelable.Creator<BtDevSelectParam> CREATOR = new Parcelable.Creator<BtDevSelectParam>() { 
	        public BtDevSelectParam createFromParcel(Parcel in) { 
	             return new BtDevSelectParam(in); 
	        }
	        
	        public BtDevSelectParam[] newArray(int size) { 
	        	return new BtDevSelectParam[size];
	        } 
	    };
	    
	    private BtDevSelectParam(Parcel in) {
	    	mBtDevList = in.createTypedArrayList(BluetoothDevice.CREATOR);
	    }
	    
	    public BtDevSelectParam() {
	    	
	    }
	}
	
	public interface BtDevSelectActionListener extends IDialogActionListener {
		void select(BluetoothDevice dev);
		void cancel();
	}
}
