/*
 * Carries the two values of a VSWR-meter measurement request, a DTF type and a measurement cycle,
 * both zero by default.
 */
package com.alvivo.rfm.lib.message.body;

public class VSWRMeterMeasurementRequestMessageBody{
	public short mDTFtype = 0;
	public short mMeasurementCycle = 0;
	public VSWRMeterMeasurementRequestMessageBody(){}
	public VSWRMeterMeasurementRequestMessageBody(short dtftype, short cycle){
		mDTFtype = dtftype;
		mMeasurementCycle = cycle;
	}
}
