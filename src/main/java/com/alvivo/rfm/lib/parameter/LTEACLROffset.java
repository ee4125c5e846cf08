/*
 * Holds one ACLR offset setting: spacing, integration bandwidth, fail source, and absolute and
 * relative limits. It can be built empty, from values or as a copy, and passed through an Android
 * Parcel.
 */
package com.alvivo.rfm.lib.parameter;

import android.os.Parcel;
import android.os.Parcelable;

public class LTEACLROffset implements Parcelable
{
	public  int mACLROffsetSpacing;
	public  int mACLROffsetIntegBW;
	public  int mACLROffsetFailSource;
	public float mACLROffsetAbsLimit;
	public float mACLROffsetRelLimit;

	/**
	 * Leaves every field at zero until it is set.
	 */
	public LTEACLROffset()
	{
	}
	
	public LTEACLROffset( int mACLROffsetSpacing
						, int mACLROffsetIntegBW
						, int mACLROffsetFailSource
						, float mACLROffsetAbsLimit
						, float mACLROffsetRelLimit)
	{	
		this.mACLROffsetSpacing = mACLROffsetSpacing;
		this.mACLROffsetIntegBW = mACLROffsetIntegBW;
		this.mACLROffsetFailSource = mACLROffsetFailSource;
		this.mACLROffsetAbsLimit = mACLROffsetAbsLimit;
		this.mACLROffsetRelLimit = mACLROffsetRelLimit;
	}
	
	/**
	 * Copies each field in turn; a null copyTarget throws NullPointerException.
	 */
	public LTEACLROffset(LTEACLROffset copyTarget)
	{
		this.mACLROffsetSpacing = copyTarget.mACLROffsetSpacing;
		this.mACLROffsetIntegBW = copyTarget.mACLROffsetIntegBW;
		this.mACLROffsetFailSource = copyTarget.mACLROffsetFailSource;
		this.mACLROffsetAbsLimit = copyTarget.mACLROffsetAbsLimit;
		this.mACLROffsetRelLimit = copyTarget.mACLROffsetRelLimit;
	}

	@Override
	public int describeContents() 
	{
		return 0;
	}

	/**
	 * Writes the five values in field order, and createFromParcel reads them back in the same
	 * order and types, so the two must change together.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) 
	{
		dest.writeInt(this.mACLROffsetSpacing);
		dest.writeInt(this.mACLROffsetIntegBW);
		dest.writeInt(this.mACLROffsetFailSource);
		dest.writeFloat(this.mACLROffsetAbsLimit);
		dest.writeFloat(this.mACLROffsetRelLimit);
	}
	
	/**
	 * newArray returns an array of the given size whose entries are null.
	 */
	public static final Parcelable.Creator<LTEACLROffset> CREATOR = new Parcelable.Creator<LTEACLROffset>() 
	{
		@Override
		public LTEACLROffset createFromParcel(Parcel source) 
		{
			LTEACLROffset param = new LTEACLROffset();
			param.mACLROffsetSpacing = source.readInt();
			param.mACLROffsetIntegBW = source.readInt();
			param.mACLROffsetFailSource = source.readInt();
			param.mACLROffsetAbsLimit = source.readFloat();
			param.mACLROffsetRelLimit = source.readFloat();
			
			return param;
		}
		
		@Override
		public LTEACLROffset[] newArray(int size) 
		{
			return new LTEACLROffset[size];
		}
	};
}
