/*
 * A dialog for choosing one of four antenna axes: X, Y, Z or total. The choice is held in
 * mDirectionUnit as an index into the button array, and the chosen button's text is shown in
 * yellow. A caller can set the field before the dialog is shown, and onCreateView highlights it.
 * Apply and Cancel only close the dialog; the chosen index stays in the public field.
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

public class EMFAntennaDirectionDialogFragment extends DialogFragment implements View.OnClickListener{
	public View mDialog;
	public TextView mDirectionType;
	/**
	 * The index means 0 = X, 1 = Y, 2 = Z, 3 = total. It must stay within 0..3, or
	 * changeEnableState throws ArrayIndexOutOfBoundsException.
	 */
	public byte mDirectionUnit;
	public Button mDirectionBtns[];
    public static EMFAntennaDirectionDialogFragment newInstance() {
        EMFAntennaDirectionDialogFragment mFrag = new EMFAntennaDirectionDialogFragment();

        return mFrag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	// The soft keyboard stays hidden and the title bar is removed before the layout is
    	// inflated into the dialog.
    	getDialog().getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog = inflater.inflate(R.layout.dlg_emf_antenna_direction, container);
		TextView title = (TextView)mDialog.findViewById(R.id.title);
		title.setText("Select Antenna Direction");
		mDirectionType = (TextView)mDialog.findViewById(R.id.direction);
		// The array order fixes the index mapping that onClick passes to changeEnableState.
		mDirectionBtns = new Button[]{(Button)mDialog.findViewById(R.id.x_axis), (Button)mDialog.findViewById(R.id.y_axis), (Button)mDialog.findViewById(R.id.z_axis), (Button)mDialog.findViewById(R.id.total_axis)};
		
		for(int i=0; i<mDirectionBtns.length; i++){
			mDirectionBtns[i].setOnClickListener(this);
		}
		
		// Applies whatever direction was preset, so a reopened dialog shows the stored choice.
		changeEnableState(mDirectionUnit);
		
		mDialog.findViewById(R.id.apply).setOnClickListener(this);
		mDialog.findViewById(R.id.cancel).setOnClickListener(this);
		
		return mDialog;
    }
    
    // highlights the selected direction button
    protected void changeEnableState(int selectedType){
    	// Resets every button to white first, so only one button is highlighted at a time.
    	for(Button b: mDirectionBtns){
    		b.setTextColor(Color.WHITE);
    	}
    	
    	mDirectionBtns[selectedType].setTextColor(Color.YELLOW);
    	updateUnitString(selectedType);
    	mDirectionUnit = (byte)selectedType;
    }

	private void updateUnitString(int selectedType) {
	}

	/**
	 * The four axis buttons map to indices 0 to 3. Apply closes through the fragment, and Cancel
	 * closes the underlying Dialog directly.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == R.id.x_axis){
			changeEnableState(0);
		}else if(id == R.id.y_axis){
			changeEnableState(1);
		}else if(id == R.id.z_axis){
			changeEnableState(2);
		}else if(id == R.id.total_axis){
			changeEnableState(3);
		}else if(id == R.id.apply){
			dismiss();
		}else if(id == R.id.cancel){
			getDialog().dismiss();
		}		
	}
}
