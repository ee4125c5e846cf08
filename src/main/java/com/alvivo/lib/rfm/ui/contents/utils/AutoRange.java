/*
 * Sets a graph's reference-level Y axis from the data it shows, on a button press or a direct
 * call. The constructor shows or hides the button by a feature flag and wires its click to
 * setAutoRange. setAutoRange asks the graph for a top level and passes it to setRefYMaxLevel. That
 * method clamps the level to the parameter limits, redraws the axis to span one refInterval below
 * the top, and reports the clamped value to the listener.
 */
package com.alvivo.lib.rfm.ui.contents.utils;

import android.view.View;
import android.widget.Button;

import com.alvivo.rfm.lib.feature.RFMasterConstant;
import com.alvivo.rfm.lib.graph.RFMasterGraphView;

public class AutoRange {
    private final Button mActionButton;
    private final IRefChanged mRefChanged;
    private final RFMasterGraphView mGraphView;
    /**
     * Step 5, 10 divisions, top limits -40 to 40, span 100.
     */
    public static AutoRangeParam defaultRangeParam = new AutoRangeParam(5.f, 10.f, -40.f, 40.f, 100.f);
    private float mRefreneceLevel;
    private final AutoRangeParam mParam;

    private static final int REF_Y_MIN_VALUE = -40;
    private static final int REF_Y_MAX_VALUE = 40;


    public AutoRange(RFMasterGraphView g, AutoRangeParam param, Button actionButton, IRefChanged refChangeListener) {
        mGraphView = g;
        mActionButton = actionButton;
        mRefChanged = refChangeListener;
        mParam = param;

        if(RFMasterConstant.FEATURE_SUPPORT_SPECTRUM_AUTO_RANGE) {
            actionButton.setVisibility(View.VISIBLE);
        } else {
            actionButton.setVisibility(View.GONE);
        }

        // The click handler is attached even when the button is hidden.
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AutoRange.this.setAutoRange();
            }
        });
    }

    protected void setAutoRange() {
        // With no series there is nothing to measure, so the axis stays as it is.
        if(mGraphView.mDataset.getSeriesCount() > 0) {

            int MAX = (int) mGraphView.getMaxRef(mParam.refStep, mParam.refDivConut, mParam.minTopRefY,mParam.maxTopRefY,mParam.refInterval);

            setRefYMaxLevel(MAX);
        }
    }

    /**
     * Example with defaultRangeParam: Level 55 is clamped to 40, so the axis runs from 40 down to
     * -60 in 10 divisions and the listener receives 40; Level -50 becomes -40, with a bottom of
     * -140.
     */
    public void setRefYMaxLevel(int Level) {
        if(Level < mParam.minTopRefY) mRefreneceLevel = mParam.minTopRefY;
        else if(Level > mParam.maxTopRefY) mRefreneceLevel = mParam.maxTopRefY;
        else mRefreneceLevel = Level;

        mGraphView.updateYAxis(
                mRefreneceLevel,
                mRefreneceLevel - mParam.refInterval,
                (int) mParam.refDivConut);
        // The listener gets the clamped level, not the requested one, as an int.
        mRefChanged.setRefYMaxLevel((int) mRefreneceLevel);
    }

    public interface IRefChanged {
        void setRefYMaxLevel(int value);
    }

    public static class AutoRangeParam {
        private final float refStep;
        private final float refDivConut;
        private final float minTopRefY;
        private final float maxTopRefY;
        private final float refInterval;

        public AutoRangeParam(
                float refStep,
                float refDivConut,
                float minTopRefY,
                float maxTopRefY,
                float refInterval) {
            this.refStep = refStep;
            this.refDivConut = refDivConut;
            this.minTopRefY = minTopRefY;
            this.maxTopRefY = maxTopRefY;
            this.refInterval = refInterval;
        }
    }

}
