/*
 * Shows a dialog of six mask slots, a default slot and five numbered ones, used either to save the
 * current SEM masks into a slot or to recall masks from one, as the param's save flag decides.
 * newInstance puts the param into the arguments and keeps the listener in a field. onCreateView
 * unparcels the param, inflates the layout and gives every slot button the same click listener. A
 * slot click highlights that button, saves or loads through RFMasterLTESEMFileManager and the
 * listener, then closes this dialog and any open save-and-recall dialog. Apply and Cancel only
 * close.
 */
package com.alvivo.lib.rfm.ui.dialogs;

import android.app.Activity;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.alvivo.rfm.lib.message.sem.RFMasterLTESEMFileManager;

public class LTESEMSelectMaskDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Set only in newInstance and not kept in the arguments, so a recreated fragment has null here
     * and onCreate closes it.
     */
    public LTESEMSaveNRecallDialogFragment.SEMSaveNRecallActionListener mActionListener;

    /**
     * The param travels in the arguments bundle under "Param", while the listener lives only in
     * the field.
     */
    public static LTESEMSelectMaskDialogFragment newInstance(LTESEMSaveNRecallDialogFragment.SEMSaveNRecallParam param, LTESEMSaveNRecallDialogFragment.SEMSaveNRecallActionListener l) {
        LTESEMSelectMaskDialogFragment mFrag = new LTESEMSelectMaskDialogFragment();

        Bundle mArgs = new Bundle();
        mArgs.putParcelable("Param", param);
        mFrag.setArguments(mArgs);
        mFrag.mActionListener = l;

        return mFrag;
    }

    private View.OnClickListener mDomainButtonListener = new View.OnClickListener() {
        public void onClick(View v) {

            int id = v.getId();
            // Starting at 4 means a click from a view whose id matches none of the six buttons is
            // handled as slot 4.
            int index = 4;

            if (id == R.id.sem_select_mask_default) {
                index = 0;
            } else if (id == R.id.sem_select_mask_1) {
                index = 1;
            } else if (id == R.id.sem_select_mask_2) {
                index = 2;
            } else if (id == R.id.sem_select_mask_3) {
                index = 3;
            } else if (id == R.id.sem_select_mask_4) {
                index = 4;
            } else if (id == R.id.sem_select_mask_5) {
                index = 5;
            }

            setSelectButton(mMasks, index);

            RFMasterLTESEMFileManager mSemFileManger = RFMasterLTESEMFileManager.getInstance();

            // Save mode hides the default button, so index is 1 to 5 and maps to stored slots 0 to
            // 4 through index - 1; for example, mask_3 gives index 3 and saveMask(2, masks).
            if (mIsSave) {
                if (mActionListener != null) {
                    mActionListener.saveMask(index - 1, mParam.mSemMasks);
                }
            } else {
                // Recall: slot 0 builds the default masks from the reference channel span, and any
                // other slot loads stored mask index - 1. The result replaces mSemMasks on this
                // fragment's unparceled param before it goes to the listener.
                if (index == 0) {
                    mParam.mSemMasks = mSemFileManger.loadDefaultProperties(null, mParam.mRefCHSpan);
                } else {
                    mParam.mSemMasks = mSemFileManger.loadMask(index - 1);
                }

                if (mActionListener != null) {
                    mActionListener.loadMask(mParam.mSemMasks);
                }
            }

            // Closes this dialog, then finds the save-and-recall dialog by its DialogFactory tag
            // and closes that too, so both close on one click.
            getDialog().dismiss();

            LTESEMSaveNRecallDialogFragment saveNRecallFragment = (LTESEMSaveNRecallDialogFragment) getFragmentManager().findFragmentByTag(DialogFactory.DialogType.DIALOG_SEM_SAVE_N_RECALL.toString());

            if (saveNRecallFragment != null) {
                saveNRecallFragment.dismiss();
            }
        }
    };

    private LTESEMSaveNRecallDialogFragment.SEMSaveNRecallParam mParam;
    private Activity mActivity;
    private Button[] mMasks;
    private boolean mIsSave;
    /**
     * The color the first button had when built; setSelectButton puts it back on each unselected
     * button.
     */
    private int DEFAULT_COLOR;
    private int SELECTED_COLOR;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A dialog the system recreates has lost what newInstance handed it, so it closes.
        if (savedInstanceState != null)
            dismiss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActivity = getActivity();

        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        // mIsSave must be read before loadViews, which hides the default button and picks the
        // title from it.
        mParam = (LTESEMSaveNRecallDialogFragment.SEMSaveNRecallParam) getArguments().getParcelable("Param");

        mIsSave = mParam.mIsSave;

        View mDialog = inflater.inflate(R.layout.dlg_lte_sem_select_mask, container);

        loadViews(mDialog);

        // Read after loadViews, because mMasks is only filled there; the default button exists
        // even when hidden, so mMasks[0] is always usable.
        DEFAULT_COLOR = mMasks[0].getTextColors().getDefaultColor();
        SELECTED_COLOR = Color.parseColor("#6699FF");

        mDialog.findViewById(R.id.sem_select_mask_apply).setOnClickListener(this);
        mDialog.findViewById(R.id.sem_select_mask_cancel).setOnClickListener(this);

        return mDialog;
    }

    /**
     * Array position equals the slot index used by mDomainButtonListener, so the order of these
     * buttons must not change.
     */
    private void loadViews(View dialog) {
        TextView title = (TextView) dialog.findViewById(R.id.sem_select_mask_title);

        if (mIsSave) {
            dialog.findViewById(R.id.sem_select_mask_default).setVisibility(View.GONE);
            title.setText(mActivity.getResources().getText(R.string.sem_save_n_recall_save));
        } else {
            title.setText(mActivity.getResources().getText(R.string.sem_save_n_recall_recall));
        }

        mMasks = new Button[] {
                (Button) dialog.findViewById(R.id.sem_select_mask_default),
                (Button) dialog.findViewById(R.id.sem_select_mask_1),
                (Button) dialog.findViewById(R.id.sem_select_mask_2),
                (Button) dialog.findViewById(R.id.sem_select_mask_3),
                (Button) dialog.findViewById(R.id.sem_select_mask_4),
                (Button) dialog.findViewById(R.id.sem_select_mask_5)
        };

        for (Button button : mMasks) {
            button.setOnClickListener(mDomainButtonListener);
        }
    }

    /**
     * Makes the button at selectedIndex bold in SELECTED_COLOR and resets every other button to
     * DEFAULT_COLOR and a normal typeface.
     */
    private void setSelectButton(Button[] button, int selectedIndex) {
        for (int i = 0; i < button.length; i++) {
            if (selectedIndex == i) {
                button[i].setTextColor(SELECTED_COLOR);
                button[i].setTypeface(null, Typeface.BOLD);
            } else {
                button[i].setTextColor(DEFAULT_COLOR);
                button[i].setTypeface(null, Typeface.NORMAL);
            }
        }
    }

    /**
     * Apply and Cancel both only close the dialog; saving and loading happen in
     * mDomainButtonListener on a slot click.
     */
    @Override
    public void onClick(View v) {

        int id = v.getId();

        if (id == R.id.sem_select_mask_apply) {
            getDialog().dismiss();
        } else if (id == R.id.sem_select_mask_cancel) {
            getDialog().dismiss();
        }
    }
}
