/*
 * Builds a debug dialog whose buttons read attenuation, gain, frequency sweep and connection mode
 * values from text fields and radio buttons, and pass each one on as a call to a
 * VSWRDebugActionListener. The dialog has to be built with newInstance, which puts a
 * VSWRDebugParam in the arguments bundle and sets the listener field directly. onCreateView reads
 * that param back, finds the views and sets this fragment as their click handler. onClick then
 * uses the view id to choose which listener calls to make.
 */
package com.alvivo.xcan.mobile.ui.dialog;

import android.app.DialogFragment;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.alvivo.lib.rfm.ui.dialogs.DialogParameter;
import com.alvivo.lib.rfm.ui.dialogs.IDialogActionListener;
import com.alvivo.xcan.mobile.R;
import com.alvivo.xcan.mobile.utils.AndroidUtil;

public class XcanDebugDialogFragment extends DialogFragment implements View.OnClickListener{


	/**
	 * Carries a distance delta and a point value into the dialog through the fragment arguments;
	 * it is Parcelable so that a Bundle can hold it.
	 */
	public static class VSWRDebugParam extends DialogParameter implements Parcelable{
		public double mUserDeltaDistance;
		public short mPoint;
		public static final Parcelable.Creator<VSWRDebugParam> CREATOR
				= new Parcelable.Creator<VSWRDebugParam>() {
	        // Reads the fields in the same order writeToParcel writes them, the double first and
	        // then the int. Changing only one side's order would misread the parcel.
	        public VSWRDebugParam createFromParcel(Parcel source) {
	        	
	        	VSWRDebugParam param = new VSWRDebugParam();
	        	param.mUserDeltaDistance = source.readDouble();
	        	// mPoint is sent as an int and narrowed back to short here, so any short value
	        	// comes back unchanged.
	        	param.mPoint = (short)source.readInt();	        		        	
	        	
	            return param;
	        }

	        public VSWRDebugParam[] newArray(int size) {
	            return new VSWRDebugParam[size];
	        }
	    };
		
		@Override
		public int describeContents() 
		{
			return 0;
		}
		
		@Override
		public void writeToParcel(Parcel dest, int flags) 
		{
			dest.writeDouble(mUserDeltaDistance);
			// The short widens to an int when written; createFromParcel narrows it again on the
			// way back.
			dest.writeInt(mPoint);
		}
	}



	/**
	 * In the calls made by onClick, the index arguments are 0 or 1, meaning the first or second
	 * transmitter or receive path.
	 */
	public interface VSWRDebugActionListener extends IDialogActionListener 
	{
		void closeDlg();

		void applyDebugAtten(int a_iTxSel, int a_iAtten);
		void applyDebugGain(int a_iRxSel, int a_iGain);

		void startOSLCal(long a_StartFreq, long a_StopFreq, long a_IntervalFreq);
		void saveOSLCal();

		void applyCalData(int a_iSelCal);
		void readCalData();

		void setConnectionMode(int a_iConnectionMode);
	}

	public VSWRDebugParam mParam;
	public VSWRDebugActionListener mActListener;

	/**
	 * onCreateView reads the param back using the same "Param" key. The listener is set only on
	 * the field, not in the bundle, so a fragment the system recreates has a null listener.
	 */
	public static XcanDebugDialogFragment newInstance(VSWRDebugParam param, VSWRDebugActionListener listener)
	{
		XcanDebugDialogFragment mFrag = new XcanDebugDialogFragment();

		Bundle mArgs = new Bundle();
		mArgs.putParcelable("Param", param);
		mFrag.setArguments(mArgs);		
		mFrag.mActListener = listener;

		return mFrag;
	}




	private RadioButton []  mSetAttenRadioBtns;
	private RadioButton			mSetAttenRadioTx1Btn;
	private RadioButton			mSetAttenRadioTx2Btn;

	private EditText				mAttenValue;
	private EditText				mPath1AttenValue;
	private EditText				mPath2AttenValue;
	private Button					mSetAttenApply;

	private RadioButton			[] mSetGainRadioBtns;
	private RadioButton			mSetGainRadioPath1Btn;
	private RadioButton			mSetGainRadioPath2Btn;

	private EditText				mGainValue;
	private EditText				mPath1GainValue;
	private EditText				mPath2GainValue;
	private Button					mSetGainApply;
	private Button					mSetPath1GainApply;
	private Button					mSetPath2GainApply;


	//OSL Calibration
	private EditText				mStartValue;
	private EditText				mStopValue;
	private EditText				mInterval;
	private Button					mCalStart;
	private Button					mCalApply;
	private Button					mOSLExcute;
	public Button					mOSLApply;


	private Button					mSelCalDataApplyBtn;
	private Button					mCalDataRead;
	private Button					mCalDataApply;

	public RadioButton 			[] mSelCalDataBtns;
	public RadioButton 			   mSelCalDataDefaultBtn;
	public RadioButton 			   mSelCalDataUserBtn;
	public RadioGroup			   mSelCalDataRadioGroup;

	private RadioGroup 			   mConnModeRadioGroup;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A dialog the system recreates has lost what newInstance handed it, so it closes.
		if (savedInstanceState != null)
			dismiss();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{

		// A window feature has to be requested before the dialog's content is set, so this runs at
		// the very start of onCreateView.
		getDialog().requestWindowFeature(STYLE_NO_TITLE);
		AndroidUtil.hideNavigationBar_Auto(getDialog().getWindow());

		mParam = getArguments().getParcelable("Param");

		View mDialog = inflater.inflate(R.layout.dlg_vswr_debug, container);

	    // Touches outside the window do not close the dialog.
	    getDialog().setCanceledOnTouchOutside(false);

	    // This one expression fills both the array and the two named fields. onClick checks only
	    // mSetAttenRadioTx2Btn.
	    mSetAttenRadioBtns = new RadioButton[] {
				mSetAttenRadioTx1Btn = (RadioButton) mDialog.findViewById(R.id.vswr_debug_set_atten_tx1),
				mSetAttenRadioTx2Btn = (RadioButton) mDialog.findViewById(R.id.vswr_debug_set_atten_tx2)
		};

	    mAttenValue   = (EditText) mDialog.findViewById(R.id.vswr_debug_set_atten_value);
	    mSetAttenApply = (Button) mDialog.findViewById(R.id.vswr_debug_set_atten_apply);
	    mSetAttenApply.setOnClickListener(this);

		mSetGainRadioBtns = new RadioButton[] {
				mSetGainRadioPath1Btn = (RadioButton) mDialog.findViewById(R.id.vswr_debug_set_gain_path1),
				mSetGainRadioPath2Btn = (RadioButton) mDialog.findViewById(R.id.vswr_debug_set_gain_path2)
		};

	    // The gain fields are read by their own apply buttons and also by the calibration start
	    // button.
	    mPath1GainValue   = (EditText) mDialog.findViewById(R.id.vswr_debug_set_path1_gain_value);
	    mPath2GainValue   = (EditText) mDialog.findViewById(R.id.vswr_debug_set_path2_gain_value);

	    mSetPath1GainApply = (Button) mDialog.findViewById(R.id.vswr_debug_set_path1_gain_apply);
	    mSetPath1GainApply.setOnClickListener(this);

	    mSetPath2GainApply = (Button) mDialog.findViewById(R.id.vswr_debug_set_path2_gain_apply);
	    mSetPath2GainApply.setOnClickListener(this);



		//OSL Calibration
	    mStartValue = (EditText) mDialog.findViewById(R.id.vswr_debug_start_freq);
		mStopValue  = (EditText) mDialog.findViewById(R.id.vswr_debug_stop_freq);
		mInterval   = (EditText) mDialog.findViewById(R.id.vswr_debug_interval);
		
		mCalStart   = (Button) mDialog.findViewById(R.id.vswr_debug_osl_cal_start);
		mCalStart.setOnClickListener(this);

		mCalApply   = (Button) mDialog.findViewById(R.id.vswr_debug_osl_cal_apply);
		mCalApply.setOnClickListener(this);


		
		
		// Kept as a plain View because only its click matters; the chosen mode is read from the
		// radio group when it is clicked.
		View mConnModeBtn   = mDialog.findViewById(R.id.vswr_debug_conn_mode_apply);
		mConnModeBtn.setOnClickListener(this);
		mConnModeRadioGroup   = (RadioGroup) mDialog.findViewById(R.id.vswr_debug_set_conn_mode_group);


		View mCancelButton   = mDialog.findViewById(R.id.cancel);
		mCancelButton.setOnClickListener(this);

		return mDialog;
	}

	@Override
	public void onClick(View v) {
		
		int id = v.getId();

		// Cancel is checked before the listener null check, so it closes the dialog either way.
		// With no listener, every other button also just closes it.
		if(id == R.id.cancel){
			this.getDialog().dismiss();
		}
		else if(mActListener == null){
			this.getDialog().dismiss();
		}
		else if(id == R.id.vswr_debug_osl_cal_start){
			// If start, stop or interval is empty, the whole branch is skipped, including the gain
			// calls below. Non-empty text that is not an integer makes Long.parseLong throw
			// NumberFormatException.
			if(mStartValue.getText().toString().length() == 0 || mStopValue.getText().toString().length() == 0|| mInterval.getText().toString().length() == 0){
				return;
			}
			long nStart = Long.parseLong(mStartValue.getText().toString());
			long nStop = Long.parseLong(mStopValue.getText().toString());
			long nInterval = Long.parseLong(mInterval.getText().toString());

			// Before the sweep starts, both paths get a gain: the typed value, or 20 if the field
			// is empty. For example, an empty path 2 field gives applyDebugGain(1, 20).
			if(mPath1GainValue.getText().toString().length() == 0){
				mActListener.applyDebugGain(0, 20);	
			}else{
				int gain = Integer.parseInt(mPath1GainValue.getText().toString());
				mActListener.applyDebugGain(0, gain);		
			}

			if(mPath2GainValue.getText().toString().length() == 0){
				mActListener.applyDebugGain(1, 20);	
			}else{
				int gain = Integer.parseInt(mPath2GainValue.getText().toString());
				mActListener.applyDebugGain(1, gain);		
			}

			// values are entered in MHz and passed on in Hz
			mActListener.startOSLCal(nStart * 1000000, nStop * 1000000, nInterval * 1000000);
		}
		else if(id == R.id.vswr_debug_osl_cal_apply){
			// Saving the calibration takes no input from the fields.
			mActListener.saveOSLCal();				
		}		
		else if(id == R.id.vswr_debug_set_atten_apply){
			// An empty attenuation field sends nothing at all.
			if(mAttenValue.getText().toString().length() == 0){
				return;
			}

			// The transmitter index follows the atten radio buttons: Tx2 gives 1, otherwise 0.
			int nIdx = mSetAttenRadioTx2Btn.isChecked() ? 1 : 0;

			int attenValue = Integer.parseInt(mAttenValue.getText().toString());
			
			mActListener.applyDebugAtten(nIdx , attenValue);
		}
		else if(id == R.id.vswr_debug_set_path1_gain_apply){
			// Uses the same default of 20 as the calibration start branch.
			if(mPath1GainValue.getText().toString().length() == 0){
				mActListener.applyDebugGain(0, 20);
			}else{
				int gain = Integer.parseInt(mPath1GainValue.getText().toString());
				mActListener.applyDebugGain(0, gain);
			}
			
		}
		else if(id == R.id.vswr_debug_set_path2_gain_apply){
			if(mPath2GainValue.getText().toString().length() == 0){
				mActListener.applyDebugGain(1, 20);
			}else{
				int gain = Integer.parseInt(mPath2GainValue.getText().toString());
				mActListener.applyDebugGain(1, gain);
			}
		}
		else if(id == R.id.vswr_debug_osl_cal_apply){
			
		}
		else if(id == R.id.vswr_debug_conn_mode_apply){
			// getCheckedRadioButtonId returns -1 when nothing is checked, which matches neither
			// id, so no mode is sent. WiFi maps to 0 and LAN to 1.
			int modeid = mConnModeRadioGroup.getCheckedRadioButtonId();
			if(modeid == R.id.vswr_debug_conn_wifi){
				mActListener.setConnectionMode(0);
			}
			else if(modeid == R.id.vswr_debug_conn_lan){
				mActListener.setConnectionMode(1);
			}
		}
	}

}
