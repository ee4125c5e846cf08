/*
 * Asks for a name under which to save a setup, with the field prefilled from the parameter's file
 * name. OK passes the name to isFileNameValid, which rejects an empty name or one whose setup file
 * already exists, showing a toast and keeping the dialog open. A valid name goes to the listener's
 * save, and then the dialog closes. As in the other dialogs, the parameter travels in the
 * arguments bundle and the listener in a field, so a recreated instance closes itself in onCreate.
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

public class SaveSetupDialogFragment extends DialogFragment implements View.OnClickListener
{

    /**
     * The parameter survives in the arguments, but the listener does not survive recreation.
     */
    public static SaveSetupDialogFragment newInstance(XcanSaveSetupDialogParam param, XcanSaveSetupActionListener listener) 
    {    	
    	SaveSetupDialogFragment mFrag = new SaveSetupDialogFragment();
    	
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
    	View mDialog;
    	
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        AndroidUtil.hideNavigationBar_Auto(getDialog().getWindow());

        // The parameter is read before the field is filled, because the prefill comes from its
        // mFilename.
        mParam = getArguments().getParcelable("Param");       
        mDialog = inflater.inflate(R.layout.dlg_xcan_save_setup, container);        
        
        getDialog().setCanceledOnTouchOutside(false);
        
        mEditText = (EditText) mDialog.findViewById(R.id.file_name_text);
        mEditText.setText(mParam.mFilename);
        // Puts the cursor at the end of the prefilled name so typing adds to it.
        mEditText.setSelection(mEditText.getText().toString().length());
        mEditText.setOnClickListener(this);
       
                
        Button mButtonOK = (Button)mDialog.findViewById(R.id.button_ok);
        mButtonOK.setOnClickListener(this);
        Button mButtonCancel = (Button)mDialog.findViewById(R.id.button_cancel);
        mButtonCancel.setOnClickListener(this);
        
        return mDialog;
    }    
    
	@Override
	public void onClick(View v) 
	{
		// Read for both buttons but used only by OK.
		String fileName = mEditText.getText().toString();
		
        switch (v.getId())    
        {
            
            case R.id.button_ok:
                // On failure, isFileNameValid has already shown the reason, and the dialog stays
                // open for another try.
                if (isFileNameValid(fileName))
                {
                	if (mActionListener != null)
                	{
                		// The dialog closes whatever save returns.
                		mActionListener.save(fileName);
                	}
                	getDialog().dismiss();
                }
                break;
                
            case R.id.button_cancel: 
            	
            	getDialog().dismiss();
            	break;
        }
	}
		
	
    public interface XcanSaveSetupActionListener extends IDialogActionListener 
    {
    	boolean save(String fileName);

    	void cancel();
    }	
    
    /**
     * Carries three strings and no bitmap. The parcel write and read order must stay title, file
     * name, extension.
     */
    public static class XcanSaveSetupDialogParam extends DialogParameter implements Parcelable    
    {
        public String mtitle;
        public String mFilename;
        public String mfileExt;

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
        
        public static final Parcelable.Creator<XcanSaveSetupDialogParam> CREATOR = new Parcelable.Creator<XcanSaveSetupDialogParam>() 
        {
            public XcanSaveSetupDialogParam createFromParcel(Parcel source) 
            {
            	XcanSaveSetupDialogParam param = new XcanSaveSetupDialogParam();
                param.mtitle = source.readString();
                param.mFilename = source.readString();
                param.mfileExt = source.readString();
                
                return param;
            }

            public XcanSaveSetupDialogParam[] newArray(int size) 
            {
                return new XcanSaveSetupDialogParam[size];
            }
        };		
    	
    }
    

    
    private XcanSaveSetupActionListener mActionListener;  
    EditText mEditText;
    Bitmap mBmScreen;	
	private XcanSaveSetupDialogParam mParam;
	
	/**
	 * Returns true only for a non-empty name with no existing file at "/sdcard/" + SAVE_SETUP_PATH
	 * + name + SAVE_SETUP_FILE_EXT. For example, "cfg1" becomes "/sdcard/" + SAVE_SETUP_PATH +
	 * "cfg1" + SAVE_SETUP_FILE_EXT. The name's characters are not checked.
	 */
	private boolean isFileNameValid(String fileName) {
		
		if ( fileName.equals("")) {
			Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.msg_dlg_screen_capture_filename_empty), Toast.LENGTH_LONG).show();
			return false;
		} else {
			// The path is built from a fixed "/sdcard/" root, so this check and the listener's
			// save must agree on that location.
			File f = new File("/sdcard/" + XCANFeature.SAVE_SETUP_PATH + fileName + XCANFeature.SAVE_SETUP_FILE_EXT);
			if ( f.exists())
			{
				Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.msg_dlg_screen_capture_same_file), Toast.LENGTH_LONG).show();
				return false;
			}
			else 
				return true;
		}	
	}
	
	@Override
    public void onDestroy() 
    {
    	if (mBmScreen != null) {mBmScreen.recycle();}
    	mBmScreen = null;
    	
    	super.onDestroy();
    }
}
