/*
 * Shows a dialog for choosing a point count from a spinner and a user distance. The distance must
 * lie between a minimum derived from the point count and velocity and a fixed maximum of 500.
 * newInstance passes a CustomRangeParam through the arguments bundle and keeps the listener in a
 * field. onCreateView fills the distance text and the spinner, then preselects the entry equal to
 * mParam.mPoint. Each spinner selection recomputes mMinDistance through calcMinDistance and shows
 * the allowed range. Apply checks the distance against that range, writes distance and point into
 * mParam and hands it to the listener.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.alvivo.rfm.lib.parameter.TechSettingParameter;

import java.util.Arrays;

public class CustomRangeDialogFragment extends DialogFragment
    implements View.OnClickListener {

  /**
   * The parameter travels in the arguments bundle, while the listener is set directly on this
   * instance's field.
   */
  public static CustomRangeDialogFragment newInstance(
      CustomRangeParam paramV, CustomRangeActionListener actListenerV) {

    CustomRangeDialogFragment mFrag = new CustomRangeDialogFragment();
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

    mParam = getArguments().getParcelable("Param");

    View mDialog = inflaterV.inflate(R.layout.dlg_custom_range,
        containerV);

    mUserDistanceText = (EditText) mDialog
        .findViewById(R.id.tech_setting_custom_user_distance_text);
    // Casting to int truncates the fraction, so a stored 12.7 shows as "12".
    mUserDistanceText.setText(((int) mParam.mUserDistance) + "");
    mUserDistanceText.setSelection(mUserDistanceText.length());

    mPointSpinner = (Spinner) mDialog
        .findViewById(R.id.custom_range_point_spinner);
    mDistanceRange = (TextView) mDialog
    .findViewById(R.id.custom_range_distance_range);

    ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
        this.getActivity(), R.array.fft_point_type,
        R.layout.textview_custom_range);
    adapter.setDropDownViewResource(R.layout.textview_custom_range);
    mPointSpinner.setAdapter(adapter);

    // This is the same array resource the adapter uses, so index i here matches spinner position
    // i. Every entry must parse as a short, or Short.parseShort throws.
    mPointArray = getResources().getStringArray(R.array.fft_point_type);

    // There is no break, so if several entries match mPoint the last one wins. If none match, the
    // spinner keeps its default position.
    for (int i = 0; i < mPointArray.length; i++) {
      if (mParam.mPoint == Short.parseShort(mPointArray[i])) {
        mPointSpinner.setSelection(i);
      }
    }

    mDialog.findViewById(R.id.custom_cable_type_apply).setOnClickListener(
        this);
    mDialog.findViewById(R.id.custom_cable_type_cancel).setOnClickListener(
        this);

    // mMinDistance is assigned only in this callback. Until the callback first runs,
    // isDistanceValid compares against the field's default of 0.
    mPointSpinner
        .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
          @Override
          public void onItemSelected(AdapterView<?> parent, View view,
              int position, long id) {
            String point = (String) mPointSpinner.getSelectedItem();
            mMinDistance = calcMinDistance(point);
            // Rounds the minimum up, so 34.909 shows as " ( 35 ~ 500m )".
            mDistanceRange.setText(" ( "
                + String.format("%d", (int) Math.ceil(mMinDistance))
                + " ~ " + (int) mMaxDistance + "m )");
          }

          @Override
          public void onNothingSelected(AdapterView<?> parent) {
          }
        });

    return mDialog;
  }

  
  /**
   * Computes velocity/1000 × 150 × point / 1650. For example, mVelocity 750 with point 512 gives
   * 0.75 × 150 = 112.5, then × 512 = 57600, then / 1650 ≈ 34.909.
   */
  private float calcMinDistance(String pointV) {
    // Integer.parseInt throws NumberFormatException if the spinner text is not numeric.
    int point = Integer.parseInt(pointV);
    float minDistance = (mParam.mVelocity / 1000f)
        * 150f * point
        / 1650f;
    return minDistance;
  }

  @Override
  public void onClick(View v) {
    int id = v.getId();
    // Only the distance is validated. The point comes from the spinner, so parsing it depends on
    // the array entries being numeric.
    if (id == R.id.custom_cable_type_apply) {
      String userDisVStr = mUserDistanceText.getText().toString();
      String pointVStr = mPointSpinner.getSelectedItem().toString();

      if (!isDistanceValid(userDisVStr)) {
        return;
      }

      // Cannot throw, because isDistanceValid has already parsed this same string.
      mParam.mUserDistance = Float.parseFloat(userDisVStr);
      mParam.mPoint = Short.parseShort(pointVStr);
      mActListener.apply(mParam);
      getDialog().dismiss();
    } else if (id == R.id.custom_cable_type_cancel) {
      // Cancel only dismisses, leaving mParam untouched.
      getDialog().dismiss();
    }
  }

  /**
   * Check for Point Validity
   * 
   * @param pointStringV
   * @return True : Valid, False : Invalid
   */
  private boolean isPointValid(String pointStringV) {

    // Membership is an exact string match, so " 512" or "0512" fail even though they would parse
    // to an allowed number.
    String[] mPointArray = TechSettingParameter.TECH_SETTING_VSWR_POINT;

    String mValidCheck = String
        .format("Point is Invalid.\nIt Should be one of [128, 256, 512, 1024, 2048]");

    // Null Check
    if ((null == pointStringV) || (pointStringV.length() <= 0)) {
      showToast(mValidCheck, Toast.LENGTH_SHORT);
      return false;
    }

    // Value Validation Check
    if (!Arrays.asList(mPointArray).contains(pointStringV)) {
      showToast(mValidCheck, Toast.LENGTH_SHORT);
      return false;
    }
    return true;
  }

  /**
   * Check for distance
   * 
   * @param distanceV
   * @return True : Valid, False : Invalid
   */
  private boolean isDistanceValid(String distanceV) {
    // The message rounds the minimum up and truncates the maximum, so a minimum of 34.909 reads
    // "35 ~ 500".
    String mValidCheck = String.format(
        "Distance is Invalid.\nInput value range is %d ~ %d",
        (int) Math.ceil(mMinDistance), (int) mMaxDistance);

    if ((null == distanceV) || (distanceV.length() <= 0)) {
      showToast(mValidCheck, Toast.LENGTH_SHORT);
      return false;
    }

    // Value Validation Check
    float mDistanceValue;
    try {
      mDistanceValue = Float.parseFloat(distanceV);
    } catch (NumberFormatException e) {
      showToast(mValidCheck, Toast.LENGTH_SHORT);
      return false;
    }
    // Both bounds are inclusive and use the unrounded minimum. With a minimum of 34.909, a typed
    // 34.95 passes even though the message shows 35; 500 passes and 500.1 fails.
    if ((mDistanceValue > mMaxDistance)
        || (mDistanceValue < mMinDistance)) {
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
    Toast.makeText(getActivity(), msgV, durationV).show();
  }


  public CustomRangeParam mParam;
  public CustomRangeActionListener mActListener;
  EditText mUserDistanceText;
  EditText mPointText;
  private String mPointArray[];
  /**
   * Serves both as the validation limit and as the upper value in the displayed range.
   */
  private final float mMaxDistance = 500;
  /**
   * Recomputed on each spinner selection and read by isDistanceValid and its message.
   */
  private float mMinDistance;
  private Spinner mPointSpinner;
  private TextView mDistanceRange;

  /**
   * The parcel holds distance (float), point (int) and velocity (float), in that order. The point
   * is widened to int on write and narrowed back to short on read, which loses nothing because it
   * started as a short.
   */
  public static class CustomRangeParam extends DialogParameter
      implements Parcelable {

    public float mUserDistance;
    public short mPoint;
    public float mVelocity;

    public static final Parcelable.Creator<CustomRangeParam> CREATOR
        = new Parcelable.Creator<CustomRangeParam>() {
      public CustomRangeParam createFromParcel(Parcel in) {
        CustomRangeParam param = new CustomRangeParam();

        param.mUserDistance = in.readFloat();
        param.mPoint = (short) in.readInt();
        param.mVelocity = in.readFloat();

        return param;
      }

      public CustomRangeParam[] newArray(int size) {
        return new CustomRangeParam[size];
      }
    };

    @Override
    public int describeContents() {
      return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
      dest.writeFloat(mUserDistance);
      dest.writeInt(mPoint);
      dest.writeFloat(mVelocity);
    }

  }

  /**
   * apply receives mParam only after the distance passes validation.
   */
  public interface CustomRangeActionListener extends IDialogActionListener {
    public void apply(CustomRangeParam paramV);
    public void closeDlg();
  }

}
