package com.alvivo.lib.rfm.ui.contents;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvivo.rfm.lib.graph.RFMasterLTEGraphView;
import com.alvivo.rfm.lib.graph.model.XYSeries;
import com.alvivo.rfm.lib.message.RFMasterMessage;
import com.alvivo.rfm.lib.message.body.LTEDLPowerSpectrumMeasureIndMsgBody;
import com.alvivo.rfm.lib.parameter.LTEModeSetupParameter;

public class LTEDLPowerSpectrum implements ILTEUpdate, OnPositionListener{
	public static final String TAG = "LTEDLPowerSpectrum";
	
	public RFMasterLTEGraphView mPowerSpectrumGraphView;
	private RFMasterLTEGraphView mPowerSpectrumRadioIGraphView;
	private RFMasterLTEGraphView mPowerSpectrumRadioQGraphView;
	public LinearLayout mSymbolPowerLayout;
	private TextView mSymbolValue;
	
	public LinearLayout mMainLayout;
	
	private LTEDLSubInfo mSubInfo;
	
	/**
	 * Replaced by the parameter passed to update or reset, so cable loss follows the latest setup.
	 */
	private LTEModeSetupParameter mLTEModeParam;
	
	private int mSubcarrier = 0;
	
	public LTEDLPowerSpectrum(Activity activity, LinearLayout mainLayout, LTEModeSetupParameter param) {
		if(mainLayout == null) {
			return;
		}
		
		mMainLayout = mainLayout;
		mLTEModeParam = param;
		
		mPowerSpectrumGraphView = (RFMasterLTEGraphView)mainLayout.findViewById(R.id.dl_demoduation_power_spectrum_graph);
		mPowerSpectrumGraphView.setChartSettings(-512, 511, -136, 20, 10, 2, true, false,true, "", "(dBm)");
		mPowerSpectrumGraphView.mRenderer.setShowEdgeXLabel(true);
		mPowerSpectrumGraphView.setCharType(1);
				
		mPowerSpectrumRadioIGraphView = (RFMasterLTEGraphView)mMainLayout.findViewById(R.id.dl_demoduation_power_spectrum_i_graph);
		mPowerSpectrumRadioIGraphView.setChartSettings(0, 10, -1, 1, 0, 0, false, false, false, "", "(dBm)");
		mPowerSpectrumRadioIGraphView.setCharType(1);
		mPowerSpectrumRadioQGraphView = (RFMasterLTEGraphView)mMainLayout.findViewById(R.id.dl_demoduation_power_spectrum_q_graph);
		mPowerSpectrumRadioQGraphView.setChartSettings(0, 10, -1, 1, 0, 0, false, false, false, "", "(dBm)");
		mPowerSpectrumRadioQGraphView.setCharType(1);
		
		// Keeps the renderer's other margin entries and replaces the third with a dp-converted
		// integer resource; the same pixel value is then applied to all three graphs.
		int value[] = mPowerSpectrumGraphView.mRenderer.getMargins();		
		//control xlabel position
		int xBottomMargin = activity.getResources().getInteger(R.integer.marginGraphXLabelBotton);
		xBottomMargin = mPowerSpectrumGraphView.dpToPx(xBottomMargin);
		mPowerSpectrumGraphView.setMargin(false,value[0], value[1], xBottomMargin, value[3]);

		value = mPowerSpectrumRadioIGraphView.mRenderer.getMargins();
		mPowerSpectrumRadioIGraphView.setMargin(false, value[0], value[1], xBottomMargin, value[3]);

		value = mPowerSpectrumRadioQGraphView.mRenderer.getMargins();
		mPowerSpectrumRadioQGraphView.setMargin(false, value[0], value[1], xBottomMargin, value[3]);
		
		// The subchannel bandwidth text is set once here from the profile; later changes arrive
		// through update or updateSubInfo.
		mSubInfo = new LTEDLSubInfo(mMainLayout, true);
		
		/**
		 * BW..
		 */
		mSubInfo.mSubChannelBW.setText(param.getChannelBW(param.mStandardProfile));
		
		mSymbolValue = (TextView)mMainLayout.findViewById(R.id.dl_demoduation_power_spectrum_symbol_value);
		
		updateSymbolValue(mLTEModeParam.mPowerSpecSym);
	}
	
	public void update() {
		mSubInfo.update();
	}
	
	public void updateSymbolValue(int symbol) {
		mSymbolValue.setText("" + symbol);
	}
	
	// profile 0..5: 1.4, 3, 5, 10, 15, 20 MHz
	public int getMinX(int profile) {
		int minX = 0;
		
		switch(profile) {
			case 0:
				minX = -64;
				break;
			case 1:
				minX = -128;
				break;
			case 2:
				minX = -256;
				break;
			case 3:
				minX = -512;
				break;
			case 4:
				minX = -768;
				break;
			case 5:
				minX = -1024;
				break;
			default:
				break;
		}
		return minX;
	}
	
	/**
	 * Always one less than the negated getMinX, e.g. profile 5 gives 1023, so the axis spans 2048
	 * points; unknown profiles give 0.
	 */
	public int getMaxX(int profile) {
		int maxX = 0;
		
		switch(profile) {
			case 0:
				maxX = 63;
				break;
			case 1:
				maxX = 127;
				break;
			case 2:
				maxX = 255;
				break;
			case 3:
				maxX = 511;
				break;
			case 4:
				maxX = 767;
				break;
			case 5:
				maxX = 1023;
				break;
			default:
				break;
		}
		return maxX;
	}

	@Override
	public void update(RFMasterMessage msg, LTEModeSetupParameter param) {	
		// A missing body or one of another type leaves the graphs unchanged.
		if(msg.mLTEAbstactMessage == null) {
			return;
		}
		
		if(msg.mLTEAbstactMessage instanceof LTEDLPowerSpectrumMeasureIndMsgBody) {
			LTEDLPowerSpectrumMeasureIndMsgBody power = (LTEDLPowerSpectrumMeasureIndMsgBody)msg.mLTEAbstactMessage;
			
			mLTEModeParam = param;
			
			if(power.mSubInfo != null) {
				mSubInfo.update(power.mSubInfo, param);
			}
			
			// Adds cable loss to the message's own array in place, so that data keeps the offset
			// after this call and passing the same message again adds it again.
			if(mLTEModeParam != null) {
				for(int i = 0; i < power.mPowerSpectrumData.length; i++) {
					power.mPowerSpectrumData[i] += mLTEModeParam.mCableLoss;
				}
			}			
			
			mPowerSpectrumGraphView.updateGraphView(getMinX(param.mStandardProfile), getMaxX(param.mStandardProfile), power.mPowerSpectrumData);
			if(power.mIsDisplayIQFrame == true) {
				mPowerSpectrumRadioIGraphView.setVisibility(View.VISIBLE);
				mPowerSpectrumRadioIGraphView.updateGraphViewEx(power.mRadioFrameIData);
				mPowerSpectrumRadioQGraphView.setVisibility(View.VISIBLE);
				mPowerSpectrumRadioQGraphView.updateGraphViewEx(power.mRadioFrameQData);
			} else {
				mPowerSpectrumRadioIGraphView.setVisibility(View.GONE);
				mPowerSpectrumRadioQGraphView.setVisibility(View.GONE);
			}
		}
	}
	
	private void printDouble (double [] d){
		  StringBuilder sb = null;
		  for (int i =  0; i  < d.length ; i ++){
			  if(i%50 == 0){
				  sb = new StringBuilder();
			  }
			  sb.append(d[i]);
			  sb.append(" ");
		  }
	}
	
	/**
	 * Passes a null body so the header refreshes from the setup parameter alone.
	 */
	public void updateSubInfo(LTEModeSetupParameter param) {
		mSubInfo.update(null, param);
	}
	
	/**
	 * True when the graph has no series or its first series has no points; callers can check this
	 * before updatePosition(TextView, TextView, int), which reads series 0.
	 */
	public boolean isDataEmptyForSubcarrier() {
		boolean result = true;
		if(mPowerSpectrumGraphView.mDataset.getSeriesCount() > 0) {
			XYSeries series = mPowerSpectrumGraphView.mDataset.getSeriesAt(0);
			if(series != null && series.getItemCount() > 0) {
				result = false;
			}
		}
		
		return result;
	}
	
	/**
	 * Turns the subcarrier marker on and moves it to position; onExit turns it off again.
	 */
	public void updatePosition(int position) {
		mPowerSpectrumGraphView.setSubcarrierShow(true);
		mPowerSpectrumGraphView.setSubcarrier(position);
		mPowerSpectrumGraphView.repaint();
	}
	
	@Override
	public void onExit() {
		mPowerSpectrumGraphView.setSubcarrierShow(false);
		mPowerSpectrumGraphView.repaint();
	}

	/**
	 * The marker moves even when position falls outside the series range, e.g. 600 with profile 3
	 * data ending at 511; the labels are then left unchanged.
	 */
	@Override
	public void updatePosition(TextView x, TextView y, int position) {
		updatePosition(position);
		XYSeries series = mPowerSpectrumGraphView.mDataset.getSeriesAt(0);
		if(position < series.getMinX() || position > series.getMaxX()) {
			return;
		}
		x.setText(position + "");
		y.setText(String.format("%.2f", (float)series.getY(series.getIndexForKey(position))));
	}
	
	/**
	 * Drops every series, so isDataEmptyForSubcarrier returns true until the next update.
	 */
	public void resetGraph() {
		mPowerSpectrumGraphView.mDataset.removeallSeries();
		mPowerSpectrumGraphView.repaint();
	}
	
	@Override
	public void reset(LTEModeSetupParameter param) {
		mLTEModeParam = param;
		resetGraph();
		mSubInfo.reset(param);
	}
}
