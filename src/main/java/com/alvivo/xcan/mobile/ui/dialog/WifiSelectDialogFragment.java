/*
 * Shows a list of access-point names, lets the user pick one and reports either the chosen name
 * and its capabilities string or a cancel to a listener. newInstance puts an XcanWiFiSelectParam
 * holding APConfig entries in the arguments and keeps the listener in a field. onCreateView copies
 * each entry's SSID into a parallel list shown by a single-choice ListView. onClick maps the
 * checked row back to the APConfig at the same index, and onDismiss sends closeDlg whenever the
 * dialog goes away. Both parameter classes cross the Bundle as parcels whose read order matches
 * their write order.
 */
package com.alvivo.xcan.mobile.ui.dialog;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alvivo.lib.rfm.ui.dialogs.DialogParameter;
import com.alvivo.lib.rfm.ui.dialogs.IDialogActionListener;
import com.alvivo.xcan.mobile.R;
import com.alvivo.xcan.mobile.utils.AndroidUtil;

import java.util.ArrayList;

public class WifiSelectDialogFragment extends DialogFragment implements View.OnClickListener {
    /**
     * The entries from the parameter; row i of the list shows element i.
     */
    public ArrayList<APConfig> mScanResults;
    /**
     * SSID texts in the same order as mScanResults, fed to the list adapter.
     */
    public ArrayList<String> mArrayList;
    public ListView mListView;
    public XcanWiFiSelectParam mParam;
    public View mDialog;
    public XcanWifiSelectActionListener mActListener;

    public static WifiSelectDialogFragment newInstance(XcanWiFiSelectParam param, XcanWifiSelectActionListener listener){
        WifiSelectDialogFragment mFrag = new WifiSelectDialogFragment();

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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        AndroidUtil.hideNavigationBar_Auto(getDialog().getWindow());

        mParam = getArguments().getParcelable("Param");
        mScanResults = mParam.mAPList;

        mDialog = inflater.inflate(R.layout.dlg_xcan_wifi_select, container);
        getDialog().setCanceledOnTouchOutside(false);

        TextView mWifiSelectTitle = mDialog.findViewById(R.id.wifi_select_title);
        mWifiSelectTitle.setText(getActivity().getResources().getString(R.string.dlg_wifi_select_title));

        // Duplicate SSIDs give duplicate rows, but because rows stay matched by position, each row
        // still maps to its own entry.
        mArrayList = new ArrayList<>(mScanResults.size());
        for(APConfig result : mScanResults){
            mArrayList.add(result.SSID);
        }

        ArrayAdapter<String> mWifiSelectAdapter = new ArrayAdapter<>(getDialog().getContext(),
                R.layout.xcan_ap_list_item,
                mArrayList);
        mListView = mDialog.findViewById(R.id.wifi_select_wifi_list);
        mListView.setAdapter(mWifiSelectAdapter);
        // Single-choice mode makes a tap mark one row, and getCheckedItemPosition reads that row
        // when connect is pressed.
        mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);


        mDialog.findViewById(R.id.wifi_select_connect).setOnClickListener(this);
        mDialog.findViewById(R.id.wifi_select_cancel).setOnClickListener(this);

        return mDialog;
    }


    public interface XcanWifiSelectActionListener extends IDialogActionListener {
        public void select(String ssid, String security);
        public void closeDlg();
        public void cancel();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.wifi_select_connect:
                int mPosition = mListView.getCheckedItemPosition();

                // With no row checked the user gets a toast and the dialog stays open, so the
                // listener hears nothing yet.
                if (mPosition != ListView.INVALID_POSITION) {
                    APConfig apConf = mScanResults.get(mPosition);

                    if (mActListener != null)
                        mActListener.select(apConf.SSID, apConf.capabilities);

                    getDialog().dismiss();
                }
                else {
                    Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.msg_dlg_wifi_select_warning), Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.wifi_select_cancel:
                // Cancel tells the listener first and then closes; onDismiss follows with
                // closeDlg.
                if(mActListener != null)
                    mActListener.cancel();
                getDialog().dismiss();
                break;
        }
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        // Runs for every dismissal, including the one in onCreate for a recreated dialog, where no
        // listener is set. So after select or cancel the listener also receives closeDlg.
        if(mActListener != null)
            mActListener.closeDlg();

        super.onDismiss(dialog);
    }


    /**
     * Wraps the access-point list for the Bundle; writeTypedList and createTypedArrayList carry
     * each entry through APConfig's own parcel methods.
     */
    public static class XcanWiFiSelectParam extends DialogParameter implements Parcelable {
        public ArrayList<APConfig> mAPList;

        public static final Parcelable.Creator<XcanWiFiSelectParam> CREATOR = new Parcelable.Creator<XcanWiFiSelectParam>() {
            @Override
            public XcanWiFiSelectParam createFromParcel(Parcel source) {
                XcanWiFiSelectParam param = new XcanWiFiSelectParam();

                param.mAPList = source.createTypedArrayList(APConfig.CREATOR);

                return param;
            }

            @Override
            public XcanWiFiSelectParam[] newArray(int size) {
                return new XcanWiFiSelectParam[size];
            }
        };

        public XcanWiFiSelectParam(){
        }


        @Override
        public int describeContents() {
            return 0;
        }


        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeTypedList(mAPList);
        }
    }


    /**
     * One scanned access point: its SSID and a capabilities string, both parcelled as plain
     * strings with SSID first.
     */
    public static class APConfig implements Parcelable{
        public String SSID;
        public String capabilities;

        public static final Creator<APConfig> CREATOR = new Creator<APConfig>() {
            @Override
            public APConfig createFromParcel(Parcel source) {
                APConfig param = new APConfig();

                param.SSID = source.readString();
                param.capabilities = source.readString();

                return param;
            }

            @Override
            public APConfig[] newArray(int size) {
                return new APConfig[size];
            }
        };


        @Override
        public int describeContents() {
            return 0;
        }


        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(SSID);
            dest.writeString(capabilities);
        }
    }
}
