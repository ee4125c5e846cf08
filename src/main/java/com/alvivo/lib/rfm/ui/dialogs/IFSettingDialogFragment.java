/*
 * Lets the user pick one of two IF centre frequencies and a span, then reports them to a listener.
 * newInstance gives the parameter its own TechSettingChannelData and stores the parameter in the
 * arguments. onCreateView checks the radio button matching mIF775Mode and shows the current span.
 * The span button opens a span selector; its chosen id is mapped to a span through
 * mParameterSpanSelectHashMap and shown via setSpanValue, which also keeps the value in mSpan.
 * Apply writes the centre frequency and mSpan into the channel data, turns IF mode on and passes
 * all three to the listener.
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alvivo.rfm.lib.parameter.TechSettingChannelData;

import java.util.HashMap;

public class IFSettingDialogFragment extends DialogFragment implements View.OnClickListener{
    private RadioGroup mFreqRadioGroup;

    private Button mSpanSelect;
    private int mSpan;
    private TextView mSpanText;

    private IFSettingParam mParam;

    private IFSettingActionListener mActListener;

    public IFSettingDialogFragment(){

    }

    public static IFSettingDialogFragment newInstance(IFSettingParam param, IFSettingActionListener actionListener){
        IFSettingDialogFragment mFrag = new IFSettingDialogFragment();

        // The channel data is replaced by a new object filled from the caller's through
        // updateChannelData. The dialog's later setCenterFreq and setSpan calls therefore act on
        // the new object, not on the one the caller passed in.
        TechSettingChannelData channelData = param.mChannelData;
        param.mChannelData = new TechSettingChannelData();
        param.mChannelData.updateChannelData(channelData);

        Bundle mArgs = new Bundle();
        mArgs.putParcelable("Param", param);

        mFrag.setArguments(mArgs);
        mFrag.mActListener = actionListener;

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

        ///////////////////////////////////////////////////////
        // Make Dialog
        View mDialogView = inflater.inflate(R.layout.dlg_if_setting, container);

        ///////////////////////////////////////////////////////
        // Setup Title
        TextView mTitle = (TextView) mDialogView.findViewById(R.id.if_title);
        mTitle.setText("IF Setting");

        mFreqRadioGroup = (RadioGroup) mDialogView.findViewById(R.id.if_frequeny_group);

        if(mParam.mIF775Mode){
            RadioButton mRadioButton = (RadioButton) mDialogView.findViewById(R.id.if_frequency_77_5);
            mRadioButton.setChecked(true);
        } else {
            RadioButton mRadioButton = (RadioButton) mDialogView.findViewById(R.id.if_frequency_127_5);
            mRadioButton.setChecked(true);
        }

        mSpanText = (TextView) mDialogView.findViewById(R.id.if_setting_span_text);
        setSpanValue(mParam.mChannelData.getSpan());

        mSpanSelect = (Button) mDialogView.findViewById(R.id.if_setting_button_span_select);
        mSpanSelect.setOnClickListener(this);

        mDialogView.findViewById(R.id.if_apply).setOnClickListener(this);

        mDialogView.findViewById(R.id.if_cancel).setOnClickListener(this);

        return mDialogView;
    }


    /**
     * mSpan holds the value apply will use. The text divides it by one million and shows one
     * decimal, so 25000000 appears as "25.0 MHz".
     */
    private void setSpanValue(int value) {
        mSpan = value;
        mSpanText.setText(String.format("%.1f", mSpan/1000000.0) + " MHz");
    }

    /**
     * The id must be a key of mParameterSpanSelectHashMap; a missing key yields null, which fails
     * when unboxed to int.
     */
    public void setSelectedSpan(int id) {
        setSpanValue(mParam.mParameterSpanSelectHashMap.get(id));
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.if_apply){
            // If no radio button is checked, the id matches neither branch, and the centre
            // frequency and mIF775Mode keep their earlier values.
            int selectedId = mFreqRadioGroup.getCheckedRadioButtonId();
            // find the radiobutton by returned id
            if (selectedId == R.id.if_frequency_77_5) {
                mParam.mChannelData.setCenterFreq(77500);
                mParam.mIF775Mode = true;
            } else if (selectedId == R.id.if_frequency_127_5) {
                mParam.mChannelData.setCenterFreq(127500);
                mParam.mIF775Mode = false;
            }

            mParam.mChannelData.setSpan(mSpan);
            // Apply always turns IF mode on, whatever value the parameter arrived with.
            mParam.mIFModeOn = true;

            if(mActListener != null){
                mActListener.updateIFSetting(mParam.mIFModeOn, mParam.mIF775Mode, mParam.mChannelData);
            }

            getDialog().dismiss();
        } else if(v.getId() == R.id.if_cancel) {
            getDialog().dismiss();
        } else if(v.getId() == R.id.if_setting_button_span_select) {
            SpanSelectDialogFragment.SpanSelectActionListener mActionListener = new SpanSelectDialogFragment.SpanSelectActionListener() {
                @Override
                public void select(int id) {
                    // This is the same lookup as setSelectedSpan. The span is written to the
                    // channel data and then shown from it, so the text, mSpan and the channel data
                    // agree.
                    int mTempSpan = mParam.mParameterSpanSelectHashMap.get(id);
                    mParam.mChannelData.setSpan(mTempSpan);
                    setSpanValue(mParam.mChannelData.getSpan());
                }

                @Override
                public void closeDlg() {

                }
            };
            // This local mParam hides the field, hence this.mParam for the IF parameter; only the
            // function value is passed to the span selector.
            SpanSelectDialogFragment.SpanSelectParam mParam = new SpanSelectDialogFragment.SpanSelectParam();
            mParam.mFunction = this.mParam.mFunction;
            DialogFactory.createDialog(getActivity(), DialogFactory.DialogType.DIALOG_SPAN_SELECTOR, mParam, mActionListener);
        }
    }

    public static class IFSettingParam extends DialogParameter implements Parcelable{
        public int mFunction;
        public boolean mIFModeOn;
        public boolean mIF775Mode;

        public TechSettingChannelData mChannelData;

        /**
         * Maps the span selector's item ids to span values.
         */
        public HashMap<Integer, Integer> mParameterSpanSelectHashMap;


        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            out.writeInt(mFunction);
            // Booleans travel as the bytes 1 and 0. createFromParcel reads them back in this same
            // order and treats only 1 as true.
            out.writeByte(mIFModeOn == true? (byte)1: 0);
            out.writeByte(mIF775Mode == true? (byte)1: 0);

            out.writeParcelable(mChannelData, 0);

            out.writeMap(mParameterSpanSelectHashMap);
        }

        public static final Parcelable.Creator<IFSettingParam> CREATOR = new Parcelable.Creator<IFSettingParam>() {
            public IFSettingParam createFromParcel(Parcel in) {
                IFSettingParam mParam = new IFSettingParam();

                mParam.mFunction = in.readInt();
                mParam.mIFModeOn = in.readByte() == 1? true: false;
                mParam.mIF775Mode = in.readByte() == 1? true: false;

                mParam.mChannelData = in.readParcelable(TechSettingChannelData.class.getClassLoader());

                // readMap fills an existing map, so an empty one is created first; the Integer
                // class loader is used to read its keys and values.
                mParam.mParameterSpanSelectHashMap = new HashMap<>();
                in.readMap(mParam.mParameterSpanSelectHashMap, Integer.class.getClassLoader());

                return mParam;
            }

            public IFSettingParam[] newArray(int size) {
                return new IFSettingParam[size];
            }
        };
    }

    public interface IFSettingActionListener extends IDialogActionListener {
        public void updateIFSetting(boolean mIFModeOn, boolean mIF775Mode, TechSettingChannelData channelData);
    }
}
