/*
 * Shows a GSM transmit-power trace on a graph view, with output, maximum and minimum power
 * readouts. Each update adds cable loss to the message, plots the samples and fills the readouts.
 * A slot count of -1 or an empty trace resets the view and shows a no-detection warning. Two
 * reference-level buttons shift the Y axis in steps of 5, clamped to ±40.
 */
package com.alvivo.lib.rfm.ui.contents.gsm;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.alvivo.lib.rfm.ui.contents.R;
import com.alvivo.rfm.lib.graph.RFMasterLTEGraphView;
import com.alvivo.rfm.lib.message.RFMasterMessage;
import com.alvivo.rfm.lib.message.body.gsm.GSMMessageAbstract;
import com.alvivo.rfm.lib.message.body.gsm.GSMTransmitPowerMeasureIndMsgBody;
import com.alvivo.rfm.lib.parameter.GSMModeSetupParameter;

public class GSMTransmitPower implements IGSMUpdate   {
	
	public RFMasterLTEGraphView 	mGraphView;	
	public ViewGroup mRootLayout;
		
	public TextView mOutputPower;
	public TextView mMaxPowerPoint;
	public TextView mMinPowerPoint;
	public TextView mNoDetectionWarning;
	
	private Button mRefLvUp;
	private Button mRefLvDown;
	
	private Context mContext;
	private GSMModeSetupParameter mGSMModeParam;
	public int mRefreneceLevel;
	public int mRefLevelYInterval;
	public int mRefLevelYBottom;
	public int mRefLevelYCount;
	public int mRefLevelYStep;
	private static final int     REF_Y_MAX_VALUE = 40;
	private static final int     REF_Y_MIN_VALUE = -40;
	public GSMTransmitPower(Context ctx, ViewGroup rootlayout, GSMModeSetupParameter gsmModeParam) {
		mContext = ctx;
		mRootLayout = rootlayout;		
		mGSMModeParam = gsmModeParam;
		
		mRefreneceLevel     = 0;
		mRefLevelYInterval  = 10;
		mRefLevelYCount     = 10;
		mRefLevelYStep      = 5;
		
		mGraphView = (RFMasterLTEGraphView) rootlayout.findViewById(R.id.gsm_transmit_graph);
		
		// The initial Y range is 0 - 10*10 = -100 up to 0, the same 100-unit span that
		// setRefYMinLevel keeps.
		mGraphView.setChartSettings(-100.000f, 0.000f, mRefreneceLevel - mRefLevelYInterval*mRefLevelYCount, mRefreneceLevel, 10, mRefLevelYCount, true, false, true, "", "(dBm)");
		
		// The edge labels are fixed text, not derived from the data length.
		mGraphView.mRenderer.setShowEdgeXLabel(true,new String[]{"0.00 s","640.00us"});
		mGraphView.setCharType( 1 );

		mOutputPower= (TextView)mRootLayout.findViewById(R.id.gsm_func_transmit_power_output_power);
		mMaxPowerPoint= (TextView)mRootLayout.findViewById(R.id.gsm_func_transmit_max_power_point);
		mMinPowerPoint= (TextView)mRootLayout.findViewById(R.id.gsm_func_transmit_min_power_point);
		mNoDetectionWarning	 = (TextView)mRootLayout.findViewById(R.id.gsm_func_trans_pwr_not_detect_warning);
		
		mRefLvUp = (Button)mRootLayout.findViewById(R.id.ref_level_controller_lv_up);
		mRefLvUp.setOnClickListener(mRefLvOnClickListener);
		mRefLvDown = (Button)mRootLayout.findViewById(R.id.ref_level_controller_lv_down);
		mRefLvDown.setOnClickListener(mRefLvOnClickListener);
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
	 * Clamps nLevel into [-40, 40] and shows the 100 units below it. For example, -35 minus 5
	 * gives -40 and an axis of -140..-40, and a request of -45 is also stored as -40.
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
	public void update(RFMasterMessage message, GSMModeSetupParameter snapshotParam) {
		if ( message.mGSMAbstactMessage == null ) return;
		
		if ( message.mGSMAbstactMessage instanceof GSMTransmitPowerMeasureIndMsgBody ) {
			GSMTransmitPowerMeasureIndMsgBody gsmMessage = (GSMTransmitPowerMeasureIndMsgBody) message.mGSMAbstactMessage;
			// -1 means no burst was detected.
			if ( gsmMessage.mSlotCount == -1 ) {
				this.resetData();
				mNoDetectionWarning.setVisibility(View.VISIBLE);
				return;
			}
			
			// Unlike the slot-count case, an empty trace also resets the view, so stale data never
			// stays on screen.
			if ( gsmMessage.mTransPwrDataLength > 0 ) {
				
				// Cable loss is applied in place to the samples and all three readouts only when a
				// snapshot is present. Without one, raw values are shown.
				if(snapshotParam != null) {
					for ( int i=0; i<gsmMessage.mTransPwrData.length; i++ ) {
						gsmMessage.mTransPwrData[i]	+= snapshotParam.mCableLoss;
					}
					gsmMessage.mOutputPower  += snapshotParam.mCableLoss;
					gsmMessage.mMaxPowerPoint+= snapshotParam.mCableLoss;
					gsmMessage.mMinPowerPoint+= snapshotParam.mCableLoss;
				} // Cable Loss.
				
				mNoDetectionWarning.setVisibility(View.INVISIBLE);
				mGraphView.updateGraphView(gsmMessage.mTransPwrData);
				this.updateAddtionalData(gsmMessage);
				
			}
			else {
				this.resetData();
				mNoDetectionWarning.setVisibility(View.VISIBLE);
			}
			
 
		} 
	}

	/**
	 * Clears the plot and readouts but leaves the warning's visibility to the caller.
	 */
	public void resetData() {
		mGraphView.removeallGSMLimitMask();
		mGraphView.mDataset.removeallSeries();
		mGraphView.repaint();
		
		mOutputPower.setText("--.-- dBm");
		mMaxPowerPoint.setText("--.-- dBm");
		mMinPowerPoint.setText("--.-- dBm");
	}
	
	private String getPowerValue (double value) {
		if ( Double.isNaN(value) || Double.isInfinite(value) ) {
			return "--.--";
		}
		else {
			return String.format("%.2f", value);
		}
		
	}
	/**
	 * Other message types leave the readouts unchanged. NaN or infinite values show as dashes.
	 */
	private void updateAddtionalData( GSMMessageAbstract message ) {
		if ( message instanceof GSMTransmitPowerMeasureIndMsgBody ) {
			GSMTransmitPowerMeasureIndMsgBody gsmMessage = (GSMTransmitPowerMeasureIndMsgBody) message;
			mOutputPower	.setText( this.getPowerValue(gsmMessage.mOutputPower) + " dBm");
			mMaxPowerPoint	.setText( this.getPowerValue(gsmMessage.mMaxPowerPoint)  + " dBm");
			mMinPowerPoint	.setText( this.getPowerValue(gsmMessage.mMinPowerPoint)  + " dBm");
			
		}
	}

	/**
	 * Unlike setRefYMinLevel, the level is not clamped; the bottom is level - 10*10.
	 */
	public void setReferenceLevel(int level) {
		mRefreneceLevel = level;
		mGraphView.updateYAxis(level, level - mRefLevelYInterval*10, mRefLevelYCount );
	}
	
	
}
