/*
 * Draws each series from the flat list of screen x,y pairs its base class builds, skipping any
 * segment with a NaN end. When its renderer asks for it, a filled green diamond marks the LTE
 * subcarrier, found by its offset from the series' first x value. It also turns the same pairs
 * into square hit areas and supplies a plain line as the legend shape.
 */
package com.alvivo.rfm.lib.graph.chart;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.alvivo.rfm.lib.graph.model.XYMultipleSeriesDataset;
import com.alvivo.rfm.lib.graph.renderer.SimpleSeriesRenderer;
import com.alvivo.rfm.lib.graph.renderer.XYMultipleSeriesRenderer;

import java.util.List;

/**
 * Line chart: joins the points of each series, breaking the line at NaN values, and marks the
 * highlighted LTE subcarrier.
 */
public class RFMasterLineChart extends RFMasterXYChart {
	public static final String TYPE = "Line";
	private static final int SHAPE_WIDTH = 30;

	public RFMasterLineChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
		super(dataset, renderer);
	}

	@Override
	public void drawSeries(Canvas canvas, Paint paint, List<Float> points,
			SimpleSeriesRenderer seriesRenderer, float yAxisValue, int seriesIndex, int startIndex) {
		paint.setColor(seriesRenderer.getColor());
		paint.setStyle(Paint.Style.STROKE);
		// Each step reads the pair at i-2 and the pair at i; a NaN y in either drops that segment.
		for (int i = 2; i + 1 < points.size(); i += 2) {
			float x0 = points.get(i - 2), y0 = points.get(i - 1), x1 = points.get(i), y1 = points.get(i + 1);
			if (!Float.isNaN(y0) && !Float.isNaN(y1)) {
				canvas.drawLine(x0, y0, x1, y1, paint);
			}
		}
		if (seriesRenderer.isShowLTESubcarrier() && !points.isEmpty()) {
			// The subcarrier's x value less the series' first x value is its point index.
			int index = seriesRenderer.getSubcarrier() - (int) mDataset.getSeriesAt(seriesIndex).getX(0);
			// Both of the pair's entries must exist; an index past the points draws no diamond.
			if (index >= 0 && index * 2 + 1 < points.size()) {
				float x = points.get(index * 2), y = points.get(index * 2 + 1);
				float size = 2 * mRenderer.getPointSize();
				paint.setColor(Color.GREEN);
				paint.setStyle(Paint.Style.FILL);
				// Diamond vertices top, left, bottom, right, each 2 * pointSize from the point.
				drawPath(canvas, new float[] { x, y - size, x - size, y, x, y + size, x + size, y },
						paint, true);
			}
		}
	}

	@Override
	protected ClickableArea[] clickableAreasForPoints(List<Float> points, List<Double> values,
			float yAxisValue, int seriesIndex, int startIndex) {
		int buffer = mRenderer.getSelectableBuffer();
		// One area per x,y pair; the values list must hold the matching pairs in the same layout.
		ClickableArea[] areas = new ClickableArea[points.size() / 2];
		for (int i = 0; i + 1 < points.size(); i += 2) {
			// A square reaching the selectable buffer in pixels on each side of the point.
			areas[i / 2] = new ClickableArea(new RectF(points.get(i) - buffer, points.get(i + 1) - buffer,
					points.get(i) + buffer, points.get(i + 1) + buffer), values.get(i), values.get(i + 1));
		}
		return areas;
	}

	@Override
	public int getLegendShapeWidth(int seriesIndex) {
		return SHAPE_WIDTH;
	}

	@Override
	public void drawLegendShape(Canvas canvas, SimpleSeriesRenderer renderer, float x, float y,
			int seriesIndex, Paint paint) {
		// A horizontal line SHAPE_WIDTH long, drawn with the caller's paint.
		canvas.drawLine(x, y, x + SHAPE_WIDTH, y, paint);
	}

	@Override
	public String getChartType() {
		return TYPE;
	}
}
