/*
 * Two-button dialog that opens the mask selection dialog in save or recall mode. newInstance
 * copies the masks into the argument parameter, the same way the edit dialog does, and
 * onCreateView reads that parameter back and wires both buttons. Either button sets mIsSave on
 * that same parameter and hands it, with the listener, to DialogFactory. The selection dialog
 * therefore receives the copied masks and the reference span unchanged.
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

import java.util.Arrays;

import com.alvivo.rfm.lib.parameter.LTESEMMask;

/**
 * Save & Recall Dialog
 */
public class LTESEMSaveNRecallDialogFragment extends DialogFragment implements View.OnClickListener {
    /**
     * Interfaces
     */
    public interface SEMSaveNRecallActionListener extends IDialogActionListener {
        /**
         * Neither callback is invoked here; the listener is passed on to the selection dialog.
         */
        void saveMask(int idx, LTESEMMask[] sem);
        void loadMask(LTESEMMask[] masks);
    }

    /**
     * DialogFragment Parameter Class
     */
    public static class SEMSaveNRecallParam extends DialogParameter implements Parcelable {
        public boolean              mIsSave;
        public int                  mRefCHSpan;
        public LTESEMMask[]         mSemMasks;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The boolean travels as a byte, 1 or 0, and reads back as true only for 1. The write
            // order must match createFromParcel.
            dest.writeByte((byte) (mIsSave? 1 : 0));
            dest.writeInt(mRefCHSpan);
            dest.writeParcelableArray(mSemMasks, 0);
        }

        public static final Parcelable.Creator<SEMSaveNRecallParam> CREATOR
                = new Parcelable.Creator<SEMSaveNRecallParam>() {
            public SEMSaveNRecallParam createFromParcel(Parcel in) {
                SEMSaveNRecallParam output = new SEMSaveNRecallParam();
                output.mIsSave = in.readByte() == 1;
                output.mRefCHSpan = in.readInt();
                Parcelable[] masks = in.readParcelableArray(LTESEMMask.class.getClassLoader());
                // copyOf turns the Parcelable[] into an LTESEMMask[], and a null array stays null.
                output.mSemMasks = masks == null ? null
                        : Arrays.copyOf(masks, masks.length, LTESEMMask[].class);

                return output;
            }

            public SEMSaveNRecallParam[] newArray(int size) {
                return new SEMSaveNRecallParam[size];
            }
        };
    }

    private SEMSaveNRecallParam mParam;
    public SEMSaveNRecallActionListener mActionListener;
    public LTESEMMask[]         mSemMasks;

    public static LTESEMSaveNRecallDialogFragment newInstance(SEMSaveNRecallParam param
            , SEMSaveNRecallActionListener actionListener) {
        LTESEMSaveNRecallDialogFragment frag = new LTESEMSaveNRecallDialogFragment();

        // Fresh LTESEMMask copies replace the array in the caller's param object before it goes
        // into the arguments. A null mask array fails here on length.
        LTESEMMask[] tmps = new LTESEMMask[param.mSemMasks.length];
        for(int idx = 0 ; idx < param.mSemMasks.length ; idx++) {
            tmps[idx] = new LTESEMMask(param.mSemMasks[idx]);
        }
        param.mSemMasks = tmps;

        Bundle args = new Bundle();
        args.putParcelable("Param", param);
        frag.setArguments(args);
        // Held only in this field, so a framework-recreated fragment has it null and onCreate
        // closes it.
        frag.mActionListener = actionListener;

        return frag;
    }

    /**
     * DialogFragment
     */
    public LTESEMSaveNRecallDialogFragment() {
        // Empty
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
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View mDialog = inflater.inflate(R.layout.dlg_lte_sem_save_n_recall, container);

        // mParam is the same object that is later passed on to the selection dialog.
        mParam = getArguments().getParcelable("Param");

        mDialog.findViewById(R.id.save).setOnClickListener(this);
        mDialog.findViewById(R.id.recall).setOnClickListener(this);

        return mDialog;
    }

    /**
     * private methods
     */
    private void showSEMSelectMaskDialog(boolean isSave) {
        // Set on the parameter just before the hand-off so the selection dialog knows which mode
        // to run. The same object is reused for both buttons.
        mParam.mIsSave = isSave;
        DialogFactory.createDialog(getActivity(), DialogFactory.DialogType.DIALOG_SEM_SELECT_MASK
                , mParam, mActionListener);
    }

    /**
     * Click Listener
     */
    @Override
    public void onClick(View view) {
        // Clicks from any other view id are ignored.
        int id = view.getId();
        if (id == R.id.save) {
            showSEMSelectMaskDialog(true);
        } else if (id == R.id.recall) {
            showSEMSelectMaskDialog(false);
        }
    }
}
