/*
 * Shows a dialog of ten wavelength buttons and reports which one the user applies. newInstance
 * packs the starting index into a parcelable argument and keeps the listener in a field.
 * onCreateView reads the index back, builds the button array and highlights the matching button.
 * Taps on wavelength buttons only move the highlight and the stored index. The apply button sends
 * that index to the listener and closes the dialog, while cancel only closes it.
 */
package com.alvivo.lib.rfm.ui.dialogs;

import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

public class OPMWaveLengthDialogFragment extends DialogFragment implements View.OnClickListener {
	public interface OPMWaveLengthActionListener extends IDialogActionListener {
		/**
		 * Receives the 0-based position of the chosen button in the array built by loadViews, so 0
		 * is the first button and 9 the last.
		 */
		void ok(int wavelengthIdx);
	}
	public static OPMWaveLengthDialogFragment newInstance(OPMWaveLengthParam param, OPMWaveLengthActionListener actListener) {
		OPMWaveLengthDialogFragment mFrag = new OPMWaveLengthDialogFragment();
		Bundle args = new Bundle();
		args.putParcelable("Param", param);
		mFrag.setArguments(args);
		
		// The listener is held only in this field, not in the arguments bundle, so a fragment the
		// system recreates has none and onCreate closes it.
		mFrag.mActionListener = actListener;
		
		return mFrag;
	}

	public static class OPMWaveLengthParam extends DialogParameter implements Parcelable {

		/**
		 * This is the only value written to and read from the parcel, and it is the index of the
		 * button highlighted when the dialog opens.
		 */
		public int mWaveLengthIdx;

		public static final Creator<OPMWaveLengthParam> CREATOR = new Creator<OPMWaveLengthParam>() {
			
			@Override
			public OPMWaveLengthParam[] newArray(int size) {
				return new OPMWaveLengthParam[size];
			}
			
			@Override
			public OPMWaveLengthParam createFromParcel(Parcel source) {
				OPMWaveLengthParam param = new OPMWaveLengthParam();
				
				param.mWaveLengthIdx = source.readInt();
				
				return param;
			}
		};
		
		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeInt(mWaveLengthIdx);
		}
	}

	private OPMWaveLengthParam mParam;
	
	public OPMWaveLengthActionListener mActionListener;
	
	/**
	 * Holds the highlighted index between taps and is what apply reports. onCreateView replaces
	 * the initial 0 with the index from the arguments.
	 */
	private int mSelectedWaveLengthIdx = 0;
	
	private int DEFAULT_COLOR;
	private int SELECTED_COLOR;
	
	private Button[] mWaveLengthBtns;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A dialog the system recreates has lost what newInstance handed it, so it closes.
		if (savedInstanceState != null)
			dismiss();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		View mDialog = inflater.inflate(R.layout.dlg_opm_wave_length, container);
		
		mParam = getArguments().getParcelable("Param");
		
		loadViews(mDialog);
		
		// This reads the first button's own text color before setSelectButton recolors any button,
		// so it captures the layout's color. That value is later used to un-highlight the buttons.
		DEFAULT_COLOR = mWaveLengthBtns[0].getTextColors().getDefaultColor();
		SELECTED_COLOR = Color.parseColor("#6699FF");
		
		mDialog.findViewById(R.id.opm_select_wave_length_applay).setOnClickListener(this);
		mDialog.findViewById(R.id.opm_select_wave_length_cancel).setOnClickListener(this);
		
		mSelectedWaveLengthIdx = mParam.mWaveLengthIdx;
		setSelectButton(mWaveLengthBtns, mSelectedWaveLengthIdx);
		
		return mDialog;
	}
	
	private void loadViews(View dialog) {
		// The position of each button in this array is the index used everywhere else, so the
		// order here must match the id-to-index mapping in mWaveLengthListener.
		mWaveLengthBtns = new Button[] {
				(Button)(dialog.findViewById(R.id.opm_wave_length_1310)),
				(Button)(dialog.findViewById(R.id.opm_wave_length_1330)),
				(Button)(dialog.findViewById(R.id.opm_wave_length_1430)),
				(Button)(dialog.findViewById(R.id.opm_wave_length_1450)),
				(Button)(dialog.findViewById(R.id.opm_wave_length_1470)),
				(Button)(dialog.findViewById(R.id.opm_wave_length_1490)),
				(Button)(dialog.findViewById(R.id.opm_wave_length_1510)),
				(Button)(dialog.findViewById(R.id.opm_wave_length_1530)),
				(Button)(dialog.findViewById(R.id.opm_wave_length_1550)),
				(Button)(dialog.findViewById(R.id.opm_wave_length_1570))
		};
		
		for(Button button : mWaveLengthBtns) button.setOnClickListener(mWaveLengthListener);
	}
	
	private final View.OnClickListener mWaveLengthListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// An id outside the ten listed falls through with 0, which selects the first button.
			int currentSelectIdx = 0;
			
			int id = v.getId();
			if(id == R.id.opm_wave_length_1310) {
				currentSelectIdx = 0;
			} else if(id == R.id.opm_wave_length_1330) {
				currentSelectIdx = 1;
			} else if(id == R.id.opm_wave_length_1430) {
				currentSelectIdx = 2;
			} else if(id == R.id.opm_wave_length_1450) {
				currentSelectIdx = 3;
			} else if(id == R.id.opm_wave_length_1470) {
				currentSelectIdx = 4;
			} else if(id == R.id.opm_wave_length_1490) {
				currentSelectIdx = 5;
			} else if(id == R.id.opm_wave_length_1510) {
				currentSelectIdx = 6;
			} else if(id == R.id.opm_wave_length_1530) {
				currentSelectIdx = 7;
			} else if(id == R.id.opm_wave_length_1550) {
				currentSelectIdx = 8;
			} else if(id == R.id.opm_wave_length_1570) {
				currentSelectIdx = 9;
			}
			
			mSelectedWaveLengthIdx = currentSelectIdx;
			
			setSelectButton(mWaveLengthBtns, currentSelectIdx);
		}
	};
	
	/**
	 * Exactly one button ends up bold and in SELECTED_COLOR, and the rest are reset, so earlier
	 * highlights are cleared. For example, idx 3 highlights only the fourth button. An idx outside
	 * 0..9 leaves every button in the default style.
	 */
	private void setSelectButton(Button[] buttons, int idx) {
		for(int i = 0; i < buttons.length; i++) {
			if(idx == i) {
				buttons[i].setTextColor(SELECTED_COLOR);
				buttons[i].setTypeface(null, Typeface.BOLD);
			} else {
				buttons[i].setTextColor(DEFAULT_COLOR);
				buttons[i].setTypeface(null, Typeface.NORMAL);
			}
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Cancel closes the dialog without calling the listener, so the chosen index is discarded.
		if(id == R.id.opm_select_wave_length_applay) {
			if(mActionListener != null) mActionListener.ok(mSelectedWaveLengthIdx);
			getDialog().dismiss();
		} else if(id == R.id.opm_select_wave_length_cancel) {
			getDialog().dismiss();
		}
	}
}
