/*
 * Shows a dialog for editing the span and RBW of one LTE measurement. The dialog starts from a
 * parcelled parameter and relies on a listener that owns the lists of allowed values. onCreateView
 * writes the starting span and RBW as one-decimal text, and those two text views are the dialog's
 * only working state. Tapping either value opens a wheel picker whose selection rewrites that
 * text. Apply turns both texts back into list indices through the listener and passes them to
 * apply, keyed by the parameter's resource id; the reference-channel variant swaps titles and uses
 * the SEM span list instead.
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
import android.widget.Button;
import android.widget.TextView;

import java.util.Locale;

import com.alvivo.rfm.lib.parameter.LTEModeSetupParameter;

public class LTEFrequencySettingDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Set in onClick to whichever value view opened the picker; the select callbacks still write
     * to mSpanValue or mRBWValue directly.
     */
    public TextView mWheelInputText;// 휠인풋창을 띄운 텍스트뷰(Output용, 버튼을 눌러서 휠인풋창을 띄우면 그 곳에 값이 입력되게 하기위함)

    public TextView mTitle;
    public TextView mSpanValue;
    public TextView mRBWTitle;
    public TextView mRBWValue;

    public LTEModeSetupParameter mLTEModeSetupParameter;


    private LTEFrequencySettingDialogParam mParam;
    private LTEFrequencySettingDialogActionListener mActionListener;

    private Button mApplyBtn;
    private Button mCancelBtn;

    /**
     * Resource id from the parameter that chooses the branch in applyValues; an id matching none
     * of the four branches makes Apply only close the dialog.
     */
    private int mType;
    /**
     * When true, the dialog shows the reference-channel titles, the span picker uses the
     * parameter's SEM items and mRefCHSpan, and Apply looks the span up with
     * getCurrentSEMSpanIndexByValue.
     */
    private boolean mIsRefCH;

    /**
     * The parameter travels in the arguments under the key "Param", which onCreateView reads back;
     * the listener is only kept as a field on this object.
     */
    public static LTEFrequencySettingDialogFragment newInstance(LTEFrequencySettingDialogParam param
            , LTEFrequencySettingDialogActionListener listener) {
        LTEFrequencySettingDialogFragment mFrag = new LTEFrequencySettingDialogFragment();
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
        // Requested while the view is still being built, before the dialog shows its content.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        mParam = getArguments().getParcelable("Param");
        mLTEModeSetupParameter = new LTEModeSetupParameter();
        mLTEModeSetupParameter.resetSettinValues();
        View mDialog = inflater.inflate(R.layout.dlg_lte_frequency_setting, container);

        mType = mParam.mResource;
        mIsRefCH = mParam.mIsShowAdditionInfo;

        mTitle = (TextView) mDialog.findViewById(R.id.lte_spectrum_frequency_setting_title);
        mSpanValue = (TextView) mDialog.findViewById(R.id.lte_spectrum_frequency_setting_span_value);
        // Locale.US keeps a dot as the decimal separator, which Float.parseFloat in onClick and
        // applyValues needs to read this text back; e.g. a span of 5.0f shows as "5.0".
        mSpanValue.setText(String.format(Locale.US, "%.1f", mParam.mSpan));
        mSpanValue.setOnClickListener(this);


        mRBWTitle = (TextView) mDialog.findViewById(R.id.lte_spectrum_setting_frequency_rbw_title);
        // Only the reference-channel variant relabels the title and the RBW row; otherwise the
        // layout's own labels stay.
        if(mIsRefCH) {
            mTitle.setText(getString(R.string.frequency_setting_title_ref_ch));
            mRBWTitle.setText(getString(R.string.frequency_setting_measurement_bw));
        }
        mRBWValue = (TextView) mDialog.findViewById(R.id.lte_spectrum_setting_frequency_rbw_value);
        mRBWValue.setText(String.format(Locale.US, "%.1f", mParam.mRBW));
        mRBWValue.setOnClickListener(this);

        mApplyBtn = (Button) mDialog.findViewById(R.id.lte_spectrum_setting_frequency_applay);
        mCancelBtn = (Button) mDialog.findViewById(R.id.lte_spectrum_setting_frequency_cancel);
        mApplyBtn.setOnClickListener(this);
        mCancelBtn.setOnClickListener(this);
        return mDialog;
    }

    /**
     * Builds the picker parameter from the title, the starting index and the item labels; callers
     * hand the listener to DialogFactory.createDialog separately.
     */
    private WheelInputDialogFragmentEx.WheelInputExParam setWheelInputParam(final String title, int source, final int current
            , final String[] items, WheelInputDialogFragmentEx.WheelInputExActionListener listener) {

        WheelInputDialogFragmentEx.WheelInputExParam param = new WheelInputDialogFragmentEx.WheelInputExParam();
        param.mTitle = title;
        param.mCurrent = current;
        param.mItems = items;
        return param;
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        WheelInputDialogFragmentEx.WheelInputExParam param;
        // Span tap: the picker opens on the currently shown value, and its selection replaces the
        // span text.
        if(viewId==R.id.lte_spectrum_frequency_setting_span_value){

            mWheelInputText = mSpanValue;

            WheelInputDialogFragmentEx.WheelInputExActionListener wheelListener;
            wheelListener = new WheelInputDialogFragmentEx.WheelInputExActionListener() {


                @Override
                public void select(String value, int index) {
                    // Unit suffixes become spaces, which Float.parseFloat trims; e.g. "10MHz"
                    // becomes "10 ", then 10.0f, then the text "10.0". A label that is not a plain
                    // number with one of these suffixes makes parseFloat throw.
                    value = value.replaceAll("MHz|kHz", " ");
                    mSpanValue.setText(String.format(Locale.US, "%.1f", Float.parseFloat(value)));
                }

                @Override
                public void closeDlg() {

                }

                @Override
                public void cancel() {

                }
            };

            // The reference channel takes its starting position and labels from the parameter, not
            // from the listener's span list.
            if(mIsRefCH){// 참조채널을 눌렀을때
                param = setWheelInputParam(getString(R.string.frequency_setting_span_title), R.id.lte_spectrum_setting_frequency_rbw_title, mParam.mRefCHSpan
                        , mParam.mSEMSpanItems ,wheelListener);
                DialogFactory.createDialog(getActivity(), DialogFactory.DialogType.DIALOG_WHEEL_INPUT_EX, param, wheelListener);
            }else{
                // The starting index comes from parsing the shown span text, so it follows the
                // last picker choice rather than the original parameter.
                param = setWheelInputParam(getString(R.string.frequency_setting_span_title), R.id.lte_spectrum_frequency_setting_span_value, mActionListener.getCurrentSpanIndexByValue(Float.parseFloat(mSpanValue.getText().toString()))
                        , mActionListener.getSpanItems(), wheelListener);
                DialogFactory.createDialog(getActivity(), DialogFactory.DialogType.DIALOG_WHEEL_INPUT_EX, param, wheelListener);

            }

        }else if(viewId==R.id.lte_spectrum_setting_frequency_rbw_value){

            // Only the title differs between the variants; both use the listener's RBW list.
            String rbwTitle;
            if(mIsRefCH) {
                rbwTitle = getString(R.string.frequency_setting_measurement_bw_title);
            }else{
                rbwTitle = getString(R.string.frequency_setting_rbw_title);
            }

            mWheelInputText = mRBWValue;

            WheelInputDialogFragmentEx.WheelInputExActionListener wheelListener;
            wheelListener = new WheelInputDialogFragmentEx.WheelInputExActionListener() {


                @Override
                public void select(String value, int index) {
                    // The RBW text is rebuilt from the chosen index through the listener, not
                    // parsed from the label, so labels may carry any wording.
                    mRBWValue.setText(String.format(Locale.US, "%.1f", mActionListener.getCurrentRBWValueByIndex(index)));
                }

                @Override
                public void closeDlg() {

                }

                @Override
                public void cancel() {

                }
            };

            param = setWheelInputParam(rbwTitle, R.id.lte_spectrum_setting_frequency_rbw_title, mActionListener.getCurrentRBWIndexByValue(Float.parseFloat(mRBWValue.getText().toString()))
                    , mActionListener.getRBWItems(), wheelListener);
            DialogFactory.createDialog(getActivity(), DialogFactory.DialogType.DIALOG_WHEEL_INPUT_EX, param, wheelListener);

        }else if(viewId==R.id.lte_spectrum_setting_frequency_applay){
            // Values are applied before the dismiss, while the text views still hold the chosen
            // values.
            applyValues();
            getDialog().dismiss();
        }else if(viewId==R.id.lte_spectrum_setting_frequency_cancel){
            getDialog().dismiss();
        }
    }

    /**
     * Converts the two shown values back into list indices and sends them to the listener with
     * mType. Each branch follows the same pattern; only the reference-channel branch uses the SEM
     * span lookup, to match the list its picker showed.
     */
    private void applyValues(){


        if(mType == R.id.lte_channel_power_span){
            int ChannelPowerSpan = mActionListener.getCurrentSpanIndexByValue(Float.parseFloat(mSpanValue.getText().toString()));
            int ChannelPowerRBW = mActionListener.getCurrentRBWIndexByValue(Float.parseFloat(mRBWValue.getText().toString()));
            mActionListener.apply(mType, ChannelPowerSpan, ChannelPowerRBW);

        }
        else if(mType == R.id.lte_spectrum_occupied_bandwidth_span_value){
            int OBWSpan = mActionListener.getCurrentSpanIndexByValue(Float.parseFloat(mSpanValue.getText().toString()));
            int OBWRBW = mActionListener.getCurrentRBWIndexByValue(Float.parseFloat(mRBWValue.getText().toString()));
            mActionListener.apply(mType, OBWSpan, OBWRBW);

        }
        else if(mType == R.id.lte_spectrum_aclr_span){
            int ACLRSpan = mActionListener.getCurrentSpanIndexByValue(Float.parseFloat(mSpanValue.getText().toString()));
            int ACLRRBW = mActionListener.getCurrentRBWIndexByValue(Float.parseFloat(mRBWValue.getText().toString()));
            mActionListener.apply(mType, ACLRSpan, ACLRRBW);

        }
        else if(mType == R.id.lte_spectrum_sem_reference_ch){
            // The span index comes from the SEM span list, because that is the list its picker
            // drew from.
            int RefCHSpan = mActionListener.getCurrentSEMSpanIndexByValue(Float.parseFloat(mSpanValue.getText().toString()));
            int RefCHRBW = mActionListener.getCurrentRBWIndexByValue(Float.parseFloat(mRBWValue.getText().toString()));
            mActionListener.apply(mType, RefCHSpan, RefCHRBW);

        }

    }

    /**
     * Supplies the span and RBW label lists and converts between numeric values and list indices;
     * apply receives the dialog type and the two indices.
     */
    public interface LTEFrequencySettingDialogActionListener extends IDialogActionListener {
        String[] getSpanItems();
        String[] getRBWItems();
        int getCurrentSpanIndexByValue(float value);
        int getCurrentSEMSpanIndexByValue(float value);
        int getCurrentRBWIndexByValue(float value);
        float getCurrentSpanValueByIndex(int value);
        float getCurrentRBWValueByIndex(int value);
        void apply(int type, int span, int rbw);
        void cancel();
    }

    /**
     * Carried in the arguments bundle; mRefCHSpan and mSEMSpanItems are read only when
     * mIsShowAdditionInfo is true.
     */
    public static class LTEFrequencySettingDialogParam extends DialogParameter implements Parcelable {
        public int mResource;
        public float mSpan;
        public float mRBW;
        public boolean mIsShowAdditionInfo;
        public int mRefCHSpan;
        public String[] mSEMSpanItems;


        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Field order here must match createFromParcel exactly, since a Parcel is read back by
            // position.
            dest.writeInt(mResource);
            dest.writeFloat(mSpan);
            dest.writeFloat(mRBW);
            // The boolean is stored as a byte, 1 for true and 0 for false.
            dest.writeByte((byte) (mIsShowAdditionInfo ? 1 : 0));
            dest.writeInt(mRefCHSpan);
            dest.writeStringArray(mSEMSpanItems);

        }

        public static final Parcelable.Creator<LTEFrequencySettingDialogParam> CREATOR = new Parcelable.Creator<LTEFrequencySettingDialogParam>() {

            @Override
            public LTEFrequencySettingDialogParam createFromParcel(Parcel source) {
                LTEFrequencySettingDialogParam param = new LTEFrequencySettingDialogParam();
                param.mResource = source.readInt();
                param.mSpan = source.readFloat();
                param.mRBW = source.readFloat();
                // Only a byte of 1 reads back as true.
                param.mIsShowAdditionInfo = source.readByte()==1;
                param.mRefCHSpan = source.readInt();
                param.mSEMSpanItems = source.createStringArray();
                return param;
            }

            @Override
            public LTEFrequencySettingDialogParam[] newArray(int size) {
                return new LTEFrequencySettingDialogParam[size];
            }
        };
    }
}
