/*
 * Holds one int Wi-Fi AP frequency mode; the constructor keeps only 0 or 1.
 */
package com.alvivo.rfm.lib.message.body;

public class DeviceControlWiFiModeSetMessageBody {
    public int mWiFiAPFreqMode;

    public DeviceControlWiFiModeSetMessageBody() {
        mWiFiAPFreqMode = 0;
    }

    public DeviceControlWiFiModeSetMessageBody(int wiFiAPFreqMode) {
        // Any other value falls back to 0, e.g. 2 or -1 both give mode 0.
        if (wiFiAPFreqMode >= 0 && wiFiAPFreqMode < 2) {
            this.mWiFiAPFreqMode = wiFiAPFreqMode;
        } else {
            this.mWiFiAPFreqMode = 0;
        }
    }

    @Override
    public String toString() {
        return "DeviceControlWiFiModeSetMessageBody{" +
                "mWiFiAPFreqMode=" + mWiFiAPFreqMode +
                '}';
    }
}
