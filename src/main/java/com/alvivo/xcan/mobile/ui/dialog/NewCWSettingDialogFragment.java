/*
 * A dialog lets the user set a CW center frequency, power and TX/RX link. The user either types
 * the frequency, or picks a band whose radio buttons come from an INI file that is copied from the
 * app assets to external storage. Picking a button fills in the frequency from that section's DL
 * or UL key. Apply checks the fields, writes them into the parcelled NewCWGSettingParam and hands
 * it to the listener. It then saves the band, link and radio choice in JVM-wide System properties,
 * which the next instance reads to restore them.
 */
package com.alvivo.xcan.mobile.ui.dialog;

import android.app.DialogFragment;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatSpinner;

import com.alvivo.lib.rfm.ui.dialogs.DialogParameter;
import com.alvivo.lib.rfm.ui.dialogs.IDialogActionListener;
import com.alvivo.rfm.lib.parameter.XcanCWParameter;
import com.alvivo.xcan.mobile.R;
import com.alvivo.xcan.mobile.controller.app.AppController;
import com.alvivo.xcan.mobile.controller.parameter.PresetManager;
import com.alvivo.xcan.mobile.utils.AndroidUtil;
import com.alvivo.xcan.mobile.utils.XCANFeature;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;

import org.ini4j.Ini;
import org.ini4j.Profile;

public class NewCWSettingDialogFragment extends DialogFragment {

	/**
	 * Set only by newInstance and not kept in the arguments Bundle, so it is null on any instance
	 * built another way.
	 */
	public NewCWGSettingActionListener mActListener;	

	public NewCWGSettingParam mParam;
	
	public View mDialog;

	private LinearLayout lyOverlayFrequency;
	private LinearLayout lyOverlayLimit;
	private LinearLayout lyOverlayCableDistance;

	private GridLayout gridLayout;
	private RadioButton rbFrequency;
	private RadioButton rbLimit;
	private RadioButton rbCableDistance;

	private LinearLayout layoutFrequency;

	/**
	 * Holds the RadioButtons of the current band in grid order; a button's index here is the value
	 * stored under "frequencyCW".
	 */
	private final ArrayList rbBtnList = new ArrayList();

	private EditText etCenterFreq;
	private EditText etPower;

	private Button btnApply, btnCancel;

	private DecimalFormat decimalFormat;

	private AppCompatSpinner spBand;
	private AppCompatSpinner spRxTx;

	/**
	 * Parsed settings INI from loadIniFile; an empty Ini if loading failed, in which case no band
	 * radio buttons appear.
	 */
	private Ini iniFile;

	/**
	 * Prefixes of INI section names: updateFrequencyBand keeps every section whose name contains
	 * the prefix of the chosen band.
	 */
	private final String KEY_FREQ_SKT = "FREQ_SKT_";
	private final String KEY_FREQ_KT  = "FREQ_KT_";
	private final String KEY_FREQ_LGU = "FREQ_LGU_";

	/**
	 * Keys read inside each matching section: the radio button label and the DL/UL center
	 * frequencies.
	 */
	private final String SECTION_KEY_SERVICE = "Service";
	private final String SECTION_KEY_FREQ_DL = "CenterFreqDL";
	private final String SECTION_KEY_FREQ_UL = "CenterFreqUL";

	public static NewCWSettingDialogFragment newInstance(NewCWGSettingParam param, NewCWGSettingActionListener actListener) {
		NewCWSettingDialogFragment mFrag = new NewCWSettingDialogFragment();
		Bundle mArgs = new Bundle();
		mArgs.putParcelable("Param", param);
		mFrag.setArguments(mArgs);
		mFrag.mActListener = actListener;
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
		getDialog().requestWindowFeature(STYLE_NO_TITLE);

		AndroidUtil.hideNavigationBar_Auto(getDialog().getWindow());

		mDialog = inflater.inflate(R.layout.dlg_xcan_cw_setting, container);
		getDialog().setCanceledOnTouchOutside(false);

		mParam = getArguments().getParcelable("Param");
		// Overrides whatever measurement cycle the caller passed in.
		mParam.mMeasurementCycle = 500;

		// Pattern "0" with a large fraction limit prints doubles without grouping or exponent, and
		// drops trailing zeros, e.g. 1850.5 gives "1850.5" and -10.0 gives "-10".
		decimalFormat = new DecimalFormat("0");
		decimalFormat.setMaximumFractionDigits(340);

		iniFile = loadIniFile();

		initUI();
		setListener();

		// Restores the band saved by the last apply; on first open the property is null, parseInt
		// throws, and position 0 (manual entry) is used.
		int prePosition = 0;
		try{
			String defaultBand = System.getProperty("bandCW");
			prePosition = Integer.parseInt(defaultBand);
		}catch (Exception e){
			e.printStackTrace();
		}
		setSelection(spBand, prePosition);

		try{
			String defaultRxTx = System.getProperty("rxtxCW");
			Integer.parseInt(defaultRxTx);
		}catch (Exception e){
			e.printStackTrace();
		}
		// The link spinner always opens on position 1 (RX); the parsed "rxtxCW" value is not used.
		setSelection(spRxTx, 1);

		return mDialog;
	}

	private LinearLayout content;
	private void initUI() {
		adjustHeight();

		rbFrequency = (RadioButton) mDialog.findViewById(R.id.rbFrequency);
		rbLimit = (RadioButton) mDialog.findViewById(R.id.rbLimit);
		rbCableDistance = (RadioButton) mDialog.findViewById(R.id.rbCableDistance);

		// Only the frequency option can be chosen in this dialog.
		rbLimit.setEnabled(false);
		rbCableDistance.setEnabled(false);

		layoutFrequency = (LinearLayout) mDialog.findViewById(R.id.layoutFrequency);

		lyOverlayFrequency = (LinearLayout) mDialog.findViewById(R.id.lyOverlayFrequency);
		lyOverlayLimit = (LinearLayout) mDialog.findViewById(R.id.lyOverlayLimit);
		lyOverlayCableDistance = (LinearLayout) mDialog.findViewById(R.id.lyOverlayCableDistance);

		gridLayout = (GridLayout) layoutFrequency.findViewById(R.id.gridLayout);

		spBand = (AppCompatSpinner) layoutFrequency.findViewById(R.id.spBand);
		// Positions 1 to 3 map to the KT, LGU and SKT section prefixes in setListener. Position 0
		// is the typed-entry mode.
		spBand.setAdapter(new CustomSpinnerAdapter(AppController.Instance.mActivity, new String[]{"수동입력", "KT", "LGU", "SKT"}));
		// The band can't be changed here by the user; it only follows the restored value.
		spBand.setEnabled(false);

		spRxTx = (AppCompatSpinner) layoutFrequency.findViewById(R.id.spRxTx);
		spRxTx.setAdapter(new CustomSpinnerAdapter(AppController.Instance.mActivity, new String[]{"TX", "RX"}));

		etCenterFreq = (EditText) layoutFrequency.findViewById(R.id.etCenterFrequency);

		etPower = (EditText) layoutFrequency.findViewById(R.id.etPower);
		etPower.setText(decimalFormat.format(mParam.mPower_dBm));

		btnApply = (Button) mDialog.findViewById(R.id.btnApply);
		btnCancel = (Button) mDialog.findViewById(R.id.btnCancel);

		AndroidUtil.avoidSpinnerDropdownFocus(spBand);
		AndroidUtil.avoidSpinnerDropdownFocus(spRxTx);
	}

	private void setListener(){
		spBand.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				spRxTx.setVisibility(View.VISIBLE);
				// The band saved by the last apply is read again, so the saved radio index is
				// reused only when reopening on that same band.
				int prePosition = 0;
				try{
					String defaultBand = System.getProperty("bandCW");
					prePosition = Integer.parseInt(defaultBand);
				}catch (Exception e){
					e.printStackTrace();
				}
				// Keeps the adapter's highlighted row in step; selecting the already selected
				// position does not fire this listener again.
				setSelection(spBand, position);
				switch (position){
					// Typed entry: radio buttons are removed and the field shows the stored value
					// divided by 1000, e.g. 1850500 gives "1850.5".
					case 0:
						spRxTx.setVisibility(View.INVISIBLE);
						rbBtnList.clear();
						gridLayout.removeAllViews();
						etCenterFreq.setText(decimalFormat.format(mParam.mCenterFreq/1000.0));
						editTextEnable(etCenterFreq, true);
						break;
					case 1:
						// Example: the last apply was on band 1 with the third KT button checked,
						// so "frequencyCW" is "2" and that button is checked again. Any other band
						// starts at index 0.
						if(prePosition == 1){
							try{
								String defaultFrequency = System.getProperty("frequencyCW");
								updateFrequencyBand(KEY_FREQ_KT, Integer.parseInt(defaultFrequency));
							}catch (Exception e){
								e.printStackTrace();
								updateFrequencyBand(KEY_FREQ_KT, 0);
							}
						}else {
							updateFrequencyBand(KEY_FREQ_KT, 0);
						}
						break;
					case 2:
						if(prePosition == 2){
							try{
								String defaultFrequency = System.getProperty("frequencyCW");
								updateFrequencyBand(KEY_FREQ_LGU, Integer.parseInt(defaultFrequency));
							}catch (Exception e){
								e.printStackTrace();
								updateFrequencyBand(KEY_FREQ_LGU, 0);
							}
						}else {
							updateFrequencyBand(KEY_FREQ_LGU, 0);
						}
						break;
					case 3:
						if(prePosition == 3){
							try{
								String defaultFrequency = System.getProperty("frequencyCW");
								updateFrequencyBand(KEY_FREQ_SKT, Integer.parseInt(defaultFrequency));
							}catch (Exception e){
								e.printStackTrace();
								updateFrequencyBand(KEY_FREQ_SKT, 0);
							}
						}else {
							updateFrequencyBand(KEY_FREQ_SKT, 0);
						}
						break;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		spRxTx.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				setSelection(spRxTx, position);
				// Unchecking and rechecking the checked button re-runs its listener, so the field
				// reloads the DL or UL value for the new link.
				for(int i=0; i< rbBtnList.size(); i++) {
					RadioButton radioButton = (RadioButton) rbBtnList.get(i);
					if(radioButton.isChecked()){
						radioButton.setChecked(false);
						radioButton.setChecked(true);
						break;
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		setCenterFreqRangeListener(etCenterFreq);
		setCWPwerRangeListener(etPower);

		btnApply.setOnClickListener(v -> apply());
		btnCancel.setOnClickListener(v -> getDialog().dismiss());
	}

	/**
	 * Sets the content to 40% of the real screen height, e.g. 960 px on a 2400 px screen, with a
	 * 30 dp top margin.
	 */
	private void adjustHeight() {
		content = (LinearLayout) mDialog.findViewById(R.id.content);
		int height = AndroidUtil.getScreenRealHeight(getActivity());
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (height * 0.4));
		layoutParams.setMargins(0, AndroidUtil.dp2px(30), 0, 0);
		content.setLayoutParams(layoutParams);
	}

	/**
	 * The index counts only matching sections, in INI order. If defaultPosition is past the last
	 * match, no button is checked and the frequency field keeps its text.
	 */
	private void updateFrequencyBand(String filter, int defaultPosition) {
		rbBtnList.clear();
		gridLayout.removeAllViews();

		int index = 0;

		for (String key : iniFile.keySet()) {
			if(key.contains(filter)){

				final Profile.Section section = iniFile.get(key);

				RadioButton radioButton = new RadioButton(AppController.Instance.mActivity);
				final String txt = section.get(SECTION_KEY_SERVICE);
				radioButton.setText(txt);
				radioButton.setTextSize(12);

				// The buttons sit in a GridLayout rather than a RadioGroup, so this listener
				// unchecks the others itself.
				radioButton.setOnCheckedChangeListener((buttonView, isChecked) -> {
					// 클릭한 버튼이 체크돼면, 다른 버튼들은 체크 해제.
					if(isChecked){
						for(int i =0; i<rbBtnList.size(); i++) {
							RadioButton rbBtn = (RadioButton) rbBtnList.get(i);
							if(buttonView !=  rbBtn) {
								rbBtn.setChecked(false);
							}
						}

						// TX (position 0) reads the DL key and RX reads the UL key. The value is
						// divided by 1,000,000, e.g. 1850500000 is shown as "1850.5", and the
						// field is then locked.
						long freq = 0;
						if(spRxTx.getSelectedItemPosition() == 0) {
							freq = Long.parseLong(section.get(SECTION_KEY_FREQ_DL));
						} else {
							freq = Long.parseLong(section.get(SECTION_KEY_FREQ_UL));
						}
						etCenterFreq.setText(decimalFormat.format((freq / 1000.0/1000)));

						editTextEnable(etCenterFreq, false);
					}
				});

				// Checked before it is added to rbBtnList, so the listener's loop only unchecks
				// earlier buttons and then fills the field.
				if(defaultPosition == index){
					radioButton.setChecked(true);
				}

				rbBtnList.add(radioButton);

				gridLayout.addView(radioButton);

				index++;
			}
		}
	}

	/**
	 * Rejects edits that leave more than two digits after the decimal point. It does this by
	 * restoring the text captured in beforeTextChanged.
	 */
	private void setCenterFreqRangeListener(final EditText centerFreq) {
		TextWatcher textWatcher = new TextWatcher() {
			String strCur;

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(s.length()==0) return;
				String strTmp = s.toString();

				String[] split = strTmp.split("\\.");
				// E.g. typing "1850.123" puts the text back to "1850.12"; the restored text passes
				// this check when the watcher fires again.
				if (split.length ==2) { //소수점 자리
					String s1 = split[1];
					if (s1 != null && s1.length() > 2) {
						String prev = strCur;
						centerFreq.setText(prev);
						centerFreq.setSelection(prev.length());
						return;
					}
				}

				String freqtext = centerFreq.getText().toString();
				int num = 0;
				if(!freqtext.equals(".")) {
					float freq = Float.parseFloat(freqtext);
					num = (int) (freq * 1000);
				}

			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				strCur = s.toString();
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		};
		centerFreq.addTextChangedListener(textWatcher);
	}

	/**
	 * Keeps the typed power within XcanCWParameter's MIN_POWER..MAX_POWER by restoring the
	 * previous text on any out-of-range value.
	 */
	private void setCWPwerRangeListener(final EditText cwPowerInput) {
		cwPowerInput.addTextChangedListener(new TextWatcher() {
			String strCur;

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(s.length()==0) return;
				// A lone "-" is left as is, so a negative number can be typed.
				if(s.length() == 1 && s.charAt(0) == '-') {
					/**
					 * 마이너스 부호만 입력한 케이스는 지원하지 않음.
					 */
					return;
				}
				int freq = Integer.parseInt(s.toString());
				if (freq < XcanCWParameter.MIN_POWER
						|| XcanCWParameter.MAX_POWER < freq) {
					String prev = strCur;
					cwPowerInput.setText(prev);
					cwPowerInput.setSelection(prev.length());
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				strCur = s.toString();
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	private void apply() {

		// The link adapter has two items, so only 0 (TX) or 1 (RX) occur here.
		if (spRxTx.getSelectedItemPosition() == 0){
			mParam.mLinkType = 0;
		} else if (spRxTx.getSelectedItemPosition() == 1) {
			mParam.mLinkType = 1;
		} else if (spRxTx.getSelectedItemPosition() == 2) {
			mParam.mLinkType = 2;
		}

		String freqString = etCenterFreq.getText().toString();
		// The bounds are in the field's unit, MHz, and are inclusive; on failure a toast shows and
		// the dialog stays open.
		boolean valid = isCenterFreqValid(freqString,
				650,
				3800);
		if(!valid) {
			return;
		}
		// MHz text becomes the stored integer, e.g. "1850.5" gives 1850500.
		mParam.mCenterFreq = (int) (Float.parseFloat(etCenterFreq.getText().toString())*1000);

		String value = etPower.getText().toString();
		// An empty field or a lone "-" keeps the previous power.
		if(value.length() > 0 && !value.equals("-")){
			mParam.mPower_dBm = Integer.parseInt(value);
		}

		mActListener.apply(mParam);

		// System properties last for the app process, so the next dialog instance reads these back
		// in onCreateView and the band listener.
		System.setProperty("bandCW", String.valueOf(spBand.getSelectedItemPosition()));
		System.setProperty("rxtxCW", String.valueOf(spRxTx.getSelectedItemPosition()));

		// In typed-entry mode no button exists, so any earlier "frequencyCW" value stays.
		for(int i =0; i< rbBtnList.size(); i++) {
			RadioButton rbBtn = (RadioButton) rbBtnList.get(i);
			if(rbBtn.isChecked()){
				System.setProperty("frequencyCW", String.valueOf(i));
				break;
			}
		}

		getDialog().dismiss();
	}

	/**
	 * Returns false and shows the range toast for empty, unparsable or out-of-range text. The
	 * message is built first so every failing path can use it.
	 */
	private boolean isCenterFreqValid(String centerFreq, int low, int high) {
		String validCheck = String.format(getResources().getString(R.string.msg_mode_setup_center_freq_range_warning), getFrequencyUnit(low), getFrequencyUnit(high));

		if (centerFreq == null || centerFreq.length() <= 0) {
			showToast(validCheck, Toast.LENGTH_SHORT);
			return false;
		}
		float fValue;
		try {
			fValue = Float.parseFloat(centerFreq);
		} catch (NumberFormatException e) {
			showToast(validCheck, Toast.LENGTH_SHORT);
			return false;
		}
		if ( fValue > high
				|| fValue < low) {
			showToast(validCheck, Toast.LENGTH_SHORT);
			return false;
		}
		return true;
	}

	private void showToast(String msg, int duration) {
		Toast.makeText(this.getActivity(), msg, duration).show();
	}

	private void editTextEnable(EditText editText, boolean isEnable) {
		editText.setEnabled(isEnable);
	}

	/**
	 * Values of 1000 and above are shown in GHz with one decimal, e.g. 3800 gives "3.8 GHz";
	 * smaller ones as e.g. "650MHz".
	 */
	private String getFrequencyUnit(int value) {
		String valueUnit;
		if(value/1000 > 0) {
			valueUnit = String.format("%.1f GHz", (value/1000.f));
		} else {
			valueUnit = value + "MHz";
		}
		return valueUnit;
	}

	/**
	 * Callback set on the dialog; only apply is called from the code here.
	 */
	public interface NewCWGSettingActionListener extends IDialogActionListener {
		public void apply(NewCWGSettingParam param);	
		public void closeDlg();
		public PresetManager getPresetMgr();
	}

	/**
	 * Settings passed in through the fragment arguments and returned through the listener's apply.
	 */
	public static class NewCWGSettingParam extends DialogParameter implements Parcelable {

		public int mTech;
		public int mLinkType;
		public short mMeasurementCycle;
		public int mCenterFreq;
		public float mPower_dBm;
		public int mActiveTechID;


		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeInt(mTech);
			dest.writeInt(mLinkType);
			dest.writeInt(mMeasurementCycle);
			dest.writeInt(mCenterFreq);
			dest.writeFloat(mPower_dBm);
			dest.writeInt(mActiveTechID);
		}

		public static final Parcelable.Creator<NewCWGSettingParam> CREATOR = new Parcelable.Creator<NewCWGSettingParam>() {
			public NewCWGSettingParam createFromParcel(Parcel in) {
				NewCWGSettingParam param = new NewCWGSettingParam();

				// Fields must be read in the order writeToParcel wrote them. The short casts keep
				// the low 16 bits, e.g. 70000 comes back as 4464.
				param.mTech = (short) in.readInt();
				param.mLinkType = (short) in.readInt();
				param.mMeasurementCycle = (short) in.readInt();
				param.mCenterFreq = in.readInt();
				param.mPower_dBm = in.readFloat();
				param.mActiveTechID = in.readInt();
				return param;
			}

			public NewCWGSettingParam[] newArray(int size) {
				return new NewCWGSettingParam[size];
			}
		};	
	}

	/**
	 * Builds the spinner rows from a copy of the given labels, inflating a new view on each call.
	 */
	public class CustomSpinnerAdapter extends BaseAdapter {
		private Context context;
		private String[] items;

		/**
		 * Set through setSelection; the dropdown row at this position is drawn in orange.
		 */
		private int selectedPosition = 0;

		public CustomSpinnerAdapter(Context context, String[] strItems) {
			this.context = context;
			this.items = new String[strItems.length];
			System.arraycopy(strItems, 0, items, 0, items.length);
		}

		public void setSelectedPosition(int position){
			this.selectedPosition = position;
		}

		@Override
		public int getCount() {
			return items.length;
		}

		@Override
		public Object getItem(int position) {
			return items[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View rootView = LayoutInflater.from(context).inflate(R.layout.spinner_custom_item, parent, false);
			TextView tvItem = rootView.findViewById(R.id.text1);

			tvItem.setText(items[position]);

			return rootView;
		}

		@Override
		public View getDropDownView(int position, View convertView, ViewGroup parent) {
			View rootView = LayoutInflater.from(context).inflate(R.layout.spinner_custom_dropdown_item, parent, false);
			TextView tvItem = rootView.findViewById(R.id.text1);

			tvItem.setText(items[position]);
			if(selectedPosition == position){
				tvItem.setTextColor(Color.parseColor("#ff8800"));
			}
			return rootView;
		}
	}

	/**
	 * Ini load
	 * Copies the bundled ini from assets when it is missing or older than the app's version.
	 * @return 	the loaded ini, or an empty Ini on failure
	 */
	private Ini loadIniFile() {
		Ini ini = null;
		try {
			// CONFIG_FILES_PATH is joined directly with the file name, so it must end with a path
			// separator.
			File dirFile = new File("/sdcard/" + XCANFeature.CONFIG_FILES_PATH);
			if(!dirFile.exists()) {
				dirFile.mkdirs();
			}

			File iniFile = new File("/sdcard/" + XCANFeature.CONFIG_FILES_PATH + "xcan_setting.ini");
			if (!iniFile.exists()) {
				copyFile();
			} else {
				try (FileReader reader = new FileReader(iniFile)) {
					ini = new Ini(reader);
				}

				// A file whose FILE_INFO version is lower than the app's INI version is
				// overwritten from assets and then read again below.
				String version = ini.get("FILE_INFO").get("version");
				if (XCANFeature.XCAN_FEATURE_INI_VERSION > Float.parseFloat(version)) {
					copyFile();
				}
			}
			try (FileReader reader = new FileReader(iniFile)) {
				ini = new Ini(reader);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		// Any failure, such as a missing FILE_INFO section, is printed and gives an empty Ini.
		return (ini != null) ? ini : new Ini();
	}

	/**
	 * Overwrites the external INI with the bundled asset in 1 KB chunks; errors are printed and
	 * not rethrown.
	 */
	private void copyFile() {
		AssetManager assetManager = AppController.Instance.mActivity.getResources().getAssets();
		try {
			String newFileName = "/sdcard/" + XCANFeature.CONFIG_FILES_PATH + "xcan_setting.ini";

			try (InputStream inputStream = assetManager.open("xcan_setting.ini");
				 OutputStream outputStream = new FileOutputStream(newFileName)) {

				byte[] buffer = new byte[1024];
				int read;

				while ((read = inputStream.read(buffer)) != -1) {
					outputStream.write(buffer, 0, read);
				}

				outputStream.flush();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Every selection change made in code goes through here, so the spinner and its adapter's
	 * highlight always agree.
	 */
	private void setSelection(Spinner spinner, int position) {
		spinner.setSelection(position);

		SpinnerAdapter adapter = spinner.getAdapter();

		if(adapter instanceof CustomSpinnerAdapter){
			((CustomSpinnerAdapter) adapter).setSelectedPosition(position);
		}
	}
}
