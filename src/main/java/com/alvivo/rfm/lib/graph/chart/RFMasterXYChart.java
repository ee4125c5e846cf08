/*
 * Draws the frame, then, clipped to the plot, the zero axes, the LTE subcarrier band and the GSM
 * limit mask lines when the renderer flags them. It then converts each series with a matching
 * renderer into a flat list of screen x,y pairs and hands it to the subclass's drawSeries along
 * with the clamped screen y of zero. Subclasses also supply hit areas, legend shapes and a type
 * name.
 */
package com.alvivo.rfm.lib.graph.chart;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.alvivo.rfm.lib.graph.model.GSMLimitMask;
import com.alvivo.rfm.lib.graph.model.Point;
import com.alvivo.rfm.lib.graph.model.XYMultipleSeriesDataset;
import com.alvivo.rfm.lib.graph.model.XYSeries;
import com.alvivo.rfm.lib.graph.renderer.SimpleSeriesRenderer;
import com.alvivo.rfm.lib.graph.renderer.XYMultipleSeriesRenderer;

import java.util.ArrayList;
import java.util.List;

/**
 * An XY chart of RFMasterLTEGraphView: the frame, the centre axes, the subcarrier band and the
 * GSM limit masks, then each series handed to drawSeries with the renderer at its index.
 */
public abstract class RFMasterXYChart extends AbstractChart {

	/**
	 * Leaves dataset and renderer null; setDatasetRenderer must be called before draw.
	 */
	protected RFMasterXYChart() {
	}

	public RFMasterXYChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
		setDatasetRenderer(dataset, renderer);
	}

	@Override
	public void draw(Canvas canvas, int x, int y, int width, int height, Paint paint) {
		// Nothing is drawn when the margins leave no plot area.
		if (!drawFrame(canvas, x, y, width, height, paint)) return;
		XYMultipleSeriesRenderer r = mRenderer;
		canvas.save();
		canvas.clipRect(mPlot);
		paint.setStrokeWidth(2);

		if (r.getShowCenterAxes()) {
			paint.setColor(r.getAxesColor());
			// Lines at value 0 on each axis; when 0 is out of range the clip hides them.
			canvas.drawLine(toScreenX(0), mPlot.top, toScreenX(0), mPlot.bottom, paint);
			canvas.drawLine(mPlot.left, toScreenY(0), mPlot.right, toScreenY(0), paint);
		}
		if (r.isShowLTESubcarrierRange()) {
			// The second value is the number of subcarriers in the band, not its end.
			float[] range = r.getSubcarrierRange();
			paint.setColor(Color.argb(80, 0, 160, 255));
			// A start of 10 and a count of 12 shade x values 10 to 22.
			canvas.drawRect(toScreenX(range[0]), mPlot.top, toScreenX(range[0] + range[1]),
					mPlot.bottom, paint);
		}
		if (r.isShowGSMLimitMask()) {
			paint.setColor(Color.RED);
			for (GSMLimitMask mask : r.getGSMMask()) {
				List<Point> points = mask.getPoints();
				for (int i = 1; i < points.size(); i++) {
					// Mask points are joined in list order; a mask with one point draws nothing.
					canvas.drawLine(toScreenX(points.get(i - 1).getX()), toScreenY(points.get(i - 1).getY()),
							toScreenX(points.get(i).getX()), toScreenY(points.get(i).getY()), paint);
				}
			}
		}

		// Points lying on the zero line are told apart by this screen y.
		float yAxisValue = Math.min(Math.max(toScreenY(0), mPlot.top), mPlot.bottom);
		int count = Math.min(mDataset.getSeriesCount(), r.getSeriesRendererCount());
		for (int i = 0; i < count; i++) {
			XYSeries series = mDataset.getSeriesAt(i);
			// Rebuilt every draw as x,y pairs; a NaN y stays NaN here and drawSeries decides what
			// to do with it.
			List<Float> points = new ArrayList<Float>();
			for (int k = 0; k < series.getItemCount(); k++) {
				points.add(toScreenX(series.getX(k)));
				points.add(toScreenY(series.getY(k)));
			}
			// The list always starts at the first point, so startIndex is 0.
			drawSeries(canvas, paint, points, r.getSeriesRendererAt(i), yAxisValue, i, 0);
		}
		canvas.restore();
	}

	public abstract void drawSeries(Canvas canvas, Paint paint, List<Float> points,
			SimpleSeriesRenderer seriesRenderer, float yAxisValue, int seriesIndex, int startIndex);

	protected abstract ClickableArea[] clickableAreasForPoints(List<Float> points,
			List<Double> values, float yAxisValue, int seriesIndex, int startIndex);

	public abstract int getLegendShapeWidth(int seriesIndex);

	public abstract void drawLegendShape(Canvas canvas, SimpleSeriesRenderer renderer, float x,
			float y, int seriesIndex, Paint paint);

	public abstract String getChartType();
}
