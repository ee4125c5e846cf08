/*
 * Plain holder for an optical power meter reading, a wavelength and a power as 16-bit values; the
 * no-argument constructor sets both to zero.
 */
package com.alvivo.rfm.lib.message.body;

public class OpticalPowerMeterMeasurementIndicatorMessageBody {

    public short mWaveLength;
    public short mPower;

    public OpticalPowerMeterMeasurementIndicatorMessageBody() {
        mWaveLength = 0;
        mPower = 0;
    }

    public OpticalPowerMeterMeasurementIndicatorMessageBody(short waveLength, short power) {
        mWaveLength = waveLength;
        mPower = power;
    }

}
