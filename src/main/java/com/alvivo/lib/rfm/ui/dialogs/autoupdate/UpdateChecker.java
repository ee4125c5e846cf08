/*
 * Checks a fixed update server for a newer build, shows the server's update page in a dialog, and
 * downloads the package and hands it to the installer. canUpadte reads a JSON version file stored
 * under server/app/corp and compares its version with the local one. If the server's is newer, it
 * stores the server version and file name in static fields. downloadFile builds its URL from that
 * stored file name, so a successful check has to come before a download. The download runs on a
 * background thread and reports to the dialog kept in the static mUpdateDialogFragment, which also
 * stops a second dialog from opening.
 */
package com.alvivo.lib.rfm.ui.dialogs.autoupdate;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;

import com.alvivo.lib.rfm.ui.dialogs.R;
import com.alvivo.rfm.lib.feature.RFMasterConstant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class UpdateChecker 
{
	private static final String TAG = UpdateChecker.class.getSimpleName();
	/**
	 * Used both as a path segment in every server URL and as the prefix of the saved file name.
	 */
	static String mAppName = "rfmaster-adv";
	static String mAppVersion = "rfmaster-adv";
	
	static String mServerVersion;
	/**
	 * Set only by canUpadte when it finds a newer version. It names the file that downloadFile
	 * fetches.
	 */
	static String mUpdateFileName;
	static String mServerURL = "https://updates.example:81/";
	/**
	 * Shared statically; downloadEnd uses it to run the install intent on the UI thread. It is set
	 * by showUpdateDialog or setContext.
	 */
	private static Activity context;
	private static Calendar checkTimeCalendar;
	
	/**
	 * Does blocking network I/O, so Android requires it to run off the main thread. Any failure
	 * (network, malformed JSON, missing "version" or "filename") is swallowed and gives false.
	 */
	public static boolean canUpadte()
	{
		boolean bRet = false;
		
		try
		{
			checkTimeCalendar = Calendar.getInstance();
			String strURL = mServerURL + mAppName + "/"+RFMasterConstant.getCorpName()+"/version.html"; 
			URL url = null;
			InputStream is = null;
			
			//url 생성
			url = new URL(strURL); 
			
			//connection 객체로부터 스트림을 받는다. 
			is = url.openStream();
			byte buffer[] = new byte[64*1024];
			int nRead = 0, n;
			// Reads until end of stream or until the 64 KB buffer is full, so anything beyond 64
			// KB is dropped.
			while( nRead < buffer.length && (n = is.read(buffer, nRead, buffer.length - nRead)) != -1 )
				nRead += n;
			is.close();
			String strJSon = UTFUtil.getUTF8(buffer);
			JSONObject json = new JSONObject(strJSon);
			
			String strServerVersion = json.getString("version");
			String strFileName = json.getString("filename");
			
			String strClientVersion = getVersion();
			
			String [] serverSplits = null;
			String [] clientSplits = null;
			
			// test builds carry a "_T<number>" suffix
			Pattern p = Pattern.compile("_T[0-9]*");
			Matcher m = p.matcher(strServerVersion);
			boolean isTestVerOnServer, isTestVerClient;
			
			isTestVerOnServer = m.find();			
			if( isTestVerOnServer == true)
			{
				// "1.2.3_T4".split("_T") gives ["1.2.3", "4"].
				serverSplits = strServerVersion.split("_T");
			}
			m = p.matcher(strClientVersion);
			isTestVerClient = m.find();
			if( isTestVerClient == true)
			{
				clientSplits = strClientVersion.split("_T");
			}
			
			// When both are test builds, the base versions are compared first and the test numbers
			// break ties. For example, client 1.2.3_T4 against server 1.2.3_T5 has equal bases and
			// 4 < 5, so an update is offered.
			if( isTestVerOnServer == true  &&  isTestVerClient == true )
			{
				int compare = compareVersion(clientSplits[0], serverSplits[0]);
				if( compare < 0 )
				{
					bRet = true;
				}
				else if( compare == 0 )
				{
					// A version ending in "_T" splits into one element, so index 1 throws here,
					// the outer catch swallows it and the result is false.
					compare = compareVersion(clientSplits[1], serverSplits[1]);
					if( compare < 0 )
					{
						bRet = true;
					}
				}
			}
			else if( isTestVerOnServer == false && isTestVerClient == false )
			{
				int compare = compareVersion(strClientVersion, strServerVersion);
				if( compare < 0 )
				{
					bRet = true;
				}
			}
			else if( isTestVerOnServer == true )
			{
				// When only the server has a test build, just its base is compared: client 1.2.3
				// against server 1.2.3_T5 offers no update.
				int compare = compareVersion(strClientVersion, serverSplits[0]);
				if( compare < 0 )
				{
					bRet = true;
				}

			}
			else if( isTestVerClient == true )
			{
				int compare = compareVersion( clientSplits[0], strServerVersion );
				if( compare < 0 )
				{
					bRet = true;
				}

			}	

			
			// The static fields change only when an update is found, so a failed or negative check
			// keeps the earlier values.
			if( bRet == true )
			{
				mServerVersion = strServerVersion;
				mUpdateFileName = strFileName;
			}		
		
		}
		catch(Exception e)
		{			
		}
		
		return bRet;
	}
	
	public static String getVersion()
	{
		return RFMasterConstant.getVersion();
	}
	
	/**
	 * Splits on dots and pads the shorter version with "0" parts, so "1.2" equals "1.2.0". Parts
	 * that are both all digits are compared as numbers, so "1.10" > "1.9". Any other pair is
	 * compared as plain strings.
	 */
	private static int compareVersion(String a, String b)
	{
		String [] as = a.split("\\.");
		String [] bs = b.split("\\.");
		for( int i = 0; i < Math.max(as.length, bs.length); i++ )
		{
			String x = i < as.length ? as[i] : "0";
			String y = i < bs.length ? bs[i] : "0";
			int c = ( x.matches("[0-9]+") && y.matches("[0-9]+") ) ? new BigInteger(x).compareTo(new BigInteger(y)) : x.compareTo(y);
			if( c != 0 )
				return c;
		}
		return 0;
	}
	
	/**
	 * An instance method that writes the shared static context.
	 */
	public void setContext(Activity newContext){
		context = newContext;
	}
	
	static UpdateDialogFragment mUpdateDialogFragment;
	
	/**
	 * Does nothing while a dialog is registered. The field is cleared by onCancel, by the cancel
	 * button, or after a finished download.
	 */
	public static void showUpdateDialog(Activity activity)
	{
		if( mUpdateDialogFragment != null )
		{
			return;
		}
		context = activity;
		mUpdateDialogFragment = UpdateDialogFragment.newInstance();
		mUpdateDialogFragment.show(activity.getFragmentManager(), "update_dialog");
	}
	
	
	
	public static class UpdateDialogFragment extends DialogFragment 
	{		
		int mNum;
		ProgressBar mProgressBar;
		
		static UpdateDialogFragment newInstance() 
		{
			UpdateDialogFragment f = new UpdateDialogFragment();

			return f;
	    }

		
	    @Override
	    public void onCreate(Bundle savedInstanceState) 
	    {
	        super.onCreate(savedInstanceState);	        
	        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
	    }
	    
	    @Override
	    public void onCancel(DialogInterface dialog)
	    {
	        super.onCancel(dialog);
	        // Clears the shared field only when it still points at this instance, so a newer
	        // dialog stays registered.
	        if( mUpdateDialogFragment == this )
	            mUpdateDialogFragment = null;
	    }
	    
	    @Override
	    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	    {
	    	View v = inflater.inflate(R.layout.dlg_auto_update_checker, container, false);
	    	
	    	WebView webView = (WebView) v.findViewById(R.id.update_dialog_webview);
	    	webView.setWebViewClient( new WebViewClient() );
	    	String strURL = mServerURL + mAppName + "/"+RFMasterConstant.getCorpName()+"/update.html";
	    	webView.loadUrl(strURL);
	    	mProgressBar = (ProgressBar) v.findViewById(R.id.update_dialog_progress);	    	
	    	Button btnDownload = (Button)v.findViewById(R.id.update_dialog_btn_download);
	    	btnDownload.setOnClickListener(new View.OnClickListener()
			{
				
				@Override
				public void onClick(View v) 
				{
					// A fresh instance is enough, since the download code reads only static state.
					UpdateChecker updater = new UpdateChecker();
					updater.createDownloadThread();
					btnDownload.setEnabled(false);
					mProgressBar.setVisibility(View.VISIBLE);
					mProgressBar.setMax(100);
					mProgressBar.setProgress(0);
					
				}
			});	    	
	    	
	    	Button btnCancel = (Button)v.findViewById(R.id.update_dialog_btn_cancel);
	    	btnCancel.setOnClickListener(new View.OnClickListener()
			{
				
				@Override
				public void onClick(View v) 
				{
					dismiss();
					mUpdateDialogFragment = null;	
				}
			});
	    	
			return v;
	    }
	    
	    /**
	     * Called from the download thread, so the update is posted to the progress bar's UI queue.
	     */
	    public void setProgress(final int nPercent)
	    {
	    	mProgressBar.post(new Runnable() {
                @Override
                public void run() {
                	mProgressBar.setProgress(nPercent);
                }
            });
	    }
	    
	    /**
	     * Called from the download thread. It starts the installer for the saved file through the
	     * shared context's UI thread, then closes the dialog.
	     */
	    public void downloadEnd(final String strFilePath)
	    {
	    	context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                	Intent intent = new Intent(Intent.ACTION_VIEW); 
    				// The APK MIME type routes the intent to the system package installer.
    				intent.setDataAndType(Uri.fromFile(new File( strFilePath )),"application/vnd.android.package-archive"); 
    				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    	           
    				startActivity(intent);    	
                }
            });
	    	
	    	
	    	this.dismiss();    	
	    }
	}
	
	/**
	 * Runs downloadFile on a new thread and discards any exception it throws.
	 */
	protected void createDownloadThread()
	{
		Thread t = new Thread(new Runnable() 
		{
	        @Override
	        public void run() 
	        {
	             try 
	             {
	                   downloadFile();
	              }
	              catch (Exception e) 
	              {
	                   
	              }
	        }
	     });
		t.start();
	}
	
	protected void downloadFile()
	{
		try 
		{
			String strURL = mServerURL + mAppName + "/"+RFMasterConstant.getCorpName()+"/"+mUpdateFileName;
			URL url = null;
			
			// The package is saved as <mAppName>_update.apk in the Download folder of external
			// storage.
			String strLocalPath = Environment.getExternalStorageDirectory().toString();
			
			String strFileName = mAppName + "_update.apk";
			
			if( strLocalPath == null )
			{
				return;
			}
				
			strLocalPath += "/Download/";					
			//url 생성
			url = new URL(strURL); 
			HttpURLConnection c = (HttpURLConnection) url.openConnection();
			// getContentLength returns -1 when the length is unknown, so such responses also fall
			// under the 1 MB cutoff below.
			int nTotalLen = c.getContentLength();
			
			// ignore anything smaller than 1 MB
			if( nTotalLen < 1024*1024 )
			{
				return;
			}
			
			File file = new File(strLocalPath);
			file.mkdirs();
			File outputFile = new File(file, strFileName);
			
			// Removes any earlier download, so that the new bytes are not appended to old ones.
			if( outputFile.exists() )
				outputFile.delete();
			
			FileOutputStream fos = null;
			InputStream is = null;
			// Captures the dialog that is open when the download starts. The progress and stop
			// checks below use this reference only.
			UpdateDialogFragment dialog = mUpdateDialogFragment;
			try
			{

			
			fos = new FileOutputStream(outputFile);
			is = c.getInputStream();
			byte[] buffer = new byte[1024];
			int len1 = 0;
			
			int nRecvLen = 0;
			while ((len1 = is.read(buffer)) != -1) 
			{
				fos.write(buffer, 0, len1);
				nRecvLen += len1;
				
				// stop when the dialog has been closed
				if( dialog == null || dialog.isVisible() == false )
				{
					fos.close();
				    is.close();
					
					return;
				}
				// The long cast keeps received*100 from overflowing int. For example, 5,000,000 of
				// 20,000,000 bytes gives 25.
				dialog.setProgress( (int) ((long) nRecvLen * 100 / nTotalLen));
			}
			
			fos.close();
		    is.close();
			
			//apk 설치 플로우(인텐트에 설치할 어플리케이션이 있는 uri주소와 type지정)

			dialog.downloadEnd(strLocalPath+strFileName );
			// Unregisters the dialog, so showUpdateDialog can open a new one.
			mUpdateDialogFragment = null;
			}
			finally
			{
				if( fos != null )
					fos.close();
				if( is != null )
					is.close();
			}
		}
		
		catch (Exception e) 
		{
			return;
		} 
	}
}
