/*
 * Shows a title-less dialog for editing four integer gate settings held in a PVTParam: gate
 * number, delay, length and delta. newInstance stores the parameter in the fragment arguments and
 * the listener in a field. onCreateView reads the parameter back, attaches one text watcher per
 * field and only then fills the fields, so the initial values also pass through the watchers. The
 * watchers limit digit count and upper bound while the user types. The apply button runs
 * saveDatas, which checks both bounds, writes the values into that same PVTParam and hands it to
 * the listener before the dialog closes.
 */
package com.alvivo.lib.rfm.ui.dialogs;

import android.app.DialogFragment;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

public class LTEPVTGateSettingDialogFragment extends DialogFragment implements
		View.OnClickListener {
	/**
	 * Read from the arguments in onCreateView; saveDatas writes accepted values into it, and apply
	 * passes this same object to the listener.
	 */
	public PVTParam mParam;
	/**
	 * Set only by newInstance, so it is null for a fragment built another way; onClick checks for
	 * that before calling it.
	 */
	public PVTActionListener mActListener;

	public EditText mGateNumberValue;
	public EditText mGateDelayValue;
	public EditText mGateLengthValue;
	public EditText mGateDeltaValue;
	private int mType;

	/**
	 * Only the parameter goes into the arguments Bundle; the listener is kept in a plain field.
	 */
	public static LTEPVTGateSettingDialogFragment newInstance(PVTParam param,
			PVTActionListener listener) {
		LTEPVTGateSettingDialogFragment mFrag = new LTEPVTGateSettingDialogFragment();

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
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Must be set before loadValues and saveDatas run, since both read it without a null
		// check.
		mParam = getArguments().getParcelable("Param");

		View mDialog = inflater.inflate(
				R.layout.dlg_lte_power_vs_time_gate_setting, container);

		mGateNumberValue = (EditText) mDialog
				.findViewById(R.id.lte_power_vs_time_gate_setting_gate_number_value);
		mGateDelayValue = (EditText) mDialog
				.findViewById(R.id.lte_power_vs_time_gate_setting_gate_delay_value);
		mGateLengthValue = (EditText) mDialog
				.findViewById(R.id.lte_power_vs_time_gate_setting_gate_length_value);
		mGateDeltaValue = (EditText) mDialog
				.findViewById(R.id.lte_power_vs_time_gate_setting_gate_delta_value);

		// Watchers are attached before loadValues, so filling in the stored values runs them too:
		// a stored gate number of 15 would show a toast and be replaced by 10.
		setTextChangedListener();

		mDialog.findViewById(R.id.lte_power_vs_time_gate_setting_applay)
				.setOnClickListener(this);
		mDialog.findViewById(R.id.lte_power_vs_time_gate_setting_cancel)
				.setOnClickListener(this);

		loadValues();

		return mDialog;
	}

	/**
	 * beforeTextChanged keeps the pre-edit text in strCur. onTextChanged restores that text when
	 * the new text has too many digits. Once the text reaches the maximum digit count, a value
	 * above the upper bound is replaced by the bound itself. Lower bounds are left to saveDatas.
	 */
	private void setTextChangedListener() {
		mGateNumberValue.addTextChangedListener(new TextWatcher() {
			String strCur;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.length() == 0)
					return;

				if (s.length() > 2) {
					// Restores the pre-edit text and moves the cursor to the end; this setText
					// runs the watcher again, but the restored text is at most two characters
					// long, so the recursion stops.
					mGateNumberValue.setText(strCur);
					mGateNumberValue.setSelection(mGateNumberValue.getText().length());
				} else if (s.length() == 2) {
					// Only a two-digit value can exceed 10. For example, typing 1 then 5 gives
					// "15", which is replaced by "10"; the nested call then sees "10" and does
					// nothing more.
					if (Integer.parseInt(s.toString()) > 10) {
						showToast(
								"Gate Number Value is Invalid.\nInput value range is 0 ~ 10",
								Toast.LENGTH_SHORT);

						mGateNumberValue.setText("10");
						mGateNumberValue.setSelection(mGateNumberValue
								.getText().toString().length());
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				strCur = s.toString();
			}

			@Override
			public void afterTextChanged(Editable s) {

			}

		});

		mGateDelayValue.addTextChangedListener(new TextWatcher() {
			String strCur;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.length() == 0)
					return;

				// Four digits is the longest allowed delay, since 9000 is the upper bound; a fifth
				// digit reverts to the previous text.
				if (s.length() > 4) {
					mGateDelayValue.setText(strCur);
					mGateDelayValue.setSelection(mGateDelayValue.getText().length());
				} else if (s.length() == 4) {
					if (Integer.parseInt(s.toString()) > 9000) {
						showToast(
								"Gate Delay value is Invalid.\nInput value range is 0 ~ 9000",
								Toast.LENGTH_SHORT);

						mGateDelayValue.setText("9000");
						mGateDelayValue.setSelection(mGateDelayValue.getText()
								.toString().length());
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				strCur = s.toString();
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		mGateLengthValue.addTextChangedListener(new TextWatcher() {
			String strCur;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
                if (s.length() == 0)
                    return;

				if (s.length() > 5) {
					mGateLengthValue.setText(strCur);
					mGateLengthValue.setSelection(mGateLengthValue.getText().length());
				} else if (s.length() > 1 && s.charAt(0) == '0') {
					mGateLengthValue.setText(strCur);
				} else if (s.length() == 5) {
					if (Integer.parseInt(s.toString()) > 10000) {
						showToast(
								"Gate Length value is Invalid.\nInput value range is 1 ~ 10000",
								Toast.LENGTH_SHORT);

						mGateLengthValue.setText("10000");
						mGateLengthValue.setSelection(mGateLengthValue
								.getText().toString().length());
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				strCur = s.toString();
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		mGateDeltaValue.addTextChangedListener(new TextWatcher() {
			String strCur;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
                if (s.length() == 0)
                    return;

				if (s.length() > 4) {
					mGateDeltaValue.setText(strCur);
					mGateDeltaValue.setSelection(mGateDeltaValue.getText().length());
				} else if (s.length() > 1 && s.charAt(0) == '0') {
					mGateDeltaValue.setText(strCur);
				} else if (s.length() == 4) {
					if (Integer.parseInt(s.toString()) > 9000) {
						showToast(
								"Gate Delta value is Invalid.\nInput value range is 0 ~ 9000",
								Toast.LENGTH_SHORT);

						mGateDeltaValue.setText("9000");
						mGateDeltaValue.setSelection(mGateDeltaValue.getText()
								.toString().length());
					}
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				strCur = s.toString();
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	private void loadValues() {
		mGateNumberValue.setText("" + mParam.mPVTGateNumber);

		mGateDelayValue.setText("" + mParam.mPVTGateDelay);

		mGateLengthValue.setText("" + mParam.mPVTGateLength);

		mGateDeltaValue.setText("" + mParam.mPVTGateDelta);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.lte_power_vs_time_gate_setting_applay) {
			if (saveDatas()) {

				if (mActListener != null)
					mActListener.apply(mParam);

				getDialog().dismiss();
			}
		} else if (id == R.id.lte_power_vs_time_gate_setting_cancel) {
			getDialog().dismiss();
		}
	}

	/**
	 * Checks the fields in the order number, delay, length, delta, and returns false with a toast
	 * at the first field that is empty or out of range. Each value is written into mParam as soon
	 * as it passes, so when a later field fails, the earlier fields are already updated in mParam
	 * even though the listener is not called.
	 */
	private boolean saveDatas() {

		if (mGateNumberValue.getText().toString().length() > 0) {
			int tmpValue = Integer.parseInt(mGateNumberValue.getText()
					.toString());
			if (tmpValue > 10 || tmpValue < 0) {
				showToast(
						"Gate Number Value is Invalid.\nInput value range is 0 ~ 10",
						Toast.LENGTH_SHORT);
				return false;
			} else {
				if (tmpValue < 0)
					tmpValue = 0;
				else if (tmpValue > 10)
					tmpValue = 10;

				mParam.mPVTGateNumber = tmpValue;
			}
		} else {
			showToast(
					"Gate Number Value is Empty.\nInput value range is 0 ~ 10",
					Toast.LENGTH_SHORT);
			return false;
		}

		if (mGateDelayValue.getText().toString().length() > 0) {
			int tmpValue = Integer.parseInt(mGateDelayValue.getText()
					.toString());
			if (tmpValue > 9000 || tmpValue < 0) {
				showToast(
						"Gate Delay value is Invalid.\nInput value range is 0 ~ 9000",
						Toast.LENGTH_SHORT);
				return false;
			} else {
				if (tmpValue < 0)
					tmpValue = 0;
				else if (tmpValue > 9000)
					tmpValue = 9000;

				mParam.mPVTGateDelay = tmpValue;
			}
		} else {
			showToast(
					"Gate Delay value is Empty.\nInput value range is 0 ~ 9000",
					Toast.LENGTH_SHORT);
			return false;
		}

		if (mGateLengthValue.getText().toString().length() > 0) {
			int tmpValue = Integer.parseInt(mGateLengthValue.getText()
					.toString());
			// Length is the only field whose lower bound is 1, so a lone "0" that the watcher lets
			// through is refused here.
			if (tmpValue > 10000 || tmpValue < 1) {
				showToast(
						"Gate Length value is Invalid.\nInput value range is 1 ~ 10000",
						Toast.LENGTH_SHORT);
				return false;
			} else {
				if (tmpValue < 1)
					tmpValue = 1;
				else if (tmpValue > 10000)
					tmpValue = 10000;

				mParam.mPVTGateLength = tmpValue;
			}
		} else {
			showToast(
					"Gate Length value is Empty.\nInput value range is 1 ~ 10000",
					Toast.LENGTH_SHORT);
			return false;
		}

		if (mGateDeltaValue.getText().toString().length() > 0) {
			int tmpValue = Integer.parseInt(mGateDeltaValue.getText()
					.toString());
			if (tmpValue > 9000 || tmpValue < 0) {
				showToast(
						"Gate Delta value is Invalid.\nInput value range is 0 ~ 9000",
						Toast.LENGTH_SHORT);
				return false;
			} else {
				if (tmpValue < 0)
					tmpValue = 0;
				else if (tmpValue > 9000)
					tmpValue = 9000;

				mParam.mPVTGateDelta = tmpValue;
			}
		} else {
			showToast(
					"Gate Delta value is Empty.\nInput value range is 0 ~ 9000",
					Toast.LENGTH_SHORT);
			return false;
		}

		return true;
	}

	private void showToast(String msg, int duration) {
		Toast.makeText(getActivity(), msg, duration).show();
	}

	/**
	 * Carries the four gate values across the arguments Bundle. writeToParcel and createFromParcel
	 * must keep the same order of the four ints, because the parcel holds them without names.
	 */
	public static class PVTParam extends DialogParameter implements Parcelable {
		public int mPVTGateNumber;
		public int mPVTGateDelay;
		public int mPVTGateLength;
		public int mPVTGateDelta;

		public static final Creator<PVTParam> CREATOR = new Creator<PVTParam>() {

			@Override
			public PVTParam createFromParcel(Parcel source) {
				PVTParam param = new PVTParam();

				param.mPVTGateNumber = source.readInt();
				param.mPVTGateDelay = source.readInt();
				param.mPVTGateLength = source.readInt();
				param.mPVTGateDelta = source.readInt();

				return param;
			}

			@Override
			public PVTParam[] newArray(int size) {
				return new PVTParam[size];
			}

		};

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeInt(mPVTGateNumber);
			dest.writeInt(mPVTGateDelay);
			dest.writeInt(mPVTGateLength);
			dest.writeInt(mPVTGateDelta);
		}
	}

	public interface PVTActionListener extends IDialogActionListener {
		/**
		 * Called with the updated parameter only after every field has passed saveDatas.
		 */
		public void apply(PVTParam param);

		public void closeDlg();
	}
}
