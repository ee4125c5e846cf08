/*
 * Plain holder for one access point's SSID and capabilities string.
 */
package com.alvivo.xcan.mobile.net;

public class WiFiApConfig
{
    public String SSID;
    public String capabilities;
}
