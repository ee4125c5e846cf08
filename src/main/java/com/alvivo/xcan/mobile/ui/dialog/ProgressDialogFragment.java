/*
 * Shows a progress dialog that cannot be cancelled, with a looping loading animation, a message
 * and, when asked, a stop button and a scrolling log. newInstance parcels a ProgressDialogParam
 * into the arguments and keeps the listener on a field. onCreateView reads the parameter back and
 * sets what is visible from its flags. updateAdditionalInfo appends lines to the log and scrolls
 * toward the newest one. The stop button calls stopOp and closes the dialog, while dismiss()
 * notifies closeDlg before closing.
 */
package com.alvivo.xcan.mobile.ui.dialog;

import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvivo.lib.rfm.ui.dialogs.DialogParameter;
import com.alvivo.lib.rfm.ui.dialogs.IDialogActionListener;
import com.alvivo.xcan.mobile.R;
import com.alvivo.xcan.mobile.utils.AndroidUtil;

public class ProgressDialogFragment extends DialogFragment implements View.OnClickListener {

    public interface ProgressDialogActionListener extends IDialogActionListener {
        void stopOp();
        void closeDlg();
    }

    private ProgressDialogParam mParam;
    public View mDialog;
    /**
     * Set only by newInstance and not part of the arguments; each call on it is guarded against
     * null.
     */
    public ProgressDialogActionListener mActionListener;

    /**
     * Null when the layout has no additional_info view; updateAdditionalInfo checks this before
     * appending.
     */
    private TextView mAdditionalInfo;
    private LinearLayout loadingLayout;
    private ImageView loadingIcon;

    private AnimationDrawable loadingViewAnim;

    /**
     * The three fields are written and read as byte, string, byte in the same order, so a new
     * field must go into both methods at the same position.
     */
    public static class ProgressDialogParam extends DialogParameter implements Parcelable{
        public boolean mIsStoppable;        //Determine if this dialog can stop operator
        public String mMessage;
        public boolean mShowAdditionalInfo;

        public ProgressDialogParam(){

        }
        public static final Parcelable.Creator<ProgressDialogParam> CREATOR = new Parcelable.Creator<ProgressDialogParam>() {
            @Override
            public ProgressDialogParam createFromParcel(Parcel source) {
                ProgressDialogParam param = new ProgressDialogParam();
                // Booleans travel as single bytes, 1 for true and 0 for false, and any non-zero
                // byte reads back as true.
                param.mIsStoppable = source.readByte() != 0;
                param.mMessage = source.readString();
                param.mShowAdditionalInfo = source.readByte() != 0;

                return param;
            }

            @Override
            public ProgressDialogParam[] newArray(int size) {
                return new ProgressDialogParam[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeByte((byte) (this.mIsStoppable ? 1 : 0));
            dest.writeString(this.mMessage);
            dest.writeByte((byte)(this.mShowAdditionalInfo ? 1 : 0));
        }
    }

    public static ProgressDialogFragment newInstance(ProgressDialogParam param, ProgressDialogActionListener lis){
        ProgressDialogFragment mFrag = new ProgressDialogFragment();
        Bundle mArgs = new Bundle();

        mArgs.putParcelable("Param", param);

        mFrag.setArguments(mArgs);
        mFrag.mActionListener = lis;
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
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back presses and outside touches cannot close it; it closes through the stop button or
        // dismiss().
        setCancelable(false);
        mDialog = inflater.inflate(R.layout.dlg_xcan_progress, container);
        //get the sended param from creator.
        this.mParam = getArguments().getParcelable("Param");
        // The stop button gets a click handler only when the operation is stoppable, and otherwise
        // it is hidden.
        if (mParam.mIsStoppable) {
            mDialog.findViewById(R.id.progress_stop).setOnClickListener(this);
        } else {
            mDialog.findViewById(R.id.progress_stop).setVisibility(View.GONE);
        }

        // A null message leaves the layout's own text in place.
        if (mParam.mMessage != null) {
            ((TextView) mDialog.findViewById(R.id.progress_message)).setText(mParam.mMessage);
        }

        mAdditionalInfo = (TextView) mDialog.findViewById(R.id.additional_info);
        if (mAdditionalInfo != null) {
            mAdditionalInfo.setMovementMethod(new ScrollingMovementMethod());
            if (mParam.mShowAdditionalInfo) {
                mAdditionalInfo.setVisibility(View.VISIBLE);
            } else {
                mAdditionalInfo.setVisibility(View.GONE);
            }
        }
        WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
        // A dim amount of 1.0 fully darkens whatever lies behind the dialog, and the transparent
        // background leaves only the inflated layout visible.
        lp.dimAmount = 1.0f;
        getDialog().getWindow().setAttributes(lp);
        getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        AndroidUtil.hideNavigationBar_Auto(getDialog().getWindow());

        mDialog.findViewById(R.id.additional_info).setVisibility(mParam.mShowAdditionalInfo ? View.VISIBLE : View.GONE);
        mDialog.findViewById(R.id.progress_stop).setVisibility(mParam.mIsStoppable ? View.VISIBLE : View.GONE);

        /* loading image */
        loadingLayout = (LinearLayout)mDialog.findViewById(R.id.progress_layout);
        loadingLayout.setVisibility(View.VISIBLE);
        loadingIcon = (ImageView)mDialog.findViewById(R.id.progress_image);
        loadingIcon.setVisibility(View.VISIBLE);
        // The loading_animation drawable becomes the icon's background, and the AnimationDrawable
        // is read back from it so that it can be started and stopped.
        loadingIcon.setBackgroundResource(R.drawable.loading_animation);
        loadingViewAnim = (AnimationDrawable)loadingIcon.getBackground();
        loadingViewAnim.start();

        return mDialog;
    }

    /**
     * Lines are added only when the log view exists and the parameter asked for it; otherwise the
     * text is dropped. Each call adds one line ending in a newline.
     */
    public void updateAdditionalInfo(String info) {
        if (mAdditionalInfo != null && mParam.mShowAdditionalInfo) {
            mAdditionalInfo.append(info + "\n");
            // Before the first layout pass there is no Layout, so the text is appended without
            // scrolling.
            if (mAdditionalInfo.getLayout() != null) {
                // The top of the line after the last one gives the full text height. Subtracting
                // the view height and one text size scrolls the last line into view: 600 px of
                // text in a 400 px view at a 40 px text size scrolls 160 px, and text that fits
                // scrolls back to 0.
                int scrollAmount = mAdditionalInfo.getLayout().getLineTop(mAdditionalInfo.getLineCount()) - mAdditionalInfo.getHeight() - (int) mAdditionalInfo.getTextSize();
                if (scrollAmount > 0) {
                    mAdditionalInfo.scrollTo(0, scrollAmount);
                } else {
                    mAdditionalInfo.scrollTo(0, 0);
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        // stopOp runs before the dialog closes. Closing the Dialog directly bypasses this class's
        // dismiss(), so closeDlg is not called on this path.
        if (view.getId() == R.id.progress_stop) {
            if (mActionListener != null) {
                mActionListener.stopOp();
            }
            if (getDialog() != null) {
                this.getDialog().dismiss();
            }
        }
    }

    /**
     * Tells the listener before closing. Any exception from the base dismiss is printed and not
     * rethrown, so callers return normally.
     */
    @Override
    public void dismiss() {
        if(mActionListener != null) {
            mActionListener.closeDlg();
        }

        try {
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private class LongOperation extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {
            // Show the loading animation again
            loadingLayout.setVisibility(View.VISIBLE);
            loadingIcon.setVisibility(View.VISIBLE);
            loadingViewAnim.start();
        }

        // Call Before doInBackground Start
        @Override
        protected void onPreExecute() {
            loadingLayout.setVisibility(View.INVISIBLE);
            loadingIcon.setVisibility(View.INVISIBLE);
            loadingViewAnim.stop();
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }
    }

    class Starter implements Runnable {
        @Override
        public void run () {
            new LongOperation().execute("");
        }
    }
}
