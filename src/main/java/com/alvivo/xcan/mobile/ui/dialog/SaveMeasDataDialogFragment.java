/*
 * Asks the user for a file name for saving measurement data, starting from a name supplied by the
 * caller, and passes an accepted name to the listener's save. newInstance stores an
 * XcanSaveMeasDataDialogParam in the arguments and keeps the listener on the instance.
 * onCreateView restores the param, fills the EditText and routes OK and Cancel to onClick. OK runs
 * isFileNameValid, which rejects an empty name or a name whose file already exists, shows a toast
 * and keeps the dialog open. Cancel calls cancel and closes the dialog.
 */
package com.alvivo.xcan.mobile.ui.dialog;

import android.app.DialogFragment;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.alvivo.lib.rfm.ui.dialogs.DialogParameter;
import com.alvivo.lib.rfm.ui.dialogs.IDialogActionListener;
import com.alvivo.xcan.mobile.R;
import com.alvivo.xcan.mobile.utils.AndroidUtil;
import com.alvivo.xcan.mobile.utils.XCANFeature;

import java.io.File;

public class SaveMeasDataDialogFragment extends DialogFragment implements View.OnClickListener
{

	public interface XcanSaveMeasDataActionListener extends IDialogActionListener
	{
		/**
		 * Receives the name exactly as typed, without folder or extension.
		 */
		boolean save(String fileName);

		void cancel();
	}

	/**
	 * Parceled as three strings in the order title, file name, extension; writeToParcel and
	 * CREATOR must keep that order.
	 */
	public static class XcanSaveMeasDataDialogParam extends DialogParameter implements Parcelable
	{
		public static final Parcelable.Creator<XcanSaveMeasDataDialogParam>	CREATOR	= new Parcelable.Creator<XcanSaveMeasDataDialogParam>()
		                                                                                {
			                                                                                public XcanSaveMeasDataDialogParam createFromParcel(
			                                                                                		Parcel source)
			                                                                                {
				                                                                                XcanSaveMeasDataDialogParam param = new XcanSaveMeasDataDialogParam();

				                                                                                param.mtitle = source.readString();
				                                                                                param.mFilename = source.readString();
				                                                                                param.mfileExt = source.readString();
				                                                                                return param;
			                                                                                }

			                                                                                public XcanSaveMeasDataDialogParam[] newArray(
			                                                                                		int size)
			                                                                                {
				                                                                                return new XcanSaveMeasDataDialogParam[size];
			                                                                                }
		                                                                                };

		public String														mtitle;
		/**
		 * The initial text of the name field.
		 */
		public String														mFilename;
		public String														mfileExt;

		@Override
		public int describeContents()
		{
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags)
		{
			dest.writeString(mtitle);
			dest.writeString(mFilename);
			dest.writeString(mfileExt);
		}
	}

	private XcanSaveMeasDataDialogParam	mParam;

	/**
	 * Read on every click in onClick, so it must be set in onCreateView before any click arrives.
	 */
	EditText							mEditText;

	private XcanSaveMeasDataActionListener								mActionListener;

	Bitmap																mBmScreen;

	/**
	 * The param goes in the arguments under "Param", the key onCreateView reads. The listener is
	 * kept only on the instance.
	 */
	public static SaveMeasDataDialogFragment newInstance(XcanSaveMeasDataDialogParam param, XcanSaveMeasDataActionListener listener)
	{
		SaveMeasDataDialogFragment mFrag = new SaveMeasDataDialogFragment();

		Bundle args = new Bundle();
		args.putParcelable("Param", param);
		mFrag.setArguments(args);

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
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		this.getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		AndroidUtil.hideNavigationBar_Auto(this.getDialog().getWindow());

		Bundle args = this.getArguments();
		mParam = (XcanSaveMeasDataDialogParam) args.getParcelable("Param");

		final View mDialog = inflater.inflate(R.layout.dlg_xcan_save_meas_data, container);

		// 외부 Touch 방지
		this.getDialog().setCanceledOnTouchOutside(false);

		mEditText = (EditText) mDialog.findViewById(R.id.file_name_text);
		// A null mFilename leaves the field empty, because setText treats null as empty text.
		mEditText.setText(mParam.mFilename);

		// Puts the cursor after the prefilled name so typing extends it.
		mEditText.setSelection(mEditText.getText().toString().length());
		// A tap on the field reaches onClick, matches neither button id, and does nothing.
		mEditText.setOnClickListener(this);

		Button mButtonOK = (Button) mDialog.findViewById(R.id.button_ok);
		mButtonOK.setOnClickListener(this);

		Button mButtonCancel = (Button) mDialog.findViewById(R.id.button_cancel);
		mButtonCancel.setOnClickListener(this);

		return mDialog;
	}

	@Override
	public void onClick(View v)
	{

		// The text is used untrimmed, so a name made only of spaces passes the empty check.
		String fileName = mEditText.getText().toString();
		int mId = v.getId();

		if (mId == R.id.button_ok)
		{
			// On failure isFileNameValid has already shown a toast, and the dialog stays open for
			// another try.
			if (isFileNameValid(fileName))
			{
				mActionListener.save(fileName);
				getDialog().dismiss();
			}

		}
		else if (mId == R.id.button_cancel)
		{
			if (mActionListener != null)
			{
				mActionListener.cancel();
			}
			getDialog().dismiss();
		}
	}

	/**
	 * Builds the path by plain concatenation: "/sdcard/", then SAVE_MEAS_DATA_PATH, the name and
	 * SAVE_MEAS_DATA_FILE_EXT. The path constant therefore needs a trailing separator to put the
	 * name inside that folder. An empty name or an existing file each show a long toast and return
	 * false.
	 */
	private boolean isFileNameValid(String fileName)
	{
		if (fileName.equals(""))
		{
			Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.msg_dlg_screen_capture_filename_empty), Toast.LENGTH_LONG).show();
			return false;
		}

		File file = new File("/sdcard/" + XCANFeature.SAVE_MEAS_DATA_PATH + fileName + XCANFeature.SAVE_MEAS_DATA_FILE_EXT);

		if (file.exists())
		{
			Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.msg_dlg_screen_capture_same_file), Toast.LENGTH_LONG).show();
			return false;
		}
		return true;
	}

	/**
	 * Frees the bitmap's pixel memory if one is held, then drops the reference before the base
	 * class tears down.
	 */
	@Override
	public void onDestroy()
	{
		if (mBmScreen != null)
		{
			mBmScreen.recycle();
		}

		mBmScreen = null;

		super.onDestroy();
	}
}
