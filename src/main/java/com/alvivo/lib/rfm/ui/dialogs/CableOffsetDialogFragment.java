/*
 * Edits a cable offset kept as a short in hundredths and shown with one decimal place. Tapping the
 * value opens a two-wheel picker seeded with the current whole and fractional parts, and
 * twowheellistener puts the picked text in place of the shown value. Write converts the text back
 * and passes it to the listener as the receive offset, with a transmit offset of -1. Read only
 * asks the listener, and cancel just closes.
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

import java.util.Locale;

public class CableOffsetDialogFragment extends DialogFragment implements View.OnClickListener {
    private CableOffsetDialogParam mParam;
    /**
     * Holds the text view awaiting a picker result; null when no picker is open.
     */
    public TextView mTwoWheelInputText;
	
    private CableOffsetActionListener mActionListener;

	public TextView mCableOffsetText;

    public static CableOffsetDialogFragment newInstance(CableOffsetDialogParam param, CableOffsetActionListener listener) {
		CableOffsetDialogFragment mFrag = new CableOffsetDialogFragment();
		
		Bundle mArgs = new Bundle();
		mArgs.putParcelable("Param", param);
		
		mFrag.setArguments(mArgs);
		mFrag.mActionListener = listener;
		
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
		mParam = this.getArguments().getParcelable("Param");

		this.getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		View mDialog = inflater.inflate(R.layout.dlg_cable_offset, container);
		TextView mCableOffsetTitle = (TextView)mDialog.findViewById(R.id.cable_offset_title);
		mCableOffsetTitle.setText(getActivity().getResources().getString(R.string.dlg_cable_offset_title));

		mCableOffsetText = (TextView)mDialog.findViewById(R.id.cable_offset_cable_offset);
		// For example, an offset of 1250 shows as "12.5"; Locale.US keeps the decimal point a dot
		// so parseDouble can read it back.
		mCableOffsetText.setText(String.format(Locale.US, "%.1f", mParam.mCableOffset/100.0));
		mCableOffsetText.setOnClickListener(this);

		mDialog.findViewById(R.id.cable_offset_read).setOnClickListener(this);
		mDialog.findViewById(R.id.cable_offset_write).setOnClickListener(this);
		mDialog.findViewById(R.id.cable_offset_cancel).setOnClickListener(this);

		return mDialog;
	}
	
	@Override 
	public void onClick(View v) {
		int id = v.getId(); 

		if(id == R.id.cable_offset_cable_offset) {
	    	mTwoWheelInputText = mCableOffsetText;
			// The listener splits the shown value into two parts, used as the first and second
			// wheel values; parsing relies on the text holding a plain number, as set here or by
			// the picker.
			double dIntegerPoint_1 = mActionListener.SeperateDouble( Double.parseDouble( mCableOffsetText.getText().toString() ) )[0];
	    	double dDecimalPoint_1 = mActionListener.SeperateDouble( Double.parseDouble( mCableOffsetText.getText().toString() ) )[1];
			// The first wheel spans 0 to 60 in steps of 1 and the second 0 to 9 in steps of 1;
			// this local mParam shadows the field.
			TwoWheelInputDialogFragment.TwoWheelInputParam mParam = setTwoWheelInputParam("Select Offset" , dIntegerPoint_1, 0,60,1 , dDecimalPoint_1,0,9,1 );
	    	DialogFactory.createDialog(getActivity(), DialogFactory.DialogType.DIALOG_TWO_WHEEL, mParam, twowheellistener);
			
		} else if(id == R.id.cable_offset_read) {
			// Reading leaves the shown text unchanged here; any new value must come from the
			// listener.
			mActionListener.read();
		} else if(id == R.id.cable_offset_write) {
        	// The text is converted back to hundredths and rounded, so "12.5"
        	// becomes 1250.
        	short mTempRxCableOffset = (short) Math.round(Double.parseDouble(mCableOffsetText.getText().toString()) * 100);
        	// Only the receive offset comes from this dialog; the transmit slot is always sent as
        	// -1.
        	short mTempTxCableOffset = -1;
			mActionListener.write(mTempTxCableOffset, mTempRxCableOffset);
		    this.getDialog().dismiss();		
		} else if(id == R.id.cable_offset_cancel) {
		    // Cancel closes without calling the listener's cancel.
		    this.getDialog().dismiss();
		}
	}

	/**
	 * The target is cleared after either outcome, so a later result cannot land on a stale view.
	 */
	TwoWheelInputDialogFragment.TwoWheelInputActionListener twowheellistener =
			new TwoWheelInputDialogFragment.TwoWheelInputActionListener() {
		@Override public void select(String strSelectedItem) {
			if(mTwoWheelInputText != null) mTwoWheelInputText.setText( strSelectedItem);
			mTwoWheelInputText = null;
			
			
		}
		
		@Override
		public void cancel() {
			mTwoWheelInputText = null;
		}
		
		@Override
		public void closeDlg() {
			
		}
	};
	/**
	 * Fills a picker parameter for two numeric wheels; both item lists are left null, so only the
	 * current values, limits and steps are given.
	 */
	private TwoWheelInputDialogFragment.TwoWheelInputParam setTwoWheelInputParam( String title ,
            double dCurrentValue , double dMin ,double dMax , double dunit ,
            double dCurrentValue2 , double dMin2 ,double dMax2 , double dunit2 )              
	{
        TwoWheelInputDialogFragment.TwoWheelInputParam mParam = new TwoWheelInputDialogFragment.TwoWheelInputParam();
        
        mParam.mTitle = title;  
        
        mParam.mCurrentFirst = dCurrentValue;
        mParam.mMinFirst = dMin;
        mParam.mMaxFirst = dMax;
        mParam.mUnitFirst = dunit;
        mParam.mFirstItems = null;
        
        mParam.mCurrentSecond = dCurrentValue2;
        mParam.mMinSecond = dMin2;
        mParam.mMaxSecond = dMax2;
        mParam.mUnitSecond= dunit2;
        mParam.mSecondItems = null;
        
        return mParam;
	}
		
	public static class CableOffsetDialogParam extends DialogParameter implements Parcelable {
		public short mCableOffset;

	    
        @Override 
        public int describeContents() {
            return 0;
        }
 
        @Override 
        public void writeToParcel(Parcel dest, int flags) {
			// The short is widened to an int for the parcel and narrowed back when read, so values
			// within short range come back unchanged.
			dest.writeInt(mCableOffset);
        } 
	    
        public static final Parcelable.Creator<CableOffsetDialogParam> CREATOR = new Parcelable.Creator<CableOffsetDialogParam>() { 
	        public CableOffsetDialogParam createFromParcel(Parcel in) { 
	             return new CableOffsetDialogParam(in); 
	        }
	        
	        public CableOffsetDialogParam[] newArray(int size) { 
	        	return new CableOffsetDialogParam[size];
	        } 
	    };
	    
	    private CableOffsetDialogParam(Parcel in) {
			mCableOffset = (short)in.readInt();
	    }
	    
	    public CableOffsetDialogParam() { 
	    	
	    }
	}
	
	public interface CableOffsetActionListener extends IDialogActionListener {
		void read();
		void write(short txCableOffset, short rxCableOffset);
		void cancel();
		double[] SeperateDouble(double d);
	}
	

	
}
