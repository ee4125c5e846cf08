/*
 * Holds EMF measurement settings and packs them into a 53-byte message. resetSettingValues sets
 * defaults for frequency, bandwidths, measure time, limit, unit and antenna axis, and leaves the
 * average, gain, offset, attenuation and flag fields at their current values. The two
 * setByteStream overloads write the same fields in the same order to either stream type, and the
 * string helpers turn unit and axis codes into labels.
 */
package com.alvivo.rfm.lib.parameter;

import com.alvivo.rfm.lib.message.RFMasterMessage;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class EMFParameter
{
	/*
	 *  Integer Value Parameter
	 */
	public int  mCenterFreq;
	public int	mRBW;
	public int	mVBW;
	public int	mSpan;
	public int  mIntegrationBW;
	public int	mMeasureTime;
	public int mMeasureTimeMode;//0은 계속 실행 , 1은 한번만 실행 
	
	/*
	 * Byte Value Parameterr
	 */
	public byte  mAverage;
	public byte  mAverageMode;
	public byte  mGainMode;	
	public byte  mAntennaDirection;
	public byte mMeasureUnit;
	public byte mTxModeFlag;
	public byte mOverflowFlag;
	
	/**
	 * Matches the bytes setByteStream writes: five ints and one float (24 bytes), three shorts
	 * (6), seven single bytes (7) and 16 reserved bytes, giving 24 + 6 + 7 + 16 = 53.
	 */
	public static final int PARAM_MESSAGE_SIZE = 53;
	
	/**
	 * Short Value Parameter
	 */
	public short mGain;	
	public short mOffset;
	public short	mAtten;
	
	/**
	 * Float Value Parameter
	 */
	public float mRefLevel; //EMF에서는 이 변수 사용하지 않는다.
	public float mEMFLimitLevel;
	
	/**
	 * Written as the last 16 bytes of the message, so changing its length moves the message size
	 * away from PARAM_MESSAGE_SIZE.
	 */
	public int mReserved[] = new int[4];
	
	public void resetSettingValues()
	{
		this.mCenterFreq = 700000;
		this.mIntegrationBW = 5000000; //EMF 프로토콜 기준으로 보면 Span 값과  IntergrationBW가 동일한것 같다.  
		this.mSpan  = 5000000;  
		this.mMeasureTime = 6*60;//6분
		this.mMeasureTimeMode = IMeasureTimeMode.Continue;
		this.mEMFLimitLevel = 100;//100%
		this.mRBW = 30 * 1000;
		this.mVBW = 30 * 1000;
		this.mMeasureUnit = IMeasureUnit.v_per_m;
		this.mAntennaDirection = IAntennaDirection.Total_AXIS;
	}
	
	public interface IGainMode
	{
		public static final byte manual = 0;
		public static final byte auto = 1;
	}
	
	public interface IMeasureTimeMode
	{
		public static final int Continue = 0;
		public static final int Manual= 1;
	}
	
	public interface IMeasureUnit
	{
		public static final int v_per_m = 0;
		public static final int dBuv_per_m = 1;
		public static final int dBm_per_msquar = 2; 
		public static final int unit_Max = 3; 
	}
	
	public interface IAntennaDirection
	{
		public static final int X_AXIS = 0;
		public static final int Y_AXIS = 1;
		public static final int Z_AXIS = 2;
		public static final int Total_AXIS = 3;
		
	}
	
	/**
	 * Returns null for any other code, including unit_Max.
	 */
	public String getMeasureUnitString(int selectedType)
	{
		
		if (selectedType==IMeasureUnit.v_per_m)
		{
			return "V/m";
		}
		else if (selectedType==IMeasureUnit.dBuv_per_m)
		{
			return "dBuv/m";
		}
		else if (selectedType==IMeasureUnit.dBm_per_msquar)
		{
			return "dBm/m2";
		}
		
		return null;
	}
	
	/**
	 * Returns null for any code outside 0..3.
	 */
	public CharSequence getAntennaDirectionString(int selectedType)
	{
		if (selectedType==IAntennaDirection.X_AXIS)
		{
			return "X Axis";
		}
		else if (selectedType==IAntennaDirection.Y_AXIS)
		{
			return "Y Axis";
		}
		else if (selectedType==IAntennaDirection.Z_AXIS)
		{
			return "Z Axis";
		}
		else if (selectedType==IAntennaDirection.Total_AXIS)
		{
			return "Total Axis";
		}
		
		return null;
	}
	
	/**
	 * A null stream writes nothing. write emits the low byte, and writeInt, writeShort and
	 * writeFloat emit big-endian values, so the field order here is the message layout.
	 */
	public void setByteStream(DataOutputStream dataOutStream) throws IOException 
	{		
		if (dataOutStream == null)
		{	
			return;
		}
		
		
		dataOutStream.writeInt(this.mCenterFreq);		//mCenterFreq
		dataOutStream.write(this.mAverage);			//mAverage;
		dataOutStream.write(this.mAverageMode);			//mAverageMode;
		dataOutStream.write(this.mGainMode);			//mGainMode;
		dataOutStream.writeShort(this.mGain);		//mGain;
		dataOutStream.writeInt(this.mRBW);		//mRBW;
		dataOutStream.writeInt(this.mVBW);		//mVBW;
		dataOutStream.writeInt(this.mSpan);		//mSpan;
		dataOutStream.writeInt(this.mIntegrationBW);		//mIntegrationBW;
		dataOutStream.writeShort(this.mOffset);			//mOffset;
		dataOutStream.write(this.mAntennaDirection);			//mAntennaDirection;	
		dataOutStream.write(this.mMeasureUnit);			//mMeasureUnit;
		dataOutStream.writeFloat(this.mEMFLimitLevel);			//mEMFLimitLevel;
		dataOutStream.write(this.mTxModeFlag);			//mTxModeFlag;
		dataOutStream.write(this.mOverflowFlag);			//mOverflowFlag;
		dataOutStream.writeShort(this.mAtten);			//mAttenState;
		
		for (int i = 0; i < mReserved.length; i++) 
		{	
			dataOutStream.writeInt(this.mReserved[i]);
		}
	}
	
	/**
	 * Uses the same field order as the DataOutputStream overload, with multi-byte values converted
	 * by the RFMasterMessage helpers, so both overloads must be changed together.
	 */
	public void setByteStream(ByteArrayOutputStream byteOutStream) throws IOException 
	{		
		if (byteOutStream == null)
		{	
			return;
		}
		
		byteOutStream.write(RFMasterMessage.int2bytes(this.mCenterFreq));		//mCenterFreq
		byteOutStream.write(this.mAverage);			//mAverage;
		byteOutStream.write(this.mAverageMode);			//mAverageMode;
		byteOutStream.write(this.mGainMode);			//mGainMode;
		byteOutStream.write(RFMasterMessage.short2bytes(this.mGain));		//mGain;
		byteOutStream.write(RFMasterMessage.int2bytes(this.mRBW));		//mRBW;
		byteOutStream.write(RFMasterMessage.int2bytes(this.mVBW));		//mVBW;
		byteOutStream.write(RFMasterMessage.int2bytes(this.mSpan));		//mSpan;
		byteOutStream.write(RFMasterMessage.int2bytes(this.mIntegrationBW));		//mIntegrationBW;
		byteOutStream.write(RFMasterMessage.short2bytes(this.mOffset));			//mOffset;
		byteOutStream.write(this.mAntennaDirection);			//mAntennaDirection;	
		byteOutStream.write(this.mMeasureUnit);			//mMeasureUnit;
		byteOutStream.write(RFMasterMessage.float2bytes(this.mEMFLimitLevel));			//mEMFLimitLevel;
		byteOutStream.write(this.mTxModeFlag);			//mTxModeFlag;
		byteOutStream.write(this.mOverflowFlag);			//mOverflowFlag;
		byteOutStream.write(RFMasterMessage.short2bytes(this.mAtten));			//mAttenState;
		
		for (int i = 0; i < mReserved.length; i++) 
		{	
			byteOutStream.write(RFMasterMessage.int2bytes(this.mReserved[i]));
		}
	}
}
