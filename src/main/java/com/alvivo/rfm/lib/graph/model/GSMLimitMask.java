/*
 * Keeps an ordered, growable list of Point objects that callers append to, read and clear with
 * reset.
 */
package com.alvivo.rfm.lib.graph.model;

import java.util.ArrayList;

public class GSMLimitMask {
	private ArrayList<Point> mPoints = new ArrayList<Point>();

	/**
	 * Returns the internal list itself, so callers' changes alter the mask.
	 */
	public ArrayList<Point> getPoints() {
		return mPoints;
	}

	public void addPoint(Point p) {
		mPoints.add(p);
	}
	
	public void reset() {
		mPoints.clear();
	}
}
