/*
 * Lets the user choose one file name from a single-choice list supplied by the caller, then
 * reports the choice. newInstance stores an XcanRecallMeasDataDialogParam holding FileConfig
 * entries in the arguments and keeps the listener on the instance. onCreateView unpacks the list,
 * copies each FileName into a string list for an ArrayAdapter, and sends both buttons to onClick.
 * Select with a row checked calls select, and cancel calls cancel. Both paths dismiss the dialog,
 * so onDismiss then calls closeDlg. A list position indexes mFileResults directly, because the
 * adapter's strings are built in the same order.
 */
package com.alvivo.xcan.mobile.ui.dialog;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alvivo.lib.rfm.ui.dialogs.DialogParameter;
import com.alvivo.lib.rfm.ui.dialogs.IDialogActionListener;
import com.alvivo.xcan.mobile.R;
import com.alvivo.xcan.mobile.utils.AndroidUtil;

import java.util.ArrayList;

public class RecallMeasDataDialogFragment extends DialogFragment implements View.OnClickListener
{

	/**
	 * select and cancel report the button that was pressed, and closeDlg reports any dismissal, so
	 * closeDlg follows each select or cancel.
	 */
	public interface XcanRecallMeasDataActionListener extends IDialogActionListener
	{
		void select(String fileName);

		void cancel();

		void closeDlg();
	}

	/**
	 * Parcels only the file list, as a typed list of FileConfig; CREATOR reads it back into a new
	 * ArrayList.
	 */
	public static class XcanRecallMeasDataDialogParam extends DialogParameter implements Parcelable
	{
		public static final Parcelable.Creator<XcanRecallMeasDataDialogParam>	CREATOR	= new Parcelable.Creator<XcanRecallMeasDataDialogParam>()
		                                                                                {
			                                                                                public XcanRecallMeasDataDialogParam createFromParcel(
			                                                                                		Parcel source)
			                                                                                {
				                                                                                XcanRecallMeasDataDialogParam param = new XcanRecallMeasDataDialogParam();

				                                                                                // readTypedList fills a list that already exists, so
				                                                                                // the list has to be created first.
				                                                                                param.mFileList = new ArrayList<FileConfig>();
				                                                                                source.readTypedList(param.mFileList, FileConfig.CREATOR);
				                                                                                return param;
			                                                                                }

			                                                                                public XcanRecallMeasDataDialogParam[] newArray(
			                                                                                		int size)
			                                                                                {
				                                                                                return new XcanRecallMeasDataDialogParam[size];
			                                                                                }
		                                                                                };

		/**
		 * onCreateView calls size() on this list and iterates it, so a null list there throws
		 * NullPointerException.
		 */
		public ArrayList<FileConfig>											mFileList;

		@Override
		public int describeContents()
		{
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags)
		{

			dest.writeTypedList(mFileList);
		}
	}

	/**
	 * One file entry, parceled as its name only.
	 */
	public static class FileConfig implements Parcelable
	{
		public String																FileName;

		public static final Parcelable.Creator<FileConfig>							CREATOR	= new Parcelable.Creator<FileConfig>()
		                                                                                       {
			                                                                                       public FileConfig createFromParcel(
			                                                                                               Parcel source)
			                                                                                       {
				                                                                                       FileConfig param = new FileConfig();
				                                                                                       param.FileName = source.readString();
				                                                                                       return param;
			                                                                                       }

			                                                                                       public FileConfig[] newArray(int size)
			                                                                                       {
				                                                                                       return new FileConfig[size];
			                                                                                       }
		                                                                                       };

		@Override
		public int describeContents()
		{
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags)
		{
			dest.writeString(FileName);
		}

	}

	public XcanRecallMeasDataDialogParam						mParam;

	public XcanRecallMeasDataActionListener						mActListener;

	/**
	 * The same list object as mParam.mFileList; onClick indexes it by the checked row position.
	 */
	public ArrayList<FileConfig>								mFileResults;
	public View													mDialog;
	public ListView												mListView;
	/**
	 * File names in mFileResults order, used as the adapter's data.
	 */
	public ArrayList<String>									mArrayList;

	/**
	 * The param goes in the arguments under "Param", the key onCreateView reads. The listener is
	 * set on the instance only.
	 */
	public static RecallMeasDataDialogFragment newInstance(XcanRecallMeasDataDialogParam param, XcanRecallMeasDataActionListener listener)
	{
		RecallMeasDataDialogFragment mFrag = new RecallMeasDataDialogFragment();

		Bundle mArgs = new Bundle();
		mArgs.putParcelable("Param", param);
		mFrag.setArguments(mArgs);

		mFrag.mActListener = listener;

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
		// The title feature is requested before anything is inflated, as the window requires.
		this.getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		AndroidUtil.hideNavigationBar_Auto(this.getDialog().getWindow());

		mParam = (XcanRecallMeasDataDialogParam) getArguments().getParcelable("Param");
		mFileResults = mParam.mFileList;

		mDialog = inflater.inflate(R.layout.dlg_xcan_recall_meas_data, container);

		// 외부 Touch 방지
		this.getDialog().setCanceledOnTouchOutside(false);

		TextView mTitle = (TextView) mDialog.findViewById(R.id.recall_meas_data_title);
		// Title text comes from a string resource, not from the param.
		mTitle.setText(this.getActivity().getResources().getString(R.string.menu_recall_meas_data));

		// Sized to the file count. An empty file list gives an empty view, and select then only
		// shows the warning toast.
		mArrayList = new ArrayList<String>(mFileResults.size());

		for (FileConfig result : mFileResults)
		{
			mArrayList.add(result.FileName);
		}

		final ArrayAdapter<String> mFileSelectAdapter = new ArrayAdapter<String>(getDialog().getContext(), R.layout.xcan_ap_list_item, mArrayList);
		mListView = (ListView) mDialog.findViewById(R.id.select_file_list);
		mListView.setAdapter(mFileSelectAdapter);
		// Single-choice mode makes getCheckedItemPosition report the tapped row. In any other mode
		// it returns INVALID_POSITION, and select could never succeed.
		mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

		// Both buttons share onClick, which tells them apart by view id.
		mDialog.findViewById(R.id.file_select).setOnClickListener(this);
		mDialog.findViewById(R.id.file_select_cancel).setOnClickListener(this);

		return mDialog;
	}

	@Override
	public void onClick(View v)
	{
		int mId = v.getId();

		if (mId == R.id.file_select)
		{
			// INVALID_POSITION means no row has been checked yet.
			int mPosition = mListView.getCheckedItemPosition();

			if (mPosition != ListView.INVALID_POSITION)
			{
				// The position indexes mFileResults safely because mArrayList was built from it in
				// the same order and count.
				FileConfig fileConf = mFileResults.get(mPosition);
				if (mActListener != null)
				{
					mActListener.select(fileConf.FileName);
				}

				// Dismissing runs onDismiss, so the listener gets closeDlg right after select.
				this.getDialog().dismiss();
			}
			else
			{
				// With no row checked the dialog stays open and only shows a short warning.
				Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.msg_dlg_file_select_warning), Toast.LENGTH_SHORT).show();
			}

		}
		else if (mId == R.id.file_select_cancel)
		{

			if (mActListener != null)
			{
				mActListener.cancel();
			}

			// As with select, dismissing leads to closeDlg after cancel.
			this.getDialog().dismiss();
		}
	}

	/**
	 * Runs on every dismissal, whether from select or cancel. It calls closeDlg before the base
	 * class finishes, and skips the call when no listener was given.
	 */
	@Override
	public void onDismiss(DialogInterface dialog)
	{
		if (mActListener != null)
		{
			mActListener.closeDlg();
		}
		super.onDismiss(dialog);
	}
}
