/*
 * Robolectric tests for the LTE measurement screens and setup forms, run at 720×1280 dp with
 * native graphics. Each measurement test builds a body with Bytes, often through the spectrum,
 * subInfo, subInfoFdd and iq helpers. It passes the body to the screen's update with an
 * LTEModeSetupParameter, usually from param(), whose 1 dB cable loss is added to most displayed
 * powers, then checks texts, colours and graph series. The setup form tests change spinners
 * through select and read back what apply writes into the same parameter object.
 */
package com.alvivo.lib.rfm.ui.contents;

import static com.alvivo.lib.rfm.ui.contents.ScreenHost.graph;
import static com.alvivo.lib.rfm.ui.contents.ScreenHost.host;
import static com.alvivo.lib.rfm.ui.contents.ScreenHost.lte;
import static com.alvivo.lib.rfm.ui.contents.ScreenHost.lteGraph;
import static com.alvivo.lib.rfm.ui.contents.ScreenHost.png;
import static com.alvivo.lib.rfm.ui.contents.ScreenHost.show;
import static com.alvivo.lib.rfm.ui.contents.ScreenHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.alvivo.lib.rfm.ui.contents.ScreenHost.Bytes;
import com.alvivo.rfm.lib.graph.RFMasterGraphView;
import com.alvivo.rfm.lib.graph.RFMasterLTEGraphView;
import com.alvivo.rfm.lib.graph.model.XYSeries;
import com.alvivo.rfm.lib.graph.renderer.XYSeriesRenderer;
import com.alvivo.rfm.lib.message.body.LTEACLRMeasureIndMsgBody;
import com.alvivo.rfm.lib.message.body.LTEChannelPowerMeasureIndMsgBody;
import com.alvivo.rfm.lib.message.body.LTEDLCAIndMsgBody;
import com.alvivo.rfm.lib.message.body.LTEDLConstellationIndMsgBody;
import com.alvivo.rfm.lib.message.body.LTEDLConstellationIndMsgBodyFDD;
import com.alvivo.rfm.lib.message.body.LTEDLErrorVectorMeasureIndMsgBody;
import com.alvivo.rfm.lib.message.body.LTEDLFlatnessMeasureIndMsgBody;
import com.alvivo.rfm.lib.message.body.LTEDLMQSMeasurementIndMessageBody;
import com.alvivo.rfm.lib.message.body.LTEDLMQSMeasurementIndMsgBodyFDD;
import com.alvivo.rfm.lib.message.body.LTEDLPowerSpectrumMeasureIndMsgBody;
import com.alvivo.rfm.lib.message.body.LTEDLPowerSpectrumMeasureIndMsgBodyFDD;
import com.alvivo.rfm.lib.message.body.LTEDLRecvIQDataMeasureIndMsgBody;
import com.alvivo.rfm.lib.message.body.LTEOccupiedBWMeasureIndMsgBody;
import com.alvivo.rfm.lib.message.body.LTESpectrumEmissionMaskMeasureIndMsgBody;
import com.alvivo.rfm.lib.parameter.LTEModeSetupParameter;

import com.alvivo.rfm.lib.feature.RFMasterConstant;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

/** The LTE screens: each shows the indicator that update brings. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w720dp-h1280dp")
public class LteScreensTest {

    @Before
    public void setUp() {
        // the app's start sets another edition; these screens are shown as the library's own
        RFMasterConstant.RFMASTER_VERSION = RFMasterConstant.VERSION_PROMOTION;
    }


    /** A channel power indicator: 200 bins of 75 kHz, a -40 dBm channel over -80 dBm noise. */
    static byte[] channelPower(int interval, float power, float density) throws Exception {
        // 200 bins of 75 kHz span 15 MHz from 1835 MHz. Bins 40 to 159, that is 120 bins or 9 MHz,
        // carry the channel.
        Bytes body = new Bytes().i(interval).d(1835000000.0).d(75000.0).i(200);
        for (int i = 0; i < 200; i++) body.f(i >= 40 && i < 160 ? -40f : -80f);
        // The channel power and density follow the trace, both as floats.
        return body.f(power).f(density).get();
    }

    @Test
    public void channelPowerShowsTheMeasuredIntervalAndTrace() throws Exception {
        Activity host = host();
        ViewGroup root = show(host, R.layout.contents_lte_channel_power);
        LTEModeSetupParameter param = new LTEModeSetupParameter();
        param.mCableLoss = 1.5;
        LTEChannelPower screen = new LTEChannelPower(host, root, param);

        // Interval 2 is shown as 2000~3000 us. Power -20.5 and density -90.25 each gain the 1.5 dB
        // cable loss, giving -19.00 dBm and -88.75 dBm/Hz.
        screen.update(lte(new LTEChannelPowerMeasureIndMsgBody(), channelPower(2, -20.5f, -90.25f)), param);

        assertEquals("2000~3000 us", text(root, R.id.lte_channel_power_range_row_3_1));
        assertEquals("-19.00 dBm", text(root, R.id.lte_channel_power_power_row_3_1));
        assertEquals("-88.75 dBm/Hz", text(root, R.id.lte_channel_power_density_row_3_1));
        assertEquals("-19.00 dBm", text(root, R.id.lte_channel_power_channel_power_value));
        XYSeries trace = graph(root, R.id.lte_channel_power_graph).mDataset.getSeriesAt(0);
        assertEquals(200, trace.getItemCount());
        // The trace carries the cable loss too: -40 + 1.5 = -38.5.
        assertEquals(-38.5, trace.getMaxY(), 1e-6);
        png(host, "contents_lte_channel_power");
    }

    /** n spectrum points: a -30 dBm carrier over the middle third, -70 dBm elsewhere. */
    private static Bytes spectrum(Bytes body, int n) throws Exception {
        // For n = 300 the carrier covers indexes 100 to 199; for n = 600 it covers 200 to 399.
        for (int i = 0; i < n; i++) body.f(i >= n / 3 && i < 2 * n / 3 ? -30f : -70f);
        return body;
    }

    private static LTEModeSetupParameter param() {
        // A 1842.5 MHz centre and a 1 dB cable loss, shared by most measurement tests below.
        LTEModeSetupParameter param = new LTEModeSetupParameter();
        param.mFrequency = 1842.5f;
        param.mCableLoss = 1;
        return param;
    }

    @Test
    public void occupiedBandwidthShowsTheBandAndItsPower() throws Exception {
        Activity host = host();
        ViewGroup root = show(host, R.layout.contents_lte_occupied_bw);
        LTEModeSetupParameter param = param();
        LTEOccupiedBW screen = new LTEOccupiedBW(host, (LinearLayout) root, param);

        // 300 spectrum points, then an occupied bandwidth of 9.015 MHz between 1838 and 1847 MHz
        // and a total power of -21.5 dBm, which the 1 dB loss turns into -20.50.
        Bytes body = spectrum(new Bytes().i(300), 300).d(9.015e6).d(1838.0e6).d(1847.0e6).d(-21.5);
        screen.update(lte(new LTEOccupiedBWMeasureIndMsgBody(), body.get()), param);

        assertEquals("15.00 MHz", text(root, R.id.lte_spectrum_occupied_bandwidth_span_value));
        assertEquals("9.015 MHz", text(root, R.id.lte_spectrum_occupied_bandwidth_value));
        assertEquals("-20.50 dBm", text(root, R.id.lte_spectrum_occupied_bandwidth_total_power_value));
        RFMasterGraphView graph = graph(root, R.id.lte_spectrum_occupied_bandwidth_graph);
        // The -30 dBm carrier plus the 1 dB cable loss.
        assertEquals(-29, graph.mDataset.getSeriesAt(0).getMaxY(), 0);
        // The occupied band markers must come out in ascending order.
        assertTrue(graph.mRenderer.getOBWStart() < graph.mRenderer.getOBWEnd());
        png(host, "contents_lte_occupied_bw");
    }

    @Test
    public void aclrShowsTheCarrierAndEachOffsetWithItsVerdict() throws Exception {
        Activity host = host();
        ViewGroup root = show(host, R.layout.contents_lte_aclr);
        LTEModeSetupParameter param = param();
        LTEACLR screen = new LTEACLR(host, (LinearLayout) root, param);

        // The -25 dBm carrier power after the spectrum is shown as -24.00 once the cable loss is
        // added.
        Bytes body = spectrum(new Bytes().i(300), 300).f(-25f);
        // Five offsets. Offset k lowers each power by k dB, and only offset 1 fails, on its upper
        // side.
        for (int offset = 0; offset < 5; offset++) {
            // lower and upper power, lower and upper power relative to the carrier, lower and upper result
            body.f(-70f - offset).f(-71f - offset).f(-45f - offset).f(-46f - offset).i(1).i(offset == 1 ? 0 : 1);
        }
        screen.update(lte(new LTEACLRMeasureIndMsgBody(), body.get()), param);

        assertEquals("-24.00 dBm", text(root, R.id.lte_spectrum_aclr_total_carrier_power_value));
        // Relative values and the per-offset powers are shown as sent, without cable loss. Offset
        // 0's lower relative value is -45, and offset 1's upper power is -71 - 1 = -72.
        assertEquals("-45.000", text(root, R.id.lte_spectrum_aclr_lower_dbc_row_1));
        assertEquals("-72.000", text(root, R.id.lte_spectrum_sem_upper_dbm_row_2));
        // A failed result paints its cell red and a passed one blue; offset 1 failed on the upper
        // side and passed on the lower.
        assertEquals(Color.RED, ((TextView) root.findViewById(R.id.lte_spectrum_sem_upper_dbm_row_2)).getCurrentTextColor());
        assertEquals(Color.BLUE, ((TextView) root.findViewById(R.id.lte_spectrum_aclr_lower_dbm_row_2)).getCurrentTextColor());
        // Offsets past the configured number stay empty.
        assertEquals("", text(root, R.id.lte_spectrum_aclr_offset_freq_row_5));
        png(host, "contents_lte_aclr");
    }

    @Test
    public void spectrumEmissionMaskShowsTheReferenceChannelAndTheDomains() throws Exception {
        Activity host = host();
        ViewGroup root = show(host, R.layout.contents_lte_spectrum_emission_mask);
        LTEModeSetupParameter param = param();
        LTESpectrumEmissionMask screen = new LTESpectrumEmissionMask((LinearLayout) root, param);

        // 600 spectrum points with a 30e6 span, which is shown as 30.00 MHz, followed by header
        // fields ahead of the reference channel.
        Bytes body = spectrum(new Bytes().i(600), 600).d(30e6).i(0).i(6).f(1827.5e6f).f(50000f);
        // reference channel: indexes 200 to 400, 1837.5 to 1847.5 MHz
        body.i(200).i(400).f(1837.5e6f).f(1847.5e6f).f(50000f).f(-25f).f(-40f);
        for (int side = 0; side < 2; side++) {
            for (int domain = 0; domain < 6; domain++) {
                // Each domain is 33 points wide, with its peak index in the middle. On the lower
                // side, domain 0 covers 166 to 198 and domain 5 covers 1 to 33. On the upper side,
                // domain 0 covers 401 to 433 and domain 5 covers 566 to 598. None of them overlaps
                // the reference channel at 200 to 400.
                int start = side == 0 ? 199 - 33 * (domain + 1) : 401 + 33 * domain;
                // Peak power is -60 minus the domain number. The limit is -12.5, and the frequency
                // is 1830 MHz on the lower side and 1855 MHz on the upper.
                body.i(start).i(start + 32).i(start + 16).i(0)
                        .f(0f).f(0f).f(50000f).f(-60f - domain).f(1830e6f + side * 25e6f).f(-12.5f);
            }
        }
        screen.update(lte(new LTESpectrumEmissionMaskMeasureIndMsgBody(), body.get()), param);

        assertEquals("30.00 MHz", text(root, R.id.lte_spectrum_sem_span_value));
        // Reference power -25 + 1 = -24.00, and the first lower domain's peak is -60 + 1 = -59.00.
        // Its limit -12.50 and the upper frequency 1855.00 MHz are shown without the cable loss.
        assertEquals("-24.00 dBm", text(root, R.id.lte_spectrum_sem_ref_ch_power_value));
        assertEquals("Pass", text(root, R.id.lte_spectrum_sem_ref_ch_pass_fail_value));
        assertEquals("-59.00", text(root, R.id.lte_spectrum_sem_lower_pk_pwr_row_1));
        assertEquals("-12.50", text(root, R.id.lte_spectrum_sem_upper_limit_row_1));
        assertEquals("1855.00", text(root, R.id.lte_spectrum_sem_upper_freq_row_1));
        // Every one of the 600 points reaches the trace.
        assertEquals(600, graph(root, R.id.lte_spectrum_spectrum_emission_mask_graph).mDataset.getSeriesAt(0).getItemCount());
        png(host, "contents_lte_spectrum_emission_mask");
    }

    /** The TDD sub-information block: cell 123, 12.5 Hz maximum frequency offset at subframe 3. */
    private static Bytes subInfo(Bytes body) throws Exception {
        // The values the tests rely on: cell id 123, a maximum frequency offset of 12.5 Hz at
        // subframe 3 and, near the end, the -25 shown as symbol power and a 5.5 ns time alignment
        // at subframe 6.
        body.f(0.98f).f(1.5f).f(2.5f).f(0.97f).f(1.6f).f(2.6f).i(123).f(12.5f).i(3);
        for (int i = 0; i < 10; i++) body.f(1f + i / 10f);
        body.f(-20f).i(1).f(-30f).i(2).f(-10f).i(4).f(-25f).f(5.5f).i(6);
        return body;
    }

    /** One channel of I/Q points: n QPSK points of the given magnitude. */
    private static Bytes iq(Bytes body, int n, float magnitude) throws Exception {
        body.i(n);
        for (int i = 0; i < n; i++) body.f(((i & 1) == 0 ? 1 : -1) * magnitude);
        for (int i = 0; i < n; i++) body.f(((i & 2) == 0 ? 1 : -1) * magnitude);
        return body;
    }

    @Test
    public void constellationShowsEachChannelAndTheSubInformation() throws Exception {
        Activity host = host();
        ViewGroup root = show(host, R.layout.contents_lte_dl_constellation);
        LTEModeSetupParameter param = param();
        // The subframe comes from the parameter, not from the body, and is expected on screen as
        // 4.
        param.mConstSubFrm = 4;
        LTEDLConstellation screen = new LTEDLConstellation(host, (LinearLayout) root, param);

        // PSCH, SSCH, RS, PBCH, PCFICH, PHICH, PDCCH, PDSCH as the body reads them
        Bytes body = subInfo(new Bytes());
        // Channel c gets 4 + 4c points, so the series can be told apart by size: PSCH 4, SSCH 8,
        // PDCCH 28 and PDSCH 32.
        for (int channel = 0; channel < 8; channel++) iq(body, 4 + 4 * channel, 0.5f + channel / 10f);
        screen.update(lte(new LTEDLConstellationIndMsgBody(), body.get()), param);

        assertEquals("4", text(root, R.id.dl_demoduation_contellation_subframe_value));
        assertEquals("123", text(root, R.id.dl_demodule_sub_cell_id));
        assertEquals("12.50 Hz at subframe 3", text(root, R.id.dl_demodule_sub_max_freq_offset));
        assertEquals("5.50 ns at subframe 6", text(root, R.id.dl_demodule_sub_tx_antenna_time_alignment));
        RFMasterLTEGraphView graph = lteGraph(root, R.id.dl_demoduation_constellation);
        // Eight channels give eight series.
        assertEquals(8, graph.mDataset.getSeriesCount());
        // Series order on the graph: PSCH, PDCCH, SSCH, PDSCH, ...
        assertEquals(4, graph.mDataset.getSeriesAt(0).getItemCount());
        // 28 points identify PDCCH, channel 6, at series 1; 32 points identify PDSCH, channel 7,
        // at series 3.
        assertEquals(28, graph.mDataset.getSeriesAt(1).getItemCount());
        assertEquals(32, graph.mDataset.getSeriesAt(3).getItemCount());
        png(host, "contents_lte_dl_constellation");

        // The channel view hides a channel's points: PDSCH is the fourth series.
        ChannelViewDL channels = new ChannelViewDL();
        channels.mIsPDSCHOn = false;
        screen.updateChannelView(channels);
        // Hiding PDSCH turns off point drawing for series 3 only; PDCCH at series 1 keeps its
        // points.
        assertFalse(((XYSeriesRenderer) graph.mRenderer.getSeriesRendererAt(3)).isDrawPoints());
        assertTrue(((XYSeriesRenderer) graph.mRenderer.getSeriesRendererAt(1)).isDrawPoints());
    }

    @Test
    public void modulationQualitySummaryFillsEverySubframeRowByName() throws Exception {
        Activity host = host();
        ViewGroup root = show(host, R.layout.contents_lte_dl_modul_qual_summary_fdd);
        LTEModeSetupParameter param = param();
        LTEDLModulQualSummaryFDD screen = new LTEDLModulQualSummaryFDD(host, (LinearLayout) root);

        // Thirteen columns of ten subframes each, then the frame summary.
        Bytes body = new Bytes();
        for (int column = 0; column < 13; column++) {
            // Each value is column·10 + subframe + 0.25, so every cell names its own column and
            // subframe. Column 0 is frequency error, where subframe 9 reads 9.25, and column 2 is
            // PSS EVM, where subframe 5 reads 25.25.
            for (int subframe = 0; subframe < 10; subframe++) body.d(column * 10 + subframe + 0.25);
        }
        // A frame frequency error of 42.5 Hz at subframe 7, two more fields, then eight
        // per-channel values from 1.5 to 8.5. The last of them, 8.5, is the RS final EVM.
        body.d(42.5).i(7).d(3.25).i(2);
        for (int channel = 0; channel < 8; channel++) body.d(1.5 + channel);
        screen.update(lte(new LTEDLMQSMeasurementIndMsgBodyFDD(), body.get()), param);

        // Row 9 shows its index and its frequency error. The average RE power of row 0 comes from
        // column 10: 100.25 + 1 = 101.25.
        assertEquals("9", text(root, R.id.mqs_subframe_summary_index_09));
        assertEquals("9.25", text(root, R.id.mqs_subframe_summary_freq_err_value_09));
        assertEquals("25.25", text(root, R.id.mqs_subframe_summary_pss_evm_value_05));
        // Powers add the cable loss; time alignment stays blank while it is off.
        assertEquals("101.25", text(root, R.id.mqs_subframe_summary_avg_re_power_value_00));
        assertEquals("--.--", text(root, R.id.mqs_subframe_summary_time_align_tx_branch_value_00));
        assertEquals("42.50 Hz at subframe 7", text(root, R.id.mqs_frame_summary_freq_err_value));
        assertEquals("8.50%", text(root, R.id.mqs_frame_summary_rs_final_evm_value));
        png(host, "contents_lte_dl_modul_qual_summary_fdd");
    }

    @Test
    public void carrierAggregationShowsEachCarrierInItsColumn() throws Exception {
        Activity host = host();
        ViewGroup root = show(host, R.layout.contents_lte_dl_carrier_aggregation);
        LTEModeSetupParameter param = param();
        LTEDLCarrierAggregation screen = new LTEDLCarrierAggregation(host, (LinearLayout) root, param);
        assertEquals(host.getString(R.string.lte_ca_measure_items),
                text(root.findViewById(R.id.title), R.id.measure_item_name_title));

        // Carriers 0 and 2 answer; each item: gain and overflow, carrier information, its id and
        // ten I/Q channels (PSS, SSS, PBCH, RS0, PCFICH, PHICH, PDCCH, PDSCH, PDSCH Rel-10, RS1).
        Bytes body = new Bytes();
        for (int carrier : new int[]{0, 2}) {
            // Header: ten channels, physical cell id 300 + carrier, and two fields that are 1 only
            // for carrier 2. One of those fields makes the third column show the extended cyclic
            // prefix.
            body.i(10).i(carrier == 2 ? 1 : 0).i(300 + carrier).i(carrier == 2 ? 1 : 0);
            for (int i = 0; i < 8; i++) body.d(-40.0 - i);
            // 15.25 and 4.5; the second is shown as the 4.50 ns TAE.
            body.d(15.25).d(4.5);
            for (int i = 0; i < 8; i++) body.d(2.0 + i);
            body.i(3).i(carrier);
            for (int channel = 0; channel < 10; channel++) iq(body, 8, 0.4f + channel / 20f);
        }
        screen.update(lte(new LTEDLCAIndMsgBody(), body.get()), param);

        View first = root.findViewById(R.id.carrier_01);
        View third = root.findViewById(R.id.carrier_03);
        assertEquals("300", text(first, R.id.cell_information_phycial_cell_id));
        // The group id is the cell id divided by three: 300 / 3 = 100.
        assertEquals("100", text(first, R.id.cell_information_group_id));
        assertEquals("MIMO 2Tx", text(first, R.id.trans_mission_mode));
        assertEquals("4.50 ns", text(first, R.id.signal_quality_tae));
        assertEquals(host.getString(R.string.dl_demodul_sub_info_cp_type_extended), text(third, R.id.cell_information_cp_type));
        // Carrier 1 sends no item, so its column keeps the placeholder and its constellation stays
        // empty.
        assertEquals("--.--", text(root.findViewById(R.id.carrier_02), R.id.cell_information_phycial_cell_id));
        assertEquals(6, lteGraph(root, R.id.lte_ca_constellation_carrier01).mDataset.getSeriesCount());
        assertEquals(0, lteGraph(root, R.id.lte_ca_constellation_carrier02).mDataset.getSeriesCount());
        png(host, "contents_lte_dl_carrier_aggregation");
    }

    /**
     * Sets a spinner position, then idles the main looper so that the posted selection callback
     * runs before the next step.
     */
    private static void select(View root, int spinner, int position) {
        ((Spinner) root.findViewById(spinner)).setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void downlinkSetupFormHandsTheEnteredSettingsToItsListener() throws Exception {
        Activity host = host();
        ViewGroup root = show(host, R.layout.contents_lte_mode_setup_downlink_conf);
        LTEModeSetupParameter param = new LTEModeSetupParameter();
        LTEModeSetupParameter[] applied = {null};
        LTEModeSetupDownlinkConf form = new LTEModeSetupDownlinkConf(host, param, (LinearLayout) root,
                new LTEModeSetupDownlinkConf.IModeSetupActionListener() {
                    public void apply(LTEModeSetupParameter p) { applied[0] = p; }
                    public void cancel() { }
                });
        // Frequencies are given in kHz; position 1, 2140000, becomes 2140.0 MHz after apply.
        form.setFrequencyAdapter(new ArrayList<>(Arrays.asList(1842500, 2140000)));
        shadowOf(Looper.getMainLooper()).idle();
        // A fresh parameter shows C-RNTI A and standard profile position 3.
        assertEquals("A", text(root, R.id.edit_c_rnti));
        assertEquals(3, ((Spinner) root.findViewById(R.id.spn_standard_profile)).getSelectedItemPosition());

        // 20 MHz (100 resource blocks) with Ng 2 offers PHICH groups 0 to 24; 3 MHz (15) 0 to 3.
        select(root, R.id.spn_frequency, 1);
        select(root, R.id.spn_n_g, 3);
        select(root, R.id.spn_standard_profile, 1);
        // The PHICH group count is Ng × resource blocks / 8, rounded up: ceil(2 × 15 / 8) = 4 for
        // 3 MHz and ceil(2 × 100 / 8) = 25 for 20 MHz.
        assertEquals(4, ((Spinner) root.findViewById(R.id.spn_phich_group_index)).getCount());
        select(root, R.id.spn_standard_profile, 5);
        assertEquals(25, ((Spinner) root.findViewById(R.id.spn_phich_group_index)).getCount());
        // Transmission mode position 2 is stored as mTransMode 3.
        select(root, R.id.spn_trans_mode, 2);
        ((EditText) root.findViewById(R.id.edit_cable_loss)).setText("12.5");
        png(host, "contents_lte_mode_setup_downlink_conf");
        root.findViewById(R.id.downlink_conf_applay).performClick();

        assertSame(param, applied[0]);
        assertEquals(2140.0f, param.mFrequency, 0);
        assertEquals(5, param.mStandardProfile);
        assertEquals(3, param.mNg);
        assertEquals(3, param.mTransMode);
        assertEquals(12.5, param.mCableLoss, 0);
        // The cable loss text stays as typed after apply.
        assertEquals("12.5", text(root, R.id.edit_cable_loss));
    }

    @Test
    public void downlinkSetupFormKeepsTheStoredPhichGroupAndRefusesBadEntries() throws Exception {
        Activity host = host();
        ViewGroup root = show(host, R.layout.contents_lte_mode_setup_downlink_conf);
        LTEModeSetupParameter param = new LTEModeSetupParameter();
        param.mStandardProfile = 5;
        param.mNg = 3;
        // Group 7 is stored under profile 5 with Ng 3. The form must select it once the group
        // spinner is filled with its 25 entries.
        param.mPHICHGroupIdx = 7;
        LTEModeSetupDownlinkConf form = new LTEModeSetupDownlinkConf(host, param, (LinearLayout) root, null);
        form.setFrequencyAdapter(new ArrayList<>(Arrays.asList(1842500)));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(7, ((Spinner) root.findViewById(R.id.spn_phich_group_index)).getSelectedItemPosition());

        // A letter that is no hex digit and a pasted cable loss above 100 are refused.
        EditText cRnti = root.findViewById(R.id.edit_c_rnti);
        // G is not a hex digit, so the C-RNTI stays A.
        cRnti.getText().append("G");
        assertEquals("A", cRnti.getText().toString());
        EditText cableLoss = root.findViewById(R.id.edit_cable_loss);
        cableLoss.setText("");
        cableLoss.getText().append("12345");
        assertEquals("", cableLoss.getText().toString());
        ((EditText) root.findViewById(R.id.edit_tpc_rnti)).setText("");
        root.findViewById(R.id.downlink_conf_applay).performClick();

        assertEquals(7, param.mPHICHGroupIdx);
    }

    @Test
    public void fddDownlinkSetupFormHandsTheEnteredSettingsToItsListener() throws Exception {
        Activity host = host();
        ViewGroup root = show(host, R.layout.contents_lte_mode_setup_downlink_conf_fdd);
        LTEModeSetupParameter param = new LTEModeSetupParameter();
        LTEModeSetupParameter[] applied = {null};
        LTEModeSetupDownlinkConfFDD form = new LTEModeSetupDownlinkConfFDD(host, param, (LinearLayout) root,
                new LTEModeSetupDownlinkConfFDD.IModeSetupActionListener() {
                    public void apply(LTEModeSetupParameter p) { applied[0] = p; }
                    public void cancel() { }
                });
        form.setFrequencyAdapter(new ArrayList<>(Arrays.asList(1842500, 2140000)));
        shadowOf(Looper.getMainLooper()).idle();
        // A fresh parameter shows a PSS power boost of 0.00.
        assertEquals("0.00", text(root, R.id.edit_power_boost_pss));

        // Gain position 4 is stored as the number in entry 4 of downlink_conf_gain.
        select(root, R.id.spn_gain, 4);
        select(root, R.id.spn_standard_profile, 2);
        select(root, R.id.spn_transmission_mode, 1);
        // Transmission mode position 1 enables the time alignment switch.
        assertTrue(root.findViewById(R.id.switch_time_alignment).isEnabled());
        ((Switch) root.findViewById(R.id.switch_auto_power_booster)).setChecked(true);
        ((EditText) root.findViewById(R.id.edit_power_boost_pss)).setText("3.5");
        png(host, "contents_lte_mode_setup_downlink_conf_fdd");
        root.findViewById(R.id.downlink_conf_applay).performClick();

        assertSame(param, applied[0]);
        // Position 0 of the frequency list, 1842500 kHz, is stored as 1842.5 because the frequency
        // spinner was not touched.
        assertEquals(1842.5f, param.mFrequency, 0);
        assertEquals(Short.parseShort(host.getResources().getStringArray(R.array.downlink_conf_gain)[4]), param.mGain);
        assertEquals(2, param.mStandardProfile);
        assertEquals(1, param.mMIMOTransmissionMode);
        assertEquals(0, param.mAutoPowerBoost);
        assertEquals(3.5f, param.mPowerBoostPSS, 0);
    }

    @Test
    public void fddDownlinkSetupFormWorksWithACommaLocaleAndRevertsBoostsOutOfRange() throws Exception {
        Locale locale = Locale.getDefault();
        // With a German default locale, default-locale formatting writes decimals with a comma;
        // the form must still read and write its numbers.
        Locale.setDefault(Locale.GERMANY);
        try {
            Activity host = host();
            ViewGroup root = show(host, R.layout.contents_lte_mode_setup_downlink_conf_fdd);
            LTEModeSetupParameter param = new LTEModeSetupParameter();
            LTEModeSetupDownlinkConfFDD form = new LTEModeSetupDownlinkConfFDD(host, param, (LinearLayout) root, null);
            form.setFrequencyAdapter(new ArrayList<>(Arrays.asList(1842500)));
            shadowOf(Looper.getMainLooper()).idle();

            // 25 dB is out of range, whether typed after a 2 or pasted into an empty field.
            EditText pss = root.findViewById(R.id.edit_power_boost_pss);
            pss.setText("2");
            // Typing 5 after 2 would give 25 dB, which is out of range, so the field keeps 2.
            pss.getText().append("5");
            assertEquals("2", pss.getText().toString());
            pss.setText("");
            pss.getText().append("25");
            assertEquals("", pss.getText().toString());
            root.findViewById(R.id.downlink_conf_applay).performClick();

            // Apply still turns 1842500 kHz into 1842.5 under the comma locale.
            assertEquals(1842.5f, param.mFrequency, 0);
        } finally {
            // The previous locale is restored even when an assertion fails, so later tests run
            // with it.
            Locale.setDefault(locale);
        }
    }

    /** The FDD sub-information block: cell 301, two QPSK-sized resource counts per channel. */
    private static Bytes subInfoFdd(Bytes body) throws Exception {
        // Sync correlation accuracy 97.5, shown as 97.50%. Cell id 301 gives group 301 / 3 = 100.
        // Among the powers that follow, -80.5 is the average RE power.
        body.d(97.5).i(301).i(0).d(-80.5).d(-78.25).d(-60).d(11.5);
        for (int channel = 0; channel < 7; channel++) body.d(1.0 + channel).d(-30.0 - channel);
        for (int channel = 7; channel < 10; channel++) body.d(1.0 + channel);
        body.d(-37);
        // One resource count per channel: 0, 2, up to 18.
        for (int channel = 0; channel < 10; channel++) body.i(2 * channel);
        return body.d(0);
    }

    @Test
    public void fddConstellationShowsTheSignalQualityOfEachChannel() throws Exception {
        Activity host = host();
        ViewGroup root = show(host, R.layout.contents_lte_dl_constellation_fdd);
        LTEModeSetupParameter param = param();
        LTEDLConstellationFDD screen = new LTEDLConstellationFDD(host, (LinearLayout) root, param);

        Bytes body = subInfoFdd(new Bytes());
        for (int channel = 0; channel < 8; channel++) iq(body, 8, 0.5f + channel / 10f);
        screen.update(lte(new LTEDLConstellationIndMsgBodyFDD(), body.get()), param);

        assertEquals("301", text(root, R.id.sub_info_cell_information_phycial_cell_id));
        assertEquals("100", text(root, R.id.sub_info_cell_information_group_id));
        assertEquals("97.50%", text(root, R.id.sub_info_cell_information_sync_correl_accuracy));
        // The carrier frequency comes from param.mFrequency, 1842.5 MHz.
        assertEquals("1842.50 MHz", text(root, R.id.sub_info_signal_quality_summary_carrier_freq));
        String[] channels = host.getResources().getStringArray(R.array.sqs_channel_name);
        // The channel names and the modulation type of row 10 come from string arrays.
        assertEquals(channels[0], text(root, R.id.sub_info_signal_quality_summary_channel_value_01));
        assertEquals(channels[9], text(root, R.id.sub_info_signal_quality_summary_channel_value_10));
        assertEquals(host.getResources().getStringArray(R.array.sqs_mode_type)[4],
                text(root, R.id.sub_info_signal_quality_summary_mod_type_value_10));
        assertEquals(8, lteGraph(root, R.id.dl_demoduation_constellation).mDataset.getSeriesCount());
        png(host, "contents_lte_dl_constellation_fdd");
    }

    @Test
    public void powerSpectrumSpansTheChannelBandwidth() throws Exception {
        Activity host = host();
        ViewGroup root = show(host, R.layout.contents_lte_dl_power_spectrum);
        LTEModeSetupParameter param = param();
        LTEDLPowerSpectrum screen = new LTEDLPowerSpectrum(host, (LinearLayout) root, param);

        // 10 MHz: 1024 points from -512 to 511
        Bytes body = subInfo(new Bytes()).i(1024);
        // Indexes 212 to 811, 600 points, hold -60 dBm; with the cable loss the peak is -59.
        for (int i = 0; i < 1024; i++) body.f(i >= 212 && i < 812 ? -60f : -120f);
        screen.update(lte(new LTEDLPowerSpectrumMeasureIndMsgBody(), body.get()), param);

        XYSeries trace = lteGraph(root, R.id.dl_demoduation_power_spectrum_graph).mDataset.getSeriesAt(0);
        // The 1024 points are placed at x = -512 to 511 around the centre.
        assertEquals(-512, trace.getMinX(), 0);
        assertEquals(511, trace.getMaxX(), 0);
        assertEquals(-59, trace.getMaxY(), 0);
        // The -25 from subInfo is shown unchanged as the symbol power.
        assertEquals("-25.00 dBm", text(root, R.id.dl_demodule_sub_symbol_power));
        png(host, "contents_lte_dl_power_spectrum");
    }

    @Test
    public void fddPowerSpectrumShowsTheSpectrumAndTheSubInformation() throws Exception {
        Activity host = host();
        ViewGroup root = show(host, R.layout.contents_lte_dl_power_spectrum_fdd);
        LTEModeSetupParameter param = param();
        LTEDLPowerSpectrumFDD screen = new LTEDLPowerSpectrumFDD(host, (LinearLayout) root, param);

        Bytes body = subInfoFdd(new Bytes()).i(1024);
        for (int i = 0; i < 1024; i++) body.f(i >= 212 && i < 812 ? -60f : -120f);
        screen.update(lte(new LTEDLPowerSpectrumMeasureIndMsgBodyFDD(), body.get()), param);

        assertEquals(1024, lteGraph(root, R.id.dl_demoduation_power_spectrum_graph).mDataset.getSeriesAt(0).getItemCount());
        // The average RE power -80.5 from subInfoFdd plus 1 dB.
        assertEquals("-79.50", text(root, R.id.sub_info_power_information_avg_re_power));
        png(host, "contents_lte_dl_power_spectrum_fdd");
    }

    @Test
    public void receivedIqListsTheSubcarriersAroundTheCursor() throws Exception {
        Activity host = host();
        ViewGroup root = show(host, R.layout.contents_lte_dl_recv_iq);
        LTEModeSetupParameter param = param();
        LTEDLRecvIQScreen screen = new LTEDLRecvIQScreen(host, (LinearLayout) root, param);

        // 600 subcarriers from -300 to 299: I rises by 0.01 per subcarrier, Q falls.
        Bytes body = subInfo(new Bytes()).i(600);
        // Subcarrier k = i - 300 gets I = k/100 and Q = -k/100, so subcarrier 6 reads 0.06 and
        // -0.06.
        for (int i = 0; i < 600; i++) body.f((i - 300) / 100f);
        for (int i = 0; i < 600; i++) body.f((300 - i) / 100f);
        screen.update(lte(new LTEDLRecvIQDataMeasureIndMsgBody(), body.get()), param);

        // At first the table's row 1 holds subcarrier 0, and its seven rows run up to subcarrier
        // 6.
        assertEquals("0", text(root, R.id.subcarrier_index_row1));
        assertEquals("6", text(root, R.id.subcarrier_index_row7));
        // Values are formatted with %f in the default locale.
        assertEquals(String.format("%f", 0.06f), text(root, R.id.i_data_row7));
        assertEquals(String.format("%f", -0.06f), text(root, R.id.q_data_row7));
        // Near the band edge the table keeps seven rows inside the band.
        screen.updateSubcarrierTable(297);
        // Starting at 297, the rows would run to 303, past the top subcarrier 299. They are
        // shifted back to 293 to 299 instead.
        assertEquals("293", text(root, R.id.subcarrier_index_row1));
        assertEquals("299", text(root, R.id.subcarrier_index_row7));
        png(host, "contents_lte_dl_recv_iq");
    }

    @Test
    public void receivedIqBlanksTheRowsBelowANarrowerBand() throws Exception {
        Activity host = host();
        ViewGroup root = show(host, R.layout.contents_lte_dl_recv_iq);
        LTEModeSetupParameter param = param();
        LTEDLRecvIQScreen screen = new LTEDLRecvIQScreen(host, (LinearLayout) root, param);
        Bytes body = subInfo(new Bytes()).i(600);
        for (int i = 0; i < 1200; i++) body.f(0.5f);
        screen.update(lte(new LTEDLRecvIQDataMeasureIndMsgBody(), body.get()), param);
        // Puts the cursor on the lower band edge of the 600-subcarrier band.
        screen.updateSubcarrierTable(-300);

        // 1.4 MHz: 72 subcarriers from -36 to 35, so the cursor at -300 lies below the band.
        param.mStandardProfile = 0;
        body = subInfo(new Bytes()).i(72);
        for (int i = 0; i < 144; i++) body.f(0.5f);
        // The cursor stays at -300 after the band shrinks, so both the first and the last rows go
        // blank.
        screen.update(lte(new LTEDLRecvIQDataMeasureIndMsgBody(), body.get()), param);
        assertEquals("", text(root, R.id.subcarrier_index_row1));
        assertEquals("", text(root, R.id.subcarrier_index_row7));
    }

    @Test
    public void errorVectorShowsTheSymbolSpectrumAndTheAverage() throws Exception {
        Activity host = host();
        ViewGroup root = show(host, R.layout.contents_lte_dl_error_vector);
        LTEModeSetupParameter param = param();
        param.mErrVectorSubFrm = 2;
        LTEDLErrorVector screen = new LTEDLErrorVector(host, (LinearLayout) root, param);

        // 14 symbols of 600 subcarriers; symbol s has an EVM of 1 + s percent.
        Bytes body = new Bytes().i(600).i(14 * 600);
        for (int symbol = 0; symbol < 14; symbol++) {
            // Each value is 1 + symbol, plus 0, 0.1 or 0.2 depending on the subcarrier; 14 × 600 =
            // 8400 values follow the count.
            for (int i = 0; i < 600; i++) body.f(1f + symbol + (i % 3) / 10f);
        }
        // The trailing 7.25 is shown as the time-domain EVM.
        screen.update(lte(new LTEDLErrorVectorMeasureIndMsgBody(), body.f(7.25f).get()), param);

        assertEquals("2", text(root, R.id.dl_demoduation_error_vector_subframe_value));
        assertEquals("7.25", text(root, R.id.dl_demoduation_error_vector_time_evm_value));
        assertEquals(600, lteGraph(root, R.id.dl_demoduation_error_vector_spectrum_graph).mDataset.getSeriesAt(0).getItemCount());
        // The time graph holds one series per symbol, 14 in all.
        assertEquals(14, lteGraph(root, R.id.dl_demoduation_error_vector_time_graph).mDataset.getSeriesCount());
        png(host, "contents_lte_dl_error_vector");
    }

    @Test
    public void flatnessShowsTheCurveAcrossTheSubcarriers() throws Exception {
        Activity host = host();
        ViewGroup root = show(host, R.layout.contents_lte_dl_flatness);
        LTEModeSetupParameter param = param();
        LTEDLFlatness screen = new LTEDLFlatness(host, (LinearLayout) root, param);

        Bytes body = new Bytes().i(600);
        for (int i = 0; i < 600; i++) body.f((float) Math.sin(i / 60.0));
        screen.update(lte(new LTEDLFlatnessMeasureIndMsgBody(), body.get()), param);

        XYSeries curve = lteGraph(root, R.id.dl_demoduation_flatness).mDataset.getSeriesAt(0);
        // The 600 flatness points are placed at subcarriers -300 to 299.
        assertEquals(-300, curve.getMinX(), 0);
        assertEquals(299, curve.getMaxX(), 0);
        png(host, "contents_lte_dl_flatness");
    }

    @Test
    public void modulationQualitySummaryShowsTheSubframeAndTheFrame() throws Exception {
        Activity host = host();
        ViewGroup root = show(host, R.layout.contents_lte_dl_modul_qual_summary);
        LTEModeSetupParameter param = param();
        param.mMQSSubFrm = 5;
        LTEDLModulQualSummary screen = new LTEDLModulQualSummary((LinearLayout) root);

        // The subframe frequency error of -12.5 Hz comes first. The first of the six values after
        // the next field, 1.5, is the PDCCH low-window EVM.
        Bytes body = new Bytes().f(-12.5f).f(-40f);
        for (int i = 0; i < 6; i++) body.f(1.5f + i);
        // 20.25 at subframe 3 is the frame frequency error. Of the eight values 2 to 9 that
        // follow, the last, 9, is the RS final EVM.
        body.f(-70f).f(-72f).f(-60f).f(2.5f).f(20.25f).i(3).f(-41f).i(4);
        for (int i = 0; i < 8; i++) body.f(2f + i);
        body.f(3.5f).i(8);
        screen.update(lte(new LTEDLMQSMeasurementIndMessageBody(), body.get()), param);

        // The subframe index comes from param.mMQSSubFrm, which is 5.
        assertEquals("5", text(root, R.id.mqs_subframe_summary_index_value));
        assertEquals("-12.50 Hz", text(root, R.id.mqs_subframe_summary_freq_err_value));
        assertEquals("1.50%", text(root, R.id.mqs_subframe_summary_low_win_evm_pdcch_value));
        assertEquals("20.25 Hz at subframe 3", text(root, R.id.mqs_frame_summary_freq_err_value));
        assertEquals("9.00%", text(root, R.id.mqs_frame_summary_rs_final_evm_value));
        png(host, "contents_lte_dl_modul_qual_summary");
    }
}
