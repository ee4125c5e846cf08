/*
 * Keeps a rolling window of the latest channel-power samples, capped at mMaxIndex entries, and
 * returns them as a reused array padded with NaN. The two axis setters pass x-axis limits to the
 * graph renderer and change the cap. Raising the maximum past the array length reallocates the
 * array.
 */
package com.alvivo.lib.rfm.ui.contents;

import com.alvivo.rfm.lib.graph.RFMasterGraphView;

import java.util.ArrayList;

public class SATimeData {
    public int mMinIndex;
    ArrayList<Double> mChPowsInTimeDomain;
    public int mMaxIndex;
    double[] mChannelPowers;
    RFMasterGraphView mGraphView;

    public SATimeData(){
    }

    public SATimeData(RFMasterGraphView graphView, int indexCount){
        mGraphView = graphView;
        mMaxIndex = indexCount;
        mChPowsInTimeDomain = new ArrayList<Double>();
        mChannelPowers =  new double[mMaxIndex];
    }


    public void setChPowsInTimeDomain(double data) {
        // Below the cap the sample is appended. At the cap the oldest entry is dropped first, so
        // with mMaxIndex 3 the inputs 1,2,3,4 leave [2,3,4].
        if(mChPowsInTimeDomain.size() < mMaxIndex) {
            mChPowsInTimeDomain.add(Double.valueOf(data));
        }else {
            mChPowsInTimeDomain.remove(0);
            mChPowsInTimeDomain.add(Double.valueOf(data));

        }
    }

    public ArrayList<Double> getChPowsInTimeDomain() {
        return mChPowsInTimeDomain;
    }

    public double[] getChannelPowers() {

        // Every slot is reset to NaN so slots beyond the current sample count stay empty. The same
        // array object is refilled on each call until setMaxXAxisValue replaces it.
        for(int i =0; i < mChannelPowers.length; i++)
        {
            mChannelPowers[i] = Double.NaN;
        }

        for (int i = 0; i< mChPowsInTimeDomain.size(); i++)
        {
            mChannelPowers[i] = mChPowsInTimeDomain.get(i).doubleValue();
        }
        return mChannelPowers;
    }

    public void setMinXAxisValue(double minValue) {
        mMinIndex = (int)minValue;
        mGraphView.mRenderer.setXAxisMin(minValue);
    }

    public void setMaxXAxisValue(double maxValue) {
        mMaxIndex = (int)maxValue;
        mGraphView.mRenderer.setXAxisMax(maxValue);
        if (mMaxIndex > mChannelPowers.length) {
            mChannelPowers = new double[mMaxIndex];
        }
    }
}
