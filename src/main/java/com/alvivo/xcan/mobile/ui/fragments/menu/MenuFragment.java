/*
 * Shows a side menu whose entries depend on the current graph mode and on whether UiMain has the
 * file submenu open, and runs the chosen action through UiMain and its activity. makeMenuMap
 * builds every entry once in onCreate from string resources, and makeSubMenu picks an ordered
 * subset into the adapter. A tap passes the entry's id to procMenu, after which UiMain closes the
 * menu. The fragment must be made through create, since onCreateView and every action read the
 * UiMain it stores. It also lists saved files for the recall dialogs and offers a static helper
 * that decodes a four-byte float.
 */
package com.alvivo.xcan.mobile.ui.fragments.menu;

import android.app.Fragment;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alvivo.xcan.mobile.R;
import com.alvivo.xcan.mobile.controller.app.AppController;
import com.alvivo.xcan.mobile.ui.UiMain;
import com.alvivo.xcan.mobile.ui.dialog.RecallMeasDataDialogFragment;
import com.alvivo.xcan.mobile.ui.dialog.RecallSetupDialogFragment;
import com.alvivo.xcan.mobile.ui.dialog.ThresholdInputDialogFragment;
import com.alvivo.xcan.mobile.utils.XCANFeature;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class MenuFragment extends Fragment {

	/**
	 * Keyed by the XCAN_MENU constants; each entry's mId equals its key, so the adapter's item id
	 * maps straight back to a case in procMenu.
	 */
	private HashMap<Integer, SubMenuItem> mMenus = new HashMap<Integer, SubMenuItem>();
	private ListView mFuncSubMenuList;
	private FunctionSubMenuAdapter mSubMenuAdp;

	private UiMain mUIMain;
	private Context mContext;

	/**
	 * Values serve both as map keys and as the ids procMenu switches on, so each must stay unique.
	 */
	private static final int XCAN_MENU_FREQ_SETTING = 0;
	private static final int XCAN_MENU_THRESHOLD = 1;
	private static final int XCAN_MENU_CALIBRATION = 2;
	private static final int XCAN_MENU_SYSTEM_INFO = 3;
	private static final int XCAN_MENU_GPS_INFO = 4;
	private static final int XCAN_MENU_SCREEN_CAPTURE = 5;
	private static final int XCAN_MENU_SAVE_MEAS_DATA = 6;
	private static final int XCAN_MENU_SAVE_SETUP = 7;
	private static final int XCAN_MENU_RECALL_MEAS_DATA = 8;
	private static final int XCAN_MENU_RECALL_SETUP = 9;
	private static final int XCAN_MENU_WIFI_GUIDE = 10;
	private static final int XCAN_MENU_PDF_SAVE = 11;

	/**
	 * Only this path sets mUIMain and mContext; a fragment built by the system lacks both.
	 */
	public static Fragment create(Context context, UiMain uiMain) {

		MenuFragment f = new MenuFragment();
		f.mUIMain = uiMain;
		f.mContext = context;
		Bundle args = new Bundle();
		f.setArguments(args);

		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		makeMenuMap();
		// A menu the system recreates has no UiMain, so it is removed before its view is made.
		if (savedInstanceState != null)
			getFragmentManager().beginTransaction().remove(this).commit();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		ViewGroup rootView = (ViewGroup) inflater.inflate(
				R.layout.fragment_menu, container, false);

		// The cast holds only when the container hands out LinearLayout params; right gravity pins
		// the menu to that side of the parent.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rootView.getLayoutParams();
		params.gravity = Gravity.RIGHT;

		mFuncSubMenuList = (ListView) rootView
				.findViewById(R.id.function_submenu_list);

		// Starts with no items, so the list stays empty until makeSubMenu fills it.
		mSubMenuAdp = new FunctionSubMenuAdapter(mContext, null);
		mFuncSubMenuList.setAdapter(mSubMenuAdp);

		mFuncSubMenuList.setOnItemClickListener(mMenuClickListener);

		// default menu
		makeSubMenu(mUIMain.mCtrlGraphMode);

		return rootView;
	}

	/**
	 * Must run before makeSubMenu, since every list is built from this map; it needs getResources,
	 * so it waits for onCreate.
	 */
	private void makeMenuMap() {
		Resources res = getResources();

		mMenus.put(XCAN_MENU_FREQ_SETTING, new SubMenuItem(
				res.getString(R.string.menu_frequency),
				XCAN_MENU_FREQ_SETTING));
		
		mMenus.put(XCAN_MENU_THRESHOLD, new SubMenuItem(
				res.getString(R.string.menu_threshold),
				XCAN_MENU_THRESHOLD));
		
		mMenus.put(XCAN_MENU_CALIBRATION, new SubMenuItem(
				res.getString(R.string.menu_calibrations),
				XCAN_MENU_CALIBRATION));
		
		mMenus.put(XCAN_MENU_SYSTEM_INFO, new SubMenuItem(
				res.getString(R.string.menu_system_info),
				XCAN_MENU_SYSTEM_INFO));

		mMenus.put(XCAN_MENU_GPS_INFO, new SubMenuItem(
				res.getString(R.string.menu_location_info),
				XCAN_MENU_GPS_INFO));
		
		mMenus.put(XCAN_MENU_SCREEN_CAPTURE, new SubMenuItem(
				res.getString(R.string.menu_save_screenshot),
				XCAN_MENU_SCREEN_CAPTURE));
		
		mMenus.put(XCAN_MENU_SAVE_MEAS_DATA, new SubMenuItem(
				res.getString(R.string.menu_save_meas_data),
				XCAN_MENU_SAVE_MEAS_DATA));
		
		mMenus.put(XCAN_MENU_SAVE_SETUP, new SubMenuItem(
				res.getString(R.string.menu_save_setup),
				XCAN_MENU_SAVE_SETUP));
				
		mMenus.put(XCAN_MENU_RECALL_MEAS_DATA, new SubMenuItem(
				res.getString(R.string.menu_recall_meas_data),
				XCAN_MENU_RECALL_MEAS_DATA));
		
		mMenus.put(XCAN_MENU_RECALL_SETUP, new SubMenuItem(
				res.getString(R.string.menu_recall_setup),
				XCAN_MENU_RECALL_SETUP));
		
		mMenus.put(XCAN_MENU_PDF_SAVE, new SubMenuItem(
				res.getString(R.string.menu_pdf_save),
				XCAN_MENU_PDF_SAVE));
	}

	/**
	 * With the file submenu flag at 1, modes 1 and 2 offer capture, save and recall in that order,
	 * and mode 3 offers only capture. Otherwise modes 1 and 2 list frequency, calibration, PDF
	 * save and system info, and mode 3 lists the same without PDF save. An unknown mode leaves the
	 * current list in place.
	 */
	public void makeSubMenu(int menuItemId) {
		Resources res = getResources();
		
		ArrayList<SubMenuItem> menuItemList = null;

		res.getString(R.string.menu_frequency);

		// サブメニュー作成
		if (UiMain.mCtrlSubMenu == 1) {
			switch (menuItemId) {
			case 1:
				// Gravity is set before setMenuItems so that the refresh it triggers draws rows
				// with it.
				mSubMenuAdp.setItemGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
				menuItemList = new ArrayList<SubMenuItem>();

				menuItemList.add(mMenus.get(XCAN_MENU_SCREEN_CAPTURE));
				
				menuItemList.add(mMenus.get(XCAN_MENU_SAVE_MEAS_DATA));
				menuItemList.add(mMenus.get(XCAN_MENU_SAVE_SETUP));
				
				menuItemList.add(mMenus.get(XCAN_MENU_RECALL_MEAS_DATA));
				menuItemList.add(mMenus.get(XCAN_MENU_RECALL_SETUP));

				break;

			case 2:
				mSubMenuAdp.setItemGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
				menuItemList = new ArrayList<SubMenuItem>();

				menuItemList.add(mMenus.get(XCAN_MENU_SCREEN_CAPTURE));
				
				menuItemList.add(mMenus.get(XCAN_MENU_SAVE_MEAS_DATA));
				menuItemList.add(mMenus.get(XCAN_MENU_SAVE_SETUP));
				
				menuItemList.add(mMenus.get(XCAN_MENU_RECALL_MEAS_DATA));
				menuItemList.add(mMenus.get(XCAN_MENU_RECALL_SETUP));
				
				break;
			case 3:
				mSubMenuAdp.setItemGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
				menuItemList = new ArrayList<SubMenuItem>();
				menuItemList.add(mMenus.get(XCAN_MENU_SCREEN_CAPTURE));
				break;
			default:
				break;
			}
		}
		else{
			
			switch (menuItemId) {
			case 1:
			{
				mSubMenuAdp.setItemGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
				menuItemList = new ArrayList<SubMenuItem>();

				menuItemList.add(mMenus.get(XCAN_MENU_FREQ_SETTING));
				menuItemList.add(mMenus.get(XCAN_MENU_CALIBRATION));
				menuItemList.add(mMenus.get(XCAN_MENU_PDF_SAVE));
				menuItemList.add(mMenus.get(XCAN_MENU_SYSTEM_INFO));
			}
			break;
			case 2:
			{
				mSubMenuAdp.setItemGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
				menuItemList = new ArrayList<SubMenuItem>();

				menuItemList.add(mMenus.get(XCAN_MENU_FREQ_SETTING));
				menuItemList.add(mMenus.get(XCAN_MENU_CALIBRATION));
				menuItemList.add(mMenus.get(XCAN_MENU_PDF_SAVE));
				menuItemList.add(mMenus.get(XCAN_MENU_SYSTEM_INFO));
			}
			break;
			
			case 3:
			{
				mSubMenuAdp.setItemGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
				menuItemList = new ArrayList<SubMenuItem>();

				menuItemList.add(mMenus.get(XCAN_MENU_FREQ_SETTING));
				menuItemList.add(mMenus.get(XCAN_MENU_CALIBRATION));
				menuItemList.add(mMenus.get(XCAN_MENU_SYSTEM_INFO));
			}
			break;
			default:
				break;
			}
		}

		// The mode is stored as the adapter's view id alongside the items.
		if (menuItemList != null) {
			mSubMenuAdp.setMenuItems(menuItemList, menuItemId);
		}
	}

	private AdapterView.OnItemClickListener mMenuClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// id comes from the adapter's getItemId, so it is the entry's XCAN_MENU constant, not
			// the row position.
			procMenu(id);

			mUIMain.CloseSubMenu();
		}
	};

	/**
	 * The id is cast to int and matched against the XCAN_MENU constants; an unmatched id does
	 * nothing.
	 */
	protected void procMenu(long menuId) {
		switch ((int) menuId) {
		case XCAN_MENU_FREQ_SETTING:
			// Mode 3 opens the CWG setting dialog; other modes open the tech setting dialog with
			// the mode passed along.
			if(mUIMain.mCtrlGraphMode == 3)
				mUIMain.mActivity.showNewCWGSettingDialog();
			else
				mUIMain.mActivity.showNewTechSettingDialog(mUIMain.mCtrlGraphMode);
			break;

		case XCAN_MENU_THRESHOLD:
			// The dialog starts from the current threshold, and its listener writes the entered
			// value into the VSWR controller and repaints that graph.
			ThresholdInputDialogFragment.XcanThresholdInputActionListener actionListener = thresVal -> {
				mUIMain.mGraphFragment.mSiteMasterVSWR.setThreshold(thresVal);
				mUIMain.mGraphFragment.mSiteMasterVSWR.mGraphView.repaint();
			};
			mUIMain.mActivity.showThresholdInputDialog(mUIMain.mGraphFragment.mSiteMasterVSWR.getThreshold(), actionListener);
			
			
			break;
			
		case XCAN_MENU_CALIBRATION:
			mUIMain.mActivity.showVSWRCalibrationDialog();
			break;
			
		case XCAN_MENU_SYSTEM_INFO:
			mUIMain.mActivity.showSystemMenuDialog();
			break;
			
		case XCAN_MENU_GPS_INFO:
			mUIMain.mActivity.showLocationSettingDialog();
			break;
			
		case XCAN_MENU_SCREEN_CAPTURE:
			mUIMain.doScreenCapture();
			break;
		
		case XCAN_MENU_SAVE_MEAS_DATA:
			String mModeType;
			// Mode 1 prefixes VSWR_ and every other mode DTF_; a yyyyMMdd_HHmmss timestamp
			// follows, so names with the same prefix sort by time.
			if(mUIMain.mCtrlGraphMode == 1)
				mModeType = "VSWR_";
			else
				mModeType = "DTF_";
			
			Date date = new Date();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
			
			mUIMain.mActivity.showSaveMeasDataDialog(mModeType + sdf.format(date));
			break;
		
		case XCAN_MENU_SAVE_SETUP:
			// Reuses the date and sdf variables declared in the previous case, which share the
			// switch scope; the suggested name is XCAN_ plus a yyyy_MM_dd_HH_mm_ss timestamp.
			date = new Date();
			sdf = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
			
			mUIMain.mActivity.showSaveSetupDialog("XCAN_" + sdf.format(date));
			break;
			
		case XCAN_MENU_RECALL_MEAS_DATA:
			// getFileList returns a raw list whose element type follows the path given, so the
			// path must match the FileConfig type this dialog expects.
			ArrayList<RecallMeasDataDialogFragment.FileConfig> MeasDataFileConfigs = getFileList(XCANFeature.SAVE_MEAS_DATA_PATH);
			mUIMain.mActivity.showRecallMeasDataDialog(MeasDataFileConfigs);
			break;
			
		case XCAN_MENU_RECALL_SETUP:	
			ArrayList<RecallSetupDialogFragment.FileConfig> SetupFileConfigs = getFileList(XCANFeature.SAVE_SETUP_PATH);
			mUIMain.mActivity.showRecallSetupDialog(SetupFileConfigs);
			break;
		case XCAN_MENU_WIFI_GUIDE:	
			AppController.Instance.showWIFIGuideAlert();
			break;
			
		case XCAN_MENU_PDF_SAVE:
			mUIMain.mActivity.showPdfSaveDialog();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Lists the entry names under /sdcard/ plus Path and wraps each in the FileConfig of the
	 * matching dialog. The measurement path gives RecallMeasDataDialogFragment configs, and any
	 * other path gives RecallSetupDialogFragment configs.
	 */
	protected ArrayList getFileList(String Path){
		File fileList = new File("/sdcard/" + Path);
		
		try{
				File[] fileLists = fileList.listFiles();			    
			    ArrayList<String> filesNameList = new ArrayList<String>();
			    
		    // listFiles returns null when the directory is missing or unreadable; this case yields
		    // an empty list of the right type rather than null.
		    if(fileLists == null){
		    	if(Path.equals(XCANFeature.SAVE_MEAS_DATA_PATH)){
		    		ArrayList<RecallMeasDataDialogFragment.FileConfig> fileConfigs = new ArrayList<RecallMeasDataDialogFragment.FileConfig>();
		    		return fileConfigs;
		    	}
		    	else{
		    		ArrayList<RecallSetupDialogFragment.FileConfig> fileConfigs = new ArrayList<RecallSetupDialogFragment.FileConfig>();
		    		return fileConfigs;
		    	}
		    }
		    
			for(File file : fileLists)
		    {
		    	filesNameList.add(file.getName());
		    }
			
			if(Path.equals(XCANFeature.SAVE_MEAS_DATA_PATH)){
		    	ArrayList<RecallMeasDataDialogFragment.FileConfig> fileConfigs = new ArrayList<RecallMeasDataDialogFragment.FileConfig>();
		    	RecallMeasDataDialogFragment.FileConfig fileConfig = null;
		    			    	
		    	for(String filename : filesNameList)
			    {
		    		fileConfig = new RecallMeasDataDialogFragment.FileConfig();
		    		fileConfig.FileName = filename;
		    		fileConfigs.add(fileConfig);
			    }
		    	return fileConfigs;
		    }
			else{
				ArrayList<RecallSetupDialogFragment.FileConfig> fileConfigs = new ArrayList<RecallSetupDialogFragment.FileConfig>();
				RecallSetupDialogFragment.FileConfig fileConfig = null;
		    			    	
		    	for(String filename : filesNameList)
			    {
		    		fileConfig = new RecallSetupDialogFragment.FileConfig();
		    		fileConfig.FileName = filename;
		    		fileConfigs.add(fileConfig);
			    }
		    	return fileConfigs;
			}
		}
		catch(Exception e){
			// Any exception ends in null, so callers can get null here but an empty list for a
			// missing folder.
			e.printStackTrace();
			return null;
		}
		
	}
	
	/**
	 * Reads four bytes from start as a little-endian IEEE 754 float, with src[start] as the lowest
	 * byte. For bytes 00 00 80 3F the bits form 0x3F800000, which is 1.0f. src must hold at least
	 * start+4 bytes or indexing throws.
	 */
	public static float bytes2float(byte[] src, int start){
		 int fSize = 4;
		 byte[] temp = new byte[fSize];
		 
		 int cnt = 0;
		 for(int i = start; i < start + fSize; i++){
			 temp[cnt++] = src[i];
		 }
		 
		 long accum = 0;
		 int cnt2 = 0;
		 for (int shiftBy = 0; shiftBy < fSize*8; shiftBy += 8) {
			 // Masking with 0xff stops a negative byte from sign-extending over the higher bits.
			 accum |= (long)(temp[cnt2++] & 0xff) << shiftBy;
		 }
		 return Float.intBitsToFloat((int)accum);
	}
}
