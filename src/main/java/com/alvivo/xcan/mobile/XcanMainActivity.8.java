package com.alvivo.xcan.mobile;

import android.app.DialogFragment;
import android.app.FragmentTransaction;
import android.app.Instrumentation;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Build;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import com.alvivo.rfm.lib.message.RFMasterMessage;
import com.alvivo.rfm.lib.parameter.DTFParameter;
import com.alvivo.rfm.lib.parameter.SystemMenuParameter;
import com.alvivo.rfm.lib.parameter.VSWRParameter;
import com.alvivo.xcan.mobile.controller.app.AppController;
import com.alvivo.xcan.mobile.parameter.MarkerItemDTF;
import com.alvivo.xcan.mobile.parameter.MarkerItemVSWR;
import com.alvivo.xcan.mobile.ui.UiMain;
import com.alvivo.xcan.mobile.ui.dialog.LocationSettingDialogFragment;
import com.alvivo.xcan.mobile.ui.dialog.SavePdfDataConfirmDialogFragment;
import com.alvivo.xcan.mobile.ui.fragments.graph.GraphFragment;
import com.alvivo.xcan.mobile.utils.XCANFeature;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class XcanMainActivity extends AppCompatActivity implements View.OnClickListener  {

	/**
	 * Shrinks so the longer side equals maxResolution and keeps the aspect ratio; it never
	 * enlarges. For example, 4000x3000 with max 1000 gives rate 0.25 and 1000x750. A square image
	 * takes the height branch.
	 */
	public Bitmap resizeBitmapImageFn(Bitmap bmpSource, int maxResolution){
		int iWidth = bmpSource.getWidth();
		int iHeight = bmpSource.getHeight();
		int newWidth = iWidth ;
		int newHeight = iHeight ;
		float rate = 0.0f;

		if(iWidth > iHeight ) {
			if(maxResolution < iWidth ){
				rate = maxResolution / (float) iWidth ;
				// The cast truncates, so the short side can be one pixel less than the exact
				// ratio.
				newHeight = (int) (iHeight * rate);
				newWidth = maxResolution;
			}
		} else {
			if(maxResolution < iHeight ){
				rate = maxResolution / (float) iHeight ;
				newWidth = (int) (iWidth * rate);
				newHeight = maxResolution;
			}
		}
		return Bitmap.createScaledBitmap(bmpSource, newWidth, newHeight, true);
	}

	/**
	 * Replaces the contents by copying the given elements; the given list itself is not kept.
	 */
	public void updateDTFMarker(ArrayList<MarkerItemDTF> markers){
		mDTFMarkerItem.clear();
		mDTFMarkerItem.addAll(markers);
	}

	public void updateVSWRMarker(ArrayList<MarkerItemVSWR> markers){
		mVSWRMarkerItem.clear();
		mVSWRMarkerItem.addAll(markers);
	}

	public void addDTFMarker(double marker_airposition, boolean marker_updown, int graph_position, double distance, double delta, double amplitude){
		MarkerItemDTF markerItemDTF = new MarkerItemDTF(marker_airposition,marker_updown,graph_position,distance,delta,amplitude);
		mDTFMarkerItem.add(markerItemDTF);
	}

	public void addVSWRMarker(double marker_airposition, boolean marker_updown, int graph_position, double frequency, double amplitude,double delta){
		MarkerItemVSWR markerItemVSWR = new MarkerItemVSWR(marker_airposition,marker_updown,graph_position,frequency,amplitude,delta);
		mVSWRMarkerItem.add(markerItemVSWR);
	}

	/**
	 * The index must be within 0..size-1, otherwise an IndexOutOfBoundsException is thrown.
	 */
	public void removeDTFMarker(int indexOfMarker){
		mDTFMarkerItem.remove(indexOfMarker);
	}

	public void removeVSWRMarker(int indexOfMarker){
		mVSWRMarkerItem.remove(indexOfMarker);
	}

	public void clearDTFMarker(){
		mDTFMarkerItem.clear();
	}

	public void clearVSWRMarker(){
		mVSWRMarkerItem.clear();
	}

	/**
	 * With the feature on, this returns the live list, so callers that change it change the stored
	 * markers.
	 */
	public ArrayList<MarkerItemDTF> getDTFMarker(){

		if (XCANFeature.XCAN_FEATURE_SUPPORT_AUTO_MARKER_DELTA) {
			return mDTFMarkerItem;
		} else {
			return mGraphFragment.mSiteMasterDTF.getMarkerInfo();
		}
	}

	public ArrayList<MarkerItemVSWR> getVSWRMarker(){

		if (XCANFeature.XCAN_FEATURE_SUPPORT_AUTO_MARKER_DELTA) {
			return mVSWRMarkerItem;
		} else {
			return mGraphFragment.mSiteMasterVSWR.getMarkerInfo();
		}
	}

	public void setShowMarkerInfoLayout(boolean isShow) {
		// Mode 1 is VSWR; every other mode is treated as DTF.
		if (mUIController.mCtrlGraphMode == 1) {

			if ( isShow ) {
				mGraphFragment.mSiteMasterVSWR.mMarkerInfo.setVisibility(true);

			} else {
				mGraphFragment.mSiteMasterVSWR.mMarkerInfo.setVisibility(false);
			}

		} else {

			if ( isShow ) {
				mGraphFragment.mSiteMasterDTF.mMarkerInfo.setVisibility(true);

			} else {
				mGraphFragment.mSiteMasterDTF.mMarkerInfo.setVisibility(false);
			}
		}
	}

	public void showLocationSettingDialog() {
		// Looking up the tag first keeps a second dialog from being shown while one is open.
		LocationSettingDialogFragment mDialogFragment = (LocationSettingDialogFragment)getFragmentManager().findFragmentByTag("LocationSettingDialog");
		if(mDialogFragment == null){
			FragmentTransaction mFragmentTransaction = getFragmentManager().beginTransaction();
			DialogFragment mDailogFragment = LocationSettingDialogFragment.newInstance(AppController.Instance.mLocationInfo);
			mDailogFragment.show(mFragmentTransaction, "LocationSettingDialog");
		}
	}

	public void showSaveConfirmDialog() {
		SavePdfDataConfirmDialogFragment mDialogFragment = (SavePdfDataConfirmDialogFragment)getFragmentManager().findFragmentByTag("SaveConfirmDialog");
		if(mDialogFragment == null){
			FragmentTransaction mFragmentTransaction = getFragmentManager().beginTransaction();
			DialogFragment mDailogFragment = SavePdfDataConfirmDialogFragment.newInstance();
			mDailogFragment.show(mFragmentTransaction, "SaveConfirmDialog");
		}
	}

	/**
	 * Uses the default locale and time zone; the 15-character result sorts in time order as text.
	 */
	public String getCurrentTimeFormat(){
		Date	date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat ( "yyyyMMdd_HHmmss" );
		String dateStr = sdf.format(date);
		return dateStr;
	}
	
	public boolean isFwLastVersion(){
		
		return SystemMenuParameter.isFwLastVersion();
	}

	private ConnectivityManager.NetworkCallback networkCallback;
	/**
	 * Returns false without writing if the file already exists; an existing file is never
	 * overwritten or appended to.
	 */
	public boolean WriteTextFile(String folderName, String filename, String contents){
		try {
			File dir = new File(folderName );

			//디렉토리 폴더가 없으면 생성함
			if(!dir.exists()){
				// mkdir creates only the last folder; if a parent is missing, opening the stream
				// below throws and the method returns false.
				dir.mkdir();

			}

			File file = new File(folderName+"/"+filename);
			if (file.exists()){
				// Toast needs a thread with a Looper, so this method is meant for the UI thread.
				Toast.makeText(this, getResources().getString(R.string.msg_dlg_screen_capture_same_file), Toast.LENGTH_LONG).show();
				return false;
			}
			//파일 생성
			FileOutputStream fos = new FileOutputStream( folderName+"/"+filename , true);
			// The writer uses the platform default charset.
			BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(fos));
			writer.write(contents);
			writer.flush();

			writer.close();
			fos.close();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	
	private boolean readFile(String foldername, String filename){
	
		File file = new File(foldername+"/"+filename);
		
	   
		if(file.exists()) {
			String s;
			try
		    {
		    	FileReader fr = new FileReader(file);
				BufferedReader bufrd = new BufferedReader(fr);
				// Each line is "key=value"; setup keys update the parameters, the rest restore graph state and data
				while ((s = bufrd.readLine()) != null)
				{
					
					
					
					// The first key in this chain that appears anywhere in the line wins, so a key
					// that contains a shorter key must be tested before it, as "VSWR Resolution
					// Distance" is before "VSWR Distance".
					if(s.contains("VSWR Center Frequency")){
						mVSWRParameter.mChannelData.setCenterFreq(Integer.parseInt(s.split("=")[1]));
					}else if(s.contains("VSWR Span")) { 
						mVSWRParameter.mChannelData.setSpan(Integer.parseInt(s.split("=")[1]));
					}else if(s.contains("VSWR Integration BW")) { 
						mVSWRParameter.mChannelData.setSpan(Integer.parseInt(s.split("=")[1]));
					}else if(s.contains("VSWR Cable")) { 
						mVSWRParameter.mCable = Short.parseShort(s.split("=")[1]);
					}else if(s.contains("VSWR Relative Velocity")) {  
						mVSWRParameter.mRelativeVelocity = Short.parseShort(s.split("=")[1]);
					}else if(s.contains("VSWR Cable Loss")) {  
						mVSWRParameter.mCableLoss = Short.parseShort(s.split("=")[1]);
					}else if(s.contains("VSWR Tx Power")) {  
						mVSWRParameter.mTxPower= Short.parseShort(s.split("=")[1]);
					}else if(s.contains("VSWR Resolution Frequency")) {  
						mVSWRParameter.mResolutionFrequency = Integer.parseInt(s.split("=")[1]);
					}else if(s.contains("VSWR Resolution Distance")) {  
						mVSWRParameter.mResolutionDistance = Integer.parseInt(s.split("=")[1]);
					}else if(s.contains("VSWR Distance")) {   
						mVSWRParameter.mDistance = Short.parseShort(s.split("=")[1]);
					}else if(s.contains("VSWR Threshold")) {    
						mVSWRParameter.mThreshold= Integer.parseInt(s.split("=")[1]);
					}else if(s.contains("VSWR Point")) {  
						mVSWRParameter.mPoint= Short.parseShort(s.split("=")[1]);
					}else if(s.contains("VSWR Tech")) {  
						mVSWRParameter.mTech= Integer.parseInt(s.split("=")[1]);
					}else if(s.contains("VSWR LinkType")) {  
						mVSWRParameter.mLinkType= Integer.parseInt(s.split("=")[1]);
						
					}else if(s.contains("DTF Center Frequency")) {  
						mDTFParameter.mChannelData.setCenterFreq(Integer.parseInt(s.split("=")[1]));
					}else if(s.contains("DTF Span")) {   
						mDTFParameter.mChannelData.setSpan(Integer.parseInt(s.split("=")[1]));
					}else if(s.contains("DTF Integration BW")) {   
						mDTFParameter.mChannelData.setSpan(Integer.parseInt(s.split("=")[1]));
					}else if(s.contains("DTF Cable")) {  
						mDTFParameter.mCable = Short.parseShort(s.split("=")[1]);
					}else if(s.contains("DTF Relative Velocity")) { 
						mDTFParameter.mRelativeVelocity = Short.parseShort(s.split("=")[1]);
					}else if(s.contains("DTF Cable Loss")) {  
						mDTFParameter.mCableLoss = Short.parseShort(s.split("=")[1]);
					}else if(s.contains("DTF Tx Power")) {  
						mDTFParameter.mTxPower = Short.parseShort(s.split("=")[1]);
					}else if(s.contains("DTF Resolution Frequency")) { 
						mDTFParameter.mResolutionFrequency = Integer.parseInt(s.split("=")[1]);
					}else if(s.contains("DTF Resolution Distance")) { 
						mDTFParameter.mResolutionDistance = Integer.parseInt(s.split("=")[1]);
					}else if(s.contains("DTF Distance")) {  
						mDTFParameter.mDistance= Short.parseShort(s.split("=")[1]);
					}else if(s.contains("DTF UserDistance")) {  
						mDTFParameter.mUserDistance= Float.parseFloat(s.split("=")[1]);
					}else if(s.contains("DTF Point")) {  
						mDTFParameter.mPoint= Short.parseShort(s.split("=")[1]);
					}else if(s.contains("DTF FilterType")) {  
						mDTFParameter.mFilterType= Short.parseShort(s.split("=")[1]);
					}else if(s.contains("DTF CableLossOnOff")) {  
						mDTFParameter.mCableLossOnOff= Short.parseShort(s.split("=")[1]);
					}else if(s.contains("DTF PropVelocity")) {  
						mDTFParameter.mPropVelocity= Short.parseShort(s.split("=")[1]);
					}else if(s.contains("DTF CustomCableLoss")) {  
						mDTFParameter.mCustomCableLoss= Short.parseShort(s.split("=")[1]);
					}else if(s.contains("DTF Tech")) {  
						mDTFParameter.mTech= Integer.parseInt(s.split("=")[1]);
					}else if(s.contains("DTF LinkType")) {  
						mDTFParameter.mLinkType= Integer.parseInt(s.split("=")[1]);
					} 
					
					// This chain is tested for every line, whether or not a parameter key matched
					// above.
					if(s.contains("Graph Mode")) {  
						int graph_mode = 1;
						// Only the exact value "VSWR Mode" selects mode 1 (VSWR); any other value
						// selects mode 2 (DTF), matching the mode test in setShowMarkerInfoLayout.
						if(s.split("=")[1].equals("VSWR Mode")) {
							graph_mode = 1;
						}else {
							graph_mode = 2;
						}
						
						mGraphFragment.setGraphMode(graph_mode);
						mGraphFragment.updateFragment(graph_mode);
						
						if(graph_mode == 1) {
							mUIController.setTitleVSWR();
						}else {
							mUIController.setTitleDTF();
						}
					}else if(s.contains("Graph Type")) {  
						int graph_type = 1;
						// Only "VSWR Type" selects type 0 (VSWR); any other value selects type 1
						// (return loss).
						if(s.split("=")[1].equals("VSWR Type")) {
							graph_type = 0;
						}else {
							graph_type = 1;
						}
						mGraphFragment.setGraphType(mGraphFragment.getGraphMode(), graph_type);
						if(graph_type == 0) {
							mUIController.setGraphTypeVSWR();
						}else {
							mUIController.setGraphTypeReturnLoss();
						}
					}else if(s.contains("Data Count")) {  
						// "Data Count" must come before any "Data Line" entry, because it
						// allocates the static array that those lines fill; a later "Data Count"
						// discards earlier data.
						datacount = Short.parseShort(s.split("=")[1]);
						data = new double[datacount];
					}else if(s.contains("Data Line")) {  
						// Each data line holds up to 5 values; the line number is 1-based
						String arry[] = s.split("=")[1].split(",");
						// For example, "Data Line3=a,b,c,d,e" gives index 3 and fills data[10] to
						// data[14]; an index or count past datacount throws.
						int index = Integer.parseInt(s.split("=")[0].replace("Data Line", ""));
						for(int k = 0; k<arry.length; k++) {
							data[(index-1)*5+k] = Double.parseDouble(arry[k]);
						}
					}
					
					
				}
				bufrd.close();
				fr.close();
				return true;

		    	
		    }catch(Exception e){
				e.printStackTrace();
				return false;
		    }
		}  
		// A missing file returns false without changing any state.
		return false;
	
	}

	/**
	 * Static, so every instance of the activity shares the last data read.
	 */
	protected static double[] data;
	protected static int datacount = 0;
	public GraphFragment mGraphFragment;
	public UiMain mUIController;
	public DTFParameter mDTFParameter;
	public VSWRParameter mVSWRParameter;


	public ArrayList<MarkerItemDTF> mDTFMarkerItem;
	public ArrayList<MarkerItemVSWR> mVSWRMarkerItem;
	private final BroadcastReceiver mReceiver;



	public void registerNetworkCallback() {
		ConnectivityManager connectivityManager = getSystemService(ConnectivityManager.class);
		NetworkRequest networkRequest = new NetworkRequest.Builder()
				.addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
				.build();

		connectivityManager.registerNetworkCallback(networkRequest, networkCallback);
	}

	public void unregisterNetworkCallback() {
		try {
			ConnectivityManager connectivityManager = getSystemService(ConnectivityManager.class);
			// Unregistering a callback that is not registered throws; the exception is only
			// logged.
			connectivityManager.unregisterNetworkCallback(networkCallback);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void registerWifiStateChanged(){
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
		registerReceiver(mReceiver, intentFilter);
		// getSystemService(Class) needs API 23, so the network callback is registered only from
		// Android M.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			registerNetworkCallback();
		}
	}
	public void unregisterWifiStateChanged(){
		try{
			// If the receiver was never registered this throws, and the network callback is then
			// not unregistered either.
			unregisterReceiver(mReceiver);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				unregisterNetworkCallback();
			}

		}catch (Exception e){
			e.printStackTrace();
		}

	}

	// Simulates a tap at (100, 100) from a background thread
	public void TouchEventExec() {
		// sendPointerSync blocks until the event is handled and cannot run on the main thread.
		Thread thread = new Thread(() -> {
			Instrumentation inst = new Instrumentation();
			long downTime = SystemClock.uptimeMillis();
			long eventTime = SystemClock.uptimeMillis();

			// Down and up share the same times, so the tap has zero duration.
			MotionEvent motionEvent = MotionEvent.obtain(downTime, eventTime, MotionEvent.ACTION_DOWN, (float)100.0, (float)100.0, 0);
			MotionEvent motionEvent2 = MotionEvent.obtain(downTime, eventTime, MotionEvent.ACTION_UP, (float)100.0,(float)100.0, 0);
			inst.sendPointerSync(motionEvent);
			inst.sendPointerSync(motionEvent2);
		});

		thread.start();
	}

	/**
	 * Process-wide holders; each keeps the reference it is given and returns null until set.
	 */
	public static class CurrentSetupMeasData{

		static VSWRParameter VSWRSetup = null;
		static DTFParameter DTFSetup = null;
		static RFMasterMessage MeasDataMessage = null;

		public static void updateVSWRSetup(VSWRParameter mVSWRSetup){

			VSWRSetup = mVSWRSetup;
		}

		public static VSWRParameter getVSWRSetup(){

			return VSWRSetup;
		}

		public static void updateDTFSetup(DTFParameter mDTFSetup){

			DTFSetup = mDTFSetup;
		}

		public static DTFParameter getDTFSetup(){

			return DTFSetup;
		}
		public static void updateMeasDataMessage(RFMasterMessage mMessage){

			MeasDataMessage = mMessage;
		}

		public static RFMasterMessage getMeasDataMessage(){

			return MeasDataMessage;
		}
	}

	/**
	 * Two lowercase hex digits per byte, negative bytes included: {0x0A, (byte)0xFF} gives "0aff";
	 * an empty array gives "".
	 */
	public static String byteArrayToHexStringEx(byte[] bytes) {
		StringBuilder hexString = new StringBuilder(2 * bytes.length);

		for(byte b : bytes) {
			hexString.append(String.format("%02x", b));
		}

		return hexString.toString();
	}
}
