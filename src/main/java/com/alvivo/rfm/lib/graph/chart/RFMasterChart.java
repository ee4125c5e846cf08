/*
 * Draws one frame of the graph view's trace display: drawFrame lays out the plot rectangle and
 * axis ranges, and every later coordinate goes through toScreenX and toScreenY against them. Each
 * series with a matching renderer is drawn as a line broken at NaN values, then each overlay whose
 * renderer flag is set is drawn over the traces inside the clipped plot. After the clip is lifted,
 * the view passed in supplies the peak and marker positions, which are drawn on the first series.
 * The five-argument draw passes no view, so peak and markers are skipped.
 */
package com.alvivo.rfm.lib.graph.chart;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;

import com.alvivo.rfm.lib.graph.RFMasterGraphView;
import com.alvivo.rfm.lib.graph.model.ACLRValue;
import com.alvivo.rfm.lib.graph.model.PowerVsTimeGate;
import com.alvivo.rfm.lib.graph.model.SEMDomain;
import com.alvivo.rfm.lib.graph.model.XYMultipleSeriesDataset;
import com.alvivo.rfm.lib.graph.model.XYSeries;
import com.alvivo.rfm.lib.graph.renderer.XYMultipleSeriesRenderer;

/**
 * The trace chart of RFMasterGraphView: the traces, the overlays the renderer switches on
 * (threshold, IBW, OBW, PVT gates, ACLR bars, SEM limits) and the view's peak and markers.
 * Overlay x values are x-axis values, which are point indices for traces added by index.
 */
public class RFMasterChart extends RMAbstractChart {
	/**
	 * Triangle height and base in pixels; marker text also sits this far above the point.
	 */
	private static final int MARKER_SIZE = 8;

	public RFMasterChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
		setDatasetRenderer(dataset, renderer);
	}

	@Override
	public void draw(Canvas canvas, int x, int y, int width, int height, Paint paint,
			RFMasterGraphView view) {
		// drawFrame must run first: it sets mPlot and the ranges that toScreenX and toScreenY
		// read.
		if (!drawFrame(canvas, x, y, width, height, paint)) return;
		XYMultipleSeriesRenderer r = mRenderer;
		canvas.save();
		// Traces and overlays outside the axis ranges are cut off at the plot edge instead of
		// spilling into the margins.
		canvas.clipRect(mPlot);

		paint.setStrokeWidth(2);
		// Series beyond the renderer count are not drawn.
		int count = Math.min(mDataset.getSeriesCount(), r.getSeriesRendererCount());
		for (int i = 0; i < count; i++) {
			paint.setColor(r.getSeriesRendererAt(i).getColor());
			drawTrace(canvas, mDataset.getSeriesAt(i), paint);
		}

		if (r.isShowThreshold()) {
			paint.setColor(Color.RED);
			float ty = toScreenY(r.getThreshold());
			canvas.drawLine(mPlot.left, ty, mPlot.right, ty, paint);
		}
		if (r.isShowIBW() && mDataset.getSeriesCount() > 0) {
			// The IBW lines are symmetric in point index: with 501 points and IBW 50 they fall at
			// x 50 and 450.
			int last = mDataset.getSeriesAt(0).getItemCount() - 1;
			paint.setColor(Color.CYAN);
			drawVerticalLine(canvas, r.getIBW(), paint);
			drawVerticalLine(canvas, last - r.getIBW(), paint);
		}
		if (r.isShowOBW()) {
			paint.setColor(Color.MAGENTA);
			drawVerticalLine(canvas, r.getOBWStart(), paint);
			drawVerticalLine(canvas, r.getOBWEnd(), paint);
		}
		if (r.isShowPVTGate()) {
			for (PowerVsTimeGate gate : r.getPVTGate()) {
				// Translucent green (alpha 60 of 255) shades the gate, then solid lines mark its
				// edges.
				paint.setColor(Color.argb(60, 0, 255, 0));
				canvas.drawRect(toScreenX(gate.mStartX), mPlot.top, toScreenX(gate.mEndX), mPlot.bottom, paint);
				paint.setColor(Color.GREEN);
				drawVerticalLine(canvas, gate.mStartX, paint);
				drawVerticalLine(canvas, gate.mEndX, paint);
			}
		}
		if (r.isShowACLRCarrier()) {
			for (ACLRValue value : r.getACLRCarrier()) {
				drawACLRBar(canvas, value, Color.GREEN, paint);
			}
		}
		if (r.isShowACLROffset()) {
			for (ACLRValue value : r.getACLROffset()) {
				// A failing offset band gets a red bar, a passing one cyan.
				drawACLRBar(canvas, value, value.mIsFail ? Color.RED : Color.CYAN, paint);
				// The offset band's limits: absolute, and relative to the carrier.
				paint.setColor(Color.YELLOW);
				canvas.drawLine(toScreenX(value.mStartX), toScreenY(value.mAbsLimit),
						toScreenX(value.mEndX), toScreenY(value.mAbsLimit), paint);
				canvas.drawLine(toScreenX(value.mStartX), toScreenY(value.mRelLimit),
						toScreenX(value.mEndX), toScreenY(value.mRelLimit), paint);
			}
		}
		if (r.isShowSEMDomain()) {
			for (SEMDomain domain : r.getSEMDomain()) {
				paint.setColor(Color.RED);
				canvas.drawLine(toScreenX(domain.mStart), toScreenY(domain.mStartLimit),
						toScreenX(domain.mEnd), toScreenY(domain.mEndLimit), paint);
				paint.setColor(Color.WHITE);
				// A radius-4 dot marks the domain's peak.
				canvas.drawCircle(toScreenX(domain.mPeakIndex), toScreenY(domain.mPeakValue), 4, paint);
			}
		}
		// Restored before the markers, so their shapes and text may reach into the margins.
		canvas.restore();

		if (view != null && mDataset.getSeriesCount() > 0) {
			drawPeakAndMarkers(canvas, view, mDataset.getSeriesAt(0), paint);
		}
	}

	/** Joins the points of the series, breaking the line at NaN values. */
	private void drawTrace(Canvas canvas, XYSeries series, Paint paint) {
		// A segment is drawn only when both ends are numbers: a NaN at point 3 drops segments 2-3
		// and 3-4.
		for (int k = 1; k < series.getItemCount(); k++) {
			double y0 = series.getY(k - 1), y1 = series.getY(k);
			if (!Double.isNaN(y0) && !Double.isNaN(y1)) {
				canvas.drawLine(toScreenX(series.getX(k - 1)), toScreenY(y0),
						toScreenX(series.getX(k)), toScreenY(y1), paint);
			}
		}
	}

	private void drawVerticalLine(Canvas canvas, double x, Paint paint) {
		canvas.drawLine(toScreenX(x), mPlot.top, toScreenX(x), mPlot.bottom, paint);
	}

	/** A horizontal bar over the band at its level, with its text above. */
	private void drawACLRBar(Canvas canvas, ACLRValue value, int color, Paint paint) {
		float left = toScreenX(value.mStartX), right = toScreenX(value.mEndX);
		float level = toScreenY(value.mYValue);
		paint.setColor(color);
		canvas.drawRect(left, level - 2, right, level + 2, paint);
		if (value.textValue != null) {
			// The paint keeps this alignment after the call returns.
			paint.setTextAlign(Align.CENTER);
			canvas.drawText(value.textValue, (left + right) / 2, level - LABEL_GAP, paint);
		}
	}

	/**
	 * The peak (the view keeps it one above its point index) and each marker slot that holds a
	 * point index, the last slot being the temporary marker.
	 */
	private void drawPeakAndMarkers(Canvas canvas, RFMasterGraphView view, XYSeries series, Paint paint) {
		int n = series.getItemCount();
		if (n == 0) return;
		paint.setStyle(Paint.Style.FILL);
		// The view stores the peak as index + 1, so values below 1 mean no peak; 11 marks point
		// 10.
		if (mRenderer.isShowPeak() && view.getPeak() >= 1) {
			paint.setColor(Color.RED);
			drawMarkerShape(canvas, series, (int) view.getPeak() - 1, paint);
		}
		double[] markers = view.getMarker();
		for (int i = 0; i < markers.length; i++) {
			double position = markers[i];
			// A slot holding -1 has no marker.
			if (position == -1) continue;
			// The position is truncated and clamped into the series: 12.7 gives 12, anything past
			// the end the last point.
			int index = Math.min(Math.max((int) position, 0), n - 1);
			paint.setColor(view.getMarkerColor(position));
			// Only the last slot, the temporary marker, also gets a full-height line when the
			// renderer asks for it.
			if (i == markers.length - 1 && mRenderer.isShowCurrentMarker()) {
				float cx = toScreenX(series.getX(index));
				canvas.drawLine(cx, mPlot.top, cx, mPlot.bottom, paint);
			}
			drawMarkerShape(canvas, series, index, paint);
			String text = view.getDisplayText(position);
			if (text != null) {
				paint.setTextAlign(Align.CENTER);
				canvas.drawText(text, toScreenX(series.getX(index)),
						toScreenY(series.getY(index)) - MARKER_SIZE - LABEL_GAP, paint);
			}
		}
	}

	/** A triangle pointing down at the point. */
	private void drawMarkerShape(Canvas canvas, XYSeries series, int index, Paint paint) {
		// Indices outside the series draw nothing.
		if (index < 0 || index >= series.getItemCount()) return;
		float x = toScreenX(series.getX(index)), y = toScreenY(series.getY(index));
		// Tip at the point, base MARKER_SIZE above it and MARKER_SIZE wide.
		drawPath(canvas, new float[] { x, y, x - MARKER_SIZE / 2f, y - MARKER_SIZE,
				x + MARKER_SIZE / 2f, y - MARKER_SIZE }, paint, true);
	}
}
