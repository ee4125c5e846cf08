/*
 * Shows a system menu with the firmware and software versions, the Wi-Fi MAC and SSID, and the
 * reference clock state, and turns its buttons into calls on a SystemMenuActionListener.
 * newInstance stores the SystemMenuParam in the arguments and the listener in a field.
 * onCreateView unparcels the parameter, fills the text views from it and registers the fragment
 * for every button. onClick maps the clicked view ID to one listener method; only the exit button
 * closes the dialog, and the other buttons leave it open with its text views still on screen.
 */
package com.alvivo.lib.rfm.ui.dialogs;

import android.app.DialogFragment;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

/**
 * 시스템 메뉴 Dialog fragment 클래스 입니다.
 *
 */
public class SystemMenuDialogFragment extends DialogFragment implements View.OnClickListener {
	private SystemMenuParam mParam;
	public SystemMenuActionListener mActionListener;

	/**
	 * These fields are public and stay null until onCreateView assigns them; after that they refer
	 * to the views of the layout being shown.
	 */
	public TextView mFWVersionText;
	public TextView mSWVersionText;
	public TextView mWifiMacAddressText;
	public TextView mReferenceClockText;
	public TextView mWifiSSID;

	public interface SystemMenuActionListener extends IDialogActionListener {
        /**
         * 취소
         */
        void closeDlg();

        /**
         * FW Version Read
         */
        void FWVersionRead();

        /**
         * FW Version Update
         */
        void FWVersionUpdate();

        /**
         * WiFi MAC Address Read
         */
        void WiFiMacAddressRead();

        /**
         * System Reference Check
         */
        void SystemReferenceCheck();

        /**
         * WiFi Search
         */
        void WiFiSearch();
	}

	public SystemMenuDialogFragment() {

	}

	/**
	 * System Menu 팝업 객체 생성
	 * @param param 생성 파라매터
	 * @param actionlistener 이벤트 리스너
	 * @return 팝업 객체
	 */
	public static SystemMenuDialogFragment newInstance( SystemMenuParam param, SystemMenuActionListener actionlistener  ) {
		SystemMenuDialogFragment mFrag = new SystemMenuDialogFragment();
		Bundle args = new Bundle();
		args.putParcelable("Param", param );
		mFrag.setArguments(args);
		mFrag.mActionListener = actionlistener;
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

		// The parameter must have been set by newInstance, because every field read below assumes
		// it is non-null.
		mParam = (SystemMenuParam) getArguments().getParcelable("Param");

		View mDialog = inflater.inflate(R.layout.dlg_system_menu, container);
		TextView mTitle = (TextView) mDialog.findViewById(R.id.system_menu_title);
		mTitle.setText(getResources().getString(R.string.dlg_system_menu_title));

		mFWVersionText = (TextView) mDialog.findViewById(R.id.system_menu_fw_version);
		mFWVersionText.setText(mParam.mFWVer);

		mSWVersionText = (TextView) mDialog.findViewById(R.id.system_menu_sw_version);
		mSWVersionText.setText(mParam.mSWVer);

		mWifiMacAddressText = (TextView) mDialog.findViewById(R.id.system_menu_wifi_mac_address);
		// The MAC address always starts as a placeholder; unlike the other values, it is not taken
		// from the parameter.
		mWifiMacAddressText.setText("-");

		mDialog.findViewById(R.id.system_menu_fw_version_read).setOnClickListener( this );
		mDialog.findViewById(R.id.system_menu_fw_version_update).setOnClickListener ( this );
		mDialog.findViewById(R.id.system_menu_wifi_mac_address_read).setOnClickListener( this );

		mReferenceClockText = (TextView) mDialog.findViewById(R.id.system_menu_system_reference);

		// Only status 1 shows EXT LOCK; 0 and any other value show INT LOCK.
		if(mParam.mReferenceClockStatus == 1){
			mReferenceClockText.setText("EXT  LOCK");
		} else {
			mReferenceClockText.setText("INT  LOCK");
		}
		mDialog.findViewById(R.id.system_menu_system_reference_check).setOnClickListener( this );

		mWifiSSID = (TextView) mDialog.findViewById(R.id.system_menu_wifi_ssid);
		// A null SSID, which is the default when none was set, shows NONE instead of empty text.
		if(mParam.mSSID == null){
			mWifiSSID.setText("NONE");
		}else{
			mWifiSSID.setText(mParam.mSSID);
		}
		mDialog.findViewById(R.id.system_menu_wifi_search).setOnClickListener( this );
		mDialog.findViewById(R.id.system_menu_exit).setOnClickListener ( this );

		return mDialog;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Exit is the only branch that dismisses the dialog. Each other branch calls its listener
		// method only if a listener is set, and a view ID not listed here does nothing.
		if (id == R.id.system_menu_exit) {
			getDialog().dismiss();
		} else if (id == R.id.system_menu_fw_version_read) {
			if (mActionListener != null) {
				mActionListener.FWVersionRead();
			}
		} else if (id == R.id.system_menu_fw_version_update) {
			if (mActionListener != null) {
				mActionListener.FWVersionUpdate();
			}
		} else if (id == R.id.system_menu_wifi_mac_address_read) {
			if (mActionListener != null) {
				mActionListener.WiFiMacAddressRead();
			}
		} else if (id == R.id.system_menu_system_reference_check) {
			if (mActionListener != null) {
				mActionListener.SystemReferenceCheck();
			}
		} else if (id == R.id.system_menu_wifi_search) {
			if (mActionListener != null) {
				mActionListener.WiFiSearch();
			}
		}
	}

    /**
     * System Menu Dialog 파라매터 클래스
     */
    public static class SystemMenuParam extends DialogParameter implements Parcelable {

    	/**
    	 * Wi-Fi AP SSID
    	 */
    	public String mSSID;

    	/**
    	 * RF Module FW Version
    	 */
    	public String mFWVer;
    	
    	/**
    	 * RF Module SW Version
    	 */
    	public String mSWVer;

    	/**
    	 * External / Internal Reference Clock Status 0: Internal 1: External
    	 */
    	public int mReferenceClockStatus = 0;

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			// The write order is SSID, firmware, software, then clock status, and createFromParcel
			// reads in that same order; changing one side without the other shifts every later
			// field.
			dest.writeString(mSSID);
			dest.writeString(mFWVer);
			dest.writeString(mSWVer);
            dest.writeInt(mReferenceClockStatus);
		}

		public static final Creator<SystemMenuParam> CREATOR = new Creator<SystemMenuParam>() {	  
  		  public SystemMenuParam createFromParcel(Parcel source) {
  			  SystemMenuParam param = new SystemMenuParam();
  			  param.mSSID = source.readString();
  			  param.mFWVer = source.readString();
  			  param.mSWVer = source.readString();
                param.mReferenceClockStatus = source.readInt();
  			  return param;
  		  }	  
  		  public SystemMenuParam[] newArray(int size) {	      
  		    return new SystemMenuParam[size];
  		  }
    	};
    }
}
