/*
 * Shows a progress dialog that the user cannot cancel, with a message, an optional stop button and
 * an optional scrolling log. Settings arrive through a parcelable parameter, and the listener is
 * kept in a field by newInstance. Callers add log lines through updateAdditionalInfo, which
 * appends each line and scrolls so the newest lines stay in view. The stop button asks the
 * listener to stop the operation before closing. The fragment's own dismiss reports closeDlg
 * first.
 */
package com.alvivo.lib.rfm.ui.dialogs;

import android.app.DialogFragment;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

public class ProgressDialogFragment extends DialogFragment implements View.OnClickListener {
	public View mDialog;
	public interface ProgressDialogActionListener extends IDialogActionListener {
		void stopOp();
		void closeDlg();
	}
	
	public static ProgressDialogFragment newInstance(ProgressDialogParam param, ProgressDialogActionListener actionListener) {
		ProgressDialogFragment mFrag = new ProgressDialogFragment();
		Bundle mArgs = new Bundle();
		mArgs.putParcelable("Param", param);
		mFrag.setArguments(mArgs);
		
		mFrag.mActionListener = actionListener;
		
		return mFrag;
	}
	
	public static class ProgressDialogParam extends DialogParameter implements Parcelable {

		/**
		 * When false the stop button is hidden, so the user has no way in the dialog to end the
		 * operation.
		 */
		public boolean mIsStoppable;
		public String mMessage;
		public boolean mShowAdditionalInfo;

		public static final Creator<ProgressDialogParam> CREATOR = new Creator<ProgressDialogParam>() {

			@Override
			public ProgressDialogParam[] newArray(int size) {
				return new ProgressDialogParam[size];
			}

			@Override
			public ProgressDialogParam createFromParcel(Parcel source) {
				ProgressDialogParam param = new ProgressDialogParam();

				// The booleans travel as bytes: 1 for true, 0 for false, and any nonzero value
				// reads back as true.
				param.mIsStoppable = source.readByte() != 0;
				param.mMessage = source.readString();
				param.mShowAdditionalInfo = source.readByte() != 0;

				return param;
			}
		};

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeByte((byte) (mIsStoppable ? 1 : 0));
			dest.writeString(mMessage);
			dest.writeByte((byte) (mShowAdditionalInfo ? 1 : 0));
		}
	}
	
	private ProgressDialogParam mParam;
	
	public ProgressDialogActionListener mActionListener;
	
	private TextView mAdditionalInfo;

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
		mDialog = inflater.inflate(R.layout.dlg_progress, container);

		mParam = getArguments().getParcelable("Param");

		if(mParam.mIsStoppable) mDialog.findViewById(R.id.progress_stop).setOnClickListener(this);
		else mDialog.findViewById(R.id.progress_stop).setVisibility(View.GONE);

		if(mParam.mMessage != null) ((TextView)mDialog.findViewById(R.id.progress_message)).setText(mParam.mMessage);

		mAdditionalInfo = (TextView) mDialog.findViewById(R.id.additional_info);
		// The log view is looked up by id and may be absent. Every later use checks it for null.
		if(mAdditionalInfo != null) {
			mAdditionalInfo.setMovementMethod(new ScrollingMovementMethod());
			if(mParam.mShowAdditionalInfo) mAdditionalInfo.setVisibility(View.VISIBLE);
			else mAdditionalInfo.setVisibility(View.GONE);
		}
		
		// Back and outside touches do not close the dialog, so it closes only through stop or a
		// call to dismiss.
		setCancelable(false);
		
		return mDialog;
	}

	public void updateAdditionalInfo(String message) {
		// Lines are dropped unless the log view exists and mShowAdditionalInfo is true.
		if(mAdditionalInfo != null && mParam.mShowAdditionalInfo) {
			mAdditionalInfo.append(message + "\n");

			if(mAdditionalInfo.getLayout() != null) {
				// The top of the line after the last one gives the full text height. Subtracting
				// the view height and one text size leaves the scroll offset that keeps the end in
				// view. For example, text 500, view 300 and size 20 give 180.
				int scrollAmount = mAdditionalInfo.getLayout().getLineTop(mAdditionalInfo.getLineCount()) - mAdditionalInfo.getHeight() - (int) mAdditionalInfo.getTextSize();

				// When the text still fits, the offset is zero or less and the view stays at the
				// top. Before the first layout, getLayout is null and no scrolling happens.
				if(scrollAmount > 0) mAdditionalInfo.scrollTo(0, scrollAmount);
				else mAdditionalInfo.scrollTo(0, 0);
			}
		}
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();

		if(id == R.id.progress_stop) {
			if(mActionListener != null) mActionListener.stopOp();

			// This closes the Dialog object directly rather than through this fragment's dismiss,
			// so closeDlg is not sent on this path.
			if(getDialog() != null) getDialog().dismiss();
		}
	}

	@Override
	public void dismiss() {
		// The listener hears closeDlg before the fragment is dismissed. That includes the dismiss
		// in onCreate, where no listener is set on a recreated fragment.
		if(mActionListener != null) mActionListener.closeDlg();

		super.dismiss();
	}
}
