/*
 * Shows LTE spectrum emission mask results from SEM measurement messages: a spectrum trace with
 * mask domains, a reference channel power/PSD verdict, and a six-row table of per-mask lower and
 * upper peak results. The constructor binds the views and fills in setup values. After that,
 * update() is the entry point for each message: it shifts the measured powers by the cable loss
 * and pushes the trace, table, domains and frequency segments to the graph and text views. The
 * start frequency and sample spacing saved by update() let getRealXValue and getXValue convert
 * between sample index and frequency. The reference level buttons and AutoRange both write
 * mRefreneceLevel, which sets the top of the Y axis.
 */
package com.alvivo.lib.rfm.ui.contents;

import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvivo.lib.rfm.ui.contents.utils.AutoRange;
import com.alvivo.rfm.lib.graph.RFMasterGraphView;
import com.alvivo.rfm.lib.graph.model.SEMDomain;
import com.alvivo.rfm.lib.message.RFMasterMessage;
import com.alvivo.rfm.lib.message.body.LTESpectrumEmissionMaskMeasureIndMsgBody;
import com.alvivo.rfm.lib.message.sem.RFMasterSEMDomainRstInfo;
import com.alvivo.rfm.lib.message.sem.RFMasterSEMFreqSampling;
import com.alvivo.rfm.lib.message.sem.RFMasterSEMRefChRstInfo;
import com.alvivo.rfm.lib.parameter.LTEModeSetupParameter;

import java.util.ArrayList;

public class LTESpectrumEmissionMask implements ILTEUpdate {
	private static String TAG = "LTESpectrumEmissionMask";
    public RFMasterGraphView mGraphView;
    private TextView mCenterFrequencyTv;
    private TextView mSpanTv;
    private TextView mRefChPowerTv;
    private TextView mRefChPsdTv;
    private TextView mRefChPassFailTv;
    private TextView mGainTv;
    private TextView mMeasInterval;
    private TextView mFFTOverlap;
    private int mDefaultColor;
    private LinearLayout mLayout;
    private LTEModeSetupParameter mLTEModeParam;
    private AutoRange mAutoRange;
    private Button mRefLvDown;
    private Button mRefLvUp;
    /**
     * Clamp range for the reference level set through setRefYMaxLevel, which the +/- buttons use;
     * setReferenceLevel does not clamp.
     */
    private static final int REF_Y_MAX_VALUE = 40;
    private static final int REF_Y_MIN_VALUE = -40;
    /**
     * Top of the graph's Y axis. The axis always spans 100 below it in 10 divisions. The +/-
     * buttons step from this value, and AutoRange overwrites it.
     */
    public int mRefreneceLevel;
    /**
     * Frequency segments rebuilt on every message that has spectrum data. The reference channel is
     * added first; for each domain i, the lower segment goes to the front and the upper segment is
     * inserted just before the last element.
     */
    public ArrayList<RFMasterSEMFreqSampling> mFreqSamplings = new ArrayList<>();
    /**
     * Spacing between samples in the last trace. With mStartFreq it maps a sample index i to
     * mStartFreq + i * mSampleSpacing.
     */
    public float mSampleSpacing;
    public float mStartFreq;

    public LTESpectrumEmissionMask(LinearLayout layout, LTEModeSetupParameter param) {
    	
        // With a null layout the object is left without views or parameters, so every other method
        // that touches a view can't be used on it.
        if (layout == null) return;
        mLayout = layout;
        mLTEModeParam = param;
        mRefreneceLevel = 0;
        // Views must be bound before initValues, which writes to them and blanks every table cell.
        loadViews();
        initValues();
    }

    private void loadViews() {
        mGraphView = (RFMasterGraphView) mLayout.findViewById(R.id.lte_spectrum_spectrum_emission_mask_graph);
        mGraphView.setChartSettings(0.0, 1000.0, -100.0, 0.0, 10, 10, true, false, true, "", "(dBm)");
        mGraphView.setShowIBW(false);
        mCenterFrequencyTv = (TextView) mLayout.findViewById(R.id.lte_spectrum_sem_center_frequency_value);
        mSpanTv = (TextView) mLayout.findViewById(R.id.lte_spectrum_sem_span_value);
        mGainTv = (TextView) mLayout.findViewById(R.id.lte_spectrum_sem_gain_value);
        mMeasInterval = (TextView) mLayout.findViewById(R.id.lte_spectrum_sem_measure_interval_value);
        mFFTOverlap = (TextView) mLayout.findViewById(R.id.lte_spectrum_sem_fft_overlap_value);
        // Captured once, before update() can turn the gain text red on overflow, so update() can
        // restore this colour later.
        mDefaultColor = mGainTv.getTextColors().getDefaultColor();
        mRefChPowerTv = (TextView) mLayout.findViewById(R.id.lte_spectrum_sem_ref_ch_power_value);
        mRefChPsdTv = (TextView) mLayout.findViewById(R.id.lte_spectrum_sem_ref_ch_psd_value);
        mRefChPassFailTv = (TextView) mLayout.findViewById(R.id.lte_spectrum_sem_ref_ch_pass_fail_value);
        // Fills the 6x9 table. initValues and updateBandValues index it by mask row.
        loadTableVariables();


        mRefLvUp = (Button) mLayout.findViewById(R.id.ref_level_controller_lv_up);
        mRefLvUp.setOnClickListener(mRefLvOnClickListener);

        mRefLvDown = (Button) mLayout.findViewById(R.id.ref_level_controller_lv_down);
        mRefLvDown.setOnClickListener(mRefLvOnClickListener);

        Button mAutoRangeButton = (Button) mLayout.findViewById(R.id.auto_range);
        // The callback keeps mRefreneceLevel in step with the level AutoRange picks, so the +/-
        // buttons then step from that level and not from a stale one.
        mAutoRange = new AutoRange(mGraphView, AutoRange.defaultRangeParam, mAutoRangeButton, new AutoRange.IRefChanged() {
            @Override
            public void setRefYMaxLevel(int yMaxLevel) {
                mRefreneceLevel = yMaxLevel;
            }
        });
    }

    private void initValues() {
        // The span shown here comes from the channel power span index. setBandwidth uses the
        // reference channel span index instead.
        float span = mLTEModeParam.getCurrentSEMSpanValueByIndex(mLTEModeParam.mChannelPowerSpan);
        mLTEModeParam.getCurrentRBWValueByIndex(mLTEModeParam.mChannelPowerRBW);

        mCenterFrequencyTv.setText(String.format("%.2f MHz", mLTEModeParam.mFrequency));
        mSpanTv.setText(String.format("%.2f MHz", span));
        setMeasInterval(mLTEModeParam.mSEMMeasureInterval);
        setFFTOverlap(mLTEModeParam.mSEMFFTOverlap);

        if (mLTEModeParam != null) {
            mCenterFrequencyTv.setText(String.format("%.2f MHz", mLTEModeParam.mFrequency));
        }

        // Blank every cell until the first message with spectrum data fills the table.
        for (int row = 0; row < mTableViews.length; row++) {
            for (TextView tv : mTableViews[row]) {
                tv.setText("");
            }
        }
    }

    /**
     * Clamps to [-40, 40] and redraws the axis from the level down 100 below it. For example, 45
     * becomes 40, giving an axis of 40 to -60. The boolean argument is not read here.
     */
    public void setRefYMaxLevel(int value, boolean isSetAutoRefValue) {
        if (value < REF_Y_MIN_VALUE ) {
            mRefreneceLevel = REF_Y_MIN_VALUE;
        } else if (value > REF_Y_MAX_VALUE) {
            mRefreneceLevel = REF_Y_MAX_VALUE;
        } else {
            mRefreneceLevel = value;
        }
        mGraphView.updateYAxis(mRefreneceLevel, mRefreneceLevel - 100, 10);
    }

    public void setFFTOverlap(int value) {
        // Each step of the stored value is 25 percent. For example, 2 shows "50 %" and 3 shows "75
        // %".
        mFFTOverlap.setText(String.format("%d", value * 25) + " %");
    }

    public void setSpan(int span) {
        mSpanTv.setText( span + " MHz");
    }
    
    /**
     * The cable loss is added into the message's own fields, not into copies, so each body should
     * pass through here only once. The Pass/Fail text and its colour come only from the pass flag,
     * not from the displayed numbers.
     */
    private void updateRefValues(boolean pass, RFMasterSEMRefChRstInfo value) {
        if (mLTEModeParam != null) {
            value.mRefChPower += mLTEModeParam.mCableLoss;
            value.mRefChPsd += mLTEModeParam.mCableLoss;
        }
        mRefChPowerTv.setText(String.format("%.2f dBm", value.mRefChPower));
        mRefChPsdTv.setText(String.format("%.2fdBm/100kHz", value.mRefChPsd));
        if (pass) {
            mRefChPassFailTv.setText("Pass");
            mRefChPassFailTv.setTextColor(Color.GREEN);
        } else {
            mRefChPassFailTv.setText("Fail");
            mRefChPassFailTv.setTextColor(Color.RED);
        }

    }

    public void setMeasInterval(int value) {
        int inteval = value;
        // Values of 1000 or more are divided by 1000 using integer division before the ms suffix
        // is added. For example, 2000 shows "2 ms", 1500 shows "1 ms", and 500 shows "500 ms".
        if (value >= 1000) {
            inteval = value / 1000;
        }
        mMeasInterval.setText(inteval + " ms");
    }

    public void setBandwidth(LTEModeSetupParameter param) {
        if (param == null) return;
        // Updates only the centre frequency and span labels. The trace and table wait for the next
        // update().
        float span = param.getCurrentSEMSpanValueByIndex(param.mRefCHSpan);

        mCenterFrequencyTv.setText(String.format("%.2f MHz", param.mFrequency));
        mSpanTv.setText(String.format("%.2f MHz", span));
    }

    /**
     * Row i shows mask i. Columns 0-2 are start, stop and measure bandwidth. Columns 3-5 are the
     * lower side's peak power, limit and peak frequency. Columns 6-8 are the same three for the
     * upper side.
     */
    private TextView[][] mTableViews; // [6][9]

    private void loadTableVariables() {
        mTableViews = new TextView[][]
                {
                        {
                                (TextView) mLayout.findViewById(R.id.lte_spectrum_sem_start_freq_row_1),
                                (TextView) mLayout.findViewById(R.id.lte_spectrum_sem_stop_freq_row_1),
                                (TextView) mLayout.findViewById(R.id.lte_spectrum_sem_integ_bw_row_1),
                                (TextView) mLayout.findViewById(R.id.lte_spectrum_sem_lower_pk_pwr_row_1),
                                (TextView) mLayout.findViewById(R.id.lte_spectrum_sem_lower_limit_row_1),
                                (TextView) mLayout.findViewById(R.id.lte_spectrum_sem_lower_freq_row_1),
                                (TextView) mLayout.findViewById(R.id.lte_spectrum_sem_upper_pk_pwr_row_1),
                                (TextView) mLayout.findViewById(R.id.lte_spectrum_sem_upper_limit_row_1),
                                (TextView) mLayout.findViewById(R.id.lte_spectrum_sem_upper_freq_row_1)
                        },
                        {
                                (TextView) mLayout.findViewById(R.id.lte_spectrum_sem_start_freq_row_2),
                                (TextView) mLayout.findViewById(R.id.lte_spectrum_sem_stop_freq_row_2),
                                (TextView) mLayout.findViewById(R.id.lte_spectrum_sem_integ_bw_row_2),
                                (TextView) mLayout.findViewById(R.id.lte_spectrum_sem_lower_pk_pwr_row_2),
                                (TextView) mLayout.findViewById(R.id.lte_spectrum_sem_lower_limit_row_2),
                                (TextView) mLayout.findViewById(R.id.lte_spectrum_sem_lower_freq_row_2),
                                (TextView) mLayout.findViewById(R.id.lte_spectrum_sem_upper_pk_pwr_row_2),
                                (TextView) mLayout.findViewById(R.id.lte_spectrum_sem_upper_limit_row_2),
                                (TextView) mLayout.findViewById(R.id.lte_spectrum_sem_upper_freq_row_2)
                        },
                        {
                                (TextView) mLayout.findViewById(R.id.lte_spectrum_sem_start_freq_row_3),
                                (TextView) mLayout.findViewById(R.id.lte_spectrum_sem_stop_freq_row_3),
                                (TextView) mLayout.findViewById(R.id.lte_spectrum_sem_integ_bw_row_3),
                                (TextView) mLayout.findViewById(R.id.lte_spectrum_sem_lower_pk_pwr_row_3),
                                (TextView) mLayout.findViewById(R.id.lte_spectrum_sem_lower_limit_row_3),
                                (TextView) mLayout.findViewById(R.id.lte_spectrum_sem_lower_freq_row_3),
                                (TextView) mLayout.findViewById(R.id.lte_spectrum_sem_upper_pk_pwr_row_3),
                                (TextView) mLayout.findViewById(R.id.lte_spectrum_sem_upper_limit_row_3),
                                (TextView) mLayout.findViewById(R.id.lte_spectrum_sem_upper_freq_row_3)
                        },
                        {
                                (TextView) mLayout.findViewById(R.id.lte_spectrum_sem_start_freq_row_4),
                                (TextView) mLayout.findViewById(R.id.lte_spectrum_sem_stop_freq_row_4),
                                (TextView) mLayout.findViewById(R.id.lte_spectrum_sem_integ_bw_row_4),
                                (TextView) mLayout.findViewById(R.id.lte_spectrum_sem_lower_pk_pwr_row_4),
                                (TextView) mLayout.findViewById(R.id.lte_spectrum_sem_lower_limit_row_4),
                                (TextView) mLayout.findViewById(R.id.lte_spectrum_sem_lower_freq_row_4),
                                (TextView) mLayout.findViewById(R.id.lte_spectrum_sem_upper_pk_pwr_row_4),
                                (TextView) mLayout.findViewById(R.id.lte_spectrum_sem_upper_limit_row_4),
                                (TextView) mLayout.findViewById(R.id.lte_spectrum_sem_upper_freq_row_4)
                        },
                        {
                                (TextView) mLayout.findViewById(R.id.lte_spectrum_sem_start_freq_row_5),
                                (TextView) mLayout.findViewById(R.id.lte_spectrum_sem_stop_freq_row_5),
                                (TextView) mLayout.findViewById(R.id.lte_spectrum_sem_integ_bw_row_5),
                                (TextView) mLayout.findViewById(R.id.lte_spectrum_sem_lower_pk_pwr_row_5),
                                (TextView) mLayout.findViewById(R.id.lte_spectrum_sem_lower_limit_row_5),
                                (TextView) mLayout.findViewById(R.id.lte_spectrum_sem_lower_freq_row_5),
                                (TextView) mLayout.findViewById(R.id.lte_spectrum_sem_upper_pk_pwr_row_5),
                                (TextView) mLayout.findViewById(R.id.lte_spectrum_sem_upper_limit_row_5),
                                (TextView) mLayout.findViewById(R.id.lte_spectrum_sem_upper_freq_row_5)
                        },
                        {
                                (TextView) mLayout.findViewById(R.id.lte_spectrum_sem_start_freq_row_6),
                                (TextView) mLayout.findViewById(R.id.lte_spectrum_sem_stop_freq_row_6),
                                (TextView) mLayout.findViewById(R.id.lte_spectrum_sem_integ_bw_row_6),
                                (TextView) mLayout.findViewById(R.id.lte_spectrum_sem_lower_pk_pwr_row_6),
                                (TextView) mLayout.findViewById(R.id.lte_spectrum_sem_lower_limit_row_6),
                                (TextView) mLayout.findViewById(R.id.lte_spectrum_sem_lower_freq_row_6),
                                (TextView) mLayout.findViewById(R.id.lte_spectrum_sem_upper_pk_pwr_row_6),
                                (TextView) mLayout.findViewById(R.id.lte_spectrum_sem_upper_limit_row_6),
                                (TextView) mLayout.findViewById(R.id.lte_spectrum_sem_upper_freq_row_6)
                        }
                };
    }

    /**
     * Only messages whose body is a SEM measurement indication are handled; other messages are
     * ignored. The span label and gain label are refreshed on every SEM message, but the trace,
     * table and domains only when the message carries spectrum data.
     */
    @Override
    public void update(RFMasterMessage message, LTEModeSetupParameter param) {
        if(message.mLTEAbstactMessage == null)
            return;

        if (message.mLTEAbstactMessage instanceof LTESpectrumEmissionMaskMeasureIndMsgBody) {

            LTESpectrumEmissionMaskMeasureIndMsgBody body = (LTESpectrumEmissionMaskMeasureIndMsgBody) message.mLTEAbstactMessage;

            updateSpan(body.mSpectrumSpan);

            if (body.mSpectrumDataLength > 0) {
                // The field takes the caller's parameters before the cable loss is applied here
                // and in updateBandValues, so both use the same setup.
                mLTEModeParam = param;
                mSampleSpacing = body.mSpacing;
                mStartFreq = body.mStartFreq;

                if (mLTEModeParam != null) {
                    // Adds the cable loss in place to each sample of the body's array, so the
                    // graph and the markers see corrected levels.
                    for (int i = 0; i < body.mSpectrumData.length; i++)
                        body.mSpectrumData[i] += mLTEModeParam.mCableLoss;
                }

                mGraphView.updateGraphView(body.mSpectrumData);
                updateRefValues(body.mSemPass, body.mRefChRstInfo);
                // This must run before setDomains. It adds the cable loss into each domain's
                // mPeakPower in place, and setDomains then passes those corrected powers to the
                // graph.
                updateBandValues(body.mLowDomainsRstInfo, body.mUpDomainsRstInfo, param);
                mGraphView.setSEMDomain(true);
                // Old domains are cleared before setDomains adds them again, so domains from an
                // earlier message never pile up.
                mGraphView.removeallSEMDomains();
                setDomains(body, param);
                setFreqSamplings(body, param);
            }

            // The overflow flag alone picks the colour. Clearing it restores the colour saved in
            // loadViews, not the current one.
            int color = mGainTv.getTextColors().getDefaultColor();
            if (body.mIsGainOverflow) {
                color = Color.RED;
                mGainTv.setText(body.mDispGain + "dB(OVF)");
            } else {
                color = mDefaultColor;
                mGainTv.setText(body.mDispGain + "dB");
            }
            mGainTv.setTextColor(color);
        }
    }

    private void setFreqSamplings(LTESpectrumEmissionMaskMeasureIndMsgBody body, LTEModeSetupParameter param) {
        // This relies on param being non-null and on param.mSemMasks having at least as many
        // entries as body.mLowDomainsRstInfo. It also needs body.mUpDomainsRstInfo to be at least
        // as long.
        mFreqSamplings.clear();

        // Reference Channel
        RFMasterSEMFreqSampling freqSampling = new RFMasterSEMFreqSampling(
                body.mRefChRstInfo.mStartIndex,
                body.mRefChRstInfo.mStopIndex,
                body.mRefChRstInfo.mStartFreq,
                body.mRefChRstInfo.mStopFreq,
                body.mRefChRstInfo.mFreqSpacing);
        mFreqSamplings.add(freqSampling);

        // Domains
        for (int i = 0; i < body.mLowDomainsRstInfo.length; i++) {
            // The first three domain indices are always added. From index 3 on, a domain is added
            // only if its mask is enabled.
            if (i < 3 || (i >= 3 && param.mSemMasks[i].mState)) {
                // Lower
                freqSampling = new RFMasterSEMFreqSampling(
                        body.mLowDomainsRstInfo[i].mStartIndex,
                        body.mLowDomainsRstInfo[i].mStopIndex,
                        body.mLowDomainsRstInfo[i].mStartFreq,
                        body.mLowDomainsRstInfo[i].mStopFreq,
                        body.mLowDomainsRstInfo[i].mFreqSpacing);
                // Traced with two domains: [R] becomes [L0, R], then [L0, U0, R]. Next it becomes
                // [L1, L0, U0, R], then [L1, L0, U0, U1, R]. Lower segments end up in reverse
                // index order at the front, and the reference channel stays last.
                mFreqSamplings.add(0, freqSampling);
                // Upper
                freqSampling = new RFMasterSEMFreqSampling(
                        body.mUpDomainsRstInfo[i].mStartIndex,
                        body.mUpDomainsRstInfo[i].mStopIndex,
                        body.mUpDomainsRstInfo[i].mStartFreq,
                        body.mUpDomainsRstInfo[i].mStopFreq,
                        body.mUpDomainsRstInfo[i].mFreqSpacing);
                mFreqSamplings.add(mFreqSamplings.size() - 1, freqSampling);
            }
        }
    }

    private void updateSpan(double span) {
        // The span arrives in Hz. For example, 20000000 shows "20.00 MHz".
        mSpanTv.setText(String.format("%.2f MHz", span / 1000000));
    }

    /**
     * 잘못된 Domain 값을 억제하기 위해 Start Index, Stop Index = 0 이면 false, 나머지는  true 리턴
     * @param value SEM Domain
     * @return {@link boolean}
     */
    private boolean isHasDomain(RFMasterSEMDomainRstInfo value) {
        // Only the exact pair 0/0 is rejected. A domain with start 0 and a non-zero stop still
        // counts.
        return !(value.mStartIndex == 0 && value.mStopIndex == 0);
    }

    /**
     * Only enabled masks are drawn. mSelectSide 0 adds the lower domain, 2 adds the upper, and 1
     * adds both; any other value adds nothing. Lower domains are inserted at index 0 and upper
     * domains are appended. The graph list therefore holds the lowers in reverse index order,
     * followed by the uppers in index order.
     */
    private void setDomains(LTESpectrumEmissionMaskMeasureIndMsgBody body, LTEModeSetupParameter param) {
        for (int i = 0; i < body.mLowDomainsRstInfo.length; i++) {
            if (param.mSemMasks[i].mState) {
                switch (param.mSemMasks[i].mSelectSide) {
                    case 0:// lower side
                        if (isHasDomain(body.mLowDomainsRstInfo[i])) {
                        	// Lower domains pass the mask limits as (stop, start), and upper
                        	// domains pass them as (start, stop). So the limit nearest the carrier
                        	// comes first in the argument order on both sides.
                        	mGraphView.addSEMDomain(0, new SEMDomain(
                                    body.mLowDomainsRstInfo[i].mStartIndex,
                                    body.mLowDomainsRstInfo[i].mStopIndex,
                                    body.mLowDomainsRstInfo[i].mPeakIndex,
                                    body.mLowDomainsRstInfo[i].mPeakPower,
                                    param.mSemMasks[i].mStopLimit,
                                    param.mSemMasks[i].mStartLimit
                            ));
                        }
                        break;
                    case 1: // dual side
                        if (isHasDomain(body.mUpDomainsRstInfo[i])) {
                        	// Appending at the current count puts this upper domain after every
                        	// domain added so far.
                        	mGraphView.addSEMDomain(mGraphView.getCountSEMDomain(), new SEMDomain(
                                    body.mUpDomainsRstInfo[i].mStartIndex,
                                    body.mUpDomainsRstInfo[i].mStopIndex,
                                    body.mUpDomainsRstInfo[i].mPeakIndex,
                                    body.mUpDomainsRstInfo[i].mPeakPower,
                                    param.mSemMasks[i].mStartLimit,
                                    param.mSemMasks[i].mStopLimit
                            ));
                        }
                        // order 순서를 맞추기 위해 Lower 를 Zero 로 addSemDomain 합니다.
                        if (isHasDomain(body.mLowDomainsRstInfo[i])) {
                        	mGraphView.addSEMDomain(0, new SEMDomain(
                                    body.mLowDomainsRstInfo[i].mStartIndex,
                                    body.mLowDomainsRstInfo[i].mStopIndex,
                                    body.mLowDomainsRstInfo[i].mPeakIndex,
                                    body.mLowDomainsRstInfo[i].mPeakPower,
                                    param.mSemMasks[i].mStopLimit,
                                    param.mSemMasks[i].mStartLimit
                            ));
                        }
                        break;
                    case 2:// upper side
                        if (isHasDomain(body.mUpDomainsRstInfo[i])) {
                        	mGraphView.addSEMDomain(mGraphView.getCountSEMDomain(), new SEMDomain(
                                    body.mUpDomainsRstInfo[i].mStartIndex,
                                    body.mUpDomainsRstInfo[i].mStopIndex,
                                    body.mUpDomainsRstInfo[i].mPeakIndex,
                                    body.mUpDomainsRstInfo[i].mPeakPower,
                                    param.mSemMasks[i].mStartLimit,
                                    param.mSemMasks[i].mStopLimit
                            ));
                        }
                        break;
                }
            }
        }
    }
    
    private String getFrequencyString(int measureBW) {
        // Picks the largest unit the value reaches. For example, 1500000 gives "1.50 MHz", 30000
        // gives "30.00 kHz", and 500 gives "500.00 Hz".
        if (measureBW >= 1000000) {
            return String.format("%.2f MHz", (float) measureBW / 1000000.0f);
        } else if (measureBW >= 1000) {
            return String.format("%.2f kHz", (float) measureBW / 1000.0f);
        } else {
            return String.format("%.2f Hz", (float) measureBW);
        }
    }

    private void updateBandValues(RFMasterSEMDomainRstInfo[] lowDomains, RFMasterSEMDomainRstInfo[] upDomains, LTEModeSetupParameter param) {
        // All six table rows are visited, so param.mSemMasks needs at least six entries. A
        // disabled mask's row is filled with "-", not left blank.
        for (int i = 0; i < mTableViews.length; i++) {

            if (param.mSemMasks[i].mState) {
                mTableViews[i][0].setText(getFrequencyString(param.mSemMasks[i].mStartFreq));
                mTableViews[i][1].setText(getFrequencyString(param.mSemMasks[i].mStopFreq));
                mTableViews[i][2].setText(getFrequencyString(param.mSemMasks[i].mMeasureBW));

                // A side whose result array is shorter than the row index shows "-" in its three
                // columns. The other side is still filled.
                if (lowDomains.length > i) {
                    // Changes mPeakPower in the message itself. setDomains, called after this,
                    // reads the corrected value.
                    if (mLTEModeParam != null) lowDomains[i].mPeakPower += mLTEModeParam.mCableLoss;
                    mTableViews[i][3].setText(String.format("%.2f", lowDomains[i].mPeakPower));
                    mTableViews[i][4].setText(String.format("%.2f", lowDomains[i].mDelimit));
                    // The peak frequency is shown in MHz with no unit text. For example,
                    // 1850000000 shows "1850.00".
                    mTableViews[i][5].setText(String.format("%.2f", lowDomains[i].mPeakFreq / 1000000.0f));
                } else {
                    mTableViews[i][3].setText("-");
                    mTableViews[i][4].setText("-");
                    mTableViews[i][5].setText("-");
                }

                if (upDomains.length > i) {
                    if (mLTEModeParam != null) upDomains[i].mPeakPower += mLTEModeParam.mCableLoss;
                    mTableViews[i][6].setText(String.format("%.2f", upDomains[i].mPeakPower));
                    mTableViews[i][7].setText(String.format("%.2f", upDomains[i].mDelimit));
                    mTableViews[i][8].setText(String.format("%.2f", upDomains[i].mPeakFreq / 1000000.0f));
                } else {
                    mTableViews[i][6].setText("-");
                    mTableViews[i][7].setText("-");
                    mTableViews[i][8].setText("-");
                }

            } else {
                for (TextView tv : mTableViews[i]) {
                    tv.setText("-");
                }
            }
        }
    }

    /**
     * Unlike setRefYMaxLevel, this takes any value without clamping to [-40, 40].
     */
    public void setReferenceLevel(int value) {
        mRefreneceLevel = value;
        mGraphView.updateYAxis(value, value - 100, 10);
    }

	public double getRealXValue(int x) {
		// Reads the item count of series 0, so the graph needs at least one series at that point.
		int count =  mGraphView.mDataset.getSeriesAt(0).getItemCount();
		double result;
		// An index at or beyond the sample count is pinned to the last sample. For example, with
		// start 1000, spacing 10 and 5 samples, x=7 gives 1000 + 4*10 = 1040.
		if(count > x){
			result = (mStartFreq+x*mSampleSpacing);
		}else{
			result = (mStartFreq+(count-1)*mSampleSpacing);
		}
		
		return result;
	}
	
	/**
	 * Returns the index of the sample closest to the given frequency. It returns -1 when the
	 * frequency is below the start or past the last sample, since the loop then ends without
	 * setting a result.
	 */
	public int getXValue(double freq) {
		int result = -1;
		// Scales the argument by 1000 before it is compared with mStartFreq and sample
		// frequencies.
		freq = freq*1000.0;
		if (freq < mStartFreq) {
			return result;
		} else {
			int count =  mGraphView.mDataset.getSeriesAt(0).getItemCount();
			double temp1, temp2;
			for (int i = 0; i < count; i++) {
				double tempFreq = mStartFreq+ i * mSampleSpacing; 
				// Index 0 is only taken when the target is at or below the first sample. From then
				// on, the first sample at or above the target is compared with the sample before
				// it.
				if (i > 0) {
					if (tempFreq >= freq) {
						temp2 = Math.abs(freq - tempFreq);
						temp1 = Math.abs(freq - (mStartFreq+ (i-1)*mSampleSpacing));
						
						// pick the nearer of the two neighbouring samples
						if (temp1 - temp2 > 0) {
							result = i;
							break;
						} else {
							result = i-1;
							break;
						}
					}
				} else {
					if (tempFreq >= freq) {
						result = 0;
						break;
					}
				}
			}
		}
		return result;
	}

	public void resetGraph() {
		mGraphView.resetMarker();
		mGraphView.resetPeak();
		
		// Removes every series. getRealXValue and getXValue read series 0, so they need new data
		// before they are called again.
		mGraphView.mDataset.removeallSeries();
		mGraphView.repaint();
		
		for (int row = 0; row < mTableViews.length; row++) {
			for (TextView tv : mTableViews[row]) {
				tv.setText("");
			}
		}
	}

	@Override
	public void reset(LTEModeSetupParameter param) {
		mLTEModeParam = param;
		resetGraph();
	}


    /**
     * One listener serves both buttons and tells them apart by view id. Each press moves the level
     * by 5 through the clamp. For example, at 38, up gives 43, which is clamped to 40.
     */
    public View.OnClickListener mRefLvOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.ref_level_controller_lv_up) {
                int refUpValue = mRefreneceLevel + 5;
                setRefYMaxLevel(refUpValue, true);
            } else if (id == R.id.ref_level_controller_lv_down) {
                int refDownValue = mRefreneceLevel - 5;
                setRefYMaxLevel(refDownValue, true);
            }
        }
    };
}
