/*
 * Shared base for parameter holders: it defines the RFM_PARAM_TYPE codes, and a subclass
 * constructor stores its own code in mParamType so holders can be told apart.
 */
package com.alvivo.rfm.lib.parameter;

public abstract class AbsParam
{
	public static final int RFM_PARAM_TYPE_SPECTRUM = 0x00;
	public static final int RFM_PARAM_TYPE_SYSTEM = 0x01;
	public static final int RFM_PARAM_TYPE_VSRW = 0x02;
	public static final int RFM_PARAM_TYPE_DTF = 0x03;
	public static final int RFM_PARAM_TYPE_OPM = 0x04;
	public static final int RFM_PARAM_TYPE_LTE = 0x05;
	public static final int RFM_PARAM_TYPE_LTE_CA = 0x06;
	public static final int RFM_PARAM_TYPE_GSM = 0x07;
	
	public static final int RFM_PARAM_TYPE_TECH = 0x10;
	
	public int mParamType;
}
