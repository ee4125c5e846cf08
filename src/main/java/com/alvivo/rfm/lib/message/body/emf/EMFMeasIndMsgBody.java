/*
 * Decodes one EMF measurement indication into public fields by walking the byte array from the
 * offset in a fixed order. The order is a short mCurAverage, ten span and channel power floats, a
 * pass/fail byte, the delta int, the spectrum count, four reserved ints, and then that many
 * spectrum floats. Every multi-byte read uses RFMasterMessage with its BYTE_ORDER, and the index
 * advances by the widths defined below.
 */
package com.alvivo.rfm.lib.message.body.emf;

import com.alvivo.rfm.lib.message.RFMasterMessage;

public class EMFMeasIndMsgBody {
	/**
	 * Byte widths derived from bit sizes: Short gives 2, Integer and Float give 4, and Double
	 * gives 8.
	 */
	protected static final int SHORT_OFFSET = Short.SIZE/8;
	protected static final int INT_OFFSET = Integer.SIZE/8;
	protected static final int FLOAT_OFFSET = Float.SIZE/8;
	protected static final int DOUBLE_OFFSET = Double.SIZE/8;

	public short mCurAverage;
	public float mCurrSpanPower;
	public float mAvgSpanPower;
	public float mMaxSpanPower;
	public float mMinSpanPower;
	public float mTotAvgSpanPower;
	public float mCurrChannelPower;
	public float mAvgChannelPower;
	public float mMaxChannelPower;
	public float mMinChannelPower;
	public float mTotAvgChannelPower;
	public byte mStrengthLevelPassFail;
	public int mDelta;
	public int mSpectrumCount;
	/**
	 * Exactly four reserved ints are read on every update, overwriting this array in place.
	 */
	public int[] mReserved = new int[4];
	public double[] mSpectrumData;
	
	public void update(byte[] datas, int offset) {
		int index = offset;
		
		mCurAverage = RFMasterMessage.getShort(datas, index, RFMasterMessage.BYTE_ORDER);
		index += SHORT_OFFSET;
		mCurrSpanPower = RFMasterMessage.getFloat(datas, index, RFMasterMessage.BYTE_ORDER);
		index += FLOAT_OFFSET;
		mAvgSpanPower = RFMasterMessage.getFloat(datas, index, RFMasterMessage.BYTE_ORDER);
		index += FLOAT_OFFSET;
		mMaxSpanPower = RFMasterMessage.getFloat(datas, index, RFMasterMessage.BYTE_ORDER);
		index += FLOAT_OFFSET;
		mMinSpanPower = RFMasterMessage.getFloat(datas, index, RFMasterMessage.BYTE_ORDER);
		index += FLOAT_OFFSET;
		mTotAvgSpanPower = RFMasterMessage.getFloat(datas, index, RFMasterMessage.BYTE_ORDER);
		index += FLOAT_OFFSET;
		mCurrChannelPower = RFMasterMessage.getFloat(datas, index, RFMasterMessage.BYTE_ORDER);
		index += FLOAT_OFFSET;
		mAvgChannelPower = RFMasterMessage.getFloat(datas, index, RFMasterMessage.BYTE_ORDER);
		index += FLOAT_OFFSET;
		mMaxChannelPower = RFMasterMessage.getFloat(datas, index, RFMasterMessage.BYTE_ORDER);
		index += FLOAT_OFFSET;
		mMinChannelPower = RFMasterMessage.getFloat(datas, index, RFMasterMessage.BYTE_ORDER);
		index += FLOAT_OFFSET;
		mTotAvgChannelPower = RFMasterMessage.getFloat(datas, index, RFMasterMessage.BYTE_ORDER);
		index += FLOAT_OFFSET;
		// The pass/fail flag is a single raw byte, so the index moves by 1.
		mStrengthLevelPassFail = datas[index];
		index++;
		mDelta = RFMasterMessage.getInt(datas, index, RFMasterMessage.BYTE_ORDER);
		index += INT_OFFSET;
		
		mSpectrumCount = RFMasterMessage.getInt(datas, index, RFMasterMessage.BYTE_ORDER);
		index += INT_OFFSET;
		
		for(int i=0; i<mReserved.length; i++) {
			mReserved[i] = RFMasterMessage.getInt(datas, index, RFMasterMessage.BYTE_ORDER);
			index += INT_OFFSET;
		}
		
		// The fixed header is 67 bytes (2 + 10*4 + 1 + 4 + 4 + 16), so spectrum values start at
		// offset+67, and a count of 3 reads 12 more bytes. If the count is zero or less,
		// mSpectrumData keeps whatever an earlier update left.
		if(mSpectrumCount > 0) {
			mSpectrumData = new double[mSpectrumCount];
			for(int i=0; i<mSpectrumCount; i++) {
				// Spectrum values arrive as four-byte floats and are widened to double when
				// stored.
				mSpectrumData[i] = RFMasterMessage.getFloat(datas, index, RFMasterMessage.BYTE_ORDER);
				index += FLOAT_OFFSET;
			}
		}
	}
}
