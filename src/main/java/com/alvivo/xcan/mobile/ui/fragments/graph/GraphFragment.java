/*
 * Hosts two measurement panels in one layout, a VSWR view and a DTF view, and routes calls from
 * the rest of the app to whichever one a mode number selects. onCreateView inflates the layout and
 * wraps each container in its XcanVSWR or XcanDTF controller, using the parameters held by the
 * host activity. The update and setter methods read those controllers, so they may only run after
 * onCreateView. Mode 1 means VSWR and mode 2 means DTF; updateFragment swaps which panel is
 * visible, while the getters treat every mode other than 1 as DTF.
 */
package com.alvivo.xcan.mobile.ui.fragments.graph;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvivo.rfm.lib.graph.RFMasterGraphView;
import com.alvivo.rfm.lib.message.RFMasterMessage;
import com.alvivo.rfm.lib.parameter.DTFParameter;
import com.alvivo.rfm.lib.parameter.VSWRParameter;
import com.alvivo.xcan.mobile.R;
import com.alvivo.xcan.mobile.XcanMainActivity;
import com.alvivo.xcan.mobile.ui.UiMain;
import com.alvivo.xcan.mobile.ui.fragments.content.XcanDTF;
import com.alvivo.xcan.mobile.ui.fragments.content.XcanVSWR;

public class GraphFragment extends Fragment{
	
	public ViewGroup mSiteMasterVSWRLayout;
	public ViewGroup mSiteMasterDTFLayout;
	public XcanVSWR mSiteMasterVSWR;
	public XcanDTF mSiteMasterDTF;
	
	private TextView mDTFMeasureComment; 

	/**
	 * Mode last stored by setGraphMode; it is kept apart from the mode passed to the getters and
	 * only steers setShowMarkerState.
	 */
	private int mCtrlGraphMode;
	private Activity mActivity;
	private Context mContext;
	    
    public ViewGroup[] contentsLayout;
    public View mContentView;
    
	/**
	 * Builds the fragment with an empty argument bundle and keeps the given context; the UiMain
	 * argument is not stored.
	 */
	public static Fragment create(Context c, UiMain rootView) {
		
    	GraphFragment f = new GraphFragment();
    	f.mContext = c;
        Bundle args = new Bundle();
        f.setArguments(args);
        
        return f;
    }
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without a parent, so the root gets default layout params rather than ones
		// generated from container.
		mContentView = inflater.inflate(R.layout.fragment_content, null);
		
		mDTFMeasureComment = (TextView)mContentView.findViewById(R.id.measurement_info);
		
		mSiteMasterVSWRLayout = (ViewGroup) mContentView.findViewById(R.id.xcan_vswr_content);
		mSiteMasterDTFLayout = (ViewGroup) mContentView.findViewById(R.id.xcan_dtf_content);
		
		mActivity = getActivity();
		
		// The casts require the host to be XcanMainActivity; each controller receives that
		// activity's shared parameter object for its measurement type.
		mSiteMasterVSWR = new XcanVSWR(mActivity, mSiteMasterVSWRLayout, ((XcanMainActivity)mActivity).mVSWRParameter);
		mSiteMasterDTF = new XcanDTF(mActivity, mSiteMasterDTFLayout, ((XcanMainActivity)mActivity).mDTFParameter);
		    		
		// Index 0 holds the VSWR container and index 1 the DTF container.
		contentsLayout = new ViewGroup[2];
		contentsLayout[0] = mSiteMasterVSWRLayout;
		contentsLayout[1] = mSiteMasterDTFLayout;
		
		mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		return mContentView;
    }

	// Unused; always returns null.
	private LayoutInflater getSystemService(String layoutInflaterService) {
		return null;
	}
	
	public void updateVSWRContentView(RFMasterMessage message, VSWRParameter vswrParam){
		mSiteMasterVSWR.update(message, vswrParam);
	}
	
	public void updateVSWRContentView(VSWRParameter vswrParam, double[] phase){
		mSiteMasterVSWR.update(vswrParam, phase);
	}
	
	public void updateDTFDistance(int distance){
		mSiteMasterDTF.updateDTFDistance(distance);
	}
	
	public void updateDTFContentView(RFMasterMessage message, DTFParameter dtfParam){
		mSiteMasterDTF.update(message, dtfParam);
	}
	
	public void updateDTFContentView(DTFParameter dtfParam, double[] phase){
		mSiteMasterDTF.update(dtfParam, phase);
	}
	
	public void setGraphMode(int mode){
		mCtrlGraphMode = mode;
	}
	
	public int getGraphMode(){
		return mCtrlGraphMode;
	}
	
	/**
	 * Any mode other than 1, including 0 or 3, reads the DTF controller; the same rule holds for
	 * getScaleType and getUpDownType.
	 */
	public int getGraphType(int ctrlGraphMode){
		if(ctrlGraphMode == 1){
			return mSiteMasterVSWR.mCtrlGraphType;
		}
		else
			return mSiteMasterDTF.mCtrlGraphType;
	}

	public int getScaleType(int ctrlGraphMode){
		if(ctrlGraphMode == 1){
			return mSiteMasterVSWR.mCtrlScaleMode;
		}
		else
			return mSiteMasterDTF.mCtrlScaleMode;
	}
	
	public int getUpDownType(int ctrlGraphMode){
		if(ctrlGraphMode == 1){
			return mSiteMasterVSWR.mCtrlUpdownMode;
		}
		else
			return mSiteMasterDTF.mCtrlUpdownMode;
	}
	
	/**
	 * Modes other than 1 and 2 leave both panels as they were, yet still write the value to the
	 * static CURRENT_GRAPH_TYPE on RFMasterGraphView, which is shared by the whole class rather
	 * than held per view.
	 */
	public void updateFragment(int modeType){
		if(modeType == 1){
			mSiteMasterVSWRLayout.setVisibility(View.VISIBLE);
			mSiteMasterDTFLayout.setVisibility(View.GONE);
		}
		else if(modeType == 2){
			mSiteMasterVSWRLayout.setVisibility(View.GONE);
			mSiteMasterDTFLayout.setVisibility(View.VISIBLE);
		}
		RFMasterGraphView.CURRENT_GRAPH_TYPE = modeType;
	}
	
	/**
	 * Only graph types 0 and 1 act: each sets the controller's graph mode and then changes its
	 * graph type to the same value. Any other mode or type is ignored.
	 */
	public void setGraphType(int ctrlGraphMode, int ctrlGraphType){
		
		if(ctrlGraphMode == 1){
			if(ctrlGraphType == 0){
				mSiteMasterVSWR.setGraphMode(0);
				mSiteMasterVSWR.changeGraphType(0);
			}
			else if(ctrlGraphType == 1){
				mSiteMasterVSWR.setGraphMode(1);
				mSiteMasterVSWR.changeGraphType(1);
			}
		}
		else if(ctrlGraphMode == 2){
			if(ctrlGraphType == 0){
				mSiteMasterDTF.setGraphMode(0);
				mSiteMasterDTF.changeGraphType(0);
			}
			else if(ctrlGraphType == 1){
				mSiteMasterDTF.setGraphMode(1);
				mSiteMasterDTF.changeGraphType(1);
			}
		}
	}
	
	/**
	 * Scale mode and up-down mode always move together to the same value, 0 or 1; other values do
	 * nothing.
	 */
	public void setScaleType(int ctrlGraphMode, int ctrlScaleType){
		if(ctrlGraphMode == 1){
			if(ctrlScaleType == 0){
				mSiteMasterVSWR.setScaleMode(0);
				mSiteMasterVSWR.setUpDownMode(0);
			}
			else if(ctrlScaleType == 1){
				mSiteMasterVSWR.setScaleMode(1);
				mSiteMasterVSWR.setUpDownMode(1);
			}
		}
		else if(ctrlGraphMode == 2){
			if(ctrlScaleType == 0){
				mSiteMasterDTF.setScaleMode(0);
				mSiteMasterDTF.setUpDownMode(0);
			}
			else if(ctrlScaleType == 1){
				mSiteMasterDTF.setScaleMode(1);
				mSiteMasterDTF.setUpDownMode(1);
			}
		}
	}
	
	/**
	 * INVISIBLE keeps the label's space in the layout, so hiding it does not shift the graph. For
	 * count 3 and comment "cable A" the label reads "Measurement #3 cable A"; a null comment
	 * yields "Measurement #3".
	 */
	public void setDTFMeasureComment(boolean isSetupOn, int mMeasCnt, String mMeasureComment){
		if(isSetupOn){
			mDTFMeasureComment.setVisibility(View.VISIBLE);
		}
		else{
			mDTFMeasureComment.setVisibility(View.INVISIBLE);
		}
		
		if(mMeasureComment == null){
			mDTFMeasureComment.setText("Measurement #" + mMeasCnt);			
		}
		else{
			mDTFMeasureComment.setText("Measurement #" + mMeasCnt + " " + mMeasureComment);
		}
	}
	
	/**
	 * Markers are shown only while the stored graph mode is 2. In any other mode the DTF markers
	 * are switched off whatever isShow says, and the VSWR controller is never touched.
	 */
	public void setShowMarkerState(boolean isShow){
		if(mCtrlGraphMode == 2){
			mSiteMasterDTF.setShowMarkerState(isShow);
		}
		else{
			mSiteMasterDTF.setShowMarkerState(false);
		}
	}
}
