package com.alvivo.xcan.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.alvivo.rfm.lib.feature.RFMasterConstant;
import com.alvivo.rfm.lib.graph.RFMasterGraphView;
import com.alvivo.rfm.lib.graph.model.XYSeries;
import com.alvivo.rfm.lib.graph.renderer.XYMultipleSeriesRenderer;
import com.alvivo.rfm.lib.message.RFMasterMessage;
import com.alvivo.rfm.lib.parameter.SystemMenuParameter;
import com.alvivo.xcan.mobile.controller.app.AppController;
import com.alvivo.xcan.mobile.ui.dialog.WifiSelectDialogFragment;
import com.alvivo.xcan.mobile.ui.fragments.content.NewMarkerInfoLayout;
import com.alvivo.xcan.mobile.ui.fragments.content.XcanDTF;
import com.alvivo.xcan.mobile.ui.fragments.content.XcanVSWR;
import com.alvivo.xcan.standin.AnalyzerStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.ArrayList;

/**
 * The connect, sweep, setup, graph, marker, CW and battery jobs, each run through the app as a
 * user runs it: the activity under Robolectric, the analyzer stand-in on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-port-hdpi")
public class XcanJobsTest {

    private final JobHost mHost = new JobHost();
    private XcanMainActivity mActivity;

    @Before
    public void start() throws Exception {
        clearSetupChoices();
        mActivity = mHost.start();
    }

    @After
    public void stop() throws Exception {
        AppController.Instance.keepAliveStop();
        mHost.stop();
        RFMasterGraphView.CURRENT_GRAPH_TYPE = 1;
        clearSetupChoices();
    }

    /** The setup dialogs keep their last band, link and service in system properties. */
    private static void clearSetupChoices() {
        for (String key : new String[]{"band", "rxtx", "frequency", "bandCW", "rxtxCW", "frequencyCW"}) System.clearProperty(key);
    }

    private View view(int id) {
        return mActivity.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private String string(int id) {
        return mActivity.getString(id);
    }

    private void tap(int id) throws InterruptedException {
        tap(mActivity.getWindow().getDecorView(), id);
    }

    private void tap(View root, int id) throws InterruptedException {
        root.findViewById(id).performClick();
        JobHost.run(50);
    }

    private void tapIn(DialogFragment dialog, int id) throws InterruptedException {
        dialog.getView().findViewById(id).performClick();
        JobHost.run(50);
    }

    private void type(DialogFragment dialog, int id, String text) {
        ((EditText) dialog.getView().findViewById(id)).setText(text);
    }

    private XcanVSWR vswr() {
        return mActivity.mGraphFragment.mSiteMasterVSWR;
    }

    private XcanDTF dtf() {
        return mActivity.mGraphFragment.mSiteMasterDTF;
    }

    /** Taps start and waits for the current mode's trace. */
    private RFMasterGraphView sweep(RFMasterGraphView graph) throws InterruptedException {
        tap(R.id.ctrl_start);
        JobHost.waitFor(() -> graph.mDataset.getSeriesCount() > 0 && graph.mDataset.getSeriesAt(0).getItemCount() > 0);
        JobHost.run(600); // the next trace too, which the marker panel takes its point count from
        return graph;
    }

    /** Opens the title menu and taps its setup entry (frequency setting). */
    private DialogFragment openSetup(String tag) throws Exception {
        tap(R.id.title_menu);
        mHost.clickItem((ListView) view(R.id.function_submenu_list), string(R.string.menu_frequency));
        DialogFragment dialog = mHost.dialog(tag);
        assertNotNull(dialog);
        return dialog;
    }

    // The title bar's Wi-Fi icon connects to the analyzer's access point and socket, shows the
    // SSID, and the connect pushes the sweep setup and asks the firmware version; the other icon
    // disconnects.
    @Test
    public void connectAndDisconnect() throws Exception {
        assertEquals(View.VISIBLE, view(R.id.title_wifi_state_icon_disconnect).getVisibility());
        mHost.connect();
        JobHost.waitFor(() -> text(R.id.title_wifi_ssid).equals(RFMasterConstant.SSID_PREFIX + "_XCAN"));
        assertEquals(View.VISIBLE, view(R.id.title_wifi_state_icon_connect).getVisibility());
        JobHost.waitFor(() -> AnalyzerStandIn.FW_VERSION.equals(SystemMenuParameter.mFWVersionInfo));
        assertEquals(string(R.string.msg_param_set_res_ok), ShadowToast.getTextOfLatestToast());

        tap(R.id.title_wifi_state_icon_connect);
        JobHost.waitFor(() -> AppController.Instance.mSocketManager.getState() == 0);
        JobHost.waitFor(() -> text(R.id.title_wifi_ssid).equals(string(R.string.dlg_wifi_select_disconnect)));
        assertEquals(View.VISIBLE, view(R.id.title_wifi_state_icon_disconnect).getVisibility());

        // on another network the connect opens the system's Wi-Fi panel to join the analyzer's
        WifiInfo home = ShadowWifiInfo.newInstance();
        shadowOf(home).setSSID("HomeNet");
        shadowOf((WifiManager) mActivity.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(home);
        while (shadowOf(mActivity).getNextStartedActivity() != null) ;
        tap(R.id.title_wifi_state_icon_disconnect);
        assertEquals(Settings.Panel.ACTION_WIFI, shadowOf(mActivity).getNextStartedActivity().getAction());
        assertEquals(0, AppController.Instance.mSocketManager.getState());
    }

    // The Wi-Fi scan path and the Wi-Fi guide: the select dialog lists the access points it is given,
    // refuses a connect with none picked, and on this Android version sends the user to the guide.
    @Test
    public void wifiSelectListsTheAccessPointsAndLeadsToTheGuide() throws Exception {
        ArrayList<WifiSelectDialogFragment.APConfig> aps = new ArrayList<>();
        for (String ssid : new String[]{"IFM_A", "IFM_B"}) {
            WifiSelectDialogFragment.APConfig ap = new WifiSelectDialogFragment.APConfig();
            ap.SSID = ssid;
            ap.capabilities = "[WPA2-PSK-CCMP][ESS]";
            aps.add(ap);
        }
        AppController.Instance.mWiFiScanner.showWifiSelectDialog(aps);
        JobHost.run(50);
        DialogFragment dialog = mHost.dialog("WifiSelect");
        ListView list = dialog.getView().findViewById(R.id.wifi_select_wifi_list);
        assertEquals("IFM_B", list.getAdapter().getItem(1));

        tapIn(dialog, R.id.wifi_select_connect);
        assertEquals(string(R.string.msg_dlg_wifi_select_warning), ShadowToast.getTextOfLatestToast());
        assertNotNull(mHost.dialog("WifiSelect"));

        list.performItemClick(null, 1, 1);
        tapIn(dialog, R.id.wifi_select_connect);
        assertNull(mHost.dialog("WifiSelect"));
        AlertDialog guide = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(guide.isShowing());
        ImageView image = guide.findViewById(R.id.ivWifiGuide);
        assertEquals(R.drawable.wifi_guide2, shadowOf(image.getDrawable()).getCreatedFromResId());
    }

    // VSWR sweep. Start sends the request, the analyzer's trace and its settings show, stop
    // brings the start button back.
    @Test
    public void vswrSweepStartTraceStop() throws Exception {
        mHost.connect();
        RFMasterGraphView graph = sweep(vswr().mGraphView);
        XYSeries trace = graph.mDataset.getSeriesAt(0);
        assertEquals(mActivity.mVSWRParameter.mPoint, trace.getItemCount());
        assertEquals("1900.00 MHz", text(R.id.content_item_vswr_center_freq));
        // the stand-in's antenna resonates at the centre: the lowest VSWR is mid-trace
        int min = 0;
        for (int i = 0; i < trace.getItemCount(); i++) if (trace.getY(i) < trace.getY(min)) min = i;
        assertEquals(trace.getItemCount() / 2, min, 2);
        assertEquals(View.VISIBLE, view(R.id.ctrl_stop).getVisibility());

        tap(R.id.ctrl_stop);
        assertEquals(View.VISIBLE, view(R.id.ctrl_start).getVisibility());
        assertEquals(View.GONE, view(R.id.ctrl_stop).getVisibility());
        RFMasterMessage last = vswr().mLastMessage;
        JobHost.run(1200);
        assertSame(last, vswr().mLastMessage);
    }

    // Distance to fault. The DTF title switches the view; its sweep shows the fault (the
    // stand-in's connector two thirds of the way out) as the highest VSWR.
    @Test
    public void dtfSweep() throws Exception {
        mHost.connect();
        tap(R.id.title_dtf);
        assertEquals(View.VISIBLE, mActivity.mGraphFragment.mSiteMasterDTFLayout.getVisibility());
        assertEquals(View.GONE, mActivity.mGraphFragment.mSiteMasterVSWRLayout.getVisibility());
        RFMasterGraphView graph = sweep(dtf().mGraphView);
        XYSeries trace = graph.mDataset.getSeriesAt(0);
        int max = 0;
        for (int i = 0; i < trace.getItemCount(); i++) if (trace.getY(i) > trace.getY(max)) max = i;
        assertEquals((trace.getItemCount() - 1) * 2 / 3.0, max, 2);
        assertEquals((int) mActivity.mDTFParameter.mUserDistance + " m", text(R.id.content_item_dtf_maximum_distance));
        tap(R.id.ctrl_stop);
    }

    private void setupValues(DialogFragment dialog, String center, String span) {
        type(dialog, R.id.etCenterFrequency, center);
        type(dialog, R.id.etBandWidth, span);
        double c = Double.parseDouble(center), w = Double.parseDouble(span);
        type(dialog, R.id.etStartFrequency, String.valueOf(c - w / 2));
        type(dialog, R.id.etStopFrequency, String.valueOf(c + w / 2));
    }

    // The setup dialog from the menu. An operator band lists its services from
    // xcan_setting.ini and fills in the first one; apply sends the parameters (the analyzer
    // acknowledges them, and its next trace echoes them) and sets the limit line.
    @Test
    public void setupDialogAppliesABandServiceAndLimit() throws Exception {
        mHost.connect();
        DialogFragment dialog = openSetup("FreqSetting");
        ((Spinner) dialog.getView().findViewById(R.id.spBand)).setSelection(2); // KT
        JobHost.run(100);
        GridLayout services = dialog.getView().findViewById(R.id.gridLayout);
        assertEquals("LTE 900", ((RadioButton) services.getChildAt(0)).getText().toString());
        assertTrue(((RadioButton) services.getChildAt(0)).isChecked());
        // Tx/Rx: the service's total band, 927.5 MHz wide 55 MHz
        assertEquals("927.5", ((EditText) dialog.getView().findViewById(R.id.etCenterFrequency)).getText().toString());
        assertEquals("55", ((EditText) dialog.getView().findViewById(R.id.etBandWidth)).getText().toString());
        ((RadioButton) dialog.getView().findViewById(R.id.rbLimit)).setChecked(true);
        type(dialog, R.id.etVswrLimit, "2.0");
        ShadowToast.reset();
        tapIn(dialog, R.id.btnApply);
        assertNull(mHost.dialog("FreqSetting"));
        JobHost.waitFor(() -> string(R.string.msg_param_set_res_ok).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2.0f, vswr().getThreshold(), 0);
        assertEquals(927500, mActivity.mVSWRParameter.mChannelData.getCenterFreq());

        sweep(vswr().mGraphView);
        assertEquals("900.00 MHz", text(R.id.content_item_vswr_start_freq));
        assertEquals("927.50 MHz", text(R.id.content_item_vswr_center_freq));
        assertEquals("955.00 MHz", text(R.id.content_item_vswr_stop_freq));
        // the marker panel reads the same band: its first and last points are start and stop
        vswr().updateMarker(-1);
        assertEquals(900.0, vswr().mMarkerInfo.getMarkerXValueVSWR(0), 1e-9);
        assertEquals(955.0, vswr().mMarkerInfo.getMarkerXValueVSWR(mActivity.mVSWRParameter.mPoint - 1), 1e-9);
    }

    // Graph view controls: VSWR or return loss, step scale up and down, auto scale, reference
    // level up.
    @Test
    public void graphControls() throws Exception {
        mHost.connect();
        RFMasterGraphView graph = sweep(vswr().mGraphView);
        tap(R.id.ctrl_stop);
        XYMultipleSeriesRenderer axis = graph.mRenderer;

        tap(R.id.ctrl_graph_type_return_loss);
        assertEquals(XcanVSWR.GRAPH_TYPE_DTF, vswr().mDTFConvMode);
        assertEquals(0, axis.getYAxisMax(), 0);
        assertEquals(-60, axis.getYAxisMin(), 0);
        assertTrue(axis.isYReverseGraph());
        assertFalse(view(R.id.ctrl_ref_lvl).isClickable());
        tap(R.id.ctrl_graph_type_vswr);
        assertEquals(XcanVSWR.GRAPH_TYPE_VSWR, vswr().mDTFConvMode);
        assertTrue(view(R.id.ctrl_ref_lvl).isClickable());

        tap(R.id.ctrl_scale);
        assertEquals(View.VISIBLE, view(R.id.ctrl_graph_scale_layout).getVisibility());
        double height = axis.getYAxisMax() - axis.getYAxisMin();
        tap(R.id.ctrl_scale_up);
        assertEquals(2 * height, axis.getYAxisMax() - axis.getYAxisMin(), 1e-9);
        tap(R.id.ctrl_scale_down);
        tap(R.id.ctrl_scale_down);
        assertEquals(height / 2, axis.getYAxisMax() - axis.getYAxisMin(), 1e-9);
        tap(R.id.ctrl_scale); // second tap: auto scale to the trace
        XYSeries trace = graph.mDataset.getSeriesAt(0);
        assertTrue(axis.getYAxisMin() <= trace.getMinY() && trace.getMaxY() <= axis.getYAxisMax());

        tap(R.id.ctrl_ref_lvl);
        assertEquals(View.VISIBLE, view(R.id.ctrl_graph_updown_layout).getVisibility());
        double bottom = axis.getYAxisMin();
        tap(R.id.ctrl_graph_up);
        assertTrue(axis.getYAxisMin() > bottom);
    }

    // Markers through the marker panel: peak, move, add (listed as M1), delete, touch select.
    @Test
    public void markersPeakMoveAddDelete() throws Exception {
        mHost.connect();
        assertEquals(View.GONE, view(R.id.auto_marker).getVisibility()); // no trace to mark yet
        RFMasterGraphView graph = sweep(vswr().mGraphView);
        tap(R.id.ctrl_stop);
        NewMarkerInfoLayout markers = vswr().mMarkerInfo;
        assertEquals(View.VISIBLE, view(R.id.auto_marker).getVisibility());

        tap(R.id.btnPeak);
        int peak = graph.mDataset.getSeriesAt(0).getPeak().getXValueByIndex(0).intValue();
        assertEquals(peak, markers.mUpdatedX);
        tap(R.id.btnMarkerMoveRight);
        tap(R.id.btnMarkerMoveRight);
        tap(R.id.btnMarkerMoveLeft);
        int x = Math.min(peak + 2, graph.mDataset.getSeriesAt(0).getItemCount() - 1) - 1;
        assertEquals(x, markers.mUpdatedX);
        tap(R.id.btnMarkerAdd);
        assertEquals(1, graph.getMarkerSize());
        assertEquals(1, mActivity.getVSWRMarker().size());
        String freq = String.format("%.2f", markers.getMarkerXValueVSWR(x));
        assertTrue(text(R.id.vswr_peak_point), text(R.id.vswr_peak_point).contains("[M1] : " + freq + "MHz"));

        tap(R.id.btnMarkerDelete);
        assertEquals(0, graph.getMarkerSize());
        assertEquals(0, mActivity.getVSWRMarker().size());

        // touch select: dragging on the shown graph moves the marker to the point under the finger
        graph.draw(new Canvas(Bitmap.createBitmap(graph.getWidth(), graph.getHeight(), Bitmap.Config.ARGB_8888)));
        float y = graph.getHeight() / 2f, to = graph.getWidth() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        graph.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, to - 100, y, 0));
        graph.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, to, y, 0));
        graph.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, to, y, 0));
        JobHost.run(50);
        assertEquals((int) graph.getLogicalXFromTouchXPoint(to), markers.mUpdatedX);
        assertTrue(markers.mUpdatedX > 0);
    }

    // The add button places markers up to the full six on a VSWR trace.
    @Test
    public void addButtonPlacesSixVswrMarkers() throws Exception {
        mHost.connect();
        RFMasterGraphView graph = sweep(vswr().mGraphView);
        tap(R.id.ctrl_stop);
        tap(R.id.btnPeak);
        for (int i = 0; i < 7; i++) {
            tap(R.id.btnMarkerAdd);
            tap(R.id.btnMarkerMoveRight);
        }
        assertEquals(6, graph.getMarkerSize());
        assertEquals(6, mActivity.getVSWRMarker().size());
    }

    // On a span that is not a whole number of megahertz the marker panel's first and last
    // points are still the band's start and stop.
    @Test
    public void markerFrequenciesKeepAFractionalSpan() throws Exception {
        mHost.connect();
        mActivity.mVSWRParameter.mChannelData.setSpan(20500000);
        sweep(vswr().mGraphView);
        tap(R.id.ctrl_stop);
        vswr().updateMarker(-1);
        double center = mActivity.mVSWRParameter.mChannelData.getCenterFreq() / 1000.0;
        assertEquals(center - 10.25, vswr().mMarkerInfo.getMarkerXValueVSWR(0), 1e-9);
        assertEquals(center + 10.25, vswr().mMarkerInfo.getMarkerXValueVSWR(mActivity.mVSWRParameter.mPoint - 1), 1e-9);
    }

    // CW output: the CW title, power steps (each sent and acknowledged), start and stop.
    @Test
    public void cwPowerStartStop() throws Exception {
        mHost.connect();
        tap(R.id.title_cw);
        assertEquals(View.VISIBLE, view(R.id.cw_content_layout).getVisibility());
        assertEquals(View.GONE, view(R.id.xcan_vswr_dtf_layout).getVisibility());
        float power = mActivity.mCWParameter.mPower_dBm;
        ShadowToast.reset();
        tap(R.id.cw_power_plus_5);
        assertEquals((int) power + 5 + " " + string(R.string.dlg_tech_content_dbm), text(R.id.cw_power_value));
        JobHost.waitFor(() -> string(R.string.msg_param_set_res_ok).equals(ShadowToast.getTextOfLatestToast()));

        tap(R.id.cw_start);
        JobHost.waitFor(() -> mActivity.mIsXcanCWOn && mActivity.mUIController.mLoadingViewAnim.isRunning());
        tap(R.id.cw_stop);
        JobHost.waitFor(() -> !mActivity.mIsXcanCWOn && !mActivity.mUIController.mLoadingViewAnim.isRunning());
    }

    // The CW setting dialog from the menu sets the tone's frequency and power.
    @Test
    public void cwSettingDialog() throws Exception {
        mHost.connect();
        tap(R.id.title_cw);
        DialogFragment dialog = openSetup("cwSetting");
        EditText frequency = dialog.getView().findViewById(R.id.etCenterFrequency);
        frequency.setText("1842.55");
        frequency.getText().append("5"); // a third decimal is refused
        assertEquals("1842.55", frequency.getText().toString());
        type(dialog, R.id.etPower, "-30");
        ShadowToast.reset();
        tapIn(dialog, R.id.btnApply);
        assertNull(mHost.dialog("cwSetting"));
        assertEquals("1842.55 " + string(R.string.dlg_tech_content_mhz), text(R.id.cw_frequency_value));
        assertEquals("-30 " + string(R.string.dlg_tech_content_dbm), text(R.id.cw_power_value));
        JobHost.waitFor(() -> string(R.string.msg_param_set_res_ok).equals(ShadowToast.getTextOfLatestToast()));
    }

    // The keep-alive brings the analyzer's battery status and saturation state to the title
    // bar; the saturation mark shows only while the analyzer reports its input saturated.
    @Test
    public void batteryStatusFromTheKeepAlive() throws Exception {
        mHost.connect();
        JobHost.waitFor(() -> text(R.id.title_battery_remain).endsWith("%"));
        assertEquals((AnalyzerStandIn.BATTERY_FULL - 1) * 100 / AnalyzerStandIn.BATTERY_FULL + "%", text(R.id.title_battery_remain));
        assertEquals(View.GONE, view(R.id.saturation_status).getVisibility());
        System.setProperty("xcan.saturation", "true");
        try {
            JobHost.waitFor(() -> view(R.id.saturation_status).getVisibility() == View.VISIBLE);
        } finally {
            System.clearProperty("xcan.saturation");
        }
        JobHost.waitFor(() -> view(R.id.saturation_status).getVisibility() == View.GONE);
    }

    // Setup at start: the sweep and the setup dialog read the active preset's band, and a change of
    // the VSWR limit alone applies.
    @Test
    public void startUpSetupAppliesALimitChange() throws Exception {
        mHost.connect();
        sweep(vswr().mGraphView);
        assertEquals("1400.00 MHz", text(R.id.content_item_vswr_start_freq));
        assertEquals("2400.00 MHz", text(R.id.content_item_vswr_stop_freq));
        tap(R.id.ctrl_stop);
        DialogFragment dialog = openSetup("FreqSetting");
        assertEquals("1400", ((EditText) dialog.getView().findViewById(R.id.etStartFrequency)).getText().toString());
        assertEquals("2400", ((EditText) dialog.getView().findViewById(R.id.etStopFrequency)).getText().toString());
        assertEquals("1000", ((EditText) dialog.getView().findViewById(R.id.etBandWidth)).getText().toString());
        ((RadioButton) dialog.getView().findViewById(R.id.rbLimit)).setChecked(true);
        type(dialog, R.id.etVswrLimit, "2.5");
        tapIn(dialog, R.id.btnApply);
        assertNull(mHost.dialog("FreqSetting"));
        assertEquals(2.5f, vswr().getThreshold(), 0);
    }

    // The setup's range checks: centre 650 MHz to 3.8 GHz, start below stop within it, VSWR limit
    // 1.0 to 3.0 (each refusal keeps the dialog open), span 1 MHz to 1 GHz and, for the DTF, the
    // distance 1 to 500 m.
    @Test
    public void setupRefusesValuesOutOfRange() throws Exception {
        DialogFragment dialog = openSetup("FreqSetting");
        String center = String.format(string(R.string.msg_mode_setup_center_freq_range_warning), "650 MHz", "3.8 GHz");
        String startStop = String.format(string(R.string.msg_mode_setup_start_stop_freq_range_warning), "650 MHz", "3.8 GHz");
        String limit = String.format(string(R.string.msg_mode_setup_limit_range_warning), "1.0", "3.0");
        String[][] cases = {{"5000", "20", "1.5", center}, {"640", "20", "1.5", center},
                {"700", "200", "1.5", startStop}, {"1800", "20", "3.5", limit}, {"1800", "20", "0.9", limit}, {"1800", "20", "", limit}};
        for (String[] c : cases) {
            setupValues(dialog, c[0], c[1]);
            type(dialog, R.id.etVswrLimit, c[2]);
            ShadowToast.reset();
            tapIn(dialog, R.id.btnApply);
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
            assertNotNull(mHost.dialog("FreqSetting"));
        }
        int span = mActivity.mVSWRParameter.mChannelData.getSpan();
        setupValues(dialog, "1800", "1500");
        type(dialog, R.id.etVswrLimit, "1.5");
        tapIn(dialog, R.id.btnApply);
        assertTrue(ShadowToast.showedToast(String.format(string(R.string.msg_mode_setup_center_freq_range_warning), "1 MHz", "1 GHz")));
        assertEquals(span, mActivity.mVSWRParameter.mChannelData.getSpan());

        mHost.connect(); // the analyzer's firmware takes a typed distance
        JobHost.waitFor(() -> mActivity.isFwLastVersion());
        tap(R.id.title_dtf);
        dialog = openSetup("FreqSetting");
        setupValues(dialog, "1800", "20");
        type(dialog, R.id.etUserDistance, "600");
        ShadowToast.reset();
        tapIn(dialog, R.id.btnApply);
        assertTrue(ShadowToast.showedToast(String.format(string(R.string.msg_mode_setup_distance_range_warning), 1.0f, 500.0f)));
        assertNotNull(mHost.dialog("FreqSetting"));
    }

    // VSWR and return loss: the setup's limit fields convert each other (clamped to the ranges the
    // checks accept), the VSWR graph shows its trace and limit as return loss, and the DTF graph
    // shows the analyzer's return loss as VSWR.
    @Test
    public void vswrAndReturnLossConversions() throws Exception {
        DialogFragment dialog = openSetup("FreqSetting");
        ((RadioButton) dialog.getView().findViewById(R.id.rbLimit)).setChecked(true);
        EditText vswrLimit = dialog.getView().findViewById(R.id.etVswrLimit);
        EditText rlLimit = dialog.getView().findViewById(R.id.etReturnLossLimit);
        String[][] fromVswr = {{"1.5", "14.0"}, {"3.0", "6.0"}, {"1.01", "46.1"}};
        vswrLimit.requestFocus();
        for (String[] c : fromVswr) {
            vswrLimit.setText(c[0]);
            assertEquals(c[1], rlLimit.getText().toString());
        }
        String[][] fromRl = {{"20", "1.2"}, {"3", "3.0"}};
        rlLimit.requestFocus();
        for (String[] c : fromRl) {
            rlLimit.setText(c[0]);
            assertEquals(c[1], vswrLimit.getText().toString());
        }
        tapIn(dialog, R.id.btnCancel);

        mHost.connect();
        RFMasterGraphView graph = sweep(vswr().mGraphView);
        tap(R.id.ctrl_stop);
        tap(R.id.ctrl_graph_type_return_loss);
        double[] vswrData = vswr().mLastMessage.mSiteMasterMeasurementIndicatorMessageBody.mData;
        XYSeries trace = graph.mDataset.getSeriesAt(0);
        for (int i = 0; i < trace.getItemCount(); i++) {
            double v = vswrData[i];
            assertEquals(Math.max(-20 * Math.log10((v + 1) / (v - 1)), -50), trace.getY(i), 1e-6);
        }
        assertEquals(-13.98, graph.getThreshold(), 0.01);

        tap(R.id.title_dtf);
        graph = sweep(dtf().mGraphView);
        double[] db = dtf().mLastMessage.mSiteMasterMeasurementIndicatorMessageBody.mData;
        trace = graph.mDataset.getSeriesAt(0);
        for (int i = 0; i < trace.getItemCount(); i++) {
            double rho = Math.pow(10, db[i] / 20.0);
            assertEquals((1 + rho) / (1 - rho), trace.getY(i), 1e-6);
        }
    }

    // Marker and peak moves on the DTF trace: the marker steps and stops at the trace's ends, the
    // peak keys jump to the fault, and a second marker is a delta from the first.
    @Test
    public void markerAndPeakMovesWithDelta() throws Exception {
        mHost.connect();
        tap(R.id.title_dtf);
        RFMasterGraphView graph = sweep(dtf().mGraphView);
        tap(R.id.ctrl_stop);
        NewMarkerInfoLayout markers = dtf().mMarkerInfo;
        View panel = mActivity.mGraphFragment.mSiteMasterDTFLayout;
        int last = graph.mDataset.getSeriesAt(0).getItemCount() - 1;
        assertEquals(View.VISIBLE, panel.findViewById(R.id.btnPeakLeft).getVisibility());

        tap(panel, R.id.btnPeak);
        int peak = markers.mUpdatedX;
        assertEquals(graph.mDataset.getSeriesAt(0).getPeak().getXValueByIndex(0).intValue(), peak);
        for (int i = 0; i < 3; i++) tap(panel, R.id.btnMarkerMoveRight);
        assertEquals(peak + 3, markers.mUpdatedX);
        tap(panel, R.id.btnPeakLeft);
        assertEquals(peak, markers.mUpdatedX);
        tap(panel, R.id.btnPeakRight); // no peak to the right of the fault: the marker stays
        assertEquals(peak, markers.mUpdatedX);

        tap(panel, R.id.btnMarkerAdd);
        for (int i = 0; i < 3; i++) tap(panel, R.id.btnMarkerMoveLeft);
        tap(panel, R.id.btnMarkerAdd);
        assertEquals(2, mActivity.getDTFMarker().size());
        assertTrue(mActivity.getDTFMarker().get(1).mIsSetDeltaRef);
        double resolution = markers.getResolution();
        assertEquals(-3 * resolution, mActivity.getDTFMarker().get(1).mDeltaRef, 1e-9);
        assertTrue(text(R.id.dtf_peak_point), text(R.id.dtf_peak_point).contains(
                String.format("[D2] : %.2fm", (peak - 3) * resolution)));

        for (int i = 0; i <= last; i++) tap(panel, R.id.btnMarkerMoveRight);
        assertEquals(last, markers.mUpdatedX);
        for (int i = 0; i <= last; i++) tap(panel, R.id.btnMarkerMoveLeft);
        assertEquals(0, markers.mUpdatedX);
    }
}
