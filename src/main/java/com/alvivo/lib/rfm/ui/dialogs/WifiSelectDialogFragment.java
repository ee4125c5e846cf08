/*
 * Lists access points by name and reports the one the user picks, with its capabilities string, to
 * a WifiSelectActionListener. The WiFiSelectParam in the arguments Bundle supplies the APConfig
 * list. onCreateView copies each SSID into mArrayList in the same order, so a list position
 * indexes mScanResults directly. onClick handles the connect and cancel buttons, and onDismiss
 * calls closeDlg whenever the dialog goes away, so a select or cancel call is followed by
 * closeDlg.
 */
package com.alvivo.lib.rfm.ui.dialogs;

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

import java.util.ArrayList;

public class WifiSelectDialogFragment extends DialogFragment implements View.OnClickListener {

    public WiFiSelectParam mParam;
    public WifiSelectActionListener mActListener;
    public View mDialog;
    public ListView mListView;

    /**
     * Holds display names only; the full entries stay in mScanResults at the same positions.
     */
    public ArrayList<String> mArrayList;
    public ArrayList<APConfig> mScanResults;

    public interface WifiSelectActionListener extends IDialogActionListener{
        void select(String mSelectedAP, String capabilities);
        void cancel();

        void closeDlg();
    }

    public static WifiSelectDialogFragment newInstance(WiFiSelectParam param, WifiSelectActionListener listener) {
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
        mParam = getArguments().getParcelable("Param");
        mScanResults = mParam.mAPList;

        mDialog = inflater.inflate(R.layout.dlg_wifi_select, container);


        mArrayList = new ArrayList<String>(mScanResults.size());
        for (APConfig result : mScanResults) {
            String temp = result.SSID;
            mArrayList.add(temp);
        }
        ArrayAdapter<String> mWifiSelectAdapter;
        // Each row uses the ap_check_list_item layout and shows one SSID from mArrayList.
        mWifiSelectAdapter = new ArrayAdapter<String>(getDialog().getContext(), R.layout.ap_check_list_item, mArrayList);

        mListView = (ListView) mDialog.findViewById(R.id.wifi_select_wifi_list);
        ((TextView) mDialog.findViewById(R.id.wifi_select_title)).setText(getActivity().getResources().getString(R.string.dlg_wifi_ssid_select_title));
        mListView.setAdapter(mWifiSelectAdapter);

        mDialog.findViewById(R.id.wifi_select_connect).setOnClickListener(this);
        mDialog.findViewById(R.id.wifi_select_cancel).setOnClickListener(this);

        return mDialog;
    }

    @Override
    public void onClick(View v) {
        int mID = v.getId();

        if(mID == R.id.wifi_select_connect) {
            // getCheckedItemPosition returns -1 when no row is checked. In that case the dialog
            // stays open and shows a toast instead of calling the listener.
            int mPosition = mListView.getCheckedItemPosition();
            if (mPosition != -1) {
                // The checked position is valid in mScanResults because mArrayList was filled from
                // it in order.
                APConfig apConf = mScanResults.get(mPosition);

                if (mActListener != null)
                    mActListener.select(apConf.SSID, apConf.capabilities);
                getDialog().dismiss();
            } else {
                Toast.makeText(getActivity(), "Please select a AP", Toast.LENGTH_SHORT).show();
            }
        }else if(mID == R.id.wifi_select_cancel){
            if (mActListener != null)
                mActListener.cancel();
            getDialog().dismiss();
        }

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Runs on dismissal, including the dismiss from onCreate after recreation. There the
        // listener is null and this check skips the call.
        if (mActListener != null)
            mActListener.closeDlg();
        super.onDismiss(dialog);
    }

    public static class WiFiSelectParam extends DialogParameter implements Parcelable{
        public ArrayList<APConfig> mAPList;

        public static final Parcelable.Creator<WiFiSelectParam> CREATOR = new Creator<WiFiSelectParam>() {
            @Override
            public WiFiSelectParam createFromParcel(Parcel source) {
                WiFiSelectParam param = new WiFiSelectParam();
                // Pairs with writeTypedList below; each entry is rebuilt by APConfig.CREATOR.
                param.mAPList = source.createTypedArrayList(APConfig.CREATOR);
                return param;
            }

            @Override
            public WiFiSelectParam[] newArray(int size) {
                return new WiFiSelectParam[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeTypedList(mAPList);
        }
    }

    public static class APConfig implements Parcelable{
        public String SSID;
        public String capabilities;

        public static final Parcelable.Creator<APConfig> CREATOR = new Creator<APConfig>() {
            @Override
            public APConfig createFromParcel(Parcel source) {
                APConfig param = new APConfig();
                // SSID then capabilities, the same order writeToParcel uses.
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
