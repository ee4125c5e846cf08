/*
 * Shows a borderless dialog for entering a custom cable's propagation velocity and cable loss,
 * pre-filled from a parcelled parameter object. newInstance puts the parameter in the arguments
 * bundle and keeps the listener in a field. onCreateView reads the parameter back and fills both
 * fields. onClick validates both texts, writes them into that same parameter object and hands it
 * to the listener. The listener lives only in a field, so a recreated instance would have none,
 * which is why onCreate dismisses when state was saved.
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
import android.widget.EditText;
import android.widget.Toast;

import com.alvivo.lib.rfm.ui.dialogs.DialogParameter;
import com.alvivo.lib.rfm.ui.dialogs.IDialogActionListener;
import com.alvivo.xcan.mobile.R;
import com.alvivo.xcan.mobile.utils.AndroidUtil;

public class CustomCableTypeDialogFragment extends DialogFragment
        implements View.OnClickListener
{
    /**
     * The parameter travels in the arguments bundle under the key "Param", which onCreateView
     * reads back, while the listener is set straight on the field and so is not kept if the
     * fragment is recreated.
     */
    public static CustomCableTypeDialogFragment newInstance(
            XcanCustomCableTypeParam param, XcanCustomCableTypeActionListener actionListener)
    {
        CustomCableTypeDialogFragment mFrag = new CustomCableTypeDialogFragment();

        Bundle mArgs = new Bundle();
        mArgs.putParcelable("Param", param);

        mFrag.setArguments(mArgs);
        mFrag.mActListener = actionListener;

        return mFrag;
    }

    /**
     * Read from the arguments in onCreateView; onClick writes the accepted values into this same
     * object before passing it to apply.
     */
    public XcanCustomCableTypeParam    mParam;
    /**
     * May be null, so onClick checks it before each call.
     */
    public XcanCustomCableTypeActionListener mActListener;

    EditText mPropVelocityText;
    EditText mCableLossText;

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
        // A window feature must be requested before the dialog's content is set, so this comes
        // first in onCreateView.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        AndroidUtil.hideNavigationBar_Auto(getDialog().getWindow());

        // Reads back the object newInstance stored under the same key.
        mParam = getArguments().getParcelable("Param");

        View mDialog = inflater.inflate(R.layout.dlg_xcan_custom_cable_type, container);
        // Only the two buttons close the dialog; a tap outside it is ignored.
        getDialog().setCanceledOnTouchOutside(false);

        mPropVelocityText = (EditText)mDialog.findViewById(R.id.tech_setting_custom_propvelocity_text);
        // Shows the stored velocity divided by 1000 as float text, e.g. a stored 800 shows as
        // "0.8".
        mPropVelocityText.setText( "" + mParam.mPropVelocity/1000 );
        // Puts the cursor after the pre-filled text so typing continues from its end.
        mPropVelocityText.setSelection( mPropVelocityText.length() );

        mCableLossText = (EditText)mDialog.findViewById(R.id.tech_setting_custom_cable_loss_text);
        // mCableLoss is a double, so the division is done in double, e.g. a stored 500 shows as
        // "0.5".
        mCableLossText.setText( "" + mParam.mCableLoss/1000 );
        mCableLossText.setSelection( mCableLossText.length() );

        mDialog.findViewById(R.id.custom_cable_type_apply).setOnClickListener(this);
        mDialog.findViewById(R.id.custom_cable_type_cancel).setOnClickListener(this);

        return mDialog;
    }

    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.custom_cable_type_apply:
                String velocityText = mPropVelocityText.getText().toString();
                String cablelossText  = mCableLossText.getText().toString();

                // Velocity is checked first; each failing check shows its own toast and returns,
                // so the dialog stays open for a correction.
                if (!isVelocityValid(velocityText)) {
                    return;
                }

                if (!isCableLossValid(cablelossText)) {
                    return;
                }

                // These parses cannot throw here because both validators have already parsed the
                // same texts successfully.
                mParam.mPropVelocity = Float.parseFloat(velocityText);
                mParam.mCableLoss = Float.parseFloat(cablelossText);

                // apply receives the same parameter instance that now holds the new values.
                if (mActListener != null)
                    mActListener.apply(mParam);
                getDialog().dismiss();
                break;

            case R.id.custom_cable_type_cancel:
                // Cancel leaves mParam untouched and only tells the listener the dialog is
                // closing.
                if (mActListener != null)
                    mActListener.closeDlg();
                getDialog().dismiss();
                break;
        }
    }

    /**
     * Accepts only a non-empty string that parses as a float from 0 to 1 inclusive; empty,
     * unparsable or out-of-range text shows a toast with the range and returns false. For example
     * "1.2" parses but exceeds max and fails, while "0" passes.
     */
    private boolean isCableLossValid(String cableloss)
    {
        float min = 0.000f;
        float max = 1.000f;
        // Built before any check so that every failure branch shows the same text, with the bounds
        // filled in by %s.
        String validCheck = String.format("Cable Loss is Invalid.\n" + "Input value range is %s ~ %s", min, max);

        if(cableloss != null && cableloss.length() > 0) {

            float cValue;
            try {
                cValue = Float.parseFloat(cableloss);
            } catch (NumberFormatException e) {
                showToast(validCheck, Toast.LENGTH_SHORT);
                return false;
            }

            // Both bounds are inclusive: a value fails only when strictly above max or strictly
            // below min.
            if(cValue > max || cValue < min) {
                showToast(validCheck, Toast.LENGTH_SHORT);
                return false;
            }else {
                return true;
            }
        }else {
            showToast(validCheck, Toast.LENGTH_SHORT);
            return false;
        }
    }

    /**
     * Same scheme as isCableLossValid with the range 0.6 to 1 inclusive, e.g. "0.59" fails and
     * "0.6" passes.
     */
    private boolean isVelocityValid(String velocity)
    {
        float min = 0.600f;
        float max = 1.000f;
        String validCheck = String.format("Velocity Loss is Invalid.\n" + "Input value range is %s ~ %s", min, max);

        if(velocity != null && velocity.length() > 0) {

            float vValue;
            try {
                vValue = Float.parseFloat(velocity);
            } catch (NumberFormatException e) {
                showToast(validCheck, Toast.LENGTH_SHORT);
                return false;
            }

            if(vValue > max || vValue < min) {
                showToast(validCheck, Toast.LENGTH_SHORT);
                return false;
            }else {
                return true;
            }
        }else {
            showToast(validCheck, Toast.LENGTH_SHORT);
            return false;
        }
    }

    /**
     * Uses the hosting activity as the toast's context.
     */
    private void showToast(String msg, int duration)
    {
        Toast.makeText(getActivity(), msg,duration).show();
    }

    /**
     * Carries velocity and loss into and out of the dialog; writeToParcel and createFromParcel
     * must keep the same order and types, a float then a double.
     */
    public static class XcanCustomCableTypeParam extends DialogParameter implements Parcelable
    {
        public float    mPropVelocity;   //  Velocity
        public double   mCableLoss;      //  Cable Loss

        public XcanCustomCableTypeParam() {}

        @Override
        public int describeContents() {return 0;}

        @Override
        public void writeToParcel(Parcel dest, int flags)
        {
            dest.writeFloat (mPropVelocity);
            dest.writeDouble(mCableLoss);
        }

        public static final Parcelable.Creator<XcanCustomCableTypeParam> CREATOR = new Parcelable.Creator<XcanCustomCableTypeParam>()
        {
            @Override
            public XcanCustomCableTypeParam createFromParcel(Parcel source) {
                XcanCustomCableTypeParam param = new XcanCustomCableTypeParam();

                param.mPropVelocity = source.readFloat();
                param.mCableLoss    = source.readDouble();

                return param;
            }

            @Override
            public XcanCustomCableTypeParam[] newArray(int size) {
                return new XcanCustomCableTypeParam[size];
            }
        };
    }

    /**
     * apply is called after valid input on the apply button, closeDlg on cancel.
     */
    public interface XcanCustomCableTypeActionListener extends IDialogActionListener {
        void apply(XcanCustomCableTypeParam param);
        public void closeDlg();
    }
}
