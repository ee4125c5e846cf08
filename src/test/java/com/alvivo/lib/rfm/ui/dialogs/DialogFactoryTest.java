/*
 * Opens the library's dialogs through DialogFactory.createDialog in a Robolectric activity, drives
 * their views with clicks and typed text, and records what reaches the listeners. open runs the
 * pending fragment transactions and idles the main looper so each dialog's view exists before a
 * test reads it. enter types into the input field, presses OK and idles again. The tests cover
 * range checks, a comma locale, the cable offset write, one dialog per tag, input filters that
 * refuse entries, recreation of dialogs without listeners, and the distance-to-fault span. JUnit
 * builds a fresh instance for each test, so mEntered starts empty every time.
 */
package com.alvivo.lib.rfm.ui.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DialogFragment;
import android.view.View;
import android.widget.EditText;

import com.alvivo.rfm.lib.parameter.LTECarrierAggregationParameter;
import com.alvivo.rfm.lib.parameter.TechSettingChannelData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** A host opens the library's dialogs through DialogFactory and hears what the user entered. */
@RunWith(RobolectricTestRunner.class)
public class DialogFactoryTest {
    /**
     * Kept so a test can recreate the activity. mActivity still points to the first instance after
     * a recreate.
     */
    private ActivityController<Activity> mController;
    private Activity mActivity;
    /**
     * Collects each OK text, or "cancel", in call order.
     */
    private final List<String> mEntered = new ArrayList<>();

    private final InputDialogFragment.InputDialogActionListener mInputListener =
            new InputDialogFragment.InputDialogActionListener() {
                public void ok(String text) { mEntered.add(text); }
                public void cancel() { mEntered.add("cancel"); }
            };

    @Before
    public void setUp() {
        // setup takes the activity through create, start and resume, so fragments can be added to
        // it.
        mController = Robolectric.buildActivity(Activity.class).setup();
        mActivity = mController.get();
    }

    private DialogFragment open(DialogFactory.DialogType type, DialogParameter param, IDialogActionListener listener) {
        DialogFragment dialog = DialogFactory.createDialog(mActivity, type, param, listener);
        // Executes the factory's pending fragment transaction so the dialog is added and its view
        // is built before the test reads it.
        mActivity.getFragmentManager().executePendingTransactions();
        ShadowLooper.idleMainLooper();
        return dialog;
    }

    private InputDialogFragment.InputDialogParam inputParam() {
        InputDialogFragment.InputDialogParam param = new InputDialogFragment.InputDialogParam();
        param.mSource = R.id.lte_spectrum_occupied_bandwidth_power;
        param.mValue = 99f;
        param.mTitle = "OBW Power";
        param.mUnit = "%";
        // The dialog shows 99 and accepts values within 1 to 99.9.
        param.mRange = new float[] {1f, 99.9f};
        return param;
    }

    private void enter(DialogFragment dialog, String text) {
        ((EditText) dialog.getView().findViewById(R.id.input_text)).setText(text);
        dialog.getView().findViewById(R.id.button_ok).performClick();
        // Lets any work posted by the click run before the assertions.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void inputDialogHandsTheEnteredValueToItsListener() {
        DialogFragment dialog = open(DialogFactory.DialogType.DIALOG_INPUT, inputParam(), mInputListener);
        // The float 99f is shown in its Java string form, "99.0".
        assertEquals("99.0", ((EditText) dialog.getView().findViewById(R.id.input_text)).getText().toString());
        enter(dialog, "42.5");
        assertEquals(List.of("42.5"), mEntered);
        // A valid value closes the dialog, so it is no longer added.
        assertFalse(dialog.isAdded());
    }

    @Test
    public void valueOutOfRangeKeepsTheDialogOpenAndTellsNoOne() {
        DialogFragment dialog = open(DialogFactory.DialogType.DIALOG_INPUT, inputParam(), mInputListener);
        // 100 lies above the 99.9 top of the range, so OK neither calls the listener nor closes
        // the dialog.
        enter(dialog, "100");
        assertTrue(mEntered.isEmpty());
        assertTrue(dialog.getDialog().isShowing());
    }

    @Test
    @Config(qualifiers = "de")
    public void inputDialogHandsItsValueOnUnderACommaLocale() {
        DialogFragment dialog = open(DialogFactory.DialogType.DIALOG_INPUT, inputParam(), mInputListener);
        // Under the German locale OK is pressed on the untouched value, and the listener still
        // receives "99.0" with a point, not a comma.
        dialog.getView().findViewById(R.id.button_ok).performClick();
        assertEquals(List.of("99.0"), mEntered);
    }

    @Test
    public void cableOffsetWriteSendsTheShownOffset() {
        List<Short> written = new ArrayList<>();
        CableOffsetDialogFragment.CableOffsetDialogParam param = new CableOffsetDialogFragment.CableOffsetDialogParam();
        param.mCableOffset = 230;   // shown as "2.3"
        DialogFragment dialog = open(DialogFactory.DialogType.DIALOG_CABLE_OFFSET, param,
                new CableOffsetDialogFragment.CableOffsetActionListener() {
                    public void read() { }
                    public void write(short tx, short rx) { written.add(rx); }
                    public void cancel() { }
                    public double[] SeperateDouble(double d) { return new double[] {0, 0}; }
                });
        // Write passes the stored offset on unchanged: 230 reaches the rx argument as 230, not as
        // the shown 2.3.
        dialog.getView().findViewById(R.id.cable_offset_write).performClick();
        assertEquals(List.of((short) 230), written);
    }

    @Test
    public void oneDialogPerTagAndNoneForATypeWithoutFragment() {
        DialogFragment first = open(DialogFactory.DialogType.DIALOG_INPUT, inputParam(), mInputListener);
        // A second open of the same type returns the fragment already held under that type's tag,
        // even though the listener is null. The graph setting type yields null.
        assertSame(first, open(DialogFactory.DialogType.DIALOG_INPUT, inputParam(), null));
        assertNull(open(DialogFactory.DialogType.DIALOG_GRAPH_SETTING, null, null));
    }

    @Test
    public void spanSelectReportsThePickedSpanButton() {
        // dlg_span_select also serves the app's own span dialog, which wires one more button.
        List<Integer> picked = new ArrayList<>();
        SpanSelectDialogFragment.SpanSelectParam param = new SpanSelectDialogFragment.SpanSelectParam();
        DialogFragment dialog = open(DialogFactory.DialogType.DIALOG_SPAN_SELECTOR, param,
                new SpanSelectDialogFragment.SpanSelectActionListener() {
                    public void closeDlg() { }
                    public void select(int id) { picked.add(id); }
                });
        // The button id is looked up by name at run time instead of through a compile-time R
        // field.
        int tenMHz = mActivity.getResources().getIdentifier("span_select_span_10m", "id", mActivity.getPackageName());
        View button = dialog.getView().findViewById(tenMHz);
        button.performClick();
        // The listener receives the clicked button's own view id.
        assertEquals(List.of(tenMHz), picked);
    }

    @Test
    public void gateFieldTakesBackATooLongPaste() {
        LTEPVTGateSettingDialogFragment.PVTParam param = new LTEPVTGateSettingDialogFragment.PVTParam();
        param.mPVTGateNumber = 5;
        DialogFragment dialog = open(DialogFactory.DialogType.DIALOG_PVT_GATE_SETTING, param, null);
        EditText gateNumber = (EditText) dialog.getView().findViewById(R.id.lte_power_vs_time_gate_setting_gate_number_value);
        gateNumber.setText("");
        // Inserting "123" at once is refused as a whole, so the field stays empty rather than
        // keeping a part of the paste.
        gateNumber.getText().insert(0, "123");
        assertEquals("", gateNumber.getText().toString());
    }

    @Test
    public void powerBoostTakesBackAnOutOfRangeEntry() {
        LTECAModeSetupDialogFragment.LTECAModeSetupParam param = new LTECAModeSetupDialogFragment.LTECAModeSetupParam();
        param.mCarrierAggregationParams = new LTECarrierAggregationParameter[] {
                new LTECarrierAggregationParameter(1842.5f), new LTECarrierAggregationParameter(2140f),
                new LTECarrierAggregationParameter(2655f)};
        DialogFragment dialog = open(DialogFactory.DialogType.DIALOG_CARRIER_AGGREGATION, param, null);
        EditText pss = (EditText) dialog.getView().findViewById(R.id.carrier_01).findViewById(R.id.edit_power_boost_pss);
        pss.setText("2");
        // "2" is accepted, but appending "5" would make 25, which the power boost field refuses,
        // so the text stays "2".
        pss.getText().append("5");
        assertEquals("2", pss.getText().toString());
        pss.setText("");
        // A paste of "25" into the empty field is refused the same way.
        pss.getText().insert(0, "25");
        assertEquals("", pss.getText().toString());
    }

    @Test
    public void dialogsTheSystemRecreatesCloseInsteadOfCrashing() {
        // the listeners live only in the fragments' fields, so the recreated ones have none
        open(DialogFactory.DialogType.DIALOG_INPUT, inputParam(), mInputListener);
        open(DialogFactory.DialogType.DIALOG_CABLE_OFFSET, new CableOffsetDialogFragment.CableOffsetDialogParam(), null);
        mController.recreate();
        ShadowLooper.idleMainLooper();
        // After recreate, neither type's tag resolves in the new activity's fragment manager, so
        // both dialogs were closed instead of being shown again.
        for (DialogFactory.DialogType type : new DialogFactory.DialogType[] {
                DialogFactory.DialogType.DIALOG_INPUT, DialogFactory.DialogType.DIALOG_CABLE_OFFSET})
            assertNull(type.toString(), mController.get().getFragmentManager().findFragmentByTag(type.toString()));
    }

    @Test
    public void distanceToFaultTabAppliesItsFixedSpan() {
        List<VSWRTechSettingDialogFragment.VSWRmeterTechSettingParam> applied = new ArrayList<>();
        VSWRTechSettingDialogFragment.VSWRmeterTechSettingParam param = new VSWRTechSettingDialogFragment.VSWRmeterTechSettingParam();
        param.mFunction = 2;
        param.mChannelData = new TechSettingChannelData(0, "-", "", 1900000, 0, 20000000);
        param.mTechResourceID = new int[] {R.id.tech_setting_tech_button_0};
        param.mParameterTechHashMap = new HashMap<>();
        param.mParameterSpanSelectHashMap = new HashMap<>();
        DialogFragment dialog = open(DialogFactory.DialogType.DIALOG_VSWR_TECH_SETTING, param,
                new VSWRTechSettingDialogFragment.VSWRmeterTechSettingActionListener() {
                    public void updateSettingByTechSetting(VSWRTechSettingDialogFragment.VSWRmeterTechSettingParam p) { applied.add(p); }
                    public void setSpanRange(TechSettingChannelData channelData) { }
                    public void setDebugMode(boolean debugMode) { }
                });
        dialog.getView().findViewById(R.id.tech_setting_button_applay).performClick();
        // The channel data asks for a span of 20000000, but the applied parameters carry 5000000,
        // the tab's fixed span.
        assertEquals(5000000, applied.get(0).mChannelData.getSpan());
    }
}
