/*
 * Shows a grid of span buttons and reports which one was pressed. The parameter's mFunction picks
 * one of two layouts. Each button is found by resolving the names in
 * TechSettingParameter.mSpanSelectButtonStringID into view IDs at runtime. A span button passes
 * its view ID to the listener's select. Both span buttons and cancel close the dialog.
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

import com.alvivo.lib.rfm.ui.dialogs.DialogParameter;
import com.alvivo.lib.rfm.ui.dialogs.IDialogActionListener;
import com.alvivo.rfm.lib.parameter.TechSettingParameter;
import com.alvivo.xcan.mobile.R;
import com.alvivo.xcan.mobile.utils.AndroidUtil;

public class SpanSelectDialogFragment extends DialogFragment  implements View.OnClickListener
{
	public XcanSpanSelectParam mParam;
	
    /**
     * The parameter goes into the arguments, and the listener only into a field, so a recreated
     * instance closes itself in onCreate.
     */
    public static SpanSelectDialogFragment newInstance(XcanSpanSelectParam param, XcanSpanSelectActionListener actListener) 
    {    	
    	SpanSelectDialogFragment mFrag = new SpanSelectDialogFragment();
    	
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
    {
    	View mDialog;

        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        AndroidUtil.hideNavigationBar_Auto(getDialog().getWindow());
        
        mParam = getArguments().getParcelable("Param");     
        
        
        // A value of 0 picks the generic layout, and any other value picks the xcan layout.
        // Whichever is used must contain every ID named in mSpanSelectButtonStringID.
        if(mParam.mFunction == 0)
            mDialog = inflater.inflate(R.layout.dlg_span_select, container);     
        else 
            mDialog = inflater.inflate(R.layout.dlg_xcan_span_select, container);
        
        getDialog().setCanceledOnTouchOutside(false);
        
        for (int i=0; i< TechSettingParameter.mSpanSelectButtonStringID.length; i++)
        {
            // getIdentifier turns a name into a view ID of this package, or returns 0 if there is
            // no such ID. In that case findViewById returns null and the next call throws.
            int mResID = this.getResources().getIdentifier(TechSettingParameter.mSpanSelectButtonStringID[i], "id", getActivity().getPackageName());
            
               
            Button mTempButton = (Button) mDialog.findViewById(mResID);
            mTempButton.setOnClickListener(this);

        }
        mDialog.findViewById(R.id.span_select_span_cancel).setOnClickListener(this);
        
        return mDialog;
    }

	@Override
	public void onClick(View v) 
	{
		// The listener gets the pressed button's view ID, not an index, and maps it to a span
		// itself.
		if (v.getId() != R.id.span_select_span_cancel)
		{		
		    if(mActListener != null) mActListener.select(v.getId());
		}    
	

		// Every click closes the dialog, including a span click when no listener is set.
		getDialog().dismiss();
	}	
	
    /**
     * Callback for the host. closeDlg is not called from this class.
     */
    public interface XcanSpanSelectActionListener extends IDialogActionListener 
    {
        void select(int iSpanID);
        
        void closeDlg();
    }
    
    /**
     * Parcels only mFunction, the value that picks the layout.
     */
    public static class XcanSpanSelectParam extends DialogParameter implements Parcelable    
    {
        public int mFunction;        
        
        @Override
        public int describeContents() 
        {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) 
        {
            dest.writeInt(mFunction);
        }
        
        public static final Parcelable.Creator<XcanSpanSelectParam> CREATOR = new Parcelable.Creator<XcanSpanSelectParam>() 
        {
            public XcanSpanSelectParam createFromParcel(Parcel source) 
            {
            	XcanSpanSelectParam param = new XcanSpanSelectParam();             
                param.mFunction = source.readInt();
                
                return param;
            }

            public XcanSpanSelectParam[] newArray(int size) 
            {
                return new XcanSpanSelectParam[size];
            }
        };
        
        
    }    
    
    
    public XcanSpanSelectActionListener mActListener;
}
