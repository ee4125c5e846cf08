/*
 * Holds the measurement cycle of a spectrum analyzer measurement request as a 16-bit value, zero
 * by default.
 */
package com.alvivo.rfm.lib.message.body;

public class SpectrumAnalyzerMeasurementRequestMessageBody {

    public short mMeasurementCycle;

    public SpectrumAnalyzerMeasurementRequestMessageBody() {
        mMeasurementCycle = 0;
    }

    public SpectrumAnalyzerMeasurementRequestMessageBody(short measurementCycle) {
        mMeasurementCycle = measurementCycle;
    }
}
