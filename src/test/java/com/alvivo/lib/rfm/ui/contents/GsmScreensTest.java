/*
 * Robolectric tests that inflate each GSM screen at 720×1280 dp, feed it measurement bodies built
 * byte by byte with Bytes, and check the texts, visibilities and graph series it shows.
 * Measurement screens are driven by calling update with a body and the setup parameter. The mode
 * setup form is driven through its spinner, text fields and buttons, and its listener receives the
 * result. After filling a screen, each test passes it to png under the layout's name.
 */
package com.alvivo.lib.rfm.ui.contents;

import static com.alvivo.lib.rfm.ui.contents.ScreenHost.gsm;
import static com.alvivo.lib.rfm.ui.contents.ScreenHost.host;
import static com.alvivo.lib.rfm.ui.contents.ScreenHost.lteGraph;
import static com.alvivo.lib.rfm.ui.contents.ScreenHost.png;
import static com.alvivo.lib.rfm.ui.contents.ScreenHost.show;
import static com.alvivo.lib.rfm.ui.contents.ScreenHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.alvivo.lib.rfm.ui.contents.ScreenHost.Bytes;
import com.alvivo.lib.rfm.ui.contents.gsm.GSMModeSetup;
import com.alvivo.lib.rfm.ui.contents.gsm.GSMPhaseNFreqError;
import com.alvivo.lib.rfm.ui.contents.gsm.GSMPowerVsTime;
import com.alvivo.lib.rfm.ui.contents.gsm.GSMTransmitPower;
import com.alvivo.rfm.lib.message.body.gsm.GSMPhaseNFreqErrIndMsgBody;
import com.alvivo.rfm.lib.message.body.gsm.GSMPowerVsTimeMeasureIndMsgBody;
import com.alvivo.rfm.lib.message.body.gsm.GSMTransmitPowerMeasureIndMsgBody;
import com.alvivo.rfm.lib.parameter.GSMModeSetupParameter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The GSM screens: each shows the indicator that update brings. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w720dp-h1280dp")
public class GsmScreensTest {

    @Test
    public void transmitPowerShowsTheBurstAndWarnsWhenNoneIsDetected() throws Exception {
        Activity host = host();
        ViewGroup root = show(host, R.layout.contents_gsm_transmit_power);
        GSMModeSetupParameter param = new GSMModeSetupParameter();
        // The 2 dB cable loss is added to the displayed powers: the mean -10 becomes -8.00 dBm and
        // the peak -9 becomes -7.00 dBm.
        param.mCableLoss = 2;
        GSMTransmitPower screen = new GSMTransmitPower(host, root, param);

        Bytes burst = new Bytes().i(8).i(0).d(-10).d(-9).d(-11).i(156);
        // Of the 156 points, the first 8 and the last 8 are at -70 dBm and the 140 in between are
        // at -10 dBm.
        for (int i = 0; i < 156; i++) burst.d(i < 8 || i > 147 ? -70 : -10);
        screen.update(gsm(new GSMTransmitPowerMeasureIndMsgBody(), burst.get()), param);

        assertEquals("-8.00 dBm", text(root, R.id.gsm_func_transmit_power_output_power));
        assertEquals("-7.00 dBm", text(root, R.id.gsm_func_transmit_max_power_point));
        assertEquals(View.INVISIBLE, root.findViewById(R.id.gsm_func_trans_pwr_not_detect_warning).getVisibility());
        assertEquals(156, lteGraph(root, R.id.gsm_transmit_graph).mDataset.getSeriesAt(0).getItemCount());
        png(host, "contents_gsm_transmit_power");

        // A body holding only -1 stands for no detected burst. The power falls back to dashes, the
        // warning shows and the graph loses its series.
        screen.update(gsm(new GSMTransmitPowerMeasureIndMsgBody(), new Bytes().i(-1).get()), param);

        assertEquals("--.-- dBm", text(root, R.id.gsm_func_transmit_power_output_power));
        assertEquals(View.VISIBLE, root.findViewById(R.id.gsm_func_trans_pwr_not_detect_warning).getVisibility());
        assertEquals(0, lteGraph(root, R.id.gsm_transmit_graph).mDataset.getSeriesCount());
    }

    /** A PVT indicator: 641 points, a 0 dBm burst from point 48 to 591 over -60 dBm. */
    private static byte[] pvt(double spike) throws Exception {
        // A header, then 641 doubles. Point 300 lies inside the burst, so spike replaces a 0 dBm
        // point there. The middle one of the three trailing ints is the TSC 5 that the screen
        // shows.
        Bytes body = new Bytes().i(8).i(2).d(0).d(0.5).d(-60).i(641);
        for (int i = 0; i < 641; i++) body.d(i == 300 ? spike : (i >= 48 && i <= 591 ? 0 : -60));
        return body.i(48).i(5).i(1).get();
    }

    @Test
    public void powerVsTimeJudgesTheBurstAgainstItsMask() throws Exception {
        Activity host = host();
        ViewGroup root = show(host, R.layout.contents_gsm_power_vs_time);
        GSMModeSetupParameter param = new GSMModeSetupParameter();
        param.resetSettinValues();
        // With limit mask 1 set, the graph is expected to carry two mask entries.
        param.mPVTLimitMask = 1;
        GSMPowerVsTime screen = new GSMPowerVsTime(host, root, param);

        screen.update(gsm(new GSMPowerVsTimeMeasureIndMsgBody(), pvt(0)), param);
        assertEquals("0.00 dBm", text(root, R.id.gsm_func_pvt_mean_trans_pwr));
        assertEquals("5", text(root, R.id.gsm_func_pvt_tsc));
        assertEquals("Pass", text(root, R.id.gsm_func_pvt_limit_test));
        assertEquals(2, lteGraph(root, R.id.gsm_pvt_graph).getGSMMask().size());
        assertEquals(641, lteGraph(root, R.id.gsm_pvt_graph).mDataset.getSeriesAt(0).getItemCount());
        png(host, "contents_gsm_power_vs_time");

        // A 6 dB spike inside the burst crosses the upper mask (mean + 1 dB).
        screen.update(gsm(new GSMPowerVsTimeMeasureIndMsgBody(), pvt(6)), param);
        assertEquals("Fail", text(root, R.id.gsm_func_pvt_limit_test));

        // A point count of zero means no burst: the verdict resets to -- and the warning appears.
        screen.update(gsm(new GSMPowerVsTimeMeasureIndMsgBody(), new Bytes().i(0).get()), param);
        assertEquals("--", text(root, R.id.gsm_func_pvt_limit_test));
        assertEquals(View.VISIBLE, root.findViewById(R.id.gsm_func_pvt_not_detect_warning).getVisibility());
    }

    @Test
    public void phaseAndFrequencyErrorShowTheMeasuredSlot() throws Exception {
        Activity host = host();
        ViewGroup root = show(host, R.layout.contents_gsm_phase_n_freq_error);
        GSMModeSetupParameter param = new GSMModeSetupParameter();
        GSMPhaseNFreqError screen = new GSMPhaseNFreqError(host, root, param);

        // Eight slots each of frequency error, RMS and peak phase error, bit position, I/Q offset
        // and TSC; then the slot index and the polar I/Q points.
        Bytes body = new Bytes().i(8);
        // The frequency error of slot s is 10.5·s, so slot 3 reads 31.50 Hz. Its RMS phase error,
        // from the next loop, is 1.25 + 3 = 4.25.
        for (int slot = 0; slot < 8; slot++) body.d(10.5 * slot);
        for (int slot = 0; slot < 8; slot++) body.d(1.25 + slot);
        for (int slot = 0; slot < 8; slot++) body.d(4.5 + slot);
        for (int slot = 0; slot < 8; slot++) body.d(60 + slot);
        for (int slot = 0; slot < 8; slot++) body.d(0);
        // The TSC of slot s is s, which gives TSC3 for slot 3.
        for (int slot = 0; slot < 8; slot++) body.i(slot);
        // Slot index 3 selects the slot whose values are shown; 16 is the number of I/Q points
        // that follow.
        body.i(3).i(16);
        for (int i = 0; i < 16; i++) body.d(Math.cos(i * Math.PI / 8));
        for (int i = 0; i < 16; i++) body.d(Math.sin(i * Math.PI / 8));
        screen.update(gsm(new GSMPhaseNFreqErrIndMsgBody(), body.get()), param);

        assertEquals("3", text(root, R.id.gsm_func_phase_n_freq_slot));
        assertEquals("TSC3", text(root, R.id.gsm_func_phase_n_freq_tsc_type));
        assertEquals(String.format(host.getString(R.string.gsm_func_phase_n_freq_rms_value_format), "4.25"),
                text(root, R.id.rms_value));
        assertEquals("31.50" + host.getString(R.string.content_hz), text(root, R.id.freq_error_value));
        assertEquals(16, lteGraph(root, R.id.gsm_phase_n_freq_error_graph).mDataset.getSeriesAt(0).getItemCount());
        png(host, "contents_gsm_phase_n_freq_error");
    }

    @Test
    public void modeSetupHandsTheFormToItsListener() throws Exception {
        Activity host = host();
        ViewGroup root = show(host, R.layout.contents_gsm_mode_setup);
        GSMModeSetupParameter param = new GSMModeSetupParameter();
        param.resetSettinValues();
        // A one-element array lets the anonymous listener store the parameter it receives.
        GSMModeSetupParameter[] applied = {null};
        new GSMModeSetup(host, root, param, new GSMModeSetup.IGSMModeSetupActionListener() {
            public void apply(GSMModeSetupParameter p) { applied[0] = p; }
            public void cancel() { }
        });

        ((Spinner) root.findViewById(R.id.spn_gsm_band)).setSelection(GSMModeSetupParameter.GSM_BAND_DCS_1800);
        // Idling the main looper runs the band spinner's selection callback. That callback resets
        // the ARFCN field to 512, the first DCS 1800 channel.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("512", text(root, R.id.arfcn));
        assertEquals(String.format(host.getString(R.string.gsm_func_mode_setup_arfcn_range),
                param.getARFCNRange(GSMModeSetupParameter.GSM_BAND_DCS_1800)), text(root, R.id.arfcn_range));

        // An ARFCN outside the band is refused and nothing is handed on.
        ((EditText) root.findViewById(R.id.arfcn)).setText("100");
        // 100 lies outside the DCS 1800 range, so apply hands nothing to the listener.
        root.findViewById(R.id.apply).performClick();
        assertNull(applied[0]);

        ((EditText) root.findViewById(R.id.arfcn)).setText("600");
        ((EditText) root.findViewById(R.id.cable_loss)).setText("3");
        ((RadioGroup) root.findViewById(R.id.burst_type_radio_group)).check(R.id.burst_type_sch);
        png(host, "contents_gsm_mode_setup");
        root.findViewById(R.id.apply).performClick();

        // The form writes into the same parameter object it was given, not into a new one.
        assertSame(param, applied[0]);
        assertEquals(GSMModeSetupParameter.GSM_BAND_DCS_1800, param.mBand);
        assertEquals(600, param.mARFCN);
        // The centre frequency is derived from band and ARFCN, so it must equal getCenterFreq for
        // DCS 1800 at channel 600.
        assertEquals(param.getCenterFreq(GSMModeSetupParameter.GSM_BAND_DCS_1800, 600), param.mCenterFreq, 0.01);
        assertEquals(3.0, param.mCableLoss, 0);
        // Choosing the SCH radio button is stored as burst type 1.
        assertEquals(1, param.mBurstType);
        assertEquals(-20, param.mGain);
    }

    @Test
    public void modeSetupRevertsABadCableLossAndHandsOnCancel() throws Exception {
        Activity host = host();
        ViewGroup root = show(host, R.layout.contents_gsm_mode_setup);
        GSMModeSetupParameter param = new GSMModeSetupParameter();
        param.resetSettinValues();
        boolean[] cancelled = {false};
        new GSMModeSetup(host, root, param, new GSMModeSetup.IGSMModeSetupActionListener() {
            public void apply(GSMModeSetupParameter p) { }
            public void cancel() { cancelled[0] = true; }
        });

        // Cable loss stops at 100, whether a digit is typed after 100 or 12345 pasted.
        EditText cableLoss = root.findViewById(R.id.cable_loss);
        cableLoss.setText("100");
        // Appending 1 to 100 would make 1001, above the limit. The edit is refused and the cursor
        // stays after the third character.
        cableLoss.getText().append("1");
        assertEquals("100", cableLoss.getText().toString());
        assertEquals(3, cableLoss.getSelectionStart());
        cableLoss.setText("");
        // A paste is checked as a whole: 12345 is refused and the field stays empty.
        cableLoss.getText().append("12345");
        assertEquals("", cableLoss.getText().toString());

        // The cancel button reaches the listener's cancel.
        root.findViewById(R.id.cancel).performClick();
        assertTrue(cancelled[0]);
    }

    @Test
    public void modeSetupOpensOnTheStoredArfcn() throws Exception {
        Activity host = host();
        ViewGroup root = show(host, R.layout.contents_gsm_mode_setup);
        GSMModeSetupParameter param = new GSMModeSetupParameter();
        param.resetSettinValues();
        param.mBand = GSMModeSetupParameter.GSM_BAND_DCS_1800;
        param.mARFCN = 600;
        // No listener is passed; this test only checks what the form shows.
        new GSMModeSetup(host, root, param, null);
        // After the pending spinner callbacks run, the stored ARFCN 600 must still be shown, not
        // the band's first channel.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("600", text(root, R.id.arfcn));
    }
}
