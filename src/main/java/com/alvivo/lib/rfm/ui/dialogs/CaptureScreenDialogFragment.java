/*
 * Asks for a file name and saves a captured screen bitmap as a PNG under a fixed Pictures folder.
 * The bitmap, title and suggested name arrive parcelled in the arguments bundle, and newInstance
 * sets the listener on the fragment. On OK the name is checked, saveScreen writes the file and
 * records success in mLastSaveOk, and only then does the listener's save run and the dialog close.
 * The bitmap is recycled after a successful write or when the fragment is destroyed.
 */
package com.alvivo.lib.rfm.ui.dialogs;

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
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;

public class CaptureScreenDialogFragment extends DialogFragment implements View.OnClickListener{
	/**
	 * File paths are this folder plus the typed name plus ".png", so "scan1" becomes
	 * /sdcard/Pictures/RFM-Screenshot/scan1.png.
	 */
	private static final String fileExtAddress = "/sdcard/Pictures/RFM-Screenshot/";

	private CaptureScreenDialogParam mParam;

	Bitmap mBmScreen;
	EditText mEditText;
	
	private CaptureScreenActionListener mActionListener;

	/**
	 * Set by saveScreen: false at its start, and true only once the PNG has been written and
	 * closed.
	 */
	private boolean mLastSaveOk;

	public static CaptureScreenDialogFragment newInstance(CaptureScreenDialogParam param, CaptureScreenActionListener actionListener) { 
		CaptureScreenDialogFragment mFrag = new CaptureScreenDialogFragment();
		
		Bundle mArgs = new Bundle();
		mArgs.putParcelable("Param", param);
		
		mFrag.setArguments(mArgs);  
		// The listener is held only in this field, not in the bundle, so it is null after
		// recreation.
		mFrag.mActionListener = actionListener; 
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
		this.getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		Button mButtonOK;
		Button mButtonCancel;

		mParam = this.getArguments().getParcelable("Param");
			
		//inflate layout   
		View mDialog = inflater.inflate(R.layout.dlg_capture_screen_file_name_input, container);
		
		TextView mTitle = (TextView)mDialog.findViewById(R.id.capture_screen_title);
		mTitle.setText(mParam.mtitle);
		mEditText = (EditText) mDialog.findViewById(R.id.file_name_text);
		mEditText.setText(mParam.mFilename);
	    // The cursor is placed after the suggested name so typing appends to it.
	    mEditText.setSelection(mEditText.getText().toString().length());
	    mEditText.setOnClickListener(this);

	    mBmScreen = mParam.mbitmap;

	    mButtonOK = (Button)mDialog.findViewById(R.id.button_ok);
	    mButtonOK.setOnClickListener(this);
	    
	    mButtonCancel = (Button)mDialog.findViewById(R.id.button_cancel);
	    mButtonCancel.setOnClickListener(this);
			
	    return mDialog;
	}	
	
	@Override
	public void onClick(View v) {
		String mStrFileName = mEditText.getText().toString();
		int id = v.getId();

	    if (id == R.id.button_ok) {
	    	if(isFileNameValid(mStrFileName)){
	    		// saveScreen catches its own errors; the dialog stays open if writing failed.
	    		saveScreen(mStrFileName);			        		
	    		if (!mLastSaveOk) return;
	    		if (mActionListener != null) mActionListener.save(mStrFileName);
			    this.getDialog().dismiss(); 	
	    	}
	    } else if (id == R.id.button_cancel) {
		    // Cancel closes without notifying the listener.
		    this.getDialog().dismiss();
	    }				
	}
    /** Writes the captured bitmap as a PNG file with the given name. */
    private void saveScreen(String captureScreenFileName) {          	
      	File mFile = new File(fileExtAddress+captureScreenFileName+".png");
      	mLastSaveOk = false;
      	// Any exception from creating, writing or closing the file is caught below; the flag then
      	// stays false and a failure toast is shown.
      	try {
      		mFile.createNewFile();  
      		
      		FileOutputStream mFileOutputStream = new FileOutputStream(mFile);
      		try {
      			mBmScreen.compress(Bitmap.CompressFormat.PNG, 100, mFileOutputStream);
      		} finally {
      			// The stream is closed even if compressing throws.
      			mFileOutputStream.close();
      		}

      		Toast.makeText(getActivity(), "Saved File Successfully!", Toast.LENGTH_LONG).show();
      		
      		// After a successful write the bitmap is released and the field cleared, so onDestroy
      		// has nothing left to recycle.
      		mBmScreen.recycle();
      		mBmScreen = null;
      		mLastSaveOk = true;
      	} 
      	catch (Exception e) {
      		Toast.makeText(getActivity(), "Saving File is failed!", Toast.LENGTH_LONG).show();		 
      		e.printStackTrace();
      	}     		
	}
    
    /**
     * A name is rejected, with a toast, when it is empty or when a PNG of that name already exists
     * in the folder, so an existing file is not chosen.
     */
    private boolean isFileNameValid(String FileName){
    	File mFile;
    	
    	if(FileName.equals("")){
    		Toast.makeText(getActivity(), "File Name is empty!", Toast.LENGTH_LONG).show();					
			return false; 			
    	}else{
    		mFile = new File(fileExtAddress+FileName+".png");
        	if(mFile.exists()){
        		Toast.makeText(getActivity(), "Same File exits!!!", Toast.LENGTH_LONG).show();
            	return false;
        	}   		
    	}		
		return true; 
    }

    public static class CaptureScreenDialogParam extends DialogParameter implements Parcelable {
	    public String mFilename;
	    public String mfileExt;
	    public String mtitle;
	    public Bitmap mbitmap;
	    
        @Override 
        public int describeContents() {
            return 0;
        }
 
        /**
         * Fields are written as title, name, extension, bitmap, and CREATOR reads them back in
         * that same order; changing one side without the other mixes them up.
         */
        @Override 
        public void writeToParcel(Parcel dest, int flags){
        	dest.writeString(mtitle);
	        dest.writeString(mFilename);
	        dest.writeString(mfileExt);
	        dest.writeParcelable(mbitmap, flags);	        	        	        
        } 

        public static final Parcelable.Creator<CaptureScreenDialogParam> CREATOR = new Parcelable.Creator<CaptureScreenDialogParam>() { 
	        public CaptureScreenDialogParam createFromParcel(Parcel in) { 
	        	CaptureScreenDialogParam mParam = new CaptureScreenDialogParam();
	        	
	        	mParam.mtitle = in.readString();
	        	mParam.mFilename = in.readString();
	        	mParam.mfileExt = in.readString();
	        	mParam.mbitmap = in.readParcelable(getClass().getClassLoader());
	        	
	            return mParam; 
	        }
	        
	        public CaptureScreenDialogParam[] newArray(int size) { 
	        	return new CaptureScreenDialogParam[size];
	        } 
	    }; 
	}
	
	public interface CaptureScreenActionListener extends IDialogActionListener {
		/**
		 * The returned boolean is ignored by this dialog, which closes once the file is written.
		 */
		boolean save(String fileName);
		void cancel();
    }

	/**
	 * Recycles the bitmap if it was never saved, such as after cancel or a failed write.
	 */
	@Override
	public void onDestroy() {
		if(mBmScreen!=null) mBmScreen.recycle();

		mBmScreen = null;
		super.onDestroy();
	}
}
