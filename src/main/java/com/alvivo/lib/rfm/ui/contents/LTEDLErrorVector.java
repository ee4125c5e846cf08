/*
 * Drives an LTE downlink error-vector screen with two graphs. The time graph holds fourteen
 * series, one per symbol, and the spectrum graph shows one chosen symbol across subcarriers. Each
 * measurement message rebuilds the time series, redraws the spectrum for mSymbol and refreshes the
 * EVM labels. updateSymbol copies a time series into the spectrum and highlights its renderer,
 * while updatePosition and onExit, called as a position listener, move or hide the subcarrier
 * marker and show the EVM under it. mSymbol, mSubcarrierPosition and the scale fields carry state
 * between these calls, and the subcarrier x range comes from the standard profile through getMinX
 * and getMaxX.
 */
package com.alvivo.lib.rfm.ui.contents;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvivo.rfm.lib.graph.RFMasterLTEGraphView;
import com.alvivo.rfm.lib.graph.chart.PointStyle;
import com.alvivo.rfm.lib.graph.model.XYSeries;
import com.alvivo.rfm.lib.graph.renderer.XYMultipleSeriesRenderer;
import com.alvivo.rfm.lib.graph.renderer.XYSeriesRenderer;
import com.alvivo.rfm.lib.message.RFMasterMessage;
import com.alvivo.rfm.lib.message.body.LTEDLErrorVectorMeasureIndMsgBody;
import com.alvivo.rfm.lib.parameter.LTEModeSetupParameter;

public class LTEDLErrorVector implements ILTEUpdate, OnPositionListener{
	
	private final static String TAG = "LTEDLErrorVector";
	
	private RFMasterLTEGraphView mSpectrumGraphView;
	private RFMasterLTEGraphView mTimeGraphView;
	/**
	 * Used both for each series renderer and for the time graph's renderer as a whole.
	 */
	private final static float POINT_SIZE = 3.0f;
	
	private LinearLayout mScreenLayout;
	private Context mContext;

	private TextView mSpectrumSubframeValue;
	private TextView mSpectrumSymbolValue;
	private TextView mSpectrumSubcarrierValue;
	private TextView mSpectrumEvmValue;

	private TextView mTimeSymbolValue;
	private TextView mTimeSubcarrierValue;
	private TextView mTimeEvmValue;

	private LTEModeSetupParameter mLTEModeParam;
	
	/**
	 * Index of the symbol shown in the spectrum; it selects both the time series copied and the
	 * renderer highlighted, so it is meant to stay within 0 to 13.
	 */
	public int mSymbol = 0;
	public double mSpectrumScale = 1.0;
	public double mTimeScale = 1.0;
	/**
	 * Subcarrier under the spectrum marker; it goes back to 0 when the symbol changes and on
	 * reset.
	 */
	public double mSubcarrierPosition = 0.0;

	
	public LTEDLErrorVector(Context context, LinearLayout layout, LTEModeSetupParameter param){
		
		if(layout == null){
			return;
		}
	
		mScreenLayout = layout;
		mContext = context;
		mLTEModeParam = param;
		
		// 1. Spectrum Graph
		mSpectrumGraphView = (RFMasterLTEGraphView)layout.findViewById(R.id.dl_demoduation_error_vector_spectrum_graph);
		
		// The x range follows the profile, e.g. profile 0 gives -36 to 35. The y range is 0 to ten
		// times the scale, so the default scale 1 gives 0 to 10 percent.
		mSpectrumGraphView.setChartSettings(getMinX(param.mStandardProfile), getMaxX(param.mStandardProfile), 0, 
				10*mSpectrumScale,10, 10, true, false, true, "", "(%)");
		
		// The dp margin is converted once and reused for the time graph.
		int defaultMarnin = context.getResources().getInteger(R.integer.marginGraphErrVecLabel);
		defaultMarnin = mSpectrumGraphView.dpToPx(defaultMarnin);
		
		mSpectrumGraphView.setMargin(false, defaultMarnin, defaultMarnin, defaultMarnin, defaultMarnin);
		mSpectrumGraphView.mRenderer.setShowEdgeXLabel(true);
		mSpectrumGraphView.setCharType(0);
		
		// The spectrum gets a single renderer because it only ever shows series 0.
		addSeriesRender(mSpectrumGraphView.mRenderer, Color.YELLOW, PointStyle.SQUARE);

		mSpectrumSubframeValue = (TextView)mScreenLayout.findViewById(R.id.dl_demoduation_error_vector_subframe_value);
		mSpectrumSymbolValue = (TextView)mScreenLayout.findViewById(R.id.dl_demoduation_error_vector_spectrum_symbol_value);
		mSpectrumSubcarrierValue = (TextView)mScreenLayout.findViewById(R.id.dl_demoduation_error_vector_spectrum_subcarrier_value);
		mSpectrumEvmValue = (TextView)mScreenLayout.findViewById(R.id.dl_demoduation_error_vector_spectrum_evm_value);
		
		// 2. Time Graph
		mTimeGraphView = (RFMasterLTEGraphView)mScreenLayout.findViewById(R.id.dl_demoduation_error_vector_time_graph);
		
		// The x axis covers symbol columns 0 to 13.
		mTimeGraphView.setChartSettings(0, 13, 0, 10*mTimeScale,10, 10, true, false, true, "", "(%)");
		mTimeGraphView.setMargin(false, defaultMarnin, defaultMarnin, defaultMarnin, defaultMarnin);
		mTimeGraphView.mRenderer.setShowEdgeXLabel(true);
		mTimeGraphView.setCharType(0);
		mTimeGraphView.mRenderer.setPointSize(POINT_SIZE);

		
		mTimeSymbolValue = (TextView)mScreenLayout.findViewById(R.id.dl_demoduation_error_vector_time_symbol_value);
		mTimeSubcarrierValue = (TextView)mScreenLayout.findViewById(R.id.dl_demoduation_error_vector_time_subcarrier_value);
		mTimeEvmValue = (TextView)mScreenLayout.findViewById(R.id.dl_demoduation_error_vector_time_evm_value);

		mSpectrumSubcarrierValue.setText("" + (int)mSubcarrierPosition);
		mSpectrumSubframeValue.setText("" + mLTEModeParam.mErrVectorSubFrm);
		mSpectrumSymbolValue.setText("" + mLTEModeParam.mErrVectorSym);
		mTimeSymbolValue.setText("" + mLTEModeParam.mErrVectorSym);
		
		// Fourteen renderers, one per symbol series, so renderer index p pairs with symbol p in
		// updateSymbolSeries.
		for (int p = 0; p < 14; p++) {
			addSeriesRender(mTimeGraphView.mRenderer, Color.YELLOW, PointStyle.SQUARE);
		}
		
	}
	
	private void initValues()	{
		mSpectrumSubcarrierValue.setText("" + (int)mSubcarrierPosition);
		mSpectrumSubframeValue.setText("" + mLTEModeParam.mErrVectorSubFrm);
		mSpectrumSymbolValue.setText("" + mLTEModeParam.mErrVectorSym);
		mTimeSymbolValue.setText("" + mLTEModeParam.mErrVectorSym);
		// Zero formats as the "--.--" placeholder, so both EVM labels show blank values after
		// reset.
		mTimeEvmValue.setText(getEvmValue(0.0F));
		mSpectrumEvmValue.setText(getEvmValue(0.0F));
	}
	
	private void addSeriesRender(XYMultipleSeriesRenderer renderer, int color, PointStyle pointStyle) {
		XYSeriesRenderer r = new XYSeriesRenderer();
		r.setColor(color);
		r.setPointStyle(pointStyle);
		r.setPointSize(POINT_SIZE);
		// Hides points whose value is zero.
		r.setShowZeroValue(false);
		
		renderer.addSeriesRenderer(r);
	}
	
	public void update(double[] data) {
		
		// Both graphs receive the same array.
		mSpectrumGraphView.updateGraphView(data);
		mTimeGraphView.updateGraphView(data);
	}

	public void resetSubcarrier(){
		mSubcarrierPosition = 0.0;
		mSpectrumSubcarrierValue.setText(""+(int)mSubcarrierPosition);
		// Blanks the EVM label, since zero formats to the placeholder.
		mSpectrumEvmValue.setText(getEvmValue(0));
	}
	
	public void updateSubframe(int subframe) {
		mSpectrumSubframeValue.setText(""+subframe);
	}

	@Override
	public void update(RFMasterMessage msg, LTEModeSetupParameter param) {
		if(msg.mLTEAbstactMessage == null){
			return;
		}
		
		if(msg.mLTEAbstactMessage instanceof LTEDLErrorVectorMeasureIndMsgBody){
			LTEDLErrorVectorMeasureIndMsgBody data = (LTEDLErrorVectorMeasureIndMsgBody)msg.mLTEAbstactMessage;
			
			mLTEModeParam = param;
			
			mSpectrumSubframeValue.setText(""+mLTEModeParam.mErrVectorSubFrm);
			
			// All fourteen series are rebuilt from the new message, replacing the previous frame.
			mTimeGraphView.mDataset.removeallSeries();
			
			// The x axis is set back to 0 to 13 on every message.
			mTimeGraphView.mRenderer.setXAxisMin(0.0);
			mTimeGraphView.mRenderer.setXAxisMax(13.0);
			
			// Symbols 0 and 13 are drawn at 0.1 and 12.9 instead of 0 and 13, which keeps those
			// columns just inside the axis ends; symbols 1 to 12 sit at their own index.
			addSeries(data.m1SymbolLength, 0.1, data.mErrorVectorData[0]);			
			for (int symbol = 1; symbol < 13; symbol++) {
				addSeries(data.m1SymbolLength, (double)symbol, data.mErrorVectorData[symbol]);
			}
			addSeries(data.m1SymbolLength, 12.9, data.mErrorVectorData[13]);
			
			// The spectrum shows the row for the selected mSymbol across the profile's subcarrier
			// range.
			mSpectrumGraphView.updateGraphView(getMinX(param.mStandardProfile), getMaxX(param.mStandardProfile), data.mErrorVectorData[mSymbol]);
			mTimeEvmValue.setText(getEvmValue(data.mEVMAverage));
			
			mTimeGraphView.repaint();
			
			mSpectrumSymbolValue.setText(""+mSymbol);
			mTimeSymbolValue.setText(""+mSymbol);

			// Reads the EVM at the current subcarrier from the freshly drawn spectrum series.
			if(mSubcarrierPosition != Double.MAX_VALUE)	{
				XYSeries mSeries = mSpectrumGraphView.mDataset.getSeriesAt(0);
				float evm = (float) mSeries.getY(mSeries.getIndexForKey(mSubcarrierPosition));
				mSpectrumEvmValue.setText(getEvmValue(evm));
			}
		}
	}
	
	/**
	 * Zero or NaN gives "--.--"; any other value gets two decimals in the default locale, e.g.
	 * 3.14159 gives "3.14".
	 */
	private String getEvmValue(float value) {
		String ret = "--.--";
		if (value != 0 && !Float.isNaN(value)) {
			ret = String.format("%.2f", value);
		}
	 	return ret;
	}
	
	/**
	 * Each point's x is the column plus l * 1e-7, which keeps every x in a series distinct while
	 * they draw as one column. For example, 1200 points in column 5 run from 5.0 to 5.0001199. The
	 * series is added even when empty so each symbol keeps its index, and data must hold at least
	 * mAxisLength values.
	 */
	private void addSeries(int mAxisLength, double seriesNumber, double[] data) {
		XYSeries series = new XYSeries("ErrorVector");
		
		if(mAxisLength > 0){
			for(int l = 0 ; l < mAxisLength; l++){
				series.add(seriesNumber+(l * 0.0000001), data[l], false);	
			}
		}
		mTimeGraphView.mDataset.addSeries(series);
	}
	
	public void updateSpectrumScale(double value) {
		mSpectrumScale = value;
		// The y range is 0 to ten times the value, e.g. 2 gives 0 to 20 percent.
		mSpectrumGraphView.updateGraphYScale(0, 10*value);
	}
	
	public void updateTimeScale(double value) {
		mTimeScale = value;
		mTimeGraphView.updateGraphYScale(0, 10*value);
	}

	public void updateSymbol(final int symbol, int standardProfile){
		
		// Choosing a different symbol moves the marker back to subcarrier 0.
		if(mSymbol != symbol){
			resetSubcarrier();
		}
		
		// mSymbol is set before the try block, so it stays updated even if copying fails below.
		mSymbol = symbol;
		
		try {
			XYSeries series = mTimeGraphView.mDataset.getSeriesAt(mSymbol);
			// Only the y values are copied; updateGraphView rebuilds the x axis from the profile's
			// min and max.
			double axisDatas[] = new double[series.getItemCount()];
			
			for(int i = 0; i < series.getItemCount(); i++)	{
				axisDatas[i] = series.getY(i);
			}
			
			mSpectrumGraphView.mDataset.removeallSeries();
			
			mSpectrumGraphView.updateGraphView(getMinX(standardProfile), 
					getMaxX(standardProfile), axisDatas);
			
			mSpectrumGraphView.repaint();
			
			mSpectrumSymbolValue.setText(""+mSymbol);
			mTimeSymbolValue.setText(""+mSymbol);
			

			updateSymbolSeries(mTimeGraphView, mSymbol);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void updateSymbolSeries(RFMasterLTEGraphView graphView, int symbol){
		
		XYSeriesRenderer renderer;
		
		int count = graphView.mRenderer.getSeriesRendererCount();
		
		// Clears the selected style from every renderer and gives it only to the renderer whose
		// index equals the symbol.
		for(int p = 0; p < count; p++){
			renderer = (XYSeriesRenderer)graphView.mRenderer.getSeriesRendererAt(p);
			
			if(renderer != null){
				if(PointStyle.SQUARE_SELECTED == renderer.getPointStyle()){
					renderer.setPointStyle(PointStyle.SQUARE);
				}
				
				if(symbol == p){
					if(PointStyle.SQUARE_SELECTED != renderer.getPointStyle())	{
						renderer.setPointStyle(PointStyle.SQUARE_SELECTED);
					}
				}
			}
		}
		
		
		renderer = (XYSeriesRenderer)graphView.mRenderer.getSeriesRendererAt(symbol);
		
		if(renderer != null){
			if(PointStyle.SQUARE_SELECTED != renderer.getPointStyle()){
				renderer.setPointStyle(PointStyle.SQUARE_SELECTED);
			}
		}
		
		graphView.repaint();
	}

	/**
	 * Profiles 0 to 5 map to -36, -90, -150, -300, -450 and -600; any other value gives 0.
	 */
	public int getMinX(int standartProfile) {
		int minX = 0;
		
		switch(standartProfile){
		
		case 0 :
			minX = -36;
			break;
		case 1 :
			minX = -90;
			break;
		case 2 :
			minX = -150;
			break;
		case 3 :
			minX = -300;
			break;
		case 4 :
			minX = -450;
			break;
		case 5 :
			minX = -600;
			break;
		}
		return minX;
	}
	
	/**
	 * Always one less than the negated minimum, e.g. profile 2 gives -150 to 149, which is 300
	 * subcarriers. Any other profile gives 0, matching getMinX.
	 */
	public int getMaxX(int standartProfile) {
		int maxX = 0;
		
		switch(standartProfile){
		
		case 0 :
			maxX = 35;
			break;
		case 1 :
			maxX = 89;
			break;
		case 2 :
			maxX = 149;
			break;
		case 3 :
			maxX = 299;
			break;
		case 4 :
			maxX = 449;
			break;
		case 5 :
			maxX = 599;
			break;
		}
		return maxX;
	}

	/**
	 * Reports empty when the spectrum has no series or its first series is null or has no items.
	 */
	public boolean isDataEmptyForSubcarrier()	{
		boolean isEmpty = true;
		if(mSpectrumGraphView.mDataset.getSeriesCount() > 0) {
			XYSeries mSeries = mSpectrumGraphView.mDataset.getSeriesAt(0);
			if(mSeries != null && mSeries.getItemCount() > 0) {
				isEmpty = false;
			}
		}
		
		return isEmpty;
	}
	
	/**
	 * Expects the spectrum to already have a series at index 0, the case isDataEmptyForSubcarrier
	 * reports. Positions outside that series' x range are ignored and leave the marker where it
	 * was.
	 */
	public void updatePosition(int position)	{
		XYSeries mSeries = mSpectrumGraphView.mDataset.getSeriesAt(0);
		
		if (position >= mSeries.getMinX() && position <= mSeries.getMaxX())	{
			mSpectrumGraphView.setSubcarrierShow(true);
			mSpectrumGraphView.setSubcarrier(position);
			mSpectrumSubcarrierValue.setText(""+position);
			float evm = (float) mSeries.getY(mSeries.getIndexForKey(position));
			mSpectrumEvmValue.setText(getEvmValue(evm));
			mSpectrumGraphView.repaint();
			mSubcarrierPosition = position;
		}
	}

	@Override
	public void onExit() {
		// Hides the marker but keeps mSubcarrierPosition, so later messages still show the EVM at
		// that subcarrier.
		mSpectrumGraphView.setSubcarrierShow(false);
		mSpectrumGraphView.repaint();
	}

	@Override
	public void updatePosition(TextView xValueTxt, TextView xCombinedTxt, int position)
	{
		// The two text views are not used; only the position is passed on.
		updatePosition(position);
	}

	public void resetGraph() {
		mSpectrumGraphView.mDataset.removeallSeries();
		mSpectrumGraphView.repaint();
		mTimeGraphView.mDataset.removeallSeries();
		mTimeGraphView.repaint();
	}

	@Override
	public void reset(LTEModeSetupParameter param) {
		// The parameter is stored first because initValues reads its subframe and symbol.
		mLTEModeParam = param;
		
		resetGraph();
		mSubcarrierPosition = 0.0;
		initValues();
	}
}
