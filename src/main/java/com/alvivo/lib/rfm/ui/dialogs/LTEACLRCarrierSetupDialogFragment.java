/*
 * Edits two LTE ACLR carrier settings, carrier spacing and integration bandwidth, which mParam
 * holds as integers in Hz and the dialog shows and accepts in kHz. onCreateView reads the
 * parameters from the arguments, and loadValues fills both fields. Apply runs saveDatas, which
 * asks the listener for the current span by index and checks each field against limits derived
 * from that span. It writes accepted values into mParam, and only then does Apply pass mParam to
 * the listener and close. A failed check shows a toast and leaves the dialog open.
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
import android.widget.EditText;
import android.widget.Toast;

import java.util.Locale;

public class LTEACLRCarrierSetupDialogFragment extends DialogFragment implements View.OnClickListener {

    private LTEACLRCarrierSetupDialogParam mParam;
    private int DISABLED_COLOR;
    private int DEFAULT_COLOR;
    private int SELECTED_COLOR;
    private Button mCarrier1stBtn;
    private Button mCarrier2ndBtn;

    private EditText mCarrierSpacing;
    private EditText mIntegBW;

    public View mDialog;

    /**
     * Set only by newInstance and not kept in the arguments; saveDatas calls it for the span, so
     * it must be non-null before Apply is pressed.
     */
    private LTEACLRCarrierSetupActionListener mActionListener;

    public static LTEACLRCarrierSetupDialogFragment newInstance(LTEACLRCarrierSetupDialogParam param, LTEACLRCarrierSetupActionListener actionListener) {
        LTEACLRCarrierSetupDialogFragment mFrag = new LTEACLRCarrierSetupDialogFragment();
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        mParam = getArguments().getParcelable("Param");

        mDialog = inflater.inflate(R.layout.dlg_lte_acrl_carrier_setup, container);

        mCarrier1stBtn = (Button) mDialog.findViewById(R.id.carrier_index_0);
        mCarrier2ndBtn = (Button) mDialog.findViewById(R.id.carrier_index_1);
        // Default color of text in Buttons
        DEFAULT_COLOR = mCarrier1stBtn.getTextColors().getDefaultColor();
        // Selected color of text in Buttons
        SELECTED_COLOR = Color.parseColor("#6699FF");

        mCarrierSpacing = (EditText) mDialog.findViewById(R.id.dlg_lte_acrl_carrier_setup_spacing_value);
        mIntegBW = (EditText) mDialog.findViewById(R.id.dlg_lte_acrl_carrier_setup_integ_bw_value);

        mDialog.findViewById(R.id.lte_spectrum_aclr_carrier_setup_applay).setOnClickListener(this);
        mDialog.findViewById(R.id.lte_spectrum_aclr_carrier_setup_cancel).setOnClickListener(this);

        loadValues();

        return mDialog;
    }

    private void loadValues() {
        // Divides by 1000 to show kHz with two decimals, so 2,500,000 shows as "2500.00".
        // Locale.US keeps a '.' that Float.parseFloat reads back on Apply.
        mCarrierSpacing.setText(String.format(Locale.US, "%.2f", mParam.mACLRCarrierSpacing / 1000.0f));
        mIntegBW.setText(String.format(Locale.US, "%.2f", mParam.mACLRCarrierIntegBW / 1000.0f));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.lte_spectrum_aclr_carrier_setup_applay) {

            // saveDatas updates mParam as it goes, so the listener receives the already updated
            // object. When it returns false, the dialog stays open.
            if (saveDatas()) {
                mActionListener.apply(mParam);
            } else {
                return;
            }
            getDialog().dismiss();

        } else if (id == R.id.lte_spectrum_aclr_carrier_setup_cancel) {
            getDialog().dismiss();
        }
    }

    /**
     * Picks the unit from the magnitude but divides the signed value, so negative limits keep
     * their sign: -8,500,000 gives "-8.50 MHz", 12,000 gives "12.00 kHz", and 500 gives "500 Hz",
     * with any fraction dropped.
     */
    private String getCarrierSpacing(float carrierSpacing) {
        String carrierSpacingToString;
        float absCarrierSpacing = Math.abs(carrierSpacing);

        if (absCarrierSpacing >= 1e6) {

            carrierSpacingToString = String.format("%.2f MHz", carrierSpacing / 1e6);

        } else if (absCarrierSpacing >= 1e3) {

            carrierSpacingToString = String.format("%.2f kHz", carrierSpacing / 1e3);

        } else {

            carrierSpacingToString = String.format("%d Hz", (int) carrierSpacing);
        }

        return carrierSpacingToString;
    }

    private boolean saveDatas() {
        int min, max;
        float checkedValue;
        // The span comes back in MHz, as the ×1e6 scaling and the MHz text in the integ BW toast
        // show.
        float currentSpan = mActionListener.getCurrentSpanValueByIndex(mParam.mACLRSpan);
        // The spacing limit is half of what is left after taking half the stored integ BW from the
        // span. Span 20 MHz with integ BW 4,000,000 Hz gives (20,000,000 − 2,000,000) / 2 =
        // 9,000,000, so spacing may run from −9 MHz to +9 MHz, both inclusive. The limit uses the
        // integ BW already in mParam, not the value typed now, because spacing is checked first.
        int limitOfCarrierSpacing = (int) ((currentSpan * 1e3f * 1e3f - mParam.mACLRCarrierIntegBW / 2) / 2);
        min = limitOfCarrierSpacing * -1;
        max = limitOfCarrierSpacing;

        if (0 < mCarrierSpacing.getText().toString().length()) {
            // Input is in kHz, so "2500" becomes 2,500,000 Hz. Unparsable text comes back as NaN
            // and fails the check.
            checkedValue = parseInput(mCarrierSpacing) * 1e3f;
            if (Float.isNaN(checkedValue) || checkedValue > (float) max || checkedValue < (float) min) {
                showToast(String.format("Carrier Spacing value is Invalid.\nInput value range is %s ~ %s", getCarrierSpacing(min), getCarrierSpacing(max)), Toast.LENGTH_SHORT);
                return false;
            }
            // Stored at once, so if the integ BW check below fails, mParam already holds the new
            // spacing while saveDatas returns false.
            mParam.mACLRCarrierSpacing = (int) checkedValue;
        } else {
            showToast(String.format("Carrier Spacing value is Empty.\nInput value range is %s ~ %s", getCarrierSpacing(min), getCarrierSpacing(max)), Toast.LENGTH_SHORT);
            return false;
        }

        // The span in Hz serves as the integ BW upper bound; 20 MHz gives 20,000,000.
        float span = currentSpan * 1e3f * 1e3f;
        if (0 < mIntegBW.getText().toString().length()) {
            checkedValue = parseInput(mIntegBW) * 1e3f;
            // Accepts values from 30000 (30 kHz) up to span × 1e6, both ends inclusive.
            if (Float.isNaN(checkedValue) || checkedValue > span || checkedValue < 30000) {
                showToast(String.format("Integ. BW value is Invalid.\nInput value range is %dkHz ~ %.1fMHz", 30, currentSpan), Toast.LENGTH_SHORT);
                return false;
            }
            // Truncated to whole Hz before it is stored, so the next Apply's spacing limit is
            // computed from this value.
            mParam.mACLRCarrierIntegBW = (int) checkedValue;
        } else {
            showToast(String.format("Integ. BW value is Empty.\nInput value range is %dkHz ~ %.1fMHz", 30, currentSpan), Toast.LENGTH_SHORT);
            return false;
        }

        return true;
    }

    /**
     * Returns NaN instead of throwing, so callers reject bad text with the same comparison they
     * use for the range.
     */
    private float parseInput(EditText field) {
        try {
            return Float.parseFloat(field.getText().toString());
        } catch (NumberFormatException e) {
            return Float.NaN;
        }
    }

    private void showToast(String text, int duration) {
        Toast.makeText(getActivity(), text, duration).show();
    }

    public interface LTEACLRCarrierSetupActionListener extends IDialogActionListener {
        void apply(LTEACLRCarrierSetupDialogParam param);

        void cancel();

        float getCurrentSpanValueByIndex(int index);
    }

    public static class LTEACLRCarrierSetupDialogParam extends DialogParameter implements Parcelable {

        public short mCarrierSpacing;
        public short mIntegBW;

        public int mACLRSpan;
        public int mACLRCarrierSpacing;
        public int mACLRCarrierIntegBW;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The two short fields are widened to int for the parcel and narrowed back in CREATOR.
            // The write and read order must match field for field.
            dest.writeInt(mCarrierSpacing);
            dest.writeInt(mIntegBW);

            dest.writeInt(mACLRSpan);
            dest.writeInt(mACLRCarrierSpacing);
            dest.writeInt(mACLRCarrierIntegBW);
        }

        public static final Creator<LTEACLRCarrierSetupDialogParam> CREATOR = new Creator<LTEACLRCarrierSetupDialogParam>() {
            @Override
            public LTEACLRCarrierSetupDialogParam createFromParcel(Parcel source) {
                LTEACLRCarrierSetupDialogParam param = new LTEACLRCarrierSetupDialogParam();

                param.mCarrierSpacing = (short) source.readInt();
                param.mIntegBW = (short) source.readInt();

                param.mACLRSpan = source.readInt();
                param.mACLRCarrierSpacing = source.readInt();
                param.mACLRCarrierIntegBW = source.readInt();

                return param;
            }

            @Override
            public LTEACLRCarrierSetupDialogParam[] newArray(int size) {
                return new LTEACLRCarrierSetupDialogParam[size];
            }
        };
    }

}
