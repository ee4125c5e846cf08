package com.alvivo.rfm.lib.graph.chart;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.alvivo.rfm.lib.graph.RFMasterGraphView;

/**
 * A chart drawn by RFMasterGraphView, which hands itself over for its markers and peak.
 */
public abstract class RMAbstractChart extends AbstractChart {

	public abstract void draw(Canvas canvas, int x, int y, int width, int height, Paint paint,
			RFMasterGraphView view);

	@Override
	public void draw(Canvas canvas, int x, int y, int width, int height, Paint paint) {
		draw(canvas, x, y, width, height, paint, null);
	}
}
