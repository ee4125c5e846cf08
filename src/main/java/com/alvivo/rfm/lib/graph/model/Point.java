package com.alvivo.rfm.lib.graph.model;

import java.io.Serializable;

/**
 * A point of a limit mask: x is the sample index and y the level.
 */
public class Point implements Serializable {
	private float mX;
	private float mY;

	public Point(float x, float y) {
		mX = x;
		mY = y;
	}

	public float getX() {
		return mX;
	}

	public float getY() {
		return mY;
	}
}
