package com.alvivo.rfm.lib.graph.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Path;
import android.graphics.Rect;

import com.alvivo.rfm.lib.graph.model.XYMultipleSeriesDataset;
import com.alvivo.rfm.lib.graph.renderer.DefaultRenderer;
import com.alvivo.rfm.lib.graph.renderer.XYMultipleSeriesRenderer;

import java.text.DecimalFormat;

/**
 * The base of the charts: the plot area inside the renderer's margins, the mapping of values to
 * it, and the frame around it (margins, grid, axes, labels and units).
 */
public abstract class AbstractChart {
	/** Gap in pixels between the plot and its labels. */
	protected static final int LABEL_GAP = 4;

	protected XYMultipleSeriesDataset mDataset;
	protected XYMultipleSeriesRenderer mRenderer;

	/** The plot area of the last draw. */
	protected Rect mPlot = new Rect();
	protected double mMinX, mMaxX, mMinY, mMaxY;

	private DecimalFormat mFormat = new DecimalFormat("0.##");

	public abstract void draw(Canvas canvas, int x, int y, int width, int height, Paint paint);

	public void setDatasetRenderer(XYMultipleSeriesDataset dataset,
			XYMultipleSeriesRenderer renderer) {
		mDataset = dataset;
		mRenderer = renderer;
	}

	/** Draws the polygon through the x,y pairs of points, closed when circular. */
	protected void drawPath(Canvas canvas, float[] points, Paint paint, boolean circular) {
		Path path = new Path();
		path.moveTo(points[0], points[1]);
		for (int i = 2; i + 1 < points.length; i += 2) {
			path.lineTo(points[i], points[i + 1]);
		}
		if (circular) {
			path.close();
		}
		canvas.drawPath(path, paint);
	}

	protected float toScreenX(double value) {
		return (float) (mPlot.left + (value - mMinX) * mPlot.width() / (mMaxX - mMinX));
	}

	protected float toScreenY(double value) {
		return (float) (mPlot.bottom - (value - mMinY) * mPlot.height() / (mMaxY - mMinY));
	}

	/** Integers without decimals, other values with up to two. */
	protected String format(double value) {
		return mFormat.format(value + 0.0);
	}

	/**
	 * Sets the plot area and the axis ranges, and draws the background, margins, grid, axes,
	 * labels and units. Returns false when the margins leave no room to plot.
	 */
	protected boolean drawFrame(Canvas canvas, int x, int y, int width, int height, Paint paint) {
		XYMultipleSeriesRenderer r = mRenderer;
		int[] m = r.getMargins();
		mPlot.set(x + m[1], y + m[0], x + width - m[3], y + height - m[2]);
		if (mPlot.width() <= 0 || mPlot.height() <= 0) return false;

		mMinX = r.getXAxisMin();
		mMaxX = r.getXAxisMax();
		mMinY = r.getYAxisMin();
		mMaxY = r.getYAxisMax();
		// A one-point trace sets an empty x range; it is widened so the mapping stays finite.
		if (mMaxX == mMinX) mMaxX = mMinX + 1;
		if (mMaxY == mMinY) mMaxY = mMinY + 1;

		paint.setAntiAlias(r.isAntialiasing());
		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeWidth(0);
		if (r.isApplyBackgroundColor()) {
			paint.setColor(r.getBackgroundColor());
			canvas.drawRect(x, y, x + width, y + height, paint);
		}
		if (r.getMarginsColor() != DefaultRenderer.NO_COLOR) {
			paint.setColor(r.getMarginsColor());
			canvas.drawRect(x, y, x + width, mPlot.top, paint);
			canvas.drawRect(x, mPlot.bottom, x + width, y + height, paint);
			canvas.drawRect(x, mPlot.top, mPlot.left, mPlot.bottom, paint);
			canvas.drawRect(mPlot.right, mPlot.top, x + width, mPlot.bottom, paint);
		}

		int xDivs = r.getXLabels();
		int yDivs = r.getYLabels();
		paint.setColor(r.getGridColor());
		if (r.isShowGridX() && yDivs > 0) {
			// Each labelled division may hold further unlabelled lines.
			int lines = yDivs * (Math.max(r.getAdditionYGridCount(), 0) + 1);
			for (int i = 0; i <= lines; i++) {
				float gy = mPlot.bottom - (float) i * mPlot.height() / lines;
				canvas.drawLine(mPlot.left, gy, mPlot.right, gy, paint);
			}
		}
		if (r.isShowGridY() && xDivs > 0) {
			for (int i = 0; i <= xDivs; i++) {
				float gx = mPlot.left + (float) i * mPlot.width() / xDivs;
				canvas.drawLine(gx, mPlot.top, gx, mPlot.bottom, paint);
			}
		}
		if (r.isShowAxes() || r.isShowBoundaryLines()) {
			paint.setColor(r.getAxesColor());
			paint.setStyle(Paint.Style.STROKE);
			canvas.drawRect(mPlot, paint);
			paint.setStyle(Paint.Style.FILL);
		}

		drawLabels(canvas, paint, xDivs, yDivs);
		return true;
	}

	private void drawLabels(Canvas canvas, Paint paint, int xDivs, int yDivs) {
		XYMultipleSeriesRenderer r = mRenderer;
		float size = r.getLabelsTextSize();
		paint.setTextSize(size);
		paint.setColor(r.getLabelsColor());
		float xLabelY = mPlot.bottom + LABEL_GAP + size;

		if (r.isShowLabels()) {
			paint.setTextAlign(r.getYLabelsAlign());
			for (int i = 0; yDivs > 0 && i <= yDivs; i++) {
				double value = mMinY + i * (mMaxY - mMinY) / yDivs;
				// A reversed graph holds negated values and shows them with their sign turned.
				String text = format(r.isYReverseGraph() ? -value : value);
				canvas.drawText(text, mPlot.left - LABEL_GAP, toScreenY(value) + size / 3, paint);
			}
			paint.setTextAlign(r.getXLabelsAlign());
			for (int i = 0; xDivs > 0 && i <= xDivs; i++) {
				float lx = mPlot.left + (float) i * mPlot.width() / xDivs;
				if (r.isShowXLabels()) {
					canvas.drawText(format(mMinX + i * (mMaxX - mMinX) / xDivs), lx, xLabelY, paint);
				} else if (r.isShowMaxXLabel()) {
					canvas.drawText(format(i * r.getMaxXValue() / xDivs), lx, xLabelY, paint);
				}
			}
		}
		if (r.isShowEdgeXLabel()) {
			String[] edges = r.isShowCustomEdgeXLabel() ? r.getCustomEdgeXLabels()
					: new String[] { format(mMinX), format(mMaxX) };
			paint.setTextAlign(Align.LEFT);
			canvas.drawText(edges[0], mPlot.left, xLabelY, paint);
			paint.setTextAlign(Align.RIGHT);
			canvas.drawText(edges[1], mPlot.right, xLabelY, paint);
		}
		if (r.isShowCenterFrequency() && r.getCenterFrequency() != null) {
			paint.setTextAlign(Align.CENTER);
			canvas.drawText(r.getCenterFrequency(), mPlot.exactCenterX(), xLabelY, paint);
		}
		if (r.isShowBoundaryLabels()) {
			paint.setTextAlign(Align.LEFT);
			canvas.drawText(format(mMinX), mPlot.left, xLabelY, paint);
			paint.setTextAlign(Align.RIGHT);
			canvas.drawText(format(mMaxX), mPlot.right, xLabelY, paint);
			// The Y labels, when shown, already hold both ends.
			if (!r.isShowLabels() || yDivs <= 0) {
				canvas.drawText(format(r.isYReverseGraph() ? -mMaxY : mMaxY), mPlot.left - LABEL_GAP, toScreenY(mMaxY) + size / 3, paint);
				canvas.drawText(format(r.isYReverseGraph() ? -mMinY : mMinY), mPlot.left - LABEL_GAP, toScreenY(mMinY) + size / 3, paint);
			}
		}
		if (r.isShowUnit()) {
			paint.setTextAlign(Align.RIGHT);
			canvas.drawText(r.getYUnit(), mPlot.left - LABEL_GAP, mPlot.top - size, paint);
			canvas.drawText(r.getXUnit(), mPlot.right, xLabelY + size + LABEL_GAP, paint);
		}
	}
}
