/*
 * Shows a dialog in which each of six flags of a ChannelViewCA is switched on or off with a pair
 * of buttons, the chosen button of each pair shown in a highlight color. newInstance puts the
 * parameter in the fragment arguments and keeps the listener in a field. onCreateView reads the
 * parameter back, records the starting flags and wires every button to onClick. onClick edits the
 * flags in place and recolors the pairs. Apply hands the edited ChannelViewCA to the listener,
 * Cancel puts the recorded flags back, and both close the dialog. CAChannelViewParam parcels the
 * ChannelViewCA so it can travel in the arguments Bundle.
 */
package com.alvivo.lib.rfm.ui.dialogs;

import android.app.DialogFragment;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import com.alvivo.lib.rfm.ui.contents.ChannelViewCA;

public class LTECAChannelViewDialogFragment extends DialogFragment implements View.OnClickListener {

	/**
	 * Read from the arguments in onCreateView; its mChannelView is the object every toggle button
	 * edits.
	 */
	private CAChannelViewParam mParam;
	private ICAChannelViewActionListener mActionListener;
	/**
	 * Starting flags in the order PSCH, SSCH, PBCH, PCFICH, RS0, RS1; the Cancel branch reads them
	 * back by index in this same order, so the two must change together.
	 */
	private boolean[] mInitialFlags;
	
	private Button mPSCHOn, mPSCHOff;
	private Button mSSCHOn, mSSCHOff;
	private Button mPBCHOn, mPBCHOff;
	private Button mPCFICHOn, mPCFICHOff;
	private Button mRS0On, mRS0Off;
	private Button mRS1On, mRS1Off;
	
	private Button mApply, mCancel;
	
	/**
	 * Highlight color for the chosen button of a pair; both colors are set in onCreateView before
	 * updateButtons first runs.
	 */
	private int SELCTED_COLOR;
	/**
	 * Taken from psch_on's default text color, so every button that is not chosen shows that one
	 * color.
	 */
	private int UNSELCTED_COLOR;
	
	/*******************************************************************
	 * Static methods
	 *******************************************************************/
	public static LTECAChannelViewDialogFragment newInstance(CAChannelViewParam param, ICAChannelViewActionListener l) {
		LTECAChannelViewDialogFragment mFrag = new LTECAChannelViewDialogFragment();
		
		Bundle args = new Bundle();
		// Stored under the key "Param", the same key onCreateView reads it back with.
		args.putParcelable("Param", param);
		mFrag.setArguments(args);
		// The listener is held only in this field, not in the arguments, so an instance the system
		// recreates has none and onCreate closes it.
		mFrag.mActionListener = l;
		return mFrag;
	}
	
	/*******************************************************************
	 * Life Circle
	 *******************************************************************/
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A dialog the system recreates has lost what newInstance handed it, so it closes.
		if (savedInstanceState != null)
			dismiss();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		// Requested here because a window feature can only be requested before the dialog's
		// content is set, which happens with the view this method returns.
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		mParam = (CAChannelViewParam) getArguments().getParcelable("Param");
		ChannelViewCA cv = mParam.mChannelView;
		// Recorded before any click can change the flags, so Cancel has the values the dialog
		// opened with.
		mInitialFlags = new boolean[] {cv.mIsPSCHOn, cv.mIsSSCHOn, cv.mIsPBCHOn,
				cv.mIsPCFICHOn, cv.mIsRS0On, cv.mIsRS1On};
		View mDialog = inflater.inflate(R.layout.dlg_lte_ca_channel_view, container);
		
		mPSCHOn = (Button)mDialog.findViewById(R.id.psch_on);
		mPSCHOn.setOnClickListener(this);
		mPSCHOff = (Button)mDialog.findViewById(R.id.psch_off);
		mPSCHOff.setOnClickListener(this);
		
		UNSELCTED_COLOR = mPSCHOn.getTextColors().getDefaultColor();
		SELCTED_COLOR = Color.parseColor("#6699FF");
		
		mSSCHOn = (Button)mDialog.findViewById(R.id.ssch_on);
		mSSCHOn.setOnClickListener(this);
		mSSCHOff = (Button)mDialog.findViewById(R.id.ssch_off);
		mSSCHOff.setOnClickListener(this);
		
		mPBCHOn = (Button)mDialog.findViewById(R.id.pbch_on);
		mPBCHOn.setOnClickListener(this);
		mPBCHOff = (Button)mDialog.findViewById(R.id.pbch_off);
		mPBCHOff.setOnClickListener(this);

		mPCFICHOn = (Button)mDialog.findViewById(R.id.pcfich_on);
		mPCFICHOn.setOnClickListener(this);
		mPCFICHOff = (Button)mDialog.findViewById(R.id.pcfich_off);
		mPCFICHOff.setOnClickListener(this);

		mRS0On = (Button)mDialog.findViewById(R.id.rs0_on);
		mRS0On.setOnClickListener(this);
		mRS0Off = (Button)mDialog.findViewById(R.id.rs0_off);
		mRS0Off.setOnClickListener(this);

		mRS1On = (Button)mDialog.findViewById(R.id.rs1_on);
		mRS1On.setOnClickListener(this);
		mRS1Off = (Button)mDialog.findViewById(R.id.rs1_off);
		mRS1Off.setOnClickListener(this);

		mApply = (Button)mDialog.findViewById(R.id.channel_view_apply);
		mApply.setOnClickListener(this);
		mCancel = (Button)mDialog.findViewById(R.id.channel_view_cancel);
		mCancel.setOnClickListener(this);
		
		loadData();
		// Runs only after all twelve toggle buttons are found and both colors are set, because it
		// recolors each of them.
		updateButtons(mParam.mChannelView);
		return mDialog;
	}
	
	private void loadData() {
		
	}
	
	/*******************************************************************
	 * implement click listener
	 ********************************************************************/
	@Override
	public void onClick(View v) {
		// A toggle button sets one flag and falls through to the recolor at the end; Apply and
		// Cancel return early since the dialog closes. For example, with PBCH on, tapping pbch_off
		// sets mIsPBCHOn to false, and updateButtons then gives pbch_off the highlight color and
		// pbch_on the plain one.
		int id = v.getId();
		
		// Edits change mParam.mChannelView directly. Cancel restores the flags held when the
		// view was created.
		if (id == R.id.psch_on){
			mParam.mChannelView.mIsPSCHOn = true;
		}else if (id == R.id.psch_off){
			mParam.mChannelView.mIsPSCHOn = false;
		}else if (id == R.id.ssch_on){
			mParam.mChannelView.mIsSSCHOn = true;
		}else if (id == R.id.ssch_off){
			mParam.mChannelView.mIsSSCHOn = false;
		}else if (id == R.id.pbch_on){
			mParam.mChannelView.mIsPBCHOn = true;
		}else if (id == R.id.pbch_off){
			mParam.mChannelView.mIsPBCHOn = false;
		}else if (id == R.id.pcfich_on){
			mParam.mChannelView.mIsPCFICHOn = true;
		}else if (id == R.id.pcfich_off){
			mParam.mChannelView.mIsPCFICHOn = false;
		}else if (id == R.id.rs0_on){
			mParam.mChannelView.mIsRS0On = true;
		}else if (id == R.id.rs0_off){
			mParam.mChannelView.mIsRS0On = false;
		}else if (id == R.id.rs1_on){
			mParam.mChannelView.mIsRS1On = true;
		}else if (id == R.id.rs1_off){
			mParam.mChannelView.mIsRS1On = false;
		}else if (id == R.id.channel_view_apply){
			// The listener gets the same ChannelViewCA object the clicks edited; with no listener,
			// Apply only closes the dialog.
			update(mParam.mChannelView);
			dismiss();
			return;
		}else if (id == R.id.channel_view_cancel){
			// Flags are copied back one by one into the object the clicks edited, undoing every
			// toggle made since the view was created.
			ChannelViewCA cv = mParam.mChannelView;
			cv.mIsPSCHOn = mInitialFlags[0];
			cv.mIsSSCHOn = mInitialFlags[1];
			cv.mIsPBCHOn = mInitialFlags[2];
			cv.mIsPCFICHOn = mInitialFlags[3];
			cv.mIsRS0On = mInitialFlags[4];
			cv.mIsRS1On = mInitialFlags[5];
			dismiss();
			return;
		}
		
		updateButtons(mParam.mChannelView);
	}
	
	/**
	 * For each pair exactly one button gets SELCTED_COLOR: the On button when its flag is true,
	 * otherwise the Off button.
	 */
	private void updateButtons(ChannelViewCA param) {
		if (param.mIsPSCHOn){
			mPSCHOn.setTextColor(SELCTED_COLOR);
			mPSCHOff.setTextColor(UNSELCTED_COLOR);
		}else{
			mPSCHOn.setTextColor(UNSELCTED_COLOR);
			mPSCHOff.setTextColor(SELCTED_COLOR);
		}
		
		if (param.mIsSSCHOn){
			mSSCHOn.setTextColor(SELCTED_COLOR);
			mSSCHOff.setTextColor(UNSELCTED_COLOR);
		}else{
			mSSCHOn.setTextColor(UNSELCTED_COLOR);
			mSSCHOff.setTextColor(SELCTED_COLOR);
		}
		
		if (param.mIsPBCHOn){
			mPBCHOn.setTextColor(SELCTED_COLOR);
			mPBCHOff.setTextColor(UNSELCTED_COLOR);
		}else{
			mPBCHOn.setTextColor(UNSELCTED_COLOR);
			mPBCHOff.setTextColor(SELCTED_COLOR);
		}
		
		if (param.mIsPCFICHOn){
			mPCFICHOn.setTextColor(SELCTED_COLOR);
			mPCFICHOff.setTextColor(UNSELCTED_COLOR);
		}else{
			mPCFICHOn.setTextColor(UNSELCTED_COLOR);
			mPCFICHOff.setTextColor(SELCTED_COLOR);
		}
		
		if (param.mIsRS0On){
			mRS0On.setTextColor(SELCTED_COLOR);
			mRS0Off.setTextColor(UNSELCTED_COLOR);
		}else{
			mRS0On.setTextColor(UNSELCTED_COLOR);
			mRS0Off.setTextColor(SELCTED_COLOR);
		}
		
		if (param.mIsRS1On){
			mRS1On.setTextColor(SELCTED_COLOR);
			mRS1Off.setTextColor(UNSELCTED_COLOR);
		}else{
			mRS1On.setTextColor(UNSELCTED_COLOR);
			mRS1Off.setTextColor(SELCTED_COLOR);
		}
	}
	
	/*******************************************************************
	 * Update Parent 
	 ********************************************************************/
	private void update(ChannelViewCA param) {
		// No listener is present when newInstance was given null, and the call is then skipped.
		if (mActionListener != null) mActionListener.updateChannelView(param);
	}
	
	/*******************************************************************
	 * External Interface
	 ********************************************************************/
	public interface ICAChannelViewActionListener extends IDialogActionListener {
		/**
		 * Called by Apply with the ChannelViewCA holding the flags as the user left them.
		 */
		public void updateChannelView(ChannelViewCA v);
	}
	
	/*******************************************************************
	 * Parcelable
	 *******************************************************************/
	public static class CAChannelViewParam extends DialogParameter implements Parcelable {
	
		
		/**
		 * writeToParcel and createFromParcel carry only this field.
		 */
		public ChannelViewCA mChannelView;
		
		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			// Written as a nested Parcelable with flags 0; createFromParcel reads it back with
			// readParcelable, so the two must stay in step.
			dest.writeParcelable(mChannelView, 0);
		}
		
		public static final Creator<CAChannelViewParam> CREATOR = new Creator<CAChannelViewParam>() {
			@Override
			public CAChannelViewParam createFromParcel(Parcel source) {
				// Built with the no-argument constructor, then given the ChannelViewCA read with
				// that class's class loader.
				CAChannelViewParam param = new CAChannelViewParam();
				param.mChannelView = source.readParcelable(ChannelViewCA.class.getClassLoader());
				return param;
			}
	
			@Override
			public CAChannelViewParam[] newArray(int size) {
				// Returns an array of the requested size with every slot null.
				return new CAChannelViewParam[size];
			}
		};
	}
}
