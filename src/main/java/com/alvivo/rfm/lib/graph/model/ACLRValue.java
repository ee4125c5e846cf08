/*
 * Mutable holder for one ACLRValue: y value, text, x span, two limits and a fail flag.
 */
package com.alvivo.rfm.lib.graph.model;

public class ACLRValue {
	public float mYValue;
	public String textValue;
	public double mStartX;
	public double mEndX;
	public float mRelLimit;
	public float mAbsLimit;
	public boolean mIsFail;
}
