/*
 * Drives the factory's dialogs on a fully set-up XcanMainActivity the way a user would. Each
 * dialog is opened through XcanDialogFactory.createDialog or an activity helper, fields are filled
 * with type, buttons are pressed with tap, and each listener call is recorded in mGot. Fragment
 * transactions and click results run on the main looper, so shown and tap idle it before anything
 * is looked up. Dialogs opened from another dialog, such as the custom cable or the wheel, are
 * found the same way by their type's tag. Their results flow back into the parent dialog before
 * its own apply is pressed.
 */
package com.alvivo.xcan.mobile.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.alvivo.lib.wheel.vertical.WheelView;
import com.alvivo.rfm.lib.graph.RFMasterGraphView;
import com.alvivo.rfm.lib.parameter.TechSettingChannelData;
import com.alvivo.xcan.mobile.FeatureFlags;
import com.alvivo.xcan.mobile.R;
import com.alvivo.xcan.mobile.XcanMainActivity;
import com.alvivo.xcan.mobile.controller.app.AppController;
import com.alvivo.xcan.mobile.controller.parameter.PresetManager;
import com.alvivo.xcan.mobile.ui.dialog.XcanDialogFactory.XcanDialogType;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The factory's other dialogs open with their layouts and hand what the user entered to their listeners. */
@RunWith(RobolectricTestRunner.class)
public class XcanDialogFactoryTest {
    @Rule
    public final FeatureFlags mFlags = new FeatureFlags();
    private XcanMainActivity mActivity;
    /**
     * Listeners append what they receive here, and each check takes the oldest entry with
     * remove(0). A listener called more often than expected would therefore shift every later
     * check.
     */
    private final List<Object> mGot = new ArrayList<>();

    @Before
    public void start() {
        mActivity = Robolectric.buildActivity(XcanMainActivity.class).setup().get();
        // Lets any start-up work posted during setup finish before a test opens its first dialog.
        idle();
    }


    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Idles first so a just-requested dialog is committed, then finds it under the type's string
     * as tag. The assertion fails with the type's name when the fragment is absent or its dialog
     * is not showing.
     */
    private Dialog shown(XcanDialogType type) {
        idle();
        DialogFragment fragment = (DialogFragment) mActivity.getFragmentManager().findFragmentByTag(type.toString());
        assertTrue(type + " is shown", fragment != null && fragment.getDialog().isShowing());
        return fragment.getDialog();
    }

    private static void type(Dialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    private static void tap(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        // Idling after the click commits any dialog the click opened and runs the listener calls
        // it posted.
        idle();
    }

    @Test
    public void setupDialogsHandTheirEntriesToTheirListeners() {
        // the old DTF tech setting, with its custom cable and custom range sub-dialogs
        TechSettingDialogFragment.XcanTechSettingParam param = new TechSettingDialogFragment.XcanTechSettingParam();
        TechSettingChannelData channel = mActivity.mDTFParameter.mChannelData;
        param.mFunction = 2;
        // The dialog gets its own channel object built from the activity's DTF values rather than
        // the activity's instance.
        param.mChannelData = new TechSettingChannelData(channel.getButtonIndex(), channel.getTech(), channel.getFANumber(),
                channel.getCenterFreq(), channel.getIntegrationBandwidth(), channel.getSpan());
        param.mCable = mActivity.mDTFParameter.mCable;
        param.mDistance = mActivity.mDTFParameter.mDistance;
        param.mPoint = mActivity.mDTFParameter.mPoint;
        param.mLinkType = mActivity.mDTFParameter.mLinkType;
        TechSettingDialogFragment.XcanTechSettingActionListener listener = new TechSettingDialogFragment.XcanTechSettingActionListener() {
            public PresetManager getPresetMgr() { return AppController.Instance.mPresetManager; }
            public void setDebugMode(boolean turn) { }
            public void setSpanRange(TechSettingChannelData range) { }
            public void updateSettingByTechSetting(TechSettingDialogFragment.XcanTechSettingParam p) { mGot.add(p); }
        };
        XcanDialogFactory.createDialog(mActivity, XcanDialogType.DIALOG_XCAN_FREQ_SETTING, param, listener);
        Dialog tech = shown(XcanDialogType.DIALOG_XCAN_FREQ_SETTING);

        tap(tech, R.id.tech_setting_cable_type_custom);
        Dialog cable = shown(XcanDialogType.DIALOG_XCAN_CUSTOM_CABLE_TYPE);
        type(cable, R.id.tech_setting_custom_propvelocity_text, "0.85");
        type(cable, R.id.tech_setting_custom_cable_loss_text, "0.2");
        // The custom cable values flow back into the tech dialog: 0.85 becomes mPropVelocity 850
        // and 0.2 becomes mCustomCableLoss 200, a factor of 1000.
        tap(cable, R.id.custom_cable_type_apply);

        type(tech, R.id.tech_setting_span_edittext, "20");
        tap(tech, R.id.tech_setting_distance_custom);
        Dialog range = shown(XcanDialogType.DIALOG_XCAN_CUSTOM_RANGE);
        type(range, R.id.tech_setting_custom_user_distance_text, "40");
        tap(range, R.id.custom_cable_type_apply);

        tap(tech, R.id.tech_setting_button_applay);
        // Exactly one apply has happened so far, so the first entry is the tech-setting param.
        TechSettingDialogFragment.XcanTechSettingParam applied = (TechSettingDialogFragment.XcanTechSettingParam) mGot.remove(0);
        assertEquals(850, applied.mPropVelocity);
        assertEquals(200, applied.mCustomCableLoss);
        assertEquals(0, applied.mCable);               // custom cable
        assertEquals(40f, applied.mUserDistance, 0f);
        assertEquals(0, applied.mDistance);            // custom distance

        // the VSWR tab hands on the FFT point picked
        param.mFunction = 1;
        XcanDialogFactory.createDialog(mActivity, XcanDialogType.DIALOG_XCAN_FREQ_SETTING, param, listener);
        tech = shown(XcanDialogType.DIALOG_XCAN_FREQ_SETTING);
        // Clicking the 512 radio on the VSWR tab sets mPoint to 512 in the param handed to the
        // listener.
        tap(tech, R.id.tech_setting_fft_point_512);
        tap(tech, R.id.tech_setting_button_applay);
        assertEquals(512, ((TechSettingDialogFragment.XcanTechSettingParam) mGot.remove(0)).mPoint);

        // typing in the center or span field while the other one is empty counts that one as 0
        XcanDialogFactory.createDialog(mActivity, XcanDialogType.DIALOG_XCAN_FREQ_SETTING, param, listener);
        tech = shown(XcanDialogType.DIALOG_XCAN_FREQ_SETTING);
        EditText center = tech.findViewById(R.id.tech_setting_center_frequency_edittext);
        EditText spanText = tech.findViewById(R.id.tech_setting_span_edittext);
        spanText.setText("");
        // The focus listener is called directly because setText does not move focus under
        // Robolectric. It marks which field the dialog treats as the one being edited.
        center.getOnFocusChangeListener().onFocusChange(center, true);
        center.setText("1850");
        // With the span empty and counted as 0, the stop frequency is 1850 + 0 / 2 = 1850.00.
        assertEquals("1850.00", ((TextView) tech.findViewById(R.id.tech_setting_stop_frequency_edittext)).getText().toString());
        center.getOnFocusChangeListener().onFocusChange(center, false);
        center.setText("");
        spanText.getOnFocusChangeListener().onFocusChange(spanText, true);
        spanText.setText("10");
        // Now the center is empty and counts as 0, so a span of 10 gives a stop of 0 + 10 / 2 =
        // 5.00.
        assertEquals("5.00", ((TextView) tech.findViewById(R.id.tech_setting_stop_frequency_edittext)).getText().toString());

        // the CW setting, as showCWGSettingDialog fills it
        CWSettingDialogFragment.CWGSettingParam cw = new CWSettingDialogFragment.CWGSettingParam();
        cw.mCenterFreq = mActivity.mCWParameter.mCenterFreq;
        cw.mLinkType = 1;
        cw.mActiveTechID = AppController.Instance.mPresetManager.getActivePreset(2).mId;
        XcanDialogFactory.createDialog(mActivity, XcanDialogType.DIALOG_XCAN_CWG, cw,
                new CWSettingDialogFragment.CWGSettingActionListener() {
                    public PresetManager getPresetMgr() { return AppController.Instance.mPresetManager; }
                    public void apply(CWSettingDialogFragment.CWGSettingParam p) { mGot.add(p); }
                    public void closeDlg() { }
                });
        Dialog cwDialog = shown(XcanDialogType.DIALOG_XCAN_CWG);
        type(cwDialog, R.id.power_edittext, "-12");
        tap(cwDialog, R.id.tech_setting_button_apply);
        // The typed "-12" reaches the listener as -12 dBm in mPower_dBm.
        assertEquals(-12f, ((CWSettingDialogFragment.CWGSettingParam) mGot.remove(0)).mPower_dBm, 0f);

        // span select
        SpanSelectDialogFragment.XcanSpanSelectParam span = new SpanSelectDialogFragment.XcanSpanSelectParam();
        span.mFunction = 1;
        XcanDialogFactory.createDialog(mActivity, XcanDialogType.DIALOG_XCAN_SPAN_SELECT, span,
                new SpanSelectDialogFragment.XcanSpanSelectActionListener() {
                    public void select(int id) { mGot.add(id); }
                    public void closeDlg() { }
                });
        tap(shown(XcanDialogType.DIALOG_XCAN_SPAN_SELECT), R.id.span_select_span_10m);
        // The span-select listener receives the clicked button's view id itself, not an index.
        assertEquals(R.id.span_select_span_10m, mGot.remove(0));
    }

    @Test
    public void inputDialogsHandTheirEntriesToTheirListeners() {
        // the threshold, whose text opens the wheel input
        mActivity.showThresholdInputDialog(1.5f, value -> mGot.add(value));
        Dialog threshold = shown(XcanDialogType.DIALOG_XCAN_THRESHOLD);
        tap(threshold, R.id.threshold_text);
        Dialog wheel = shown(XcanDialogType.DIALOG_XCAN_WHEEL);
        ((WheelView) wheel.findViewById(R.id.wheel_input_wheel)).setCurrentItem(10);   // 3.0 down in 0.1 steps
        tap(wheel, R.id.wheel_input_ok);
        tap(threshold, R.id.threshold_button_ok);
        assertEquals(2.0f, mGot.remove(0));

        WarningDialogFragment.WarningDialogParam warning = new WarningDialogFragment.WarningDialogParam();
        warning.mTitle = "Warning";
        warning.mMessage = "Stop the sweep first.";
        XcanDialogFactory.createDialog(mActivity, XcanDialogType.DIALOG_XCAN_WARNING, warning,
                (WarningDialogFragment.WarningActionListener) () -> mGot.add("ok"));
        Dialog warningDialog = shown(XcanDialogType.DIALOG_XCAN_WARNING);
        assertEquals("Stop the sweep first.", ((TextView) warningDialog.findViewById(R.id.message)).getText().toString());
        tap(warningDialog, R.id.ok);
        assertEquals("ok", mGot.remove(0));

        XcanDialogFactory.createDialog(mActivity, XcanDialogType.DIALOG_XCAN_DEBUG, new XcanDebugDialogFragment.VSWRDebugParam(),
                new XcanDebugDialogFragment.VSWRDebugActionListener() {
                    public void closeDlg() { }
                    public void applyDebugAtten(int tx, int atten) { mGot.add(tx + "/" + atten); }
                    public void applyDebugGain(int rx, int gain) { }
                    public void startOSLCal(long start, long stop, long interval) { }
                    public void saveOSLCal() { }
                    public void applyCalData(int sel) { }
                    public void readCalData() { }
                    public void setConnectionMode(int mode) { }
                });
        Dialog debug = shown(XcanDialogType.DIALOG_XCAN_DEBUG);
        type(debug, R.id.vswr_debug_set_atten_value, "7");
        tap(debug, R.id.vswr_debug_set_atten_apply);
        // The default debug param yields transmitter 0, so the typed attenuation 7 arrives as
        // "0/7".
        assertEquals("0/7", mGot.remove(0));

        // the progress wheel only shows how far a run is
        ProgressWheelDialogFragment.ProgressWheelDialogParam progress = new ProgressWheelDialogFragment.ProgressWheelDialogParam();
        progress.title = "Open";
        progress.curIndex = 4;
        progress.totalCount = 10;
        XcanDialogFactory.createDialog(mActivity, XcanDialogType.DIALOG_XCAN_PROGRESS_WHEEL, progress,
                (ProgressWheelDialogFragment.ProgWheelActionListener) () -> { });
        shown(XcanDialogType.DIALOG_XCAN_PROGRESS_WHEEL);
    }

    @Test
    public void thresholdWheelOpensOnTheShownValue() {
        mActivity.showThresholdInputDialog(1.8f, value -> mGot.add(value));
        Dialog threshold = shown(XcanDialogType.DIALOG_XCAN_THRESHOLD);
        tap(threshold, R.id.threshold_text);
        // Confirming the wheel without moving it still yields 1.8. The wheel therefore opens on
        // the threshold passed in, item (3.0 − 1.8) / 0.1 = 12, not on item 0.
        tap(shown(XcanDialogType.DIALOG_XCAN_WHEEL), R.id.wheel_input_ok);
        tap(threshold, R.id.threshold_button_ok);
        assertEquals(1.8f, mGot.remove(0));
    }

    @Test
    public void markerDialogsWorkOnTheDrawnTrace() {
        // Switching to the DTF tab first means the trace below is drawn on the DTF graph that the
        // marker dialogs read.
        mActivity.findViewById(R.id.title_dtf).performClick();
        idle();
        double[] trace = new double[128];
        // A flat trace of 1.2 with a single peak of 2.0 at index 40, where the library-style
        // marker is placed below.
        for (int i = 0; i < trace.length; i++) trace[i] = 1.2 + (i == 40 ? 0.8 : 0);
        mActivity.doUpdateSiteMasterDTFView(trace);
        idle();
        RFMasterGraphView graph = mActivity.mGraphFragment.mSiteMasterDTF.mGraphView;

        // the manual marker dialog shows its temporary marker at its index and hands the exit to its listener
        XcanMarkerDialogFragment.XcanMarkerParam manual = new XcanMarkerDialogFragment.XcanMarkerParam();
        manual.mIndex = 60;
        XcanDialogFactory.createDialog(mActivity, XcanDialogType.DIALOG_XCAN_MARKER_DIALOG, manual,
                new XcanMarkerDialogFragment.XcanMarkerActionListener() {
                    public void apply(XcanMarkerDialogFragment.XcanMarkerParam p) { }
                    public void resetMeasureUI() { mGot.add("exit"); }
                    public void closeDlg() { }
                });
        Dialog manualDialog = shown(XcanDialogType.DIALOG_XCAN_MARKER_DIALOG);
        double[] slots = graph.getMarker();
        // The dialog's temporary marker sits in the graph's last marker slot, at the index given
        // in the param.
        assertEquals(60.0, slots[slots.length - 1], 0.0);
        tap(manualDialog, R.id.wheel_exit);
        assertEquals("exit", mGot.remove(0));

        // the library-style marker dialog adds a marker where it opened and reports the graph
        MarkerDialogFragment.MarkerDialogParam marker = new MarkerDialogFragment.MarkerDialogParam();
        marker.mGraphView = graph;
        marker.mX = 40;
        marker.mFunction = 2;
        marker.mUnit = 1;
        marker.mUnitText = " m";
        XcanDialogFactory.createDialog(mActivity, XcanDialogType.DIALOG_XCAN_MARKER, marker,
                (MarkerDialogFragment.MarkerDialogActionListener) (view, tab) -> mGot.add(tab));
        // The listener reports the param's mFunction as the tab, and the operation leaves a marker
        // at x = 40 on the graph.
        tap(shown(XcanDialogType.DIALOG_XCAN_MARKER), R.id.wheel_operation);
        assertEquals(2, mGot.remove(0));
        assertTrue(graph.isMarker(40));

        // the auto marker dialog, as the script's end opens it: its note names the DTF result
        mActivity.showEditDTFMarkerListExDialog(41, 41.0);
        Dialog auto = shown(XcanDialogType.DIALOG_XCAN_AUTO_MARKER_DIALOG);
        type(auto, R.id.additional_info, "Feeder A");
        tap(auto, R.id.wheel_ok);
        // The note typed in the auto marker dialog ends up at the end of the activity's
        // measurement info text.
        assertTrue(((TextView) mActivity.findViewById(R.id.measurement_info)).getText().toString().endsWith(" Feeder A"));
    }
}
