/*
 * Shows a dialog that lists the measurements about to be written to a PDF and collects a station
 * name, an optional project code and a GPS choice before saving. newInstance parcels the parameter
 * into the arguments and keeps the listener on a field. onCreateView unpacks that parameter, feeds
 * its list to RecyclerViewAdapter and wires the inputs. On Save, onClick validates the inputs in
 * turn, passes the project code and location to AppController, sets the PDF file prefix and calls
 * the activity's endTheScript before dismissing. onDismiss stores both checkbox states in
 * SharedPreferences, which isGps and isProjectCode read back the next time the view is built, and
 * then notifies the listener.
 */
package com.alvivo.xcan.mobile.ui.dialog;

import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alvivo.lib.rfm.ui.dialogs.DialogParameter;
import com.alvivo.lib.rfm.ui.dialogs.IDialogActionListener;
import com.alvivo.xcan.mobile.R;
import com.alvivo.xcan.mobile.XcanMainActivity;
import com.alvivo.xcan.mobile.controller.app.AppController;
import com.alvivo.xcan.mobile.controller.gps.LocationInfo;
import com.alvivo.xcan.mobile.utils.AndroidUtil;
import com.alvivo.xcan.mobile.utils.Device;
import com.alvivo.xcan.mobile.utils.XCANFeature;

import java.util.ArrayList;
import java.util.List;

public class PdfSaveDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Callbacks for the dialog's host; of these, this fragment itself invokes only closeDlg, from
     * onDismiss.
     */
    public interface XcanPdfSaveActionListener extends IDialogActionListener {
        void closeDlg();
        void cancel();
        void select(String result);
    }

    /**
     * Unpacked from the arguments in onCreateView; its mMeasList becomes mMeasResults.
     */
    public XcanPdfSaveDialogParam mParam;
    public View mDialog;
    private Button btnConversion;
    private EditText etProjectCode;
    private CheckBox cbGPS;
    private CheckBox cbProjectCode;
    private TextView tvLocation;

    /**
     * Set by newInstance but not stored in the arguments, so a fragment the system recreates has
     * none; onDismiss checks it for null before calling it.
     */
    public XcanPdfSaveActionListener mActListener;
    /**
     * The same list object as mParam.mMeasList and as the adapter's list; onClick refuses to save
     * while it is empty.
     */
    public ArrayList<MeasResults> mMeasResults;
    private EditText etStation;
    private RecyclerView rcMeasResults;

    private LinearLayout content;
    /**
     * The host activity cast to XcanMainActivity; onClick uses its input method service,
     * mPDFController and endTheScript, so the dialog has to be shown from that activity.
     */
    private XcanMainActivity mActivity;

    /**
     * The parameter travels in the arguments Bundle under the key "Param", which onCreateView
     * reads back, while the listener is held only on this instance.
     */
    public static PdfSaveDialogFragment newInstance(XcanPdfSaveDialogParam param, XcanPdfSaveActionListener lis){
        PdfSaveDialogFragment mFrag = new PdfSaveDialogFragment();
        Bundle mArgs = new Bundle();

        mArgs.putParcelable("Param", param);

        mFrag.setArguments(mArgs);
        mFrag.mActListener = lis;

        return mFrag;
    }

    public ArrayList<String> mArrayList;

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
        AndroidUtil.hideNavigationBar_Auto(this.getDialog().getWindow());
        getDialog().setCanceledOnTouchOutside(false);
        this.mParam = getArguments().getParcelable("Param");
        mDialog = inflater.inflate(R.layout.dlg_xcan_pdf_save, container);
        // Assigned before adjustHeight runs, because adjustHeight passes mActivity to the tablet
        // check.
        mActivity = (XcanMainActivity)this.getActivity();

        adjustHeight();

        mMeasResults = mParam.mMeasList;
        rcMeasResults = mDialog.findViewById(R.id.rcMeasResults);
        rcMeasResults.setLayoutManager(new LinearLayoutManager(this.getActivity()));
        rcMeasResults.setHasFixedSize(true);
        rcMeasResults.setItemAnimator(new DefaultItemAnimator());

        rcMeasResults.addItemDecoration(new DividerItemDecoration(this.getActivity(), DividerItemDecoration.VERTICAL));
        // The adapter keeps this very list rather than a copy, so its rows match mMeasResults
        // index for index.
        RecyclerViewAdapter adapter = new RecyclerViewAdapter(mMeasResults);
        rcMeasResults.setAdapter(adapter);

        tvLocation = mDialog.findViewById(R.id.tvLocation);
        // A fix counts as present only when both coordinates are non-zero, so a latitude or
        // longitude of exactly 0 keeps the placeholder until updateLocationInfo writes a value.
        // The global decimal flag chooses %f output, such as 12.500000/45.250000, over the DMS
        // strings.
        if(AppController.Instance.mLocationInfo.mLatitude != 0 && AppController.Instance.mLocationInfo.mLongitude != 0) {
            if(XCANFeature.XCAN_FEATURE_LOCATION_DECIMAL) {
                tvLocation.setText(String.format("%f/%f",
                        AppController.Instance.mLocationInfo.mLatitude,
                        AppController.Instance.mLocationInfo.mLongitude));
            }else {
                tvLocation.setText(String.format("%s/%s",
                        AppController.Instance.mLocationInfo.getLatitudeDMSFormat(),
                        AppController.Instance.mLocationInfo.getLongitudeDMSFormat()));
            }
        } else {
            tvLocation.setText("Loading...");
        }

        etProjectCode = mDialog.findViewById(R.id.etProjectCode);
        etProjectCode.addTextChangedListener(new TextWatcher() {

            // The text as it stood just before each edit, so that an over-long change can be
            // undone.
            String strCur;
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { strCur = s.toString(); }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing the field is always accepted.
                if (s.length() == 0) return;
                // project code is limited to 14 characters; revert to the previous text
                if (s.length() > 14) {
                    Toast.makeText(PdfSaveDialogFragment.this.getActivity(), "Project Code range is 9~14", Toast.LENGTH_SHORT).show();
                    // Copied to a local first, because setText below re-enters beforeTextChanged
                    // and overwrites strCur with the rejected text.
                    String prev = strCur;
                    etProjectCode.setText(prev);
                    // Puts the cursor after the restored text rather than at its start.
                    etProjectCode.setSelection(prev.length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });

        cbGPS = mDialog.findViewById(R.id.cbGPS);
        cbProjectCode = mDialog.findViewById(R.id.cbProjectCode);
        // The initial states come from the values the last onDismiss saved; without saved values
        // GPS starts ticked and the project code unticked.
        cbGPS.setChecked(isGps());
        cbProjectCode.setChecked(isProjectCode());

        btnConversion = mDialog.findViewById(R.id.btnConversion);
        btnConversion.setOnClickListener(v -> {
            // Flips the app-wide format flag and persists it through the preference manager, so
            // the choice outlasts this dialog. The label is then redrawn from AppController's
            // shared location info, without the non-zero test used when the view is built.
            XCANFeature.XCAN_FEATURE_LOCATION_DECIMAL = (XCANFeature.XCAN_FEATURE_LOCATION_DECIMAL ? false : true);
            AppController.Instance.mPrefManager.setGpsDecimal(XCANFeature.XCAN_FEATURE_LOCATION_DECIMAL);
            if(XCANFeature.XCAN_FEATURE_LOCATION_DECIMAL) {
                tvLocation.setText(String.format("%f/%f",
                        AppController.Instance.mLocationInfo.mLatitude,
                        AppController.Instance.mLocationInfo.mLongitude));
            }else {
                tvLocation.setText(String.format("%s/%s",
                        AppController.Instance.mLocationInfo.getLatitudeDMSFormat(),
                        AppController.Instance.mLocationInfo.getLongitudeDMSFormat()));
            }});

        etStation = mDialog.findViewById(R.id.etStation);
        // reject characters that are not allowed in file names
        etStation.setFilters(new InputFilter[] {
                (source, start, end, dest, dstart, dend) -> {
                    // Every listed character is removed from the inserted chunk, whatever its
                    // length.
                    String[] filterWords = {"\\", "/", ":", "*", "?", "\"", "<", ">", "|"};

                    // Only the inserted range start..end is examined. Pasting "a/b:c" keeps "abc",
                    // while typing "a" returns null and is inserted as typed.
                    String text = source.subSequence(start, end).toString();
                    String kept = text;
                    for(String filterWord : filterWords) {
                        kept = kept.replace(filterWord, "");
                    }

                    // Returning the cleaned text replaces the insertion, while returning null
                    // accepts the source unchanged.
                    return kept.equals(text) ? null : kept;
                }});

        // Both buttons go to onClick, which tells them apart by view id.
        mDialog.findViewById(R.id.btnSave).setOnClickListener(this);
        mDialog.findViewById(R.id.btnCancel).setOnClickListener(this);

        return mDialog;
    }

    /**
     * Sizes the content area to a share of the real screen height: 40% on a tablet and 60%
     * otherwise, truncated to int. A 2000-pixel screen gives 800 or 1200 pixels. It needs mDialog
     * inflated and mActivity set.
     */
    private void adjustHeight() {
        content = mDialog.findViewById(R.id.content);
        final int height = AndroidUtil.getScreenRealHeight(this.getActivity());
        LinearLayout.LayoutParams layoutParams = null;

        if(Device.isTabletDevice(mActivity)) {
            layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,(int)(height*0.4));
        } else {
            layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,(int)(height*0.6));
        }
        content.setLayoutParams(layoutParams);
    }

    /**
     * Rewrites the location label in the current format from the given fix, and a null argument
     * leaves the label as it was. It writes to tvLocation, so it must run after onCreateView.
     */
    public void updateLocationInfo(LocationInfo locationInfo) {
        if(locationInfo != null) {
            if (XCANFeature.XCAN_FEATURE_LOCATION_DECIMAL) {
                tvLocation.setText(String.format("%f/%f",
                        locationInfo.mLatitude,
                        locationInfo.mLongitude));
            } else {
                tvLocation.setText(String.format("%s/%s",
                        locationInfo.getLatitudeDMSFormat(),
                        locationInfo.getLongitudeDMSFormat()));
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Save checks, in this order, for a non-empty station name, a non-empty measurement list
        // and, when the project code box is ticked, a code of at least 9 characters. Each failure
        // shows a toast and leaves the dialog open.
        if (v.getId() == R.id.btnSave) {
            if(etStation.getText().toString().length() == 0) {
                Toast.makeText(AppController.Instance.mActivity, "국소명을 입력해주세요.", Toast.LENGTH_SHORT).show();
                return;
            }

            if(mMeasResults.size() == 0) {
                Toast.makeText(AppController.Instance.mActivity, "측정 리스트가 비어있습니다.", Toast.LENGTH_SHORT).show();
                return;
            }

            // With both boxes ticked the code is passed twice, once alone and once with the
            // current location. With only GPS ticked the location goes with an empty code, and
            // with neither box ticked no location info is set.
            if(cbGPS.isChecked() && cbProjectCode.isChecked()) {
                // Together with the 14-character cap in the text watcher, this holds the code to 9
                // to 14 characters.
                if(etProjectCode.getText().toString().length() < 9) {
                    Toast.makeText(this.getActivity(), "Project Code range is 9~14", Toast.LENGTH_SHORT).show();
                    return;
                }
                AppController.Instance.setLocationInfo(etProjectCode.getText().toString());
                AppController.Instance.setLocationInfo(AppController.Instance.mLocationInfo, etProjectCode.getText().toString());
            } else if(cbProjectCode.isChecked()) {
                if(etProjectCode.getText().toString().length() < 9) {
                    Toast.makeText(this.getActivity(), "Project Code range is 9~14", Toast.LENGTH_SHORT).show();
                    return;
                }
                AppController.Instance.setLocationInfo(etProjectCode.getText().toString());
            } else if(cbGPS.isChecked()) {
                AppController.Instance.setLocationInfo(AppController.Instance.mLocationInfo, "");
            }

            // Hides the soft keyboard, which may still be attached to the station field, before
            // the dialog closes.
            InputMethodManager imm = (InputMethodManager)mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(etStation.getWindowToken(), 0);
            // The station name becomes the file prefix. The etStation filter keeps typed and
            // pasted path and reserved characters out of it.
            mActivity.mPDFController.setFilePrefix(etStation.getText().toString());
            mActivity.endTheScript();
            // Dismissing the Dialog triggers onDismiss, which saves the checkbox states and
            // notifies the listener.
            getDialog().dismiss();
        }
        else if(v.getId() == R.id.btnCancel) {
            // Cancel also passes through onDismiss, so the checkbox states are saved even when
            // nothing is exported.
            getDialog().dismiss();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Reads the checkboxes, so it depends on onCreateView having run. The states are written
        // before the listener hears of the close.
        setPreferences(cbGPS.isChecked(), cbProjectCode.isChecked());

        if(mActListener!=null)
            mActListener.closeDlg();

        super.onDismiss(dialog);
    }

    /**
     * Holds the three text views of one item_meas_result row, looked up once per holder.
     */
    public static class RecyclerViewHolder extends RecyclerView.ViewHolder {
        TextView tvMode;
        TextView tvName;
        TextView tvType;

        public RecyclerViewHolder(final View itemView) {
            super(itemView);
            tvMode = itemView.findViewById(R.id.tvMode);
            tvName = itemView.findViewById(R.id.tvName);
            tvType = itemView.findViewById(R.id.tvType);
        }

        public void UpdateViewHolder(String mode, String name, String type) {
            tvMode.setText(mode);
            tvName.setText(name);
            tvType.setText(type);
        }
    }

    /**
     * Shows the given list in order, one row per element, and never changes it; getItemCount
     * follows the list's current size.
     */
    public static class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewHolder> {
        List<MeasResults> results;

        public RecyclerViewAdapter(List<MeasResults> mResults) {
            results = mResults;
        }

        @Override
        public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_meas_result, parent, false);
            return new RecyclerViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerViewHolder holder, int position) {
            holder.UpdateViewHolder(results.get(position).mode, results.get(position).name, results.get(position).type);
        }

        @Override
        public int getItemCount() {
            return results.size();
        }
    }

    /**
     * Carries the measurement list into the dialog's arguments. Only mMeasList is written to and
     * read from the parcel, through writeTypedList and readTypedList with MeasResults.CREATOR.
     */
    public static class XcanPdfSaveDialogParam extends DialogParameter implements Parcelable {

        public ArrayList<MeasResults> mMeasList;
        public static final Parcelable.Creator<XcanPdfSaveDialogParam> CREATOR = new Parcelable.Creator<XcanPdfSaveDialogParam>() {
            @Override
            public XcanPdfSaveDialogParam createFromParcel(Parcel source) {
                XcanPdfSaveDialogParam param = new XcanPdfSaveDialogParam();
                param.mMeasList = new ArrayList<>();
                source.readTypedList(param.mMeasList, MeasResults.CREATOR);
                return param;
            }

            @Override
            public XcanPdfSaveDialogParam[] newArray(int size) {
                return new XcanPdfSaveDialogParam[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeTypedList(mMeasList);
        }
    }

    /**
     * One row of the list: a mode, a name and a type, each shown as plain text.
     */
    public static class MeasResults implements Parcelable {
        public String mode;
        public String name;
        public String type;

        public static final Parcelable.Creator<MeasResults> CREATOR = new Parcelable.Creator<MeasResults>() {
            @Override
            public MeasResults createFromParcel(Parcel source) {
                MeasResults param = new MeasResults();
                // Fields are read in the order writeToParcel writes them (mode, name, type);
                // changing one order without the other swaps the fields.
                param.mode = source.readString();
                param.name = source.readString();
                param.type = source.readString();


                return param;
            }

            @Override
            public MeasResults[] newArray(int size) {
                return new MeasResults[size];
            }

        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(mode);
            dest.writeString(name);
            dest.writeString(type);
        }
    }

    /**
     * Stores both checkbox states in the private preferences file named after this class; commit
     * writes synchronously before it returns.
     */
    public void setPreferences(boolean gps, boolean projectCode) {
        SharedPreferences prefs = AppController.Instance.mActivity.getSharedPreferences("PdfSaveDialogFragment", 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("isGps", gps); // value to store
        editor.putBoolean("isProjectCode", projectCode);
        editor.commit();
    }

    /**
     * Returns true when nothing has been saved yet, so GPS starts ticked on first use.
     */
    public boolean isGps() {
        SharedPreferences prefs = AppController.Instance.mActivity.getSharedPreferences("PdfSaveDialogFragment", 0);
        boolean isGps = prefs.getBoolean("isGps", true);

        return isGps;
    }

    /**
     * Returns false when nothing has been saved yet, so the project code starts unticked on first
     * use.
     */
    public boolean isProjectCode() {
        SharedPreferences prefs = AppController.Instance.mActivity.getSharedPreferences("PdfSaveDialogFragment", 0);
        boolean isProjectCode = prefs.getBoolean("isProjectCode", false);

        return isProjectCode;
    }
}
