/*
 * A dialog that switches gain between auto (mode 0x01) and manual (0x00). The chosen mode's button
 * turns yellow. In auto mode the gain text is grey and cannot be clicked. A caller can set
 * mGainMode before the dialog is shown; onCreateView draws that state, and onClick keeps the
 * field, colors and clickability in step. Apply and Cancel only close the dialog.
 */
package com.alvivo.lib.rfm.ui.dialogs.emf;

import android.app.DialogFragment;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.TextView;

import com.alvivo.lib.rfm.ui.dialogs.R;

public class EMFGainDialogFragment extends DialogFragment implements View.OnClickListener{
	public View mDialog;
	public Button mGainAutoButton;
	public Button mGaimManualButton;
	/**
	 * Only 0x01 counts as auto, so any other value is drawn as manual.
	 */
	public byte mGainMode;
	public TextView mGain;
	
	public static EMFGainDialogFragment newInstance() {
        EMFGainDialogFragment mFrag = new EMFGainDialogFragment();

        return mFrag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	getDialog().getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog = inflater.inflate(R.layout.dlg_emf_gain, container);
		TextView title = (TextView)mDialog.findViewById(R.id.title);
		title.setText("Gain");
		mGainAutoButton = (Button)mDialog.findViewById(R.id.auto);
		mGaimManualButton = (Button)mDialog.findViewById(R.id.manual);
		mGain = (TextView)mDialog.findViewById(R.id.emf_gain);
		
		// mode 1 is auto gain
		if(mGainMode == 0x01){
			mGain.setTextColor(Color.GRAY);
			mGainAutoButton.setTextColor(Color.YELLOW);
			mGainAutoButton.setOnClickListener(this);	
			mGaimManualButton.setTextColor(Color.WHITE);
		}else{
			mGainAutoButton.setTextColor(Color.WHITE);
			mGainAutoButton.setOnClickListener(this);
			mGaimManualButton.setTextColor(Color.YELLOW);
		}
		
		mGaimManualButton.setOnClickListener(this);
		
		mGain.setOnClickListener(this);
		// setOnClickListener makes a view clickable, so this call must follow it, or auto mode
		// would leave the gain text clickable.
		mGain.setClickable(mGainMode != 0x01);
		
		mDialog.findViewById(R.id.apply).setOnClickListener(this);
		mDialog.findViewById(R.id.cancel).setOnClickListener(this);		
				
		return mDialog;
    }	

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Tapping the gain text has no action here.
		if(id == R.id.emf_gain){
			
		}else if(id == R.id.auto){
			mGainMode = 0x01;
			mGainAutoButton.setTextColor(Color.YELLOW);
			mGaimManualButton.setTextColor(Color.WHITE);
			
			mGain.setClickable(false);
			mGain.setTextColor(Color.GRAY);
		}else if(id == R.id.manual){
			mGainMode = 0x00;
			mGaimManualButton.setTextColor(Color.YELLOW);
			mGainAutoButton.setTextColor(Color.WHITE);
			
			mGain.setClickable(true);
			mGain.setTextColor(Color.WHITE);
		}else if(id == R.id.apply){
			dismiss();
		}else if(id == R.id.cancel){
			getDialog().dismiss();
		}
	}
	
}
