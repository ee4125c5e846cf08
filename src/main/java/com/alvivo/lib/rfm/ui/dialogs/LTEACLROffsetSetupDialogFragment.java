/*
 * Shows a dialog for editing the ACLR settings of up to five offsets: spacing, integration
 * bandwidth, absolute and relative limits, and fail source. newInstance puts a parcelable
 * parameter in the argument bundle and keeps the listener in a field. onCreateView copies the
 * parameter's offsets into a working array, highlights the current buttons and fills the fields
 * for the selected offset. Switching to another offset first validates the fields and stores them
 * into the working copy through saveDatas. Apply validates the fields again, writes the working
 * state back into the parameter and hands it to the listener.
 */
package com.alvivo.lib.rfm.ui.dialogs;

import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.Typeface;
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
import android.widget.EditText;

import com.alvivo.rfm.lib.parameter.LTEACLROffset;

import java.util.Arrays;
import java.util.Locale;

/**
 * The fragment itself handles clicks only for the apply and cancel buttons; the count, offset and
 * fail-source buttons each use their own listener field.
 */
public class LTEACLROffsetSetupDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Parameter read from the argument bundle in onCreateView; on apply it is updated and passed
     * to the listener.
     */
    private LTEACLROffsetSetupDialogParam mParam;

	/**
	 * The span value returned here is read as MHz: saveDatas multiplies it by 1,000,000 to compare
	 * it with field values converted to Hz, and prints it unscaled in MHz messages.
	 */
	public interface LTEACLROffsetSetupDialogListener extends IDialogActionListener {
		public float getCurrentSpanValueByIndex(int index);
		public void apply(LTEACLROffsetSetupDialogParam param);
		public void cancel();
	}
	
	private EditText mOffsetSpacing;
	private EditText mIntegBW;
	private EditText mAbsLimit;
	private EditText mRelLimit;
	/**
	 * Button at index i stands for a count of i + 1 offsets.
	 */
	private Button[] mNumberOfOffsets;
	
	/**
	 * Button at index i selects offset slot i; buttons at or beyond the current count are
	 * disabled.
	 */
	private Button[] mSelectOffsets;
	
	/**
	 * Button index 0 to 3 matches the stored fail-source value, so loadValues can highlight by
	 * that value directly.
	 */
	private Button[] mFailSouce;
	/**
	 * The initial 2 is replaced in onCreateView by the parameter's count before any click can read
	 * it.
	 */
	private int mNumberOfOffsetCount = 2;
	/**
	 * Index into mACLRTempOffsets whose values the fields show; saveDatas and the fail-source
	 * listener write to this slot.
	 */
	private int mSelectedOffset;
	/**
	 * Read in onCreateView from the first count button, so it is set only after loadViews;
	 * setSelectButton relies on it.
	 */
	private int DEFAULT_COLOR;
	private int SELECTED_COLOR;
	
	private int DISABLED_COLOR;
	/**
	 * Working copies that the dialog edits; they reach mParam only when apply succeeds.
	 */
	private LTEACLROffset[] mACLRTempOffsets;
	/**
	 * Held only in this field, not in the bundle, so it is set only when the fragment is made
	 * through newInstance.
	 */
	private LTEACLROffsetSetupDialogListener mActionListener;

    public static LTEACLROffsetSetupDialogFragment newInstance(LTEACLROffsetSetupDialogParam param, LTEACLROffsetSetupDialogListener listener) {


        LTEACLROffsetSetupDialogFragment mFrag = new LTEACLROffsetSetupDialogFragment();

        // Temporary copy of the param's ACLR offsets
        LTEACLROffset[] mACLRTempOffsets = new LTEACLROffset[param.mACLROffsets.length];
        for(int i = 0; i < mACLRTempOffsets.length; i++) {
            mACLRTempOffsets[i] = new LTEACLROffset(param.mACLROffsets[i]);
        }

        // The parameter travels in the arguments under the key "Param", which onCreateView reads
        // back.
        Bundle args = new Bundle();
        args.putParcelable("Param", param);
        mFrag.setArguments(args);
        mFrag.mActionListener = listener;

        return mFrag;
    }

	/**
	 * A public no-argument constructor is required for the framework to create the fragment.
	 */
	public LTEACLROffsetSetupDialogFragment() {}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A dialog the system recreates has lost what newInstance handed it, so it closes.
		if (savedInstanceState != null)
			dismiss();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The title feature must be requested before the dialog shows content, and onCreateView
        // runs before that.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        mParam = getArguments().getParcelable("Param");

        View mDialog  = inflater.inflate(R.layout.dlg_lte_acrl_offset_setup, container);

		// This is a copy of the param's offsets, so field edits reach the objects held by mParam
		// only when apply copies them back.
		mACLRTempOffsets = new LTEACLROffset[mParam.mACLROffsets.length];
		for(int i = 0; i < mACLRTempOffsets.length; i++) {
			mACLRTempOffsets[i] = new LTEACLROffset(mParam.mACLROffsets[i]);
		}
		
		// Views must be bound first, because the colour read next comes from mNumberOfOffsets[0].
		loadViews(mDialog);
        // Taking the default colour from an unselected button lets setSelectButton restore the
        // normal look.
        DEFAULT_COLOR = mNumberOfOffsets[0].getTextColors().getDefaultColor();
        SELECTED_COLOR = Color.parseColor("#6699FF");
        DISABLED_COLOR = Color.GRAY;

        mDialog.findViewById(R.id.lte_spectrum_aclr_offset_setup_applay).setOnClickListener(this);
        mDialog.findViewById(R.id.lte_spectrum_aclr_offset_setup_cancel).setOnClickListener(this);

        // Count buttons are zero-based, so a count of 3 highlights index 2.
        setSelectButton(mNumberOfOffsets, (mParam.mACLRNumberOfOffset - 1));
        setSelectButton(mSelectOffsets, mParam.mACLRSelectedOffset);
        // Enables the select buttons for slots 0 to count - 1, e.g. slots 0 to 2 when the count is
        // 3.
        enableDisableSelectButtons(mParam.mACLRNumberOfOffset);
        loadValues(mParam.mACLRSelectedOffset);

        // Both fields must match mParam before any click, since the listeners and apply read them.
        mNumberOfOffsetCount = mParam.mACLRNumberOfOffset;
        mSelectedOffset = mParam.mACLRSelectedOffset;

        return mDialog;
	}

    /**
     * Binds the value fields and the three button groups. The order of each array decides what a
     * button index means elsewhere.
     */
    private void loadViews(View diaglog) {


        mOffsetSpacing = (EditText) diaglog.findViewById(R.id.dlg_lte_acrl_offset_setup_spacing_value);

        mIntegBW = (EditText) diaglog.findViewById(R.id.dlg_lte_acrl_offset_setup_integ_bw_value);
        mAbsLimit = (EditText) diaglog.findViewById(R.id.dlg_lte_acrl_offset_setup_abs_limit_value);
        mRelLimit = (EditText) diaglog.findViewById(R.id.dlg_lte_acrl_offset_setup_rel_limit_value);


        mNumberOfOffsets = new Button [] {
                (Button) diaglog.findViewById(R.id.number_of_offset_index_0),
                (Button) diaglog.findViewById(R.id.number_of_offset_index_1),
                (Button) diaglog.findViewById(R.id.number_of_offset_index_2),
                (Button) diaglog.findViewById(R.id.number_of_offset_index_3),
                (Button) diaglog.findViewById(R.id.number_of_offset_index_4),
        };
        for(Button button : mNumberOfOffsets) {
            button.setOnClickListener(mNumberOfOffsetButtonListener);
        }

        mSelectOffsets = new Button[] {
                (Button) diaglog.findViewById(R.id.select_offset_index_0),
                (Button) diaglog.findViewById(R.id.select_offset_index_1),
                (Button) diaglog.findViewById(R.id.select_offset_index_2),
                (Button) diaglog.findViewById(R.id.select_offset_index_3),
                (Button) diaglog.findViewById(R.id.select_offset_index_4),
        };
        for(Button button : mSelectOffsets) {
            button.setOnClickListener(mSelectOffsetButtonListener);
        }

        mFailSouce = new Button[] {
                (Button) diaglog.findViewById(R.id.fail_source_none),
                (Button) diaglog.findViewById(R.id.fail_source_absolute),
                (Button) diaglog.findViewById(R.id.fail_source_relative),
                (Button) diaglog.findViewById(R.id.fail_source_all)
        };
        for(Button button : mFailSouce) {
            button.setOnClickListener(mFailSourceButtonListener);
        }

    }



	/**
	 * Maps the clicked button to an offset count of 1 to 5; the starting value of 4 is kept only
	 * for an id that matches none of them.
	 */
	private final View.OnClickListener mNumberOfOffsetButtonListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

            int numberOfAclrOffset = 4; //1ー5の範囲内を入る。


            int id = v.getId();
            if (id == R.id.number_of_offset_index_0) { numberOfAclrOffset = 1; }
            else if (id == R.id.number_of_offset_index_1) { numberOfAclrOffset = 2; }
            else if (id == R.id.number_of_offset_index_2) { numberOfAclrOffset = 3; }
            else if (id == R.id.number_of_offset_index_3) { numberOfAclrOffset = 4; }
            else if (id == R.id.number_of_offset_index_4) { numberOfAclrOffset = 5; }

            mNumberOfOffsetCount = numberOfAclrOffset;
			enableDisableSelectButtons(numberOfAclrOffset);
            // If the selected slot now lies past the count, selection moves to the last enabled
            // slot, e.g. slot 4 with a count of 3 becomes slot 2. The fields are then reloaded
            // from that slot's working copy, replacing edits that saveDatas has not yet stored.
            if (mSelectedOffset >= numberOfAclrOffset) {
                mSelectedOffset = numberOfAclrOffset - 1;
                setSelectButton(mSelectOffsets, mSelectedOffset);
                loadValues(mSelectedOffset);
            }
            // The count buttons are highlighted last, whether or not the selection had to move.
            setSelectButton(mNumberOfOffsets, (numberOfAclrOffset-1));

		}
	};

	/**
	 * Switching offsets stores the fields into the current slot before loading the chosen slot; if
	 * validation fails, a toast is shown and the selection does not change.
	 */
	private final View.OnClickListener mSelectOffsetButtonListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

            int selectedOffsetNum = 0; //0から4の範囲内を入る。

            int id = v.getId();
            if (id == R.id.select_offset_index_0) { selectedOffsetNum = 0; }
            else if (id == R.id.select_offset_index_1) { selectedOffsetNum = 1; }
            else if (id == R.id.select_offset_index_2) { selectedOffsetNum = 2; }
            else if (id == R.id.select_offset_index_3) { selectedOffsetNum = 3; }
            else if (id == R.id.select_offset_index_4) { selectedOffsetNum = 4; }

                // The labelled block lets a failed saveDatas skip the switch with a break instead
                // of an early return.
                readData : {
                    if(saveDatas() == false) {
                        break readData; }

                    setSelectButton(mSelectOffsets, selectedOffsetNum);

                    // This must come after saveDatas, which writes into the slot at
                    // mSelectedOffset; in the reverse order, the old slot's fields would be saved
                    // into the new slot.
                    mSelectedOffset = selectedOffsetNum;
                    loadValues(selectedOffsetNum);
                }
        }
	};
	
	/**
	 * The fail source is written straight into the working copy of the current slot, without going
	 * through saveDatas; the starting value of 2 is kept only for an unmatched id.
	 */
	private final View.OnClickListener mFailSourceButtonListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

        int failSorceNum = 2;//0~3の範囲内を入る。

        int id = v.getId();
        if (id == R.id.fail_source_none) {
                failSorceNum = 0;
                setSelectButton(mFailSouce, 0);
        } else if (id == R.id.fail_source_absolute) {
                failSorceNum = 1;
                setSelectButton(mFailSouce, 1);
        } else if (id == R.id.fail_source_relative) {
                failSorceNum = 2;
                setSelectButton(mFailSouce, 2);
        } else if (id == R.id.fail_source_all) {
                failSorceNum = 3;
                setSelectButton(mFailSouce, 3);
        }
        mACLRTempOffsets[mSelectedOffset].mACLROffsetFailSource = failSorceNum;

		}
	};

    private void setTextChangedListener() {

        mOffsetSpacing.addTextChangedListener(new TextWatcher() {
            String strCur;
            final float span = mActionListener.getCurrentSpanValueByIndex(mParam.mACLRSpan) * 1000.0f * 1000.0f;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (s.length() == 0) {
                    return;
                }

                float fStart = Float.parseFloat(s.toString()) * 1000.0f * 1000.0f;

                if (s.length() == 1) {
                    if (s.charAt(0) == '0') {
                        mOffsetSpacing.setText("");
                        return;
                    } else {
                        if (fStart >= 1 && fStart <= 9) {
                            return;
                        }
                    }
                }


                if (fStart < 0 || fStart > span) {
                    mOffsetSpacing.setText(strCur);
                    mOffsetSpacing.setSelection(mOffsetSpacing.length());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                strCur = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });



        mIntegBW.addTextChangedListener(new TextWatcher() {
            String strCur;
            final float span = mActionListener.getCurrentSpanValueByIndex(mParam.mACLRSpan) * 1000.0f * 1000.0f;


            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (s.length() == 0) {
                    return;
                }

                float fStart = Float.parseFloat(s.toString()) * 1000.0f * 1000.0f;

                if (s.length() == 1) {
                    if (s.charAt(0) == '0') {
                        mIntegBW.setText("");
                        return;
                    } else {
                        if (fStart >= 1 && fStart <= 9) {
                            return;
                        }

                    }
                }

                    if (fStart > span) {
                        mIntegBW.setText(strCur);
                        mIntegBW.setSelection(mIntegBW.length());
                    }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                strCur = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        mAbsLimit.addTextChangedListener(new TextWatcher() {
            String strCur;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 0) {
                    return;
                }
                if (s.length() == 1 && s.charAt(0) == '-') {
                    return;
                } if (s.length() == 1 && s.charAt(0) == '.' || s.length() == 2 && s.charAt(0) == '0' && s.charAt(1) == '0') {
                    mAbsLimit.setText("0.");
                    mAbsLimit.setSelection("0.".length());
                    return;
                }


                float fStart = Float.parseFloat(s.toString());

                if(fStart > 50 || fStart < -120) {
                    mAbsLimit.setText(strCur);
                    mAbsLimit.setSelection(mAbsLimit.length());

                }
            }


            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                strCur = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        mRelLimit.addTextChangedListener(new TextWatcher() {
            String strCur;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 0) {
                    return;
                }
                if (s.length() == 1 && s.charAt(0) == '-') {
                    return;
                } if (s.length() == 1 && s.charAt(0) == '.' || s.length() == 2 && s.charAt(0) == '0' && s.charAt(1) == '0') {
                    mRelLimit.setText("0.");
                    mRelLimit.setSelection("0.".length());
                    return;
                }

                float fStart = Float.parseFloat(s.toString());

                if(fStart > 50 || fStart < -120) {
                    mRelLimit.setText(strCur);
                    mRelLimit.setSelection(mRelLimit.length());
                }
            }


            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                strCur = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }





    /**
     * Fills the four fields and the fail-source highlight from the working copy of one slot; an
     * index outside the array changes nothing.
     */
    private void loadValues(int selectedIndex) {

		if (selectedIndex < 0 || mACLRTempOffsets.length <= selectedIndex) {
			return;
		}
		
		LTEACLROffset offsetData = mACLRTempOffsets[selectedIndex];
		
		// Spacing and bandwidth are stored as whole Hz and shown in MHz with two decimals, e.g.
		// 5000000 becomes "5.00". Locale.US keeps '.' as the decimal mark, which Float.parseFloat
		// in saveDatas expects.
		mOffsetSpacing.setText(String.format(Locale.US, "%.2f", (float)offsetData.mACLROffsetSpacing / 1000000f));
		mIntegBW.setText(String.format(Locale.US, "%.2f", (float)offsetData.mACLROffsetIntegBW /1000000f));
		// Limits are stored as float dBm and shown unscaled, e.g. -30.5 becomes "-30.50".
		mAbsLimit.setText(String.format(Locale.US, "%.2f", offsetData.mACLROffsetAbsLimit));
		mRelLimit.setText(String.format(Locale.US, "%.2f", offsetData.mACLROffsetRelLimit));
		
		setSelectButton(mFailSouce, offsetData.mACLROffsetFailSource);
	}

	
	/**
	 * Highlights only the button whose index matches and resets every other one; an index outside
	 * the array leaves all buttons in the default style.
	 */
	private void setSelectButton(Button[] button, int selectedIndex) {

        for(int i = 0; i < button.length; i++) {
            if(selectedIndex == i) {
                button[i].setTextColor(SELECTED_COLOR);
                button[i].setTypeface(null, Typeface.BOLD);
            } else {
                button[i].setTextColor(DEFAULT_COLOR);
                button[i].setTypeface(null, Typeface.NORMAL);
            }
        }
	}
	
	/**
	 * Buttons at indexes from the argument up to the end are disabled and those below it are
	 * enabled, e.g. 2 enables indexes 0 and 1 and disables 2 to 4.
	 */
	private void enableDisableSelectButtons(int invisibleSelectOffsetStart) {
		for(int i = invisibleSelectOffsetStart; i < mSelectOffsets.length; i++) {
			mSelectOffsets[i].setEnabled(false);
		}
		for(int i = 0; i < invisibleSelectOffsetStart; i++) {
			mSelectOffsets[i].setEnabled(true);
		}
	}

	/**
	 * Validates the fields in a fixed order (spacing, bandwidth, absolute limit, relative limit)
	 * and writes each accepted value into the current slot. On the first failure it shows a toast
	 * and returns false, and any values already written stay in the working copy.
	 */
	private boolean saveDatas() {

		LTEACLROffset offset = mACLRTempOffsets[mSelectedOffset];

		// Span converted from MHz to Hz, the unit in which spacing and bandwidth are compared and
		// stored.
		final float span = mActionListener.getCurrentSpanValueByIndex(mParam.mACLRSpan) * 1000.0f * 1000.0f;

		// An empty spacing field goes to the final else and is reported as empty.
		if(mOffsetSpacing.getText().toString().length() > 0) {

			float value;
			try {
				// Field text is MHz, so "2.5" becomes 2,500,000 Hz.
				value = Float.parseFloat(mOffsetSpacing.getText().toString()) * 1000.0f * 1000.0f;
			} catch (NumberFormatException e) {
				showToast(String.format("Offset Spacing value is Invalid.\nInput value range is 0 ~ %.2fMHz",
						mActionListener.getCurrentSpanValueByIndex(mParam.mACLRSpan)), 0);
				return false;
			}

            //Offset Spacing

            if(value < 0 || value > span) {
                showToast(String.format("Offset Spacing value is Invalid.\nInput value range is 0 ~ %.2fMHz",
                        mActionListener.getCurrentSpanValueByIndex(mParam.mACLRSpan)), 0);
                return false;
            }

            // The cast drops any fraction of a Hz.
            offset.mACLROffsetSpacing = (int) value;

            if(mIntegBW.getText().toString().length() > 0) {
                try {
                    value = Float.parseFloat(mIntegBW.getText().toString()) * 1000.0f * 1000.0f;
                } catch (NumberFormatException e) {
                    showToast(String.format("Integ. BW value is Invalid.\nInput value range is 30kHz ~ %.1fMHz",
                            mActionListener.getCurrentSpanValueByIndex(mParam.mACLRSpan)),0);
                    return false;
                }

                //IntegBW
                if(value < 30000 || value > span) {
                    showToast(String.format("Integ. BW value is Invalid.\nInput value range is 30kHz ~ %.1fMHz",
                            mActionListener.getCurrentSpanValueByIndex(mParam.mACLRSpan)),0);
                    return false;
                }

                offset.mACLROffsetIntegBW = (int) value;

            } else {

                showToast(String.format("Integ. BW value is Empty.\nInput value range is 30kHz ~ %.1fMHz",
                        mActionListener.getCurrentSpanValueByIndex(mParam.mACLRSpan)), 0);
                return false;
            }


			if(mAbsLimit.getText().toString().length() > 0) {
				try {
					value = Float.parseFloat(mAbsLimit.getText().toString());
				} catch (NumberFormatException e) {
					showToast("Absolute Limit value is Invalid.\nInput value range is +50 ~ -120 dBm.",0);
					return false;
				}


                // Both bounds are inclusive, so -120 and 50 are accepted.
                if(value > 50 || value < -120) {
                    showToast("Absolute Limit value is Invalid.\nInput value range is +50 ~ -120 dBm.",0);
                    return false;
                }

                offset.mACLROffsetAbsLimit = Float.parseFloat(mAbsLimit.getText().toString());

			} else {
				showToast("Absolute Limit value is Empty.\nInput value range is +50 ~ -120 dBm.",0);
				return false;
			}

			if(mRelLimit.getText().toString().length() > 0) {
				try {
					value  = Float.parseFloat(mRelLimit.getText().toString());
				} catch (NumberFormatException e) {
					showToast("Relative Limit value is Invalid.\nInput value range is +50 ~ -120 dBm.",0);
					return false;
				}

                if(value > 50 || value < -120) {
                    showToast("Relative Limit value is Invalid.\nInput value range is +50 ~ -120 dBm.",0);
                    return false;

                }
                // Stored in dBm as entered, with no scaling.
                offset.mACLROffsetRelLimit = value;
			} else {
				showToast("Relative Limit value is Empty.\nInput value range is +50 ~ -120 dBm.",0);
				return false;
			}
		} else {
			showToast(String.format("Offset Spacing value is Empty.\nInput value range is 0 ~ %.1fMHz",
                    mActionListener.getCurrentSpanValueByIndex(mParam.mACLRSpan)),0);
			return false;
		}

		return true;
	}

	/**
	 * Every validation message goes through here as an error toast on the hosting activity.
	 */
	private void showToast(String msg, int act) {
        RFMToast.showErrorToast(getActivity(), msg);
	}

	/**
	 * Apply writes to mParam and notifies the listener only when the current fields validate, so a
	 * failed apply keeps the dialog open with its edits. Cancel only dismisses and leaves mParam
	 * untouched.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.lte_spectrum_aclr_offset_setup_applay) {
				if(saveDatas()) {
                    // Copies five working-object references into the parameter's array, so both
                    // arrays must hold at least five elements or arraycopy throws
                    // IndexOutOfBoundsException.
                    System.arraycopy(mACLRTempOffsets, 0, mParam.mACLROffsets, 0, 5);
                    // Count and selection are written back together with the offsets, so the
                    // listener receives one consistent state.
                    mParam.mACLRNumberOfOffset = mNumberOfOffsetCount;
                    mParam.mACLRSelectedOffset = mSelectedOffset;

                    mActionListener.apply(mParam);
                    getDialog().dismiss();
				}
		} else if (id == R.id.lte_spectrum_aclr_offset_setup_cancel) {
                getDialog().dismiss();
		}
	}


    /**
     * Carries the dialog's input and output through the argument bundle. writeToParcel and
     * createFromParcel must read and write the fields in the same order.
     */
    public static class LTEACLROffsetSetupDialogParam extends DialogParameter implements Parcelable {

        public LTEACLROffset[] mACLROffsets;
        public int mACLROffsetValuesCount;
        public int mACLRNumberOfOffset;
        public int mACLRSelectedOffset;
        public int mACLRSpan;

        /**
         * Zero means the parcel holds no file descriptors.
         */
        @Override
        public int describeContents() {

            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {

            // The array goes first, and createFromParcel reads it first; the four ints follow in
            // the same order on both sides.
            dest.writeParcelableArray(mACLROffsets, 0);
            dest.writeInt(mACLROffsetValuesCount);
            dest.writeInt(mACLRNumberOfOffset);
            dest.writeInt(mACLRSelectedOffset);
            dest.writeInt(mACLRSpan);
        }

        public static final Parcelable.Creator<LTEACLROffsetSetupDialogParam> CREATOR = new Parcelable.Creator<LTEACLROffsetSetupDialogParam>() {

            @Override
            public LTEACLROffsetSetupDialogParam createFromParcel(Parcel source) {
                LTEACLROffsetSetupDialogParam newParam = new LTEACLROffsetSetupDialogParam();

                // Items are rebuilt with the offset class's own loader so its Creator can be
                // found.
                Parcelable[] offsets = source.readParcelableArray(LTEACLROffset.class.getClassLoader());
                // readParcelableArray yields Parcelable[], and the typed copyOf converts it to
                // LTEACLROffset[]; a null array stays null.
                newParam.mACLROffsets = offsets == null ? null : Arrays.copyOf(offsets, offsets.length, LTEACLROffset[].class);
                newParam.mACLROffsetValuesCount = source.readInt();
                newParam.mACLRNumberOfOffset = source.readInt();
                newParam.mACLRSelectedOffset = source.readInt();
                newParam.mACLRSpan = source.readInt();

                return newParam;
            }
            @Override
            public LTEACLROffsetSetupDialogParam[] newArray(int size) {

                // Required by the Creator contract to build arrays of this type.
                return new LTEACLROffsetSetupDialogParam[size];
            }
        };
    }
}
