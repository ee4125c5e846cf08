/*
 * Asks the user to confirm leaving, with Yes and Cancel buttons. newInstance puts the parameter in
 * the arguments and keeps the listener in a field, so onCreate dismisses an instance recreated
 * from saved state. On Yes, a listener that is present is told to exit and the dialog closes; with
 * no listener the hosting activity is finished directly. The parameter carries a delay flag and a
 * delay time through the bundle.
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

public class ExitDialogFragment extends DialogFragment
        implements View.OnClickListener
{
    /**
     * The listener is held only in the field, while the parameter goes into the arguments under
     * "Param".
     */
    public static ExitDialogFragment newInstance(
            XcanExitDialogParam param, XcanExitActionListener actionListener)
    {
        ExitDialogFragment mFrag = new ExitDialogFragment();

        Bundle args = new Bundle();

        args.putParcelable("Param", param);
        mFrag.setArguments(args);

        mFrag.mActionListener = actionListener;

        return mFrag;
    }

    public XcanExitActionListener mActionListener;
    public XcanExitDialogParam    mParam;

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
        // Only the buttons close the dialog; a tap outside it is ignored.
        getDialog().setCanceledOnTouchOutside(false);

        AndroidUtil.hideNavigationBar_Auto(getDialog().getWindow());

        // Reads back the object newInstance stored under the same key.
        mParam = getArguments().getParcelable("Param");

        View mDialog = inflater.inflate(R.layout.dlg_xcan_exit, container);

        TextView tv = (TextView) mDialog.findViewById(R.id.exit_title);
        // The title text comes from the string resources of the hosting activity.
        tv.setText(getActivity().getResources().getString(R.string.dlg_exit_title));

        mDialog.findViewById(R.id.exit_button_yes).setOnClickListener(this);
        mDialog.findViewById(R.id.exit_button_cancel).setOnClickListener(this);

        return mDialog;
    }

    public void onClick(View v)
    {
        switch(v.getId())
        {
            case R.id.exit_button_yes:
            {
                // Without a listener nothing else handles the exit, so the dialog finishes the
                // hosting activity itself.
                if( mActionListener == null) {
                    getActivity().finish();
                }else {
                    mActionListener.Exit();
                    getDialog().dismiss();
                }
            }
            break;
            case R.id.exit_button_cancel:
                getDialog().dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Delay settings moved into the dialog through the arguments bundle.
     */
    public static class XcanExitDialogParam extends DialogParameter implements Parcelable {

        public boolean mIsDelayExit;
        public int     mDelayTime;

        public XcanExitDialogParam()
        {

        }

        @Override
        public int describeContents() { return 0; }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The boolean is written as one byte, 1 or 0; createFromParcel treats only 1 as true.
            dest.writeByte((byte)(mIsDelayExit ? 1 : 0));
            dest.writeInt(mDelayTime);
        }

        public static final Creator<XcanExitDialogParam> CREATOR = new Creator<XcanExitDialogParam>()
        {
            @Override
            public XcanExitDialogParam createFromParcel(Parcel source) {
                XcanExitDialogParam param = new XcanExitDialogParam();

                param.mIsDelayExit = source.readByte() == 1;
                param.mDelayTime   = source.readInt();

                return param;
            }

            @Override
            public XcanExitDialogParam[] newArray(int size) {
                return new XcanExitDialogParam[size];
            }
        };

    }

    /**
     * Exit is called when the user confirms with Yes.
     */
    public interface XcanExitActionListener extends IDialogActionListener
    {
        void Exit();
    }
}
