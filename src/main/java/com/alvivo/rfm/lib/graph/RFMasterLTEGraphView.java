/*
 * A custom Android View that plots sample arrays as a scatter or line chart, with the chart type
 * taken from a styled XML attribute or set later through setCharType. The updateGraphView methods
 * replace series 0 of the shared dataset, reset the X axis range and add a yellow series renderer
 * when one is lacking. They then hand dataset and renderer to the chart and post an invalidate
 * through a Handler. onDraw passes the clip bounds, or the whole measured size while scrolling, to
 * the chart. Helper methods map frequencies to point positions and positions back to X and Y
 * values.
 */
package com.alvivo.rfm.lib.graph;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.alvivo.rfm.lib.graph.chart.AbstractChart;
import com.alvivo.rfm.lib.graph.chart.RFMasterLineChart;
import com.alvivo.rfm.lib.graph.chart.RFMasterScatterChart;
import com.alvivo.rfm.lib.graph.model.GSMLimitMask;
import com.alvivo.rfm.lib.graph.model.XYMultipleSeriesDataset;
import com.alvivo.rfm.lib.graph.model.XYSeries;
import com.alvivo.rfm.lib.graph.renderer.XYMultipleSeriesRenderer;
import com.alvivo.rfm.lib.graph.renderer.XYSeriesRenderer;

import java.util.ArrayList;

public class RFMasterLTEGraphView extends View {

    /**
     * Search direction values: right peak and left peak.
     */
    public static final int SEARCH_RIGHT_PEAK = 1;
    public static final int SEARCH_LEFT_PEAK = -1;

    public static final int MARKER_MAX_SIZE = 4;

    /**
     * initialize and setCharType build a chart only for these two values; setCharType ignores any
     * other value and keeps the current chart and style.
     */
    public static final int CHART_TYPE_SCATTER = 0;
    public static final int CHART_TYPE_XY = 1;

    private AbstractChart mChart;
    /**
     * The same renderer and dataset instances are given to every chart this view creates, so
     * settings and data outlive a chart type change.
     */
    public XYMultipleSeriesRenderer mRenderer;
    public XYMultipleSeriesDataset mDataset;

    /**
     * Reused on every onDraw to receive the clip bounds without allocating during drawing.
     */
    private Rect mRect = new Rect();
    /**
     * Passed to the chart on each draw; its current color also becomes the margins color in
     * setChartSettings.
     */
    private Paint mPaint = new Paint();

    Context mContext;
    private Handler mHandler;

    int mChartStyle = 0;

    public RFMasterLTEGraphView(Context context,AttributeSet attrs) {
        super(context,attrs);

        mContext = context;

        // A missing chartType attribute gives 0, the scatter chart; the TypedArray must be
        // recycled after reading.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RFMasterLTEChatType, 0, 0);
        mChartStyle = a.getInteger(R.styleable.RFMasterLTEChatType_chartType, 0);
        a.recycle();

        // Must follow the attribute read, since initialize picks the chart from mChartStyle.
        initialize();

        // Handler() binds to the constructing thread's Looper, so posted repaints run invalidate
        // on that thread.
        mHandler = new Handler();
    }

    private void initialize(){
        mRenderer = new XYMultipleSeriesRenderer();
        mDataset = new XYMultipleSeriesDataset();

        switch (mChartStyle){
            case CHART_TYPE_SCATTER:
                mChart = new RFMasterScatterChart(mDataset,mRenderer);
                break;
            case CHART_TYPE_XY:
                mChart = new RFMasterLineChart(mDataset,mRenderer);
                break;
            default:
                break;
        }

    }

    /**
     * The new chart wraps the existing dataset and renderer; no repaint is posted, so the change
     * shows on the next draw.
     */
    public void setCharType(int chartStyle){
        switch (chartStyle){
            case CHART_TYPE_SCATTER:
                mChart = new RFMasterScatterChart(mDataset,mRenderer);
                mChartStyle = chartStyle;
                break;
            case CHART_TYPE_XY:
                mChart = new RFMasterLineChart(mDataset,mRenderer);
                mChartStyle = chartStyle;
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.getClipBounds(mRect);

        int top = mRect.top;
        int left = mRect.left;
        int width = mRect.width();
        int height = mRect.height();

        // While scrolling, the chart is laid out over the whole view from the origin rather than
        // over the clipped part.
        if (mRenderer.isInScroll()) {
            top = 0;
            left = 0;
            width = getMeasuredWidth();
            height = getMeasuredHeight();
        }


        mChart.draw(canvas, left, top, width, height, mPaint);
    }

    /**
     * Posting lets a caller on another thread request a redraw, since invalidate then runs on the
     * handler's thread.
     */
    public void repaint() {
        mHandler.post(new Runnable() {
            public void run() {
                invalidate();
            }
        });
    }


    /**
     * Posts the same full invalidate as repaint(); the seconds value does not change what is
     * posted.
     */
    public void repaint(int seconds) {
        mHandler.post(new Runnable() {
            public void run() {
                invalidate();
            }
        });
    }


    /**
     * Only the given rectangle is invalidated; the parameters are final so the Runnable can
     * capture them.
     */
    public void repaint(final int left, final int top, final int right, final int bottom) {
        mHandler.post(new Runnable() {
            public void run() {
                invalidate(left, top, right, bottom);
            }
        });
    }

    /**
     * Margins come from integer dp resources converted to pixels, in the order top, left, bottom,
     * right. Unit strings are stored only when isShowUnit is true, and no repaint is posted.
     */
    public void setChartSettings(double minX, double maxX, double minY, double maxY, int labX, int labY,
	            boolean isShowGrid, boolean isClickable, boolean isShowUnit, String strUnitX, String strUnitY) {
        mRenderer.setXLabelsAlign(Align.CENTER);
        mRenderer.setYLabelsAlign(Align.RIGHT);
        mRenderer.setAxesColor(Color.LTGRAY);
        mRenderer.setLabelsColor(Color.LTGRAY);
        mRenderer.setMargins(new int[]{
                dpToPx(getResources().getInteger(R.integer.marginGraphTop)),
                dpToPx(getResources().getInteger(R.integer.marginGraphLeft)),
                dpToPx(getResources().getInteger(R.integer.marginGraphBotton)),
                dpToPx(getResources().getInteger(R.integer.marginGraphRight))});
        mRenderer.setMarginsColor(mPaint.getColor());
        mRenderer.setXAxisMin(minX);
        mRenderer.setXAxisMax(maxX);
        mRenderer.setYAxisMin(minY);
        mRenderer.setYAxisMax(maxY);
        mRenderer.setXLabels(labX);
        mRenderer.setYLabels(labY);
        mRenderer.setShowGrid(isShowGrid);
        mRenderer.setShowUnit(isShowUnit);
        mRenderer.setBoundaryLines(true);
        if (isShowUnit) {
            mRenderer.setXUnit(strUnitX);
            mRenderer.setYUnit(strUnitY);
        }
        mRenderer.setClickEnabled(isClickable);
        mRenderer.setLabelsTextSize(dpToPx(getResources().getInteger(R.integer.unitTextSize)));
    }

    /**
     * Margin order is top, left, bottom, right; when isDP is false the values are used as pixels
     * unchanged.
     */
    public void setMargin(boolean isDP, int top, int left, int bottom, int right) {
        if (isDP)
            mRenderer.setMargins(new int[]{dpToPx(top), dpToPx(left),
                    dpToPx(bottom), dpToPx(right)});
        else
            mRenderer.setMargins(new int[]{top, left, bottom, right});
    }
    
    /**
     * Uses the system display density and truncates; for example 10 dp at density 2.75 gives 27
     * px.
     */
    public int dpToPx(int dp) {
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        int px = (int) (dp * displayMetrics.density);
        return px;
    }

    /**
     * Takes max before min, the reverse of the other scale setters.
     */
    public void updateYAxis(double maxY,double minY,int labY) {
        mRenderer.setYAxisMax(maxY);
        mRenderer.setYAxisMin(minY);
        mRenderer.setYLabels(labY);
        repaint();
    }

    /* Sets axis min and max; label counts are ignored */
    @SuppressWarnings("deprecation")
    public void updateGraphScale(double minX, double maxX, double minY, double maxY, int labX, int labY) {
        mRenderer.setXAxisMin(minX);
        mRenderer.setXAxisMax(maxX);
        mRenderer.setYAxisMin(minY);
        mRenderer.setYAxisMax(maxY);
        repaint();
    }

    @SuppressWarnings("deprecation")
    public void updateGraphYScale(double minY, double maxY) {
        mRenderer.setYAxisMin(minY);
        mRenderer.setYAxisMax(maxY);
        repaint();
    }

    /*
     * Input data
    */
    public void updateGraphView(double[] data) {
        // X values are the sample indices 0..n-1; empty data gives an X axis max of -1.
        int[] mXValues = new int[data.length];
        for (int i = 0; i < data.length; i++)
            mXValues[i] = i;

        // Only series 0 is removed before the new series is added.
        if (mDataset.getSeriesCount() < 1) {
            addXYSeries(mDataset, "RF Master", mXValues, data, 0);
        } else {
            mDataset.removeSeries(0);
            addXYSeries(mDataset, "RF Master", mXValues, data, 0);
        }

        mRenderer.setXAxisMin(0);
        mRenderer.setXAxisMax((data.length - 1));

        // A series renderer is added only while the dataset has more series than renderers.
        addSeriesToRenderer(mRenderer, Color.YELLOW);
        // Rebinds the chart to the same dataset and renderer after the series change.
        mChart.setDatasetRenderer(mDataset,mRenderer);
        repaint();
    }

    /*
    * Input data
    */
    public void updateGraphView(int xMin, int xMax, double[] data) {
        int[] mXValues = new int[data.length];
        int maxValue;
        int minValue;

        // minValue is always xMin. Example: xMin -50, xMax 50 and 101 samples give minValue -50
        // and maxValue min(50, 51) = 50, so x runs -50..50.
        minValue = xMin;
        maxValue = minValue + data.length;
        maxValue = Math.min(xMax, maxValue);
        for (int i = 0; i < data.length; i++)
            mXValues[i] = i + xMin;

        if (mDataset.getSeriesCount() < 1) {
            addXYSeries(mDataset, "RF Master", mXValues, data, 0);
        } else {
            mDataset.removeSeries(0);
            addXYSeries(mDataset, "RF Master", mXValues, data, 0);
        }

        mRenderer.setXAxisMin(xMin);
        mRenderer.setXAxisMax(maxValue);

        addSeriesToRenderer(mRenderer, Color.YELLOW);
        mChart.setDatasetRenderer(mDataset,mRenderer);
        repaint();
    }

    /*
     * Input data
     */
    public void updateGraphViewEx(double[] data) {

        if (data.length == 0)
            return;

        int width = getWidth();

        if (width <= 0)
            return;

        // Plots the raw data when it has at most two samples per pixel; beyond that each chunk is
        // reduced to two points.
        if (width * 2 >= data.length) {
        	updateGraphView(data);
			return;
		}
        
        // avg is the chunk size and is at least 2 here. Example: width 500 and 2500 samples give
        // avg 5, size 500 and 1000 output values; 2503 samples add a short final chunk, giving
        // 1002.
        int avg = data.length / width;

        
        int size = data.length / avg;
        double subMaxValue = Double.NEGATIVE_INFINITY;
        double subMinValue = Double.POSITIVE_INFINITY;
        double[] datain = null;
        int subCount = 0;
        int maxIndex = 0;
        int minIndex = 0;
        
        if(data.length - (size * avg) == 0){
        	datain = new double[size * 2];
        }else{
        	datain = new double[(size * 2) + 2];
        }

        // Reduce each chunk of samples to its min and max, kept in sample order
        for (int i = 0; i < data.length; i++) {

            // The inner loop moves i across one chunk and stops at the array end for the short
            // last chunk; the i-- below offsets the outer i++.
            for (int k = 0; k < avg; k++) {
                if (i < data.length) {
                    if (subMaxValue < data[i]) {
                        subMaxValue = data[i];
                        maxIndex = i;
                    }
                    if (subMinValue > data[i]) {
                        subMinValue = data[i];
                        minIndex = i;
                    }
                    i++;
                }
            }
            i--;
            
            // The value that came first in the samples is stored first, so the line keeps the rise
            // or fall within the chunk; equal indices store max then min.
            if (maxIndex > minIndex) {
            	datain[subCount * 2] = subMinValue;
            	datain[(subCount * 2) + 1] = subMaxValue;
            } else{
            	datain[subCount * 2] = subMaxValue;
            	datain[(subCount * 2) + 1] = subMinValue;
            }
            subCount++;
            // Resetting to the infinities lets the first sample of the next chunk set both values
            // and both indices.
            subMaxValue = Double.NEGATIVE_INFINITY;
            subMinValue = Double.POSITIVE_INFINITY;
        }

        // X values run 0..(subCount * 2)-1, one per stored value.
        int[] mXValues = new int[subCount * 2];
        for (int i = 0; i < subCount * 2; i++)
            mXValues[i] = i;

        if (mDataset.getSeriesCount() < 1) {
            addXYSeries(mDataset, "RF Master", mXValues, datain, 0);
        } else {
            mDataset.removeSeries(0);
            addXYSeries(mDataset, "RF Master", mXValues, datain, 0);
        }

        mRenderer.setXAxisMin(0);
        mRenderer.setXAxisMax((mXValues.length - 1));

        addSeriesToRenderer(mRenderer, Color.YELLOW);
        mChart.setDatasetRenderer(mDataset,mRenderer);
        repaint();
    }
    

    /**
     * Returns without adding when title is null; yValues needs at least as many entries as
     * xValues.
     */
    private void addXYSeries(XYMultipleSeriesDataset mDataset, String title, int[] xValues, double[] yValues, int scale) {

        if (title == null)
            return;

        XYSeries mSeries = new XYSeries(title, scale);
        int seriesLength = xValues.length;
        for (int k = 0; k < seriesLength; k++)
            mSeries.add(xValues[k], yValues[k], false);

        mDataset.addSeries(mSeries);
    }

    /**
     * Unlike the int version, a null title is replaced by the default title instead of skipping
     * the series.
     */
    public void addXYSeries(XYMultipleSeriesDataset mDataset, String title, float[] xValues, double[] yValues, int scale) {
        if (title == null)
            title = "RF Master";
        XYSeries mSeries = new XYSeries(title, scale);
        int seriesLength = xValues.length;
        
        for (int k = 0; k < seriesLength; k++) {
            mSeries.add(xValues[k], yValues[k], false);
        }

        mDataset.addSeries(mSeries);
    }
    
    public void removeDataset(){
    	// Removing from the last index down keeps the remaining indices valid while the list
    	// shrinks.
    	for (int i = mDataset.getSeriesCount() - 1; i >= 0; i--){
    		mDataset.removeSeries(i);
    	}
    }

    private void addSeriesToRenderer(XYMultipleSeriesRenderer mRenderer, int color) {
        // Adds at most one renderer per call, and only while the dataset has more series than
        // renderers.
        if (mRenderer.getSeriesRendererCount() >= mDataset.getSeriesCount())
            return;
        XYSeriesRenderer mSeriesRenderer = new XYSeriesRenderer();
        mRenderer.addSeriesRenderer(mSeriesRenderer);
        mSeriesRenderer.setColor(color);
    }

    /*
     * This function calculate Xposition of a frequency from center frequency
     * return value = index + 1
     * retrun value는 0은 제외 된다.(left Axis 기준으로 0인 지점)
     */

    public int getXposition(int frequency, int Centerfrequency, int Span, int subcarrierSpacing) {

        // Positions start one spacing above the left edge. Example: center 1000, span 100, spacing
        // 10 gives 960..1050, so 960 returns 1 and 1050 returns 10. Frequencies outside that range
        // give -1, and integer division truncates between points.
        int mStartFreq = Centerfrequency - (Span / 2) + subcarrierSpacing;
        int mEndFreq = (Span / 2) + Centerfrequency;

        if (frequency < mStartFreq || frequency > mEndFreq)
            return -1;

        int mResult = (frequency - mStartFreq) / subcarrierSpacing;

        // A position beyond the current X axis max also gives -1.
        if(mResult > mRenderer.getXAxisMax()){
            return -1;
        }
        
        mResult += 1 ;
        return mResult;
    }

    /*
     * This function calculate real x value
     * function parameter xPosition : x postion value
     * return value x axis real value (ex subcarrier number...)
     */
    public double getRealXValue(int xPosition, int center, double subcarrierSpacing){

        int mTotalCount = mDataset.getSeriesAt(0).getItemCount();
        // The start position is half the item count rounded up; with 101 items it is 51, so
        // position 51 maps to center and 53 to center plus two spacings.
        int mStartPosition = (mTotalCount / 2) + (mTotalCount % 2);
        int mDiff = xPosition - mStartPosition;
        double mResult = center + mDiff * subcarrierSpacing;
        return mResult;
    }

    public double getRealYValue(int xPosition){
        // xPosition is 1-based, as getXposition returns it, so it is shifted to the 0-based item
        // index; series 0 must exist.
        return mDataset.getSeriesAt(0).getY(xPosition - 1);
    }
    
    public void setShowThreshold(boolean show) {
        mRenderer.setShowThreshold(show);
    }

    public void updateConstellationChannelView(boolean[] checktable) {
        // checktable needs at least one entry per series renderer.
        for (int i = 0; i < mRenderer.getSeriesRendererCount(); i++) {
            ((XYSeriesRenderer) mRenderer.getSeriesRendererAt(i)).setDrawPoints(checktable[i]);
        }
        repaint();
    }

    public void setSubcarrierShow(boolean check){
        // Acts on renderer 0, which exists once an updateGraphView method has added a series
        // renderer.
        mRenderer.getSeriesRendererAt(0).setShowLTESubcarrier(check);
    }

    public void setSubcarrier(int xvalue){
        mRenderer.getSeriesRendererAt(0).setSubcarrier(xvalue);
    }

    public void setGSMLimitMaskShow(boolean check){
        mRenderer.setShowGSMLimitMask(check);
    }

    /**
     * The GSM limit mask methods below pass straight through to the renderer, which stores and
     * draws the masks.
     */
    public void addGSMLimitMask(GSMLimitMask mask){
        mRenderer.addGSMLimitMask(mask);
    }

    public void addGSMLimitMask(int start, GSMLimitMask value){
        mRenderer.addGSMLimitMask(start, value);
    }

    public int getCountGSMLimitMask(){
        int ret;

        ret = mRenderer.getCountGSMLimitMask();

        return ret;
    }

    public ArrayList<GSMLimitMask> getGSMMask(){
        return mRenderer.getGSMMask();
    }

    public void removeallGSMLimitMask(){
        mRenderer.removeallGSMLimitMask();
    }
}
