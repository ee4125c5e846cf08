/*
 * A custom Android View that hands all drawing to an RFMasterChart, built over the view's own
 * dataset and renderer. Callers pass sample arrays to the updateGraphView methods, which replace
 * series 0, reset the x range, add a yellow series renderer if one is missing, reattach both
 * objects to the chart and post a redraw through a Handler. Markers live in one array of
 * MARKER_MAX_SIZE + 1 doubles where -1 marks a free slot; slots below MARKER_MAX_SIZE are regular
 * markers counted by mMarkerSize, and the last slot holds a single temporary marker. The static
 * CURRENT_GRAPH_TYPE, shared by every instance, sets the marker cap and whether labels use M or D.
 * Most remaining methods pass overlay settings such as threshold, bandwidths, gates, ACLR and SEM
 * straight to the renderer.
 */
package com.alvivo.rfm.lib.graph;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.alvivo.rfm.lib.graph.chart.RFMasterChart;
import com.alvivo.rfm.lib.graph.chart.RMAbstractChart;
import com.alvivo.rfm.lib.graph.model.ACLRValue;
import com.alvivo.rfm.lib.graph.model.PowerVsTimeGate;
import com.alvivo.rfm.lib.graph.model.SEMDomain;
import com.alvivo.rfm.lib.graph.model.XYMultipleSeriesDataset;
import com.alvivo.rfm.lib.graph.model.XYSeries;
import com.alvivo.rfm.lib.graph.renderer.XYMultipleSeriesRenderer;
import com.alvivo.rfm.lib.graph.renderer.XYSeriesRenderer;

import java.util.Collections;
import java.util.Comparator;

public class RFMasterGraphView extends View {
	/**
	 * Filled with the canvas clip bounds on each onDraw, so getLogicalXFromTouchXPoint and getRect
	 * see the bounds of the last drawn frame.
	 */
	private Rect mRect = new Rect();
	private Paint mPaint = new Paint();

	private RMAbstractChart mChart;

	public XYMultipleSeriesRenderer mRenderer;
	public XYMultipleSeriesDataset mDataset;

 	public static int MARKER_MAX_SIZE = 15;
	private int mMarkerSize;
	/**
	 * Indices 0 to MARKER_MAX_SIZE - 1 hold regular markers and index MARKER_MAX_SIZE holds the
	 * temporary one; -1 in any slot reads as empty.
	 */
	private double[] mMarker = new double[MARKER_MAX_SIZE + 1];

	/**
	 * One more than the x value of the series' first peak entry, or -1 when unset; isPeak compares
	 * positions against this offset value.
	 */
	private double mPeak;
	
	public final static int SEARCH_LEFT_PEAK = -1;
	public final static int SEARCH_RIGHT_PEAK = 1;

	private Handler mHandler;
	
	/**
	 * Static, so changing it on one view changes marker limits and labels on all views; value 1
	 * caps markers at six and labels every marker M.
	 */
	public static int CURRENT_GRAPH_TYPE = 1;
	
	Context mContext;
	
	public RFMasterGraphView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initialize();

		// repaint posts invalidate calls to this Handler, created on the thread that builds the
		// view.
		mHandler = new Handler();
	}
	
	private void initialize() {
		//Marker 초기화
		resetMarker();
		
		mPeak = -1.0;
		
		mRenderer = new XYMultipleSeriesRenderer();
		mDataset = new XYMultipleSeriesDataset();

		// The chart holds the dataset and renderer it is given, which is why each update method
		// hands them to setDatasetRenderer again after changing them.
		mChart = new RFMasterChart(mDataset, mRenderer);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		canvas.getClipBounds(mRect);
		int top = mRect.top;
		int left = mRect.left;
		int width = mRect.width();
		int height = mRect.height();
		
		// While scrolling, the clip may cover only part of the view, so the chart is drawn over
		// the full measured size from the origin instead.
		if(mRenderer.isInScroll()) {
			top = 0;
			left = 0;
			width = this.getMeasuredWidth();
			height = this.getMeasuredHeight();
		}
		
		mChart.draw(canvas, left, top, width, height, mPaint, this);
	}

	public void repaint() {
		// Delays the invalidate by 20 ms; the overloads below post without delay.
		mHandler.postDelayed(() -> invalidate(), 20);
	}
	
	public void repaint(final int resource) {
		mHandler.post(() -> invalidate());
	}
	
	public void repaint(final int left, final int top, final int right,
			final int bottom) {
		mHandler.post(()-> invalidate(left, top, right, bottom));
	}

	//그래프 기본 속성을 설정
	public void setChartSettings(double xMin, double xMax, double yMin, double yMax,
			 int xLabels, int yLabels,
			boolean showGrid, boolean showClick, boolean showUnit,
			String xUnit, String yUnit) {
		//x축 값 설정 --> x축의 label 위치 중간에 설정
		mRenderer.setXLabelsAlign(Paint.Align.CENTER);
		//y축 값 설정 --> y축의 label 위치 오른쪽에 설정
		mRenderer.setYLabelsAlign(Paint.Align.RIGHT);
		//RFMasterGraphView 객체의 축색 변경
		mRenderer.setAxesColor(Color.LTGRAY);
		//축 라벨의 색을 설정
		mRenderer.setLabelsColor(Color.LTGRAY);
		//마진 설정
		mRenderer.setMargins(new int[] {
				dpToPx(getResources().getInteger(R.integer.marginGraphTop)),
				dpToPx(getResources().getInteger(R.integer.marginGraphLeft)),
				dpToPx(getResources().getInteger(R.integer.marginGraphBotton)),
				dpToPx(getResources().getInteger(R.integer.marginGraphRight))
		});
		
		//마진 컬러 설정
		mRenderer.setMarginsColor(mPaint.getColor());
		//x축의 Min, Max값 설정
		mRenderer.setXAxisMin(xMin);
		mRenderer.setXAxisMax(xMax);
	
		//y축의 Min, Max값 설정
		mRenderer.setYAxisMin(yMin);
		mRenderer.setYAxisMax(yMax);

		//x축의 label 개수 설정
		mRenderer.setXLabels(xLabels);
		
		//y축의 label 개수 설정
		mRenderer.setYLabels(yLabels);
		
		//grid 그리기 설정
		mRenderer.setShowGrid(showGrid);
		
		//Unit표시 여부를 지정
		mRenderer.setShowUnit(showUnit);
		
		//Chart의 Axis에 표시할 라벨 부분의 Unit을 설정
		if(showUnit) {
			mRenderer.setXUnit(xUnit);
			mRenderer.setYUnit(yUnit);
		}
		
		//Click On 유무 설정
		mRenderer.setClickEnabled(showClick);
		
		mRenderer.setLabelsTextSize(dpToPx(getResources().getInteger(R.integer.unitTextSize)));
	}
	
	public void setMargin(boolean isDP, int top, int left, int bottom, int right) {
		// The array order is top, left, bottom, right; getLogicalXFromTouchXPoint reads entry 1 as
		// the left margin.
		if(isDP) mRenderer.setMargins(new int[] {dpToPx(top), dpToPx(left),dpToPx(bottom),dpToPx(right) });
		else mRenderer.setMargins(new int[] {top,left,bottom,right});
	}
	
	public int dpToPx(int dp) {
		// Scales by the system display density and truncates, e.g. density 2.75 turns 10 dp into
		// 27 px.
		return (int)(dp * Resources.getSystem().getDisplayMetrics().density);
	}
	
	public void updateYAxis(double ymax, double ymin, int ylabelCount) {
		mRenderer.setYAxisMax(ymax);
		mRenderer.setYAxisMin(ymin);
		mRenderer.setYLabels(ylabelCount);

		repaint();
	}
	
	//XYseries 변경 후 UI 업데이트
	public void updateGraphView(double[] points) {	
		// X values are just the sample indices 0 to length - 1, matching the axis range set below.
		int[] mXValues = new int[points.length];
		
		for(int i=0; i< points.length; i++) {
			mXValues[i] = i;
		}

		if (mDataset.getSeriesCount() < 1) {
			addXYSeries(mDataset, "RF Master", mXValues, points, 0);
		} else {
			// Series 0 is removed and a new one appended; with a single series the new one lands
			// back at index 0, which the peak lookup and marker methods read.
			mDataset.removeSeries(0);

			addXYSeries(mDataset, "RF Master", mXValues, points, 0);
		}

		if (mRenderer.isShowPeak()) {
			// addXYSeries sorts the peak index list so its first entry has the largest mapped
			// value, and this reads that entry.
			mPeak = (double)mDataset.getSeriesAt(0).getPeak().getXValueByIndex(0) + 1.0;
		}
		
		mRenderer.setXAxisMin(0);
		mRenderer.setXAxisMax(points.length-1);

		// Adds a renderer only while renderers are fewer than series, so repeated updates don't
		// pile up renderers.
		addSeriesToRenderer(mRenderer, Color.YELLOW);
		
		mChart.setDatasetRenderer(mDataset, mRenderer);

		repaint();	
	}

	public void updateGraphView(int start, int end, double[] points) {
		double[] mXValues = new double[points.length];

		// Spreads points evenly from start to end, e.g. start 100, end 200 and 5 points give delta
		// 25 and x values 100, 125, 150, 175, 200; this overload leaves mPeak unchanged.
		double delta = (double)(end - start) / (points.length-1);
		for(int i = 0; i < points.length; i++) {
			mXValues[i] = start + (i * delta);
		}

		if (mDataset.getSeriesCount() < 1) {
			addXYSeries(mDataset, "RF Master", mXValues, points, 0);
		} else {
			mDataset.removeSeries(0);
			addXYSeries(mDataset, "RF Master", mXValues, points, 0);
		}

		mRenderer.setXAxisMin(start);
		mRenderer.setXAxisMax(end);
		
		addSeriesToRenderer(mRenderer, Color.YELLOW);
		
		mChart.setDatasetRenderer(mDataset, mRenderer);

		repaint();
	}

	// Reduces the data to one min/max pair per group of points, roughly one group per pixel
	public void updateGraphViewEx(double[] points) {
		if (points.length == 0) return;

		int width = getWidth();
		if(width <= 0) return;

		// n is the points per group; e.g. 1000 points on a 300 px view give n = 3 and 333 full
		// groups, and the one leftover point makes a 334th group, so newpoints holds 668 values.
		int n = points.length / width;
		if(n < 1) n = 1;
		int maximumCount = points.length / n;
		double[] newpoints;
		int newpoints_size = 0;
		if(points.length - (n * maximumCount) == 0) newpoints_size = 2 * maximumCount;
		else newpoints_size = 2 * maximumCount + 2;
		newpoints = new double[newpoints_size];
		double rangeMax = Double.NEGATIVE_INFINITY;
		double rangeMin = Double.POSITIVE_INFINITY;

		int maxIndex = 0;
		int minIndex = 0;
		int newPtr = 0;

		for(int ptr = 0; ptr < points.length; ++ptr) {
			// The inner loop advances ptr through one group of up to n points while tracking the
			// min and max and where each was found.
			for(int i = 0; i < n && ptr < points.length; ++i, ++ptr) {
				if(rangeMax < points[ptr]) {
					rangeMax = points[ptr];
					maxIndex = ptr;
				}
				if(rangeMin > points[ptr]) {
					rangeMin = points[ptr];
					minIndex = ptr;
				}
			}

			// Undoes the extra step the outer loop's ++ptr would add, so the next group starts at
			// the first unread point.
			--ptr;

			// Writes the pair in the order the extremes occurred so the reduced line keeps the
			// original rise or fall; a one-point group writes its value twice.
			if(maxIndex > minIndex) {
				newpoints[newPtr * 2] = rangeMin;
				newpoints[newPtr * 2 + 1] = rangeMax;
			} else {
				newpoints[newPtr * 2] = rangeMax;
				newpoints[newPtr * 2 + 1] = rangeMin;
			}

			++newPtr;
			rangeMax = Double.NEGATIVE_INFINITY;
			rangeMin = Double.POSITIVE_INFINITY;
		}

		// The x axis now counts reduced values, two per group, not original samples.
		int[] mXValues = new int[newpoints.length];
		int xValuesLength = mXValues.length;

		for(int i=0; i < xValuesLength; i++) {
			mXValues[i] = i;
		}
		
		if (mDataset.getSeriesCount() < 1) {
			addXYSeries(mDataset, "RF Master", mXValues, newpoints, 0);
		} else {
			mDataset.removeSeries(0);
			addXYSeries(mDataset, "RF Master", mXValues, newpoints, 0);
		}

		if (mRenderer.isShowPeak()) {
			mPeak = (double)mDataset.getSeriesAt(0).getPeak().getXValueByIndex(0) + 1.0;
		}
		
		mRenderer.setXAxisMin(0);
		mRenderer.setXAxisMax(mXValues.length-1);
		
		addSeriesToRenderer(mRenderer, Color.YELLOW);
		
		mChart.setDatasetRenderer(mDataset, mRenderer);

		repaint();
	}
	
	//선언된 XYseries 객체 초기화
	private void addXYSeries(XYMultipleSeriesDataset dataset, String title, int[] xValues, double[] yValues, int scaleNumber) {
		if(title == null)return;
		final XYSeries mSeries = new XYSeries(title, scaleNumber);

		int seriesLength = xValues.length;
		for(int i=0; i<seriesLength; i++){
			mSeries.add(xValues[i], yValues[i], true);
		}
		
		// Orders the peak keys by descending mapped value, with equal values kept in place since
		// the sort is stable.
		Collections.sort(mSeries.mPeak.indexList, new Comparator<Double>() {
			 @Override
			 public int compare(Double lhs, Double rhs) {
			  if (mSeries.mPeak.get(lhs) > mSeries.mPeak.get(rhs))
			   return -1;
			  else if (mSeries.mPeak.get(lhs) < mSeries.mPeak.get(rhs))
			   return 1;
			  else
			   return 0;
			 }
		});

		dataset.addSeries(mSeries);		
	}
	/**
	 * Same as the int overload, for fractional x values such as those from updateGraphView(start,
	 * end, points).
	 */
	private void addXYSeries(XYMultipleSeriesDataset dataset, String title, double[] xValues, double[] yValues, int scaleNumber) {
		if(title == null)return;
		final XYSeries mSeries = new XYSeries(title, scaleNumber);

		int seriesLength = xValues.length;
		for(int i=0; i<seriesLength; i++){
			mSeries.add(xValues[i], yValues[i], true);
		}
		
		Collections.sort(mSeries.mPeak.indexList, new Comparator<Double>() {
			 @Override
			 public int compare(Double lhs, Double rhs) {
			  if (mSeries.mPeak.get(lhs) > mSeries.mPeak.get(rhs))
			   return -1;
			  else if (mSeries.mPeak.get(lhs) < mSeries.mPeak.get(rhs))
			   return 1;
			  else
			   return 0;
			 }
		});

		dataset.addSeries(mSeries);		
	}
	
	//선언된 XYseries 객체 삭제
	public void removeDataset() {
		// Removes from the last index down so the indices still to be removed don't shift.
		for(int i=mDataset.getSeriesCount()-1; i>=0; i--) {
			mDataset.removeSeries(i);
		}
	}
	
	//XYseriesRenderer 객체 설정
	private void addSeriesToRenderer(XYMultipleSeriesRenderer renderer, int color){
		if(renderer.getSeriesRendererCount() >= mDataset.getSeriesCount()) return;
		XYSeriesRenderer mSeriesRenderer = new XYSeriesRenderer();
		renderer.addSeriesRenderer(mSeriesRenderer);
		
		mSeriesRenderer.setColor(color);
	}
	
	//지정한 위치에서 Marker 체크
	public boolean isMarker(double position) {
		if(mMarkerSize == 0)return false;
		
		// Stops before the temporary slot, so only regular markers match.
		for(int i=0; i<mMarker.length-1; i++) {
			if(position == mMarker[i])return true;
		}
		
		return false;
	}
	
	//지정한 위치에서 Temporary Marker 체크
	public boolean isTemporaryMarker(double position) {
		if(position == mMarker[MARKER_MAX_SIZE])return true;
		else return false;
	}
	
	//Marker가 꽉 찼는지 여부
	public boolean isMarkerFull() {
		// Six markers when CURRENT_GRAPH_TYPE is 1, otherwise MARKER_MAX_SIZE.
		if(CURRENT_GRAPH_TYPE == 1) return mMarkerSize >= 6;
		return mMarkerSize >= MARKER_MAX_SIZE;
	}
	
	//지정한 위치의 Marker color Return
	public int getMarkerColor(double position) {
		// Orange only for a temporary marker not also placed as a regular one; every other
		// position gets green.
		if(position == mMarker[MARKER_MAX_SIZE]) {
			if(isMarker(position)) {
				return 0xff00ff00;
			} else {
				return Color.parseColor("#ffff8800");
			}
		} else {
			return 0xff00ff00;
		}
	}
	
	//Marker text를 반환한다 ex) M1,M2,D1
	public String getDisplayText(double position) {
		// The temporary marker is labelled with the number it would get if it were added next,
		// which is the lowest free regular slot + 1.
		if(position == mMarker[MARKER_MAX_SIZE]) {
			// E.g. with slots 0 and 1 taken, index becomes 2, giving M3, or D3 for other graph
			// types.
			int index = 0;
			while(index < MARKER_MAX_SIZE && mMarker[index] != -1) index++;

			if(CURRENT_GRAPH_TYPE == 1) {
				return "M" + (index + 1);
			} else {
				if(index == 0) {
					return "M" + (index + 1);
				} else {
					return "D" + (index + 1);
				}
			}
		} else {
			for(int i=0; i<mMarker.length; i++) {
				if(position == mMarker[i]) {
					if(CURRENT_GRAPH_TYPE == 1) {
						return "M" + (i + 1);
					} else {
						if(i == 0) {
							return "M" + (i + 1);
						} else {
							return "D" + (i + 1);
						}
					}
				}
			}
			// Reached when no slot holds the position.
			return null;
		}
	}
	
	public int currentGraphType() {
		return CURRENT_GRAPH_TYPE;
	}
	
	/**
	 * Returns the slot of the pos-th occupied entry in slot order, e.g. with slots 0 and 3 used,
	 * pos 1 gives 3; the temporary slot is counted too.
	 */
	public int getMarkerIndexByPosition(int pos) {
		if(mMarkerSize == 0)return -1;
		
		int count = 0;
		
		for(int i=0; i<mMarker.length; i++) {
			if(mMarker[i] != -1) {
				if(count == pos) return i;
				else count++;
			}
		}
		
		return -1;
	}
	
	public double[] getMarker() {
		return mMarker;
	}
	
	public int getMarkerSize() {
		return mMarkerSize;
	}
	
	/**
	 * The lowest free slot is filled, so a number freed by removeMarker is reused by the next
	 * marker.
	 */
	public boolean addMarker(double position) {
		if(CURRENT_GRAPH_TYPE == 1) {
			if(mMarkerSize >= 6) return false;
		} else if(mMarkerSize >= MARKER_MAX_SIZE) {
			return false;
		}
		
		for(int i=0; i<mMarker.length; i++) {
			if(mMarker[i] == -1) {
				mMarker[i] = position;
				mMarkerSize++;
				return true;
			}
		}	
		
		return false;
	}

	public double getLogicalXFromTouchXPoint(float xPos){
		mRenderer.getXAxisMin();
		mRenderer.getXAxisMax();

		// w is pixels per data point, and the touch x minus the left margin divided by w gives a
		// fractional index, e.g. right 1000, margin 100 and 900 points give w = 1, so a touch at
		// 550 returns 450.
		int mValueCount =  mDataset.getSeriesAt(0).getItemCount();
		double right = mRect.right;
		double left = mRect.left + mRenderer.getMargins()[1];
		double w = (right - left) / mValueCount;

		double relativeX = (xPos - mRenderer.getMargins()[1]);
		double tmpX = relativeX / w;
		return tmpX;
	}

	public Rect getRect() {
		return mRect;
	}
	
	/**
	 * Clears only regular slots; when none matches, returns mMarker.length - 1, the temporary
	 * slot's index, and leaves the count unchanged.
	 */
	public int removeMarker(double position) {
		for(int i=0; i<MARKER_MAX_SIZE; i++) {
			if(mMarker[i] == position) {
				mMarker[i] = -1;	
				mMarkerSize--;
				
				return i;
			}
		}
		
		return mMarker.length-1;
	}
	
	public void addMarkerAsTemporary(double position) {
		// Does not touch mMarkerSize, so isMarkerFull and addMarker ignore the temporary marker.
		mMarker[MARKER_MAX_SIZE] = position;
	}
	
	public void removeTemporaryMarker() {
		mMarker[MARKER_MAX_SIZE] = -1;
	}
	
	public boolean isTemporaryMarkerActivated() {
		if(mMarker[MARKER_MAX_SIZE] != -1) return true;
		else return false;
	}
	
	//Marker 초기화
	public void resetMarker() {
		mMarkerSize  = 0;
		
		for(int i=0; i<mMarker.length; i++) {
			mMarker[i] = -1;
		}
	}
	
	public boolean isPeak(double pos) {
		return mPeak == pos;
	}
	
	public void setPeak(double pos) {
		mPeak = pos;
	}

	public double getPeak() {
		return mPeak;
	}

	public void resetPeak() {
		mPeak = -1;
	}
	
	/**
	 * Point k sits at startFreq + (k - 1) * step, with centerX the middle point; e.g. 11 points,
	 * center 1000 and step 10 give centerX 6, range 950 to 1050, and freq 1020 gives diff 2,
	 * estimate 8.
	 */
	public int getXposition(int freq, int center, int span, double step) {
		int dataSeriesCount = mDataset.getSeriesAt(0).getItemCount();

		int diff = (int) ((freq - center)/step);
		int centerX = dataSeriesCount / 2 + dataSeriesCount % 2;

		double startFreq = center - ((centerX - 1) * step);
		double endFreq = center + ((dataSeriesCount - centerX) * step);

		if ( freq < startFreq || freq > endFreq) {
			return -1;
		}

		centerX += diff;

		if ( centerX - 1 > mRenderer.getXAxisMax()) {
			return -1;
		}

		// Start a few points before the estimate and step forward to the point matching freq
		centerX = centerX - 5;

		// Returns the first point whose frequency is above freq minus half a step, so the nearest
		// point wins and an exact midpoint goes to the higher one; in the example, the scan from 3
		// stops at 8 (1020).
		while (true) {
			double cur = startFreq + (centerX - 1) * step;
			if (cur >= freq || freq < cur + (step/2.0)) {
				return centerX;
			}
			centerX++;
		}
	}
	
	public double getRealXValue(int realIndex, int center, double step) {
		int dataSeriesCount = mDataset.getSeriesAt(0).getItemCount();
		
		// The inverse of getXposition with the same one-based middle point, e.g. index 8 of 11
		// points gives gap 2 and 1020 for center 1000, step 10.
		int dataGap = realIndex - (dataSeriesCount / 2 + dataSeriesCount % 2);
		double realFreq = center + dataGap * step;
		
		return realFreq;
	}
	
	public double getRealYValue(int index) {
		return mDataset.getSeriesAt(0).getY(index);
	}
	public double getRealYValue(double index) {
		// Truncates a fractional index, such as one from getLogicalXFromTouchXPoint, toward zero.
		return mDataset.getSeriesAt(0).getY((int) index);
	}
	
	//Threshold
	public void setShowThreshold(boolean bShow) {
		mRenderer.setShowThreshold(bShow);
	}
	public void setThreshold(float threshold) {
		mRenderer.setThreshold(threshold);
	}
	public float getThreshold() {
		return mRenderer.getThreshold();
	}
	
	// IBW
	public void setShowIBW(boolean bShow) {
		mRenderer.setShowIBW(bShow);
	}

	public void setIBW(int ibw) {
		mRenderer.setIBW(ibw);
	}
	
	// OBW
	public void setShowOBW(boolean bShow) {
		mRenderer.setShowOBW(bShow);
	}
	public void setOBW(int obwRedrawCount, int obw) {
		mRenderer.setOBW(obwRedrawCount, obw);
	}
	
	//PVTGate
	public void setShowPVTGate(boolean bShow) {
		mRenderer.setShowPVTGate(bShow);
	}
	public void addPVTGate(PowerVsTimeGate pvtGate) {
		mRenderer.addPVTGate(pvtGate);
	}
	public void removeallPVTGate() {
		mRenderer.removeallPVTGate();
	}
	
	//ACLR (Carrier)
	public void setShowCarrier(boolean bShow) {
		mRenderer.setShowACLRCarrier(bShow);
	}
	public void setShowACLROffset(boolean bShow) {
		mRenderer.setShowACLROffset(bShow);
	}
	public void addACLRCarrier(ACLRValue aclrValue) {
		mRenderer.addACLRCarrier(aclrValue);
	}
	
	public void removeallCarrier() {
		mRenderer.removeallCarrier();
	}

	public void addACLROffset(ACLRValue aclrValue) {
		mRenderer.addACLROffset(aclrValue);
	}

	public void removeallOffset() {
		mRenderer.removeallOffset();
	}

	//SEMDomain
	public void setSEMDomain(boolean bShow) {
		mRenderer.setShowSEMDomain(bShow);
	}
	public void addSEMDomain(SEMDomain semDomain) {
		mRenderer.addSEMDomain(semDomain);
	}

	public void addSEMDomain(int idx, SEMDomain aclrValue) {
		mRenderer.addSEMDomain(idx, aclrValue);
	}

	public int getCountSEMDomain() {
		return mRenderer.getCountSEMDomain();
	}

	public void removeallSEMDomains() {
		mRenderer.removeallSEMDomains();
	}

	public void setShowXLabels(boolean bShow) {
		mRenderer.setShowXLabels(bShow);
	}

	public void setShowMaxXLabels(boolean bShow, double maxXLabelValue) {
		mRenderer.setShowMaxXLabel(bShow, maxXLabelValue);
	}

	public void setShowCenterFreq(boolean bShow) {
		mRenderer.setShowCenterFrequency(bShow);
	}

	public void setCenterFreq(String centerFreq) {
		mRenderer.setCenterFrequency(centerFreq);
	}

	public double getMarkerX(int regIdx) {
		// Index MARKER_MAX_SIZE returns the temporary slot; larger indices return -1, the same as
		// an empty slot.
		if(mMarker.length > regIdx) {
			return mMarker[regIdx];
		} else {
			return -1;
		}
	}

	/**
	 * Returns the slot before the first marker right of pos, or before the marker equal to pos;
	 * empty slots hold -1 and never exceed pos when pos is at least -1, e.g. markers 100 and 300
	 * with pos 200 give 1.
	 */
	public int getMinMarkerIndex(double pos) {
		for (int idx = 0; idx < mMarker.length; idx++) {
			if(mMarker[idx] > pos) {
				return idx;
			} else if(mMarker[idx] == pos) {
				return idx-1;
			}
		}
		return mMarker.length-1;
	}

	public int getLastMarkerValue() {
		if (mMarker.length == 0) return -1;

		int lastVisibleIndex = mMarker.length-2;
		// This uses the highest occupied regular slot. With no markers, slot length - 2 (the last
		// regular slot) is read.
		int lastMarkerIndex = -1;
		for(int i = lastVisibleIndex; i >= 0; i--) {
			if(mMarker[i] != -1) {
				lastMarkerIndex = i;
				break;
			}
		}

		if (lastMarkerIndex == -1) {
			// No regular marker is set here, so slot length - 2 holds -1 and the result is -1.
			return Integer.parseInt(String.valueOf(Math.round(mMarker[mMarker.length-2])));
		}
		return Integer.parseInt(String.valueOf(Math.round(mMarker[lastMarkerIndex])));
	}

	/**
	 * 최대 Y레퍼런스 라인 값 구하기
	 */
	public double getMaxRef(float refStep, float refDivConut, float refMin, float refMax, float refInterval) {
		// With no series there is no data range to fit, so the lowest allowed reference is
		// returned.
		if(mDataset.getSeriesCount() <= 0) {
			return refMin;
		}
		XYSeries xySeries = mDataset.getSeriesAt(0);
		double xySeriesMinY = xySeries.getMinY();
		double xySeriesMaxY = xySeries.getMaxY();

		double topMinimumRef = 0;
		double refValEndFlag = 0;

		// Data already at or above refMax pins the top reference to refMax; data at least one
		// interval below refMin pins it to refMin.
		if (xySeriesMaxY >= refMax) {
			topMinimumRef = refMax;
		} else if(xySeriesMaxY <= refMin - refInterval) {
			topMinimumRef = refMin;
		// start at 2/3 of the data range, snapped down to a multiple of refStep
		} else {
			// The cast truncates toward zero, so for negative levels the value snaps up, e.g. min
			// -80 and max -20 with refStep 10 give -40.
			refValEndFlag = (int) ( ((xySeriesMaxY - xySeriesMinY) * (2.0 / 3.0) + xySeriesMinY) / refStep ) * refStep;
			double deltaVal = refInterval / 2;
			double refLine = refInterval / refDivConut;

			// Raises the level one refStep at a time until the max is within half an interval
			// above it, or lies between one and two reference lines above it.
			while(xySeriesMaxY - refValEndFlag > deltaVal) {
				refValEndFlag = refValEndFlag + refStep;
				if ( (refValEndFlag + (refLine * 1)) <= xySeriesMaxY && xySeriesMaxY <= (refValEndFlag + (refLine * 2)) ) {
					break;
				}
			}
			// Adds half the divisions, e.g. level -40, refInterval 100 and refDivConut 10 give
			// refLine 10 and a top reference of 10.
			topMinimumRef = (float) (refValEndFlag + ((refDivConut / 2) * refLine));
		}

		return topMinimumRef;
	}

}
