/*
 * Holds the measurement cycle of an optical power meter measurement request as a 16-bit value,
 * zero by default.
 */
package com.alvivo.rfm.lib.message.body;

public class OpticalPowerMeterMeasurementRequestMessageBody {

    public short mMeasurementCycle;

    public OpticalPowerMeterMeasurementRequestMessageBody() {
        mMeasurementCycle = 0;
    }

    public OpticalPowerMeterMeasurementRequestMessageBody(short measurementCycle) {
        mMeasurementCycle = measurementCycle;
    }
}
