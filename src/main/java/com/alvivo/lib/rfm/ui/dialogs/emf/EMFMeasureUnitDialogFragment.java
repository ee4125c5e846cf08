/*
 * Lets the user pick one of three measure units from a row of buttons, with the chosen one in
 * yellow and the rest in white. The choice is held as an index from 0 to 2 in mMeasureUnit.
 * onCreateView builds the button array in index order and highlights the unit that the caller
 * stored beforehand. Each unit tap goes through changeEnableState, which repaints the buttons and
 * records the new index, and apply and cancel both close the dialog.
 */
package com.alvivo.lib.rfm.ui.dialogs.emf;

import android.app.DialogFragment;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.alvivo.lib.rfm.ui.dialogs.R;

public class EMFMeasureUnitDialogFragment extends DialogFragment implements View.OnClickListener {
    public View mDialog;
    public Button[] mMeasureUnitBtns;
    public TextView mUnitType;

    public byte mMeasureUnit;

    public static EMFMeasureUnitDialogFragment newInstance() {
        EMFMeasureUnitDialogFragment mFrag = new EMFMeasureUnitDialogFragment();
        return mFrag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        mDialog = view = inflater.inflate(R.layout.dlg_emf_measure_unit, container);
        ((TextView) view.findViewById(R.id.title)).setText("Select Measure Unit");

        mUnitType = (TextView) view.findViewById(R.id.unit);

        // The array order fixes the mapping: index 0 is unit_v_per_m, 1 is unit_dbuv_per_m and 2
        // is unit_dbm_per_m_square. These match the indices that onClick passes to
        // changeEnableState.
        mMeasureUnitBtns = new Button[3];

        mMeasureUnitBtns[0] = (Button) view.findViewById(R.id.unit_v_per_m);
        mMeasureUnitBtns[1] = (Button) view.findViewById(R.id.unit_dbuv_per_m);
        mMeasureUnitBtns[2] = (Button) view.findViewById(R.id.unit_dbm_per_m_square);

        for (Button mMeasureUnitBtn : mMeasureUnitBtns) mMeasureUnitBtn.setOnClickListener(this);
        changeEnableState(mMeasureUnit);

        view.findViewById(R.id.apply).setOnClickListener(this);
        view.findViewById(R.id.cancel).setOnClickListener(this);
        return view;
    }

    /**
     * selectedType must be 0, 1 or 2, since any other value overruns mMeasureUnitBtns. Every
     * button is first reset to white, so exactly one ends up yellow, and the index is then stored
     * as a byte.
     */
    protected void changeEnableState(int selectedType) {

        for (Button btn : mMeasureUnitBtns) {
            btn.setTextColor(Color.WHITE);
        }
        mMeasureUnitBtns[selectedType].setTextColor(Color.YELLOW);

        updateUnitString(selectedType);
        mMeasureUnit = (byte) selectedType;
    }

    private void updateUnitString(int selectedType) {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.unit_v_per_m) changeEnableState(0);
        else if (id == R.id.unit_dbuv_per_m) changeEnableState(1);
        else if (id == R.id.unit_dbm_per_m_square) changeEnableState(2);
        else if (id == R.id.apply) {
            dismiss();
        } else if (id == R.id.cancel) {
            getDialog().dismiss();
        }
    }
}
