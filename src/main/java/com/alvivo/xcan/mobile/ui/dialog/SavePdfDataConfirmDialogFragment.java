/*
 * Asks for a short label before a PDF report is closed out, and can discard a report that has no
 * measurements. A text watcher keeps the label at 25 characters or fewer and shows a live "n/25"
 * counter. Save hands the label to the host activity's PDF controller as the file prefix, then
 * calls endTheScript and closes the dialog. Cancel checks the controller's VSWR and DTF
 * measurement counts. When both are zero it ends the result, disables the save button and deletes
 * the report file. Only these two buttons close the dialog, because it is not cancelable.
 */
package com.alvivo.xcan.mobile.ui.dialog;

import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alvivo.xcan.mobile.R;
import com.alvivo.xcan.mobile.XcanMainActivity;
import com.alvivo.xcan.mobile.controller.app.AppController;
import com.alvivo.xcan.mobile.utils.AndroidUtil;

import java.io.File;

public class SavePdfDataConfirmDialogFragment extends DialogFragment implements View.OnClickListener
{
	
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) 
	{
									
		  // requestWindowFeature only works before the dialog's content view is set, so the title
		  // bar is removed before anything is inflated.
		  getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		  getDialog().getWindow().setGravity(Gravity.CENTER);
		  AndroidUtil.hideNavigationBar_Auto(getDialog().getWindow());

		mDialog = inflater.inflate(R.layout.dlg_xcan_save_pdf_data_confirm, container);
		
		// Back and outside touches are ignored, so every exit goes through onClick.
		setCancelable(false);

		// The host must be an XcanMainActivity, or this cast throws. Both click paths rely on its
		// mPDFController and mUIController.
		mActivity = (XcanMainActivity)getActivity();
		
		mAdditionalInfo = (EditText)mDialog.findViewById(R.id.additional_info);
		// The watcher touches the counter view only when the text changes, and by then the next
		// line has assigned it.
		setInfoLimitChar();
		mAdditionalInfoInputSize = (TextView)mDialog.findViewById(R.id.additional_info_size);
		mAdditionalInfoInputSize.setText("0/"+MAX_INPUT_SIZE);

		mSaveResult = (Button)mDialog.findViewById (R.id.save_result);
		mSaveResult.setOnClickListener(this);
		
		mCancel = (Button)mDialog.findViewById (R.id.cancel);
		mCancel.setOnClickListener(this);

		return mDialog;	
	}
    
    /**
     * Attaches a watcher that keeps the label within MAX_INPUT_SIZE. beforeTextChanged takes a
     * snapshot of the text, and onTextChanged either updates the counter or rolls back to that
     * snapshot.
     */
    private void setInfoLimitChar() {
        mAdditionalInfo.addTextChangedListener(new TextWatcher() {
            // Holds the text as it was just before the current edit, so an edit that goes over the
            // limit can be undone.
            String strCur = null;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing the field resets the counter instead of writing "0/25" through the
                // general path below.
                if(s.length() == 0) {
                    mAdditionalInfoInputSize.setText("0/"+MAX_INPUT_SIZE);
                    return;
                }
                // Example: with 24 characters, pasting "abc" makes 27. The counter shows "25/25",
                // a toast shows the limit, and the 24-character text comes back with the cursor at
                // its end.
                if(s.length() > MAX_INPUT_SIZE) { // Compare with maximum input size
                    mAdditionalInfoInputSize.setText(MAX_INPUT_SIZE +"/"+MAX_INPUT_SIZE);    
                    Toast.makeText(AppController.Instance.mActivity,""+MAX_INPUT_SIZE +mActivity.getResources().getString(R.string.input_limit), Toast.LENGTH_SHORT).show();
                    // This setText fires the watcher again. The restored text is at most
                    // MAX_INPUT_SIZE, so the second pass only updates the counter.
                    // The snapshot is kept locally because the nested pass overwrites strCur.
                    String restored = strCur;
                    mAdditionalInfo.setText(restored);
                    mAdditionalInfo.setSelection(restored.length());
                    return;
                }

                // Within the limit the counter shows the live length, for example "7/25" for seven
                // characters.
                mAdditionalInfoInputSize.setText(s.length() + "/"+MAX_INPUT_SIZE);    
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                strCur = s.toString(); // Get strings before change
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }
	
	@Override
	public void onClick(View v)
	{				
		switch(v.getId())
		{						
			case R.id.save_result : 
									// An empty label shows a warning and breaks out, so the dialog
									// stays open.
									if(mAdditionalInfo.getText().length() == 0){
									    Toast.makeText(AppController.Instance.mActivity, mActivity.getResources().getString(R.string.pdf_dtf_addition_info_empty_warning), Toast.LENGTH_SHORT).show();
									    break;
									}
									
									// The soft keyboard is hidden while the field still has its
									// window token, before the dialog goes away.
									InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
					                imm.hideSoftInputFromWindow(mAdditionalInfo.getWindowToken(), 0);

					                // The prefix is set before endTheScript, so the ending step
					                // can use the label.
					                mActivity.mPDFController.setFilePrefix(mAdditionalInfo.getText().toString());
									mActivity.endTheScript();
									getDialog().dismiss();
		        					break;
			
			case R.id.cancel : 	
				
				                // Only a report with no VSWR and no DTF measurements is discarded.
				                // Otherwise, or when there is no PDF controller, cancel just
				                // closes the dialog.
				                if(mActivity.mPDFController != null && mActivity.mPDFController.mVSWRMeasureCount == 0 && mActivity.mPDFController.mDTFMeasureCount == 0)
                                {
				                    // The file name is read before endResult, so the file can
				                    // still be found after the result is ended.
				                    String fileName = mActivity.mPDFController.getFileName();
                                    mActivity.mPDFController.endResult();

                                    mActivity.mUIController.enableSaveButton(false, false);
                                    if (fileName != null) {                                                
                                        if(fileName != null) {
                                            File file = new File(fileName);
                                            // Only an existing regular file is deleted, so a
                                            // directory path is left alone.
                                            if(file.isFile() && file.exists())
                                                file.delete();           
                                        }
                                    }                                    
                                }
				                
				                getDialog().dismiss();
				
		    break;
		}
	}    
    
    /**
     * No arguments are passed, because everything the dialog needs comes from the host activity at
     * onCreateView.
     */
    public static SavePdfDataConfirmDialogFragment newInstance() {
    	SavePdfDataConfirmDialogFragment mFrag = new SavePdfDataConfirmDialogFragment();
        return mFrag;
    }	
    
    public Button 			mSaveResult;
    public Button 			mCancel;
    
    public View mDialog;	
    private XcanMainActivity mActivity;
    
    public double mCableloss_Meter;
    
    private TextView mAdditionalInfoInputSize;
    private EditText mAdditionalInfo;
    /**
     * Applies to both the rollback check and the "n/25" counter text.
     */
    private static final int MAX_INPUT_SIZE = 25;  
 
}
