/*
 * Holds a site master measurement request, a DTF type and a measurement cycle, both 16-bit values
 * that default to zero.
 */
package com.alvivo.rfm.lib.message.body;

public class SiteMasterMeasurementRequestMessageBody {

    public short mDTFtype;
    public short mMeasurementCycle;

    public SiteMasterMeasurementRequestMessageBody() {
        mDTFtype = 0;
        mMeasurementCycle = 0;
    }

    public SiteMasterMeasurementRequestMessageBody(short DTF, short measurementCycle) {
        mDTFtype = DTF;
        mMeasurementCycle = measurementCycle;
    }

    /**
     * Lists both fields for logging.
     */
    @Override
    public String toString() {
        return "SiteMasterMeasurementRequestMessageBody{" +
                "mDTFtype=" + mDTFtype +
                ", mMeasurementCycle=" + mMeasurementCycle +
                '}';
    }
}
