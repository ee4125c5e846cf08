/*
 * Checks three rules the measurement screens keep, each shown in a Robolectric activity at 720 by
 * 1280 with native graphics. The auto-range and reference-level buttons clamp the graph's top
 * level to each screen's limits and keep a 100 dB span below it. The LTE tables fill from the
 * latest message, blanking intervals that are switched off and gates that carry no value. Messages
 * are built either as raw frames or field by field with ScreenHost's Bytes writer, run through the
 * body parsers, and handed to each screen's update. Two tests also draw the window to PNG files
 * under target/screens.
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

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.alvivo.lib.rfm.ui.contents.ScreenHost.Bytes;
import com.alvivo.lib.rfm.ui.contents.gsm.GSMTransmitPower;
import com.alvivo.lib.rfm.ui.contents.utils.AutoRange;
import com.alvivo.rfm.lib.graph.RFMasterGraphView;
import com.alvivo.rfm.lib.message.RFMasterMessage;
import com.alvivo.rfm.lib.message.body.LTEChannelPowerMeasureIndMsgBody;
import com.alvivo.rfm.lib.message.body.LTEPowerVsTimeMeasureIndMsgBody;
import com.alvivo.rfm.lib.message.body.SpectrumAnalyzerMeasurementIndicatorMessageBody;
import com.alvivo.rfm.lib.parameter.GSMModeSetupParameter;
import com.alvivo.rfm.lib.parameter.LTEModeSetupParameter;
import com.alvivo.rfm.lib.parameter.SpectrumAnalyzerParameter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The rules the screens rest on: auto range, reference-level clamps and table fills. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w720dp-h1280dp")
public class ScreenRulesTest {

    /** A spectrum analyzer indicator; its parser reads fixed offsets of the whole frame. */
    static RFMasterMessage spectrum(int peakCentiDbm) {
        // The frame is 0x38 bytes followed by a trace of 100 big-endian shorts. The fields below
        // go at the fixed offsets the parser reads, and every other byte stays zero.
        byte[] frame = new byte[0x38 + 2 * 100];
        put(frame, 8, RFMasterMessage.int2bytes(1842500));
        put(frame, 17, RFMasterMessage.int2bytes(30000));
        put(frame, 21, RFMasterMessage.int2bytes(30000));
        put(frame, 25, RFMasterMessage.int2bytes(10000000));
        put(frame, 29, RFMasterMessage.int2bytes(5000000));
        put(frame, 44, RFMasterMessage.short2bytes((short) -1200));
        put(frame, 46, RFMasterMessage.short2bytes((short) -1100));
        put(frame, 54, RFMasterMessage.short2bytes((short) 100));
        // Every trace point except index 50 is -9000. The test's own numbers read these in
        // hundredths of a dBm, so 3500 gives a 35 dBm peak over a -90 dBm floor.
        for (int i = 0; i < 100; i++) {
            put(frame, 0x38 + 2 * i, RFMasterMessage.short2bytes((short) (i == 50 ? peakCentiDbm : -9000)));
        }
        SpectrumAnalyzerMeasurementIndicatorMessageBody body = new SpectrumAnalyzerMeasurementIndicatorMessageBody();
        // Parsing starts at offset 8, just past the eight header bytes that ScreenHost.frame would
        // write ahead of a body.
        body.parse(null, frame, 8);
        RFMasterMessage message = new RFMasterMessage();
        message.mSpectrumAnalyzerMeasurementIndicatorMessageBody = body;
        return message;
    }

    /**
     * Overwrites value.length bytes of the frame starting at offset. arraycopy throws if the value
     * would run past the end of the frame.
     */
    private static void put(byte[] to, int offset, byte[] value) {
        System.arraycopy(value, 0, to, offset, value.length);
    }

    @Test
    public void autoRangeClampsTheTopLevelAndTellsTheScreen() throws Exception {
        Activity host = host();
        ViewGroup root = show(host, R.layout.contents_spectrum_analyzer);
        SpectrumAnalyzerParameter param = new SpectrumAnalyzerParameter();
        param.resetSettingValues();
        SpectrumAnalyzer screen = new SpectrumAnalyzer(host, root, param);
        RFMasterGraphView graph = graph(root, R.id.spectrum_analyzer_graph);

        // No trace yet: the button leaves the axis alone.
        root.findViewById(R.id.auto_range).performClick();
        // Without a trace the click sets nothing, so the top is still 0.
        assertEquals(0, graph.mRenderer.getYAxisMax(), 0);

        // A 35 dBm peak over -90 dBm asks the graph for a top of 45; the analyzer's range stops at 40.
        screen.update(spectrum(3500), param, (short) 250);
        // The third update argument, 250, is shown below as a 2.5 dB Rx cable offset. The click
        // then ranges on the 35 dBm peak.
        root.findViewById(R.id.auto_range).performClick();
        assertEquals(40, param.mReferenceLevel);
        assertEquals(40, graph.mRenderer.getYAxisMax(), 0);
        // The bottom follows the clamped top at a fixed 100 dB span: 40 - 100 = -60.
        assertEquals(-60, graph.mRenderer.getYAxisMin(), 0);
        assertEquals("40 dBm", text(root, R.id.content_item_spectrum_analyzer_ref_level));
        assertEquals("2.5 dB", text(root, R.id.content_item_spectrum_analyzer_rxcable_offset));
        // Renders the clamped screen to target/screens/contents_spectrum_analyzer.png.
        png(host, "contents_spectrum_analyzer");

        // The LTE screens' default range stops at -40 at the bottom.
        int[] told = {Integer.MIN_VALUE};
        // A second AutoRange on the same graph, using the LTE default range parameters and a
        // callback that stores each level it reports in told[0].
        AutoRange range = new AutoRange(graph, AutoRange.defaultRangeParam,
                (Button) root.findViewById(R.id.auto_range), value -> told[0] = value);
        range.setRefYMaxLevel(-50);
        // The callback hears the clamped -40, not the requested -50. The bottom then sits 100 dB
        // lower at -140.
        assertEquals(-40, told[0]);
        assertEquals(-40, graph.mRenderer.getYAxisMax(), 0);
        assertEquals(-140, graph.mRenderer.getYAxisMin(), 0);
    }

    @Test
    public void referenceLevelButtonsStopAtEachScreensLimits() throws Exception {
        Activity host = host();
        ViewGroup sa = show(host, R.layout.contents_spectrum_analyzer);
        SpectrumAnalyzerParameter saParam = new SpectrumAnalyzerParameter();
        saParam.resetSettingValues();
        SpectrumAnalyzer analyzer = new SpectrumAnalyzer(host, sa, saParam);
        // From 38, one up click lands on 40, the analyzer's top limit, both in the parameter and
        // in the shown text.
        analyzer.setRefYMaxLevel(38, true);
        sa.findViewById(R.id.ref_level_controller_lv_up).performClick();
        assertEquals(40, saParam.mReferenceLevel);
        assertEquals("40 dBm", text(sa, R.id.content_item_spectrum_analyzer_ref_level));
        // From -118, one down click lands on the -120 floor, and the graph bottom sits 100 dB
        // lower at -220.
        analyzer.setRefYMaxLevel(-118, true);
        sa.findViewById(R.id.ref_level_controller_lv_down).performClick();
        assertEquals(-120, saParam.mReferenceLevel);
        assertEquals(-220, graph(sa, R.id.spectrum_analyzer_graph).mRenderer.getYAxisMin(), 0);

        // The same host activity takes each screen's layout in turn, because every show call
        // replaces the content view.
        ViewGroup lteRoot = show(host, R.layout.contents_lte_channel_power);
        new LTEChannelPower(host, lteRoot, new LTEModeSetupParameter());
        // After nine down clicks, the LTE channel power graph's top rests at its -40 floor.
        for (int i = 0; i < 9; i++) lteRoot.findViewById(R.id.ref_level_controller_lv_down).performClick();
        assertEquals(-40, graph(lteRoot, R.id.lte_channel_power_graph).mRenderer.getYAxisMax(), 0);

        ViewGroup gsmRoot = show(host, R.layout.contents_gsm_transmit_power);
        new GSMTransmitPower(host, gsmRoot, new GSMModeSetupParameter());
        // After nine up clicks, the GSM transmit graph's top rests at 40 with its bottom at -60.
        // This graph is an RFMasterLTEGraphView, so it is fetched with lteGraph.
        for (int i = 0; i < 9; i++) gsmRoot.findViewById(R.id.ref_level_controller_lv_up).performClick();
        assertEquals(40, lteGraph(gsmRoot, R.id.gsm_transmit_graph).mRenderer.getYAxisMax(), 0);
        assertEquals(-60, lteGraph(gsmRoot, R.id.gsm_transmit_graph).mRenderer.getYAxisMin(), 0);
    }

    @Test
    public void tablesFillFromTheLatestMessage() throws Exception {
        Activity host = host();
        ViewGroup root = show(host, R.layout.contents_lte_channel_power);
        LTEModeSetupParameter param = new LTEModeSetupParameter();
        LTEChannelPower power = new LTEChannelPower(host, root, param);
        // The body bytes come from LteScreensTest.channelPower. The first message's power appears
        // in the second column's first row with two decimals and the unit.
        power.update(lte(new LTEChannelPowerMeasureIndMsgBody(), LteScreensTest.channelPower(1, -30f, -95f)), param);
        assertEquals("-30.00 dBm", text(root, R.id.lte_channel_power_power_row_2_1));

        // Interval 6 (the second column's first row) is off: its row shows the range but no power,
        // and the row of the earlier interval is blanked.
        param.mChannelPowerIntervals.get(5).mIsOnOff = false;
        power.update(lte(new LTEChannelPowerMeasureIndMsgBody(), LteScreensTest.channelPower(5, -31f, -96f)), param);
        // The -30.00 shown by the first message is replaced by the blank marker.
        assertEquals("--.--", text(root, R.id.lte_channel_power_power_row_2_1));
        assertEquals("5000~6000 us", text(root, R.id.lte_channel_power_range_row_1_2));
        assertEquals("--.--", text(root, R.id.lte_channel_power_power_row_1_2));
        // The total channel power is blanked as well.
        assertEquals("--.--", text(root, R.id.lte_channel_power_channel_power_value));

        // Power vs time: gates without a value (-1000) show "-", the others add the cable loss.
        ViewGroup pvt = show(host, R.layout.contents_lte_power_vs_time);
        LTEModeSetupParameter pvtParam = new LTEModeSetupParameter();
        // The cable loss is added to every shown value, so each expected number below is the sent
        // value plus 0.5.
        pvtParam.mCableLoss = 0.5;
        LTEPowerVsTime timeScreen = new LTEPowerVsTime(host, (LinearLayout) pvt, pvtParam);
        // The body is written as an int 50, then 50 float samples, one float mean and ten float
        // gate powers, all big-endian.
        Bytes body = new Bytes().i(50);
        // The samples cycle from -40 to -36 and average -38. The mean shown below therefore comes
        // from the separate mean field, not from these samples.
        for (int i = 0; i < 50; i++) body.f(-40f + (i % 5));
        body.f(-36.25f);
        // Gates 1 to 3 carry -35, -36 and -37. Gates 4 to 10 carry -1000.
        for (int gate = 0; gate < 10; gate++) body.f(gate < 3 ? -35f - gate : -1000f);
        timeScreen.update(lte(new LTEPowerVsTimeMeasureIndMsgBody(), body.get()), pvtParam);
        // -36.25 + 0.5 = -35.75, shown without a unit.
        assertEquals("-35.75", text(pvt, R.id.lte_spectrum_power_vs_time_mean_power_value));
        // Gate 1: -35 + 0.5 = -34.50 dBm. Gate 3 below: -37 + 0.5 = -36.50 dBm. Gate 4 holds -1000
        // and shows "-" with no loss added.
        assertEquals("-34.50 dBm", text(pvt, R.id.lte_spectrum_power_vs_time_power_row_1_1));
        assertEquals("-36.50 dBm", text(pvt, R.id.lte_spectrum_power_vs_time_power_row_3_1));
        assertEquals("-", text(pvt, R.id.lte_spectrum_power_vs_time_power_row_4_1));
        // Gates are numbered from 1 and these ids read row then column, so gate 10 sits in row 5
        // of the second column of a 5 by 2 table.
        assertEquals("10", text(pvt, R.id.lte_spectrum_power_vs_time_index_row_5_2));
        // Renders the power vs time screen to target/screens/contents_lte_power_vs_time.png.
        png(host, "contents_lte_power_vs_time");
    }
}
