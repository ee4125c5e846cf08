/*
 * A dialog for entering center frequency and IBW and for choosing span, RBW and VBW. On Apply, the
 * CF text is scaled by 1000 and the IBW text by 1,000,000 into ints. If either field is empty or
 * can't be parsed, Apply returns early and the dialog stays open. Otherwise it reads the checked
 * RBW and VBW buttons and closes. The private setters work the other way, dividing stored integers
 * back down into display text.
 */
package com.alvivo.lib.rfm.ui.dialogs.emf;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alvivo.lib.rfm.ui.dialogs.R;

public class EMFFrequencySettingDialogFragment extends DialogFragment implements View.OnClickListener{

	private EditText mCF;
	private EditText mIBW;
	private TextView mSPAN;
	private RadioGroup mRBWRadioGroup;
	private RadioGroup mVBWRadioGroup;
	/**
	 * Holds the span in the same integer unit that setSpanValue divides by 1,000,000 to show MHz.
	 */
	private int mSPANValue;
	
	public static EMFFrequencySettingDialogFragment newInstance() {
        EMFFrequencySettingDialogFragment mFrag = new EMFFrequencySettingDialogFragment();

        return mFrag;
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		View mDialog = inflater.inflate(R.layout.dlg_emf_freq_setting, container);
		TextView tv = (TextView)mDialog.findViewById(R.id.title);
		tv.setText("Frequency Band");
		
		mCF = (EditText)mDialog.findViewById(R.id.center_frequency);
		mIBW = (EditText)mDialog.findViewById(R.id.ibw);
		mSPAN = (TextView)mDialog.findViewById(R.id.emf_span);
		mDialog.findViewById(R.id.emf_span_select).setOnClickListener(this);
		mRBWRadioGroup = (RadioGroup)mDialog.findViewById(R.id.rbw_group);
		mVBWRadioGroup = (RadioGroup)mDialog.findViewById(R.id.vbw_group);
		
		mDialog.findViewById(R.id.apply).setOnClickListener(this);
		mDialog.findViewById(R.id.cancel).setOnClickListener(this);
		
		return mDialog;
	}
	
	private void setCFValue(int cf){
		// CF is held in thousandths of the shown unit. For example, 2,450,000 is shown as
		// "2450.00".
		String cfString = String.format( "%.2f", (double)cf / 1000.0);
		mCF.setText(cfString);
		
	}
	
	private void setIBWValue(int ibw){
		// For example, 20,000,000 is shown as "20.0".
		String ibwString = String.format( "%.1f", (double)ibw / (1000.0*1000.0));
		mIBW.setText(ibwString);
	}
	
	private void setSpanValue(int value){		
		mSPANValue = value;
		// For example, 100,000,000 is shown as "100.0 MHz".
		String spanString = String.format( "%.1f", (double)mSPANValue / (1000.0*1000.0));		
		mSPAN.setText(spanString + " MHz");
	}


	public void setSelectedSpan(int resourceId){
		
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if( id == R.id.emf_span_select){
		}else if(id == R.id.apply){
			
			String cf = mCF.getText().toString();
			// If CF is empty, the method returns without closing, so the user can correct it.
			if(cf==null || cf.length()==0){
				return;
			}
			
			int cfValue;
			try {
				// "2450.5" gives 2450500. The cast truncates, so "1.2345" gives 1234.
				cfValue = (int)(1000*Float.parseFloat(cf));
			} catch (NumberFormatException e) {
				return;
			}
			
			if(isCFValid(cfValue) == false)
				return;
			
			String ibw = mIBW.getText().toString();
			if(ibw==null || ibw.length()==0){
				return;
			}
			
			int ibwValue;
			try {
				// "20" gives 20,000,000. A float-to-int cast clamps, so any value above about 2147
				// becomes Integer.MAX_VALUE.
				ibwValue = (int)(1000000*Float.parseFloat(ibw));
			} catch (NumberFormatException e) {
				return;
			}
			
			if(isIBWValid(ibwValue) == false)
				return;
			
			
			// getCheckedRadioButtonId returns -1 when nothing is checked, which matches none of
			// the listed ids.
			int rbwType = mRBWRadioGroup.getCheckedRadioButtonId();
			if(rbwType == R.id.tech_setting_rbw_type_30
					|| rbwType == R.id.tech_setting_rbw_type_50
					|| rbwType == R.id.tech_setting_rbw_type_100
					|| rbwType == R.id.tech_setting_rbw_type_300){
			}
			
			int vbwType = mVBWRadioGroup.getCheckedRadioButtonId();
			if(vbwType == R.id.tech_setting_vbw_type_3
					|| vbwType == R.id.tech_setting_vbw_type_30
					|| vbwType == R.id.tech_setting_vbw_type_50
					|| vbwType == R.id.tech_setting_vbw_type_100
					|| vbwType == R.id.tech_setting_vbw_type_300){
			}
			
			getDialog().dismiss();
			
		}else if(id == R.id.cancel){
			getDialog().dismiss();
		}		
	}
	
	private boolean isCFValid(int cfValue){
		return true;
	}
	
	private boolean isIBWValid(int ibwValue){
		return true;
	}
}
