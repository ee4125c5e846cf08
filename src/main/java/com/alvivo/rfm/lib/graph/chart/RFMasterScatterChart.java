/*
 * Draws each scatter series as one marker per x, y pair taken from a flat list of canvas
 * coordinates. The series renderer picks the marker shape, whether it is filled or stroked, and
 * its size. When a series renderer enables the LTE subcarrier highlight, one point also gets a
 * larger filled green diamond. That point is the one whose place in the list equals the subcarrier
 * minus the series' first x value. The shared size field is set from the multiple-series renderer
 * on construction and in setDatasetRenderer, then again from each series renderer in drawSeries;
 * the private shape helpers draw at whichever size was stored last.
 */
package com.alvivo.rfm.lib.graph.chart;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.alvivo.rfm.lib.graph.model.XYMultipleSeriesDataset;
import com.alvivo.rfm.lib.graph.renderer.SimpleSeriesRenderer;
import com.alvivo.rfm.lib.graph.renderer.XYMultipleSeriesRenderer;
import com.alvivo.rfm.lib.graph.renderer.XYSeriesRenderer;

import java.util.List;

public class RFMasterScatterChart extends RFMasterXYChart {
	/**
	 * Width reported for the legend, and also the x offset of the legend square from the given x.
	 */
	private static final int SHAPE_WIDTH = 10;
	public static final String TYPE = "Scatter";

	/**
	 * Fallback size used only while no renderer has supplied a point size.
	 */
	private static final float SIZE = 0.25f;

	/**
	 * Half-extent of every marker in canvas units; for example, a square spans x - size to x +
	 * size.
	 */
	private float size = SIZE;

	/**
	 * Leaves size at SIZE until setDatasetRenderer supplies a renderer.
	 */
	RFMasterScatterChart() {
	}

	/**
	 * The constructor.
	 * 
	 * @param dataset
	 *            the multiple series dataset
	 * @param renderer
	 *            the multiple series renderer
	 */
	public RFMasterScatterChart(XYMultipleSeriesDataset dataset,
			XYMultipleSeriesRenderer renderer) {
		super(dataset, renderer);
		size = renderer.getPointSize();
	}

	@Override
	public void setDatasetRenderer(XYMultipleSeriesDataset dataset,
			XYMultipleSeriesRenderer renderer) {
		super.setDatasetRenderer(dataset, renderer);
		// Keeps size in step with the newly set renderer.
		size = renderer.getPointSize();
	}

	@Override
	public void drawSeries(Canvas canvas, Paint paint, List<Float> points,
			SimpleSeriesRenderer seriesRenderer, float yAxisValue,
			int seriesIndex, int startIndex) {
		// Every series renderer given to this chart must be an XYSeriesRenderer, or the cast
		// throws ClassCastException.
		XYSeriesRenderer renderer = (XYSeriesRenderer) seriesRenderer;
		paint.setColor(renderer.getColor());
		// The style chosen here applies to all shapes except the subcarrier diamond, which forces
		// FILL itself.
		if (renderer.isFillPoints()) {
			paint.setStyle(Paint.Style.FILL);
		} else {
			paint.setStyle(Paint.Style.STROKE);
		}
		if (renderer.isDrawPoints()) {
			// The list holds x and y alternately, so length is twice the number of points; each
			// loop reads i and i + 1 and relies on an even length.
			int length = points.size();
			// Integer.MAX_VALUE matches no i / 2, so no point is highlighted when the option is
			// off or the list is empty.
			int xpos = Integer.MAX_VALUE;

			// index of the LTE subcarrier point to highlight
			if (renderer.isShowLTESubcarrier() && length > 0) {
				// Converts to an index into this point list; e.g. subcarrier 30 with a first x
				// value of 10.0 gives index 20, the pair at i = 40.
				xpos = renderer.getSubcarrier() - (int) mDataset.getSeriesAt(seriesIndex).getX(0);
			}

			// The per-series size overrides the chart-level size read in the constructor.
			size = renderer.getPointSize();

			// A style with no matching case draws nothing. In every case a point whose y equals
			// yAxisValue is skipped unless zero values are shown; for example, with yAxisValue 300
			// a point at y 300 gives a difference of 0 and is not drawn.
			switch (renderer.getPointStyle()) {
			case X:
				for (int i = 0; i < length; i += 2) {
					if (renderer.isShowZeroValue()
							|| yAxisValue - points.get(i + 1) != 0.0f) {
						drawX(canvas, paint, points.get(i), points.get(i + 1));
					}

					// The highlight is drawn after the marker so it sits on top, and even when the
					// marker was skipped. The colour is restored so later markers keep the series
					// colour.
					if (renderer.isShowLTESubcarrier()
							&& xpos == i / 2) {
						int mOldColor = paint.getColor();
						paint.setColor(Color.GREEN);
						float[] pathDiamond = new float[8];
						drawSubCarrierDiamond(canvas, paint, pathDiamond,
								(float) points.get(i), (float) points.get(i + 1));
						paint.setColor(mOldColor);

					}
				}

				break;
			case CIRCLE:
				for (int i = 0; i < length; i += 2) {

					if (renderer.isShowZeroValue()
							|| yAxisValue - points.get(i + 1) != 0.0f) {
						drawCircle(canvas, paint, points.get(i),
								points.get(i + 1));
					}

					if (renderer.isShowLTESubcarrier()
							&& xpos == i / 2) {
						int mOldColor = paint.getColor();
						paint.setColor(Color.GREEN);
						float[] pathDiamond = new float[8];
						drawSubCarrierDiamond(canvas, paint, pathDiamond,
								(float) points.get(i), (float) points.get(i + 1));
						paint.setColor(mOldColor);
					}
				}
				break;
			case TRIANGLE:
				// One array serves every point, because drawTriangle overwrites all six entries
				// before each draw.
				float[] path = new float[6];
				for (int i = 0; i < length; i += 2) {
					if (renderer.isShowZeroValue()
							|| yAxisValue - points.get(i + 1) != 0.0f) {
						drawTriangle(canvas, paint, path, points.get(i),
								points.get(i + 1));
					}

					if (renderer.isShowLTESubcarrier()
							&& xpos == i / 2) {
						int mOldColor = paint.getColor();
						paint.setColor(Color.GREEN);
						float[] pathDiamond = new float[8];
						drawSubCarrierDiamond(canvas, paint, pathDiamond,
								(float) points.get(i), (float) points.get(i + 1));
						paint.setColor(mOldColor);
					}
				}
				break;
			case SQUARE:
				for (int i = 0; i < length; i += 2) {
					if (renderer.isShowZeroValue()
							|| yAxisValue - points.get(i + 1) != 0.0f) {
						drawSquare(canvas, paint, points.get(i),
								points.get(i + 1));
					}

					if (renderer.isShowLTESubcarrier()
							&& xpos == i / 2) {
						int mOldColor = paint.getColor();
						paint.setColor(Color.GREEN);
						float[] pathDiamond = new float[8];
						drawSubCarrierDiamond(canvas, paint, pathDiamond,
								(float) points.get(i), (float) points.get(i + 1));
						paint.setColor(mOldColor);
					}
				}
				break;

			case SQUARE_SELECTED:
				for (int i = 0; i < length; i += 2) {
					if (renderer.isShowZeroValue()
							|| yAxisValue - points.get(i + 1) != 0.0f) {
						drawSelSquare(canvas, paint, points.get(i),
								points.get(i + 1));
					}

					if (renderer.isShowLTESubcarrier()
							&& xpos == i / 2) {
						int mOldColor = paint.getColor();
						paint.setColor(Color.GREEN);
						float[] pathDiamond = new float[8];
						drawSubCarrierDiamond(canvas, paint, pathDiamond,
								(float) points.get(i), (float) points.get(i + 1));
						paint.setColor(mOldColor);
					}
				}
				break;

			case DIAMOND:
				// Reused for each point, because drawDiamond rewrites all eight entries every
				// time.
				float[] pathDiamond = new float[8];
				for (int i = 0; i < length; i += 2) {
					if (renderer.isShowZeroValue()
							|| yAxisValue - points.get(i + 1) != 0.0f) {
						drawDiamond(canvas, paint, pathDiamond,
								(float) points.get(i), (float) points.get(i + 1));
					}

					if (renderer.isShowLTESubcarrier()
							&& xpos == i / 2) {
						int mOldColor = paint.getColor();
						paint.setColor(Color.GREEN);
						float[] pathDiamondSub = new float[8];
						drawSubCarrierDiamond(canvas, paint, pathDiamondSub,
								(float) points.get(i), (float) points.get(i + 1));
						paint.setColor(mOldColor);
					}
				}
				break;

			case POINT:
				for (int i = 0; i < length; i += 2) {

					if (renderer.isShowZeroValue()
							|| yAxisValue - points.get(i + 1) != 0.0f) {
						// This style ignores size; the dot's extent depends only on the paint.
						canvas.drawPoint(points.get(i), points.get(i + 1),
								paint);
					}

					if (renderer.isShowLTESubcarrier()
							&& xpos == i / 2) {
						int mOldColor = paint.getColor();
						paint.setColor(Color.GREEN);
						float[] pathDiamond_canvas_point = new float[8];
						drawSubCarrierDiamond(canvas, paint,
								pathDiamond_canvas_point, (float) points.get(i),
								(float) points.get(i + 1));
						paint.setColor(mOldColor);
					}
				}
				break;
			}
		}
	}

	@Override
	protected ClickableArea[] clickableAreasForPoints(List<Float> points,
			List<Double> values, float yAxisValue, int seriesIndex, int startIndex) {
		int length = points.size();
		// One area for each x, y pair; values must line up with points by index, since
		// values.get(i) and values.get(i + 1) are paired with the same point.
		ClickableArea[] ret = new ClickableArea[length / 2];
		for (int i = 0; i < length; i += 2) {
			int selectableBuffer = mRenderer.getSelectableBuffer();
			// A square of half-width selectableBuffer around the point; for example, a point at
			// (100, 50) with buffer 15 gives RectF(85, 35, 115, 65).
			ret[i / 2] = new ClickableArea(new RectF(points.get(i)
					- selectableBuffer, points.get(i + 1) - selectableBuffer,
					points.get(i) + selectableBuffer, points.get(i + 1)
							+ selectableBuffer), values.get(i), values
					.get(i + 1));
		}
		return ret;
	}

	@Override
	public int getLegendShapeWidth(int seriesIndex) {
		return SHAPE_WIDTH;
	}

	@Override
	public void drawLegendShape(Canvas canvas, SimpleSeriesRenderer renderer,
			float x, float y, int seriesIndex, Paint paint) {

		XYSeriesRenderer r = (XYSeriesRenderer) renderer;
		if (r.isFillPoints()) {
			paint.setStyle(Paint.Style.FILL);
		} else {
			paint.setStyle(Paint.Style.STROKE);
		}
		// Uses the size last stored by drawSeries or the renderer, not a legend-specific size.
		drawSquare(canvas, paint, x + SHAPE_WIDTH, y);
	}

	/**
	 * Two crossing diagonals of a box 2 * size wide, centred on the point.
	 */
	private void drawX(Canvas canvas, Paint paint, float x, float y) {
		canvas.drawLine(x - size, y - size, x + size, y + size, paint);
		canvas.drawLine(x + size, y - size, x - size, y + size, paint);
	}

	private void drawCircle(Canvas canvas, Paint paint, float x, float y) {
		canvas.drawCircle(x, y, size, paint);
	}

	private void drawTriangle(Canvas canvas, Paint paint, float[] path,
			float x, float y) {
		path[0] = x;
		// The apex is 1.5 * size above y and the base lies size below it; for example, size 4 at
		// (10, 20) gives apex (10, 14) and base corners (6, 24) and (14, 24).
		path[1] = (y - size - size / 2);
		path[2] = x - size;
		path[3] = y + size;
		path[4] = x + size;
		path[5] = path[3];
		drawPath(canvas, path, paint, true);
	}

	private void drawSquare(Canvas canvas, Paint paint, float x, float y) {
		canvas.drawRect(x - size, y - size, x + size, y + size, paint);
	}

	private void drawSelSquare(Canvas canvas, Paint paint, float x, float y) {
		canvas.drawRect(x - size, y - size, x + size, y + size, paint);

		int mOldColor = paint.getColor();
		paint.setColor(Color.RED);

		// The red rectangle extends one unit past the marker on every side; the paint colour is
		// restored afterwards.
		float n_size = size + 1;

		canvas.drawRect(x - n_size, y - n_size, x + n_size, y + n_size, paint);

		paint.setColor(mOldColor);
	}

	private void drawSubCarrierDiamond(Canvas canvas, Paint paint,
			float[] path, float x, float y) {

		// Vertices are twice size from the centre, so size 5 puts them 10 units out, larger than
		// the plain diamond.
		float zzz = 2f;

		path[0] = x;
		path[1] = y - size * zzz;
		path[2] = x - size * zzz;
		path[3] = y;
		path[4] = x;
		path[5] = y + size * zzz;
		path[6] = x + size * zzz;
		path[7] = y;

		// The caller's style is saved and restored, so the next marker keeps its fill or stroke
		// setting.
		Paint.Style mPreStyle = paint.getStyle();

		paint.setStyle(Paint.Style.FILL);
		drawPath(canvas, path, paint, true);

		paint.setStyle(mPreStyle);
	}

	private void drawDiamond(Canvas canvas, Paint paint, float[] path, float x,
			float y) {
		// Vertices in the order top, left, bottom, right, each size away from the centre.
		path[0] = x;
		path[1] = y - size;
		path[2] = x - size;
		path[3] = y;
		path[4] = x;
		path[5] = y + size;
		path[6] = x + size;
		path[7] = y;
		drawPath(canvas, path, paint, true);
	}

	@Override
	public String getChartType() {
		return TYPE;
	}

}
