/*
 * Holds a Wi-Fi MAC address string, empty by default, printed by toString.
 */
package com.alvivo.rfm.lib.message.body;

public class DeviceInformationWifiMacAddressMessageBody {
    public String mMacAddress = "";

    @Override
    public String toString() {
        return "DeviceInformationWifiMacAddressMessageBody{" +
                "mMacAddress='" + mMacAddress + '\'' +
                '}';
    }
}
