/*
 * Shows a message with OK and cancel buttons chosen by a bit mask, and reports the choice, tagged
 * with the caller's message type, through UserConfirmActionListener. newInstance parcels
 * UserConfirmParam into the arguments and keeps the listener in a field. onCreateView sets the
 * text and either wires or hides each button. onClick calls apply with true for OK or cancel with
 * false for cancel, and closes the dialog.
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
 * 유저 확인용 String 출력 Popup
 */
public class UserConfirmDialogFragment extends DialogFragment implements View.OnClickListener {
	public UserConfirmParam mParam;
	private TextView mConfirmText;
	public UserConfirmActionListener mActListener;

	public interface UserConfirmActionListener extends IDialogActionListener {
        /**
         * 확인
         * @param iMessageType  팝업 타입
         * @param result 결과 유무
         */
        void apply(int iMessageType, boolean result);

        /**
         * 팝업 닫기
         * @param iMessageType  팝업 타입
         * @param result 결과 유무
         */
        void cancel(int iMessageType, boolean result);
	}

	/**
	 * 생성
	 * @return UserConfirmDialogFragment 생성 객체
	 */
	public static UserConfirmDialogFragment newInstance( UserConfirmParam param, UserConfirmActionListener actionlistener ) {
		UserConfirmDialogFragment mFrag = new UserConfirmDialogFragment();
		Bundle mArgs = new Bundle();
		mArgs.putParcelable( "Param", param );
		mFrag.setArguments(mArgs);
		mFrag.mActListener = actionlistener;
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
		getDialog().setCanceledOnTouchOutside(false);

		mParam = (UserConfirmParam) getArguments().getParcelable("Param");

		View mDialog = inflater.inflate(R.layout.dlg_user_confirm, container);

		mConfirmText = (TextView) mDialog.findViewById(R.id.message);

		// A null parameter leaves the layout's own message text and, through the checks below,
		// hides both buttons.
		if( mParam != null ){
			mConfirmText.setText( mParam.mConfirmString );
		}

		// mActionType is a bit mask: 1 shows only OK, 2 only cancel and 3 both, while 0 shows and
		// wires neither button.
		if( mParam != null && ( mParam.mActionType & UserConfirmParam.CONFIRM_OK ) > 0){
			mDialog.findViewById(R.id.ok).setOnClickListener(this);
		}else{
			mDialog.findViewById(R.id.ok).setVisibility(View.GONE);
		}

		if( mParam != null && ( mParam.mActionType & UserConfirmParam.CONFIRM_CANCEL ) > 0){
			mDialog.findViewById(R.id.cancel).setOnClickListener(this);
		}else{
			mDialog.findViewById(R.id.cancel).setVisibility(View.GONE);
		}

		return mDialog;
	}

	@Override
	public void onClick(View v) {
		// Without mActListener the buttons only close the dialog.
		int id = v.getId();

		// OK dismisses the dialog before apply runs, whereas cancel calls its listener first; both
		// branches end at the dismiss below.
		if (id == R.id.ok) {
			getDialog().dismiss();
			if (mActListener != null)
				mActListener.apply(mParam.mMessageType, true);
		} else if (id == R.id.cancel) {
			if (mActListener != null)
				mActListener.cancel(mParam.mMessageType, false);
		}
		getDialog().dismiss();
	}

    /**
     * User Confirm Dialog 파라매터 클래스
     */
    public static class UserConfirmParam extends DialogParameter implements Parcelable {
		/**
		 * 상태 : 확인
		 */
		public static final int CONFIRM_OK = 0x01;

		/**
		 * 상태 : 취소
		 */
		public static final int CONFIRM_CANCEL = 0x02;

		/**
		 * 확인 메시지 타입
		 */
		public int mMessageType = 0;

		/**
		 * 팝업 메시지
		 */
		public String mConfirmString;

		/**
		 * 팝업 타입 (확인 | 취소)
		 */
		public int mActionType = 0;

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			// The parcel holds the message type, the text and the action mask in this order, and
			// createFromParcel must follow the same order.
			dest.writeInt(mMessageType);
			dest.writeString(mConfirmString);
			dest.writeInt(mActionType);
		}

		public static final Creator<UserConfirmParam> CREATOR = new Creator<UserConfirmParam>() {	  
  		  public UserConfirmParam createFromParcel(Parcel source) {   	   
  			  UserConfirmParam param = new UserConfirmParam();
  			  param.mMessageType = source.readInt();
  			  param.mConfirmString = source.readString();
  			  param.mActionType = source.readInt();
  			  return param;
  		  }	  
  		  public UserConfirmParam[] newArray(int size) {	      
  		    return new UserConfirmParam[size];
  		  }
    	};
    }
}
