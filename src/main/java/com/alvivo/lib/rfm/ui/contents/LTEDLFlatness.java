/*
 * Plots DL flatness per subcarrier on a graph view found in the given layout, and shows the
 * configured flatness subframe in a text view. The constructor sizes the X axis from the standard
 * profile and the Y axis to plus or minus five times the scale. update then replots each flatness
 * message over the same profile range. Cursor callbacks show a subcarrier marker and read the Y
 * value at that index from the first series, and onExit hides the marker again.
 */
package com.alvivo.lib.rfm.ui.contents;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvivo.rfm.lib.graph.RFMasterLTEGraphView;
import com.alvivo.rfm.lib.graph.model.XYSeries;
import com.alvivo.rfm.lib.message.RFMasterMessage;
import com.alvivo.rfm.lib.message.body.LTEDLFlatnessMeasureIndMsgBody;
import com.alvivo.rfm.lib.parameter.LTEModeSetupParameter;

public class LTEDLFlatness implements ILTEUpdate, OnPositionListener {
	private static String TAG = "LTEDLFlatness";
	
	private Context mContext = null;
	private LTEModeSetupParameter mLTEModeParam = null;
	
	private LinearLayout mFlatnessLayout = null;
	public RFMasterLTEGraphView mFlatnessGraphView = null;
	private TextView mSubframeValue = null;

	/**
	 * Multiplier for the Y range; only the constructor reads it, where the default 1.0 gives -5 to
	 * 5, and updateScale overwrites it.
	 */
	public float mScale = 1.0f;

	
	public LTEDLFlatness(Context context, LinearLayout flatnessLayout, LTEModeSetupParameter param) {
		mFlatnessLayout = flatnessLayout;
		mContext = context;
		
		mLTEModeParam = param;
		
		mFlatnessGraphView = (RFMasterLTEGraphView)mFlatnessLayout.findViewById(R.id.dl_demoduation_flatness);
		mFlatnessGraphView.setChartSettings(getMinX(param.mStandardProfile), getMaxX(param.mStandardProfile), -mScale * 5f, mScale * 5f, 
                10, 10, true, false, true, "", "(dB)");
		mFlatnessGraphView.mRenderer.setMargins(new int[] { 30, 30, 30, 30 });
		mFlatnessGraphView.mRenderer.setShowEdgeXLabel(true);
		mFlatnessGraphView.setCharType(1);
		
		mSubframeValue = (TextView)mFlatnessLayout.findViewById(R.id.dl_demoduation_flatness_subframe_value);
		// Shows the subframe from the setup parameters once; later changes must go through
		// updateSubrameValue.
		updateSubrameValue(mLTEModeParam.mSpecFlatSubFrm);
	}
	
	public void updateSubrameValue(int value){
	    mSubframeValue.setText(value + "");
	}

    public void updateScale(double scale) {
        // The axis spans plus or minus five times the scale, so a scale of 2 shows -10 to 10.
        mScale = (float) scale;
        mFlatnessGraphView.updateGraphYScale(-scale * 5.0, 5.0 * scale);
    }
	
	@Override
	public void update(RFMasterMessage message, LTEModeSetupParameter param) {
		// A message without a body is ignored, and so is a body of any other type below.
		if (message.mLTEAbstactMessage == null) {
			return;
		}
		if (message.mLTEAbstactMessage instanceof LTEDLFlatnessMeasureIndMsgBody) {
			LTEDLFlatnessMeasureIndMsgBody flatnessMessage = (LTEDLFlatnessMeasureIndMsgBody)message.mLTEAbstactMessage;

	        // Keeps the latest parameters so the X range follows a profile change.
	        mLTEModeParam = param;
	        mFlatnessGraphView.updateGraphView(
	        		getMinX(param.mStandardProfile), getMaxX(param.mStandardProfile), 
	        		flatnessMessage.mFlatnessDatas);
		}
	}
	
	/**
	 * Profiles 0 to 5 give a range centred on zero with one point per subcarrier, e.g. profile 2
	 * gives -150 to 149, which is 300 points; any other profile leaves both ends at 0.
	 */
	public int getMinX(int profile){
		int ret = 0;
		switch (profile) {
		case 0 : // 1.4M = 0 ~ 71
			ret = -36;
			break;
		case 1 : // 3M = 0 ~ 179
			ret = -90;
			break;
		case 2 : // 5M = 0 ~ 299
			ret = -150;
			break;
		case 3 : // 10M = 0 ~ 599
			ret = -300;
			break;
		case 4 : // 15M = 0 ~ 899
			ret = -450;
			break;
		case 5 : // 20M = 0 ~ 1199
			ret = -600;
			break;
		default :
			break;
		}
		
		return ret;
	}
	
	/**
	 * Matches getMinX: for profiles 0 to 5 the upper end is one less than the size of the lower
	 * end, e.g. 35 for profile 0, so -36 to 35 covers 72 points; other profiles give 0.
	 */
	public int getMaxX(int profile){
		int ret = 0;
		switch (profile) {
		case 0 : // 1.4M = 0 ~ 71
			ret = 35;
			break;
		case 1 : // 3M = 0 ~ 179
			ret = 89;
			break;
		case 2 : // 5M = 0 ~ 299
			ret = 149;
			break;
		case 3 : // 10M = 0 ~ 599
			ret = 299;
			break;
		case 4 : // 15M = 0 ~ 899
			ret = 449;
			break;
		case 5 : // 20M = 0 ~ 1199
			ret = 599;
			break;
		default :
			break;
		}
		
		return ret;
	}
	
	
	/**
	 * Checking whether data is empty or not for sub-carrier index
	 */
	public boolean isDataEmptyForSubcarrier(){

		/**
		 * Check valid db for flatness for sub-carrier information
		 */
		
		if (mFlatnessGraphView.mDataset.getSeriesCount() > 0) {
			XYSeries iSeries = mFlatnessGraphView.mDataset.getSeriesAt(0);
			// Reports empty when there is no series, when the first series is null, or when it has
			// no points.
			if (iSeries == null || iSeries.getItemCount() <= 0) {
				return true;
			}
		} else {
			return true;
		}
		
		return false;
	}

	/**
	 * Shows the marker at the given index and redraws, without checking the index against the
	 * plotted data.
	 */
	public void updatePosition(int indexofpositon) {
		mFlatnessGraphView.setSubcarrierShow(true);
		mFlatnessGraphView.setSubcarrier(indexofpositon);
		mFlatnessGraphView.repaint();
	}
	
	@Override
	public void onExit() {
	    mFlatnessGraphView.setSubcarrierShow(false);
        mFlatnessGraphView.repaint();
	}
	
	@Override
	public void updatePosition(TextView inxtext, TextView iquantity, int indexofposition) {

        // The marker moves first, so it is drawn even when the index falls outside the data; in
        // that case the two labels keep their old text.
        updatePosition(indexofposition);

        XYSeries iSeries = mFlatnessGraphView.mDataset.getSeriesAt(0);
        if(indexofposition < iSeries.getMinX() || indexofposition > iSeries.getMaxX() ) return;
        
        inxtext.setText(indexofposition + "");
        // Y value of the point keyed by this index, with two decimals, e.g. 1.234 becomes "1.23".
        iquantity.setText(String.format("%.2f", Float.valueOf((float) iSeries.getY(iSeries.getIndexForKey(indexofposition)))));
    }

    public void resetGraph(){
        // Clears all plotted data, so isDataEmptyForSubcarrier reports empty until the next update
        // plots again.
        mFlatnessGraphView.mDataset.removeallSeries();
        mFlatnessGraphView.repaint();
	}
	
	/**
	 * Does nothing; the graph and the subframe text keep their content.
	 */
	@Override
	public void reset(LTEModeSetupParameter param) {

	}

}
