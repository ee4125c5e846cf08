/*
 * Shows a generic confirmation dialog with a message, optional custom labels for the two buttons,
 * and a bit mask that decides which buttons appear. Either button calls the listener with
 * mMessageType and then closes the dialog. Because mMessageType is passed back, one listener can
 * tell which prompt was answered.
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
import android.widget.Button;
import android.widget.TextView;

import com.alvivo.lib.rfm.ui.dialogs.DialogParameter;
import com.alvivo.lib.rfm.ui.dialogs.IDialogActionListener;
import com.alvivo.xcan.mobile.R;
import com.alvivo.xcan.mobile.utils.AndroidUtil;

public class UserConfirmDialogFragment extends DialogFragment implements View.OnClickListener{
	public static class XcanUserConfirmParam extends DialogParameter implements Parcelable {
		/**
		 * The two flags combine into mActionType: 1 shows only OK, 2 shows only cancel, and 3
		 * shows both.
		 */
		public static final int CONFIRM_OK = 0x1;
		public static final int CONFIRM_CANCEL = 0x2;
		/**
		 * mMessageType is not read by the dialog itself; it is only handed back to the listener on
		 * either button.
		 */
		public int mMessageType;
		public String mConfirmString;
		public String mPositiveString;
		public String mNegativeString;
		
		public int mActionType;
        // Parcelable 생성자 및 메소드 구현
        public static final Creator<XcanUserConfirmParam> CREATOR = new Creator<XcanUserConfirmParam>() {
            @Override
            public XcanUserConfirmParam createFromParcel(Parcel in) {
            	XcanUserConfirmParam param = new XcanUserConfirmParam();
                // Parcel에서 데이터를 읽어옴
            	param.mMessageType = in.readInt();
            	param.mConfirmString = in.readString();
            	param.mPositiveString = in.readString();
            	param.mNegativeString = in.readString();
            	param.mActionType = in.readInt();
                return param;
            }

            @Override
            public XcanUserConfirmParam[] newArray(int size) {
                return new XcanUserConfirmParam[size];
            }
            
            
        };
        
        @Override
        public int describeContents() {
            return 0;
        }
        
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Parcel에 데이터를 작성
        	dest.writeInt(mMessageType);
        	dest.writeString(mConfirmString);
        	dest.writeString(mPositiveString);
        	dest.writeString(mNegativeString);
        	dest.writeInt(mActionType);
        }
	};
	
	public XcanUserConfirmParam mParam;
	/**
	 * The listener is set only by newInstance and is not saved in the arguments.
	 */
	public XcanUserConfirmActionListener mActListener;
	
	public static UserConfirmDialogFragment newInstance(XcanUserConfirmParam param
			, XcanUserConfirmActionListener actionlistener) {
		UserConfirmDialogFragment mFrag = new UserConfirmDialogFragment();
		Bundle mArgs = new Bundle();
		mArgs.putParcelable("Param", param);
		mFrag.setArguments(mArgs);
		mFrag.mActListener = actionlistener;
		
		return mFrag;		
	}
	
	private TextView mConfirmText;
	private Button mBtnPositive;
	private Button mBtnNegative;
	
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

		getDialog().setCanceledOnTouchOutside(false);
		
		AndroidUtil.hideNavigationBar_Auto(getDialog().getWindow());
		
		mParam = getArguments().getParcelable("Param");
		
		View mDialog = inflater.inflate(R.layout.dlg_xcan_user_confirm, container);
		
		getDialog().setCanceledOnTouchOutside(false);
		
		// Without a param, the bare layout is returned with its default texts and no click
		// listeners.
		if(mParam == null)
			return mDialog;
			
		mConfirmText = (TextView)mDialog.findViewById(R.id.message);
		mConfirmText.setText(mParam.mConfirmString);
		
		mBtnPositive = (Button) mDialog.findViewById(R.id.ok);
		
		// A null label keeps the text the layout already gives the button.
		if(mParam.mPositiveString != null)
			mBtnPositive.setText(mParam.mPositiveString);
		
		mBtnNegative = (Button) mDialog.findViewById(R.id.cancel);
		if(mParam.mNegativeString != null)
			mBtnNegative.setText(mParam.mNegativeString);
		
		// Each button is tested by a bit and-ed with mActionType. For mActionType 3, 3&1=1 and
		// 3&2=2, so both buttons show. For 2, 2&1=0, so OK is hidden.
		if((mParam.mActionType & XcanUserConfirmParam.CONFIRM_OK) > 0)
		{
			mDialog.findViewById(R.id.ok).setOnClickListener(this);
		}
		else 
		{
			mDialog.findViewById(R.id.ok).setVisibility(View.GONE);
		}
		
		if((mParam.mActionType & XcanUserConfirmParam.CONFIRM_CANCEL) > 0)
		{
			mDialog.findViewById(R.id.cancel).setOnClickListener(this);
		}
		else 
		{
			mDialog.findViewById(R.id.cancel).setVisibility(View.GONE);
		}
		
		// The separator is hidden only when mActionType is exactly 1 or 2, that is, when only one
		// button shows.
		if(mParam.mActionType == XcanUserConfirmParam.CONFIRM_CANCEL
				|| mParam.mActionType == XcanUserConfirmParam.CONFIRM_OK)
		{
			mDialog.findViewById(R.id.seperate_bar).setVisibility(View.GONE);
		}
		
		return mDialog;
	}


	public interface XcanUserConfirmActionListener extends IDialogActionListener{
		public void okAction(int messageType);
		public void noAction(int messageType);
	}
	
	@Override
	public void onClick(View v) {
		// The listener, if set, gets the message type first. The dialog is then dismissed after
		// any click, so it never stays open after an answer.
		int id = v.getId();
		
		switch(id) {
		case R.id.ok:
			if(mActListener != null)
				mActListener.okAction(mParam.mMessageType);
			break;
			
		case R.id.cancel:
			if(mActListener != null)
				mActListener.noAction(mParam.mMessageType);			
			break;
		}
		
		getDialog().dismiss();
	}
}
