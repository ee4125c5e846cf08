/*
 * Lets the user name a measurement result and choose PDF or data as its save type. newInstance
 * puts a Parcelable parameter, which carries a screen bitmap, into the fragment arguments, while
 * the action listener is kept only in a field. The chosen type goes into saveType through the
 * radio group listener. It is restored from and written back to AppController.Instance.saveType,
 * so the dialog opens with the last choice. OK passes the name and type to the listener and
 * closes, and onDestroy recycles the bitmap.
 */
package com.alvivo.xcan.mobile.ui.dialog;

import android.app.DialogFragment;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alvivo.lib.rfm.ui.dialogs.DialogParameter;
import com.alvivo.lib.rfm.ui.dialogs.IDialogActionListener;
import com.alvivo.xcan.mobile.R;
import com.alvivo.xcan.mobile.controller.app.AppController;
import com.alvivo.xcan.mobile.utils.AndroidUtil;
import com.alvivo.xcan.mobile.utils.XCANFeature;

public class SaveResultDialogFragment extends DialogFragment implements View.OnClickListener
{

    /**
     * The parameter goes into the arguments bundle, which the system keeps, but the listener only
     * lives in a field. That is why onCreate closes a recreated instance.
     */
    public static SaveResultDialogFragment newInstance(XcanSaveResultDialogParam param, XcanSaveResultActionListener listener) 
    {    	
    	SaveResultDialogFragment mFrag = new SaveResultDialogFragment();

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
        // Outside touches no longer close the dialog, but Back still can.
        getDialog().setCanceledOnTouchOutside(false);
        AndroidUtil.hideNavigationBar_Auto(getDialog().getWindow());
        
        mDialog = inflater.inflate(R.layout.dlg_xcan_save_result, container);
        
        // getArguments is non-null only when the fragment was built through newInstance.
        XcanSaveResultDialogParam mParam = getArguments().getParcelable("Param");
               
        etFileName = (EditText)mDialog.findViewById(R.id.etFileName);
        
        // Puts the cursor after whatever text the layout supplies.
        etFileName.setSelection(etFileName.getText().toString().length());
		etFileName.setOnClickListener(this);

		// Rejects characters that are not allowed in file names
		InputFilter filterNoSpecialSymbol = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                String input = source.subSequence(start, end).toString();
                String noSpecialSymbol[] = {"\\", "/", ":", "*", "?", "\"", "<", ">", "|"};
                boolean changed = false;
                for (int i = 0; i < noSpecialSymbol.length; i++) {
                    if (input.contains(noSpecialSymbol[i])) {
                        input = input.replace(noSpecialSymbol[i], "");
                        changed = true;
                    }
                }
        
                return changed ? input : null;
            }

        };
						
		etFileName.setFilters(new InputFilter[] {filterNoSpecialSymbol});
        
        
        // The bitmap is kept in a field so onDestroy can recycle it.
        mBmScreen = mParam.mBitmap;
        
        // save type select
        rgType = (RadioGroup) mDialog.findViewById(R.id.rgType);
        rgType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() 
        {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) 
			{
		        // saveType is 0 for PDF and 1 for data. Any other ID leaves it as it was.
		        switch (checkedId) 
		        {
	            	case R.id.rbPDF:
	            		saveType = 0;
	            		break;
	            		
	            	case R.id.rbData:
	            		saveType = 1;
	            		break;
	            		
	            	default:
	            		break;
	        	}
		
			}
		});
        // The listener is attached first, so rgType.check also sets saveType. A stored value other
        // than 0 or 1 checks nothing, and saveType keeps its default of 0.
        int lastSaveType = AppController.Instance.saveType;
        if(lastSaveType == 0)
            rgType.check(R.id.rbPDF);
        else if(lastSaveType == 1)
            rgType.check(R.id.rbData);
        
        tvDataFilePath = (TextView) mDialog.findViewById(R.id.tvDataFilePath);
        // Shows the folder where data saves go. Only the name is typed by the user.
        tvDataFilePath.setText(XCANFeature.SAVE_MEAS_DATA_PATH);
                
        Button mButtonOK = (Button)mDialog.findViewById(R.id.button_ok);
        mButtonOK.setOnClickListener(this);
        Button mButtonCancel = (Button)mDialog.findViewById(R.id.button_cancel);
        mButtonCancel.setOnClickListener(this);
        
        return mDialog;
    }
    
    @Override
    public void onDestroy() 
    {
    	// Recycling frees the bitmap's pixel memory, and after this the same Bitmap object can no
    	// longer be drawn.
    	if (mBmScreen != null) {mBmScreen.recycle();}
    	mBmScreen = null;
    	
    	super.onDestroy();
    }

	@Override
	public void onClick(View v) 
	{
        switch (v.getId())    
        {
            // 저장하기
            case R.id.button_ok:	
            	String filename = etFileName.getText().toString();
                // An empty name shows a toast and keeps the dialog open.
                if(filename.length() == 0){
                    Toast.makeText(getActivity(), "측정 이름을 입력해주세요.", Toast.LENGTH_LONG).show();
                } else {
                    
                	// The type is stored globally before save runs, so the next dialog preselects
                	// it even if the listener is null.
                	AppController.Instance.saveType = saveType;
                    
                    if (mActionListener != null) {
                        // The dialog closes whatever save returns.
                        mActionListener.save(filename, saveType);
                    }
                    getDialog().dismiss();
                }
                break;
                
            case R.id.button_cancel: 
            	getDialog().dismiss();
            	break;
        }
	}
			
    /**
     * Callback for the host. The cancel button in this class only dismisses and never calls
     * cancel.
     */
    public interface XcanSaveResultActionListener extends IDialogActionListener 
    {
    	boolean save(String fileName, int saveType);   
    	
    	void cancel();
    }	

    /**
     * Arguments for the dialog. writeToParcel and createFromParcel must read and write the four
     * fields in the same order: title, file name, extension, bitmap.
     */
    public static class XcanSaveResultDialogParam extends DialogParameter implements Parcelable    
    {
        public String mTitle;
        public String mFilename;
        public String mFileExt;
        public Bitmap mBitmap;

        @Override
        public int describeContents() 
        {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) 
        {
            dest.writeString(mTitle);
            dest.writeString(mFilename);
            dest.writeString(mFileExt);
            dest.writeParcelable(mBitmap, flags);
        }
        
        public static final Parcelable.Creator<XcanSaveResultDialogParam> CREATOR = new Parcelable.Creator<XcanSaveResultDialogParam>() 
        {
            public XcanSaveResultDialogParam createFromParcel(Parcel source) 
            {
            	XcanSaveResultDialogParam param = new XcanSaveResultDialogParam();
                param.mTitle = source.readString();
                param.mFilename = source.readString();
                param.mFileExt = source.readString();
                // The Creator's own class loader is used to rebuild the bitmap from the parcel.
                param.mBitmap = source.readParcelable(getClass().getClassLoader());
                
                return param;
            }

            public XcanSaveResultDialogParam[] newArray(int size) 
            {
                return new XcanSaveResultDialogParam[size];
            }
        };		
    	
    }
    

    
    private XcanSaveResultActionListener mActionListener;  
    EditText etFileName;
    Bitmap mBmScreen;
    RadioGroup rgType;
    TextView tvDataFilePath;
	/**
	 * Defaults to 0, which is PDF, until the radio group reports a choice.
	 */
	int saveType = 0;
}
