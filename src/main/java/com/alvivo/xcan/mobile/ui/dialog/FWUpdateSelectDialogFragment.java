/*
 * Shows a single-choice list of strings from the parameter, for picking a firmware update, with
 * Update and Cancel buttons. The parameter travels in the arguments bundle and the listener in a
 * field, so onCreate dismisses an instance rebuilt from saved state. onCreateView binds the
 * parameter's list to the list view through an ArrayAdapter. On Update the listener gets the list
 * view itself and the same list, so it can read the selection from the view; on Cancel it is told
 * to cancel. Either button then closes the dialog.
 */
package com.alvivo.xcan.mobile.ui.dialog;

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

import com.alvivo.lib.rfm.ui.dialogs.DialogParameter;
import com.alvivo.lib.rfm.ui.dialogs.IDialogActionListener;
import com.alvivo.xcan.mobile.R;
import com.alvivo.xcan.mobile.utils.AndroidUtil;

import java.util.ArrayList;

public class FWUpdateSelectDialogFragment extends DialogFragment
        implements View.OnClickListener
{
    /**
     * The parameter goes into the arguments under "Param"; the listener is only held in a field.
     */
    public static FWUpdateSelectDialogFragment newInstance(
            FWUpdateSelectDialogParam param, FWUpdateSelectActionListener actionListener)
    {
        FWUpdateSelectDialogFragment mFrag = new FWUpdateSelectDialogFragment();

        Bundle args = new Bundle();

        args.putParcelable("Param", param);
        mFrag.setArguments(args);

        mFrag.mActionListener = actionListener;

        return mFrag;
    }

    private FWUpdateSelectActionListener mActionListener;
    private FWUpdateSelectDialogParam    mParam;

    /**
     * Set in onCreateView; mListView and mArrayList are the two values passed to update.
     */
    public ListView          mListView;
    public View              mDialog;
    public ArrayList<String> mArrayList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A dialog the system recreates has lost what newInstance handed it, so it closes.
        if (savedInstanceState != null)
            dismiss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        AndroidUtil.hideNavigationBar_Auto(getDialog().getWindow());

        mParam      = getArguments().getParcelable("Param");
        // The same list reference is given to the adapter and later to update.
        mArrayList  = mParam.mArrayList;

        mDialog = inflater.inflate(R.layout.dlg_xcan_fw_update_select, container);
        getDialog().setCanceledOnTouchOutside(false);


        // Built with the dialog's context; each string is shown in the list item layout, which for
        // this constructor must hold a TextView.
        ArrayAdapter<String> mWifiSelectAdapter = new ArrayAdapter<String> (getDialog().getContext(), R.layout.xcan_fw_list_item, mArrayList);
        mListView = (ListView)mDialog.findViewById(R.id.fw_update_select_list);

        mListView.setAdapter(mWifiSelectAdapter);
        // Single choice mode makes the list view keep track of one checked row, which the listener
        // can read from the view passed to update.
        mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        mDialog.findViewById(R.id.fw_update_select_update).setOnClickListener(this);
        mDialog.findViewById(R.id.fw_update_select_cancel).setOnClickListener(this);

        return mDialog;
    }

    public void onClick(View v) {
        switch(v.getId())
        {
            case R.id.fw_update_select_update:
                // With no listener, Update simply closes the dialog.
                if (mActionListener != null)
                    mActionListener.update(mListView, mArrayList);
                getDialog().dismiss();
                break;

            case R.id.fw_update_select_cancel:
                if (mActionListener != null)
                    mActionListener.cancel();
                getDialog().dismiss();
                break;
        }
    }

    /**
     * Carries the list of entries to show; writeStringList and createStringArrayList must stay
     * paired so the list is read back in the same form.
     */
    public static class FWUpdateSelectDialogParam extends DialogParameter implements Parcelable {

        public ArrayList<String> mArrayList;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeStringList(mArrayList);
        }

        public static final Parcelable.Creator<FWUpdateSelectDialogParam> CREATOR = new Creator<FWUpdateSelectDialogParam>()
        {
            @Override
            public FWUpdateSelectDialogParam createFromParcel(Parcel source) {

                FWUpdateSelectDialogParam param = new FWUpdateSelectDialogParam();
                param.mArrayList = source.createStringArrayList();

                return param;
            }

            @Override
            public FWUpdateSelectDialogParam[] newArray(int size) {
                return new FWUpdateSelectDialogParam[size];
            }
        };

    }

    /**
     * update receives the list view and the shown list when Update is pressed; cancel is called on
     * Cancel.
     */
    public interface FWUpdateSelectActionListener extends IDialogActionListener
    {
        void cancel();
        void update(ListView listView, ArrayList<String> arrayList);
    }
}
