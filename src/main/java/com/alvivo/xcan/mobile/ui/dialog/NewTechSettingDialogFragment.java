/*
 * Lets the user set the frequency range, the VSWR or return-loss limit and the cable and distance
 * settings for a VSWR (function 1) or DTF (function 2) measurement, and hands the result to a
 * listener. newInstance puts an XcanNewTechSettingParam into the arguments and keeps the listener
 * in a field. onCreateView reads the param back, loads xcan_setting.ini from external storage
 * (refreshing it from the bundled asset when it is missing or outdated), builds the pages with
 * initUI and wires them in setListener. Operator services and cable types come from INI sections
 * matched by key prefix. Text watchers, attached only while their own field has focus, keep
 * centre, span, start and stop in step. Apply runs apply(2) then apply(1); each call validates,
 * fills mParam, calls updateSettingByTechSetting and stores the band, link and service index as
 * JVM system properties that the next opening reads back.
 */
package com.alvivo.xcan.mobile.ui.dialog;

import android.app.DialogFragment;
import android.content.Context;
import android.content.res.AssetManager;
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
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatSpinner;

import com.alvivo.lib.rfm.ui.dialogs.DialogParameter;
import com.alvivo.lib.rfm.ui.dialogs.IDialogActionListener;
import com.alvivo.rfm.lib.parameter.TechSettingChannelData;
import com.alvivo.rfm.lib.parameter.TechSettingParameter;
import com.alvivo.xcan.mobile.R;
import com.alvivo.xcan.mobile.XcanMainActivity;
import com.alvivo.xcan.mobile.controller.app.AppController;
import com.alvivo.xcan.mobile.controller.parameter.PresetManager;
import com.alvivo.xcan.mobile.utils.AndroidUtil;
import com.alvivo.xcan.mobile.utils.XCANFeature;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.ini4j.Ini;
import org.ini4j.Profile;

/**
 * DialogFragment whose views are all looked up through mDialog; its working state is the view
 * fields, the parsed INI, the cableIndex position map and the radio list rbBtnList, all rebuilt
 * from the arguments in onCreateView.
 */
public class NewTechSettingDialogFragment extends DialogFragment {

    /**
     * Settings bundle passed in through the arguments and handed back to the listener; apply
     * writes into this same object before each updateSettingByTechSetting call, so the listener
     * sees the values of the latest call.
     */
    public static class XcanNewTechSettingParam extends DialogParameter implements Parcelable {
        /**
         * Value 1 enables the limit page and 2 the cable/distance page in initUI, and this value
         * decides which apply call takes the typed bandwidth.
         */
        public int mFunction;    //1:VSWR Meas, 2:DTF Meas
        /**
         * Channel centre in kHz (MHz text × 1000) and span in the setMinus encoding, hertz up to 1
         * GHz and negative megahertz above; setVSWRParam writes it and the manual band entry
         * decodes it.
         */
        public TechSettingChannelData mChannelData;
        /**
         * Cable id taken from the numeric suffix of a CABLE_ section; 0 stands for manual entry
         * while editing, but apply sends 1 in its place.
         */
        public short mCable;
        /**
         * Distance in metres from the fixed list (5 to 500); apply sets it to 0 when the typed
         * distance is used instead.
         */
        public short mDistance;
        /**
         * Free-typed distance in metres, used on the latest firmware; apply sets it to 0
         * otherwise.
         */
        public float mUserDistance;
        public short mPoint;    // 128, 256, 512, 1024, 2048
        public short mFilterType;
        /**
         * Set to 1 by every apply call that passes its checks.
         */
        public short mCableLossOnOff;
        /**
         * Velocity and loss sent to the device, scaled by 1000; apply copies them from the manual
         * values only when the manual cable is selected.
         */
        public short mVelocity;
        public short mCableLoss;
        /**
         * Manual relative velocity and cable loss scaled by 1000, so 850 shows as 0.85;
         * updateCableType displays them for the manual cable.
         */
        public short mPropVelocity;
        public short mCustomCableLoss;
        /**
         * apply sets this to 5 when the full band is selected and -1 for any other band.
         */
        public int mTech;
        /**
         * Link direction set by setVSWRParam for operator bands: 2 for Tx/Rx, 1 for RX, 0 for TX;
         * the manual band leaves it unchanged.
         */
        public int mLinkType;
        /**
         * Only carried through the parcel and toString in this class.
         */
        public int mActiveTechID;

        @Override
        public String toString() {
            return "XcanNewTechSettingParam{" +
                    "mFunction=" + mFunction +
                    ", mChannelData=" + mChannelData +
                    ", mCable=" + mCable +
                    ", mDistance=" + mDistance +
                    ", mUserDistance=" + mUserDistance +
                    ", mPoint=" + mPoint +
                    ", mFilterType=" + mFilterType +
                    ", mCableLossOnOff=" + mCableLossOnOff +
                    ", mVelocity=" + mVelocity +
                    ", mCableLoss=" + mCableLoss +
                    ", mPropVelocity=" + mPropVelocity +
                    ", mCustomCableLoss=" + mCustomCableLoss +
                    ", mTech=" + mTech +
                    ", mLinkType=" + mLinkType +
                    ", mActiveTechID=" + mActiveTechID +
                    '}';
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes the fields in a fixed order that createFromParcel reads back in the same order,
         * so a new field must be added at the same place in both; short fields travel as ints.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(mFunction);
            // Nested parcelable, read back with TechSettingChannelData's class loader.
            dest.writeParcelable(mChannelData, 0);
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
            dest.writeInt(mTech);
            dest.writeInt(mLinkType);
            dest.writeInt(mActiveTechID);
        }

        /**
         * Rebuilds the object field by field in writeToParcel's order, narrowing each int back
         * with a cast.
         */
        public static final Creator<XcanNewTechSettingParam> CREATOR = new Creator<XcanNewTechSettingParam>() {
            @Override
            public XcanNewTechSettingParam createFromParcel(Parcel source) {
                XcanNewTechSettingParam param = new XcanNewTechSettingParam();
                param.mFunction = source.readInt();
                param.mChannelData = source.readParcelable(TechSettingChannelData.class.getClassLoader());
                param.mCable = (short)source.readInt();
                param.mDistance = (short)source.readInt();
                param.mUserDistance = source.readFloat();
                param.mPoint = (short)source.readInt();
                param.mFilterType = (short)source.readInt();
                param.mCableLossOnOff = (short)source.readInt();
                param.mVelocity = (short)source.readInt();
                param.mCableLoss = (short)source.readInt();
                param.mPropVelocity = (short)source.readInt();
                param.mCustomCableLoss = (short)source.readInt();
                param.mTech = (short)source.readInt();
                param.mLinkType = (short)source.readInt();
                param.mActiveTechID = (short)source.readInt();
                return param;
            }

            @Override
            public XcanNewTechSettingParam[] newArray(int size) {
                return new XcanNewTechSettingParam[size];
            }
        };
    }

    /**
     * Root view inflated in onCreateView; every page, field and button is found through it.
     */
    public View mDialog;
    /**
     * Read from the arguments under "Param"; apply writes the chosen settings into it before
     * calling the listener.
     */
    public XcanNewTechSettingParam mParam;
    /**
     * New object filled from the incoming channel data; updateCableType falls back to its centre
     * frequency when the centre field does not parse, while setVSWRParam writes to mParam's
     * channel data instead.
     */
    public TechSettingChannelData mChannelData;

    /**
     * Radio buttons of the operator services currently shown, in the order they were added to
     * gridLayout; the index of the checked one is what apply saves as the frequency property and
     * what the link listener reuses.
     */
    private final ArrayList rbBtnList = new ArrayList();

    private RadioButton rbFrequency, rbLimit, rbCableDistance;
    private LinearLayout layoutFrequency, layoutLimit, layoutCableDistance;
    private LinearLayout lyOverlayFrequency, lyOverlayLimit, lyOverlayCableDistance;
    private LinearLayout content;
    private AppCompatSpinner spBand, spRxTx, spCable, spDistance, spMeasurePoint;
    private EditText etStartFreq, etStopFreq, etCenterFreq, etBandwidth;
    private EditText etVswrLimit, etReturnLossLimit;
    private EditText etRelativeVelocity, etCableLoss, etUserDistance;
    private GridLayout gridLayout;
    private LinearLayout lyUserDistance, lyDistance;
    private Button btnApply, btnCancel;

    /**
     * Parsed xcan_setting.ini: FREQ_ sections describe operator services, CABLE_ sections name
     * cables and FILE_INFO holds the version. Sections are matched with contains, so a prefix
     * anywhere in the section name counts.
     */
    private Ini iniFile;
    /**
     * Pattern "0" with up to 340 fraction digits prints whole numbers without a fraction and keeps
     * the decimals otherwise: 3800.0 becomes "3800", 1815.5 stays "1815.5". It uses the default
     * locale, so the watchers replace a comma separator with a dot.
     */
    private DecimalFormat decimalFormat;
    /**
     * Set only by newInstance and not stored in the arguments, so a fragment the system recreates
     * has none.
     */
    public XcanNewTechSettingActionListener mActListener;

    /**
     * Section-name prefixes; updateFrequencyBand and initUI match them with contains, one prefix
     * per operator position of the band spinner.
     */
    private final String KEY_FREQ_SKT = "FREQ_SKT_";
    private final String KEY_FREQ_KT = "FREQ_KT_";
    private final String KEY_FREQ_LGU = "FREQ_LGU_";
    private final String KEY_CABLE = "CABLE_";

    /**
     * Keys inside an operator section: Service is the radio label, the frequency and bandwidth
     * values are read as hertz and shown divided by 10^6 as MHz, and the Total keys serve the
     * Tx/Rx link.
     */
    private final String SECTION_KEY_SERVICE = "Service";
    private final String SECTION_KEY_FREQ_DL = "CenterFreqDL";
    private final String SECTION_KEY_FREQ_UL = "CenterFreqUL";
    private final String SECTION_KEY_FREQ_TOTAL = "CenterFreqTotal";
    private final String SECTION_KEY_BW = "BW";
    private final String SECTION_KEY_BW_TOTAL = "totalBW";

    /**
     * Band spinner items; the band listener switches on the position: 0 manual entry, 1 the full
     * 650–3800 MHz band, 2 to 4 one operator prefix each.
     */
    private final String [] STRING_ARRAY_BAND_TYPE = {"수동입력", "전 대역", "KT", "LGU", "SKT"};
    /**
     * Link spinner items; setVSWRParam, updateFrequencyBand and apply compare the selected text
     * against these entries, so the texts must stay in step.
     */
    private final String [] STRING_ARRAY_LINK_TYPE = {"Tx/Rx", "TX", "RX"};

    /**
     * Distance labels; getDistance maps them to metres and setDistance maps metres to spinner
     * positions, which must follow the order the spinner is given in initUI.
     */
    private final String ITEM_DISTANCE_5M = "5 m";
    private final String ITEM_DISTANCE_15M = "15 m";
    private final String ITEM_DISTANCE_30M = "30 m";
    private final String ITEM_DISTANCE_60M = "60 m";
    private final String ITEM_DISTANCE_100M = "100 m";
    private final String ITEM_DISTANCE_150M = "150 m";
    private final String ITEM_DISTANCE_200M = "200 m";
    private final String ITEM_DISTANCE_500M = "500 m";

    /**
     * Bandwidths in hertz kept for the function not being edited; 140 MHz and 0 stand until an
     * operator service is picked, after which both hold that service's bandwidth. apply turns the
     * other function's value into its span text.
     */
    private long bandwidthDTF = 140000000;
    private long bandwidthVSWR = 0;

    /**
     * Puts the param into the arguments under "Param" and attaches the listener directly to the
     * field, since a listener cannot travel in the bundle.
     */
    public static NewTechSettingDialogFragment newInstance(XcanNewTechSettingParam param, XcanNewTechSettingActionListener listener) {
        NewTechSettingDialogFragment mFrag = new NewTechSettingDialogFragment();
        Bundle mArgs = new Bundle();
        mArgs.putParcelable("Param", param);
        mFrag.setArguments(mArgs);
        mFrag.mActListener = listener;
        return mFrag;
    }

    /**
     * Spinner adapter over a copied string array that highlights the selected drop-down row and
     * can blank its displayed items while the spinner is disabled.
     */
    public class CustomSpinnerAdapter extends BaseAdapter {

        /**
         * Every TextView created by getView, with its label kept in the tag so setEnable can
         * restore it after showing "-".
         */
        ArrayList<TextView> textViews = new ArrayList<>();
        HashMap<Integer, TextView> textViewMap = new HashMap<Integer, TextView>();
        private final Context context;
        private final String[] items;
        /**
         * Position drawn in orange in the drop-down; the fragment's setSelection keeps it equal to
         * the spinner's selection.
         */
        private int selectedPosition = 0;

        public CustomSpinnerAdapter(Context context, String[] strItems) {
            this.context = context;
            items = new String[strItems.length];
            // The items are copied, so later changes to the caller's array do not reach the
            // spinner.
            System.arraycopy(strItems, 0, items, 0, items.length);
        }

        public void setSelectedPosition(int position) {
            selectedPosition = position;
        }

        /**
         * Turns every recorded item into "-" when disabled and puts the label from its tag back
         * when enabled.
         */
        public void setEnable(boolean isEnable) {
            if (isEnable) {
                for (TextView v : textViews) {
                    v.setText(v.getTag().toString());
                }
            } else {
                for (TextView view : textViews) {
                    view.setText("-");
                }
            }
        }

        @Override
        public int getCount() {
            return items.length;
        }

        @Override
        public Object getItem(int position) {
            return items[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @NonNull
        @Override
        public View getView(int position, View convertView, @NonNull ViewGroup parent) {
            // Inflates a fresh row on each call instead of reusing convertView, and each row's
            // TextView joins textViews so setEnable reaches it.
            View rootView = LayoutInflater.from(context).inflate(R.layout.spinner_custom_item, parent, false);
            TextView tvItem = rootView.findViewById(R.id.text1);
            tvItem.setText(items[position]);
            tvItem.setTag(items[position]);
            textViews.add(tvItem);
            return rootView;
        }

        @Override
        public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
            View rootView = LayoutInflater.from(context).inflate(R.layout.spinner_custom_dropdown_item, parent, false);
            TextView tvItem = rootView.findViewById(R.id.text1);
            tvItem.setText(items[position]);
            // Only the row matching selectedPosition is coloured; other rows keep the layout's
            // colour.
            if (selectedPosition == position) {
                tvItem.setTextColor(Color.parseColor("#ff8800"));
            }
            return rootView;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A dialog the system recreates has lost what newInstance handed it, so it closes.
        if (savedInstanceState != null)
            dismiss();
    }

    /**
     * Sets up the dialog window, reads the param, loads the INI, builds and wires the views, then
     * restores the band and link selections saved by the last apply.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(false);
        AndroidUtil.hideNavigationBar_Auto(getDialog().getWindow());

        mDialog = inflater.inflate(R.layout.dlg_xcan_tech_setting, container);

        // mChannelData is a new object filled by updateChannelData from the incoming channel data,
        // kept apart from the one setVSWRParam later writes.
        mParam = getArguments().getParcelable("Param");
        mChannelData = new TechSettingChannelData();
        mChannelData.updateChannelData(mParam.mChannelData);
        // Formatter for every frequency shown in the fields; see the field's note for its output.
        decimalFormat = new DecimalFormat("0");
        decimalFormat.setMaximumFractionDigits(340);

        // The INI must be loaded before initUI, which builds the cable list from it, and before
        // the band listener, which builds the service list from it.
        iniFile = loadIniFile();

        // initUI must run first because setListener attaches to the views it looks up.
        initUI();
        setListener();

        // The band saved by the last apply is a system property; when it is missing,
        // Integer.parseInt throws on null, the exception is logged and position 0 (manual entry)
        // stays. The band listener then fills the frequency fields for that position.
        int prePosition = 0;
        try {
            String defaultBand = System.getProperty("band");
            prePosition = Integer.parseInt(defaultBand);
        } catch(Exception e) {
            e.printStackTrace();
        }
        setSelection(spBand, prePosition);

        // Link selection saved by apply, restored the same way.
        try {
            String defaultRxTx = System.getProperty("rxtx");
            prePosition = Integer.parseInt(defaultRxTx);
        } catch(Exception e) {
            e.printStackTrace();
        }
        setSelection(spRxTx, prePosition);

        return mDialog;
    }

    /**
     * Looks up the views, fills each spinner, shows the stored limit, cable and distance values
     * and picks the distance input by firmware version.
     */
    private void initUI() {
        adjustHeight();

        rbFrequency = mDialog.findViewById(R.id.rbFrequency);
        rbLimit = mDialog.findViewById(R.id.rbLimit);
        rbCableDistance = mDialog.findViewById(R.id.rbCableDistance);

        layoutFrequency = mDialog.findViewById(R.id.layoutFrequency);
        layoutLimit = mDialog.findViewById(R.id.layoutLimit);
        layoutCableDistance = mDialog.findViewById(R.id.layoutCableDistance);

        lyOverlayFrequency = mDialog.findViewById(R.id.lyOverlayFrequency);
        lyOverlayLimit = mDialog.findViewById(R.id.lyOverlayLimit);
        lyOverlayCableDistance = mDialog.findViewById(R.id.lyOverlayCableDistance);

        // VSWR (1) may open the limit page but not cable/distance, DTF (2) the reverse; other
        // values leave both radio buttons as the layout defines them.
        switch(mParam.mFunction) {
            case 1:
                rbLimit.setEnabled(true);
                rbCableDistance.setEnabled(false);
                break;

            case 2:
                rbLimit.setEnabled(false);
                rbCableDistance.setEnabled(true);
                break;

            default:
                break;
        }

        gridLayout = layoutFrequency.findViewById(R.id.gridLayout);
        spBand = layoutFrequency.findViewById(R.id.spBand);
        spBand.setAdapter(new CustomSpinnerAdapter(AppController.Instance.mActivity, STRING_ARRAY_BAND_TYPE));
        spRxTx = layoutFrequency.findViewById(R.id.spRxTx);
        spRxTx.setAdapter(new CustomSpinnerAdapter(AppController.Instance.mActivity, STRING_ARRAY_LINK_TYPE));
        etStartFreq = layoutFrequency.findViewById(R.id.etStartFrequency);
        etStopFreq = layoutFrequency.findViewById(R.id.etStopFrequency);
        etCenterFreq = layoutFrequency.findViewById(R.id.etCenterFrequency);
        etBandwidth = layoutFrequency.findViewById(R.id.etBandWidth);
        etVswrLimit = layoutLimit.findViewById(R.id.etVswrLimit);
        etReturnLossLimit = layoutLimit.findViewById(R.id.etReturnLossLimit);

        // Starts from the graph's current VSWR threshold. Return loss = 20·log10((V+1)/(V−1)); for
        // V = 1.5 that is 20·log10(5) ≈ 13.98, shown as "14.0".
        double vswrLimit = ((XcanMainActivity)getActivity()).mGraphFragment.mSiteMasterVSWR.getThreshold();
        float returnLossLimit = (float)(20*Math.log10((vswrLimit+1)/(vswrLimit-1)));
        etVswrLimit.setText(String.format("%.1f", vswrLimit));
        etReturnLossLimit.setText(String.format("%.1f", returnLossLimit));

        spCable = layoutCableDistance.findViewById(R.id.spCable);
        AndroidUtil.avoidSpinnerDropdownFocus(spCable);
        // Spinner position 0 is manual entry with cable id 0; each CABLE_ section then adds its
        // Name and its numeric suffix as id, in the INI's key order. With sections CABLE_3 and
        // CABLE_7 the items are manual, name 3, name 7 and cableIndex is [0, 3, 7].
        cableIndex.clear();
        ArrayList<String> items = new ArrayList<>();
        items.add("수동 입력");
        cableIndex.add((short) 0);
        for(String key : iniFile.keySet()) {
            if (key.contains(KEY_CABLE)) {
                items.add(iniFile.get(key).get("Name"));
                try {
                    // A suffix that is not a number records id 9.
                    short index = Short.valueOf(key.replace(KEY_CABLE, ""));
                    cableIndex.add(index);
                } catch (Exception exception) {
                    cableIndex.add((short) 9);
                }
            }
        }
        final String[] cableArray = items.toArray(new String[items.size()]);
        spCable.setAdapter(new CustomSpinnerAdapter(AppController.Instance.mActivity, cableArray));

        // Selects the position of the incoming cable id; an id not in the list selects manual
        // entry.
        setSelection(spCable, getCablePosition(mParam.mCable));
        etRelativeVelocity = layoutCableDistance.findViewById(R.id.etRelativeVelocity);
        etCableLoss = layoutCableDistance.findViewById(R.id.etCableLoss);

        // Both fields start disabled and updateCableType enables them again when the cable is
        // manual. When the centre field does not parse yet, the cable loss is looked up at
        // mChannelData's centre frequency.
        editTextEnable(etRelativeVelocity, false);
        editTextEnable(etCableLoss, false);
        updateCableType(mParam.mCable);

        lyUserDistance = layoutCableDistance.findViewById(R.id.lyUserDistance);
        lyDistance = layoutCableDistance.findViewById(R.id.lyDistance);

        etUserDistance = layoutCableDistance.findViewById(R.id.etUserDistance);

        spDistance = layoutCableDistance.findViewById(R.id.spDistance);
        spDistance.setAdapter(new CustomSpinnerAdapter(AppController.Instance.mActivity, new String[]{ITEM_DISTANCE_5M, ITEM_DISTANCE_15M, ITEM_DISTANCE_30M, ITEM_DISTANCE_60M, ITEM_DISTANCE_100M,
                ITEM_DISTANCE_150M, ITEM_DISTANCE_200M, ITEM_DISTANCE_500M}));
        // Default 30 m; updateDistance below replaces it with the stored distance.
        spDistance.setSelection(2);

        // The latest firmware takes a typed distance and older firmware one of the fixed
        // distances; apply reads whichever input is visible.
        if (((XcanMainActivity)getActivity()).isFwLastVersion()) {
            lyUserDistance.setVisibility(View.VISIBLE);
            lyDistance.setVisibility(View.GONE);
        } else {
            lyUserDistance.setVisibility(View.GONE);
            lyDistance.setVisibility(View.VISIBLE);
        }

        spMeasurePoint = layoutCableDistance.findViewById(R.id.spMeasurePoint);
        // Point counts as labels; apply parses the selected label back into mPoint, and
        // updateDistance selects the label for the stored count.
        spMeasurePoint.setAdapter(new CustomSpinnerAdapter(AppController.Instance.mActivity, new String[]{"128", "256", "512", "1024", "2048"}));
        updateDistance(mParam.mPoint);

        btnApply = mDialog.findViewById(R.id.btnApply);
        btnCancel = mDialog.findViewById(R.id.btnCancel);

        AndroidUtil.avoidSpinnerDropdownFocus(spBand);
        AndroidUtil.avoidSpinnerDropdownFocus(spRxTx);
        AndroidUtil.avoidSpinnerDropdownFocus(spCable);
        AndroidUtil.avoidSpinnerDropdownFocus(spDistance);
        AndroidUtil.avoidSpinnerDropdownFocus(spMeasurePoint);
    }

    /**
     * Attaches page switching to the three radio buttons, item listeners to the spinners, range
     * watchers to the edit fields and handlers to the two buttons.
     */
    private void setListener() {
        // Each page radio shows its page and hides the other two with GONE, while the overlays use
        // INVISIBLE so they keep their space.
        rbFrequency.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if(isChecked) {
                layoutFrequency.setVisibility(View.VISIBLE);
                layoutLimit.setVisibility(View.GONE);
                layoutCableDistance.setVisibility(View.GONE);

                lyOverlayFrequency.setVisibility(View.VISIBLE);
                lyOverlayLimit.setVisibility(View.INVISIBLE);
                lyOverlayCableDistance.setVisibility(View.INVISIBLE);
            }
        });

        rbLimit.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if(isChecked) {
                layoutFrequency.setVisibility(View.GONE);
                layoutLimit.setVisibility(View.VISIBLE);
                layoutCableDistance.setVisibility(View.GONE);

                lyOverlayFrequency.setVisibility(View.INVISIBLE);
                lyOverlayLimit.setVisibility(View.VISIBLE);
                lyOverlayCableDistance.setVisibility(View.INVISIBLE);
            }
        });

        rbCableDistance.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if(isChecked) {
                layoutFrequency.setVisibility(View.GONE);
                layoutLimit.setVisibility(View.GONE);
                layoutCableDistance.setVisibility(View.VISIBLE);

                lyOverlayFrequency.setVisibility(View.INVISIBLE);
                lyOverlayLimit.setVisibility(View.INVISIBLE);
                lyOverlayCableDistance.setVisibility(View.VISIBLE);

                // Recomputes the cable values on entering the cable page, since the cable loss
                // depends on the centre frequency, which may have changed on the frequency page.
                updateCableType(getCableIndex(spCable.getSelectedItemPosition()));
            }
        });

        // Fills the frequency fields for the chosen band kind and decides whether they can be
        // edited.
        spBand.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                spRxTx.setVisibility(View.VISIBLE);
                // prePosition is the band from the last apply; the saved service index is used
                // only when that same operator is selected again.
                int prePosition = 0;
                try {
                    String defaultBand = System.getProperty("band");
                    prePosition = Integer.parseInt(defaultBand);
                } catch(Exception e) {
                    e.printStackTrace();
                }
                // Keeps the adapter's highlighted row equal to the new selection.
                setSelection(spBand, position);
                switch(position) {
                    case 0: //수동입력
                        spRxTx.setVisibility(View.INVISIBLE);

                        // Manual and full band show no service list, so the radios and their
                        // references are cleared.
                        rbBtnList.clear();
                        gridLayout.removeAllViews();

                        // Decodes the stored span into kHz: a negative value is megahertz, so
                        // −3150 gives 3 150 000 kHz; a positive one is hertz divided by 1000, so
                        // 20 000 000 gives 20 000 kHz.
                        double centerFreq = mParam.mChannelData.getCenterFreq();
                        double bandWidth;
                        if (mParam.mChannelData.getSpan() < 0) {
                            bandWidth = mParam.mChannelData.getSpan() * -1 * 1000.0;
                        } else {
                            bandWidth = setMinus(mParam.mChannelData.getSpan()) / 1000.0;
                        }
                        // Caps the manual bandwidth at 1 000 000 kHz (1 GHz), so the −3150 example
                        // above shows 1000 MHz.
                        if (bandWidth > 1000000) bandWidth = 1000000;

                        double startFreq = centerFreq - (bandWidth / 2);
                        double stopFreq = centerFreq + (bandWidth / 2);

                        // Centre and width are in kHz here, so dividing by 1000 shows MHz: centre
                        // 1 815 000 and width 20 000 show centre 1815, width 20, start 1805 and
                        // stop 1825.
                        etCenterFreq.setText(decimalFormat.format(centerFreq / 1000));
                        etBandwidth.setText(decimalFormat.format(bandWidth / 1000));
                        etStartFreq.setText(decimalFormat.format(startFreq / 1000));
                        etStopFreq.setText(decimalFormat.format(stopFreq / 1000));

                        editTextEnable(etCenterFreq, true);
                        editTextEnable(etBandwidth, true);
                        editTextEnable(etStartFreq, true);
                        editTextEnable(etStopFreq, true);
                        break;
                    case 1: //전 대역
                        spRxTx.setVisibility(View.INVISIBLE);

                        rbBtnList.clear();
                        gridLayout.removeAllViews();

                        // Full band: 650 to 3800 MHz gives a 3150 MHz width and a 2225 MHz centre;
                        // the fields are locked and isFullSpan lets the range checks pass.
                        startFreq = 650.0;
                        stopFreq = 3800.0;
                        bandWidth = stopFreq - startFreq;
                        centerFreq = (startFreq + stopFreq) / 2;
                        etCenterFreq.setText(decimalFormat.format(centerFreq));
                        etBandwidth.setText(decimalFormat.format(bandWidth));
                        etStartFreq.setText(decimalFormat.format(startFreq));
                        etStopFreq.setText(decimalFormat.format(stopFreq));

                        editTextEnable(etCenterFreq, false);
                        editTextEnable(etBandwidth, false);
                        editTextEnable(etStartFreq, false);
                        editTextEnable(etStopFreq, false);
                        break;
                    // With the same operator as last applied, the saved service index is restored;
                    // a missing or non-numeric property falls back to the first service.
                    case 2: //KT
                        if (prePosition == 2) {
                            try {
                                String defaultFrequency = System.getProperty("frequency");
                                updateFrequencyBand(KEY_FREQ_KT, Integer.parseInt(defaultFrequency));
                            } catch (Exception e) {
                                e.printStackTrace();
                                updateFrequencyBand(KEY_FREQ_KT, 0);
                            }
                        } else {
                            updateFrequencyBand(KEY_FREQ_KT, 0);
                        }
                        break;
                    case 3: //LGU
                        if (prePosition == 3) {
                            try {
                                String defaultFrequency = System.getProperty("frequency");
                                updateFrequencyBand(KEY_FREQ_LGU, Integer.parseInt(defaultFrequency));
                            } catch (Exception e) {
                                e.printStackTrace();
                                updateFrequencyBand(KEY_FREQ_LGU, 0);
                            }
                        } else {
                            updateFrequencyBand(KEY_FREQ_LGU, 0);
                        }
                        break;
                    case 4: //SKT
                        if (prePosition == 4) {
                            try {
                                String defaultFrequency = System.getProperty("frequency");
                                updateFrequencyBand(KEY_FREQ_SKT, Integer.parseInt(defaultFrequency));
                            } catch (Exception e) {
                                e.printStackTrace();
                                updateFrequencyBand(KEY_FREQ_SKT, 0);
                            }
                        } else {
                            updateFrequencyBand(KEY_FREQ_SKT, 0);
                        }
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // When the link changes, the service list is rebuilt with the same service checked, so its
        // listener recomputes the frequency for the new link; only the operator positions rebuild,
        // manual and full band ignore the change.
        spRxTx.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                setSelection(spRxTx, position);
                int checkedPosion = 0;
                // Finds the checked service; with none checked, index 0 is used.
                for(int i = 0; i < rbBtnList.size(); i++) {
                    RadioButton radioButton = (RadioButton) rbBtnList.get(i);
                    if(radioButton.isChecked()) {
                        checkedPosion = i;
                        break;
                    }
                }
                switch(spBand.getSelectedItemPosition()) {
                    case 2: //KT
                        updateFrequencyBand(KEY_FREQ_KT, checkedPosion);
                        break;
                    case 3: //LGU
                        updateFrequencyBand(KEY_FREQ_LGU, checkedPosion);
                        break;
                    case 4: //SKT
                        updateFrequencyBand(KEY_FREQ_SKT, checkedPosion);
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Shows the chosen cable's velocity and loss, or the stored manual values for position 0.
        spCable.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                setSelection(spCable, position);
                updateCableType(getCableIndex(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Each watcher is added only while its own field has focus, so text a watcher sets on the
        // other fields does not fire their watchers and the updates do not chase each other.
        setCenterFreqRangeListener(etCenterFreq);
        setSpanRangeListener(etBandwidth);
        setStartFreqRangeListener(etStartFreq);
        setStopFreqRangeListener(etStopFreq);
        setVswrLimitListener(etVswrLimit);
        setReturnLossLimitListener(etReturnLossLimit);

        // Applies DTF (2) first and VSWR (1) second; each call runs its own checks, and a failed
        // check returns from that call only.
        btnApply.setOnClickListener(v -> {
            apply(2);
            apply(1);
        });

        btnCancel.setOnClickListener(v -> getDialog().dismiss());
    }

    /**
     * Sets the content area to 40% of the real screen height with a 30 dp top margin; a 2400 px
     * screen gives 960 px.
     */
    private void adjustHeight() {
        content = mDialog.findViewById(R.id.content);
        int height = AndroidUtil.getScreenRealHeight(getActivity());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                (int)(height * 0.4));
        layoutParams.setMargins(0, AndroidUtil.dp2px(30), 0, 0);
        content.setLayoutParams(layoutParams);
    }

    /**
     * Rebuilds the service radios for one operator: every section whose name contains the filter
     * becomes a radio labelled with its Service value, in the INI's key order, and the match at
     * defaultPosition is checked. index counts matches only, so defaultPosition is the n-th
     * matching section.
     */
    private void updateFrequencyBand(String filter, int defaultPosition) {
        rbBtnList.clear();
        gridLayout.removeAllViews();
        int index = 0;
        for(String key : iniFile.keySet()) {
            if (key.contains(filter)) {
                Profile.Section section = iniFile.get(key);
                RadioButton radioButton = new RadioButton(AppController.Instance.mActivity);
                radioButton.setText(section.get(SECTION_KEY_SERVICE));
                radioButton.setTextSize(12);
                // The radios sit in a GridLayout rather than a RadioGroup, so checking one
                // unchecks the others by hand before the fields are filled.
                radioButton.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    if(isChecked) {
                        for(int i = 0; i < rbBtnList.size(); i++) {
                            RadioButton radioBtn = (RadioButton) rbBtnList.get(i);
                            if(buttonView != radioBtn) radioBtn.setChecked(false);
                        }
                        long freq;
                        long bandwidth;
                        // A section with CenterFreqTotal offers all three links: Tx/Rx uses the
                        // Total centre and totalBW, RX uses CenterFreqUL and TX CenterFreqDL, both
                        // with BW. Without it the link spinner is disabled and the DL centre with
                        // BW is used.
                        if (section.containsKey(SECTION_KEY_FREQ_TOTAL)) {
                            spinnerEnable(spRxTx, true);
                            if(spRxTx.getSelectedItem().toString().equals(STRING_ARRAY_LINK_TYPE[0])) //Tx/Rx
                                freq = Long.parseLong(section.get(SECTION_KEY_FREQ_TOTAL));
                            else if(spRxTx.getSelectedItem().toString().equals(STRING_ARRAY_LINK_TYPE[2])) //RX
                                freq = Long.parseLong(section.get(SECTION_KEY_FREQ_UL));
                            else
                                freq = Long.parseLong(section.get(SECTION_KEY_FREQ_DL));

                            if(spRxTx.getSelectedItem().toString().equals(STRING_ARRAY_LINK_TYPE[0])) {
                                bandwidth = Long.parseLong(section.get(SECTION_KEY_BW_TOTAL));
                                bandwidthDTF = Long.parseLong(section.get(SECTION_KEY_BW_TOTAL));
                            } else {
                                bandwidth = Long.parseLong(section.get(SECTION_KEY_BW));
                                bandwidthDTF = Long.parseLong(section.get(SECTION_KEY_BW));
                            }
                            // Both stored bandwidths end up equal to the service bandwidth, so
                            // either apply call sends it.
                            bandwidthVSWR = bandwidth;
                        } else {
                            spinnerEnable(spRxTx, false);
                            freq = Long.parseLong(section.get(SECTION_KEY_FREQ_DL));
                            bandwidth = Long.parseLong(section.get(SECTION_KEY_BW));
                            bandwidthDTF = bandwidth;
                            bandwidthVSWR = bandwidth;
                        }
                        System.err.println("[TEST] bandwidth " + bandwidth);

                        // Section values are hertz shown as MHz: 1 815 000 000 shows as 1815.
                        etCenterFreq.setText(decimalFormat.format((double)freq / 1000.0 / 1000.0));
                        if (mParam.mFunction == 2) {
                            etBandwidth.setText(decimalFormat.format(bandwidthDTF / 1000.0 / 1000.0));
                        } else {
                            etBandwidth.setText(decimalFormat.format(bandwidthVSWR / 1000.0 / 1000.0));
                        }

                        // Start and stop are centre ∓ half the bandwidth in hertz; with 1 815 000
                        // 000 and 20 000 000 they show 1805 and 1825. Integer division drops a
                        // trailing odd hertz.
                        long startFreq = (freq - bandwidth/2);
                        long stopFreq = ((bandwidth/2) + freq);

                        etStartFreq.setText(decimalFormat.format((double)startFreq / 1000.0 / 1000.0));
                        etStopFreq.setText(decimalFormat.format((double)stopFreq / 1000.0 / 1000.0));

                        // Service frequencies come from the INI, so the fields are locked.
                        editTextEnable(etCenterFreq, false);
                        editTextEnable(etBandwidth, false);
                        editTextEnable(etStartFreq, false);
                        editTextEnable(etStopFreq, false);
                    }
                });
                // The listener is attached before this call, so checking the default radio fills
                // the fields at once; the radio joins rbBtnList only afterwards.
                if(defaultPosition == index) radioButton.setChecked(true);
                rbBtnList.add(radioButton);
                gridLayout.addView(radioButton);
                index++;
            }
        }
    }

    /**
     * Records the cable id in mParam and fills velocity and loss: id 0 shows the stored manual
     * values as editable, any other id takes both from TechSettingParameter and locks the fields.
     * Values are integers scaled by 1000, so 850 shows as 0.85.
     */
    private void updateCableType(int index) {
        mParam.mCable = (short) index;
        if(index == 0) {
            etRelativeVelocity.setText(decimalFormat.format(mParam.mPropVelocity / 1000.0));
            etCableLoss.setText(decimalFormat.format(mParam.mCustomCableLoss / 1000.0));
            editTextEnable(etRelativeVelocity, true);
            editTextEnable(etCableLoss, true);
        } else {
            short relativeVelocity = TechSettingParameter.getRelativeVelocity(mParam.mCable);
            short cableLoss;

            try {
                // Cable loss depends on frequency: the centre text in MHz becomes kHz, "1815"
                // becoming 1 815 000; text that does not parse falls back to mChannelData's
                // centre.
                String centerFreq = etCenterFreq.getText().toString();
                cableLoss = TechSettingParameter.getCableLoss((int) (Float.parseFloat(centerFreq) * 1000), mParam.mCable);
            } catch (Exception e) {
                cableLoss = TechSettingParameter.getCableLoss(mChannelData.getCenterFreq(), mParam.mCable);
            }

            etRelativeVelocity.setText(decimalFormat.format(relativeVelocity / 1000.0));
            etCableLoss.setText(decimalFormat.format(cableLoss / 1000.0));
            editTextEnable(etRelativeVelocity, false);
            editTextEnable(etCableLoss, false);
        }
    }

    /**
     * Fills the distance inputs and selects the point count; the typed distance is shown truncated
     * to whole metres, and a count outside the five labels leaves the spinner where it is.
     */
    private void updateDistance(short measurePoint) {
        etUserDistance.setText(String.valueOf((int) mParam.mUserDistance));
        setDistance(mParam.mDistance);

        switch(measurePoint) {
            case 128:
                setSelection(spMeasurePoint, 0);
                break;

            case 256:
                setSelection(spMeasurePoint, 1);
                break;

            case 512:
                setSelection(spMeasurePoint, 2);
                break;

            case 1024:
                setSelection(spMeasurePoint, 3);
                break;

            case 2048:
                setSelection(spMeasurePoint, 4);
                break;
            default:
                break;
        }
    }

    /**
     * Maps a distance label to metres; a label not in the list gives 0.
     */
    private short getDistance(String selectedItem) {
        short res = 0;
        switch(selectedItem) {
            case ITEM_DISTANCE_5M:
                res = 5;
                break;
            case ITEM_DISTANCE_15M:
                res = 15;
                break;
            case ITEM_DISTANCE_30M:
                res = 30;
                break;
            case ITEM_DISTANCE_60M:
                res = 60;
                break;
            case ITEM_DISTANCE_100M:
                res = 100;
                break;
            case ITEM_DISTANCE_150M:
                res = 150;
                break;
            case ITEM_DISTANCE_200M:
                res = 200;
                break;
            case ITEM_DISTANCE_500M:
                res = 500;
                break;

        }
        return res;
    }

    /**
     * Maps metres to a spinner position; a value not in the list selects position 3 (60 m).
     */
    private void setDistance(short distance) {
        int position = 3;
        switch(distance) {
            case 5:
                position = 0;
                break;

            case 15:
                position = 1;
                break;

            case 30:
                position = 2;
                break;

            case 60:
                position = 3;
                break;

            case 100:
                position = 4;
                break;

            case 150:
                position = 5;
                break;

            case 200:
                position = 6;
                break;

            case 500:
                position = 7;
                break;

        }
        spDistance.setSelection(position);
    }

    /**
     * Validates the fields, copies them into mParam for one function (1 VSWR, 2 DTF), informs the
     * listener, updates the graph and saves the selections; any failed check shows a toast and
     * returns, leaving the dialog open.
     */
    private void apply(int function) {
        String centerFreq = etCenterFreq.getText().toString();
        String spanString;
        // The choice is the same for every link: the function the dialog was opened for takes the
        // typed bandwidth, the other gets its stored bandwidth in MHz. Before a service is picked
        // that is "0" for VSWR, which isSpanValid rejects unless the full band is selected.
        if(spRxTx.getSelectedItem().toString().equals(STRING_ARRAY_LINK_TYPE[0])) {
            if (mParam.mFunction == 2) {
                if (function == 2) {
                    spanString = etBandwidth.getText().toString();
                } else {
                    spanString = decimalFormat.format(bandwidthVSWR / 1000.0 / 1000.0);
                }
            } else {
                if (function == 1) {
                    spanString = etBandwidth.getText().toString();
                } else {
                    spanString = decimalFormat.format(bandwidthDTF / 1000.0 / 1000.0);
                }
            }
        } else {
            if (mParam.mFunction == 2) {
                if (function == 2) {
                    spanString = etBandwidth.getText().toString();
                } else {
                    spanString = decimalFormat.format(bandwidthVSWR / 1000.0 / 1000.0);
                }
            } else {
                if (function == 1) {
                    spanString = etBandwidth.getText().toString();
                } else {
                    spanString = decimalFormat.format(bandwidthDTF / 1000.0 / 1000.0);
                }
            }
        }

        String vswrLimit = etVswrLimit.getText().toString();

        // Centre must lie in 650–3800 MHz, span in 1–1000 MHz, start below stop within 650–3800
        // MHz and the VSWR limit in 1.0–3.0; the full band skips the frequency ranges but not the
        // empty-field, start-before-stop or limit checks.
        if(!isCenterFreqValid(centerFreq, 650, 3800)) return;
        if(!isSpanValid(spanString, 1, 1000)) return;

        if(!isStartStopFreqValid(650, 3800)) return;
        if(!isStartStopFreqValid(650, 3800)) return;
        if(!isVswrLimitValid(1.0f, 3.0f)) return;

        switch (function) {
            case 1:
                setVSWRParam(centerFreq, spanString);

                // A manual cable (id 0) is sent as id 1; the typed velocity and loss travel in
                // mVelocity and mCableLoss instead.
                mParam.mCable = getCableIndex(spCable.getSelectedItemPosition());
                if (mParam.mCable == 0) {
                    mParam.mCable = 1;
                }
                mParam.mCableLossOnOff = 1;

                // The manual values are copied only when both fields match isValidValue; otherwise
                // the earlier values stay. Scaling by 1000 turns 0.85 into 850.
                if (getCableIndex(spCable.getSelectedItemPosition()) == 0 && isValidValue(etRelativeVelocity.getText().toString()) && isValidValue(etCableLoss.getText().toString())) {
                    mParam.mPropVelocity = (short)(Float.parseFloat(etRelativeVelocity.getText().toString()) * 1000);
                    mParam.mCustomCableLoss = (short)(Float.parseFloat(etCableLoss.getText().toString()) * 1000);

                    mParam.mVelocity = mParam.mPropVelocity;
                    mParam.mCableLoss = mParam.mCustomCableLoss;
                }

                // Only the visible distance input counts; the other one is sent as 0.
                if (((XcanMainActivity)getActivity()).isFwLastVersion()) {
                    mParam.mUserDistance = Float.parseFloat(etUserDistance.getText().toString());
                    mParam.mDistance = 0;
                } else {
                    mParam.mUserDistance = 0;
                    mParam.mDistance = getDistance(spDistance.getSelectedItem().toString());
                }
                mParam.mPoint = Short.parseShort(spMeasurePoint.getSelectedItem().toString());

                // mTech 5 marks the full band and -1 any other band; this replaces whatever
                // setVSWRParam set.
                if(isFullSpan()) mParam.mTech = 5;
                else mParam.mTech = -1;

                if(mActListener != null) {
                    mActListener.updateSettingByTechSetting(mParam, function);
                }

                // The limit is pushed to the VSWR graph only when the dialog was opened for VSWR.
                if(mParam.mFunction == 1) {
                    ((XcanMainActivity)getActivity()).mGraphFragment.mSiteMasterVSWR.setThreshold(Float.parseFloat(vswrLimit));
                }
                break;
            case 2:
                // DTF also requires velocity 0.5–1.0, loss 0–1.0 and, on the latest firmware, a
                // typed distance of 1–500 m; these check the field text even when a listed cable
                // fills it.
                if (!isRelativeVelocityValid(etRelativeVelocity.getText().toString(), 0.5f, 1.0f)) return;
                if (!isCableLossValid(etCableLoss.getText().toString(), 0.0f, 1.0f)) return;
                if (((XcanMainActivity) getActivity()).isFwLastVersion()) {
                    if (!isDistanceValid(etUserDistance.getText().toString(), 1.0f, 500.0f))
                        return;
                }

                setVSWRParam(centerFreq, spanString);

                mParam.mCable = getCableIndex(spCable.getSelectedItemPosition());
                if (mParam.mCable == 0) {
                    mParam.mCable = 1;
                }
                mParam.mCableLossOnOff = 1;

                // The manual values are parsed directly here; the range checks above have already
                // parsed the same text.
                if (getCableIndex(spCable.getSelectedItemPosition()) == 0) {
                    mParam.mPropVelocity = (short) (Float.parseFloat(etRelativeVelocity.getText().toString()) * 1000);
                    mParam.mCustomCableLoss = (short) (Float.parseFloat(etCableLoss.getText().toString()) * 1000);

                    mParam.mVelocity = mParam.mPropVelocity;
                    mParam.mCableLoss = mParam.mCustomCableLoss;
                }

                if (((XcanMainActivity) getActivity()).isFwLastVersion()) {
                    mParam.mUserDistance = Float.parseFloat(etUserDistance.getText().toString());
                    mParam.mDistance = 0;
                } else {
                    mParam.mUserDistance = 0;
                    mParam.mDistance = getDistance(spDistance.getSelectedItem().toString());
                }
                mParam.mPoint = Short.parseShort(spMeasurePoint.getSelectedItem().toString());

                if (isFullSpan()) mParam.mTech = 5;
                else mParam.mTech = -1;

                if (mActListener != null) {
                    mActListener.updateSettingByTechSetting(mParam, function);
                }

                // The DTF graph distance is updated only when the dialog was opened for DTF, using
                // whichever distance input is active.
                if (mParam.mFunction == 2) {
                    if (((XcanMainActivity) getActivity()).isFwLastVersion()) {
                        ((XcanMainActivity) getActivity()).mGraphFragment.mSiteMasterDTF.updateDTFDistance((int) mParam.mUserDistance);
                    } else {
                        ((XcanMainActivity) getActivity()).mGraphFragment.mSiteMasterDTF.updateDTFDistance(mParam.mDistance);
                    }
                }
                break;
        }

        // Saves band, link and checked service index as JVM system properties; they last for the
        // process and are read back by onCreateView and the band listener on the next opening.
        System.setProperty("band", String.valueOf(spBand.getSelectedItemPosition()));
        System.setProperty("rxtx", String.valueOf(spRxTx.getSelectedItemPosition()));
        for(int i = 0; i < rbBtnList.size(); i++) {
            RadioButton radioBtn = (RadioButton) rbBtnList.get(i);
            if(radioBtn.isChecked()) {
                System.setProperty("frequency", String.valueOf(i));
                break;
            }
        }

        getDialog().dismiss();
    }

    /**
     * Converts the centre text in MHz to kHz and the span text in MHz to hertz in the setMinus
     * encoding, then stores both in mParam's channel data. "1815" becomes 1 815 000; span "20"
     * becomes 20 000 000, while "3150" exceeds 1 GHz and becomes −3150. The fallback values apply
     * only to null or empty text.
     */
    private void setVSWRParam(String freqString, String spanString) {
        int freq = 871485;
        int span = 4920000;

        // Manual entry sets mTech to 6 and keeps the link type; other bands map the link text to
        // 2, 1 or 0.
        if (spBand.getSelectedItemPosition() == 0) { //수동 입력
            mParam.mTech = 6;
            if ((freqString != null) && (freqString.length() > 0))
                freq = (int) (Float.parseFloat(freqString) * 1000);

            if ((spanString != null) && (spanString.length() > 0))
                span = setMinus((long)(Float.parseFloat(spanString) * 1000 * 1000));
        } else {
            if (spRxTx.getSelectedItem().toString().equals(STRING_ARRAY_LINK_TYPE[0])) { //Tx/Rx
                mParam.mLinkType = 2;
            } else if (spRxTx.getSelectedItem().toString().equals(STRING_ARRAY_LINK_TYPE[2])) { //RX
                mParam.mLinkType = 1;
            } else {
                mParam.mLinkType = 0;
            }

            if ((freqString != null) && (freqString.length() > 0))
                freq = (int) (Float.parseFloat(freqString) * 1000);

            if ((spanString != null) && (spanString.length() > 0))
                span = setMinus((long)(Float.parseFloat(spanString) * 1000 * 1000));
        }

        mParam.mChannelData.setCenterFreq(freq);
        mParam.mChannelData.setSpan(span);
    }

    /**
     * Recomputes start and stop from centre and span whenever the centre field is edited while
     * focused.
     */
    private void setCenterFreqRangeListener(final EditText centerFreq) {
        centerFreq.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            TextWatcher watcher = new TextWatcher() {
                String strCur;
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    strCur = s.toString();
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if(s.length() == 0) return;

                    // More than two decimals restores the text from before the change and puts the
                    // cursor at the end, so "1815.123" goes back to "1815.12"; the restoring
                    // setText runs this method again with the shorter text.
                    String[] splits = s.toString().split("\\.");
                    if(splits.length == 2) {
                        if(splits[1] != null && splits[1].length() > 2) {
                            String prev = strCur;
                            centerFreq.setText(prev);
                            centerFreq.setSelection(prev.length());
                            return;
                        }
                    }

                    // Both values go to kHz as ints: centre 1815 and span 20 give start (1 815 000
                    // − 10 000)/1000 = 1805 and stop 1825. Text that fails isValidValue counts as
                    // 0.
                    int freq = 0;
                    String freqText = centerFreq.getText().toString();
                    if(isValidValue(freqText)) freq = (int)(Float.parseFloat(freqText) * 1000);
                    int span = 0;
                    String spanText = etBandwidth.getText().toString();
                    if(isValidValue(spanText)) span = (int)(Float.parseFloat(spanText) * 1000);

                    double mStart = (freq - span / 2) / 1000.0;
                    double mStop = (span / 2 + freq) / 1000.0;

                    String StartFreqStr = decimalFormat.format(mStart);
                    String StopFreqStr = decimalFormat.format(mStop);

                    // Float.parseFloat rejects a comma separator, so the comma some locales
                    // produce is replaced with a dot.
                    if (StartFreqStr.contains(",")) StartFreqStr = StartFreqStr.replace(",", ".");
                    if (StopFreqStr.contains(",")) StopFreqStr = StopFreqStr.replace(",", ".");

                    etStartFreq.setText(StartFreqStr);
                    etStopFreq.setText(StopFreqStr);
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            };

            // Adding on focus gain and removing on focus loss limits the watcher to edits made
            // while this field is focused.
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus) centerFreq.addTextChangedListener(watcher);
                else centerFreq.removeTextChangedListener(watcher);
            }
        });
    }

    /**
     * Span counterpart of the centre watcher: start and stop are recomputed around the current
     * centre, with the span in kHz as an int and the centre as a double.
     */
    private void setSpanRangeListener(final EditText spanEditText) {
        spanEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            TextWatcher watcher = new TextWatcher() {
                String strCur;
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    strCur = s.toString();
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    if(s.length() == 0) return;

                    String[] splits = s.toString().split("\\.");
                    if(splits.length == 2) {
                        if(splits[1] != null && splits[1].length() > 2) {
                            String prev = strCur;
                            spanEditText.setText(prev);
                            spanEditText.setSelection(prev.length());
                            return;
                        }
                    }

                    int span = 0;
                    String freqText = spanEditText.getText().toString();
                    if(isValidValue(freqText)) span = (int)(Float.parseFloat(freqText) * 1000);
                    double cf = 0;
                    String cfText = etCenterFreq.getText().toString();
                    if(isValidValue(cfText)) cf = Double.parseDouble(cfText) * 1000;
                    double mStart = (cf - span / 2) / 1000.0;
                    double mStop = (span / 2 + cf) / 1000.0;

                    String StartFreqStr = decimalFormat.format(mStart);
                    String StopFreqStr = decimalFormat.format(mStop);

                    if (StartFreqStr.contains(",")) StartFreqStr = StartFreqStr.replace(",", ".");
                    if (StopFreqStr.contains(",")) StopFreqStr = StopFreqStr.replace(",", ".");

                    etStartFreq.setText(StartFreqStr);
                    etStopFreq.setText(StopFreqStr);
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            };

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus) spanEditText.addTextChangedListener(watcher);
                else spanEditText.removeTextChangedListener(watcher);
            }
        });
    }

    /**
     * Recomputes centre and span from start and stop when the start field is edited; start text
     * failing isValidValue counts as 0, and an empty stop field sets both to 0, writing "0" into
     * centre and span. Start 1805 and stop 1825 give centre 1815 and span 20.
     */
    private void setStartFreqRangeListener(final EditText startFreq) {
        startFreq.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            TextWatcher watcher = new TextWatcher() {
                String strCur;
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    strCur = s.toString();
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if(s.length() == 0) return;
                    String[] splits = s.toString().split("\\.");
                    if(splits.length == 2) {
                        if(splits[1] != null && splits[1].length() > 2) {
                            String prev = strCur;
                            startFreq.setText(prev);
                            startFreq.setSelection(prev.length());
                            return;
                        }
                    }

                    String startFreqText = startFreq.getText().toString();
                    if(!isValidValue(startFreqText)) startFreqText = "0";
                    String stopFreqText = etStopFreq.getText().toString();
                    double startFreqValue, stopFreqValue;
                    if (stopFreqText.length() == 0) {
                        startFreqValue = 0.0;
                        stopFreqValue = 0.0;
                    } else {
                        startFreqValue = Float.parseFloat(startFreqText);
                        stopFreqValue = Float.parseFloat(stopFreqText);
                    }

                    String CenterFreqStr = decimalFormat.format((startFreqValue + stopFreqValue) / 2.0);
                    String SpanStr = decimalFormat.format(stopFreqValue - startFreqValue);

                    if (CenterFreqStr.contains(",")) CenterFreqStr = CenterFreqStr.replace(",", ".");
                    if (SpanStr.contains(",")) SpanStr = SpanStr.replace(",", ".");

                    etCenterFreq.setText(CenterFreqStr);
                    etBandwidth.setText(SpanStr);
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            };

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus) startFreq.addTextChangedListener(watcher);
                else startFreq.removeTextChangedListener(watcher);
            }
        });
    }

    /**
     * Mirror of the start watcher: the edited stop and the current start give centre and span, and
     * an empty start field sets both to 0.
     */
    private void setStopFreqRangeListener(final EditText stopFreq) {
        stopFreq.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            TextWatcher watcher = new TextWatcher() {
                String strCur;
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    strCur = s.toString();
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if(s.length() == 0) return;

                    String[] splits = s.toString().split("\\.");
                    if(splits.length == 2) {
                        if(splits[1] != null && splits[1].length() > 2) {
                            String prev = strCur;
                            stopFreq.setText(prev);
                            stopFreq.setSelection(prev.length());
                            return;
                        }
                    }

                    String stopFreqText = stopFreq.getText().toString();
                    if(!isValidValue(stopFreqText)) stopFreqText = "0";
                    String startFreqText = etStartFreq.getText().toString();
                    double startFreqValue, stopFreqValue;
                    if (startFreqText.length() == 0) {
                        startFreqValue = 0.0;
                        stopFreqValue = 0.0;
                    } else {
                        startFreqValue = Float.parseFloat(startFreqText);
                        stopFreqValue = Float.parseFloat(stopFreqText);
                    }

                    String CenterFreqStr = decimalFormat.format((startFreqValue + stopFreqValue) / 2.0);
                    String SpanStr = decimalFormat.format(stopFreqValue - startFreqValue);

                    if (CenterFreqStr.contains(",")) CenterFreqStr = CenterFreqStr.replace(",", ".");
                    if (SpanStr.contains(",")) SpanStr = SpanStr.replace(",", ".");

                    etCenterFreq.setText(CenterFreqStr);
                    etBandwidth.setText(SpanStr);
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            };

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus) stopFreq.addTextChangedListener(watcher);
                else stopFreq.removeTextChangedListener(watcher);
            }
        });
    }

    /**
     * Keeps the return-loss field in step with the VSWR limit typed into its field.
     */
    private void setVswrLimitListener(final EditText vswrLimit) {
        vswrLimit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            TextWatcher watcher = new TextWatcher() {
                String strCur;
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    strCur = s.toString();
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if(s.length() == 0) return;
                    String[] splits = s.toString().split("\\.");
                    if(splits.length == 2) {
                        if(splits[1] != null && splits[1].length() > 2) {
                            String prev = strCur;
                            vswrLimit.setText(prev);
                            vswrLimit.setSelection(prev.length());
                            return;
                        }
                    }

                    // Text that fails isValidValue counts as 1.5, and the result is clamped to
                    // 6–50 dB: V = 2 gives 20·log10(3) ≈ 9.5, V = 3.5 gives ≈ 5.1 and shows 6.0,
                    // and V = 1 divides by zero, gives infinity and shows 50.0.
                    float limit = 1.5f;
                    String vswrLimitText = vswrLimit.getText().toString();
                    if(isValidValue(vswrLimitText)) limit = Float.parseFloat(vswrLimitText);
                    float returnLossLimit = (float)(20*Math.log10((limit+1)/(limit-1)));
                    if(returnLossLimit < 6) returnLossLimit = 6;
                    if(returnLossLimit > 50) returnLossLimit = 50;
                    etReturnLossLimit.setText(String.format("%.1f", returnLossLimit));
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            };

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus) vswrLimit.addTextChangedListener(watcher);
                else vswrLimit.removeTextChangedListener(watcher);
            }
        });
    }

    /**
     * Keeps the VSWR-limit field in step with the return loss typed into its field.
     */
    private void setReturnLossLimitListener(final EditText returnLossLimit) {
        returnLossLimit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            TextWatcher watcher = new TextWatcher() {
                String strCur;
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    strCur = s.toString();
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (s.length() == 0)
                        return;
                    String[] splits = s.toString().split("\\.");
                    if (splits.length == 2) {
                        if (splits[1] != null && splits[1].length() > 2) {
                            String prev = strCur;
                            returnLossLimit.setText(prev);
                            returnLossLimit.setSelection(prev.length());
                            return;
                        }
                    }

                    // Text that fails isValidValue counts as 14 dB. VSWR = (1+Γ)/(1−Γ), with ZR1
                    // keeping the divisor above zero at RL = 0; RL 14 gives Γ ≈ 0.1995 and VSWR ≈
                    // 1.498, shown as 1.5, and the result is clamped to 1.0–3.0.
                    float limit = 14.0f;
                    String returnLossLimitText = returnLossLimit.getText().toString();
                    if (isValidValue(returnLossLimitText)) limit = Float.parseFloat(returnLossLimitText);
                    double ZR1 = 1.0e-10;
                    // reflection coefficient from return loss (dB)
                    double RL_Linear = Math.pow(10,(-limit / 20.0));
                    float vswrLimit = (float) ((Math.abs(RL_Linear) + 1) / (1 - Math.abs(RL_Linear) + ZR1));

                    if (vswrLimit < 1.0) vswrLimit = 1.0f;
                    if (vswrLimit > 3.0) vswrLimit = 3.0f;

                    etVswrLimit.setText(String.format("%.1f", vswrLimit));
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            };

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) returnLossLimit.addTextChangedListener(watcher);
                else returnLossLimit.removeTextChangedListener(watcher);
            }
        });
    }

    /**
     * Empty text fails, the full band passes any number, and otherwise the value must lie in [low,
     * high] MHz; the warning shows the limits through getFrequencyUnit, 650 as "650 MHz" and 3800
     * as "3.8 GHz".
     */
    private boolean isCenterFreqValid(String centerFreq, int low, int high) {
        String validCheck = String.format(getResources().getString(R.string.msg_mode_setup_center_freq_range_warning), getFrequencyUnit(low), getFrequencyUnit(high));
        if((centerFreq == null) || (centerFreq.length() <= 0)) {
            showToast(validCheck, Toast.LENGTH_SHORT);
            return false;
        }
        if (isFullSpan()) return true;
        float fValue = Float.parseFloat(centerFreq);
        if((fValue > high) || (fValue < low)) {
            showToast(validCheck, Toast.LENGTH_SHORT);
            return false;
        }
        return true;
    }

    /**
     * Same rule as the centre check, applied to the span in MHz, with the limits 1 and 1000 shown
     * as "1 MHz" and "1 GHz".
     */
    private boolean isSpanValid(String span, int low, int high) {
        String validCheck = String.format(getResources().getString(R.string.msg_mode_setup_center_freq_range_warning), getFrequencyUnit(low), getFrequencyUnit(high));
        if((span == null) || (span.length() <= 0)) {
            showToast(validCheck, Toast.LENGTH_SHORT);
            return false;
        }
        if (isFullSpan()) return true;
        float fValue = Float.parseFloat(span);
        if((fValue > high) || (fValue < low)) {
            showToast(validCheck, Toast.LENGTH_SHORT);
            return false;
        }
        return true;
    }

    /**
     * Reads start and stop from their fields: both must be present and stop must exceed start for
     * every band, while the [low, high] MHz range is skipped only on the full band.
     */
    private boolean isStartStopFreqValid(int low, int high) {
        String validCheck = String.format(getResources().getString(R.string.msg_mode_setup_start_stop_freq_range_warning), getFrequencyUnit(low), getFrequencyUnit(high));
        String startFreqString = etStartFreq.getText().toString();
        String stopFreqString = etStopFreq.getText().toString();
        if(startFreqString.isEmpty() || stopFreqString.isEmpty()) {
            showToast(validCheck, Toast.LENGTH_SHORT);
            return false;
        }
        float startValue  = Float.parseFloat(startFreqString);
        float stopValue  = Float.parseFloat(stopFreqString);
        if(!((stopValue-startValue) > 0) || (startFreqString == null) || (stopFreqString == null)) {
            showToast(validCheck, Toast.LENGTH_SHORT);
            return false;
        }
        if (isFullSpan()) return true;

        if(!((startValue >= low) && (stopValue <= high))) {
            showToast(validCheck, Toast.LENGTH_SHORT);
            return false;
        }

        return true;
    }

    /**
     * Inclusive range on the typed VSWR limit, checked for every band.
     */
    private boolean isVswrLimitValid(float low, float high) {
        String validCheck = String.format(getResources().getString(R.string.msg_mode_setup_limit_range_warning), String.format("%.1f", low), String.format("%.1f", high));
        String vswrLimitString = etVswrLimit.getText().toString();
        if(vswrLimitString.isEmpty()) {
            showToast(validCheck, Toast.LENGTH_SHORT);
            return false;
        }
        float vswrLimit  = Float.parseFloat(vswrLimitString);
        if(!((vswrLimit >= low) && (vswrLimit <= high))) {
            showToast(validCheck, Toast.LENGTH_SHORT);
            return false;
        }
        return true;
    }

    /**
     * Inclusive range with empty text failing; the warning receives the float limits directly, as
     * do the velocity and distance checks below.
     */
    private boolean isCableLossValid(String cableLoss, float low, float high) {
        String validCheck = String.format(getResources().getString(R.string.msg_mode_setup_cable_loss_range_warning), low, high);
        if((cableLoss == null) || (cableLoss.length() <= 0)) {
            showToast(validCheck, Toast.LENGTH_SHORT);
            return false;
        }
        float fValue = Float.parseFloat(cableLoss);
        if((fValue > high) || (fValue < low)) {
            showToast(validCheck, Toast.LENGTH_SHORT);
            return false;
        }
        return true;
    }

    private boolean isRelativeVelocityValid(String relativeVelocity, float low, float high) {
        String validCheck = String.format(getResources().getString(R.string.msg_mode_setup_relative_velocity_range_warning), low, high);
        if((relativeVelocity == null) || (relativeVelocity.length() <= 0)) {
            showToast(validCheck, Toast.LENGTH_SHORT);
            return false;
        }
        float fValue = Float.parseFloat(relativeVelocity);
        if((fValue > high) || (fValue < low)) {
            showToast(validCheck, Toast.LENGTH_SHORT);
            return false;
        }
        return true;
    }

    private boolean isDistanceValid(String distance, float low, float high) {
        String validCheck = String.format(getResources().getString(R.string.msg_mode_setup_distance_range_warning), low, high);
        if((distance == null) || (distance.length() <= 0)) {
            showToast(validCheck, Toast.LENGTH_SHORT);
            return false;
        }
        float fValue = Float.parseFloat(distance);
        if((fValue > high) || (fValue < low)) {
            showToast(validCheck, Toast.LENGTH_SHORT);
            return false;
        }
        return true;
    }

    /**
     * Values of 1000 or more are shown in GHz, 3800 as "3.8 GHz"; smaller ones stay in MHz.
     */
    private String getFrequencyUnit(int value) {
        String valueUnit;
        if((value / 1000) > 0)
            valueUnit = decimalFormat.format(value / 1000.0) + " GHz";
        else
            valueUnit = value + " MHz";
        return valueUnit;
    }

    /**
     * Maps spinner position to cable id, built by initUI; position 0 is the manual entry with id
     * 0.
     */
    ArrayList<Short> cableIndex = new ArrayList<>();

    private short getCableIndex(int position) {
        return cableIndex.get(position);
    }

    /**
     * Returns the first position whose id equals cableType, or 0 (manual) when none does; ids that
     * repeat, such as several 9s, resolve to the first.
     */
    private int getCablePosition(short cableType) {
        for(int i = 0; i < cableIndex.size(); i++) {
            if(cableIndex.get(i) == cableType) return i;
        }
        return 0;
    }

    /**
     * Band position 1 is the full 650–3800 MHz range, which bypasses the frequency range checks.
     */
    private boolean isFullSpan() {
        return (spBand.getSelectedItemPosition() == 1) ? true : false;
    }

    /**
     * Whole-string match of an optional sign or dot, at least one digit, an optional dot and more
     * digits: "12.5", ".5", "-3" and "12." pass, while "", "1,5" and "1e3" fail.
     */
    private boolean isValidValue(String value) {
        Pattern p = Pattern.compile("^[-+.]?[0-9]+[.]?[0-9]*");
        Matcher m = p.matcher(value);
        return m.matches();
    }

    private void showToast(String msg, int duration) {
        Toast.makeText(getActivity(), msg, duration).show();
    }

    /**
     * Sets the spinner and, for a CustomSpinnerAdapter, the highlighted drop-down row, so the two
     * stay equal.
     */
    private void setSelection(Spinner spinner, int position) {
        spinner.setSelection(position);

        SpinnerAdapter adapter = spinner.getAdapter();
        if(adapter instanceof CustomSpinnerAdapter) ((CustomSpinnerAdapter) adapter).setSelectedPosition(position);
    }

    /**
     * Acts only on a change of state, so the adapter's item texts switch between label and "-"
     * once per transition.
     */
    private void spinnerEnable(Spinner spinner, boolean isEnable) {
        if(spinner.isEnabled() != isEnable) {
            spinner.setEnabled(isEnable);
            if (spinner.getAdapter() instanceof CustomSpinnerAdapter)
                ((CustomSpinnerAdapter) spinner.getAdapter()).setEnable(isEnable);
        }
    }

    private void editTextEnable(EditText editText, boolean isEnable) {
        editText.setEnabled(isEnable);
    }

    /**
     * Encodes spans above 1 GHz as negative whole megahertz so they fit an int: 3 150 000 000
     * becomes −3150, while 20 000 000 stays as is. The band listener reverses this for manual
     * entry.
     */
    public int setMinus(long val) {
        if(val > 1000000000L) {
            val = val * -1L;
            return (int)(val/1000000);
        } else {
            return (int)val;
        }

    }

    /**
     * Copies the bundled INI when the file is missing or its FILE_INFO version is below
     * XCAN_FEATURE_INI_VERSION, then reads the file again. If the file still cannot be read, the
     * method returns an empty Ini. If FILE_INFO is missing, the first parsed copy is returned without
     * copying.
     */
    private Ini loadIniFile() {
        Ini ini = null;
        try {
            // The config directory is created first so copyFile can write into it.
            File file = new File("/sdcard/" + XCANFeature.CONFIG_FILES_PATH);
            if(!file.exists()) file.mkdirs();

            File file1 = new File("/sdcard/" + XCANFeature.CONFIG_FILES_PATH + "xcan_setting.ini");
            if(!file1.exists()) {
                copyFile();
            } else {
                try (FileReader reader = new FileReader(file1)) {
                    ini = new Ini(reader);
                }
                String version = ini.get("FILE_INFO").get("version");
                // Versions compare as floats, so a file at 1.1 against a feature version of 1.2 is
                // replaced.
                if(XCANFeature.XCAN_FEATURE_INI_VERSION > Float.parseFloat(version)) {
                    copyFile();
                }
            }
            // Read again after any copy so the returned Ini reflects the file now on disk.
            try (FileReader reader = new FileReader(file1)) {
                ini = new Ini(reader);
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
        return (ini != null) ? ini : new Ini();
    }

    /**
     * Streams the bundled xcan_setting.ini asset into the config path in 1 KB chunks, truncating
     * any existing file; a failure is logged and leaves whatever was written so far.
     */
    private void copyFile() {
        AssetManager assetManager = AppController.Instance.mActivity.getResources().getAssets();
        String newFileName = "/sdcard/" + XCANFeature.CONFIG_FILES_PATH + "xcan_setting.ini";
        try (InputStream inputStream = assetManager.open("xcan_setting.ini");
             OutputStream outputStream = new FileOutputStream(newFileName)) {
            byte[] buffer = new byte[1024];
            int read;
            while((read = inputStream.read(buffer)) != -1){
                outputStream.write(buffer, 0, read);
            }
            inputStream.close();
            outputStream.flush();
            outputStream.close();
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Callback for the host: apply calls updateSettingByTechSetting with mParam and the function
     * number, and the other methods are not called in this class.
     */
    public interface XcanNewTechSettingActionListener extends IDialogActionListener {
        public void updateSettingByTechSetting(XcanNewTechSettingParam param, int function);
        public void setDebugMode(boolean enabled);
        public void setSpanRange(TechSettingChannelData channelData);
        public PresetManager getPresetMgr();
    }
}
