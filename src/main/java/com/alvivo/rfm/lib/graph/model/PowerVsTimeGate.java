/*
 * Mutable pair of double x bounds, with no check on their order.
 */
package com.alvivo.rfm.lib.graph.model;

public class PowerVsTimeGate {
	public double mStartX;
	public double mEndX;
}
