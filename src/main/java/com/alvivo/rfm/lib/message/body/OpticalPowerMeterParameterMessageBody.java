/*
 * Holds optical power meter settings, a wavelength and a meter type, as 16-bit values.
 */
package com.alvivo.rfm.lib.message.body;

public class OpticalPowerMeterParameterMessageBody {

    public short mWaveLength;
    /**
     * Stays at the default zero unless the two-argument constructor sets it.
     */
    public short mOPMType;

    public OpticalPowerMeterParameterMessageBody() {
        mWaveLength = 0;
    }

    public OpticalPowerMeterParameterMessageBody(short waveLength) {
        mWaveLength = waveLength;
    }

    public OpticalPowerMeterParameterMessageBody(short waveLength, short optType) {
        mWaveLength = waveLength;
        mOPMType = optType;
    }
}
