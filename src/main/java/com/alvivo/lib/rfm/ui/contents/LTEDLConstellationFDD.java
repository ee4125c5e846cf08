/*
 * Shows an LTE FDD downlink constellation: the constructor finds the graph in the given layout,
 * fixes its axes and margins, and registers one coloured square-point renderer per channel, in a
 * fixed order. Each constellation message clears the dataset and adds one I/Q series per channel
 * in that same order, so series i is drawn with colour i, and updateChannelView passes on/off
 * flags in that order too. The subframe label and the sub-info panel are refreshed from
 * param.mConstSubFrm on construction, update, updateSubInfo and reset. The constructor stops at
 * once on a null layout, and every other method relies on it having run past that check.
 */
package com.alvivo.lib.rfm.ui.contents;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvivo.rfm.lib.graph.RFMasterLTEGraphView;
import com.alvivo.rfm.lib.graph.chart.PointStyle;
import com.alvivo.rfm.lib.graph.model.XYSeries;
import com.alvivo.rfm.lib.graph.renderer.XYSeriesRenderer;
import com.alvivo.rfm.lib.message.RFMasterMessage;
import com.alvivo.rfm.lib.message.body.LTEDLConstellationIndMsgBodyFDD;
import com.alvivo.rfm.lib.parameter.LTEModeSetupParameter;

public class LTEDLConstellationFDD implements ILTEUpdate{
	private Context mContext;
	public LinearLayout mSymbolPowerLayout;
	private int[] ConstellationColor; 
	public ChannelViewDL mChanelView;
	private LTEModeSetupParameter mLTEModeParam;
	public LTEDLSubInfoFDD mSubInfo;
	public RFMasterLTEGraphView mConstellationGraphView;
	public LinearLayout mConstellationLayout;
	private TextView mSubframeValue;
	
	public LTEDLConstellationFDD (Context context, LinearLayout layout, LTEModeSetupParameter param){
		if(layout == null){
			return;
		}
		
		mContext = context;

		// Colour order (constellation_pss, _pdcch, _sss, _pdsch, _pbch, _phich, _pcfich, _rs) must
		// match both the order of addSeries calls in update and the flag order in
		// updateChannelView.
		ConstellationColor = new int[]{
				context.getResources().getColor(R.color.constellation_pss),
				mContext.getResources().getColor(R.color.constellation_pdcch),
				mContext.getResources().getColor(R.color.constellation_sss),
				mContext.getResources().getColor(R.color.constellation_pdsch),
				mContext.getResources().getColor(R.color.constellation_pbch),
				mContext.getResources().getColor(R.color.constellation_phich),
				mContext.getResources().getColor(R.color.constellation_pcfich),
				mContext.getResources().getColor(R.color.constellation_rs)};
		
		mLTEModeParam = param;
		
		mConstellationLayout = layout;
		mConstellationGraphView = (RFMasterLTEGraphView)layout.findViewById(R.id.dl_demoduation_constellation);
		// Starts with a -2 to 2 range, in the same argument shape updateScale uses, so
		// updateScale(0.5) gives back these bounds.
		mConstellationGraphView.setChartSettings(-2, 2, -2, 2, 8, 8, true, false, true, "","");
		
		
		// Define default marin value
		int defaultMarnin = context.getResources().getInteger(R.integer.marginGraphConstelationLabel);
		// The margin resource is in dp and is converted to pixels before it is applied to all four
		// sides.
		defaultMarnin = mConstellationGraphView.dpToPx(defaultMarnin);
		
		mConstellationGraphView.setMargin(false, defaultMarnin, defaultMarnin , defaultMarnin, defaultMarnin);
		
		mConstellationGraphView.mRenderer.setShowCenterAxes(true);
		mConstellationGraphView.mRenderer.setBoundaryLabels(true);
		mConstellationGraphView.setCharType(0);
		
		// Renderers are added once here and kept, while series are rebuilt on each message, so
		// their counts and order stay equal.
		for(int p = 0; p<ConstellationColor.length; p++){
			XYSeriesRenderer r = new XYSeriesRenderer();
			r.setColor(ConstellationColor[p]);
			r.setPointStyle(PointStyle.SQUARE);
			r.setPointSize(1);
			
			mConstellationGraphView.mRenderer.addSeriesRenderer(r);
		}
		
		mSubInfo = new LTEDLSubInfoFDD(mContext, mConstellationLayout, false);
		if(mSubInfo != null){
			// Shows the channel bandwidth for the configured standard profile.
			mSubInfo.mChannelBW.setText(param.getChannelBW(param.mStandardProfile));
		}
		
		mChanelView = new ChannelViewDL();
		
		mSubframeValue = (TextView)mConstellationLayout.findViewById(R.id.dl_demoduation_contellation_subframe_value);
		updateSubrameValue(mLTEModeParam.mConstSubFrm);
	}
	
	public void updateSubrameValue(int subframe) {
		// Concatenating with an empty string turns the int into its decimal text.
		mSubframeValue.setText(""+subframe);
	}
	
	public void updateScale(double value){
		// The range scales as four times the value on both axes, e.g. 0.5 gives -2 to 2 and 1
		// gives -4 to 4.
		mConstellationGraphView.updateGraphScale(-4*value, 4*value, -4*value, 4*value, 8, 8);
	}
	
	public void updateSubframe(LTEModeSetupParameter param, double range) {}

	public void update(){
		
	}
	
	@Override
	public void update(RFMasterMessage msg, LTEModeSetupParameter param) {
		// Messages without an LTE body are ignored, and so are bodies of any other type below.
		if(msg.mLTEAbstactMessage == null){
			return;
		}
		
		if(msg.mLTEAbstactMessage instanceof LTEDLConstellationIndMsgBodyFDD){
			
			LTEDLConstellationIndMsgBodyFDD data = (LTEDLConstellationIndMsgBodyFDD)msg.mLTEAbstactMessage;
			
			mLTEModeParam = param;
			
			updateSubrameValue(param.mConstSubFrm);
			if(data.mSubInfo != null)
			{
				// Overwrites mTxAntennaIdx in the received sub-info with the configured
				// constellation subframe before the panel shows it.
				data.mSubInfo.mTxAntennaIdx = param.mConstSubFrm;
				mSubInfo.update(data.mSubInfo, param);
			}
			
			// Clearing first keeps exactly eight series in the dataset, one per renderer, instead
			// of piling up frames.
			mConstellationGraphView.mDataset.removeallSeries();
			
			addSeries(data.mPSCHDataSize, data.mPSCHIData, data.mPSCHQData);
			addSeries(data.mPDCCHDataSize, data.mPDCCHIData, data.mPDCCHQData);
			addSeries(data.mSSCHDataSize, data.mSSCHIData, data.mSSCHQData);
			addSeries(data.mPDSCHDataSize, data.mPDSCHIData, data.mPDSCHQData);
			addSeries(data.mPBCHDataSize, data.mPBCHIData, data.mPBCHQData);
			addSeries(data.mPHICHDataSize, data.mPHICHIData, data.mPHICHQData);
			addSeries(data.mPCFICHDataSize, data.mPCFICHIData, data.mPCFICHQData);
			addSeries(data.mRSDataSize, data.mRSIData, data.mRSQData);
			
			mConstellationGraphView.repaint();
		}
	}
	
	/**
	 * Reads the first mDataSize entries of each array as I (x) and Q (y), so both arrays must be
	 * at least that long. A series is added even when the size is zero or less, which keeps each
	 * channel at its fixed index.
	 */
	private void addSeries(int mDataSize, double[] I_data, double[] Q_data) {
		XYSeries series = new XYSeries("Constellation");
		
		if(mDataSize > 0){
			for(int i = 0 ; i < mDataSize ; i++){
				series.add(I_data[i], Q_data[i], false);
			}						
		}
		
		mConstellationGraphView.mDataset.addSeries(series);
	}

	public void updateChannelView(ChannelViewDL chanelView) {
		// Flag order matches the colour and series order set up above.
		boolean[] channeList = {chanelView.mIsPSCHOn, chanelView.mIsPDCCHOn, chanelView.mIsSSCHOn, chanelView.mIsPDSCHOn, 
				chanelView.mIsPBCHOn, chanelView.mIsPHICHOn, chanelView.mIsPCFICHOn, chanelView.mIsRSOn};
		
		mConstellationGraphView.updateConstellationChannelView(channeList);
	}

	public void updateSubInfo(LTEModeSetupParameter param) {
		updateSubrameValue(param.mConstSubFrm);

		// Passing null data makes the panel refresh from param alone.
		if(mSubInfo != null)
			mSubInfo.update(null, param);
	}
	
	public void resetGraph() {
		mConstellationGraphView.mDataset.removeallSeries();
		mConstellationGraphView.repaint();
	}

	@Override
	public void reset(LTEModeSetupParameter param) {
		// The parameter is stored first because the subframe label below reads it.
		mLTEModeParam = param;
		
		resetGraph();
		updateSubrameValue(mLTEModeParam.mConstSubFrm);
		mSubInfo.reset();
		
	}
}
