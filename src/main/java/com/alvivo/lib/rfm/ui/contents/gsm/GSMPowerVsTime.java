/*
 * Shows a GSM power-versus-time burst on a graph view and checks it against limit masks built from
 * the burst's own mean power. Each update adds cable loss to the message, rebuilds the lower and
 * upper masks inside the graph, plots the samples, then fills the summary fields. The pass/fail
 * verdict reads the masks back from the graph, so the masks must be rebuilt before it runs. A slot
 * index of -1 clears everything and shows a no-detection warning. Two reference-level buttons
 * shift the Y axis in steps of 5, clamped to ±40.
 */
package com.alvivo.lib.rfm.ui.contents.gsm;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.alvivo.lib.rfm.ui.contents.R;
import com.alvivo.rfm.lib.graph.RFMasterLTEGraphView;
import com.alvivo.rfm.lib.graph.model.GSMLimitMask;
import com.alvivo.rfm.lib.graph.model.Point;
import com.alvivo.rfm.lib.message.RFMasterMessage;
import com.alvivo.rfm.lib.message.body.gsm.GSMPowerVsTimeMeasureIndMsgBody;
import com.alvivo.rfm.lib.parameter.GSMModeSetupParameter;

import java.util.ArrayList;
import java.util.Locale;

public class GSMPowerVsTime implements IGSMUpdate {
	// display range in microseconds
	private float mMinDisplayX;
	private float mMaxDisplayX;
	/**
	 * Width in microseconds, from the burst start, over which the lower mask holds mean power
	 * minus 1; the upper mask's +1 plateau extends 10 beyond it.
	 */
	private float mLowerLimitMaskRange;
	/**
	 * Clamp bounds used only by setRefYMinLevel; setReferenceLevel does not apply them.
	 */
	private static final int REF_Y_MAX_VALUE = 40;
	private static final int REF_Y_MIN_VALUE        = -40;
	
	public TextView mMeanTransPower;
	public TextView mMaxPowerPoint;
	public TextView mMinPowerPoint;
	public TextView mModeScheme;
	public TextView mTSC;
	public TextView mLimitTest;
	
	private Button mRefLvUp;
	private Button mRefLvDown;
	public TextView mNoDetectionWarning;
	
	public int mRefreneceLevel;
	public int mRefLevelYInterval;
	public int mRefLevelYBottom;
	public int mRefLevelYCount;
	public int mRefLevelYStep;
	
	private Context mContext;
	public ViewGroup mRootLayout;
	public RFMasterLTEGraphView mGraphView;
	private GSMModeSetupParameter mGSMModeParam;
	
	public GSMPowerVsTime(Context ctx, ViewGroup rootlayout, GSMModeSetupParameter gsmModeParam) {
		// The span 591.4 - (-48.6) = 640 us is the divisor in getRealX and updateLimitMask, so
		// these values must change together.
		mMinDisplayX = -48.6f;
		mMaxDisplayX = 591.4f;
		mLowerLimitMaskRange = 542.8f;
		
		String minDisplayX = String.format(Locale.getDefault(), "%.2f us", mMinDisplayX);
		String maxDisplayX = String.format(Locale.getDefault(), "%.2f us", mMaxDisplayX);
		
		mContext = ctx;
		mRootLayout = rootlayout;
		mGSMModeParam = gsmModeParam;
		
		mRefreneceLevel     = 0;
		mRefLevelYInterval  = 10;
		mRefLevelYCount     = 10;
		mRefLevelYStep      = 5;
		
		mGraphView = (RFMasterLTEGraphView) rootlayout.findViewById(R.id.gsm_pvt_graph);
		
		// The initial Y range is 0 - 10*10 = -100 up to 0, matching the 100-unit span later kept
		// by setRefYMinLevel.
		mGraphView.setChartSettings(-100.000f, 0.000f, mRefreneceLevel - mRefLevelYInterval*mRefLevelYCount, mRefreneceLevel, 10, mRefLevelYCount, true, false, true, "", "(dBm)");
		
		mGraphView.mRenderer.setShowEdgeXLabel(true,new String[]{minDisplayX, maxDisplayX});
		mGraphView.setCharType( 1 );
		
		mMeanTransPower = (TextView)mRootLayout.findViewById(R.id.gsm_func_pvt_mean_trans_pwr);
		mMaxPowerPoint	= (TextView)mRootLayout.findViewById(R.id.gsm_func_pvt_max_power_point);
		mMinPowerPoint	= (TextView)mRootLayout.findViewById(R.id.gsm_func_pvt_min_power_point);
		mModeScheme		= (TextView)mRootLayout.findViewById(R.id.gsm_func_pvt_mode_scheme);
		mTSC			= (TextView)mRootLayout.findViewById(R.id.gsm_func_pvt_tsc);
		mLimitTest		= (TextView)mRootLayout.findViewById(R.id.gsm_func_pvt_limit_test);
		
		mRefLvUp = (Button)mRootLayout.findViewById(R.id.ref_level_controller_lv_up);
		mRefLvUp.setOnClickListener(mRefLvOnClickListener);
		mRefLvDown = (Button)mRootLayout.findViewById(R.id.ref_level_controller_lv_down);
		mRefLvDown.setOnClickListener(mRefLvOnClickListener);
		mNoDetectionWarning	 = (TextView)mRootLayout.findViewById(R.id.gsm_func_pvt_not_detect_warning);
	}
	/**
	 * One listener serves both buttons and tells them apart by view id.
	 */
	public View.OnClickListener mRefLvOnClickListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.ref_level_controller_lv_up) {
				setRefYMinLevel(mRefreneceLevel + 5,true);
			} else if (id == R.id.ref_level_controller_lv_down) {
				setRefYMinLevel(mRefreneceLevel - 5,true);
			}
		}
	};
	/**
	 * Clamps nLevel into [-40, 40], then sets the Y axis to the 100 units below it. For example,
	 * three up clicks from 0 give 15 and an axis of -85..15, and a request of 45 is stored as 40.
	 */
	public void setRefYMinLevel(int nLevel, boolean bNotifyOwner) {
		
		if ( nLevel  < REF_Y_MIN_VALUE ) {
			mRefreneceLevel = REF_Y_MIN_VALUE;
		}
		else if ( nLevel > REF_Y_MAX_VALUE ) {
			mRefreneceLevel = REF_Y_MAX_VALUE;
		}
		else {
			mRefreneceLevel = nLevel;
		}
		
		mGraphView.updateYAxis( mRefreneceLevel, mRefreneceLevel - 100, mRefLevelYCount  );
		
	}
	@Override
	public void update(RFMasterMessage rfMessage, GSMModeSetupParameter snapshotParam) {
		// Messages without a GSM body, and GSM bodies of other types, leave this view unchanged.
		if ( rfMessage.mGSMAbstactMessage == null ) return;
		
		if ( rfMessage.mGSMAbstactMessage instanceof GSMPowerVsTimeMeasureIndMsgBody ) {
 
			GSMPowerVsTimeMeasureIndMsgBody gsmMessage = (GSMPowerVsTimeMeasureIndMsgBody) rfMessage.mGSMAbstactMessage;
 
			// -1 means no burst was detected, so the masks and series are dropped and every
			// readout returns to placeholders.
			if ( gsmMessage.mSlotIndex == -1 ) {
				mGraphView.removeallGSMLimitMask();
				mGraphView.setGSMLimitMaskShow(false);
				mGraphView.mDataset.removeallSeries();
				mGraphView.repaint();
				
				mMeanTransPower.setText("--.-- dBm");
				mMaxPowerPoint.setText("--.-- dBm");
				mMinPowerPoint.setText("--.-- dBm");
				mTSC.setText("--");
				mLimitTest.setText("--");
				mLimitTest.setTextColor(Color.WHITE);
				mNoDetectionWarning.setVisibility(View.VISIBLE);
				return;
			}
			
			// An empty result keeps the previous plot and readouts.
			if ( gsmMessage.mPVTDataLength > 0 ) {
				if(snapshotParam != null) {
					// Cable loss is added in place to the message's arrays and fields. This way
					// the plot, the mask levels derived from mean power, and the limit test all
					// use corrected values.
					for ( int i=0; i<gsmMessage.mPVTData.length; i++ ) {
						gsmMessage.mPVTData[i]	+= snapshotParam.mCableLoss;
					}
				} // Cable Loss.
				
				gsmMessage.mMeanTransPower += snapshotParam.mCableLoss;
				gsmMessage.mMaxPowerPoint += snapshotParam.mCableLoss;
				gsmMessage.mMinPowerPoint += snapshotParam.mCableLoss;
				
				// The graph must hold exactly two masks, lower then upper, for isLimitTestValid to
				// test anything, so the old ones are cleared first.
				mGraphView.removeallGSMLimitMask();
				this.updateLimitMask(gsmMessage, snapshotParam);
				// This only controls drawing: the masks are built and used for the verdict even
				// when hidden.
				if ( snapshotParam.mPVTLimitMask == 1 ) {
					mGraphView.setGSMLimitMaskShow(true);
				}
				else {
					mGraphView.setGSMLimitMaskShow(false);
				}
				
				mGraphView.updateGraphViewEx( gsmMessage.mPVTData );
				// Must follow updateLimitMask because the verdict reads the freshly built masks
				// from the graph.
				this.updateAddtionalData(gsmMessage);
			}
		}
		
	}

	/**
	 * Walks the samples by index, using each index as the mask X coordinate. For each mask it
	 * tracks the segment (prev, next) that covers the index, and its slope, and interpolates the
	 * limit linearly. A sample fails below the lower limit or above the upper limit. If a segment
	 * end is reached and the following point has the same X, the mask has a vertical step. In that
	 * case the value at the step is interpolated from samples i-1 and i and checked against the
	 * level before the step, and the current sample against the level after it. With any mask
	 * count other than two the test passes.
	 */
	private boolean isLimitTestValid(ArrayList<GSMLimitMask> gsmMask, GSMPowerVsTimeMeasureIndMsgBody gsmMessage) {
		if ( gsmMask.size() == 2 ) {
			ArrayList<Point> pointsLower = gsmMask.get(0).getPoints();
			ArrayList<Point> pointsUpper = gsmMask.get(1).getPoints();
			int lowerOffset = 1;
			int upperOffset = 1;
			Point prevUpperPoint	= pointsUpper.get(0);
			Point nextUpperPoint	= pointsUpper.get(1);
			Point prevLowerPoint	= pointsLower.get(0);
			Point nextLowerPoint	= pointsLower.get(1);
			int dataCount 			= gsmMessage.mPVTData.length;
			double slopeLower   	= (nextLowerPoint.getY()-prevLowerPoint.getY())/(nextLowerPoint.getX()-prevLowerPoint.getX());
			double slopeUpper   	= (nextUpperPoint.getY()-prevUpperPoint.getY())/(nextUpperPoint.getX()-prevUpperPoint.getX());
			double curUpperLimitY 	= prevUpperPoint.getY();
			double curLowerLimitY 	= prevLowerPoint.getY();
			// calculate upper limit/lower limit for each time unit
			for (int i = 0; i < dataCount; i++) {
				double CurY = gsmMessage.mPVTData[i];
				// LOWER
				if( nextLowerPoint.getX() <= i) {
					lowerOffset++;
					//get the next limit point
					if( pointsLower.size() > lowerOffset) {
						Point tempPoint = pointsLower.get(lowerOffset);
						// vertical step: two points share the same x
						if (tempPoint.getX() == nextLowerPoint.getX() ) {
							double prevData = gsmMessage.mPVTData[i-1];
							lowerOffset++;
							if( pointsLower.size() > lowerOffset) {
								nextLowerPoint = pointsLower.get(lowerOffset);

								// power interpolated at the step position
								double timePeriod = (CurY - prevData) * (tempPoint.getX() - (i-1));
								double pwrOffset = timePeriod + prevData;

								if ( prevLowerPoint.getY() > pwrOffset || nextLowerPoint.getY() > CurY) {
									return false;
								}
								prevLowerPoint = tempPoint;
								slopeLower = (nextLowerPoint.getY()-prevLowerPoint.getY())/(nextLowerPoint.getX()-prevLowerPoint.getX());
							}
						} else {
							// At an ordinary corner the segment advances by one point and the
							// current sample is checked against the new segment.
							prevLowerPoint = nextLowerPoint;
							nextLowerPoint = tempPoint;
							slopeLower = (nextLowerPoint.getY()-prevLowerPoint.getY())/(nextLowerPoint.getX()-prevLowerPoint.getX());
							curLowerLimitY = (i - prevLowerPoint.getX()) * slopeLower + prevLowerPoint.getY();
							if (curLowerLimitY > CurY  ) {
								return false;
							}
						}
					}
				} else {
					curLowerLimitY = (i - prevLowerPoint.getX()) * slopeLower + prevLowerPoint.getY();
					if (curLowerLimitY > CurY  ) {
						return false;
					}
				}
				// UPPER
				if( nextUpperPoint.getX() <= i) {
					upperOffset++;
					//get the next limit point
					if( pointsUpper.size() > upperOffset) {
						Point tempPoint = pointsUpper.get(upperOffset);
						// vertical step: two points share the same x
						if (tempPoint.getX() == nextUpperPoint.getX() ) {
							double prevData = gsmMessage.mPVTData[i-1];
							upperOffset++;
							if( pointsUpper.size() > upperOffset) {
								nextUpperPoint = pointsUpper.get(upperOffset);
								
								// power interpolated at the step position
								double timePeriod = (CurY - prevData) * (tempPoint.getX() - (i-1));
								double pwrOffset = timePeriod + prevData;
								
								if ( prevUpperPoint.getY() < pwrOffset || nextUpperPoint.getY() < CurY) {
									return false;
								}
								prevUpperPoint = tempPoint;
								slopeUpper = (nextUpperPoint.getY()-prevUpperPoint.getY())/(nextUpperPoint.getX()-prevUpperPoint.getX());
							}
						} else {
							prevUpperPoint = nextUpperPoint;
							nextUpperPoint = tempPoint;
							slopeUpper = (nextUpperPoint.getY()-prevUpperPoint.getY())/(nextUpperPoint.getX()-prevUpperPoint.getX());
							curUpperLimitY = (i - prevUpperPoint.getX()) * slopeUpper + prevUpperPoint.getY();
							if (curUpperLimitY < CurY) {
								return false;
							}
						}
					}
				} else {
					curUpperLimitY = (i - prevUpperPoint.getX()) * slopeUpper + prevUpperPoint.getY();
					if (curUpperLimitY < CurY) {
						return false;
					}
				}
			}
		}
		return true;
	}
	/**
	 * Converts a time in microseconds (burst-start display position plus an offset) into a sample
	 * index by mapping the 640 us span onto dataCount-1 intervals. For example, 641 samples,
	 * displayStartX 49 and offset 542.8 give 591.8*640/640 = 591.8.
	 */
	private float getRealX(float displayStartX, float xOffset, int dataCount) {
		float realX =  (displayStartX + xOffset) * ( dataCount - 1 ) / ( this.mMaxDisplayX - this.mMinDisplayX );
		return realX;
	}
	private void updateLimitMask(final GSMPowerVsTimeMeasureIndMsgBody gsmMessage, final GSMModeSetupParameter gsmParam) {
		int realBaseX = gsmMessage.mLimitMaskStartPoint;
		int realEndX = gsmMessage.mPVTDataLength - 1;
		int dataCount = gsmMessage.mPVTDataLength;
		// Burst start expressed in display microseconds. For example, start point 49 with 641
		// samples gives 640*49/640 = 49.0.
		float displayStartX = (this.mMaxDisplayX - this.mMinDisplayX) * realBaseX / realEndX;
		// A floor far below plotted levels, so lower-mask stretches at this value impose no
		// practical limit.
		float minValueY = -1000;

		// LOWER 
		GSMLimitMask mask = new GSMLimitMask();
 
		// Lower mask: floor up to the burst start, a vertical step to mean-1 held for 542.8 us,
		// then back to the floor until the last sample.
		mask.addPoint(new Point( 0.000f, minValueY) );
		mask.addPoint(new Point( realBaseX, minValueY) );

		float posX = 0.000f;
		float posY = 0.000f;

		posX = realBaseX - 0.0f;
		double posOffset = 1.000f;
		posY = (float) (gsmMessage.mMeanTransPower - posOffset);
		mask.addPoint(new Point( posX, posY ) );

		posX = this.getRealX(displayStartX, this.mLowerLimitMaskRange, dataCount);
		posY = (float) (gsmMessage.mMeanTransPower - posOffset);
		mask.addPoint(new Point( posX, posY ) );

		posX = this.getRealX(displayStartX, this.mLowerLimitMaskRange, dataCount);
		posY = minValueY;
		mask.addPoint(new Point( posX, posY ) );

		mask.addPoint(new Point( realEndX, minValueY) );

		// UPPER
		GSMLimitMask mask2 = new GSMLimitMask();

		// Upper mask: mean-30 until 18 us before the start, mean-6 until 10 us before, then mean+4
		// up to the start. It then drops to mean+1 until 552.8 us, goes to mean-6 until 560.8 us,
		// and ends at mean-30.
		posX = 0.0f;
		posOffset = 30.000f;

		posY = (float) (gsmMessage.mMeanTransPower - posOffset);
		mask2.addPoint(new Point( posX, posY ) );

		posX = this.getRealX(displayStartX, -18.000f, dataCount);
		mask2.addPoint(new Point( posX, posY ) );

		// When mBand is 4, the mean-6 points are skipped. The mask then ramps straight from (-18
		// us, mean-30) to (-10 us, mean+4) instead of stepping.
		if ( gsmParam.mBand != 4 ) {
			posY = (float) (gsmMessage.mMeanTransPower - 6.000f);
			mask2.addPoint(new Point( posX, posY ) );

			posX = this.getRealX(displayStartX, -10.000f, dataCount);
			mask2.addPoint(new Point( posX, posY ) );
		}
		posX = this.getRealX(displayStartX, -10.000f, dataCount);
		posY = (float) (gsmMessage.mMeanTransPower + 4.000f);
		mask2.addPoint(new Point( posX, posY ) );

		posX = realBaseX;
		mask2.addPoint(new Point( posX, posY ) );

		posX = realBaseX;
		posY = (float) (gsmMessage.mMeanTransPower + 1.000f);
		mask2.addPoint(new Point( posX, posY ) );

		posX = this.getRealX(displayStartX, this.mLowerLimitMaskRange + 10.000f, dataCount);
		mask2.addPoint(new Point( posX, posY ) );

		if ( gsmParam.mBand != 4 ) {
			posY = (float) (gsmMessage.mMeanTransPower - 6.000f);
			mask2.addPoint(new Point( posX, posY ) );

			posX = this.getRealX(displayStartX, this.mLowerLimitMaskRange + 18.000f, dataCount);
			mask2.addPoint(new Point( posX, posY ) );
		}
		posX = this.getRealX(displayStartX, this.mLowerLimitMaskRange + 18.000f, dataCount);
		posY = (float) (gsmMessage.mMeanTransPower - 30.000f);
		mask2.addPoint(new Point( posX, posY ) );

		posY = (float) (gsmMessage.mMeanTransPower - 30.000f);
		posX = realEndX;
		mask2.addPoint(new Point( posX, posY ) );
		// Lower must be added first, since isLimitTestValid takes index 0 as lower and 1 as upper.
		mGraphView.addGSMLimitMask(mask);
		mGraphView.addGSMLimitMask(mask2);
	}
	/**
	 * Changes visibility only; callers can skip the repaint to batch it with other changes.
	 */
	public void setLimitMaskShow(GSMModeSetupParameter gsmParam, boolean redraw) {
		if ( gsmParam.mPVTLimitMask == 1 ) {
			mGraphView.setGSMLimitMaskShow(true);
		}
		else {
			mGraphView.setGSMLimitMaskShow(false);
		}
		
		if ( redraw )
			mGraphView.repaint();
	}
	/**
	 * NaN or infinite readings show as dashes instead of "NaN" or "Infinity". Other values use two
	 * decimals in the default locale.
	 */
	private String getPowerValue (double value) {
		if ( Double.isNaN(value) || Double.isInfinite(value) ) {
			return "--.--";
		}
		else {
			return String.format("%.2f", value);
		}
	}
	private void updateAddtionalData( GSMPowerVsTimeMeasureIndMsgBody message ) {
		if ( message == null ) return;
		mMeanTransPower	.setText( this.getPowerValue(message.mMeanTransPower) + " dBm");
		mMaxPowerPoint	.setText( this.getPowerValue(message.mMaxPowerPoint)  + " dBm");
		mMinPowerPoint	.setText( this.getPowerValue(message.mMinPowerPoint)  + " dBm");
		// Only 0 to 7 are shown; any other TSC displays dashes.
		if (message.mTSC >= 0 && message.mTSC <= 7) {
			mTSC.setText( ""+message.mTSC );
		} else {
			mTSC.setText( "--" );
		}
		
		if(!isLimitTestValid(mGraphView.getGSMMask(), message)){
			mLimitTest.setText("Fail");
			mLimitTest.setTextColor(Color.RED);
		}else{
			mLimitTest.setText("Pass");
			mLimitTest.setTextColor(Color.WHITE);
		}
		
		// Reached only for a measured burst, so the warning raised by a -1 slot index is hidden
		// again.
		mNoDetectionWarning.setVisibility(View.INVISIBLE);
	}
	/**
	 * Unlike setRefYMinLevel, the level is not clamped; the bottom is level - 10*10.
	 */
	public void setReferenceLevel(int level) {
		mRefreneceLevel = level;
		mGraphView.updateYAxis(level, level - mRefLevelYInterval*10, mRefLevelYCount );
	}
}
