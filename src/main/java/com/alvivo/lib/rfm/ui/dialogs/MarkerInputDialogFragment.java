/*
 * Lets the user type a marker frequency, prefilled from the param's current frequency, and moves
 * the open marker dialog's marker there. On OK, it finds the marker dialog by tag and turns the
 * typed value times 1000 into an x position, using a converter chosen from the param's function
 * and the current menu id. It then writes the position into that dialog, updates its wheel and
 * graph, and refreshes it. A value out of range or one that cannot be parsed shows a toast and
 * keeps this dialog open. Cancel only closes.
 */
package com.alvivo.lib.rfm.ui.dialogs;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Locale;

import com.alvivo.lib.rfm.ui.contents.LTESpectrumEmissionMask;
import com.alvivo.lib.rfm.ui.menu.RFMMenuManager;
import com.alvivo.rfm.lib.parameter.LTEModeSetupParameter;

public class MarkerInputDialogFragment extends DialogFragment implements View.OnClickListener {
    public MarkerDialogFragment.MarkerDialogParam mParam;
    public MarkerDialogFragment.MarkerDialogActionListener mActListener;
    EditText mEditText;
    LTESpectrumEmissionMask mSpectrumEmissionMask;

    public static MarkerInputDialogFragment newInstance(MarkerDialogFragment.MarkerDialogParam param, MarkerDialogFragment.MarkerDialogActionListener l) {
        MarkerInputDialogFragment mFrag = new MarkerInputDialogFragment();

        Bundle mArgs = new Bundle();
        mArgs.putParcelable("Param", param);
        mFrag.setArguments(mArgs);

        // The mask is copied from the caller's param here and written back onto the unparceled
        // param in onCreateView; a recreated fragment closes in onCreate.
        mFrag.mSpectrumEmissionMask = param.mSpectrumEmissionMask;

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
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View mDialog = inflater.inflate(R.layout.dlg_marker_input, container);
        // The param comes from the arguments; the mask field set in newInstance wins over the
        // unparceled one and is written back onto it.
        mParam = (MarkerDialogFragment.MarkerDialogParam) getArguments().getParcelable("Param");
        if (mSpectrumEmissionMask == null) {
            mSpectrumEmissionMask = mParam.mSpectrumEmissionMask;
        }
        mParam.mSpectrumEmissionMask = mSpectrumEmissionMask;

        TextView mTitle = (TextView) mDialog.findViewById(R.id.dlg_marker_input_title);
        mTitle.setText(getActivity().getResources().getString(R.string.dlg_marker_input_frequency));

        mEditText = (EditText) mDialog.findViewById(R.id.dlg_marker_input_text);
        mEditText.setOnClickListener(this);
        // Locale.US forces a '.' decimal point, which Double.parseDouble in onClick needs; for
        // example, mCurrentFreq 1850000 shows "1850.000".
        mEditText.setText(String.format(Locale.US, "%.3f", mParam.mCurrentFreq / 1000.0));

        Button mButtonOK = (Button) mDialog.findViewById(R.id.dlg_marker_input_button_ok);
        mButtonOK.setOnClickListener(this);

        Button mButtonCancel = (Button) mDialog.findViewById(R.id.dlg_marker_input_button_cancel);
        mButtonCancel.setOnClickListener(this);

        return mDialog;
    }

    @Override
    public void onClick(View v) {
        // mTempXPositon starts at 0, so a function other than 0, 1 or 4, or a tab-4 menu id other
        // than 35, 51, 89 or 99, places the marker at x position 0.
        MarkerDialogFragment mMarkerDialogFragment = null;
        String mText = mEditText.getText().toString();
        int mTempXPositon = 0;
        int id = v.getId();

        if (id == R.id.dlg_marker_input_button_ok) {
            // With no marker dialog open, OK skips all conversion and just closes.
            mMarkerDialogFragment = (MarkerDialogFragment) (getFragmentManager().findFragmentByTag(DialogFactory.DialogType.DIALOG_MARKER.toString()));
            if (mMarkerDialogFragment != null) {
                try {
                    // Functions 0 and 1 convert the same way: the text times 1000, truncated to
                    // int, plus the center frequency, span / 1000 and delta / 1000.0; "1850.5"
                    // becomes 1850500.
                    switch (mParam.mFunction) {
                        case 0:
                            mTempXPositon = mMarkerDialogFragment.mGraphView.getXposition(
                                    (int) (Double.parseDouble(mText) * 1000),
                                    mParam.mCenterFreq, (int) mParam.mSpan / 1000, mParam.mDelta / 1000.0);
                            break;
                        case 1:
                            mTempXPositon = mMarkerDialogFragment.mGraphView.getXposition(
                                    (int) (Double.parseDouble(mText) * 1000),
                                    mParam.mCenterFreq, (int) mParam.mSpan / 1000, mParam.mDelta / 1000.0);
                            break;
                        case 4:
                            // Menus 35, 51 and 99 convert through LTEModeSetupParameter using the
                            // item count of the graph's first series and span times 1000; menu 89
                            // uses the mask's own conversion on the unrounded value.
                            switch (RFMMenuManager.getInstace().getCurMenuId()) {
                                case 35:
                                    mTempXPositon = LTEModeSetupParameter.getXPostion(
                                            mParam.mGraphView.mDataset.getSeriesAt(0).getItemCount(),
                                            mParam.mSpan * 1000.0, mParam.mCenterFreq, (int) (1000 * Double.parseDouble(mText)));
                                    break;
                                case 51:
                                    mTempXPositon = LTEModeSetupParameter.getXPostion(
                                            mParam.mGraphView.mDataset.getSeriesAt(0).getItemCount(),
                                            mParam.mSpan * 1000.0, mParam.mCenterFreq, (int) (1000 * Double.parseDouble(mText)));
                                    break;
                                case 89: // SEM
                                    mTempXPositon = mSpectrumEmissionMask.getXValue(Double.parseDouble(mText) * 1000);
                                    break;
                                case 99:
                                    mTempXPositon = LTEModeSetupParameter.getXPostion(
                                            mParam.mGraphView.mDataset.getSeriesAt(0).getItemCount(),
                                            mParam.mSpan * 1000.0, mParam.mCenterFreq, (int) (1000 * Double.parseDouble(mText)));
                                    break;
                            }
                            break;
                    }

                    // -1 from any converter means out of range; returning here keeps the dialog
                    // open for another entry.
                    if (mTempXPositon == -1) {
                        Toast.makeText(getActivity(), "Out of range!!", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // mUpdatedX must be set first, because the wheel's original delta is worked
                    // out from mUpdatedX - mX; the temporary marker, repaint and dialog refresh
                    // then use the new position.
                    mMarkerDialogFragment.mUpdatedX = mTempXPositon;
                    mMarkerDialogFragment.mWheel.setOriginalDeltaX(mMarkerDialogFragment.mUpdatedX - mMarkerDialogFragment.mX);
                    mMarkerDialogFragment.mGraphView.addMarkerAsTemporary(mMarkerDialogFragment.mUpdatedX);
                    mMarkerDialogFragment.mGraphView.repaint();

                    mMarkerDialogFragment.updateMarkerDialogFragment();

                } catch (NumberFormatException e) {
                    Toast.makeText(getActivity(), "Input Error!!", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            // Reached after a successful move, or when no marker dialog was found.
            getDialog().dismiss();
        } else if (id == R.id.dlg_marker_input_button_cancel) {
            getDialog().dismiss();
        }

    }
}
