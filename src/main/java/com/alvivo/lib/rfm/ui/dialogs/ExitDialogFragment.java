package com.alvivo.lib.rfm.ui.dialogs;

import android.app.DialogFragment;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

/**
 * Dialog fragment for exit dialog.
 *
 */
public class ExitDialogFragment extends DialogFragment implements OnClickListener {
	/**
	 * Parameter to EXIT dialog.
	 *
	 */
	public static class ExitDialogParam extends DialogParameter implements Parcelable {
		/** Delays, If true */
		public boolean mIsDelayExit;
		/** delay time */
		public int mDelayTime;

		/**
		 * Creates and initializes a new Parcelable object, which is automatically
		 * created by the Parcelable.Creator
		 */
		public static final Parcelable.Creator<ExitDialogParam> CREATOR = new Parcelable.Creator<ExitDialogParam>() {
			@Override
			public ExitDialogParam createFromParcel(Parcel p) {
				ExitDialogParam param = new ExitDialogParam();

				// Fields are read in the same order writeToParcel writes them: flag byte first,
				// then the int. Reordering one side breaks the other.
				param.mIsDelayExit = p.readByte() == 1;
				param.mDelayTime = p.readInt();

				return param;
			}

			@Override
			public ExitDialogParam[] newArray(int size) {
				return new ExitDialogParam[size];
			}
		};

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			// The boolean is stored as byte 1 for true and 0 for false. Any other byte reads back
			// as false.
			dest.writeByte((byte)(mIsDelayExit ? 1 : 0));
			dest.writeInt(mDelayTime);
		}
	}

	/** Listener for actions in exit dialog. */
	public interface ExitActionListener extends IDialogActionListener {
		/** Closes. */
		public void Exit();
	}

	public ExitDialogParam mParam;

	public ExitActionListener mActionListener;

	/**
	 * Configure a dialog.
	 * @param param Parameter to exit dialog.
	 * @param listener Exit action listener.
	 * @return Created exit dialog.
	 */
	public static ExitDialogFragment newInstance(ExitDialogParam param, ExitActionListener listener) {
		ExitDialogFragment mFrag = new ExitDialogFragment();

		Bundle args = new Bundle();
		args.putParcelable(DialogParameter.PARAM, param);
		mFrag.setArguments(args);
		// The listener is held only in this field, not in the arguments Bundle. A fragment
		// re-created from its arguments has a null listener.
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
		// Must run before the content view is installed, or the window feature request is
		// rejected.
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

		mParam = getArguments().getParcelable(DialogParameter.PARAM);

		View mDialog = inflater.inflate(R.layout.dlg_exit, container);

		TextView mTitle = (TextView)mDialog.findViewById(R.id.exit_title);
		mTitle.setText(getActivity().getResources().getString(R.string.dlg_exit_title));

		View mButton = mDialog.findViewById(R.id.exit_button_yes);
		mButton.setOnClickListener(this);
		mButton = mDialog.findViewById(R.id.exit_button_cancel);
		mButton.setOnClickListener(this);

		return mDialog;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// With a listener, Yes calls Exit() and then dismisses the dialog. Without one, it
		// finishes the hosting activity instead and does not dismiss.
		if(id == R.id.exit_button_yes) {
			if(mActionListener != null) {
				mActionListener.Exit();
				getDialog().dismiss();
			} else {
				getActivity().finish();
			}
		} else if(id == R.id.exit_button_cancel) {
			getDialog().dismiss();
		}
	}
}
