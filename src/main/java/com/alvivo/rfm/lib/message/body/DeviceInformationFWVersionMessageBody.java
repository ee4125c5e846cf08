/*
 * Holds a firmware version string, empty by default; the second constructor stores whatever string
 * it is given.
 */
package com.alvivo.rfm.lib.message.body;

public class DeviceInformationFWVersionMessageBody {
    public String mVersion;

    public DeviceInformationFWVersionMessageBody() {
        mVersion = "";
    }

    public DeviceInformationFWVersionMessageBody(String version) {
        this.mVersion = version;
    }

    @Override
    public String toString() {
        return "DeviceInformationFWVersionMessageBody{" +
                "mVersion='" + mVersion + '\'' +
                '}';
    }
}
