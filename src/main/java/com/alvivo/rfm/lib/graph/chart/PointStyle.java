package com.alvivo.rfm.lib.graph.chart;

/**
 * The shapes a scatter chart draws its points with.
 */
public enum PointStyle {
	X, CIRCLE, TRIANGLE, SQUARE, SQUARE_SELECTED, DIAMOND, POINT
}
