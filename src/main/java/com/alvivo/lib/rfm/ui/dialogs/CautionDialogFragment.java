/*
 * Shows a caution message with a single OK button that closes the dialog. The text comes parcelled
 * in the arguments under "Param" from newInstance, and onCreateView sets it on the title view; no
 * listener is invoked.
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

public class CautionDialogFragment extends DialogFragment implements View.OnClickListener {

    private CautionDialogParam mParam;

	private CautionActionListener mActionListener;
	
	@Override public void onClick(View v) {
		int id = v.getId();
		// Only the OK button is wired, so any other click does nothing.
		if(id == R.id.caution_button_ok) {
			
		
		    this.getDialog().dismiss();		}
		
	}
	
	/**
	 * Only the parameter goes into the bundle; no listener is taken.
	 */
	public static CautionDialogFragment newInstance(CautionDialogParam param) {
		CautionDialogFragment mFrag = new CautionDialogFragment();  
		
		Bundle mArgs = new Bundle();
		mArgs.putParcelable("Param", param);
		
		mFrag.setArguments(mArgs);
		
		return mFrag;
	}
	
	@Override 
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


		this.getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		mParam = this.getArguments().getParcelable("Param");
		View mDialog = inflater.inflate(R.layout.dlg_caution, container);

		// The message text is placed in the view with id amplitude_title from the caution layout.
		TextView mTitle = (TextView) mDialog.findViewById(R.id.amplitude_title);
		mTitle.setText(mParam.mText);

	    mDialog.findViewById(R.id.caution_button_ok).setOnClickListener(this);


		return mDialog;
	}
	
	
	
	
	public static class CautionDialogParam extends DialogParameter implements Parcelable {
		public String mText;
		
        @Override 
        public int describeContents() {
            return 0;
        }
 
        /**
         * The single string is the only field written, and CREATOR reads it back as the only
         * field.
         */
        @Override 
        public void writeToParcel(Parcel dest, int flags) {
        	dest.writeString(mText);
        } 
	    
        public static final   Parcelable.Creator<CautionDialogParam> CREATOR = new Parcelable.Creator<CautionDialogParam>() { 
	        public CautionDialogParam createFromParcel(Parcel in) { 
	        	CautionDialogParam mParam = new CautionDialogParam();
	        	
	        	mParam.mText = in.readString();
	        	
	            return mParam; 
	        }
	        
	        public CautionDialogParam[] newArray(int size) { 
	        	return new CautionDialogParam[size];
	        } 
	    }; 
	}
	
	public interface CautionActionListener extends IDialogActionListener {
		void select(int index);
		
		void closeDlg();
	}
}
