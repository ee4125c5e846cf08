package com.alvivo.lib.rfm.ui.contents;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvivo.rfm.lib.graph.RFMasterLTEGraphView;
import com.alvivo.rfm.lib.graph.model.XYSeries;
import com.alvivo.rfm.lib.message.RFMasterMessage;
import com.alvivo.rfm.lib.message.body.LTEDLPowerSpectrumMeasureIndMsgBodyFDD;
import com.alvivo.rfm.lib.parameter.LTEModeSetupParameter;

public class LTEDLPowerSpectrumFDD implements ILTEUpdate, OnPositionListener {
	public static final String TAG = "LTEDLPowerSpectrum";

	private Context mContext;
	public LinearLayout mMainLayout;
	private LTEDLSubInfoFDD mSubInfo;

	public RFMasterLTEGraphView mPowerSpectrumGraphView;
	private RFMasterLTEGraphView mPowerSpectrumRadioIGraphView;
	private RFMasterLTEGraphView mPowerSpectrumRadioQGraphView;
	
	
	/**
	 * Current mode settings, replaced by each handled message and by reset, so subframe, symbol
	 * and cable loss always come from the latest one.
	 */
	private LTEModeSetupParameter mLTEModeParam;
	public LinearLayout mSymbolPowerLayout;
    private TextView mSubframeValue;
    private TextView mSymbolValue;

	private int mSubcarrier = 0;

	public LTEDLPowerSpectrumFDD(Context context, LinearLayout mainLayout,
			LTEModeSetupParameter ltemodeparam) {
		// With no layout the constructor stops here and every view field stays null.
		if(mainLayout == null) return;
		
		this.mContext = context;
		this.mMainLayout = mainLayout;
		this.mLTEModeParam = ltemodeparam;

		mPowerSpectrumGraphView = (RFMasterLTEGraphView) mainLayout
				.findViewById(R.id.dl_demoduation_power_spectrum_graph);
		// The starting x range -512..511 is the range getMinX and getMaxX give for profile 0x03;
		// each message replots with its own profile's range.
		mPowerSpectrumGraphView.setChartSettings(-512, 511, -136, 20, 10, 2, true, false, true,
				"", "(dBm)");

		mPowerSpectrumGraphView.mRenderer.setShowEdgeXLabel(true);

		mPowerSpectrumGraphView.setCharType(1);

		mPowerSpectrumRadioIGraphView = (RFMasterLTEGraphView) mMainLayout
				.findViewById(R.id.dl_demoduation_power_spectrum_i_graph);
		mPowerSpectrumRadioIGraphView.setChartSettings(0, 10, -1, 1, 0, 0,
				false, false, false, "", "(dBm)");
		mPowerSpectrumRadioIGraphView.setCharType(1);

		mPowerSpectrumRadioQGraphView = (RFMasterLTEGraphView) mMainLayout
				.findViewById(R.id.dl_demoduation_power_spectrum_q_graph);
		mPowerSpectrumRadioQGraphView.setChartSettings(0, 10, -1, 1, 0, 0,
				false, false, false, "", "(dBm)");
		mPowerSpectrumRadioQGraphView.setCharType(1);

		// Only the third margin entry is replaced, with one dp resource converted to pixels and
		// shared by all three graphs.
		int[] margin = mPowerSpectrumGraphView.mRenderer.getMargins();
		
		int xLabelMargin = context.getResources().getInteger(R.integer.marginGraphErrVecLabel);
		
		xLabelMargin = mPowerSpectrumGraphView.dpToPx(xLabelMargin);
		
		mPowerSpectrumGraphView.setMargin(false, margin[0], margin[1],
				xLabelMargin, margin[3]);
		
		margin = mPowerSpectrumRadioIGraphView.mRenderer.getMargins();
		mPowerSpectrumRadioIGraphView.setMargin(false, margin[0], margin[1],
				xLabelMargin, margin[3]);
		margin = mPowerSpectrumRadioQGraphView.mRenderer.getMargins();
		mPowerSpectrumRadioQGraphView.setMargin(false, margin[0], margin[1],
				xLabelMargin, margin[3]);
		
		
		
		mSubInfo = new LTEDLSubInfoFDD(mContext, mMainLayout, true);
		mSubInfo.mChannelBW.setText(ltemodeparam.getChannelBW(ltemodeparam.mStandardProfile));

		mSubframeValue = (TextView)mMainLayout.findViewById(R.id.dl_demoduation_power_spectrum_subframe_value);
		updateSubframeValue(mLTEModeParam.mPowerSpecSubframe);
        mSymbolValue = (TextView)mMainLayout.findViewById(R.id.dl_demoduation_power_spectrum_symbol_value);
        updateSymbolValue(mLTEModeParam.mPowerSpecSym);
	}
	
	public void update()
    {
        mSubInfo.update();
    }
	
	 public void updateSubframeValue(final int subframe)
	    {
	        mSubframeValue.setText(subframe + "");
	    }
	 
	 public void updateSymbolValue(final int Symbol)
	    {
	        mSymbolValue.setText(Symbol + "");
	    }
	 
	 
	/**
	 * Gives the lowest plotted key for profiles 0x00 to 0x05. Together with getMaxX it gives 2N
	 * keys, e.g. 0x02 gives -256..255, which is 512 keys. Profiles 0x04 and 0x05 share
	 * -1024..1023, and any other profile gives 0.
	 */
	public int getMinX(int mStandardProfile){
		int iRet= 0;
		
		switch (mStandardProfile) {
			case 0x00:
				iRet = -64;
				break;
			case 0x01:		
				iRet = -128;
				break;
			case 0x02:		
				iRet = -256;
				break;
			case 0x03:		
				iRet = -512;
				break;
			case 0x04:		
				iRet = -1024;
				break;
			case 0x05:		
				iRet = -1024;				
				break;
		}
		return iRet;
	}
	
	/**
	 * For each listed profile the result is one less than the negated getMinX value, e.g. 63
	 * against -64; unknown profiles give 0.
	 */
	public int getMaxX(int mStandardProfile){
		
		int iRet = 0;
		
		switch (mStandardProfile) {
			case 0x00:
				iRet = 63;
				break;
			case 0x01:		
				iRet = 127;
				break;
			case 0x02:		
				iRet = 255;
				break;
			case 0x03:		
				iRet = 511;
				break;
			case 0x04:		
				iRet = 1023;
				break;
			case 0x05:		
				iRet = 1023;				
			break;
		}
		return iRet;
	}

	@Override
	public void update(RFMasterMessage message,LTEModeSetupParameter ltemodeparam) {		
		// Messages without a body, and bodies of any other type, are ignored.
		if(message.mLTEAbstactMessage == null) return;
		
		if(message.mLTEAbstactMessage instanceof LTEDLPowerSpectrumMeasureIndMsgBodyFDD){
			
			
			LTEDLPowerSpectrumMeasureIndMsgBodyFDD dataMessage =(LTEDLPowerSpectrumMeasureIndMsgBodyFDD) message.mLTEAbstactMessage;
			mLTEModeParam = ltemodeparam;
			updateSubframeValue(mLTEModeParam.mPowerSpecSubframe);
			updateSymbolValue(mLTEModeParam.mPowerSpecSym);
			if(dataMessage.mSubInfo != null){
				// The body's antenna index is overwritten with the configured power spectrum
				// subframe before the sub-info panel shows it.
				dataMessage.mSubInfo.mTxAntennaIdx = ltemodeparam.mPowerSpecSubframe;
				mSubInfo.update(dataMessage.mSubInfo,ltemodeparam);
			}
			
			if(mLTEModeParam!=null){
				// Cable loss is added into the message's own array in place, e.g. -80.5 with a
				// loss of 2.0 becomes -78.5, and the array keeps that offset afterwards.
				for(int i = 0 ;i<dataMessage.mPowerSpectrumData.length;i++){
					dataMessage.mPowerSpectrumData[i] += mLTEModeParam.mCableLoss;
				}
			}
			
			mPowerSpectrumGraphView.updateGraphView(getMinX(ltemodeparam.mStandardProfile),getMaxX(ltemodeparam.mStandardProfile), dataMessage.mPowerSpectrumData);
	          
			// The I/Q graphs are shown for messages with I/Q data and hidden for messages without it.
			if(dataMessage.mIsDisplayIQFrame){
				mPowerSpectrumRadioIGraphView.setVisibility(View.VISIBLE);
				mPowerSpectrumRadioIGraphView.updateGraphViewEx(dataMessage.mRadioFrameIData);
				mPowerSpectrumRadioQGraphView.setVisibility(View.VISIBLE);
				mPowerSpectrumRadioQGraphView.updateGraphViewEx(dataMessage.mRadioFrameQData);
			}else{
				mPowerSpectrumRadioIGraphView.setVisibility(View.GONE);
				mPowerSpectrumRadioQGraphView.setVisibility(View.GONE);
			}			
		}		
	}
	private void printDouble(double[] data){

		StringBuilder sb = null;

    	for(int j=0;j<data.length;j++){
    		if(j%50 == 0){
    			sb = new StringBuilder();
    		}
        	sb.append(data[j]);
        	sb.append(" ");
        }
	
    }
    /**
     * Refreshes the subframe label and redraws the sub-info panel from the settings alone, with no
     * message body.
     */
    public void updateSubInfo(LTEModeSetupParameter ltemodeparam)
    {
         
        updateSubrameValue(ltemodeparam.mPowerSpecSubframe);
        mSubInfo.update(null,ltemodeparam);
    }
    
    public void updateSubrameValue(final int subframe)
    {
        mSubframeValue.setText(subframe + "");
    }
    

    @Override
    public void updatePosition(TextView txt_subcarrier,TextView txt_power, int subcarrier)
    {
        // The marker moves even when the key is outside the series; only the readout below is
        // skipped then, and the old text stays.
        updatePosition(subcarrier);

        XYSeries chartSeries = mPowerSpectrumGraphView.mDataset.getSeriesAt(0);
        if(subcarrier < chartSeries.getMinX() || subcarrier>chartSeries.getMaxX()) return;
        
        String tmpStr = "" + subcarrier;
    	txt_subcarrier.setText(tmpStr);
        
    	// The key is mapped to a series index before Y is read, and the power is shown with two
    	// decimals, e.g. -78.456 becomes -78.46.
    	tmpStr = String.format("%.2f", (float) chartSeries.getY(chartSeries.getIndexForKey(subcarrier)));    	
    	txt_power.setText(tmpStr);    	
        
    }

    /**
     * Check data,
     * @return true if data is not exist, otherwise return false.  
     */
    public boolean isDataEmptyForSubcarrier(){
    	// Only series 0 is checked. It counts as empty when there is no series, when series 0 is
    	// null or when it has no items, which is the state resetGraph leaves.
    	int size = mPowerSpectrumGraphView.mDataset.getSeriesCount();
    	XYSeries series;
    	
    	if(size>0){
    		series = mPowerSpectrumGraphView.mDataset.getSeriesAt(0);
        	if(series == null){
        		return true;
        	}else if(series.getItemCount()<=0){
        		return true;
        	}else{
        		return false;
        	}            
        }else{
        	return true;
        }
    }
    
    public void updatePosition(int subcarrier)
    {
        mPowerSpectrumGraphView.setSubcarrierShow(true);
        mPowerSpectrumGraphView.setSubcarrier(subcarrier);
        mPowerSpectrumGraphView.repaint();
    }

    @Override
    public void onExit()
    {
        
        mPowerSpectrumGraphView.setSubcarrierShow(false);
        mPowerSpectrumGraphView.repaint();
    }
	

	public void resetGraph() {
		// Drops every series, so isDataEmptyForSubcarrier reports true until the next message is
		// plotted.
		mPowerSpectrumGraphView.mDataset.removeallSeries();
		mPowerSpectrumGraphView.repaint();
	}

	@Override
	public void reset(LTEModeSetupParameter parameter) {
		// The new settings are stored first so the labels below show their subframe and symbol.
		mLTEModeParam = parameter;
		resetGraph();
		updateSubframeValue(mLTEModeParam.mPowerSpecSubframe);
		updateSymbolValue(mLTEModeParam.mPowerSpecSym);
		mSubInfo.reset();
	}
}
