/*
 * Shows a list of file names in a dialog and reports the user's choice to a listener supplied by
 * the caller. newInstance puts a Parcelable parameter holding the names into the arguments Bundle
 * and keeps the listener in a field. onCreateView reads the names back, binds them to the list
 * through an ArrayAdapter and wires the two buttons. Either button calls the listener, if one is
 * set, and then dismisses the dialog.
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
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class FWUpdateSelectDialogFragment extends DialogFragment implements View.OnClickListener {
    public View mDialog;

    public ArrayList<String> mArrayList;
    public ListView mListView;

    private FWUpdateSelectDialogParam mParam;

    private FWUpdateSelectActionListener mActionListener;

    /**
     * The parameter goes into the arguments Bundle under the key "Param", which onCreateView reads
     * back. The listener cannot travel in the Bundle, so it is set directly on the new fragment.
     */
    public static FWUpdateSelectDialogFragment newInstance(FWUpdateSelectDialogParam param, FWUpdateSelectActionListener listener) {
        FWUpdateSelectDialogFragment mFrag = new FWUpdateSelectDialogFragment();

        Bundle args = new Bundle();
        args.putParcelable("Param", param);

        mFrag.setArguments(args);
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
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        ///////////////////////////////////////////////////////
        // Get Parameter
        mParam = getArguments().getParcelable("Param");
        // The same list object backs the adapter and is handed to the listener on update, so
        // positions reported by the list view index straight into it.
        mArrayList = mParam.mArrayList;

        ///////////////////////////////////////////////////////
        // Make Dialog
        mDialog = inflater.inflate(R.layout.dlg_fw_update_select, container);

        ///////////////////////////////////////////////////////
        // Setup Title
        TextView mTitle = (TextView) mDialog.findViewById(R.id.fw_update_select_title);
        mTitle.setText("Select a file");

        // Each name becomes one row built from the ap_check_list_item layout; an empty list gives
        // an empty list view.
        ArrayAdapter<String> mWifiSelectAdapter = new ArrayAdapter<>(this.getDialog().getContext(), R.layout.ap_check_list_item, mArrayList);

        mListView = (ListView) mDialog.findViewById(R.id.fw_update_select_list);
        mListView.setAdapter(mWifiSelectAdapter);

        ///////////////////////////////////////////////////////
        // Setup Button
        mDialog.findViewById(R.id.fw_update_select_update).setOnClickListener(this);

        mDialog.findViewById(R.id.fw_update_select_cancel).setOnClickListener(this);

        return mDialog;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.fw_update_select_update) {
            if (mActionListener != null) {
                // The dialog passes the list view, not a chosen name, so the listener reads the
                // selection from the view and looks it up in the array list.
                mActionListener.update(mListView, mArrayList);
            }

            getDialog().dismiss();
        } else if (v.getId() == R.id.fw_update_select_cancel) {
            if (mActionListener != null) {
                mActionListener.cancel();
            }
            getDialog().dismiss();
        }
    }

    public interface FWUpdateSelectActionListener extends IDialogActionListener {
        public void update(ListView list, ArrayList<String> arrayList);

        public void cancel();
    }

    public static class FWUpdateSelectDialogParam extends DialogParameter implements Parcelable {
        public ArrayList<String> mArrayList;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            // Only the name list is written, so createFromParcel reads it back in one matching
            // step.
            out.writeStringList(mArrayList);
        }

        public static final Parcelable.Creator<FWUpdateSelectDialogParam> CREATOR = new Parcelable.Creator<FWUpdateSelectDialogParam>() {
            public FWUpdateSelectDialogParam createFromParcel(Parcel in) {
                FWUpdateSelectDialogParam mParam = new FWUpdateSelectDialogParam();

                // readStringList fills an existing list, so an empty one is created first.
                mParam.mArrayList = new ArrayList<>();
                in.readStringList(mParam.mArrayList);

                return mParam;
            }

            public FWUpdateSelectDialogParam[] newArray(int size) {
                return new FWUpdateSelectDialogParam[size];
            }
        };
    }
}
