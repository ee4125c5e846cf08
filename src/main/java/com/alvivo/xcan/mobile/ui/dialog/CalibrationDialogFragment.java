/*
 * Lists calibration data for the user to pick, apply or delete. The list always starts with a
 * factory entry, followed by the ".dat" files in the calibration folder on shared storage, newest
 * first. newInstance stores a parcelable parameter in the arguments and keeps the action listener
 * in a field; onCreateView asks that listener to read calibration data once the views are bound. A
 * button click either goes straight to the listener (start calibration), rebuilds the list in or
 * out of edit mode, or opens a confirm popup on the host XcanMainActivity whose OK callback
 * deletes files or hands the chosen file to the listener.
 */
package com.alvivo.xcan.mobile.ui.dialog;

import android.app.DialogFragment;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alvivo.lib.rfm.ui.dialogs.DialogParameter;
import com.alvivo.lib.rfm.ui.dialogs.IDialogActionListener;
import com.alvivo.xcan.mobile.R;
import com.alvivo.xcan.mobile.XcanMainActivity;
import com.alvivo.xcan.mobile.controller.calibration.SMCalManager;
import com.alvivo.xcan.mobile.utils.AndroidUtil;
import com.alvivo.xcan.mobile.utils.XCANFeature;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class CalibrationDialogFragment extends DialogFragment implements View.OnClickListener {

	public View mDialog;
	public XcanCalibrationParam mParam;

	/**
	 * Set only by newInstance and not kept in the arguments, so the fragment must be built through
	 * newInstance; readCalData is called on this field in onCreateView without a null check.
	 */
	public XcanCalibrationActionListener mActListener;
	public static CalibrationDialogFragment newInstance(XcanCalibrationParam param, XcanCalibrationActionListener listener) {
		CalibrationDialogFragment mFrag = new CalibrationDialogFragment();
		
		Bundle mArgs = new Bundle();
		mArgs.putParcelable("Param", param);
		mFrag.setArguments(mArgs);
		mFrag.mActListener = listener;
	
		return mFrag;
	}
		
		
	public static String FACTORY_CAL_DATA = "Factory Calibration Data";
	public static String USER_CAL_DATA = "User Calibration Data";
	
	private Button btnStartCalibration;
	private Button btnEdit;
	private Button btnDelete;
	private Button btnApply;
	private Button btnCancel;
	private TextView tvReadCalibration;
	private RecyclerView mUserCalListView;
	
	private LinearLayout content;

	private CalibrationAdapter mCalibrationAdapter = null;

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
		getDialog().setCanceledOnTouchOutside(false);
		AndroidUtil.hideNavigationBar_Auto(getDialog().getWindow());

		mParam = (XcanCalibrationParam) getArguments().getParcelable("Param");

		mDialog = inflater.inflate(R.layout.dlg_xcan_callibration, container);
		
		// Must run after inflate, because it looks up the content view inside mDialog.
		adjustHeight();

		tvReadCalibration		= (TextView) mDialog.findViewById(R.id.tvReadCalibration);
		btnStartCalibration 	= (Button) mDialog.findViewById(R.id.btnStartCalibration);
		btnEdit 				= (Button) mDialog.findViewById(R.id.btnEdit);
		btnDelete 				= (Button) mDialog.findViewById(R.id.btnDelete);
		btnApply				= (Button) mDialog.findViewById(R.id.btnApply);
		btnCancel				= (Button) mDialog.findViewById(R.id.btnCancel);
	
		
		btnStartCalibration.setOnClickListener(this);
		btnEdit.setOnClickListener(this);
		btnDelete.setOnClickListener(this);
		btnApply.setOnClickListener(this);
		btnCancel.setOnClickListener(this);

		mUserCalListView = (RecyclerView)mDialog.findViewById(R.id.user_cal_list);
		DividerItemDecoration divider = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);

		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
		linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

		mUserCalListView.setLayoutManager(linearLayoutManager);
		mUserCalListView.setHasFixedSize(true);
		mUserCalListView.setItemAnimator(new DefaultItemAnimator());
		mUserCalListView.addItemDecoration(divider);
		
		// Needs the list view and the Edit and Delete buttons already bound, since update writes
		// to all three; false starts in view mode with Delete hidden.
		update(false);
		mActListener.readCalData();

		return mDialog;
	}
	
	// Limit the content height to 60% of the real screen height
	private void adjustHeight() {
	
		content = (LinearLayout) mDialog.findViewById(R.id.content);
	
		// For example, a real height of 2400 px gives 1440 px for the content; the int cast drops
		// any fraction.
		int height = AndroidUtil.getScreenRealHeight(getActivity());
	
		int trueHeight =  (int)(height * 0.6D);
	
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, trueHeight);
	
		content.setLayoutParams(layoutParams);
	}

	public interface XcanCalibrationActionListener  extends IDialogActionListener {
		void apply(XcanCalibrationParam param);
		void startOSLCal();
		void saveOSLCal();
		void closeDlg();
		boolean isCalFileExist();
		void readCalData();
		void applyCalData(String path);
	}

	/**
	 * Shows the user label only when readCal equals SMCalManager.CAL_FILE_NAME exactly; any other
	 * value, including null, shows the factory label. tvReadCalibration is bound in onCreateView,
	 * so this must not be called before it.
	 */
	public void setReadCalibration(String readCal){
		if(SMCalManager.CAL_FILE_NAME.equals(readCal)){
			tvReadCalibration.setText(USER_CAL_DATA);
		}else{
			tvReadCalibration.setText(FACTORY_CAL_DATA);
		}
	}
	
	/**
	 * Deletes each named file under the calibration folder, then rebuilds the list in edit mode so
	 * the user can keep deleting. A name with no matching file, such as the factory entry label,
	 * is skipped by the exists check, and the result of each delete is not checked.
	 */
	public void delete(ArrayList<String> items) {
		File f = null;;
		for(String str : items) {
			 f = new File("/sdcard/" + XCANFeature.CAL_DATA_FILES_PATH + str);
			 if(f.exists()) {
				 f.delete();
			 }
		}
		update(true);
	}

	/**
	 * Builds a fresh adapter on every call, so selections from the previous list are dropped; edit
	 * chooses the adapter mode, the Edit button's label and whether Delete is shown.
	 */
	public void update(boolean edit) {
		ArrayList<String> list = new ArrayList<>();
		list.add(FACTORY_CAL_DATA);
		
		// 폴더 경로 지정
        File path = new File("/sdcard/" + XCANFeature.CAL_DATA_FILES_PATH);
        // listFiles returns null when the folder is missing or unreadable, which leaves only the
        // factory entry in the list.
        File[] files = path.listFiles((dir, name) -> name.endsWith(".dat"));
		if (files != null) {
			// Compares timestamps as decimal strings in reverse order. For two timestamps with the
			// same number of digits this matches numeric order, e.g. "5000" sorts before "4000",
			// so newer files come first.
			Arrays.sort(files, (o1, o2) -> {
				String s1 = o1.lastModified() + "";
				String s2 = o2.lastModified() + "";
				return s2.compareTo(s1);
			});

			for(File f : files){
				list.add(f.getName());
			}
		}

		mCalibrationAdapter = new CalibrationAdapter(list, edit);
		mUserCalListView.setAdapter(mCalibrationAdapter);
		
		if(edit) {
			btnEdit.setText(getActivity().getResources().getString(R.string.dlg_calibration_complete));
			btnDelete.setVisibility(View.VISIBLE);
		}else {
			btnEdit.setText(getActivity().getResources().getString(R.string.dlg_calibration_edit));
			btnDelete.setVisibility(View.GONE);
		}
	}



	/**
	 * Written as a double and then an int, and read back in that order; mPoint travels as an int
	 * and is narrowed back to short. Fields inherited from DialogParameter are not written.
	 */
	public static class XcanCalibrationParam extends DialogParameter implements Parcelable {
		public double mUserDeltaDistance;
		public short mPoint;
		
		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeDouble(mUserDeltaDistance);
			dest.writeInt(mPoint);
		}

		public static final Parcelable.Creator<XcanCalibrationParam> CREATOR
			= new Parcelable.Creator<XcanCalibrationParam>() {
			public XcanCalibrationParam createFromParcel(Parcel in) {
				XcanCalibrationParam param = new XcanCalibrationParam();
				param.mUserDeltaDistance = in.readDouble();
				param.mPoint = (short) in.readInt();

				return param;
			}

			public XcanCalibrationParam[] newArray(int size) {
				return new XcanCalibrationParam[ size ];
			}
		};
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnStartCalibration:
			mActListener.startOSLCal();
			break;
		// Toggles edit mode by rebuilding the list with the opposite of the adapter's current
		// mode.
		case R.id.btnEdit:
			if (mCalibrationAdapter != null){
				update(!mCalibrationAdapter.getEditMode());
			}
			break;
		case R.id.btnDelete:
			if (mCalibrationAdapter != null){
				// An empty selection only shows a toast. Otherwise the item count fills the
				// confirm message, and the OK callback reads the selection again at the moment it
				// is confirmed.
				ArrayList<String> items = mCalibrationAdapter.getSelectedMultiItems();
				if (items.isEmpty()) {
					showToast(getActivity().getResources().getString(R.string.dlg_cal_apply_cal_delete_msg), Toast.LENGTH_SHORT);
					return;
				}
				((XcanMainActivity) getActivity()).showUserConfirmPopup(0, String.format(getActivity().getResources().getString(R.string.dlg_calibration_delete_msg), items.size()),
						getActivity().getResources().getString(R.string.action_ok),
						getActivity().getResources().getString(R.string.action_cancel),
						() -> delete(mCalibrationAdapter.getSelectedMultiItems()), null);
			}
			break;
		case R.id.btnApply:
			if (mCalibrationAdapter != null){
				// An empty string is treated as no selection.
				String item = mCalibrationAdapter.getSelectedSingleItem();
				if(item.isEmpty()) {
					showToast(getActivity().getResources().getString(R.string.dlg_cal_apply_cal_select_msg), Toast.LENGTH_SHORT);
					return;
				}

				// The ".dat" suffix is stripped only for the confirm text; the listener receives
				// item with its suffix.
				String name = mCalibrationAdapter.getSelectedSingleItem();
				if (name.endsWith(".dat")) {
					name = name.substring(0, name.length() - ".dat".length());
				}

				((XcanMainActivity) getActivity()).showUserConfirmPopup(0, String.format(getActivity().getResources().getString(R.string.dlg_calibration_apply_msg), name),
						getActivity().getResources().getString(R.string.action_ok),
						getActivity().getResources().getString(R.string.action_cancel),
						() -> {
							// Runs only on OK; Cancel passes null, so the dialog stays open.
							mActListener.applyCalData(item);
							getDialog().dismiss();
						}, null);
			}
			break;
		case R.id.btnCancel:
			getDialog().dismiss();
			break;
		default:
			break;
		}
	}
	
	private void showToast(String txt, int period){
        Toast.makeText(getActivity(), txt, period).show();
    }
}
