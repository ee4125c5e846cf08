/*
 * Holds GSM measurement setup: band, channel number (ARFCN), center frequency, burst type,
 * training sequence settings and gain. Helpers give each band's ARFCN range, minimum and validity,
 * and convert a band and ARFCN to a center frequency in MHz; resetSettinValues uses them to set
 * P-GSM channel 1 defaults. The object leaves as an 8-field message through setByteStream and as a
 * 10-field Parcel, so the two layouts differ.
 */
package com.alvivo.rfm.lib.parameter;

import android.os.Parcel;
import android.os.Parcelable;

import com.alvivo.rfm.lib.message.RFMasterMessage;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class GSMModeSetupParameter extends AbsParam implements Parcelable
{
	/**
	 * Values
	 */
	public int	mBand; //! band 0 : P-GSM, 1 : E-GSM, 2 : R-GSM, 3: DCS 1800, 4: PCS 1900
	public int	mARFCN; //! Absolute Radio Frequency Channel Number
	public float mCenterFreq; //! Center Frequency in MHz
	public float mBMTFrequency;
	public int mBurstType; //! 버스트 타입 변경 : 0 : Normal, 1 : Synchronious, 2 : Access
	
	public int	mTSCMode; //! Training Sequence Coed Detection Mode : 0 : Manual, 1 : Auto 	
	/**
	 * Auto(1)일 경우 TSC의 MODE값은 Detected TSC : RLT_GSM_DETECTED_TSC_CODE의 4-bit 값을 넣어서 설정한다.\n
	 */
	public int	mTSCValue;	//! Training Sequence Coed Value : -1~7, -1(auto)	
	public int	mPVTLimitMask; //! PVT 리미트 마스크 : 0 : GSM(Normal Call), 1 : DCS
	/**
	 * 일부 스펙트럼을 볼 때 대부분의 값을 PVT에서 사용하는 값으로 설정해서 메신지를 날린다. 이 때 PVT의 mode와 일치하지 않으면 
	 * 신호가 수신됬지만 표시되지는 않는다.  
	 */
	public int	mGainMode; 	
	public int	mGain; 		
	
	public static final int GSM_BAND_P_GSM = 0;
	public static final int GSM_BAND_E_GSM = 1;
	public static final int GSM_BAND_R_GSM = 2;
	public static final int GSM_BAND_DCS_1800 = 3;
	public static final int GSM_BAND_PCS_1900 = 4;
	public static final int GSM_BAND_GSM_450 = 5;
	public static final int GSM_BAND_GSM_480 = 6;
	public static final int GSM_BAND_GSM_850 = 7; 
	
	/**
	 * Returned by getCenterFreq when the band is unknown or the ARFCN is out of range for it.
	 */
	public static final int GSM_INVALID_FREQUENCY = -1000;
	/**
	 * Get cable loss value will be used in GSM 
	 */
	public double mCableLoss;
	
	/**
	 * Only the type code is set here; band, channel and frequency stay zero until
	 * resetSettinValues runs.
	 */
	public GSMModeSetupParameter()
	{
		mParamType = RFM_PARAM_TYPE_GSM;
	}
	
	/**
	 * Sets the band, ARFCN, center frequency, burst type, TSC mode and gain fields; mTSCValue,
	 * mBMTFrequency and mPVTLimitMask keep their current values.
	 */
	public void resetSettinValues()
	{		
		//! using for PVT
		mBand = GSM_BAND_P_GSM;
		// For P-GSM the minimum ARFCN is 1, which gives 890 + 0.2 + 45 = 935.2 MHz.
		mARFCN =  getARFCNMinValue(mBand);
		mCenterFreq = getCenterFreq(mBand, mARFCN);
		mBurstType = 0; //Normal
		mTSCMode = 1; // Auto
		mGainMode = 1;
		mGain = -20;
	}
	
	public String getARFCNRange(int band)
	{
		String retStr = null;
		
		switch(band)
		{
			case GSM_BAND_P_GSM:  				retStr = "1\u2264n\u2264124";  break;
			case GSM_BAND_E_GSM:  				retStr = "0\u2264n\u2264124, 975\u2264n\u22641023";  break;
			case GSM_BAND_R_GSM:  				retStr = "0\u2264n\u2264124, 955\u2264n\u22641023"; break;
			case GSM_BAND_DCS_1800:     	 	retStr = "512\u2264n\u2264885";break;
			case GSM_BAND_PCS_1900:     	  	retStr = "512\u2264n\u2264810";break;
			case GSM_BAND_GSM_450:     		 	retStr = "259\u2264n\u2264293";break;
			case GSM_BAND_GSM_480:     		 	retStr = "306\u2264n\u2264340";break;
			case GSM_BAND_GSM_850:     		 	retStr = "128\u2264n\u2264251";break;
			default : break;
		}
		
		return retStr;
	}
	
	/**
	 * Returns the lowest valid ARFCN for the band, or -1 for an unknown band.
	 */
	public int getARFCNMinValue(int band)
	{
		int retValue = -1;
		
		switch(band)
		{
			case GSM_BAND_P_GSM:  		retValue = 1; break;
			case GSM_BAND_E_GSM:  		retValue = 0; break;
			case GSM_BAND_R_GSM:  		retValue = 0; break;
			case GSM_BAND_DCS_1800:     retValue = 512; break;
			case GSM_BAND_PCS_1900:     retValue = 512; break;
			case GSM_BAND_GSM_450:     	retValue = 259; break;
			case GSM_BAND_GSM_480:     	retValue = 306; break;
			case GSM_BAND_GSM_850:     	retValue = 128; break;
			default : break;
		}
		
		return retValue;
	}
	
	/**
	 * Computes a band base plus 0.2 MHz per channel step, then adds a fixed band offset (45, 95,
	 * 80 or 10 MHz). In E-GSM and R-GSM the channels from 955 or 975 up to 1023 count down from
	 * 1024, so E-GSM channel 1000 gives 890 + (1000 - 1024) * 0.2 + 45 = 930.2. The P-GSM case,
	 * unlike the other bands, applies its formula to any ARFCN without a range check.
	 */
	public float getCenterFreq(int band, int arfcn)
	{
		float retCenterFreq = GSM_INVALID_FREQUENCY;
		
		switch(band)
		{
			case GSM_BAND_P_GSM:
				
				retCenterFreq = 890+arfcn*0.2f;
				
				retCenterFreq += 45;
				
				break;
				
			case GSM_BAND_E_GSM:
				if (0<=arfcn && arfcn<=124)
				{
					retCenterFreq = 890+arfcn*0.2f;
					
					retCenterFreq += 45;
				}
				else if (975 <=arfcn && arfcn<=1023)
				{
					retCenterFreq = 890+(arfcn-1024)*0.2f;
					
					retCenterFreq += 45;
				}
				
				break;
				
			case GSM_BAND_R_GSM:
				if (0<=arfcn && arfcn<=124)
				{
					retCenterFreq = 890+arfcn*0.2f;
					
					retCenterFreq += 45;
				}
				else if (955 <=arfcn && arfcn<=1023)
				{
					retCenterFreq = 890+(arfcn-1024)*0.2f;
					
					retCenterFreq += 45;
				}
				break;
				
			case GSM_BAND_DCS_1800:
				if (512 <= arfcn && arfcn<=885)
				{					
					retCenterFreq = 1710.2f+(arfcn-512)*0.2f;
					
					retCenterFreq += 95;
				}
				break;
				
			case GSM_BAND_PCS_1900:
				if (512 <= arfcn && arfcn<=810)
				{
					retCenterFreq = 1850.2f+(arfcn-512)*0.2f;
					
					retCenterFreq += 80;
				}
				break;
				
			case GSM_BAND_GSM_450:
				if (259 <= arfcn && arfcn<=293)
				{
					retCenterFreq = 450.6f+(arfcn-259)*0.2f;
					
					retCenterFreq += 10;
				}
				break;
				
			case GSM_BAND_GSM_480:
				if (306 <= arfcn && arfcn<=340)
				{
					retCenterFreq = 479.0f+(arfcn-306)*0.2f;
					
					retCenterFreq += 10;
				}
				break;
			case GSM_BAND_GSM_850:
				if (128 <= arfcn && arfcn<=251)
				{
					retCenterFreq = 824.2f+(arfcn-128)*0.2f;
					
					retCenterFreq += 45;
				}
				break;
			default :
				break;
		}
		
		return retCenterFreq;
	}
	
	/**
	 * Checks the same ranges as getARFCNRange; only E-GSM and R-GSM accept two separate ranges.
	 */
	public boolean isValidArfcn(int band, int arfcn)
	{
		boolean isValidArfcn = false;
		
		switch(band)
		{
			case GSM_BAND_P_GSM: if (1 <= arfcn && arfcn<=124) isValidArfcn=true; break;
			case GSM_BAND_E_GSM: if (( 0<=arfcn && arfcn<=124) || (975 <= arfcn && arfcn<=1023)) isValidArfcn=true; break;
			case GSM_BAND_R_GSM: if (( 0<=arfcn && arfcn<=124) || (955 <= arfcn && arfcn<=1023)) isValidArfcn=true; break;
			case GSM_BAND_DCS_1800: if (512 <= arfcn && arfcn<=885) isValidArfcn=true; break;
			case GSM_BAND_PCS_1900: if (512 <= arfcn && arfcn<=810) isValidArfcn=true; break;
			case GSM_BAND_GSM_450: if (259 <= arfcn && arfcn<=293) isValidArfcn=true; break; 
			case GSM_BAND_GSM_480: if (306 <= arfcn && arfcn<=340) isValidArfcn=true; break; 
			case GSM_BAND_GSM_850: if (128 <= arfcn && arfcn<=251) isValidArfcn=true; break; 
			default :
				isValidArfcn = false;
		}
		
		return isValidArfcn;
	}

	
	/**
	 * A null stream writes nothing. Otherwise it writes eight 4-byte big-endian values (32 bytes);
	 * mTSCMode, mPVTLimitMask and mCableLoss are not sent.
	 */
	public void setByteStream(DataOutputStream dataOutStream) throws IOException 
	{		
		if (dataOutStream == null)
		{
			return;
		}
		
		dataOutStream.writeInt(this.mBand);
		dataOutStream.writeInt(this.mARFCN);
		dataOutStream.writeFloat(this.mCenterFreq);
		dataOutStream.writeFloat(this.mBMTFrequency);
		dataOutStream.writeInt(this.mBurstType);
		dataOutStream.writeInt(this.mTSCValue);
		dataOutStream.writeInt(this.mGainMode);
		dataOutStream.writeInt(this.mGain);
	}
	
	/**
	 * Writes the same eight fields in the same order as the DataOutputStream overload, converted
	 * through the RFMasterMessage helpers.
	 */
	public void setByteStream(ByteArrayOutputStream byteOutStream) throws IOException 
	{		
		if (byteOutStream == null)
		{	
			return;
		}
		
		byteOutStream.write(RFMasterMessage.int2bytes(this.mBand));
		byteOutStream.write(RFMasterMessage.int2bytes(this.mARFCN));
		byteOutStream.write(RFMasterMessage.float2bytes(this.mCenterFreq));
		byteOutStream.write(RFMasterMessage.float2bytes(this.mBMTFrequency));
		byteOutStream.write(RFMasterMessage.int2bytes(this.mBurstType));
		byteOutStream.write(RFMasterMessage.int2bytes(this.mTSCValue));
		byteOutStream.write(RFMasterMessage.int2bytes(this.mGainMode));
		byteOutStream.write(RFMasterMessage.int2bytes(this.mGain));
	}
	
	@Override
	public int describeContents() 
	{
		return 0;
	}
	/**
	 * Writes ten fields in this exact order; createFromParcel must read them in the same order and
	 * types, or the values shift. mCableLoss is not written.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) 
	{
		dest.writeInt(this.mBand);
		dest.writeInt(this.mARFCN);
		dest.writeFloat(this.mCenterFreq);
		dest.writeFloat(this.mBMTFrequency);
		dest.writeInt(this.mBurstType);
		dest.writeInt(this.mTSCMode);
		dest.writeInt(this.mTSCValue);
		dest.writeInt(this.mPVTLimitMask);
		dest.writeInt(this.mGainMode);
		dest.writeInt(this.mGain);
	}
	
	/**
	 * Builds the object through the constructor, so mParamType comes back as the GSM code rather
	 * than being read from the Parcel.
	 */
	public static final Parcelable.Creator<GSMModeSetupParameter> CREATOR = new Parcelable.Creator<GSMModeSetupParameter>()
	{
		@Override
		public GSMModeSetupParameter createFromParcel(Parcel source)
		{
			GSMModeSetupParameter param = new GSMModeSetupParameter();
			param.mBand = source.readInt();
			param.mARFCN = source.readInt();
			param.mCenterFreq = source.readFloat();
			param.mBMTFrequency = source.readFloat();
			param.mBurstType = source.readInt();
			param.mTSCMode = source.readInt();
			param.mTSCValue = source.readInt();
			param.mPVTLimitMask = source.readInt();
			param.mGainMode = source.readInt();
			param.mGain = source.readInt();
			return param;
		}
		@Override
		public GSMModeSetupParameter[] newArray(int size)
		{
			return new GSMModeSetupParameter[size];
		}
	};
}
