/*
 * Shows a title-less dialog for editing the start limit, stop limit and fail mode of one
 * LTESEMMask at a time, selected with six domain buttons. newInstance replaces the parameter's
 * mask array with copies, so the dialog's edits never reach the caller's original mask objects.
 * onCreateView shows the selected domain's values. Every domain switch or apply first runs
 * saveDatas, which checks the two limits and writes them, together with the chosen fail mode, into
 * the current mask. Apply hands the current domain index and the whole array to the listener;
 * cancel closes without calling it.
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.Arrays;
import java.util.Locale;

import com.alvivo.rfm.lib.parameter.LTESEMMask;

public class LTESEMEditLimitDialogFragment extends DialogFragment implements
		View.OnClickListener {
	private LinearLayout mValuesLayout;
	private EditText mStartLimit;
	private EditText mStopLimit;
	private Button[] mDomains;
	private Button[] mFails;

	/**
	 * Index into mSemMasks and mDomains of the mask shown in the fields; changes only after the
	 * current mask saves without error.
	 */
	private int mSelectedDomain = 0;
	/**
	 * Fail mode highlighted in mFails; loaded from each mask by loadValues and written back by
	 * saveDatas.
	 */
	private int mSelectedFail;

	private SEMEditLimitParam mParam;
	private LTESEMMask[] mSemMasks;

	private int DEFAULT_COLOR;
	private int SELECTED_COLOR;
	private int DISABLED_COLOR;

	public SEMEditLimitActionListener mActionListener;

	public static LTESEMEditLimitDialogFragment newInstance(
			SEMEditLimitParam param,
			SEMEditLimitActionListener actionListener) {
		LTESEMEditLimitDialogFragment mFrag = new LTESEMEditLimitDialogFragment();

		// Need Deep Copy Object
		LTESEMMask[] semMasks = new LTESEMMask[param.mSemMasks.length];
		for (int i = 0; i < param.mSemMasks.length; i++)
			semMasks[i] = new LTESEMMask(param.mSemMasks[i]);

		// The caller's param now refers to the copies, while the mask objects it held before are
		// left unchanged.
		param.mSemMasks = semMasks;

		Bundle args = new Bundle();
		args.putParcelable("Param", param);

		mFrag.setArguments(args);
		mFrag.mActionListener = actionListener;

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
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

		mParam = getArguments().getParcelable("Param");

		View mDialog = inflater.inflate(R.layout.dlg_lte_sem_edit_limit,
				container);

		mSemMasks = mParam.mSemMasks;

		loadViews(mDialog);

		// The colors must be set before loadValues and setSelectButton use them; DEFAULT_COLOR is
		// read from a button, so loadViews has to run first.
		DEFAULT_COLOR = mDomains[0].getTextColors().getDefaultColor();
		SELECTED_COLOR = Color.parseColor("#6699FF");
		DISABLED_COLOR = Color.GRAY;

		mDialog.findViewById(R.id.lte_spectrum_sem_edit_limit_applay)
				.setOnClickListener(this);
		mDialog.findViewById(R.id.lte_spectrum_sem_edit_limit_cancel)
				.setOnClickListener(this);

		loadValues(mSelectedDomain = mParam.mSelectedDomainLimit);

		setSelectButton(mDomains, mSelectedDomain);

		return mDialog;
	}

	private void loadViews(View dialog) {
		mValuesLayout = (LinearLayout) dialog
				.findViewById(R.id.dlg_lte_sem_limit_values_layout);

		mStartLimit = (EditText) dialog
				.findViewById(R.id.dlg_lte_sem_edit_limit_start_limit_value);
		mStopLimit = (EditText) dialog
				.findViewById(R.id.dlg_lte_sem_edit_limit_stop_limit_value);

		mDomains = new Button[] {
				(Button) dialog.findViewById(R.id.edit_limit_domain_a),
				(Button) dialog.findViewById(R.id.edit_limit_domain_b),
				(Button) dialog.findViewById(R.id.edit_limit_domain_c),
				(Button) dialog.findViewById(R.id.edit_limit_domain_d),
				(Button) dialog.findViewById(R.id.edit_limit_domain_e),
				(Button) dialog.findViewById(R.id.edit_limit_domain_f) };

		for (Button domain : mDomains)
			domain.setOnClickListener(mDomainButtonListener);

		mFails = new Button[] {
				(Button) dialog.findViewById(R.id.edit_limit_fail_absolute),
				(Button) dialog.findViewById(R.id.edit_limit_fail_button2),
				(Button) dialog.findViewById(R.id.edit_limit_fail_button3) };

		for (Button fail : mFails)
			fail.setOnClickListener(mFailListener);
	}

	private void loadValues(int selectedDomain) {
		// An index outside the mask array leaves the fields and fail buttons unchanged.
		if (selectedDomain < 0 || mSemMasks.length <= selectedDomain)
			return;

		LTESEMMask mask = mSemMasks[selectedDomain];

		// Locale.US keeps a decimal point, which Float.parseFloat in saveDatas reads back; for
		// example, -30 is shown as "-30.00".
		mStartLimit.setText(String.format(Locale.US, "%.2f", mask.mStartLimit));
		mStopLimit.setText(String.format(Locale.US, "%.2f", mask.mStopLimit));

		setSelectButton(mFails, mSelectedFail = mask.mFail);
	}

	/**
	 * Highlights button[index] in bold with SELECTED_COLOR and resets the others; an index outside
	 * the array leaves no button highlighted.
	 */
	private void setSelectButton(Button[] button, int index) {
		for (int i = 0; i < button.length; i++) {
			if (index == i) {
				button[i].setTextColor(SELECTED_COLOR);
				button[i].setTypeface(null, Typeface.BOLD);
			} else {
				button[i].setTextColor(DEFAULT_COLOR);
				button[i].setTypeface(null, Typeface.NORMAL);
			}
		}
	}

	/**
	 * Checks the two limit fields of the current mask in order and returns false with an error
	 * toast at the first one that is empty, unparseable or out of range. The accepted range is
	 * -120 to +50 inclusive, so "-120" passes and "50.01" fails.
	 */
	private boolean saveDatas() {
		LTESEMMask mask = mSemMasks[mSelectedDomain];

		Float value = null;
		if (mStartLimit.getText().toString().length() > 0) {
			try {
				value = Float.parseFloat(mStartLimit.getText().toString());
			} catch (NumberFormatException e) {
				showToast(
						"Start Limit value is Invalid.\nInput value range is +50 ~ -120 dBm.",
						Toast.LENGTH_SHORT);
				return false;
			}
			mask.mStartLimit = value;

			if (value > 50 || value < -120) {
				showToast(
						"Start Limit value is Invalid.\nInput value range is +50 ~ -120 dBm.",
						Toast.LENGTH_SHORT);
				return false;
			}
		} else {
			showToast(
					"Start Limit value is Empty.\nInput value range is +50 ~ -120 dBm.",
					Toast.LENGTH_SHORT);
			return false;
		}

		if (mStopLimit.getText().toString().length() > 0) {
			try {
				value = Float.parseFloat(mStopLimit.getText().toString());
			} catch (NumberFormatException e) {
				showToast(
						"Stop Limit value is Invalid.\nInput value range is +50 ~ -120 dBm.",
						Toast.LENGTH_SHORT);
				return false;
			}

			if (value > 50 || value < -120) {
				showToast(
						"Stop Limit value is Invalid.\nInput value range is +50 ~ -120 dBm.",
						Toast.LENGTH_SHORT);
				return false;
			}

			mask.mStopLimit = value;
		} else {
			showToast(
					"Stop Limit value is Empty.\nInput value range is +50 ~ -120 dBm.",
					Toast.LENGTH_SHORT);
			return false;
		}

		// The stored fail mode is the highlighted fail button: the mask's own mode until another
		// fail button is clicked.
		mask.mFail = mSelectedFail;

		return true;
	}

	private void showToast(String msg, int duration) {
		// The duration argument is not passed on; every message goes through
		// RFMToast.showErrorToast.
		RFMToast.showErrorToast(getActivity(), msg);
	}

	private View.OnClickListener mDomainButtonListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int index = 4;

			int id = v.getId();
			if (id == R.id.edit_limit_domain_a) {
				index = 0;
			} else if (id == R.id.edit_limit_domain_b) {
				index = 1;
			} else if (id == R.id.edit_limit_domain_c) {
				index = 2;
			} else if (id == R.id.edit_limit_domain_d) {
				index = 3;
			} else if (id == R.id.edit_limit_domain_e) {
				index = 4;
			} else if (id == R.id.edit_limit_domain_f) {
				index = 5;
			}

			// The mask being left is saved first; if that fails, the dialog stays on it. For
			// example, a start limit of 60 on domain a keeps domain a shown when b is clicked.
			if (saveDatas()) {
				setSelectButton(mDomains, index);

				mSelectedDomain = index;

				loadValues(index);
			}
		}
	};

	private View.OnClickListener mFailListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int index = 0;

			int id = v.getId();
			if (id == R.id.edit_limit_fail_absolute) {
				index = 0;
			} else if (id == R.id.edit_limit_fail_button2) {
				index = 1;
			} else if (id == R.id.edit_limit_fail_button3) {
				index = 2;
			}

			// Only the selection changes here; the mask takes the new mode at the next saveDatas.
			mSelectedFail = index;

			setSelectButton(mFails, index);
		}
	};

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.lte_spectrum_sem_edit_limit_applay) {
			if (saveDatas()) {
				if (mActionListener != null)
					mActionListener.saveMask(mSelectedDomain, mSemMasks);

				getDialog().dismiss();
			}
		} else if (id == R.id.lte_spectrum_sem_edit_limit_cancel) {
			getDialog().dismiss();
		}
	}

	/**
	 * writeToParcel and createFromParcel must keep the same order: the selected index first, then
	 * the mask array.
	 */
	public static class SEMEditLimitParam extends DialogParameter implements
			Parcelable {
		public int mSelectedDomainLimit;
		public LTESEMMask[] mSemMasks;

		public static final Creator<SEMEditLimitParam> CREATOR = new Creator<SEMEditLimitParam>() {

			@Override
			public SEMEditLimitParam createFromParcel(Parcel source) {
				SEMEditLimitParam param = new SEMEditLimitParam();

				param.mSelectedDomainLimit = source.readInt();
				Parcelable[] masks = source
						.readParcelableArray(LTESEMMask.class.getClassLoader());
				// readParcelableArray returns a Parcelable array, so it is copied into an
				// LTESEMMask array; a null array stays null.
				param.mSemMasks = masks == null ? null : Arrays.copyOf(masks,
						masks.length, LTESEMMask[].class);

				return param;
			}

			@Override
			public SEMEditLimitParam[] newArray(int size) {
				return new SEMEditLimitParam[size];
			}

		};

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeInt(mSelectedDomainLimit);
			dest.writeParcelableArray(mSemMasks, 0);
		}
	}

	public interface SEMEditLimitActionListener extends IDialogActionListener {

		public void saveMask(int selectedIndex, LTESEMMask[] masks);
	}
}
