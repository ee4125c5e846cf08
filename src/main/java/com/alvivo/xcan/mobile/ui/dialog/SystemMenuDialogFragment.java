/*
 * Shows a system settings dialog with firmware and software version text, the Wi-Fi SSID, a MAC
 * address field and two option checkboxes, all filled from a SystemMenuParam. newInstance puts the
 * param into the argument bundle and sets the listener field. onCreateView reads the param back,
 * fills the views and routes every button to this fragment. onClick then forwards each press to
 * the SystemMenuActionListener. Checkbox changes reach the listener only when the matching apply
 * button is pressed, which passes the box's state at that moment.
 */
package com.alvivo.xcan.mobile.ui.dialog;

import android.app.DialogFragment;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alvivo.lib.rfm.ui.dialogs.DialogParameter;
import com.alvivo.lib.rfm.ui.dialogs.IDialogActionListener;
import com.alvivo.xcan.mobile.R;
import com.alvivo.xcan.mobile.utils.AndroidUtil;
import com.alvivo.xcan.mobile.utils.XCANFeature;

public class SystemMenuDialogFragment extends DialogFragment implements View.OnClickListener{
	
	private SystemMenuParam mParam;
	
	public SystemMenuActionListener mActionListener;
	
	public TextView mFWVersionText;
	public TextView mSWVersionText;
	public TextView mReferenceClockText;
	public TextView mWifiSSID;
	public TextView mWifiMacAddressText;
	
	public CheckBox mAPModeCheckBox;
	public CheckBox mMeasContinusModeCheckBox;
	
	/**
	 * writeToParcel and createFromParcel must handle fields in the same order: SSID, FW version,
	 * SW version, clock status, continuous flag, AP mode. A field added to one side must be added
	 * to the other at the same position, or every later read shifts.
	 */
	public static class SystemMenuParam extends DialogParameter implements Parcelable {
		public int mReferenceClockStatus;
		
		public String mSSID;
		
		public String mFWVer;
		public String mSWVer;
		
		public boolean mIsContinusMeas;
		public int mWifiApMode;

        // Parcelable 생성자 및 메소드 구현
        public static final Creator<SystemMenuParam> CREATOR = new Creator<SystemMenuParam>() {
            @Override
            public SystemMenuParam createFromParcel(Parcel in) {
            	SystemMenuParam param = new SystemMenuParam();
                // Parcel에서 데이터를 읽어옴
            	
            	param.mSSID = in.readString();
            	
            	param.mFWVer = in.readString();
            	param.mSWVer = in.readString();
            	        	
            	param.mReferenceClockStatus = in.readInt();
            	
            	// The boolean travels as an int: true is written as 1, and any nonzero int reads
            	// back as true.
            	param.mIsContinusMeas =  in.readInt() != 0;
            	param.mWifiApMode = in.readInt();
            	
                return param;
            }

            @Override
            public SystemMenuParam[] newArray(int size) {
                return new SystemMenuParam[size];
            }
            
            
        };
        
        @Override
        public int describeContents() {
            return 0;
        }
        
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Parcel에 데이터를 작성
        	dest.writeString(mSSID);
        	
        	dest.writeString(mFWVer);
        	dest.writeString(mSWVer);
        	
        	dest.writeInt(mReferenceClockStatus);
        	
        	dest.writeInt(mIsContinusMeas ? 1 : 0);
        	dest.writeInt(mWifiApMode);
        }
	};
	

	/**
	 * Only the param goes into the arguments bundle; the listener is kept in a plain field and is
	 * not part of the saved arguments.
	 */
	public static SystemMenuDialogFragment newInstance(SystemMenuParam param
			, SystemMenuActionListener method) {
		SystemMenuDialogFragment mFrag = new SystemMenuDialogFragment();
		Bundle mArgs = new Bundle();
		mArgs.putParcelable("Param", param);
		
		mFrag.setArguments(mArgs);
		mFrag.mActionListener = method;
		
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
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		AndroidUtil.hideNavigationBar_Auto(getDialog().getWindow());
		
		// The param must have been non-null in newInstance, because its fields are read below
		// without a null check.
		mParam = getArguments().getParcelable("Param");
		
		View mDialog = inflater.inflate( R.layout.dlg_xcan_system_menu, container );
		
		getDialog().setCanceledOnTouchOutside(false);
		
		mFWVersionText = (TextView)mDialog.findViewById(R.id.system_menu_fw_version);
		mFWVersionText.setText(mParam.mFWVer);
		
		mSWVersionText = (TextView)mDialog.findViewById(R.id.system_menu_sw_version);
		mSWVersionText.setText(mParam.mSWVer);
		
		mWifiMacAddressText = (TextView)mDialog.findViewById(R.id.system_menu_wifi_mac_address);
		// The MAC address view starts as "-"; it is a public field, so its text can be set from
		// outside after the dialog is shown.
		mWifiMacAddressText.setText("-");
		
		mDialog.findViewById(R.id.system_menu_fw_version_read).setOnClickListener(this);
		mDialog.findViewById(R.id.system_menu_fw_version_update).setOnClickListener(this);
		
		mDialog.findViewById(R.id.system_menu_wifi_mac_address_read).setOnClickListener(this);
		
		mWifiSSID = (TextView)mDialog.findViewById(R.id.system_menu_wifi_ssid);
		// A null SSID is shown as "NONE" rather than as an empty view.
		if(mParam.mSSID == null)
		{
			mWifiSSID.setText("NONE");
		}
		else 
		{
			mWifiSSID.setText(mParam.mSSID);
		}
		
		mDialog.findViewById(R.id.system_menu_wifi_search).setOnClickListener(this);
		
		mDialog.findViewById(R.id.system_menu_exit).setOnClickListener(this);
		
		// The feature flag only decides whether the options block is visible; the checkboxes below
		// are still found, filled and wired either way.
		if(XCANFeature.XCAN_FEATURE_SUPPORT_KEEP_ALIVE)
		{
			mDialog.findViewById(R.id.options_layout).setVisibility(View.VISIBLE);
		}
		else 
			mDialog.findViewById(R.id.options_layout).setVisibility(View.GONE);
		
		
		mAPModeCheckBox = (CheckBox)mDialog.findViewById(R.id.ap_mode_5g);
		// An mWifiApMode of 1 checks the box; 0 or any other value leaves it unchecked.
		mAPModeCheckBox.setChecked(mParam.mWifiApMode == 1);
		
		
		mDialog.findViewById(R.id.ap_mode_5g_apply).setOnClickListener(this);
		
		mMeasContinusModeCheckBox = (CheckBox)mDialog.findViewById(R.id.background_meas);
		mMeasContinusModeCheckBox.setChecked(mParam.mIsContinusMeas);
		
		
		mDialog.findViewById(R.id.background_meas_apply).setOnClickListener(this);
		
		
		return mDialog;
	}


	
	public interface SystemMenuActionListener extends IDialogActionListener{
		public void WiFiSearch();
		public void WiFiMacAddressRead();
		public void FWVersionUpdate();
		public void FWVersionRead();
		public void SystemReferenceCheck();
		
		public void Set5GApMode(boolean is5GMode);
		public void SetBackgroundMeasure(boolean isContinousMode);
		
		public void closeDlg();
	}
	
	@Override
	public void onClick(View v) {
		// The exit button closes the dialog without calling the listener. Every other handled
		// button calls the listener only when one is set, and the dialog stays open.
		int id = v.getId();
		
		switch(id)
		{
		case R.id.system_menu_exit:
			getDialog().dismiss();
			break;
		
		case R.id.system_menu_fw_version_read:
			if(mActionListener != null)
				mActionListener.FWVersionRead();
			
			break;
			
		case R.id.system_menu_fw_version_update:
			if(mActionListener != null)
				mActionListener.FWVersionUpdate();
			
			break;
			
		case R.id.system_menu_system_reference_check:
			if(mActionListener != null)
				mActionListener.SystemReferenceCheck();
			
			break;
			
		case R.id.system_menu_wifi_mac_address_read:
			if(mActionListener != null)
				mActionListener.WiFiMacAddressRead();
			
			break;
			
		case R.id.system_menu_wifi_search:
			if(mActionListener != null)
				mActionListener.WiFiSearch();
			
			break;
			
		case R.id.ap_mode_5g_apply:
			// The AP mode is sent as a boolean taken from the checkbox at press time, not as the
			// int that came in through the param.
			if(mActionListener != null)
				mActionListener.Set5GApMode(mAPModeCheckBox.isChecked());
			
			break;
			
		case R.id.background_meas_apply:
			if(mActionListener != null)
				mActionListener.SetBackgroundMeasure(mMeasContinusModeCheckBox.isChecked());
			
			break;
			
			
		}
		
	}


}
