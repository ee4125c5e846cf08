/*
 * Shows downlink carrier aggregation results for up to three LTE carriers, each with its own
 * constellation graph and a settings row, plus a title row. Rows sit at index carrier+1, while
 * graphs and mToggleState use the carrier index 0 to 2. The LTEModeSetupParameter is shared state:
 * its mCAMeasureIndex names the carrier being measured, and updateSetting, setNextProcessingIndex
 * and the toggle listener rewrite it. In separate-measure mode, update draws only that carrier,
 * then advances the index round-robin and moves the progress indicator to it.
 */
package com.alvivo.lib.rfm.ui.contents;

import android.content.Context;
import android.widget.LinearLayout;

import com.alvivo.rfm.lib.feature.RFMasterConstant;
import com.alvivo.rfm.lib.graph.RFMasterLTEGraphView;
import com.alvivo.rfm.lib.graph.chart.PointStyle;
import com.alvivo.rfm.lib.graph.model.XYSeries;
import com.alvivo.rfm.lib.graph.renderer.XYSeriesRenderer;
import com.alvivo.rfm.lib.message.RFMasterMessage;
import com.alvivo.rfm.lib.message.body.LTEDLCAIndMsgBody;
import com.alvivo.rfm.lib.parameter.LTECarrierAggregationParameter;
import com.alvivo.rfm.lib.parameter.LTEModeSetupParameter;

public class LTEDLCarrierAggregation implements ILTEUpdate {

	/**
	 * One graph per carrier, indexed by carrier id 0 to 2; a message item's mCAId picks its graph.
	 */
	public RFMasterLTEGraphView[] mCAGraphView = new RFMasterLTEGraphView[3];
	public LinearLayout mRootLayout;
	
	/**
	 * Element 0 is the title row; elements 1 to 3 are carriers 0 to 2.
	 */
	private LTEDLCarrierAggregationItem[] mCarrierAggregationItems;
	
	private ICAListener mCAListener;
	
	/**
	 * Per-carrier measure switch, indexed by carrier id, not by row index.
	 */
	public boolean[] mToggleState = {true,true,true};
	private LTEModeSetupParameter mLTEModeParam;
	public ChannelViewCA mChanelView;
	private Context mContext;
	
	/**
	 * Six point colors in the fixed order PSS, SSS, PBCH, PCFICH, RS0, RS1; update and
	 * updateChannelView use the same order.
	 */
	private int[] ConstellationColor;

	public interface ICAListener{
		void executeNextIndex();
	}
	
	public void setMeasureActionListener(ICAListener listener){
		mCAListener = listener;
	}

	
	public LTEDLCarrierAggregation(Context context, LinearLayout rootView, LTEModeSetupParameter mLTEModeParam){
		
		if(rootView == null){
			return;
		}
		this.mContext 		= context;
		this.ConstellationColor = new int[]{mContext.getResources().getColor(R.color.constellation_pss),
					                        mContext.getResources().getColor(R.color.constellation_sss),
					                        mContext.getResources().getColor(R.color.constellation_pbch),
					                        mContext.getResources().getColor(R.color.constellation_pcfich),
					                        mContext.getResources().getColor(R.color.constellation_rs0),
					                        mContext.getResources().getColor(R.color.constellation_rs1)};
		this.mLTEModeParam 	= mLTEModeParam;
		this.mRootLayout	= rootView;
		
		this.mCAGraphView[0] = (RFMasterLTEGraphView)rootView.findViewById(R.id.lte_ca_constellation_carrier01);
		this.mCAGraphView[1] = (RFMasterLTEGraphView)mRootLayout.findViewById(R.id.lte_ca_constellation_carrier02);
		this.mCAGraphView[2] = (RFMasterLTEGraphView)mRootLayout.findViewById(R.id.lte_ca_constellation_carrier03);
		
		for(RFMasterLTEGraphView graph : mCAGraphView){
			
			initGraph(graph);
		}
		
		// mToggleListener is already assigned here, because field initializers run before the
		// constructor body. The title row gets no listener.
		mCarrierAggregationItems = new LTEDLCarrierAggregationItem[]{
				
				new LTEDLCarrierAggregationItem(mContext,
												(LinearLayout)mRootLayout.findViewById(R.id.title), 
												0,
												null),
				
				new LTEDLCarrierAggregationItem(mContext,
												(LinearLayout)mRootLayout.findViewById(R.id.carrier_01), 
												1,
												mToggleListener),
				
				new LTEDLCarrierAggregationItem(mContext,
												(LinearLayout)mRootLayout.findViewById(R.id.carrier_02),
												2,
												mToggleListener),
				
				new LTEDLCarrierAggregationItem(mContext,
												(LinearLayout)mRootLayout.findViewById(R.id.carrier_03),
												3,
												mToggleListener)
		};
		
		// Fills the rows and picks the first carrier to measure before any message arrives.
		updateSetting(mLTEModeParam);
		mChanelView = new ChannelViewCA();
	}
	
	private LTEDLCarrierAggregationItem.ICAToggleListener mToggleListener = new LTEDLCarrierAggregationItem.ICAToggleListener() {
		
		@Override
		public void toggleProcessState(int index, boolean state) {
			
			// Index 0 is the title row, which has no carrier.
			if(index < 1){
				return;
			}
			
			// IsAllOff is checked before the new state is stored, so this branch runs only when a
			// carrier is switched on while every carrier was off. It then starts a measurement
			// cycle.
			if(IsAllOff() && state){
				mToggleState[index-1] = state;
				executeNextIndex();
			}
			else{
				mToggleState[index-1] = state;
			}
			
			// 현재 진행하고 있는 Carrier를 Off를 했다면 다음 Index로 이동한다.
			if(mLTEModeParam.mCAMeasureIndex == (index-1) && state == false){
				executeNextIndex();
			}
		}
		
		private void executeNextIndex(){
			
			setNextProcessingIndex();
			
			if(mCAListener != null){
				mCAListener.executeNextIndex();
			}
		}
	};
	
	private void initGraph(RFMasterLTEGraphView graph){
		
		// Axes start at -2 to 2; updateScale(0.5) gives the same range.
		graph.setChartSettings(-2.0d, 2.0d, -2.0d, 2.0d, 8, 8, true, false, false, "", "");
		graph.mRenderer.setMargins(new int[]{10,20,10,20});
		graph.mRenderer.setShowCenterAxes(true);
		graph.mRenderer.setBoundaryLabels(true);
		graph.mRenderer.setShowLabels(false);
		
		int length   = ConstellationColor.length;
		
		// One renderer per color, added in the same order as the series that update adds.
		for(int i =0; i< length; i++){
			
			XYSeriesRenderer r = new XYSeriesRenderer();
			r.setColor(ConstellationColor[i]);
			r.setPointStyle(PointStyle.SQUARE);
			r.setPointSize(1.0f);
			
			graph.mRenderer.addSeriesRenderer(r);
		}
	}

	public void updateScale(double scale){
		
		// Only the first carrier's graph is rescaled. Bounds are four times the scale, so a scale
		// of 0.25 gives -1 to 1.
		mCAGraphView[0].updateGraphScale(-scale*4, scale*4, -scale*4, scale*4, 8, 8);
	}
	
	public void updateSetting(LTEModeSetupParameter params){
		
		// mCarrierAggregationParams is expected to hold at most three entries, to match
		// mToggleState and the three carrier rows.
		int length = params.mCarrierAggregationParams.length;
		int tempIndex = -1;
		
		for(int i=0; i<length; i++){
			
			LTECarrierAggregationParameter caParam = params.mCarrierAggregationParams[i];
			
			mCarrierAggregationItems[i+1].setFrequency(caParam.mFrequency);
			mCarrierAggregationItems[i+1].setBandwidth(params.getChannelBW(caParam.mProfile));
			mCarrierAggregationItems[i+1].setEnableMeasureState(params.mCarrierAggregationParams[i].mIsCarrierSet);
			mToggleState[i] = mCarrierAggregationItems[i+1].getMeasureState();
			
			// Stores the first carrier that is both toggled on and configured. For example,
			// toggles {false,true,true} with all carriers set give 1; if none qualifies, the index
			// stays -1.
			if(tempIndex == -1 && mToggleState[i] && caParam.mIsCarrierSet){
				
				tempIndex = i;
			}
		}
		
		params.mCAMeasureIndex = tempIndex;
	}
	
	public void setProcessing(int index, boolean state){
		
		if(!RFMasterConstant.FEATURE_LTE_CA_SEPERATE_MEASURE){
			return;
		}
		
		for(LTEDLCarrierAggregationItem item : mCarrierAggregationItems){
			item.setProgressVisibility(false);
		}
		// Index -1 leaves every progress indicator hidden.
		if(index != -1){
			mCarrierAggregationItems[index+1].setProgressVisibility(state);
		}
	}

	public void setNextProcessingIndex(){

		int tempIndex   = mLTEModeParam.mCAMeasureIndex;
		int validCount = 0;
		
		// Steps forward from the current index, wrapping modulo 3, and stops at the first carrier
		// that is toggled on and set. The current carrier is tested last, so a lone valid carrier
		// stays selected. For example, from 0 with toggles {true,false,true}, it checks 1 (skip)
		// and then 2 (pick); starting from -1, it checks 0 first.
		for(int i=0; i<mToggleState.length; i++){
			
			tempIndex ++;
			tempIndex = tempIndex % mToggleState.length;
			
			if(mToggleState[tempIndex] && mLTEModeParam.mCarrierAggregationParams[tempIndex].mIsCarrierSet){
				break;
			}
			else{
				validCount ++;
			}
		}
		
		// All three positions failed, so nothing can be measured.
		if(validCount == mToggleState.length){
			mLTEModeParam.mCAMeasureIndex = -1;
		}
		else{
			mLTEModeParam.mCAMeasureIndex = tempIndex; 
		}
	}
	
	
	@Override
	public void update(RFMasterMessage msg, LTEModeSetupParameter param) {
		
		if(msg.mLTEAbstactMessage == null){
			return;
		}
		
		if(msg.mLTEAbstactMessage instanceof LTEDLCAIndMsgBody){
			
			LTEDLCAIndMsgBody ltecaIndMsg = (LTEDLCAIndMsgBody)msg.mLTEAbstactMessage;
			boolean isUpdate = false;

			mLTEModeParam = param;
			
			for(int i=0; i<ltecaIndMsg.mCAItems.length; i++){
				
				int idx = ltecaIndMsg.mCAItems[i].mCAId;
				// only carriers that have a graph view are handled
				if(idx < 0 || idx > mCAGraphView.length-1){
					continue;
				}
				if(RFMasterConstant.FEATURE_LTE_CA_SEPERATE_MEASURE){
					
					if(!mToggleState[idx]){
						continue;
					}
					// Data for a carrier other than the one being measured is ignored.
					if(mLTEModeParam.mCAMeasureIndex != idx){
						continue;
					}
				}
				
				RFMasterLTEGraphView caGraph = mCAGraphView[idx];
				caGraph.mDataset.removeallSeries();

				LTEDLCAIndMsgBody.LTEDLCAIndItem CAGraphItem = ltecaIndMsg.mCAItems[i];
		
				// For an unset carrier the graph is cleared and left empty, but its row is still
				// updated.
				if(param.mCarrierAggregationParams[idx].mIsCarrierSet){
					
					addSeries(idx, CAGraphItem.mPSSDataSize, CAGraphItem.mPSSIData, CAGraphItem.mPSSQData);
					addSeries(idx, CAGraphItem.mSSSDataSize, CAGraphItem.mSSSIData, CAGraphItem.mSSSQData);
					addSeries(idx, CAGraphItem.mPBCHDataSize, CAGraphItem.mPBCHIData, CAGraphItem.mPBCHQData);
					addSeries(idx, CAGraphItem.mPCFICHDataSize, CAGraphItem.mPCFICHIData, CAGraphItem.mPCFICHQData);
					addSeries(idx, CAGraphItem.mRS0DataSize, CAGraphItem.mRS0IData, CAGraphItem.mRS0QData);
					addSeries(idx, CAGraphItem.mRS1DataSize, CAGraphItem.mRS1IData, CAGraphItem.mRS1QData);
				}

				caGraph.repaint();
				
				LTEDLCarrierAggregationItem carrierItem = mCarrierAggregationItems[idx+1];
				carrierItem.update(CAGraphItem.mCarrierInfo, param, idx);

				isUpdate = true;
			}
			
			// The index advances only after some carrier was drawn, so each carrier is shown in
			// turn as messages arrive.
			if(RFMasterConstant.FEATURE_LTE_CA_SEPERATE_MEASURE){
				if(isUpdate){
					setNextProcessingIndex();
				}
				setProcessing(mLTEModeParam.mCAMeasureIndex, true);
			}
		}
	}
	
	private void addSeries(int index, int dataSize, double[] IData, double[] QData){
		XYSeries pssSeries = new XYSeries("CarrierAggregation");
		
		if(dataSize > 0){
		
			for(int i=0; i<dataSize; i++){
				
				pssSeries.add(IData[i], QData[i], false);
			}
		}
		mCAGraphView[index].mDataset.addSeries(pssSeries);
	}
	
	public void updateChannelView(ChannelViewCA chView){
		// The flags follow the ConstellationColor order.
		boolean[] valid = new boolean[6];
		valid[0] = chView.mIsPSCHOn;
		valid[1] = chView.mIsSSCHOn;
		valid[2] = chView.mIsPBCHOn;
		valid[3] = chView.mIsPCFICHOn;
		valid[4] = chView.mIsRS0On;
		valid[5] = chView.mIsRS1On;
		
		for(RFMasterLTEGraphView graph : mCAGraphView){
			graph.updateConstellationChannelView(valid);	
		}
	}
	
	public void reset(){
		
		for(RFMasterLTEGraphView graph : mCAGraphView){
			graph.mDataset.removeallSeries();	
			graph.repaint();
		}
		for(LTEDLCarrierAggregationItem item : mCarrierAggregationItems){
			item.init();
		}
		// Also recomputes mCAMeasureIndex from the current settings.
		updateSetting(mLTEModeParam);
	}
	
	public void resetGraph(){
		
		for(RFMasterLTEGraphView graph : mCAGraphView){
			
			graph.mDataset.removeallSeries();
			graph.repaint();
		}
	}
	
	public void StartMeasurement(){
		
		reset();
		// Shows progress on the carrier that reset just chose.
		setProcessing(mLTEModeParam.mCAMeasureIndex, true);
	}
	
	public void StopMeasurement(){
		setProcessing(-1, false);	
	}
	
	
	public boolean IsAllOff(){
		
		int length    = mLTEModeParam.mCarrierAggregationParams.length;
		int tempIndex = -1;
		for(int i=0; i<length; i++){
			if(mToggleState[i] && mLTEModeParam.mCarrierAggregationParams[i].mIsCarrierSet){
				tempIndex = i;
			}
		}
		// True when no carrier is both toggled on and configured.
		return (tempIndex == -1);
	}
	

	@Override
	public void reset(LTEModeSetupParameter mLTEModeParam) {
		
		// Replaces the shared parameter before resetting, so updateSetting reads the new carriers;
		// then all progress indicators are hidden.
		this.mLTEModeParam = mLTEModeParam;
		
		reset();
		StopMeasurement();
	}
	

}
