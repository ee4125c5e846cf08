/*
 * Shows a dialog for editing a custom cable's propagation velocity and cable loss, and reports the
 * result to a listener. newInstance puts a CustomCableTypeParam in the arguments bundle under
 * "Param" and stores the listener in a field. onCreateView reads the parameter back and fills the
 * two text fields from it. On apply, onClick runs isVelocityValid and then isCableLossValid,
 * writes the parsed values into the shared mParam, calls the listener's apply and dismisses.
 * Cancel calls closeDlg and dismisses. The parameter crosses a Parcel, so writeToParcel and
 * createFromParcel must use the same field order.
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
import android.widget.EditText;
import android.widget.Toast;

public class CustomCableTypeDialogFragment extends DialogFragment
    implements View.OnClickListener {

  /**
   * The parameter goes into the arguments bundle so onCreateView can read it back. The listener is
   * set directly on the field, so only this instance holds it.
   */
  public static CustomCableTypeDialogFragment newInstance(
      CustomCableTypeParam paramV, CustomCableTypeActionListener actListenerV) {

    CustomCableTypeDialogFragment mFrag = new CustomCableTypeDialogFragment();
    Bundle mArgs = new Bundle();

    mArgs.putParcelable("Param", paramV);
    mFrag.setArguments(mArgs);
    mFrag.mActListener = actListenerV;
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
  public View onCreateView(LayoutInflater inflaterV, ViewGroup containerV,
      Bundle savedInstanceStateV) {
    getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

    // Reads the same key newInstance wrote. The result becomes mParam, the object onClick later
    // updates and passes to the listener.
    mParam = getArguments().getParcelable("Param");

    View mDialog = inflaterV.inflate(R.layout.dlg_custom_cable_type,
        containerV);

    mPropVelocityText = (EditText) mDialog
        .findViewById(R.id.tech_setting_custom_propvelocity_text);
    // Divides by 1000f, so a stored 750 shows as "0.75".
    mPropVelocityText.setText("" + (mParam.mPropVelocity / 1000f));
    // Places the cursor after the last character so typing appends to the shown value.
    mPropVelocityText.setSelection(mPropVelocityText.length());

    mCableLossText = (EditText) mDialog
        .findViewById(R.id.tech_setting_custom_cable_loss_text);
    // mCableLoss is a double, so this is floating-point division: a stored 500 shows as "0.5".
    mCableLossText.setText(mParam.mCableLoss / 1000 + "");
    mCableLossText.setSelection(mCableLossText.length());

    mDialog.findViewById(R.id.custom_cable_type_apply).setOnClickListener(
        this);
    mDialog.findViewById(R.id.custom_cable_type_cancel).setOnClickListener(
        this);

    return mDialog;
  }

  @Override
  public void onClick(View v) {
    int id = v.getId();
    // Both validators run before any field is written, so rejected input leaves mParam unchanged.
    // Velocity is checked first, and if it fails only its toast appears.
    if (id == R.id.custom_cable_type_apply) {
      String velocityText = mPropVelocityText.getText().toString();
      String cablelossText = mCableLossText.getText().toString();

      if (!isVelocityValid(velocityText)) {
        return;
      }

      if (!isCableLossValid(cablelossText)) {
        return;
      }

      // Parsing cannot throw here because both validators already parsed these same strings
      // successfully.
      mParam.mPropVelocity = Float.parseFloat(velocityText);
      mParam.mCableLoss = Float.parseFloat(cablelossText);
      if (mActListener != null) {
        mActListener.apply(mParam);
      }
      // Dismissal comes after the listener call, so the listener sees the updated mParam while the
      // dialog is still showing.
      getDialog().dismiss();
    } else if (id == R.id.custom_cable_type_cancel) {
      if (mActListener != null) {
        mActListener.closeDlg();
      }
      getDialog().dismiss();
    }
  }

  /**
   * Check for Cable Loss Validity
   * 
   * @param cableLossV
   * @return True : Valid, False : Invalid
   */
  private boolean isCableLossValid(String cableLossV) {
    // Both ends are inclusive: "0" and "1" pass, while "1.5" or "-0.1" fail. Because %s formats
    // the floats, the message reads "0.0 ~ 1.0".
    float mMin = 0f;
    float mMax = 1f;

    String mValidCheck = String.format(
        "Cable Loss is Invalid.\nInput value range is %s ~ %s", mMin, mMax);

    // Empty input shows the same range message as out-of-range input.
    if ((null == cableLossV) || (cableLossV.length() <= 0)) {
      showToast(mValidCheck, Toast.LENGTH_SHORT);
      return false;
    }

    // Value Validation Check
    float mCableLossValue;
    try {
      mCableLossValue = Float.parseFloat(cableLossV);
    } catch (NumberFormatException e) {
      showToast(mValidCheck, Toast.LENGTH_SHORT);
      return false;
    }
    if ((mCableLossValue > mMax) || (mCableLossValue < mMin)) {
      showToast(mValidCheck, Toast.LENGTH_SHORT);
      return false;
    }
    return true;
  }

  /**
   * Check for Velocity Validity
   * 
   * @param velocityStringV
   * @return True : Valid, False : Invalid
   */
  private boolean isVelocityValid(String velocityStringV) {
    // The lower bound is exclusive and the upper bound inclusive, because the check below uses <=
    // for the minimum. "0.6" parses to exactly 0.6f and is rejected, while "1.0" passes.
    float mMin = 0.6f;
    float mMax = 1.0f;

    String mValidCheck = String.format(
        "Velocity Loss is Invalid.\nInput value range is %s ~ %s", mMin, mMax);

    if ((null == velocityStringV) || (velocityStringV.length() <= 0)) {
      showToast(mValidCheck, Toast.LENGTH_SHORT);
      return false;
    }

    // Value Validation Check
    float mVelocityValue;
    try {
      mVelocityValue = Float.parseFloat(velocityStringV);
    } catch (NumberFormatException e) {
      showToast(mValidCheck, Toast.LENGTH_SHORT);
      return false;
    }
    if ((mVelocityValue > mMax) || (mVelocityValue <= mMin)) {
      showToast(mValidCheck, Toast.LENGTH_SHORT);
      return false;
    }

    return true;
  }

  /**
   * Show Toast Message
   * 
   * @param msgV
   * @param durationV
   */
  private void showToast(String msgV, int durationV) {
    // Uses the hosting activity as the toast context.
    Toast.makeText(getActivity(), msgV, durationV).show();
  }

  /**
   * Set from the arguments in onCreateView and updated in place by onClick before it goes to the
   * listener.
   */
  public CustomCableTypeParam mParam;
  public CustomCableTypeActionListener mActListener;
  EditText mPropVelocityText;
  EditText mCableLossText;

  /**
   * The parcel holds a float followed by a double. createFromParcel reads them back in that same
   * order.
   */
  public static class CustomCableTypeParam extends DialogParameter implements Parcelable {

    public float mPropVelocity;
    public double mCableLoss;

    public static final Parcelable.Creator<CustomCableTypeParam> CREATOR
        = new Parcelable.Creator<CustomCableTypeParam>() {
      public CustomCableTypeParam createFromParcel(Parcel in) {
        CustomCableTypeParam param = new CustomCableTypeParam();

        param.mPropVelocity = in.readFloat();
        param.mCableLoss = (short) in.readDouble();
        return param;
      }

      public CustomCableTypeParam[] newArray(int size) {
        return new CustomCableTypeParam[size];
      }
    };

    @Override
    public int describeContents() {
      // Returns 0 because no file descriptors are written to the parcel.
      return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
      dest.writeFloat(mPropVelocity);
      dest.writeDouble(mCableLoss);
    }

  }

  /**
   * apply receives mParam only after both inputs pass validation. closeDlg is called only from the
   * cancel button.
   */
  public interface CustomCableTypeActionListener extends IDialogActionListener {
    public void apply(CustomCableTypeParam param);
    public void closeDlg();
  }
}
