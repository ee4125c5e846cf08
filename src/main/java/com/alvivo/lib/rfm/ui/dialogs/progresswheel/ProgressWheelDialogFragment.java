/*
 * Shows a dialog that cannot be cancelled and dims the screen behind it, with a wheel and a
 * percentage label that follow a step index out of a total. newInstance packs a
 * ProgressWheelDialogParam into the arguments Bundle and keeps the listener in a field.
 * onCreateView unpacks the param, inflates the wheel and draws the first progress, after which
 * callers push updates through setProgress. The param class writes itself to and reads itself from
 * a Parcel so that it can travel in that Bundle.
 */
package com.alvivo.lib.rfm.ui.dialogs.progresswheel;

import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.alvivo.lib.rfm.ui.dialogs.DialogParameter;
import com.alvivo.lib.rfm.ui.dialogs.IDialogActionListener;
import com.alvivo.lib.rfm.ui.dialogs.R;

public class ProgressWheelDialogFragment extends DialogFragment implements View.OnClickListener {
    public ProgWheelActionListener mActionListener;
    public ProgressWheelDialogParam mParam;
    private ProgressWheel mProgressBar;

    public static ProgressWheelDialogFragment newInstance(ProgressWheelDialogParam param, ProgWheelActionListener listener) {
        ProgressWheelDialogFragment mFrag = new ProgressWheelDialogFragment();

        Bundle args = new Bundle();
        args.putParcelable("Param", param);
        mFrag.setArguments(args);
        // The listener lives only in this field, outside the arguments Bundle.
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
        View view;
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back presses and outside touches do not close the dialog, and a dimAmount of 1.0 fully
        // darkens what lies behind it.
        this.setCancelable(false);
        WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
        lp.dimAmount = 1.0f;
        getDialog().getWindow().setAttributes(lp);
        getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Arguments exist only when the fragment came from newInstance, so creating it any other
        // way leaves getArguments() null here.
        mParam = (ProgressWheelDialogParam) this.getArguments().getParcelable("Param");

        view = inflater.inflate(R.layout.dlg_progress_wheel, container);
        mProgressBar = (ProgressWheel) view.findViewById(R.id.progressbar);

        setProgress(mParam.title, mParam.curIndex, mParam.totalCount);

        return view;
    }

    /**
     * Maps the zero-based step curIndex of totalCount to degrees with integer division, then to a
     * rounded percent. For example, curIndex 0 of 7 gives 360 / 7 = 51 degrees and 51 / 360 × 100
     * = 14.2, shown as 14%, while the last step, curIndex 6, gives 360 degrees and 100%.
     * totalCount must be above 0, mProgressBar exists only after onCreateView, and a null title
     * shows the percentage alone.
     */
    public void setProgress(String title, int curIndex, int totalCount) {
        int x = 360 * (curIndex + 1) / totalCount;
        StringBuilder sb = new StringBuilder();
        if (title != null) {
            sb.append(title);
            sb.append("\n");
        }
        sb.append(Math.round(x / 360.0f * 100) + "%");
        mProgressBar.setText(sb.toString());
        mProgressBar.setProgress(x);
    }

    @Override
    public void onClick(View v) {
    }

    public interface ProgWheelActionListener extends IDialogActionListener {
        public void Exit();
    }

    public static class ProgressWheelDialogParam extends DialogParameter implements Parcelable {
        public boolean mIsDelayExit;
        public int mDelayTime;
        public int curIndex;
        public int totalCount;
        public String title;
        public static final Parcelable.Creator<ProgressWheelDialogParam> CREATOR = new Parcelable.Creator<ProgressWheelDialogParam>() {
            public ProgressWheelDialogParam createFromParcel(Parcel source) {
                ProgressWheelDialogParam param = new ProgressWheelDialogParam();
                // The flag is stored as byte 1 or 0, so only 1 restores true.
                param.mIsDelayExit = source.readByte() == 1;
                param.mDelayTime = source.readInt();
                param.title = source.readString();
                param.curIndex = source.readInt();
                param.totalCount = source.readInt();
                return param;
            }

            public ProgressWheelDialogParam[] newArray(int size) {
                return new ProgressWheelDialogParam[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The order here must match createFromParcel exactly: flag byte, delay, title, index,
         * total. Changing either side alone shifts every field read after the change.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeByte((byte) (mIsDelayExit ? 1 : 0));
            dest.writeInt(mDelayTime);
            dest.writeString(title);
            dest.writeInt(curIndex);
            dest.writeInt(totalCount);
        }
    }
}
