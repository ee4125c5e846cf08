/*
 * Declares power-spectrum and radio-frame I/Q arrays with their sizes, but update reads no bytes,
 * so every field keeps its default null or 0.
 */
package com.alvivo.rfm.lib.message.body;

public class LTEDLMapInformationMeasureIndMsgBody extends LTEMessageAbstract{
	
	public double[]			mPowerSpectrumData;
	public double[]			mRadioFrameIData;
	public double[]			mRadioFrameQData;
	public int				mRadioFrameIDataSize;
	public int				mRadioFrameQDataSize;
	public int				mPowerSpectrumDataSize;
	
	
	@Override
	public void update(byte[] datas, int pos) {
		
	}
	
}
