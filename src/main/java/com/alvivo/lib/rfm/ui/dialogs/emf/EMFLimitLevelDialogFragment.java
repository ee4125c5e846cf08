/*
 * A dialog with a single limit level text field. Apply closes it only when the field holds some
 * text, and Cancel always closes it. The text is not parsed here and stays in the public
 * mLimitLevel field.
 */
package com.alvivo.lib.rfm.ui.dialogs.emf;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alvivo.lib.rfm.ui.dialogs.R;

public class EMFLimitLevelDialogFragment extends DialogFragment implements View.OnClickListener{
	public View mDialog;	
	public EditText mLimitLevel;
	public Button mTimeManualButton;
	public Button mTimeContinueButton;
	
	public static EMFLimitLevelDialogFragment newInstance() {
        EMFLimitLevelDialogFragment mFrag = new EMFLimitLevelDialogFragment();
        return mFrag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	getDialog().getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog = inflater.inflate(R.layout.dlg_emf_limit_level, container);
		TextView title = (TextView)mDialog.findViewById(R.id.title);
		title.setText("Limit Level");

		mLimitLevel = (EditText)mDialog.findViewById(R.id.limit_level);
		// onClick has no branch for this field's id, so tapping it does nothing beyond the
		// EditText's own handling.
		mLimitLevel.setOnClickListener(this);

		mDialog.findViewById(R.id.apply).setOnClickListener(this);
		mDialog.findViewById(R.id.cancel).setOnClickListener(this);
		
		return mDialog;
    }

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == R.id.apply){
			// If the field is empty, the dialog stays open.
			if(isValidValue()){
				dismiss();
			}			
		}else if(id == R.id.cancel){
			getDialog().dismiss();
		}		
	}
	
	/**
	 * Checks only that the text is not empty, so input such as "abc" or a lone space passes.
	 */
	private boolean isValidValue(){
		boolean bIsValid = false;
		String value = mLimitLevel.getText().toString();
		if(value!=null && value.length()>0){
			bIsValid = true;
		}
		
		return bIsValid;
	}
}
