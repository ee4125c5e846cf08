/*
 * Shows a title-less modal warning with a title, a message and one OK button, and reports the
 * press to a listener the caller supplies. newInstance packs the text into a parcelable
 * WarningDialogParam in the arguments Bundle and sets the listener field directly. onCreateView
 * reads the parameter back to fill the two text views, and onClick calls the listener's ok before
 * closing. The parameter crosses the Bundle through writeToParcel and CREATOR, which must handle
 * the fields in the same order.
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
import android.widget.TextView;

import com.alvivo.lib.rfm.ui.dialogs.DialogParameter;
import com.alvivo.lib.rfm.ui.dialogs.IDialogActionListener;
import com.alvivo.xcan.mobile.R;
import com.alvivo.xcan.mobile.utils.AndroidUtil;

public class WarningDialogFragment extends DialogFragment implements View.OnClickListener {
    public WarningDialogParam mParam;
    public WarningActionListener mActionListener;

    public static WarningDialogFragment newInstance(WarningDialogParam param, WarningActionListener listener){
        WarningDialogFragment mFrag = new WarningDialogFragment();
        Bundle mArgs = new Bundle();
        mArgs.putParcelable("Param", param);
        mFrag.setArguments(mArgs);
        // The listener is kept in a field, not in the arguments Bundle. A fragment that the system
        // recreates has no listener, so onCreate closes it.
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
        // The no-title feature has to be requested before the dialog's content is set, so it comes
        // before any view work here.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A touch outside the window leaves the warning open.
        getDialog().setCanceledOnTouchOutside(false);
        AndroidUtil.hideNavigationBar_Auto(getDialog().getWindow());

        View mDialog = inflater.inflate(R.layout.dlg_xcan_warning, container);

        mDialog.findViewById(R.id.ok).setOnClickListener(this);

        mParam = (WarningDialogParam) getArguments().getParcelable("Param");
        // With no parameter, the title and message keep whatever text the layout defines.
        if(mParam != null) {
            ((TextView) mDialog.findViewById(R.id.title)).setText(mParam.mTitle);
            ((TextView) mDialog.findViewById(R.id.message)).setText(mParam.mMessage);
        }

        return mDialog;
    }


    public interface WarningActionListener extends IDialogActionListener {
        public void ok();
    }


    @Override
    public void onClick(View v) {
        // Only the OK button has this fragment as its click listener; the listener hears ok before
        // the dialog closes.
        if(v.getId() == R.id.ok) {
            if(mActionListener != null)
                mActionListener.ok();
            getDialog().dismiss();
        }
    }


    /**
     * Carries the two strings through the arguments Bundle; a null string comes back out of the
     * parcel as null.
     */
    public static class WarningDialogParam extends DialogParameter implements Parcelable {
        public String mTitle;
        public String mMessage;

        public static final Creator<WarningDialogParam> CREATOR = new Creator<WarningDialogParam>() {
            @Override
            public WarningDialogParam createFromParcel(Parcel source) {
                WarningDialogParam param = new WarningDialogParam();
                // Reads in the same order writeToParcel writes: title, then message.
                param.mTitle = source.readString();
                param.mMessage = source.readString();

                return param;
            }

            @Override
            public WarningDialogParam[] newArray(int size) {
                return new WarningDialogParam[size];
            }
        };

        public WarningDialogParam(){
        }


        @Override
        public int describeContents() {
            return 0;
        }


        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(mTitle);
            dest.writeString(mMessage);
        }
    }
}
