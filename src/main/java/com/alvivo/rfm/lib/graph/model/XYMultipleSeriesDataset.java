package com.alvivo.rfm.lib.graph.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The series drawn by one chart. Series i is drawn with the renderer at index i.
 */
public class XYMultipleSeriesDataset implements Serializable {
	private List<XYSeries> mSeries = new ArrayList<XYSeries>();

	public synchronized void addSeries(XYSeries series) {
		mSeries.add(series);
	}

	public synchronized void removeSeries(int index) {
		mSeries.remove(index);
	}

	public synchronized void removeallSeries() {
		mSeries.clear();
	}

	public synchronized XYSeries getSeriesAt(int index) {
		return mSeries.get(index);
	}

	public synchronized int getSeriesCount() {
		return mSeries.size();
	}

	public synchronized XYSeries[] getSeries() {
		return mSeries.toArray(new XYSeries[0]);
	}
}
