package com.alvivo.lib.rfm.ui.contents;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvivo.rfm.lib.graph.RFMasterLTEGraphView;
import com.alvivo.rfm.lib.graph.model.XYSeries;
import com.alvivo.rfm.lib.message.RFMasterMessage;
import com.alvivo.rfm.lib.message.body.LTEDLRecvIQDataMeasureIndMsgBody;
import com.alvivo.rfm.lib.parameter.LTEModeSetupParameter;

public class LTEDLRecvIQScreen implements ILTEUpdate,OnPositionListener {
	private static String TAG = "LTEDLRecvIQScreen";
	private LTEDLSubInfo mSubInfo;
	/**
	 * Half-height of both graphs' Y range, which spans -mScale..mScale; updateScale changes it.
	 */
	public double mScale = 1.0;
	public RFMasterLTEGraphView mSubCarrierIGraphView;
	public RFMasterLTEGraphView mSubCarrierQGraphView;
	private TextView mSybolValue;
	private LinearLayout mScreenLayout;
	/**
	 * Key from the last table update, stored before any window shift so its row can be highlighted
	 * and new messages rebuild the table at the same place.
	 */
	public int mSubcarrier = 0;
	public TextView[][] mSubcarrierTable;
	/**
	 * Text colour read from the first cell when the table loads, used to undo the cyan highlight.
	 */
	private int mTableTextValueDefalutColor;


	public LTEDLRecvIQScreen(Activity activity, LinearLayout mainLayout,
			LTEModeSetupParameter ltemodeparam) {
		 if(mainLayout == null) return;
		 
		 this.mScreenLayout = mainLayout;
		 
		 mSybolValue = (TextView)mScreenLayout.findViewById(R.id.lte_dl_recv_iq_symbol_value);
		 setSymbol(ltemodeparam.mRecvIQSym);
		 
		 	loadSubcarrierTable();
	        
	        mSubCarrierIGraphView = (RFMasterLTEGraphView) mScreenLayout
					.findViewById(R.id.dl_demoduation_recv_iq_screen_i_graph);
	        
	        // The starting x range -300..299 is the range getMinX and getMaxX give for profile
	        // 0x03; each message replots with its own profile's range.
	        mSubCarrierIGraphView.setChartSettings(-300, 299, -1*mScale, mScale, 10, 2,
	                true, false, false, "", "");
	       
			mSubCarrierIGraphView.mRenderer.setShowEdgeXLabel(true);
			mSubCarrierIGraphView.mRenderer.setMargins(new int[] { 10, 20, 20, 20 });
			
			mSubCarrierQGraphView = (RFMasterLTEGraphView) mScreenLayout
					.findViewById(R.id.dl_demoduation_recv_iq_screen_q_graph);
			mSubCarrierQGraphView.setChartSettings(-300, 299, -1*mScale, mScale, 10, 2,
	                true, false, false, "", "");
			mSubCarrierQGraphView.mRenderer.setShowEdgeXLabel(true);
			mSubCarrierQGraphView.mRenderer.setMargins(new int[] { 10, 20, 20, 20 });
			
	        mSubInfo = new LTEDLSubInfo(mScreenLayout, true);
	        mSubInfo.mSubChannelBW.setText(ltemodeparam.getChannelBW(ltemodeparam.mStandardProfile));
	        
	        loadSubcarrierTable();
	        
	 }
	
	private void loadSubcarrierTable(){
        // Seven rows are built, so the table window and the shaded range on the graphs cover seven
        // consecutive keys.
        TextView[][] subC = new TextView[][] {
            { (TextView) mScreenLayout.findViewById(R.id.subcarrier_index_row1),
                (TextView) mScreenLayout.findViewById(R.id.i_data_row1), (TextView) mScreenLayout.findViewById(R.id.q_data_row1)
            },
            { (TextView) mScreenLayout.findViewById(R.id.subcarrier_index_row2),
                (TextView) mScreenLayout.findViewById(R.id.i_data_row2), (TextView) mScreenLayout.findViewById(R.id.q_data_row2)
            },
            { (TextView) mScreenLayout.findViewById(R.id.subcarrier_index_row3),
                (TextView) mScreenLayout.findViewById(R.id.i_data_row3), (TextView) mScreenLayout.findViewById(R.id.q_data_row3)
            },
            { (TextView) mScreenLayout.findViewById(R.id.subcarrier_index_row4),
                (TextView) mScreenLayout.findViewById(R.id.i_data_row4), (TextView) mScreenLayout.findViewById(R.id.q_data_row4)
            },
            { (TextView) mScreenLayout.findViewById(R.id.subcarrier_index_row5),
                (TextView) mScreenLayout.findViewById(R.id.i_data_row5), (TextView) mScreenLayout.findViewById(R.id.q_data_row5)
            },
            { (TextView) mScreenLayout.findViewById(R.id.subcarrier_index_row6),
                (TextView) mScreenLayout.findViewById(R.id.i_data_row6), (TextView) mScreenLayout.findViewById(R.id.q_data_row6)
            },
            { (TextView) mScreenLayout.findViewById(R.id.subcarrier_index_row7),
                (TextView) mScreenLayout.findViewById(R.id.i_data_row7), (TextView) mScreenLayout.findViewById(R.id.q_data_row7)
            }
        };

        // set table
        mSubcarrierTable = subC;
        ColorStateList t;
		t = subC[0][0].getTextColors();
		mTableTextValueDefalutColor = t.getDefaultColor();
    }
	
	 public void setSymbol(final int subframe)
     {
         String tmp="";
         // The number's text serves as the format string, so the label shows the plain integer.
         tmp = String.format(""+subframe);
         mSybolValue.setText(tmp);
     }
	
	public void update() {
		mSubInfo.update();
	}
	
	public void update(double[] data){		
		mSubCarrierIGraphView.updateGraphView(data);
		mSubCarrierQGraphView.updateGraphView(data);
	}

	@Override
	public void update(RFMasterMessage message,LTEModeSetupParameter ltemodeparam) {
		if(message.mLTEAbstactMessage == null) return;
		
		if(message.mLTEAbstactMessage instanceof LTEDLRecvIQDataMeasureIndMsgBody){
			
			LTEDLRecvIQDataMeasureIndMsgBody dataMessage = (LTEDLRecvIQDataMeasureIndMsgBody) message.mLTEAbstactMessage;
			 if(dataMessage.mSubInfo != null){
				 mSubInfo.update(dataMessage.mSubInfo, ltemodeparam);
		     }
		
			// Both graphs are replotted before the table is rebuilt, because the table reads their
			// series.
			mSubCarrierIGraphView.updateGraphView(getMinX(ltemodeparam.mStandardProfile),getMaxX(ltemodeparam.mStandardProfile), dataMessage.mRadioFrameIData);
			mSubCarrierQGraphView.updateGraphView(getMinX(ltemodeparam.mStandardProfile),getMaxX(ltemodeparam.mStandardProfile), dataMessage.mRadioFrameQData);
			updateSubcarrierTable(mSubcarrier);
		}		
	}
	
	public void updateSubcarrierTable(int subcarrier)
	{	
	    // The requested key is kept before the shift below, so it stays highlighted even when the
	    // window start moves.
	    mSubcarrier = subcarrier;
	    XYSeries i_chartSeries = mSubCarrierIGraphView.mDataset.getSeriesAt(0);
        XYSeries q_chartSeries = mSubCarrierQGraphView.mDataset.getSeriesAt(0);

        String tmpStr = "";
	    // When seven rows would pass the series end, the start moves back so the window ends on
	    // the last key. With max 299 and 296 requested, 296+7=303>299 gives start 293 and rows
	    // 293..299, and the fourth row, 296, is highlighted.
	    if(subcarrier+mSubcarrierTable.length> i_chartSeries.getMaxX()){
        	subcarrier = (int)(i_chartSeries.getMaxX()-(double)mSubcarrierTable.length)+1;        	
        }
        for(int i=0;i<mSubcarrierTable.length;i++){        	
	        int index = i_chartSeries.getIndexForKey(subcarrier+i);
	        // A row is blanked when the key lookup gives a negative index, or when it lies past the
	        // series end and the lookup gives no positive index; otherwise it shows the key and both values.
	        if(index < 0 || (subcarrier+i > i_chartSeries.getMaxX() && index <= 0)){
	        	mSubcarrierTable[i][0].setText("");
	            mSubcarrierTable[i][1].setText("");
	            mSubcarrierTable[i][2].setText("");
	        }else{
	            tmpStr = String.format("%d", subcarrier+i);
	            mSubcarrierTable[i][0].setText(tmpStr);
	            tmpStr = String.format("%f", i_chartSeries.getY(index));
	            mSubcarrierTable[i][1].setText(tmpStr);
	            tmpStr = String.format("%f", q_chartSeries.getY(index));
	            mSubcarrierTable[i][2].setText(tmpStr);
	        }
            
	        // The row whose key equals the stored selection turns cyan, and every other row gets
	        // the saved default colour back.
	        if(subcarrier+i==mSubcarrier){
		        mSubcarrierTable[i][0].setTextColor(Color.CYAN);
		        mSubcarrierTable[i][1].setTextColor(Color.CYAN);
		        mSubcarrierTable[i][2].setTextColor(Color.CYAN);
	        }else{
		        mSubcarrierTable[i][0].setTextColor(mTableTextValueDefalutColor);
		        mSubcarrierTable[i][1].setTextColor(mTableTextValueDefalutColor);
		        mSubcarrierTable[i][2].setTextColor(mTableTextValueDefalutColor);
	        }
        
        }
	}
	
	public void updateSubInfo(LTEModeSetupParameter ltemodeparam)
	{
		mSubInfo.update(null,ltemodeparam);
	}
	
	/**
	 * Only the Y range changes, e.g. scale 0.5 gives -0.5..0.5 on both graphs.
	 */
	public void updateScale(double scale){
		mScale = scale;
		mSubCarrierIGraphView.updateGraphYScale(-1 * scale, scale);
    	mSubCarrierQGraphView.updateGraphYScale(-1 * scale, scale);
	}
	
	/**
	 * Together with getMaxX, profiles 0x00 to 0x05 give symmetric ranges of 72, 180, 300, 600, 900
	 * and 1200 keys, e.g. 0x01 gives -90..89. Any other profile gives 0.
	 */
	public int getMinX(int mStandardProfile){
		int iRet= 0;
		
		switch (mStandardProfile) {
			case 0x00:
				iRet = -36;
				break;
			case 0x01:		
				iRet = -90;
				break;
			case 0x02:		
				iRet = -150;
				break;
			case 0x03:		
				iRet = -300;
				break;
			case 0x04:		
				iRet = -450;
				break;
			case 0x05:		
				iRet = -600;				
				break;
		}
		return iRet;
	}
	
	/**
	 * For each listed profile the result is one below the negated getMinX value; unknown profiles
	 * give 0.
	 */
	public int getMaxX(int mStandardProfile){
		
		int iRet = 0;
		
		switch (mStandardProfile) {
			case 0x00:
				iRet = 35;
				break;
			case 0x01:		
				iRet = 89;
				break;
			case 0x02:		
				iRet = 149;
				break;
			case 0x03:		
				iRet = 299;
				break;
			case 0x04:		
				iRet = 449;
				break;
			case 0x05:		
				iRet = 599;				
			break;
		}
		return iRet;
	}

	/**
     * Check data,
     * @return true if data is not exist, otherwise return false.  
     */
    public boolean isDataEmptyForSubcarrier(){
    	int size = mSubCarrierIGraphView.mDataset.getSeriesCount();
    	XYSeries series;
    	
    	if(size>0){
    		series = mSubCarrierIGraphView.mDataset.getSeriesAt(0);
        	if(series == null){
        		return true;
        	}else if(series.getItemCount()<=0){
        		return true;
        	}else{
        		return false;
        	}            
        }else{
        	return true;
        }
    }
    
    public void updatePosition(int subcarrier)
    {
    	XYSeries mChartSeries = mSubCarrierIGraphView.mDataset.getSeriesAt(0);
        if (subcarrier < mChartSeries.getMinX())
        {
            subcarrier = (int) mChartSeries.getMinX();
        }
        if (subcarrier > mChartSeries.getMaxX())
        {
            subcarrier = (int) mChartSeries.getMaxX();
        }
        mSubCarrierIGraphView.mRenderer.setShowLTESubcarrierRange(true);
        // Both graphs get the clamped key and the table's row count for the shaded range.
        mSubCarrierIGraphView.mRenderer.setSubcarrierRange(subcarrier, mSubcarrierTable.length);
        mSubCarrierIGraphView.repaint();
        mSubCarrierQGraphView.mRenderer.setShowLTESubcarrierRange(true);
        mSubCarrierQGraphView.mRenderer.setSubcarrierRange(subcarrier, mSubcarrierTable.length);
        mSubCarrierQGraphView.repaint();
        
        updateSubcarrierTable(subcarrier);
    }
    
    @Override
    public void onExit()
    {
        mSubCarrierIGraphView.mRenderer.setShowLTESubcarrierRange(false);
        mSubCarrierIGraphView.repaint();
        mSubCarrierQGraphView.mRenderer.setShowLTESubcarrierRange(false);
        mSubCarrierQGraphView.repaint();
        // Only the colours are restored; the table keeps its last text.
        for(int i=0; i<mSubcarrierTable.length;i++){
	        mSubcarrierTable[i][0].setTextColor(mTableTextValueDefalutColor);
	        mSubcarrierTable[i][1].setTextColor(mTableTextValueDefalutColor);
        	mSubcarrierTable[i][2].setTextColor(mTableTextValueDefalutColor);
        }
    }
    
	@Override
	public void updatePosition(TextView txt_subcarrier, TextView txt_Power,
			int position) {
		// The text views are not used, because this screen shows the position in its own table.
		updatePosition(position);
	}

	public void resetGraph() {
		mSubCarrierIGraphView.mDataset.removeallSeries();
		mSubCarrierIGraphView.repaint();

		mSubCarrierQGraphView.mDataset.removeallSeries();
		mSubCarrierQGraphView.repaint();
		
		// Every cell, the key column included, is blanked.
		for(TextView[] subcarrier : mSubcarrierTable){
			for(TextView text : subcarrier){
				text.setText("");
			}
		}

	}

	@Override
	public void reset(LTEModeSetupParameter parameter) {
	}
	
}
