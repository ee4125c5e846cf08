/*
 * Lets the user set a float threshold. The dialog shows the current value as text, opens a wheel
 * picker when that text is tapped, and on OK parses the text back to a float for the listener. The
 * text view is the only place the value is held between the wheel and OK. The wheel's choice is
 * written into it, and OK reads it from there.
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

public class ThresholdInputDialogFragment extends DialogFragment implements View.OnClickListener{
	
	public TextView mTextView;
	public XcanThresholdInputActionListener mActionListener;
	
	public XcanThresholdInputParam mParam;
	
	public static class XcanThresholdInputParam extends DialogParameter implements Parcelable {
		/**
		 * The only value carried through the parcel, written and read as a single float.
		 */
		public float mThreadHold;
		
        // Parcelable 생성자 및 메소드 구현
        public static final Creator<XcanThresholdInputParam> CREATOR = new Creator<XcanThresholdInputParam>() {
            @Override
            public XcanThresholdInputParam createFromParcel(Parcel in) {
            	XcanThresholdInputParam param = new XcanThresholdInputParam();
                // Parcel에서 데이터를 읽어옴
            	param.mThreadHold = in.readFloat();
            	
                return param;
            }

            @Override
            public XcanThresholdInputParam[] newArray(int size) {
                return new XcanThresholdInputParam[size];
            }
            
            
        };
        
        @Override
        public int describeContents() {
            return 0;
        }
        
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Parcel에 데이터를 작성
        	dest.writeFloat(mThreadHold);
        }
        
        
	}
	

	public static ThresholdInputDialogFragment newInstance(XcanThresholdInputParam param
			, XcanThresholdInputActionListener method) {
		ThresholdInputDialogFragment mFrag = new ThresholdInputDialogFragment();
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
		
		View mDialog = inflater.inflate( R.layout.dlg_xcan_threshold, container);
		
		getDialog().setCanceledOnTouchOutside(false);
		
		// The param must be present in the arguments, since its field is read without a null
		// check.
		mParam = getArguments().getParcelable("Param");
		
		mTextView = (TextView) mDialog.findViewById(R.id.threshold_text);
		mTextView.setOnClickListener(this);
		
		// Concatenating with "" turns the float into text, for example 1.5f becomes "1.5". onClick
		// later parses this same string back.
		mTextView.setText(mParam.mThreadHold+ "");
		
		Button mButtonOK = (Button) mDialog.findViewById(R.id.threshold_button_ok);
		mButtonOK.setOnClickListener(this);
		
		Button mButtonCancel = (Button) mDialog.findViewById(R.id.threshold_button_cancel);		
		mButtonCancel.setOnClickListener(this);		
		
		return mDialog;
	}
	

	@Override
	public void onClick(View view) {
		// The text is read before branching, so the wheel starts from the value currently shown
		// and OK sends that same value.
		String mText = mTextView.getText().toString();
		
		int id = view.getId();
		
		if(id == R.id.threshold_text)
		{
			// The wheel's chosen string is parsed and reformatted before it is shown, for example
			// "2.3" becomes 2.3f and then "2.3". Cancel and close leave the previous value in
			// place.
			WheelInputDialogFragment.XcanWheelInputActionListener listener = new WheelInputDialogFragment.XcanWheelInputActionListener() {
				
				@Override
				public void select(String str) {
					float threshold = Float.parseFloat(str);
					mTextView.setText(threshold+ "");
				}
				
				@Override
				public void closeDlg() {
				}
				
				@Override
				public void cancel() {
				}
			};
			WheelInputDialogFragment.XcanWheelInputParam param = new WheelInputDialogFragment.XcanWheelInputParam();
			param.mTitle = "Select Threshold";
			// The wheel starts at the shown value parsed as a double, with mMin 1.0, mMax 3.0,
			// mUnit 0.1 and mUnderPointCount 1.
			param.mCurrent = Double.parseDouble(mText);
			param.mMax = 3.0;
			param.mMin = 1.0;
			param.mUnderPointCount = 1;
			param.mUnit = 0.1;
			param.mItems = null;
			
			// The wheel dialog opens on top while this one stays open, and its listener updates
			// this dialog's text view directly.
			XcanDialogFactory.createDialog(getActivity(), XcanDialogFactory.XcanDialogType.DIALOG_XCAN_WHEEL, param, listener);
			
			return;
		}
		
		switch(id) {
		case R.id.threshold_button_ok:
			
			if(mActionListener != null)
			{
				// The listener is called before the dialog closes. The text is only ever written
				// from a float in this class, so it parses back.
				mActionListener.ok(Float.parseFloat(mText));
			}
			
			getDialog().dismiss();
			
			break;
		// Cancel closes the dialog without calling the listener.
		case R.id.threshold_button_cancel:
			getDialog().dismiss();
			break;
		}
	}
	
	public interface XcanThresholdInputActionListener extends IDialogActionListener{
		public void ok(float value);
	}
}
