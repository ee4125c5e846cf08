/*
 * Runs a dialog over a list of LTE channel power interval entries, in one of two modes picked by
 * the parcelled parameter. In edit mode, ten index buttons choose an entry whose on/off state,
 * start time, duration and bandwidth are edited. In display mode, ten buttons choose which entry
 * is displayed. The list inside the parameter is changed in place: loadValues redraws buttons and
 * fields from it, and saveDatas writes the fields back to the entry at mCurEditIndex after range
 * checks. Apply passes that same parameter object to the listener given to newInstance, and the
 * dialog closes only when saving or the display check succeeds.
 */
package com.alvivo.lib.rfm.ui.dialogs;

import android.app.DialogFragment;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.alvivo.rfm.lib.parameter.LTEChannelPowerInterval;

import java.util.ArrayList;

public class LTEChannelPowerIntervalSettingDialogFragment extends DialogFragment implements View.OnClickListener {

	/**
	 * apply receives the edited parameter object only after validation passes, and it runs before
	 * the dialog is dismissed.
	 */
	public interface LTEChannelPowerIntervalSettingDialogActionListener extends IDialogActionListener {
		void apply(LTEChannelPowerIntervalSettingDialogParam params);
		void cancel();
	}

	/**
	 * Carries both input and output. mIsDisplaySetting picks the mode, and
	 * mChannelPowerDispInterval is the index that both starting selections use. In display mode,
	 * apply sets mChannelPowerDispIntervalState to 1 or 0 and writes the chosen index back to
	 * mChannelPowerDispInterval.
	 */
	public static class LTEChannelPowerIntervalSettingDialogParam extends DialogParameter implements Parcelable {
		public int mType;
		public Boolean mIsDisplaySetting;
		/**
		 * Only ten edit and ten display buttons exist, so loadInterValue indexes the button arrays
		 * by list position and needs at most ten entries here.
		 */
		public ArrayList<LTEChannelPowerInterval> mChannelPowerIntervals;
		public int mChannelPowerDispIntervalState;
		public int mChannelPowerDispInterval;

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			// Fields are written in a fixed order that createFromParcel reads back in the same
			// order, so a new field must be added to both methods at the same position.
			dest.writeInt(mType);
			// The Boolean is unboxed here, so it must be set before the parameter is parcelled;
			// true is stored as the byte 1 and false as 0.
			dest.writeByte((byte) (mIsDisplaySetting ? 1 : 0));
			dest.writeTypedList(mChannelPowerIntervals);
			dest.writeInt(mChannelPowerDispIntervalState);
			dest.writeInt(mChannelPowerDispInterval);
		}

		public static final Parcelable.Creator<LTEChannelPowerIntervalSettingDialogParam> CREATOR = new Parcelable.Creator<LTEChannelPowerIntervalSettingDialogParam>() {
			@Override
			public LTEChannelPowerIntervalSettingDialogParam createFromParcel(Parcel source) {
				LTEChannelPowerIntervalSettingDialogParam mParam = new LTEChannelPowerIntervalSettingDialogParam();
				mParam.mType = source.readInt();
				// Any byte other than 1 reads back as false.
				mParam.mIsDisplaySetting = (source.readByte() == 1);
				// readTypedList fills an existing list, so it must not be null
				mParam.mChannelPowerIntervals = new ArrayList<LTEChannelPowerInterval>();
				source.readTypedList(mParam.mChannelPowerIntervals, LTEChannelPowerInterval.CREATOR);
				mParam.mChannelPowerDispIntervalState = source.readInt();
				mParam.mChannelPowerDispInterval = source.readInt();
				
				return mParam;
			}

			@Override
			public LTEChannelPowerIntervalSettingDialogParam[] newArray(int size) {
				return new LTEChannelPowerIntervalSettingDialogParam[size];
			}
		};
	}
	
	private int mType;
	private LTEChannelPowerIntervalSettingDialogParam mParam;
	public TextView mTitle;
	private int mCurEditIndex;
	private int mCurDispIndex;
	private boolean mIsDisplaySetting;
	
	private LTEChannelPowerIntervalSettingDialogActionListener mActionListener;
	private LTEChannelPowerInterval[] mChannelPowerIntervals;
	
	private final Button[] mIntervalEditBtns = new Button[10];
	private final Button[] mIntervalDispBtns = new Button[10];
	
	private Switch mEditStatOnOff;
	private Switch mDispStatOnOff;
	
	public EditText mStartValue;
	public EditText mDurationValue;
	public EditText mBandWidthValue;
	
	private TextView mStartTimeTitle;
	private TextView mDurationTitle;
	private TextView mBandWidthTitle;
	private TextView mStartUnit;
	private TextView mDurationUnit;
	private TextView mBandWidthUnit;
	
	private LinearLayout mDisplayButtonsLayout; 
	private LinearLayout mDisplayLayout;
	private LinearLayout mEditLayout;
	
	private int DEFAULT_COLOR;
	private int SELECTED_COLOR;
	private int DISABLED_COLOR;
	
	/**
	 * The listener is kept in a field rather than in the Bundle, so only this instance holds it.
	 */
	public static LTEChannelPowerIntervalSettingDialogFragment newInstance(LTEChannelPowerIntervalSettingDialogParam param, LTEChannelPowerIntervalSettingDialogActionListener listener) {
		LTEChannelPowerIntervalSettingDialogFragment mFrag = new LTEChannelPowerIntervalSettingDialogFragment();
		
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
		// Removes the window's own title bar; the layout supplies its own title TextView, which is
		// filled below.
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// The rest of the class edits the list inside this object, and that same object is what
		// apply hands to the listener.
		mParam = getArguments().getParcelable("Param");
		View mDialog = inflater.inflate(R.layout.dlg_lte_channel_power_interval_setting, container);
		
		mType = mParam.mType;
		mIsDisplaySetting = mParam.mIsDisplaySetting;
		mTitle = (TextView)mDialog.findViewById(R.id.lte_channel_power_interval_setting_title);		
		
		mChannelPowerIntervals = new LTEChannelPowerInterval[mParam.mChannelPowerIntervals.size()];
		
		for(int i=0; i<mChannelPowerIntervals.length; i++) {
			mChannelPowerIntervals[i] = new LTEChannelPowerInterval(mParam.mChannelPowerIntervals.get(i));
		}
		
		// Each mode hides the other mode's layout. Display mode shows only the display buttons,
		// and edit mode shows only the edit controls.
		if(mIsDisplaySetting) {
			mTitle.setText("Display Interval Setting");
			mDialog.findViewById(R.id.lte_channel_power_interval_edit_layout).setVisibility(View.GONE);
		}
		else {
			mTitle.setText("Edit Interval Setting");
			mDialog.findViewById(R.id.lte_channel_power_interval_display_layout).setVisibility(View.GONE);
		}
		
		// View setting
		mDisplayButtonsLayout = (LinearLayout)mDialog.findViewById(R.id.lte_channel_power_interval_display_button_layout);
		mEditStatOnOff = (Switch)mDialog.findViewById(R.id.lte_channel_power_setting_interval_edit_state_on_off);
		
		mDispStatOnOff = (Switch)mDialog.findViewById(R.id.lte_channel_power_setting_interval_display_state);
		// When checked, this switch disables every child of the display button row. When
		// unchecked, loadValues runs again, and loadInterValue re-enables each display button
		// whose entry is switched on.
		mDispStatOnOff.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked) {
					mDisplayButtonsLayout.setEnabled(false);
					enableDisableViewGroup(mDisplayButtonsLayout, false);
				}
				else {
					mDisplayButtonsLayout.setEnabled(true);
					loadValues();
				}
			}
		});

		// The display switch is hidden and disabled right after it is wired up, so the user cannot
		// toggle it. Its checked state still decides which branch setTheLteModeParam takes in
		// display mode.
		mDispStatOnOff.setEnabled(false);
		mDispStatOnOff.setVisibility(View.GONE);
		
		// start  time
		mStartTimeTitle = (TextView)mDialog.findViewById(R.id.lte_channel_power_setting_interval_edit_start_time_title);
		mStartValue = (EditText)mDialog.findViewById(R.id.lte_channel_power_setting_interval_edit_start_time_value);
		mStartUnit = (TextView)mDialog.findViewById(R.id.lte_channel_power_setting_interval_edit_start_time_unit);
		
		// duration
		mDurationTitle = (TextView)mDialog.findViewById(R.id.lte_channel_power_setting_interval_edit_duration_title);
		mDurationValue = (EditText)mDialog.findViewById(R.id.lte_channel_power_setting_interval_edit_duration_value);
		mDurationUnit = (TextView)mDialog.findViewById(R.id.lte_channel_power_setting_interval_edit_duration_unit);

		// bandwidth
		mBandWidthTitle = (TextView)mDialog.findViewById(R.id.lte_channel_power_setting_interval_edit_bandwidth_title);
		mBandWidthValue = (EditText)mDialog.findViewById(R.id.lte_channel_power_setting_interval_edit_bandwidth_value);
		mBandWidthValue.setOnClickListener(this);
		mBandWidthUnit = (TextView)mDialog.findViewById(R.id.lte_channel_power_setting_interval_edit_bandwidth_unit);
		
		// Must run before DEFAULT_COLOR is read, because that colour is taken from the first edit
		// button's default text colour.
		findEditButtons(mDialog);
		
		// set TextChanged Listener
		setTextChangedListener();
		
		// Default Color
		DEFAULT_COLOR = mIntervalEditBtns[0].getTextColors().getDefaultColor();
		SELECTED_COLOR = Color.parseColor("#6699FF");
		DISABLED_COLOR = Color.GRAY;
		
		mDialog.findViewById(R.id.lte_channel_power_interval_setting_applay).setOnClickListener(this);
		mDialog.findViewById(R.id.lte_channel_power_interval_setting_cancel).setOnClickListener(this);
		
		// Both selections start at the displayed index, so edit mode opens on that entry. For
		// example, with 2 here, entry 2 fills the fields, and edit button 2 and display button 2
		// are highlighted.
		mCurEditIndex = mParam.mChannelPowerDispInterval;
		mCurDispIndex = mParam.mChannelPowerDispInterval;
		
		// Needs the colours and listeners set first. The setChecked and setText calls inside
		// loadInterValue fire the switch listener and the range watchers.
		loadValues();
		
		return mDialog;
	}

	private void setTextChangedListener() {
		// Toggling only changes the UI: the display button for the current entry and the field
		// styling. The entry's mIsOnOff flag is written later, in saveDatas.
		mEditStatOnOff.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				
				LTEChannelPowerInterval mInterval = mParam.mChannelPowerIntervals.get(mCurEditIndex);
				
				if(isChecked) {
					mIntervalDispBtns[mCurEditIndex].setEnabled(true);
					setTextViewStatus(true);
				}
				else {
					mIntervalDispBtns[mCurEditIndex].setEnabled(false);
					setTextViewStatus(false);
				}
			}
		});
		
		mStartValue.addTextChangedListener(new TextWatcher() {
			String strCur;
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// An empty field is allowed while typing; saveDatas rejects it on save or when
				// switching entries.
				if(s.length() == 0) return;
				
				// Only four or more digits can exceed 9000. For example, typing 1 after "900"
				// gives 9001, which is over 9000, so the text reverts to "900".
				if(s.length() >= 4) {
					if(Integer.parseInt(s.toString()) > 9000) {
						Toast.makeText(getActivity(), "Input value range is 0 ~ 9000", Toast.LENGTH_SHORT).show();
						mStartValue.setText(strCur);
						// Calling setText here re-enters this watcher with the restored, shorter
						// text. The cursor is placed at the end of that text.
						mStartValue.setSelection(mStartValue.getText().length());
					}
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				// This snapshot of the text before each change is what gets restored when the new
				// value is out of range.
				strCur = s.toString();
			}
			
			@Override
			public void afterTextChanged(Editable s) {}
		});
		
		mDurationValue.addTextChangedListener(new TextWatcher() {
			String strCur;
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(s.length() == 0) return;
				
				// Same revert as the start field, with five digits as the gate. For example,
				// "1000" followed by 1 gives 10001, which is over 10000, so the text reverts to
				// "1000".
				if(s.length() >= 5) {
					if(Integer.parseInt(s.toString()) > 10000) {
						showToast("Input value range is 0 ~ 10000", Toast.LENGTH_SHORT);
						mDurationValue.setText(strCur);
						mDurationValue.setSelection(mDurationValue.getText().length());
					}
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				strCur = s.toString();
			}
			
			@Override
			public void afterTextChanged(Editable s) {}
		});
		
		mBandWidthValue.addTextChangedListener(new TextWatcher() {
			String strCur;
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(s.length() == 0) return;
				
				// Only the upper bound is checked while typing. A value such as 25 passes here and
				// is rejected by the lower bound of 30 in saveDatas.
				if(s.length() >= 5) {
					if(Integer.parseInt(s.toString()) > 20000) {
						showToast("Input value range is 30 ~ 20000", Toast.LENGTH_SHORT);
						mBandWidthValue.setText(strCur);
						mBandWidthValue.setSelection(mBandWidthValue.getText().length());
					}
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				strCur = s.toString();
			}
			
			@Override
			public void afterTextChanged(Editable s) {}
		});
	}
	
	/**
	 * Walks every list entry, but only the entry at mCurEditIndex fills the three fields and sets
	 * the edit switch. The other entries only get their button colours and enabled state.
	 */
	private void loadValues() {
		
		for(int i=0; i<mParam.mChannelPowerIntervals.size(); i++) {
			loadInterValue(i, mCurEditIndex);
		}
		
		// Runs after the loop, so the display button colours set here replace any set by
		// loadInterValue.
		updateDisplayButtonState();
		
	}
	
	private void updateDisplayButtonState() {
		// Covers all ten buttons, including those past the end of the list, highlighting only
		// mCurDispIndex.
		for(int i=0; i<mIntervalDispBtns.length; i++) {
			if(mCurDispIndex == i) {
				mIntervalDispBtns[i].setTextColor(SELECTED_COLOR);
			}
			else {
				mIntervalDispBtns[i].setTextColor(DEFAULT_COLOR);
			}
		}
	}
	
	/**
	 * Passing true restores the default colour and lets the three fields take focus. Passing false
	 * greys them and blocks focus, so the values of a switched-off entry are shown but cannot be
	 * typed into.
	 */
	private void setTextViewStatus(boolean t) {
		
		if(t) {
			mStartTimeTitle.setTextColor(DEFAULT_COLOR);
			mStartValue.setTextColor(DEFAULT_COLOR);
			mStartValue.setFocusable(true);
			mStartValue.setFocusableInTouchMode(true);
			mStartUnit.setTextColor(DEFAULT_COLOR);
			
			mDurationTitle.setTextColor(DEFAULT_COLOR);
			mDurationValue.setTextColor(DEFAULT_COLOR);
			mDurationValue.setFocusable(true);
			mDurationValue.setFocusableInTouchMode(true);
			mDurationUnit.setTextColor(DEFAULT_COLOR);
			
			mBandWidthTitle.setTextColor(DEFAULT_COLOR);
			mBandWidthValue.setTextColor(DEFAULT_COLOR);
			mBandWidthValue.setFocusable(true);
			mBandWidthValue.setFocusableInTouchMode(true);
			mBandWidthUnit.setTextColor(DEFAULT_COLOR);
		}
		else {
			mStartTimeTitle.setTextColor(DISABLED_COLOR);
			mStartValue.setTextColor(DISABLED_COLOR);
			mStartValue.setFocusable(false);
			mStartValue.setFocusableInTouchMode(false);
			mStartUnit.setTextColor(DISABLED_COLOR);
			
			mDurationTitle.setTextColor(DISABLED_COLOR);
			mDurationValue.setTextColor(DISABLED_COLOR);
			mDurationValue.setFocusable(false);
			mDurationValue.setFocusableInTouchMode(false);
			mDurationUnit.setTextColor(DISABLED_COLOR);
			
			mBandWidthTitle.setTextColor(DISABLED_COLOR);
			mBandWidthValue.setTextColor(DISABLED_COLOR);
			mBandWidthValue.setFocusable(false);
			mBandWidthValue.setFocusableInTouchMode(false);
			mBandWidthUnit.setTextColor(DISABLED_COLOR);
		}
		
	};
	
	/**
	 * An entry that is switched on keeps its display button enabled. A switched-off entry disables
	 * its display button, so that entry cannot be chosen for display.
	 */
	private void loadInterValue(int index, int editSelectedIndex) {
		
		int selected = editSelectedIndex;
		LTEChannelPowerInterval mInterval = mParam.mChannelPowerIntervals.get(index);
		
		if(mInterval.mIsOnOff) {
			if(selected == index) {
				// setChecked fires the edit switch listener only when the state actually changes.
				// The explicit calls that follow cover the case where the state does not change.
				mEditStatOnOff.setChecked(true);
				mIntervalEditBtns[index].setTextColor(SELECTED_COLOR);
				mIntervalDispBtns[index].setEnabled(true);
				setTextViewStatus(true);
				// setText triggers the range watchers; stored values already inside the range pass
				// through unchanged.
				mStartValue.setText(String.format("%d", mInterval.mStartTime));
				mDurationValue.setText(String.format("%d", mInterval.mDuration));
				mBandWidthValue.setText(String.format("%d", mInterval.mMeasuerBW));
			}
			else {
				mIntervalEditBtns[index].setTextColor(DEFAULT_COLOR);
				mIntervalDispBtns[index].setEnabled(true);
			}
		}
		else {
			if(selected == index) {
				mEditStatOnOff.setChecked(false);
				mIntervalEditBtns[index].setTextColor(SELECTED_COLOR);
				mIntervalDispBtns[index].setTextColor(DEFAULT_COLOR);
				mIntervalDispBtns[index].setEnabled(false);
				setTextViewStatus(false);
				mStartValue.setText(String.format("%d", mInterval.mStartTime));
				mDurationValue.setText(String.format("%d", mInterval.mDuration));
				mBandWidthValue.setText(String.format("%d", mInterval.mMeasuerBW));
			}
			else {
				mIntervalEditBtns[index].setTextColor(DEFAULT_COLOR);
				mIntervalDispBtns[index].setTextColor(DEFAULT_COLOR);
				mIntervalDispBtns[index].setEnabled(false);
			}
		}
		
	}
	
	/**
	 * The layout must contain all twenty ids. A missing id leaves a null slot, and the listener
	 * loop would then fail on it.
	 */
	private void findEditButtons(View dialog) {
		mIntervalEditBtns[0] = (Button)dialog.findViewById(R.id.lte_channel_power_setting_interval_edit_index_0);
		mIntervalEditBtns[1] = (Button)dialog.findViewById(R.id.lte_channel_power_setting_interval_edit_index_1);
		mIntervalEditBtns[2] = (Button)dialog.findViewById(R.id.lte_channel_power_setting_interval_edit_index_2);
		mIntervalEditBtns[3] = (Button)dialog.findViewById(R.id.lte_channel_power_setting_interval_edit_index_3);
		mIntervalEditBtns[4] = (Button)dialog.findViewById(R.id.lte_channel_power_setting_interval_edit_index_4);
		mIntervalEditBtns[5] = (Button)dialog.findViewById(R.id.lte_channel_power_setting_interval_edit_index_5);
		mIntervalEditBtns[6] = (Button)dialog.findViewById(R.id.lte_channel_power_setting_interval_edit_index_6);
		mIntervalEditBtns[7] = (Button)dialog.findViewById(R.id.lte_channel_power_setting_interval_edit_index_7);
		mIntervalEditBtns[8] = (Button)dialog.findViewById(R.id.lte_channel_power_setting_interval_edit_index_8);
		mIntervalEditBtns[9] = (Button)dialog.findViewById(R.id.lte_channel_power_setting_interval_edit_index_9);
		
		for(TextView tv: mIntervalEditBtns) {
			tv.setOnClickListener(mIntervalEditBtnListener);
		}
		
		mIntervalDispBtns[0] = (Button)dialog.findViewById(R.id.lte_channel_power_setting_interval_display_index_0);
		mIntervalDispBtns[1] = (Button)dialog.findViewById(R.id.lte_channel_power_setting_interval_display_index_1);
		mIntervalDispBtns[2] = (Button)dialog.findViewById(R.id.lte_channel_power_setting_interval_display_index_2);
		mIntervalDispBtns[3] = (Button)dialog.findViewById(R.id.lte_channel_power_setting_interval_display_index_3);
		mIntervalDispBtns[4] = (Button)dialog.findViewById(R.id.lte_channel_power_setting_interval_display_index_4);
		mIntervalDispBtns[5] = (Button)dialog.findViewById(R.id.lte_channel_power_setting_interval_display_index_5);
		mIntervalDispBtns[6] = (Button)dialog.findViewById(R.id.lte_channel_power_setting_interval_display_index_6);
		mIntervalDispBtns[7] = (Button)dialog.findViewById(R.id.lte_channel_power_setting_interval_display_index_7);
		mIntervalDispBtns[8] = (Button)dialog.findViewById(R.id.lte_channel_power_setting_interval_display_index_8);
		mIntervalDispBtns[9] = (Button)dialog.findViewById(R.id.lte_channel_power_setting_interval_display_index_9);
		
		for(TextView tv: mIntervalDispBtns) {
			tv.setOnClickListener(mIntervalDispBtnListener);
		}
	}

	/**
	 * The bandwidth field is also routed here, but its id matches neither branch, so clicking it
	 * does nothing in this method.
	 */
	@Override
	public void onClick(View v) {
		
		if(v.getId() == R.id.lte_channel_power_interval_setting_applay) {
			// Set the params and apply
			if(setTheLteModeParam()) {
				// Dialog Dismiss
				getDialog().dismiss();
			}

		}
		else if(v.getId() == R.id.lte_channel_power_interval_setting_cancel) {
			// dialog dismiss
			getDialog().dismiss();	
		}
	}
	
	private boolean setTheLteModeParam() {
		
		if(mIsDisplaySetting) {
			// When the hidden switch is checked, the state becomes 1 without looking at the chosen
			// entry. Otherwise the chosen entry must be switched on, and the state becomes 0.
			if(mDispStatOnOff.isChecked()) {
				mParam.mChannelPowerDispIntervalState = 1;
			}
			else {
				LTEChannelPowerInterval mInterval = mParam.mChannelPowerIntervals.get(mCurDispIndex);
				if(mInterval.mIsOnOff) {
					mParam.mChannelPowerDispIntervalState = 0;
				}
				else {
					// Returning false keeps the dialog open so that another entry can be picked.
					Toast.makeText(getActivity(), "Choose the enabled Items.", Toast.LENGTH_LONG).show();
					return false;
				}
			}
			
			mParam.mChannelPowerDispInterval = mCurDispIndex;
		}
		else {
			// In edit mode, the fields for the current entry must pass saveDatas. Earlier entries
			// were already saved when the user switched away from them.
			if(!saveDatas()) {
				return false;
			}
		}
		
		// Called before the caller dismisses the dialog, with the same object whose list was
		// edited in place.
		mActionListener.apply(mParam);
		
		return true;
	}
	
	private void selectedDisplayIndex(int index) {
		mCurDispIndex = index;
		updateDisplayButtonState();
	}
	
	/**
	 * loadValues redraws every button and refills the fields from the newly chosen entry.
	 */
	private void selectedIntervalIndex(int index) {
		mCurEditIndex = index;
		loadValues();
	}

	private final View.OnClickListener mIntervalEditBtnListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// An unmatched id leaves the index at 0.
			int index = 0;
			int id = v.getId();
			if(id == R.id.lte_channel_power_setting_interval_edit_index_0)		index = 0;
			else if(id == R.id.lte_channel_power_setting_interval_edit_index_1)	index = 1;
			else if(id == R.id.lte_channel_power_setting_interval_edit_index_2)	index = 2;
			else if(id == R.id.lte_channel_power_setting_interval_edit_index_3)	index = 3;
			else if(id == R.id.lte_channel_power_setting_interval_edit_index_4)	index = 4;
			else if(id == R.id.lte_channel_power_setting_interval_edit_index_5)	index = 5;
			else if(id == R.id.lte_channel_power_setting_interval_edit_index_6)	index = 6;
			else if(id == R.id.lte_channel_power_setting_interval_edit_index_7)	index = 7;
			else if(id == R.id.lte_channel_power_setting_interval_edit_index_8)	index = 8;
			else if(id == R.id.lte_channel_power_setting_interval_edit_index_9)	index = 9;
			
			// The size check comes first, so a tap on a button past the end of the list neither
			// saves nor switches. For example, with 4 entries, tapping button 6 is ignored.
			// Otherwise the current entry must save first; a failed save shows a toast and keeps
			// the current entry selected.
			if(index < mParam.mChannelPowerIntervals.size() && saveDatas()) {
				selectedIntervalIndex(index);	
			}
		}
	};
	
	private final View.OnClickListener mIntervalDispBtnListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int index = 0;
			int id = v.getId();
			if(id == R.id.lte_channel_power_setting_interval_display_index_0)		index = 0;
			else if(id == R.id.lte_channel_power_setting_interval_display_index_1)	index = 1;
			else if(id == R.id.lte_channel_power_setting_interval_display_index_2)	index = 2;
			else if(id == R.id.lte_channel_power_setting_interval_display_index_3)	index = 3;
			else if(id == R.id.lte_channel_power_setting_interval_display_index_4)	index = 4;
			else if(id == R.id.lte_channel_power_setting_interval_display_index_5)	index = 5;
			else if(id == R.id.lte_channel_power_setting_interval_display_index_6)	index = 6;
			else if(id == R.id.lte_channel_power_setting_interval_display_index_7)	index = 7;
			else if(id == R.id.lte_channel_power_setting_interval_display_index_8)	index = 8;
			else if(id == R.id.lte_channel_power_setting_interval_display_index_9)	index = 9;
			
			// Nothing is saved on a display choice. Buttons for switched-off entries are already
			// disabled by loadInterValue, and apply checks the chosen entry again.
			if(index < mParam.mChannelPowerIntervals.size()) {
				selectedDisplayIndex(index);
			}
		}
	};

	private boolean saveDatas() {
		// Interval 저장
		
		LTEChannelPowerInterval mInterval = mParam.mChannelPowerIntervals.get(mCurEditIndex);
		
		// The switch state is stored before the fields are checked, so it reaches the entry even
		// when this method returns false.
		mInterval.mIsOnOff = mEditStatOnOff.isChecked();
		
		int startTime = 0;
		int duration = 0;
		int bandWidth = 0;
		
		// An empty field shows a toast and returns false, so the entry is not switched and the
		// dialog stays open.
		if(mStartValue.getText().toString().length() > 0) {
			startTime = Integer.parseInt(mStartValue.getText().toString());
			
			int scantimeTemp = startTime; // msecond
			
			if(scantimeTemp < 0 || scantimeTemp > 9000) {
				showToast("Start Time value is Invalid.\nInput value range is 0 ~ 9000", Toast.LENGTH_SHORT);
				return false;
			}
			
			mInterval.mStartTime = startTime;
		}
		else {
			showToast("Start Time value is Empty.\nInput value range is 0 ~ 9000", Toast.LENGTH_SHORT);
			return false;
		}

		if(mDurationValue.getText().toString().length() > 0) {
			duration = Integer.parseInt(mDurationValue.getText().toString());
			
			mInterval.mDuration = duration;
			
			int scantimeTemp = duration; // msecond
			
			if(scantimeTemp < 0 || scantimeTemp > 10000) {
				showToast("Druation value is Invalid.\nInput value range is 0 ~ 10000", Toast.LENGTH_SHORT);
				return false;
			}
		}
		else {
			showToast("Druation value is Empty.\nInput value range is 0 ~ 10000", Toast.LENGTH_SHORT);
			return false;
		}

		if(mBandWidthValue.getText().toString().length() > 0) {
			bandWidth = Integer.parseInt(mBandWidthValue.getText().toString());
			
			int scantimeTemp = bandWidth;
			
			// Values from 30 to 20000 are accepted. For example, 25 is rejected with a toast, and
			// 20000 is stored as is.
			if(scantimeTemp < 30 || scantimeTemp > 20000) {
				showToast("Bandwidth value is Invalid.\nInput value range is 30 ~ 20000", Toast.LENGTH_SHORT);
				return false;
			}
			
			if(bandWidth < 30) bandWidth = 30;
			else if(bandWidth > 20000) bandWidth = 20000;
			
			mInterval.mMeasuerBW = bandWidth;
		}
		else {
			showToast("Bandwidth is Empty.\nInput value range is 30 ~ 20000", Toast.LENGTH_SHORT);
			return false;
		}
		
		return true;
	}
	
	private void showToast(String msg, int duration) {
		Toast mToast = Toast.makeText(getActivity(), msg, duration);
		mToast.show();
	}
	
	/**
	 * Walks the children depth-first and sets each one, including nested groups. The group passed
	 * in is not itself changed, which is why the caller sets it separately.
	 */
	private void enableDisableViewGroup(ViewGroup viewGroup, boolean enabled) {
		int childCount = viewGroup.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View view = viewGroup.getChildAt(i);
			view.setEnabled(enabled);
			if (view instanceof ViewGroup) {
				enableDisableViewGroup((ViewGroup) view, enabled);
			}
		}
	}
}
