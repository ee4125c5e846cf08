/*
 * Shows an offset entry dialog with a text field plus write and cancel buttons, and hides the read
 * button from the layout. On write, onClick parses the text as a decimal and scales it to
 * hundredths. The dialog closes only when parsing succeeds, while cancel closes it whatever the
 * field holds.
 */
package com.alvivo.lib.rfm.ui.dialogs.emf;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.alvivo.lib.rfm.ui.dialogs.R;

public class EMFOffsetDialogFragment extends DialogFragment implements View.OnClickListener {
    public TextView mOffsetText;

    public static EMFOffsetDialogFragment newInstance() {
        EMFOffsetDialogFragment mFrag = new EMFOffsetDialogFragment();
        return mFrag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;

        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        view = inflater.inflate(R.layout.dlg_emf_offset, container);

        ((TextView) view.findViewById(R.id.cable_offset_title)).setText("Offset");
        mOffsetText = (TextView) view.findViewById(R.id.cable_offset_cable_offset);
        mOffsetText.setOnClickListener(this);

        // With the read button gone, its branch in onClick cannot be reached by a tap.
        view.findViewById(R.id.cable_offset_read).setVisibility(View.GONE);
        view.findViewById(R.id.cable_offset_write).setOnClickListener(this);
        view.findViewById(R.id.cable_offset_cancel).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.cable_offset_cable_offset) {
            // no action
        } else if (id == R.id.cable_offset_read) {
            // no action
        } else if (id == R.id.cable_offset_write) {
            // offset in hundredths
            short sendOffset;
            try {
                // The cast to int truncates toward zero before the value narrows to short, so
                // -0.019 becomes -1.9 and then -1, not -2.
                sendOffset = (short) (int) (Double.parseDouble(mOffsetText.getText().toString()) * 100.0);
            } catch (NumberFormatException e) {
                return;
            }
            // Dismiss is reached only if the text parsed. For example, 1.25 becomes 125
            // hundredths. Empty or non-numeric text leaves the dialog open, and values beyond
            // short range wrap.
            getDialog().dismiss();
        } else if (id == R.id.cable_offset_cancel) {
            getDialog().dismiss();
        }
    }
}
