/*
 * Lets the user edit a threshold value and returns it as a float through
 * ThresholdInputActionListener.ok. The text in mTextView is the only state. onCreateView fills it
 * from ThresholdInputParam, and tapping it opens a wheel dialog through DialogFactory whose
 * selection is written back into it. OK parses whatever the text shows, while cancel closes the
 * dialog without calling the listener.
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
import android.widget.Button;
import android.widget.TextView;

/**
 * 임계값 입력 팝업
 */
public class ThresholdInputDialogFragment extends DialogFragment implements View.OnClickListener {
	private ThresholdInputParam mParam;
	public ThresholdInputActionListener mActionListener;
	/**
	 * Holds the current value as text, and onClick parses it on every click, so it has to contain
	 * a number.
	 */
	public TextView mTextView;

	public interface ThresholdInputActionListener extends IDialogActionListener {
        /**
         * ok 버튼 클릭
         *
         * @param value
         *            입력한 값
         */
        void ok(float value);
	}

	public ThresholdInputDialogFragment() {

	}

	public static ThresholdInputDialogFragment newInstance( ThresholdInputParam param, ThresholdInputActionListener actionlistener  ) {
		ThresholdInputDialogFragment mFrag = new ThresholdInputDialogFragment();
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
		View mDialog = inflater.inflate(R.layout.dlg_threshold, container);

		mParam = (ThresholdInputParam) getArguments().getParcelable("Param");

		TextView mSaveConfirmTitle = (TextView) mDialog.findViewById(R.id.threshold_title);
		mSaveConfirmTitle.setText(getResources().getString(R.string.dlg_vswr_threshold_title));

		mTextView = (TextView) mDialog.findViewById(R.id.threshold_text);
		mTextView.setOnClickListener(this);
		// String concatenation prints the float, so 1.5f shows as 1.5 and 2f shows as 2.0.
		mTextView.setText(mParam.mThreadhold+"");

		Button mButtonOK = (Button) mDialog.findViewById(R.id.threshold_button_ok);
		mButtonOK.setOnClickListener(this);
		Button mButtonCancel = (Button) mDialog.findViewById(R.id.threshold_button_cancel);
		mButtonCancel.setOnClickListener(this);
		return mDialog;
	}

	@Override
	public void onClick(View v) {
		// Read before the branch, so the wheel opens at the value now shown and OK sends that same
		// value. Float.parseFloat and Double.parseDouble throw NumberFormatException if the text
		// is not a number.
		final String mText = mTextView.getText().toString();
		int viewId = v.getId();
		if (viewId == R.id.threshold_text) {
			// Only select changes anything, by writing the picked value into mTextView; closing or
			// cancelling the wheel leaves the shown value as it was.
			WheelInputDialogFragment.WheelInputActionListener actionListener = new WheelInputDialogFragment.WheelInputActionListener() {

                /**
                 * WheelView를 통해 선택된 값.
                 *
                 * @param value
                 *            전송할 값
                 */
				@Override
				public void select(String value) {
					// The wheel's string is parsed and printed again, so a selection of 2.30 shows
					// as 2.3.
					float valueF = Float.parseFloat(value);
					mTextView.setText(valueF+"");
				}

                /**
                 * 휠을 닫았을때 발생하는 이벤트.
                 */
				@Override
				public void closeDlg() {

				}

                /**
                 * 휠을 취소했을때 발생하는 이벤트
                 */
				@Override
				public void cancel() {

				}

			};

			WheelInputDialogFragment.WheelInputParam param = new WheelInputDialogFragment.WheelInputParam();
			param.mTitle = "Select Threshold";
			param.mCurrent = Double.parseDouble(mText);
			param.mMin = 1;
			param.mMax = 3;
			param.mUnderPointCount = 1;
			param.mUnit = 0.1;
			param.mItems = null;
			// The wheel opens as a separate dialog while this one stays open, so a later OK sends
			// whatever value the wheel wrote back.
			DialogFactory.createDialog(getActivity(),
					DialogFactory.DialogType.DIALOG_WHEEL_INPUT, param,
					actionListener);

		} else if (viewId == R.id.threshold_button_ok) {
			// The listener receives the parsed text, and the dialog closes whether or not a
			// listener is set.
			if (mActionListener != null) {
				mActionListener.ok(Float.parseFloat(mText));
			}
			getDialog().dismiss();
		} else if (viewId == R.id.threshold_button_cancel) {
			getDialog().dismiss();
		}
	}
	
    public static class ThresholdInputParam extends DialogParameter implements Parcelable {

    	/**
    	 * mThreadhold
    	 */
    	public float mThreadhold;

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			// Only the threshold float is parcelled, and createFromParcel reads it back as that
			// single float.
			dest.writeFloat(mThreadhold);
		}

		public static final Creator<ThresholdInputParam> CREATOR = new Creator<ThresholdInputParam>() {	  
  		  public ThresholdInputParam createFromParcel(Parcel source) {
  			  ThresholdInputParam param = new ThresholdInputParam();
  			  param.mThreadhold = source.readFloat();
  			  return param;
  		  }	  
  		  public ThresholdInputParam[] newArray(int size) {	      
  		    return new ThresholdInputParam[size];
  		  }
    	};
    }
}
