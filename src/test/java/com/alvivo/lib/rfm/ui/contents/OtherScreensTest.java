/*
 * Robolectric tests that put each measurement screen on a host activity, feed it an
 * RFMasterMessage, and check the text views and first graph series it shows. Messages are either
 * parsed from a frame built by ScreenHost.frame or given a hand-built body. Every test runs in the
 * same order: inflate the screen's layout into the host, reset the parameter object to its
 * defaults, build the screen over that root, update it, then assert. Most tests also save a PNG of
 * the screen with png. No state is shared between tests.
 */
package com.alvivo.lib.rfm.ui.contents;

import static com.alvivo.lib.rfm.ui.contents.ScreenHost.frame;
import static com.alvivo.lib.rfm.ui.contents.ScreenHost.graph;
import static com.alvivo.lib.rfm.ui.contents.ScreenHost.host;
import static com.alvivo.lib.rfm.ui.contents.ScreenHost.png;
import static com.alvivo.lib.rfm.ui.contents.ScreenHost.show;
import static com.alvivo.lib.rfm.ui.contents.ScreenHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.alvivo.lib.rfm.ui.contents.ScreenHost.Bytes;
import com.alvivo.rfm.lib.graph.model.XYSeries;
import com.alvivo.rfm.lib.message.RFMasterMessage;
import com.alvivo.rfm.lib.message.body.INetAccessCheckerMessageBody;
import com.alvivo.rfm.lib.message.body.OpticalPowerMeterMeasurementIndicatorMessageBody;
import com.alvivo.rfm.lib.parameter.DTFParameter;
import com.alvivo.rfm.lib.parameter.EMFParameter;
import com.alvivo.rfm.lib.parameter.OpticalPowerMeterParameter;
import com.alvivo.rfm.lib.parameter.SpectrumAnalyzerParameter;
import com.alvivo.rfm.lib.parameter.TechSettingParameter;
import com.alvivo.rfm.lib.parameter.VSWRParameter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The other screens: spectrum analyzer, optical power meter, EMF, SiteMaster VSWR and DTF, internet checker. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w720dp-h1280dp")
public class OtherScreensTest {

    @Test
    public void siteMasterVswrShowsTheSweepOfAnIndicatorFrame() throws Exception {
        // Each test gets its own activity, so views and graphs from earlier tests are never
        // reused.
        Activity host = host();
        ViewGroup root = show(host, R.layout.contents_site_master_vswr);
        VSWRParameter param = new VSWRParameter();
        // Resetting first gives the screen defined settings before the message arrives.
        param.resetSettingValues();
        SiteMasterVSWR screen = new SiteMasterVSWR(host, root, param);

        // 0x13 indicator (command 3) of a VSWR sweep: 1842.5 MHz, 10 MHz span, 101 points.
        Bytes body = new Bytes().s(1).i(1842500).i(10000000).s(TechSettingParameter.CABLE_TYPE_HFC22D)
                .s(880).s(60).s(0).s(0).i(0).i(100000).i(0).s(101);
        // The loop writes 101 values, matching the count field. Ordinary points run from 1.10 to
        // 1.19 because i % 10 goes from 0 to 9, so the 1.8 at index 60 is the only maximum the
        // graph can report.
        for (int i = 0; i < 101; i++) body.f(i == 60 ? 1.8f : 1.1f + (i % 10) / 100f);
        RFMasterMessage message = new RFMasterMessage();
        // Parsing the frame fills the message body that update reads; handing the screen the raw
        // bytes would skip that step.
        message.parseMessage(frame((byte) 0x13, (byte) 3, body.get()));
        screen.update(message, param);

        // Start and stop are the centre minus and plus half the 10 MHz span: 1842.5 - 5 = 1837.5
        // and 1842.5 + 5 = 1847.5.
        assertEquals("1837.50 MHz", text(root, R.id.content_item_vswr_start_freq));
        assertEquals("1847.50 MHz", text(root, R.id.content_item_vswr_stop_freq));
        // The field written as 100000 shows as 100.0 kHz.
        assertEquals("100.0 kHz", text(root, R.id.content_item_vswr_resolution_freq));
        assertEquals(TechSettingParameter.mCableTypeString.get(TechSettingParameter.CABLE_TYPE_HFC22D),
                text(root, R.id.content_item_vswr_cable_type));
        // The cable-loss field of 60 shows as 60 / 1000 = 0.060 dB/m.
        assertEquals("0.060 dB/m", text(root, R.id.content_item_vswr_cable_loss));
        XYSeries trace = graph(root, R.id.site_master_vswr_graph).mDataset.getSeriesAt(0);
        assertEquals(101, trace.getItemCount());
        // A maximum of 1.8 shows that the spike value reaches the trace unchanged.
        assertEquals(1.8, trace.getMaxY(), 1e-6);
        png(host, "contents_site_master_vswr");
    }

    @Test
    public void siteMasterDtfShowsTheFaultAsVswrOrReturnLossAndNamesItsPeaks() throws Exception {
        Activity host = host();
        ViewGroup root = show(host, R.layout.contents_site_master_dtf);
        DTFParameter param = new DTFParameter();
        param.resetSettingValues();
        SiteMasterDTF screen = new SiteMasterDTF(host, root, param);

        // 0x13 indicator of a DTF sweep (type 0): return loss of 128 points of 2.1484 m, a -12 dB
        // fault at point 40 over a -35 dB line.
        Bytes body = new Bytes().s(0).i(1842500).i(10000000).s(TechSettingParameter.CABLE_TYPE_HFC22D)
                .s(880).s(60).s(0).s(30).i(0).i(100000).i(21484).s(128);
        // The 128 values match the count field, with point 40 at -12 and every other point at -35.
        for (int i = 0; i < 128; i++) body.f(i == 40 ? -12f : -35f);
        RFMasterMessage message = new RFMasterMessage();
        message.parseMessage(frame((byte) 0x13, (byte) 3, body.get()));
        screen.update(message, param);

        // The distance step of 21484 shows as 2.1484 m, rounded to 2.15.
        assertEquals("2.15 m", text(root, R.id.content_item_dtf_resolution_dist));
        // The velocity field of 880 shows as 880 / 1000 = 0.88.
        assertEquals("0.88", text(root, R.id.content_item_dtf_relative_velocity));
        // The maximum distance field of 30 shows as 30 m.
        assertEquals("30 m", text(root, R.id.content_item_dtf_maximum_distance));
        // VSWR first: -12 dB return loss is a VSWR of 1.67.
        XYSeries trace = graph(root, R.id.site_master_dtf_graph).mDataset.getSeriesAt(0);
        assertEquals(128, trace.getItemCount());
        // Return loss is converted with |Γ| = 10^(-12/20) = 0.2512 and VSWR = (1 + 0.2512) / (1 -
        // 0.2512) = 1.671.
        assertEquals(1.671, trace.getMaxY(), 1e-3);

        ((RadioGroup) root.findViewById(R.id.dtf_conv_vswr_radio_group)).check(R.id.dtf_conv_return_loss_type);
        // The series is fetched again after the radio change so the assertion reads the redrawn
        // trace.
        trace = graph(root, R.id.site_master_dtf_graph).mDataset.getSeriesAt(0);
        // In return-loss mode the raw -12 dB point is the maximum, because -12 is above the -35
        // baseline.
        assertEquals(-12, trace.getMaxY(), 1e-6);
        // The peak label is checked only after this explicit call, so this test does not rely on
        // update to fill it.
        screen.updatePeakPoints(message.mSiteMasterMeasurementIndicatorMessageBody);
        // The first peak lies at point 40 × 2.1484 m = 85.936 m, shown as 85.94m. Only the start
        // of the label is compared, and the full text is the failure message.
        assertTrue(text(root, R.id.content_item_dtf_peak_point), text(root, R.id.content_item_dtf_peak_point).startsWith("Peak1 : 85.94m"));
        png(host, "contents_site_master_dtf");
    }

    @Test
    public void opticalPowerMeterShowsThePowerAndItsVerdict() throws Exception {
        Activity host = host();
        ViewGroup root = show(host, R.layout.contents_optical_power_meter);
        OpticalPowerMeterParameter param = new OpticalPowerMeterParameter();
        param.resetSettingValues();
        // With limits of -5 (upper) and -25 (lower), any power from -25.00 to -5.00 dBm passes.
        param.updateLimits(-5, -25);
        OpticalPowerMeter screen = new OpticalPowerMeter(host, root, param);

        RFMasterMessage message = new RFMasterMessage();
        // Setting the body directly skips frame parsing, so this test checks only how the screen
        // formats and judges the values.
        message.mOpticalPowerMeterMeasurementIndicatorMessageBody =
                new OpticalPowerMeterMeasurementIndicatorMessageBody(OpticalPowerMeterParameter.WAVE_LENGTH_1550_NM, (short) -1234);
        screen.update(message, param);

        assertEquals("1550 nm", text(root, R.id.content_item_optical_wave_length));
        // Power is held in hundredths of a dBm: -1234 shows as -12.34.
        assertEquals("-12.34 dBm", text(root, R.id.content_item_optical_power));
        assertEquals("PASS", text(root, R.id.content_item_optical_status));
        assertEquals("-25.00 dBm", text(root, R.id.content_item_optical_limit_lower));
        png(host, "contents_optical_power_meter");

        // Both limits count as inside; a wavelength the meter does not know shows dashes.
        message.mOpticalPowerMeterMeasurementIndicatorMessageBody.mPower = -500;
        // -500 is -5.00 dBm, exactly the upper limit, and it still passes.
        screen.update(message, param);
        assertEquals("PASS", text(root, R.id.content_item_optical_status));
        message.mOpticalPowerMeterMeasurementIndicatorMessageBody.mPower = -499;
        screen.update(message, param);
        // -499 is -4.99 dBm, one hundredth above the upper limit, and it fails.
        assertEquals("FAIL", text(root, R.id.content_item_optical_status));
        message.mOpticalPowerMeterMeasurementIndicatorMessageBody.mWaveLength = 1300;
        screen.update(message, param);
        // With wavelength 1300 the power is not shown, and the status falls back to whatever the
        // parameter holds in mStatus.
        assertEquals("- dBm", text(root, R.id.content_item_optical_power));
        assertEquals(param.mStatus, text(root, R.id.content_item_optical_status));
    }

    @Test
    public void internetCheckerShowsTheCheckAndItsResult() throws Exception {
        Activity host = host();
        ViewGroup root = show(host, R.layout.contents_internet_connection_checker);
        InternetConnectionChecker screen = new InternetConnectionChecker(host, root);

        // A null message with the flag set shows the checking state before any reply arrives.
        screen.update(null, true);
        assertEquals("Checking!", text(root, R.id.inet_access_check_status));

        // The reply: access possible, IPv4 127.0.0.1.
        INetAccessCheckerMessageBody body = new INetAccessCheckerMessageBody();
        // The offset 0 makes the body read from the start of the array.
        body.update(new byte[]{1, 1, 127, 0, 0, 1}, 0);
        RFMasterMessage message = new RFMasterMessage();
        message.mINetAccessCheckerMessageBody = body;
        screen.update(message, false);
        assertEquals("Connected", text(root, R.id.inet_access_check_status));
        png(host, "contents_internet_connection_checker");

        // Reusing the same body with a single 0 byte turns the status to not connected on the next
        // update.
        body.update(new byte[]{0}, 0);
        screen.update(message, false);
        assertEquals("Not Connected", text(root, R.id.inet_access_check_status));
    }

    @Test
    public void emfAnalyzerShowsItsSettingsAndTheElapsedTime() throws Exception {
        Activity host = host();
        ViewGroup root = show(host, R.layout.contents_emf_analyzer);
        EMFParameter param = new EMFParameter();
        param.resetSettingValues();
        EMFAnalyzer screen = new EMFAnalyzer(host, root, param);

        // The settings come straight from the reset parameter: 700.00 MHz centre, 5.0 MHz span,
        // 30.0 kHz RBW and 50 dBm reference level.
        screen.updateParamSet(param);
        // 3725 s is 1 h, 2 min and 5 s, so the label reads "1 : 2 : 5".
        screen.updateElapsedTime(3725);

        assertEquals("700.00 MHz", text(root, R.id.center_frequency));
        assertEquals("5.0 MHz", text(root, R.id.span));
        assertEquals("30.0 kHz", text(root, R.id.rbw));
        assertEquals("50 dBm", text(root, R.id.ref_lv));
        assertEquals("1 : 2 : 5", text(root, R.id.emf_elapsed_meas_time));
        screen.updateElapsedTime(65);
        // 65 s has no whole hour, so the hour part shows "--" and the rest reads 1 min 5 s.
        assertEquals("-- : 1 : 5", text(root, R.id.emf_elapsed_meas_time));
        png(host, "contents_emf_analyzer");
    }

    @Test
    public void spectrumAnalyzerShowsTheSpectrumOrTheChannelPowerOverTime() throws Exception {
        Activity host = host();
        ViewGroup root = show(host, R.layout.contents_spectrum_analyzer);
        SpectrumAnalyzerParameter param = new SpectrumAnalyzerParameter();
        param.resetSettingValues();
        SpectrumAnalyzer screen = new SpectrumAnalyzer(host, root, param);

        // Three identical updates give the time graph exactly three measured channel powers.
        for (int i = 0; i < 3; i++) screen.update(ScreenRulesTest.spectrum(-3000), param, (short) 0);
        assertEquals("1842.50 MHz", text(root, R.id.content_item_spectrum_analyzer_center_freq));
        assertEquals("-12.00 dBm", text(root, R.id.content_item_spectrum_analyzer_channel_power));
        assertEquals("-11.00 dBm", text(root, R.id.content_item_spectrum_analyzer_span_power));
        XYSeries trace = graph(root, R.id.spectrum_analyzer_graph).mDataset.getSeriesAt(0);
        // The spectrum mode plots 100 points per sweep.
        assertEquals(100, trace.getItemCount());

        // The time graph holds the last 60 channel powers; slots not measured yet stay empty (NaN).
        root.findViewById(R.id.spectrum_analyzer_switch_mode).performClick();
        assertEquals(host.getString(R.string.timevschannelpower), text(root, R.id.spectrum_analyzer_switch_mode));
        trace = graph(root, R.id.spectrum_analyzer_graph).mDataset.getSeriesAt(0);
        assertEquals(60, trace.getItemCount());
        // Slots 0 to 2 hold the -12 dBm channel power from the three updates.
        assertEquals(-12, trace.getY(2), 0);
        // Slot 3 was never measured, so it stays NaN instead of showing a value.
        assertTrue(Double.isNaN(trace.getY(3)));
        png(host, "contents_spectrum_analyzer_time");

        // A second click switches back to the spectrum, which again has 100 points.
        root.findViewById(R.id.spectrum_analyzer_switch_mode).performClick();
        assertEquals(100, graph(root, R.id.spectrum_analyzer_graph).mDataset.getSeriesAt(0).getItemCount());
    }
}
