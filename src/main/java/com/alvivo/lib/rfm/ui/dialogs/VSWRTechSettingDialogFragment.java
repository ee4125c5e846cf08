/*
 * Shows a settings dialog for a VSWR sweep (tab 1) or a DTF sweep (tab 2), chosen by the function
 * field of the parameter passed to newInstance. onCreateView unpacks that parameter, copies its
 * channel data, inflates one layout, shows the section for the current tab, then builds the preset
 * buttons from the parameter's resource IDs and button map. Clicks on presets, span selection and
 * the custom cable or range choices open child dialogs through DialogFactory, and their callbacks
 * write back into the same parameter object and refresh the texts. Apply validates the center
 * frequency, gathers the radio choices into the parameter and hands it to the listener before
 * dismissing; Cancel only dismisses.
 */
package com.alvivo.lib.rfm.ui.dialogs;

import android.app.DialogFragment;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alvivo.lib.rfm.ui.dialogs.CustomCableTypeDialogFragment.CustomCableTypeActionListener;
import com.alvivo.lib.rfm.ui.dialogs.CustomCableTypeDialogFragment.CustomCableTypeParam;
import com.alvivo.lib.rfm.ui.dialogs.CustomRangeDialogFragment.CustomRangeActionListener;
import com.alvivo.lib.rfm.ui.dialogs.CustomRangeDialogFragment.CustomRangeParam;
import com.alvivo.lib.rfm.ui.dialogs.LinkTypeDialogFragment.LinkType;
import com.alvivo.lib.rfm.ui.dialogs.LinkTypeDialogFragment.LinkTypeActionListener;
import com.alvivo.lib.rfm.ui.dialogs.LinkTypeDialogFragment.LinkTypeParam;
import com.alvivo.lib.rfm.ui.dialogs.SpanSelectDialogFragment.SpanSelectActionListener;
import com.alvivo.lib.rfm.ui.dialogs.SpanSelectDialogFragment.SpanSelectParam;
import com.alvivo.rfm.lib.feature.RFMasterConstant;
import com.alvivo.rfm.lib.parameter.TechSettingChannelData;
import com.alvivo.rfm.lib.parameter.TechSettingParameter;

import java.util.HashMap;
import java.util.Locale;

/**
 * Serves as the click listener for the custom radio buttons, Apply, Cancel, span select and each
 * clickable preset button, and onClick routes all of them.
 */
public class VSWRTechSettingDialogFragment extends DialogFragment implements View.OnClickListener {
	public View mDialog;

	/**
	 * Parameter unpacked from the arguments in onCreateView; the edit fields, radio choices and
	 * child dialog callbacks write into it, and Apply passes it to the listener.
	 */
	public VSWRmeterTechSettingParam mParam;
	public RadioButton mCableTypeRadioBtn;
	public RadioButton mRangeRadioBtn;
	public float mUserDistance = 0.0f;
	public short mPoint = 0;
	public short mPropVelocity = 0;
	public short mCableLoss = 0;
	public boolean mCustomCableType = false;
	
	/**
	 * Set only by newInstance and not saved in the arguments; each callback is guarded by a null
	 * check.
	 */
	public VSWRmeterTechSettingActionListener mActListener ;
	/**
	 * The dialog's own channel data, filled from mParam in getChannelData and updated on preset
	 * selection; enableButton reads the highlighted button index and FA number from it.
	 */
	public TechSettingChannelData mChannelData;

	/**
	 * Incremented on Apply when the entered text matches the debug code; setDebugMode is sent only
	 * on the press that brings it to exactly 10, and it is never reset.
	 */
	private int mDebugOnCount;

	/**
	 * Holds the center frequency watcher so setCenterFreqRangeListener can detach it before
	 * attaching a new one.
	 */
	private TextWatcher mCenterFreqWatcher;

	public TextView mTextSweepTime;
	
	/**
	 * updateSettingByTechSetting receives mParam on Apply, setSpanRange receives channel data on
	 * VSWR Apply and on preset selection in preset mode, and setDebugMode comes from the debug
	 * counter.
	 */
	public static interface VSWRmeterTechSettingActionListener extends IDialogActionListener {
		void updateSettingByTechSetting(VSWRmeterTechSettingParam param);
		void setSpanRange(TechSettingChannelData mChannelData);
		void setDebugMode(boolean debugMode);
	}
	
	/**
	 * Copied from mParam.mFunction; 1 shows the VSWR section and 2 the DTF section, and the span
	 * and channel handling also branch on it.
	 */
	public int mTab;

	/**
	 * The parameter travels in the arguments under "Param" and is read back in onCreateView; the
	 * listener is stored straight in the field, so it exists only on this instance.
	 */
	public static VSWRTechSettingDialogFragment newInstance(VSWRmeterTechSettingParam param,
			VSWRmeterTechSettingActionListener listener) {
		VSWRTechSettingDialogFragment mFrag = new VSWRTechSettingDialogFragment();

		Bundle mArgs = new Bundle();
		mArgs.putParcelable("Param", param);
		mFrag.setArguments(mArgs);
		mFrag.mActListener = listener;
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
		// Keeps the soft keyboard hidden when the dialog opens, even though the layout holds edit
		// fields.
		getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		int mResourceID;

		// The window feature has to be requested before the dialog's content is set, so it comes
		// before the view is returned.
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		mParam = getArguments().getParcelable("Param");
		// mTab must be set before getChannelData, which switches on it.
		mTab = mParam.mFunction;
		mChannelData = new TechSettingChannelData();

		getChannelData();

		mResourceID = R.layout.dlg_vswr_tech_setting;
		// Every later findViewById call depends on mDialog set here, so enableButton and the
		// section updates must come after this line.
		mDialog = inflater.inflate(mResourceID, container);

		mCableTypeRadioBtn = (RadioButton)mDialog.findViewById(R.id.tech_setting_cable_type_custom);
		mCableTypeRadioBtn.setOnClickListener(this);

		mRangeRadioBtn = (RadioButton)mDialog.findViewById(R.id.tech_setting_distance_custom); 
		mRangeRadioBtn.setOnClickListener(this);
		
		// With preset support and an existing config the preset row is shown; otherwise, when
		// dynamic center frequency is on, it is hidden, and with neither flag its visibility stays
		// as inflated.
		if (RFMasterConstant.FEATURE_PRESET_MODE_SUPPORT && mParam.mIsConfigExist == true) { //Preset Mode
			mDialog.findViewById(R.id.vswr_tech_setting_buttons_layout).setVisibility(View.VISIBLE);
		} else if(RFMasterConstant.FEATURE_DYNAMIC_CENTER_FREQ){
			mDialog.findViewById(R.id.vswr_tech_setting_buttons_layout).setVisibility(View.GONE);
		}
		
		
		// Without dynamic center frequency the three frequency fields are made non-focusable and
		// non-clickable, so the user cannot type into them while the code still sets their text.
		if(RFMasterConstant.FEATURE_DYNAMIC_CENTER_FREQ == false){
			
			EditText mCenterFreqText = (android.widget.EditText) mDialog.findViewById(R.id.tech_setting_spectrum_analyzer_center_frequency_text);
			EditText mIntegrationBWText = (android.widget.EditText) mDialog.findViewById(R.id.tech_setting_integration_spectrum_analyzer_bandwidth_text);
			EditText mCenterFreqVSWRText = (android.widget.EditText) mDialog.findViewById(R.id.tech_setting_vswr_center_frequency_text);
			mCenterFreqText.setFocusable(false);
			mCenterFreqText.setClickable(false);
			mIntegrationBWText.setFocusable(false);
			mIntegrationBWText.setClickable(false);
			mCenterFreqVSWRText.setFocusable(false);
			mCenterFreqVSWRText.setClickable(false);
		}
		
		TextView mTitleView = (TextView) mDialog.findViewById(R.id.tech_setting_title);
		mTitleView.setText(getResources().getString(R.string.dlg_tech_setting_title));

		// Highlights the button for the current channel before the tab section and preset buttons
		// are built.
		enableButton();

		// Tab 1 fills the VSWR section and tab 2 the DTF section; any other value leaves the
		// layout as inflated.
		switch (mTab) {
		case 1:
			doUpdateVSWRTechSettingDialog();
			break;
		case 2:
			doUpdateDTFTechSettingDialog();
			break;
		}
		// Each preset resource ID is looked up in the button map, and doMakeButton leaves IDs with
		// no entry untouched.
		for (int i = 0; i < mParam.mTechResourceID.length; i++) {
			doMakeButton(mParam.mTechResourceID[i]);
		}

		mDialog.findViewById(R.id.tech_setting_button_applay).setOnClickListener(this);
		mDialog.findViewById(R.id.tech_setting_button_cancel).setOnClickListener(this);

		return mDialog;
	}
	
	/**
	 * Hides the combined center frequency and integration bandwidth block of the given view.
	 */
	private void setlayoutgone(View mDialog) {
		mDialog.findViewById(R.id.tech_setting_centerfreq_integrationbw).setVisibility(View.GONE);
		
	}

	/**
	 * The two custom radio buttons open their own child dialogs; every other click, including
	 * Apply, Cancel, span select and preset buttons, goes to onTechSettingClickHandler as dialog
	 * type 1.
	 */
	@Override
	public void onClick(View v) {

        if(v.getId() == R.id.tech_setting_cable_type_custom){
            showCustomCableTypeDialog();
        }
        else if(v.getId() == R.id.tech_setting_distance_custom){
            showCustomRangeDialog();
        }
        else {
            onTechSettingClickHandler(1, v.getId());
        }

	}
	
	/**
	 * Opens the custom range dialog seeded from mParam; its apply callback writes distance and
	 * point back into mParam, and they reach the listener only when Apply is pressed here.
	 */
	private  void showCustomRangeDialog(){

        CustomRangeParam param = new CustomRangeParam();

        CustomRangeActionListener listener = new CustomRangeActionListener() {
            @Override
            public void closeDlg() {

            }

            @Override
            public void apply(CustomRangeParam customparam) {
                mParam.mUserDistance = customparam.mUserDistance;

                mParam.mPoint = customparam.mPoint;
            }
        };

        // With a zero mVelocity the child dialog gets 1000 as its velocity, otherwise it gets
        // mPropVelocity.
        if(mParam.mVelocity == 0){
            param.mVelocity = (float) 1000.0;
        }
        else{
            param.mVelocity = mParam.mPropVelocity;
        }

        param.mUserDistance = mParam.mUserDistance;
        param.mPoint = mParam.mPoint;
        DialogFactory.createDialog(getActivity(), DialogFactory.DialogType.DIALOG_VSWR_TECH_SETTING_RANGE_CUSTOM, param, listener);

	
}
	
	/**
	 * Opens the custom cable dialog; its apply callback scales the returned fractional values by
	 * 1000 into shorts and marks the cable type as custom.
	 */
	private void showCustomCableTypeDialog(){
        CustomCableTypeParam param = new CustomCableTypeParam();

        CustomCableTypeActionListener listener = new CustomCableTypeActionListener(){
            @Override
            public void closeDlg() {

            }

            @Override
            public void apply(CustomCableTypeParam customparam) {
                // The cast truncates, so a velocity of 0.8567 becomes 856; mVelocity and
                // mPropVelocity receive the same value here.
                mParam.mVelocity =  (short) (customparam.mPropVelocity*1000.0f);
                // Loss is scaled the same way, so 0.25 gives 250, and it is stored both as
                // mCableLoss and mCustomCableLoss.
                mParam.mCableLoss = (short) (customparam.mCableLoss*1000.0);

                mParam.mPropVelocity =  (short) (customparam.mPropVelocity*1000.0f);
                mParam.mCustomCableLoss = (short) (customparam.mCableLoss*1000.0);

                mCustomCableType =true;

            }
        };


        // A zero mPropVelocity is replaced by 1000 in mParam itself before seeding the dialog, so
        // the default stays even if the child dialog is closed without applying.
        if(mParam.mPropVelocity == 0){
            mParam.mPropVelocity = (short) 1000;
            param.mPropVelocity = mParam.mPropVelocity;
        }
        else{
            param.mPropVelocity = mParam.mPropVelocity;
        }

        // The child dialog starts from the last custom loss, not from mCableLoss.
        param.mCableLoss = mParam.mCustomCableLoss;

        DialogFactory.createDialog(getActivity(), DialogFactory.DialogType.DIALOG_VSWR_TECH_SETTING_CABLE_TYPE_CUSTOM, param, listener);
	
}
	/**
	 * Copies mParam's channel data into mChannelData through updateChannelData for tabs 0, 1 and
	 * 2.
	 */
	public void getChannelData() {
		switch (mTab) {
		case 0:
			mChannelData.updateChannelData(mParam.mChannelData);
			break;

		case 1:
			mChannelData.updateChannelData(mParam.mChannelData);
			break;

		case 2:
			mChannelData.updateChannelData(mParam.mChannelData);
			break;
		}
	}
	
	/**
	 * Loads a preset into mChannelData, as downlink or uplink by isDL; in tab 1 with preset
	 * support and an existing config the listener receives the new channel data at once rather
	 * than on Apply.
	 */
	public void doUpdateChannelData(TechSettingParameter parameter, boolean isDL) {
		mChannelData.updateChannelData(parameter, isDL); 
		
		if (mTab== 1) {		
			if(RFMasterConstant.FEATURE_PRESET_MODE_SUPPORT  && mParam.mIsConfigExist == true){
				if(mActListener!=null)               	
					mActListener.setSpanRange(mChannelData);
			}
      }
	}
	
	/**
	 * Stores the new span in mParam's channel data and refreshes the span text; in tab 1 the start
	 * and stop labels are recomputed from mChannelData.
	 */
	public void doUpdateSpan(int span) {
		mParam.mChannelData.setSpan(span);

		if (mTab == 0) {
			TextView mSpanText = (TextView) mDialog.findViewById(R.id.tech_setting_span_text);
			// Span is held in Hz, so 20000000 shows as "20.0 MHz".
			mSpanText.setText(String.format("%.1f", (double) mParam.mChannelData.getSpan()/1000000) +" MHz");
		} else if (mTab == 1) {
			TextView mSpanText = (TextView) mDialog.findViewById(R.id.tech_setting_vswr_span_text);

			TextView mStartFreqText = (TextView) mDialog.findViewById(R.id.tech_setting_vswr_start_frequency_text);
			TextView mStopFreqText = (TextView) mDialog.findViewById(R.id.tech_setting_vswr_stop_frequency_text);

			// Center is in kHz and span in Hz, so half the span divided by 1000 matches the center
			// before the final /1000 to MHz; center 1800000 and span 20000000 give 1790.00 and
			// 1810.00 MHz.
			double mStart = (mChannelData.getCenterFreq() - mChannelData.getSpan()/2/1000.0) /1000.0;
			double mStop = (mChannelData.getCenterFreq() + mChannelData.getSpan()/2/1000.0) /1000.0;

			mStartFreqText.setText(String.format("%.2f", mStart) +" MHz");
			mStopFreqText.setText(String.format("%.2f", mStop) +" MHz");

			// A span of -1 shows a fixed 3350 MHz, the width of the 650 to 4000 MHz sweep set in
			// doUpdateVSWRText.
			if (span == -1) {
				mSpanText.setText(String.format("%.1f", (double) 3350) +" MHz");
			} else {
				mSpanText.setText(String.format("%.1f", (double) mParam.mChannelData.getSpan()/1000000) +" MHz");
			}
		}
	}
	/**
	 * Marks the button of the current channel in blue and writes the FA number above the center
	 * frequency in MHz.
	 */
	public void enableButton() {
		Button mButton = (Button) mDialog.findViewById(mParam.mTechResourceID[mChannelData.getButtonIndex()]);

		mButton.setTextColor(Color.BLUE);
		
		String faNumber= mChannelData.getFANumber();
		
		// Names over 12 characters keep their first 10 plus "..", so a 15-character name shows as
		// 12 characters.
		if(faNumber.length()>12){
			faNumber = faNumber.substring(0,10).concat("..");
		}
		// The second line is the center in MHz, so 1800000 shows as 1800.00.
		mButton.setText(faNumber+ "\n"+ String.format("%.2f", mChannelData.getCenterFreq() / 1000.0));
	}

	/**
	 * Restores the normal look of the button at the current channel index, so it has to run before
	 * the channel data changes or the newly chosen button would be reset instead; with no map
	 * entry the button keeps its highlight.
	 */
	public void disableButton() {
		int mButtonId = mParam.mTechResourceID[mChannelData.getButtonIndex()];
		Button mButton = (Button) mDialog.findViewById(mButtonId);
		TechSettingParameter mTempParameter = mParam.mParameterTechHashMap.get(mParam.mTechResourceID[mChannelData.getButtonIndex()]);

		if (mTempParameter != null) {
			if (mTempParameter.mIsTech) {
				mButton.setTextColor(Color.YELLOW);
			} else {
				mButton.setTextColor(Color.WHITE);
			}

			// Each line of the stored text is shortened by the same rule as in enableButton, then
			// the lines are joined again with newlines.
			String[] strs = mTempParameter.mText.split("\\n");
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < strs.length; i++) {
				if(strs[i].length()>12){
					 strs[i] = strs[i].substring(0, 10).concat("..");
				}
				     sb.append(strs[i]);
				if (i < strs.length - 1){
					sb.append("\n");
				}
			}
			mButton.setText(sb.toString());
		}
	}

	/**
	 * Sets up one preset button from its map entry: hidden entries become invisible and
	 * non-clickable, and shown ones get text size and color by the tech flag plus their shortened
	 * text.
	 */
	public void doMakeButton(int id) {
		TechSettingParameter mTempParameter = mParam.mParameterTechHashMap.get(id);
		if (mTempParameter != null) {
			Button mTempButton = (Button) mDialog.findViewById(id);

			if (mTempParameter.mIsShow == false) {
				// INVISIBLE rather than GONE keeps the button's space in the layout.
				mTempButton.setVisibility(View.INVISIBLE);
				mTempButton.setClickable(false);
			} else {
				mTempButton.setVisibility(View.VISIBLE);

				if (mTempParameter.mIsTech) {
					mTempButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimensionPixelSize(R.dimen.techSettingTechTextSize));
				} else {
					mTempButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.techSettingNormalTextSize));
				}

				if (mTempParameter.mIsTech) {
					mTempButton.setTextColor(Color.YELLOW);
				} else {
					mTempButton.setTextColor(Color.WHITE);
				}

				String[] strs = mTempParameter.mText.split("\\n");
				StringBuilder sb = new StringBuilder();
				for (int i = 0; i < strs.length; i++) {
					if(strs[i].length()>12){
						strs[i] = strs[i].substring(0, 10).concat("..");
					}
					     sb.append(strs[i]);
					if (i < strs.length - 1)
						sb.append("\n");
				}

				mTempButton.setText(sb.toString());
				// Only clickable entries get the dialog as click listener, so only they reach
				// onTechSettingClickHandler.
				if (mTempParameter.mIsClickable) {
					mTempButton.setOnClickListener(this);
				} else {
					mTempButton.setClickable(false);
				}
			}
		}
	}
	/**
	 * Shows only the VSWR frequency block and FFT point choice, hiding presets, cable type,
	 * distance and cable loss, yet still wires and checks the cable type buttons.
	 */
	public void doUpdateVSWRTechSettingDialog() {
		RadioGroup group = (RadioGroup) mDialog.findViewById(R.id.tech_setting_cable_type_group);

		mDialog.findViewById(R.id.vswr_tech_setting_buttons_layout).setVisibility(View.GONE);
		mDialog.findViewById(R.id.tech_setting_vswr_freq_layout).setVisibility(View.VISIBLE);
		mDialog.findViewById(R.id.tech_setting_dtf_freq_layout).setVisibility(View.GONE);
		mDialog.findViewById(R.id.tech_setting_cable_type).setVisibility(View.GONE);
		mDialog.findViewById(R.id.tech_setting_distance).setVisibility(View.GONE);
		mDialog.findViewById(R.id.tech_setting_cable_loss_onoff).setVisibility(View.GONE);

		mDialog.findViewById(R.id.tech_setting_button_vswr_span_select).setOnClickListener(this);

		doUpdateVSWRText();

		/* Set Cable Type */
		RadioButton[] mCableTypeRadioBtns = {
				(RadioButton) mDialog.findViewById(R.id.tech_setting_cable_type_hfc_12d),
				(RadioButton) mDialog.findViewById(R.id.tech_setting_cable_type_hfc_22d),
				(RadioButton) mDialog.findViewById(R.id.tech_setting_cable_type_hfc_33d),
				(RadioButton) mDialog.findViewById(R.id.tech_setting_cable_type_hfc_42d),
				(RadioButton) mDialog.findViewById(R.id.tech_setting_cable_type_hfsc_12d),
				(RadioButton) mDialog.findViewById(R.id.setting_cable_type_hfasc_10d),
				(RadioButton) mDialog.findViewById(R.id.setting_cable_type_hfasc_12d),
				(RadioButton) mDialog.findViewById(R.id.setting_cabel_type_hfb_8d),
				(RadioButton) mDialog.findViewById(R.id.tech_setting_cable_type_none),
				(RadioButton) mDialog.findViewById(R.id.tech_setting_cable_type_custom)};

		// Stored so the checked-change listener and getCheckTheCableType work on the same buttons.
		mCableTypeBtns = mCableTypeRadioBtns;


		// Listeners go on before the first check, so the programmatic selection also clears the
		// other buttons.
		for(RadioButton mButton : mCableTypeRadioBtns){
			mButton.setOnCheckedChangeListener(mCableCheckedListener);
		}

		// Stored cable codes 1 to 9 map to indices 0 to 8; the custom code 0 gives -1, which
		// setCheckTheCableType sends to the last button, the custom one.
		setCheckTheCableType(mParam.mCable-1);

		/* Set Point */
		RadioButton[] mPointRadioBtns = {
				(RadioButton) mDialog.findViewById(R.id.tech_setting_fft_point_128),
				(RadioButton) mDialog.findViewById(R.id.tech_setting_fft_point_256),
				(RadioButton) mDialog.findViewById(R.id.tech_setting_fft_point_512),
				(RadioButton) mDialog.findViewById(R.id.tech_setting_fft_point_1024),
				(RadioButton) mDialog.findViewById(R.id.tech_setting_fft_point_2048)
		};

		mPointBtns = mPointRadioBtns;

        for(RadioButton mButton : mPointRadioBtns){
            mButton.setOnCheckedChangeListener(mPointCheckedListener);
        }

        // Every point button is cleared before one is checked, and a point outside the five sizes
        // falls back to 128.
        for(int i=0; i<mPointBtns.length; i++) {
            mPointBtns[i].setChecked(false);
        }

        if(mParam.mPoint == 128)
            mPointBtns[0].setChecked(true);
        else if(mParam.mPoint == 256)
            mPointBtns[1].setChecked(true);
        else if(mParam.mPoint == 512)
            mPointBtns[2].setChecked(true);
        else if(mParam.mPoint == 1024)
            mPointBtns[3].setChecked(true);
        else if(mParam.mPoint == 2048)
            mPointBtns[4].setChecked(true);
        else
            mPointBtns[0].setChecked(true);

    }


	private void setCheckPoint(short point) {

	}

	/**
	 * Returns the index of the first element that contains str anywhere in it, or -1 when none
	 * does.
	 */
	public int find(String[] arr, String str) {
		int i = 0;
		while (i < arr.length) {
			if (arr[i].indexOf(str) >= 0) {
				break;
			}
			i++;
		}

		return (i < arr.length ? i : -1);
	}

    /**
     * Fills the VSWR frequency fields from mParam's channel data and reattaches the center
     * frequency watcher when the span is a real value.
     */
    public void doUpdateVSWRText() {
        EditText mCenterFreqText = (android.widget.EditText) mDialog.findViewById(R.id.tech_setting_vswr_center_frequency_text);
        TextView mSpanText = (TextView) mDialog.findViewById(R.id.tech_setting_vswr_span_text);

        TextView mStartFreqText = (TextView) mDialog.findViewById(R.id.tech_setting_vswr_start_frequency_text);
        TextView mStopFreqText = (TextView) mDialog.findViewById(R.id.tech_setting_vswr_stop_frequency_text);

        double mStart = (mParam.mChannelData.getCenterFreq() - mParam.mChannelData.getSpan()/2/1000.0) /1000.0;
        double mStop = (mParam.mChannelData.getCenterFreq() + mParam.mChannelData.getSpan()/2/1000.0) /1000.0;

        // A span of -1 means the full sweep: the range is fixed at 650 to 4000 MHz and the center
        // is set to their midpoint, (4000 + 650) / 2 truncated to 2325.
        if(mParam.mChannelData.getSpan() == -1) {
            mStart = 650.0;
            mStop = 4000.0;
            mParam.mChannelData.setCenterFreq((int) ((mStop + mStart) / 2.0));
        }

        // In the full sweep case the center is shown without the /1000 scaling, as "2325.00", and
        // the field is disabled with no watcher attached here.
        if (mParam.mChannelData.getSpan() == -1) {
            mCenterFreqText.setText(String.format(Locale.US, "%.2f", mParam.mChannelData.getCenterFreq() * 1.0));
            mSpanText.setText(String.format("%.1f", (double) 3350) + " MHz");
            mCenterFreqText.setEnabled(false);
        } else {
            mCenterFreqText.setEnabled(true);
            mCenterFreqText.setText(String.format(Locale.US, "%.2f", mParam.mChannelData.getCenterFreq() / 1000.0));
            mSpanText.setText(String.format("%.1f",(double) mParam.mChannelData.getSpan() / 1000000) + " MHz");


            setCenterFreqRangeListener(mCenterFreqText);
        }

        mStartFreqText.setText(String.format("%.2f", mStart) + " MHz");
        mStopFreqText.setText(String.format("%.2f", mStop) + " MHz");
    }

	/**
	 * Shows the DTF frequency, cable type and distance blocks, hides the FFT points and presets,
	 * and checks the stored cable type, cable loss and distance.
	 */
	public void doUpdateDTFTechSettingDialog() {

		RadioGroup mDistanceRadioGroup = (RadioGroup) mDialog.findViewById(R.id.tech_setting_distance_group);

		mDialog.findViewById(R.id.vswr_tech_setting_buttons_layout).setVisibility(View.GONE);
		mDialog.findViewById(R.id.tech_setting_dtf_freq_layout).setVisibility(View.VISIBLE);
		mDialog.findViewById(R.id.tech_setting_vswr_freq_layout).setVisibility(View.GONE);
		mDialog.findViewById(R.id.tech_setting_cable_type).setVisibility(View.VISIBLE);
		mDialog.findViewById(R.id.tech_setting_distance).setVisibility(View.VISIBLE);
		mDialog.findViewById(R.id.tech_setting_fft_point).setVisibility(View.GONE);

		doUpdateDTFText();

		/* Set Cable Type */
		RadioButton[] mCableTypeRadioBtns = {
				(RadioButton) mDialog.findViewById(R.id.tech_setting_cable_type_hfc_12d),
				(RadioButton) mDialog.findViewById(R.id.tech_setting_cable_type_hfc_22d),
				(RadioButton) mDialog.findViewById(R.id.tech_setting_cable_type_hfc_33d),
				(RadioButton) mDialog.findViewById(R.id.tech_setting_cable_type_hfc_42d),
				(RadioButton) mDialog.findViewById(R.id.tech_setting_cable_type_hfsc_12d),
				(RadioButton) mDialog.findViewById(R.id.setting_cable_type_hfasc_10d),
				(RadioButton) mDialog.findViewById(R.id.setting_cable_type_hfasc_12d),
				(RadioButton) mDialog.findViewById(R.id.setting_cabel_type_hfb_8d),
				(RadioButton) mDialog.findViewById(R.id.tech_setting_cable_type_none),
				(RadioButton) mDialog.findViewById(R.id.tech_setting_cable_type_custom)

		};
		mCableTypeBtns = mCableTypeRadioBtns;
		
		// Index 0 is on and index 1 is off, the order setCheckCableLossOnOff relies on.
		RadioButton[] mCableLossOnOffRadioBtns = {
				(RadioButton) mDialog.findViewById(R.id.tech_setting_cable_loss_on),
				(RadioButton) mDialog.findViewById(R.id.tech_setting_cable_loss_off)
		
		};
		mCableLossOnOffBtns = mCableLossOnOffRadioBtns;
		
		RadioButton[] mRangeRadioBtns = {
				(RadioButton) mDialog.findViewById(R.id.tech_setting_distance_30),
				(RadioButton) mDialog.findViewById(R.id.tech_setting_distance_60),
				(RadioButton) mDialog.findViewById(R.id.tech_setting_distance_100),
				(RadioButton) mDialog.findViewById(R.id.tech_setting_distance_150),
				(RadioButton) mDialog.findViewById(R.id.tech_setting_distance_500),
				(RadioButton) mDialog.findViewById(R.id.tech_setting_distance_custom)
		
		};
		mRangeBtns = mRangeRadioBtns;
		

		for(RadioButton mButton : mCableTypeRadioBtns){
			mButton.setOnCheckedChangeListener(mCableCheckedListener);
		}

		for(RadioButton mButton : mCableLossOnOffRadioBtns){
			mButton.setOnCheckedChangeListener(mCableLossCheckedListener);
		}
		
		// Same code-to-index mapping as in the VSWR section, so the custom code 0 lands on the
		// last button.
		setCheckTheCableType(mParam.mCable-1);
		setCheckCableLossOnOff(mParam.mCableLossOnOff);
		
		// The stored distance becomes a child index of the distance group through the
		// mDistanceToIndex map, so each stored distance needs an entry there and the group's child
		// order must match it.
		RadioButton mTempDistance = (RadioButton) mDistanceRadioGroup.getChildAt(TechSettingParameter.mDistanceToIndex.get(mParam.mDistance));
		
		mTempDistance.setChecked(true);

	}

	
/**
 * Attaches the watcher shared by the VSWR and DTF center fields, first removing the previous one
 * so refreshing the same field does not add a second watcher.
 */
private void setCenterFreqRangeListener(final EditText centerFreq){
		
		if (mCenterFreqWatcher != null) {
			centerFreq.removeTextChangedListener(mCenterFreqWatcher);
		}
		centerFreq.addTextChangedListener(mCenterFreqWatcher = new TextWatcher() {
			
			String strCur;


            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
          	// Keeps the text as it was before the edit so a rejected edit can be restored.
          	strCur = s.toString();          	
            	}
	
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(s.length()==0){
					return;
				}
				
				    // Allow at most two decimal places
				    String[] splits = s.toString().split("\\.");
				  
				    // The split on the dot isolates the fraction; "1800.123" has three decimals,
				    // so the field goes back to its previous text, such as "1800.12", and that
				    // restore fires the watcher again, which now passes.
				    if(splits.length == 2) {
				    						
				     if (splits[1] != null){
				    	        if(splits[1].length() > 2){
				            	    				        	   
				            	   centerFreq.setText(strCur);
				            	   // Puts the caret at the end of the restored text.
				            	   centerFreq.setSelection(centerFreq.length());
				            	   return;
				            	}
				    	    }
				       }
				    
				    
				// A valid entry is stored at once, so "1800.5" becomes 1800500; text that does not
				// parse, such as ".", leaves the stored value unchanged.
				String freq = centerFreq.getText().toString();
					
				try {
					mParam.mChannelData.setCenterFreq(Math.round(Float.parseFloat(freq) * 1000.0f));
				} catch (NumberFormatException e) {
					return;
				}

				// The VSWR start and stop labels are recomputed from the new center with the same
				// formula as doUpdateVSWRText.
				TextView mStartFreqText = (TextView) mDialog.findViewById(R.id.tech_setting_vswr_start_frequency_text);
				TextView mStopFreqText = (TextView) mDialog.findViewById(R.id.tech_setting_vswr_stop_frequency_text);

				double mStart = (mParam.mChannelData.getCenterFreq() - mParam.mChannelData.getSpan()/2/1000.0) /1000.0;
				double mStop = (mParam.mChannelData.getCenterFreq() + mParam.mChannelData.getSpan()/2/1000.0) /1000.0;

				mStartFreqText.setText(String.format("%.2f", mStart) +" MHz");
				mStopFreqText.setText(String.format("%.2f", mStop) +" MHz");
				  				
			}
			
			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}
	
	/**
	 * Applies the same two-decimal limit to the given field without storing anything.
	 */
	private void setIBWRangeListener(final EditText centerFreq){
		centerFreq.addTextChangedListener(new TextWatcher() {
			
			String strCur;


            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            				strCur = s.toString();          	
                }
	
			@Override
			public void onTextChanged( CharSequence s, int start, int before,int count) {
				if(s.length()==0){
					return;
				}				
				    String[] splits = s.toString().split("\\.");				  
				    if(splits.length == 2) {
				    	
				    	if (splits[1] != null){
				    		if(splits[1].length() > 2){
				            	    				        	   
				            	   centerFreq.setText(strCur);
				            	   centerFreq.setSelection(centerFreq.length());				            	   
				            	   return;
				            	}
				    	}
				    }				    
			}
			
			@Override
			public void afterTextChanged(Editable s) {
                                                        
			}
			   
		});
	}
	/**
	 * Unchecks each cable loss button once that array has been built.
	 */
	private void setCheckRange(int rangeIdx) {
		if (mCableLossOnOffBtns != null) {
			for (RadioButton radioButton:mCableLossOnOffBtns)radioButton.setChecked(false);
		}
	}

    /**
     * Code 1 checks the on button and code 0 the off button, the reverse of the array order; other
     * codes leave both cleared.
     */
    private void setCheckCableLossOnOff(int cableTypeIdx) {
        if (mCableLossOnOffBtns != null) {
            for (RadioButton radioButton:mCableLossOnOffBtns)radioButton.setChecked(false);

            if(cableTypeIdx == 0){
                RadioButton mTempCableType = mCableLossOnOffBtns[1];
                mTempCableType.setChecked(true);
            }
            else if(cableTypeIdx == 1){
                RadioButton mTempCableType = mCableLossOnOffBtns[0];
                mTempCableType.setChecked(true);
            }
        }
    }
	
	/**
	 * Clears every cable type button, then checks the one at the index, or the last, custom button
	 * when the index is out of range.
	 */
	private void setCheckTheCableType(int cableTypeIdx) {
		if (mCableTypeBtns != null) {
			for (RadioButton radioButton:mCableTypeBtns)radioButton.setChecked(false);

			if (cableTypeIdx >= 0 && cableTypeIdx < mCableTypeBtns.length) {
				RadioButton mTempCableType = mCableTypeBtns[cableTypeIdx];
				mTempCableType.setChecked(true);
			} else {
                RadioButton mTempCableType = mCableTypeBtns[mCableTypeBtns.length-1];
                mTempCableType.setChecked(true);
            }
		}
	}

	/**
	 * Reads back the checked cable type as a code: 1 to 8 for the listed types, 9 for none and 0
	 * for custom; with no array or nothing checked it returns 9.
	 */
	private short getCheckTheCableType() {
		short cableType = 9;
		if (mCableTypeBtns != null) {
			int checkedId = R.id.tech_setting_cable_type_none;
			// If several buttons are checked, the last one in array order wins.
			for (RadioButton radioButton:mCableTypeBtns) {
				if (radioButton.isChecked()) {
					checkedId = radioButton.getId();
				}
			}
			if (checkedId == R.id.tech_setting_cable_type_hfc_12d) {
				cableType = 1;
			} else if (checkedId == R.id.tech_setting_cable_type_hfc_22d) {
				cableType = 2;
			} else if (checkedId == R.id.tech_setting_cable_type_hfc_33d) {
				cableType = 3;
			} else if (checkedId == R.id.tech_setting_cable_type_hfc_42d) {
				cableType = 4;
			}else if (checkedId == R.id.tech_setting_cable_type_hfsc_12d) {
				cableType = 5;
			} else if (checkedId == R.id.setting_cable_type_hfasc_10d) {
				cableType = 6;
			} else if (checkedId == R.id.setting_cable_type_hfasc_12d) {
				cableType = 7;
			}else if (checkedId == R.id.setting_cabel_type_hfb_8d) {
				cableType = 8;
			} else if (checkedId == R.id.tech_setting_cable_type_none) {
				cableType = 9;
			} else if (checkedId == R.id.tech_setting_cable_type_custom) {
				cableType = 0;
			}
			
		}
		return cableType;
	}
	
	/**
	 * Fills the DTF center field in MHz from mChannelData, then reattaches the watcher, which
	 * writes later edits into mParam's channel data.
	 */
	public void doUpdateDTFText() {
		EditText mCenterFreqText = (android.widget.EditText) mDialog.findViewById(R.id.tech_setting_dtf_center_frequency_text);

		mCenterFreqText.setText(String.format(Locale.US, "%.2f", mChannelData.getCenterFreq() / 1000.0));

		setCenterFreqRangeListener(mCenterFreqText);
		
	}
	
	/**
	 * Type 1 handles every click routed from onClick; type 3 applies a span chosen by its resource
	 * ID through the span map.
	 */
	public void onTechSettingClickHandler(int dialogType, int resourceId) {
		if (dialogType == 1) {
			// Apply and Cancel both close the dialog, but Apply first validates and sends the
			// settings, and a failed check returns with the dialog still open.
			if (resourceId == R.id.tech_setting_button_applay || resourceId == R.id.tech_setting_button_cancel) {
				
				if (resourceId == R.id.tech_setting_button_applay) {
					
					String centerFreq;

					switch (mTab) {
					case 1: {
						
						centerFreq = ((EditText) mDialog.findViewById(R.id.tech_setting_vswr_center_frequency_text)).getText().toString();

						// Applying the all-zero frequency ten times turns on debug mode
						if(centerFreq.equals("0000000000"))
		        			mDebugOnCount++;
		        		
		        		if(mDebugOnCount == 10 && mActListener != null)
		        			mActListener.setDebugMode(true);
						
						// isCenterFreqValid shows its own toast on failure, so returning here
						// leaves the dialog open for a new entry.
						if(!isCenterFreqValid(centerFreq,650,6000)){
							return;
						}
												
						// Rounded to kHz, so "1850.25" gives 1850250.
						mParam.mChannelData.setCenterFreq(Math.round(Float.parseFloat(centerFreq) * 1000.0f));
						

                        getCheckTheCableType();

                        // If no point button is checked in the group, mPoint keeps its earlier
                        // value.
                        RadioGroup mCheckedGroup = (RadioGroup) mDialog.findViewById(R.id.tech_setting_fft_point_group);

                        int mCheckedPoint = mCheckedGroup.getCheckedRadioButtonId();
                        if(mCheckedPoint == R.id.tech_setting_fft_point_128)
                            mParam.mPoint = 128;
                        else if(mCheckedPoint == R.id.tech_setting_fft_point_256)
                            mParam.mPoint = 256;
                        else if(mCheckedPoint == R.id.tech_setting_fft_point_512)
                            mParam.mPoint = 512;
                        else if(mCheckedPoint == R.id.tech_setting_fft_point_1024)
                            mParam.mPoint = 1024;
                        else if(mCheckedPoint == R.id.tech_setting_fft_point_2048)
                            mParam.mPoint = 2048;

						// The span range goes to the listener before the full settings.
						if (mActListener != null){
							mActListener.setSpanRange(mParam.mChannelData);
						}
						if (mActListener != null){
							
							mActListener.updateSettingByTechSetting(mParam);
						}

						break;
					}

					case 2: {
						// The DTF path repeats the VSWR debug counter and the 650 to 6000 MHz
						// check on its own center field.
						centerFreq = ((EditText) mDialog.findViewById(R.id.tech_setting_dtf_center_frequency_text)).getText().toString();
						
						if(centerFreq.equals("0000000000"))
		        			mDebugOnCount++;
		        		
		        		if(mDebugOnCount == 10 && mActListener != null)
		        			mActListener.setDebugMode(true);
						
						if(!isCenterFreqValid(centerFreq,650,6000)){
							return;
						}
												
						mParam.mChannelData.setCenterFreq(Math.round(Float.parseFloat(centerFreq) * 1000.0f));
						

						RadioGroup mCableLossRadioGroup = (RadioGroup) mDialog.findViewById(R.id.tech_setting_cable_loss_radio_group);
						RadioGroup  group = (RadioGroup) mDialog.findViewById(R.id.tech_setting_cable_type_group);
						RadioGroup mDistanceRadioGroup = (RadioGroup) mDialog.findViewById(R.id.tech_setting_distance_group);

						// On maps to 1 and off to 0, the codes setCheckCableLossOnOff reads when
						// the dialog opens again.
						int mCheckedCableLoss = mCableLossRadioGroup.getCheckedRadioButtonId();

						if(mCheckedCableLoss == R.id.tech_setting_cable_loss_on )
							mParam.mCableLossOnOff = 1;
						else if(mCheckedCableLoss == R.id.tech_setting_cable_loss_off )
							mParam.mCableLossOnOff = 0;

						short mCableType=  getCheckTheCableType();

							mParam.mCable = mCableType;

                        // The custom distance is stored as 0, and a group with nothing checked
                        // leaves mDistance as it was.
                        int mCheckedDistance = mDistanceRadioGroup.getCheckedRadioButtonId();
                        if(mCheckedDistance == R.id.tech_setting_distance_5 )
                            mParam.mDistance = 5;
                        else if(mCheckedDistance == R.id.tech_setting_distance_15 )
                            mParam.mDistance = 15;
                        else if(mCheckedDistance == R.id.tech_setting_distance_30 )
                            mParam.mDistance = 30;
                        else if(mCheckedDistance == R.id.tech_setting_distance_60 )
                            mParam.mDistance = 60;
                        else if(mCheckedDistance == R.id.tech_setting_distance_100 )
                            mParam.mDistance = 100;
                        else if(mCheckedDistance == R.id.tech_setting_distance_150 )
                            mParam.mDistance = 150;
                        else if(mCheckedDistance == R.id.tech_setting_distance_200 )
                            mParam.mDistance = 200;
                        else if(mCheckedDistance == R.id.tech_setting_distance_500 )
                            mParam.mDistance = 500;
                        else if( mCheckedDistance == R.id.tech_setting_distance_custom )
                            mParam.mDistance = 0;

                        // DTF sends a span of 5000000, which is 5 MHz in the Hz unit used by
                        // doUpdateSpan.
                        mParam.mChannelData.setSpan(5000000);
                        if( mActListener != null )
							mActListener.updateSettingByTechSetting(mParam);
						
						break;
					}
					}
					// Also reached for tab 0, which sends nothing before closing.
					getDialog().dismiss();
				} else {
					getDialog().dismiss();
				}
			} else {
				// Looked up before the span check, so span select buttons need no entry in the
				// map.
				TechSettingParameter mTempParameter = mParam.mParameterTechHashMap.get(resourceId);
				if (resourceId == R.id.tech_setting_button_span_select || resourceId == R.id.tech_setting_button_vswr_span_select) {
					
					SpanSelectActionListener listener = new SpanSelectActionListener() {
						@Override
						public void select(int resId) {
							// The span comes from mParameterSpanSelectHashMap by the chosen
							// resource ID, and in tab 1 the VSWR text is then rebuilt, including
							// the -1 full sweep case.
							int mTempSpan = mParam.mParameterSpanSelectHashMap.get(resId).intValue();

							doUpdateSpan(mTempSpan);
							
							if(mTab==1){
								doUpdateVSWRText();
							}
						}
						@Override
						public void closeDlg() {
						}
					};

					
					// The typed center is stored before the span list opens, so the start and stop
					// shown after a span choice are built around what the user typed.
					String centerFreq = ((EditText) mDialog.findViewById(R.id.tech_setting_vswr_center_frequency_text)).getText().toString();
					try {
						mParam.mChannelData.setCenterFreq(Math.round(Float.parseFloat(centerFreq) * 1000.0f));
					} catch (NumberFormatException e) {
						// An empty or partial entry keeps the stored center frequency.
					}
					
					SpanSelectParam param = new SpanSelectParam();
					param.mFunction = mParam.mFunction;					
					DialogFactory.createDialog(getActivity(), DialogFactory.DialogType.DIALOG_SPAN_SELECTOR, param, listener);

				} else {
					// Presets with a link type first ask for downlink or uplink; the choice
					// restores the old button, loads the preset for that direction and highlights
					// the new one.
					if (mTempParameter.mHasLinkType) {
						LinkTypeActionListener listener = new LinkTypeActionListener() {
							@Override
							public void select(int parentID, LinkType linkType) {
								// Runs before doUpdateChannelData because disableButton finds the
								// old button through the current channel index.
								disableButton();

								TechSettingParameter mTempParameter = mParam.mParameterTechHashMap.get(parentID);
								if (linkType == LinkType.LINK_TYPE_DL) {
									doUpdateChannelData(mTempParameter, true);
									enableButton();
								} else if (linkType == LinkType.LINK_TYPE_UL) {
									doUpdateChannelData(mTempParameter, false);
									enableButton();
								}

								switch (mTab) {
								case 1:
									doUpdateVSWRText();
									break;
								case 2:
									doUpdateDTFText();
									break;
								}
							}
							@Override
							public void closeDlg() {
							}
						};

						LinkTypeParam param = new LinkTypeParam();
						param.mParentID = resourceId;
						DialogFactory.createDialog(getActivity(), DialogFactory.DialogType.DIALOG_LINK_TYPE, param, listener);
					} else {
						// A preset without a link type is loaded as downlink, and the old button
						// is restored first for the same reason as above.
						if(resourceId!=R.id.tech_setting_button_span_select)
						{
							disableButton();
						}
						doUpdateChannelData(mTempParameter, true);	
						enableButton();

						switch (mTab) {
						case 1:
							doUpdateVSWRText();
							break;
						case 2:
							doUpdateDTFText();
							break;
						}
					}
				}
			}
		} else if (dialogType == 3) {
			// Type 3 expects resourceId to be a key of the span map.
			int mTempSpan = mParam.mParameterSpanSelectHashMap.get(resourceId).intValue();

			doUpdateSpan(mTempSpan);
		}

	}
	
	private RadioButton[] mCableTypeBtns;
	private RadioButton[] mCableLossOnOffBtns;
	private RadioButton[] mRangeBtns;
	private RadioButton[] mPointBtns;

    /**
     * Keeps one cable type button checked: when one turns on, each button is set checked only if
     * it has the same ID, and the resulting unchecks call this listener with false and do nothing.
     */
    CompoundButton.OnCheckedChangeListener mCableCheckedListener = new RadioButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                for (RadioButton radioButton:mCableTypeBtns) {
                    radioButton.setChecked(radioButton.getId() == buttonView.getId());
                }
            }
        }
    };

    /**
     * Same rule over the two cable loss buttons.
     */
    CompoundButton.OnCheckedChangeListener mCableLossCheckedListener = new RadioButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (isChecked) {
				for (RadioButton radioButton:mCableLossOnOffBtns) {
					radioButton.setChecked(radioButton.getId() == buttonView.getId());
				}
			}
		}
	};

    CompoundButton.OnCheckedChangeListener mCableTypeCheckedListener = new RadioButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                for (RadioButton radioButton:mCableTypeBtns) {
                    radioButton.setChecked(radioButton.getId() == buttonView.getId());
                }
            }
        }
    };

    /**
     * Same rule over the five FFT point buttons.
     */
    CompoundButton.OnCheckedChangeListener mPointCheckedListener = new RadioButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                for (RadioButton radioButton:mPointBtns) {
                    radioButton.setChecked(radioButton.getId() == buttonView.getId());
                }
            }
        }
    };
	
	/**
	 * Values of 1000 or more are shown in GHz with one decimal and smaller ones in MHz, so 6000
	 * gives "6.0 GHz" and 650 gives "650MHz".
	 */
	private String getFrequencyUnit(int value) {
		String valueUnit;
		if((value/1000)>0){
			valueUnit = String.format("%.1f GHz", value/1000.0f);
		}
		else{
			valueUnit = String.valueOf(value) + "MHz";
		}
		return valueUnit;
	}
	
	/**
	 * The value is read in MHz, and both bounds are inclusive. Null, empty or unparsable text fails
	 * with the same toast as a value out of range.
	 */
	private boolean isCenterFreqValid(String centerFreq, int low, int hight) {
		// With 650 and 6000 the message ends "650MHz ~ 6.0 GHz"; it is built once and shared by
		// the three failure paths.
		String validCheck = String.format("Center Frequency is Invalid.\nInput value range is %s ~ %s", getFrequencyUnit(low),
				getFrequencyUnit(hight));
		
		if ((null != centerFreq) && (centerFreq.length() > 0)) {
			
			Float fValue;
			try {
				fValue = Float.parseFloat(centerFreq);
			} catch (NumberFormatException e) {
				showToast(validCheck, Toast.LENGTH_SHORT);
				return false;
			}
			
			if ((fValue > hight) || (fValue < low)) {
				showToast(validCheck, Toast.LENGTH_SHORT);
				return false;
			}
			
		} else { 
			showToast(validCheck, Toast.LENGTH_SHORT);
			return false;
		}
		return true;
	}

	
	/**
	 * Accepts 0.01 to 30 MHz inclusive, or up to 100 MHz with preset support and an existing
	 * config; empty or null text gets its own message.
	 */
	private boolean isIBWValid(String ibw) {

		float minValue = 0.01f;
		float maxValue = 30;
		if (RFMasterConstant.FEATURE_PRESET_MODE_SUPPORT && mParam.mIsConfigExist == true) {
			
			maxValue= 100;
		}
		
		if ((null != ibw) && (ibw.length() > 0)) {
			Float fValue = Float.parseFloat(ibw);
			
			if ((fValue > maxValue) || (fValue < minValue)) {
				showToast("IBW is Invalid.\nInput value range is " + minValue + " ~ " + maxValue + " MHz.", Toast.LENGTH_SHORT);
				return false;
			}
		} else {
			showToast("IBW is Empty.\nInput value range is " + minValue + " ~ " + maxValue + " MHz.", Toast.LENGTH_SHORT);
			return false;			
		}
		return true;
	}
	
	/**
	 * Shown against the hosting activity, so it needs the fragment to be attached.
	 */
	private void showToast(String msg, int duration) {
		Toast.makeText(getActivity(), msg, duration).show();
	}
	
	/**
	 * Parcelable bundle of what the dialog reads and edits: channel data, preset and span maps,
	 * preset button IDs, cable, distance, point, cable loss and velocity settings, and the
	 * function that selects the tab.
	 */
	public static class VSWRmeterTechSettingParam extends DialogParameter implements Parcelable {

		public TechSettingChannelData mChannelData;
		public HashMap<Integer, TechSettingParameter> mParameterTechHashMap;
		public HashMap<Integer, Integer> mParameterSpanSelectHashMap;
		public int[] mTechResourceID;
		public short mCable;
		public short mDistance;
		public float mUserDistance;
		public short mPoint;
		public short mFilterType;
		public short mCableLossOnOff;
		public short mVelocity;
		public short mCableLoss;
		public short mPropVelocity;
		public short mCustomCableLoss;
				
		public boolean mIsConfigExist;

		public int mFunction;


		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flag) {
			// Fields are written in a fixed order that createFromParcel must read in exactly the
			// same order, with the boolean sent as a byte.
			dest.writeByte((byte) (mIsConfigExist? 1:0));
			dest.writeInt(mFunction);
			dest.writeIntArray(mTechResourceID);
			dest.writeParcelable(mChannelData, 0);
			dest.writeMap(mParameterTechHashMap);
			dest.writeMap(mParameterSpanSelectHashMap);
			// Short fields travel as ints and are narrowed back with a cast when read.
			dest.writeInt(mCable);
			dest.writeInt(mDistance);
			dest.writeFloat(mUserDistance);

			dest.writeInt(mPoint);
			dest.writeInt(mFilterType);
			dest.writeInt(mCableLossOnOff);
            dest.writeInt(mVelocity);
            dest.writeInt(mCableLoss);
            dest.writeInt(mPropVelocity);
            dest.writeInt(mCustomCableLoss);
		}

		public static final Parcelable.Creator<VSWRmeterTechSettingParam> CREATOR = new Parcelable.Creator<VSWRmeterTechSettingParam>() {

			@Override
			public VSWRmeterTechSettingParam createFromParcel(Parcel source) {
				VSWRmeterTechSettingParam param = new VSWRmeterTechSettingParam();
				// Any byte other than 1 reads as false.
				param.mIsConfigExist = source.readByte()==1;
				param.mFunction = source.readInt();
				param.mTechResourceID = source.createIntArray();
				param.mChannelData = source.readParcelable(TechSettingChannelData.class.getClassLoader());
				// Fresh maps are created before readMap fills them, and the class loaders let the
				// stored values be rebuilt.
				param.mParameterTechHashMap = new HashMap<Integer, TechSettingParameter>();
				source.readMap(param.mParameterTechHashMap, TechSettingParameter.class.getClassLoader());
				param.mParameterSpanSelectHashMap = new HashMap<Integer, Integer>();
				source.readMap(param.mParameterSpanSelectHashMap, Integer.class.getClassLoader());
				param.mCable = (short) source.readInt();
				param.mDistance = (short) source.readInt();
				param.mUserDistance = source.readFloat();

				param.mPoint = (short) source.readInt();
				param.mFilterType = (short) source.readInt();
				param.mCableLossOnOff = (short) source.readInt();
                param.mVelocity = (short) source.readInt();
                param.mCableLoss = (short) source.readInt();
                param.mPropVelocity = (short) source.readInt();
                param.mCustomCableLoss = (short) source.readInt();
				return param;
			}

			@Override
			public VSWRmeterTechSettingParam[] newArray(int size) {
				return new VSWRmeterTechSettingParam[size];
			}
		};
	}
}
