/*
 * Runs the PDF report and the save and recall jobs through the activity that JobHost starts.
 * startConnected sets the edition, starts the activity and connects. The tap, menu and dialog
 * helpers then drive the UI, each followed by JobHost.run so the posted work can run. Files go
 * under /sdcard paths from XCANFeature and carry mName, so each test finds its own file and
 * deletes it at the end. Measurement recall checks the graph mode, the visible layout and every Y
 * value against what was shown when saved.
 */
package com.alvivo.xcan.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alvivo.rfm.lib.feature.RFMasterConstant;
import com.alvivo.rfm.lib.graph.RFMasterGraphView;
import com.alvivo.rfm.lib.graph.model.XYSeries;
import com.alvivo.xcan.mobile.controller.app.AppController;
import com.alvivo.xcan.mobile.controller.gps.LocationInfo;
import com.alvivo.xcan.mobile.controller.pdf.PdfManager;
import com.alvivo.xcan.mobile.utils.XCANFeature;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The PDF test report, and save and recall, run from the start against the analyzer stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReportAndSaveRecallTest {

    /**
     * A fresh host for each test instance, stopped in restore.
     */
    private final JobHost mHost = new JobHost();
    private XcanMainActivity mActivity;
    /**
     * "t" followed by the millisecond clock, so file names from one run don't match leftovers from
     * an earlier run.
     */
    private final String mName = "t" + System.currentTimeMillis();

    @After
    public void restore() throws Exception {
        mHost.stop();
    }

    /**
     * The edition is stored on the host before start, so the started activity runs in that
     * edition.
     */
    private void startConnected(int edition) throws Exception {
        mHost.mEdition = edition;
        mActivity = mHost.start();
        mHost.connect();
    }

    /**
     * Taps the view, then lets the app run for the given milliseconds.
     */
    private void tap(int id, long millis) throws Exception {
        mHost.tap(mActivity.findViewById(id));
        JobHost.run(millis);
    }

    /**
     * Returns the Dialog inside the DialogFragment shown under that tag, whose views the tests
     * fill and click.
     */
    private Dialog dialog(String tag) {
        return mHost.dialog(tag).getDialog();
    }

    /**
     * Opens the title menu, waits 600 ms, picks the entry whose text is the given string, then
     * waits 600 ms more.
     */
    private void menu(int titleId, int item) throws Exception {
        tap(titleId, 600);
        mHost.clickItem(mActivity.findViewById(R.id.function_submenu_list), mActivity.getString(item));
        JobHost.run(600);
    }

    @Test
    public void reportOfASavedSweepIsWrittenAndOpened() throws Exception {
        // The edition value comes from the app_mode_kr_skt integer resource.
        startConnected(RuntimeEnvironment.getApplication().getResources().getInteger(R.integer.app_mode_kr_skt));
        tap(R.id.ctrl_start, 3000);
        // a marker on the trace: the first tap puts it on the peak, the second adds it
        mActivity.findViewById(R.id.xcan_vswr_content).findViewById(R.id.btnMarkerAdd).performClick();
        mActivity.findViewById(R.id.xcan_vswr_content).findViewById(R.id.btnMarkerAdd).performClick();

        // The save dialog stores the sweep as PDF under the name Antenna1, which the report table
        // must list.
        tap(R.id.ctrl_save_view, 800);
        Dialog save = dialog("SaveResult");
        ((EditText) save.findViewById(R.id.etFileName)).setText("Antenna1");
        save.findViewById(R.id.rbPDF).performClick();
        save.findViewById(R.id.button_ok).performClick();
        // Two seconds for the saved file to be written before the report reads it.
        JobHost.run(2000);

        menu(R.id.title_menu, R.string.menu_pdf_save);
        Dialog end = dialog("PdfSave");
        ((EditText) end.findViewById(R.id.etStation)).setText(mName);
        end.findViewById(R.id.btnSave).performClick();
        // Four seconds for the report to be built and the viewer intent to be started.
        JobHost.run(4000);

        // Started intents queue up; this one and the loop drain them until the first ACTION_VIEW
        // intent.
        Intent view = shadowOf(mActivity).getNextStartedActivity();
        while (view != null && !Intent.ACTION_VIEW.equals(view.getAction())) view = shadowOf(mActivity).getNextStartedActivity();
        assertEquals("application/pdf", view.getType());
        // Only reports whose name begins with mName and "_" are counted, and exactly one must
        // exist.
        File[] reports = new File("/sdcard/" + XCANFeature.SCRIPT_RESULT_FILES_PATH).listFiles((dir, n) -> n.startsWith(mName + "_"));
        assertEquals(1, reports.length);
        PdfReader pdf = new PdfReader(reports[0].getPath());
        // Page 1 carries the station name typed in the dialog; page 2 carries the results table.
        assertTrue(PdfTextExtractor.getTextFromPage(pdf, 1).contains("Station name : " + mName));
        String table = PdfTextExtractor.getTextFromPage(pdf, 2);
        assertTrue(table, table.contains("Antenna1\nNo. Frequency Standard Value Result\n1 "));
        // (?s) lets "." cross line breaks. Row 1 must read like "1 1900.00MHz 1.5 or less 1.234
        // Pass": two decimals of MHz, the 1.5 standard, a three-decimal value and Pass or Fail.
        assertTrue(table, table.matches("(?s).*\\n1 \\d+\\.\\d\\dMHz 1\\.5 or less \\d\\.\\d{3} (Pass|Fail).*"));
        reports[0].delete();
    }

    @Test
    public void aReportFileThatCannotBeCreatedLeavesNoReportOpen() {
        // The path sits in a directory that does not exist, so the file can't be created and the
        // manager must end up empty.
        PdfManager pdf = new PdfManager();
        pdf.startResultPDF(RuntimeEnvironment.getApplication(), null,
                "/sdcard/" + XCANFeature.SCRIPT_RESULT_FILES_PATH + "no_such_dir/" + mName + ".pdf", null);
        assertTrue(pdf.isEmpty());
    }

    @Test
    public void pdfSaveDialogShowsLocationUpdatesAndKeepsTheFormatChoice() throws Exception {
        // No connection is needed: the dialog and the handler are driven directly.
        mActivity = mHost.start();
        mActivity.showPdfSaveDialog();
        JobHost.run(100);
        LocationInfo fix = new LocationInfo();
        fix.mLatitude = 37.5;
        fix.mLongitude = 127.25;
        // Posts a LocationInfo to the UI location handler; the run that follows lets it be
        // handled.
        AppController.Instance.mLocUiUpdateHandler.obtainMessage(0, fix).sendToTarget();
        JobHost.run(100);
        TextView location = dialog("PdfSave").findViewById(R.id.tvLocation);
        // Six decimals per coordinate: 37.5 becomes "37.500000".
        assertEquals("37.500000/127.250000", location.getText().toString());

        // The conversion button turns decimal display off. Reading the preference with a default
        // of true and getting false shows the stored choice, and the text no longer shows the
        // decimal value.
        dialog("PdfSave").findViewById(R.id.btnConversion).performClick();
        assertFalse(AppController.Instance.mPrefManager.getGpsDecimal(true));
        assertFalse(location.getText().toString().contains("37.5"));
    }

    @Test
    public void pdfSaveDialogKeepsTheProjectCodeToFourteenCharacters() throws Exception {
        mActivity = mHost.start();
        mActivity.showPdfSaveDialog();
        JobHost.run(100);
        EditText code = dialog("PdfSave").findViewById(R.id.etProjectCode);
        // Fourteen characters fit; the appended fifteenth must be refused.
        code.setText("ABCDEFGHIJKLMN");
        code.append("O");
        assertEquals("ABCDEFGHIJKLMN", code.getText().toString());
    }

    @Test
    public void setupIsSavedAndRecalledAndARecalledTraceIsDrawn() throws Exception {
        startConnected(0);
        RFMasterConstant.FEATURE_SUPPORT_SAVE_RECALL = true;
        // The cable values are kept so the recall can be checked against what was saved.
        short cable = mActivity.mVSWRParameter.mCable;
        short cableLoss = mActivity.mVSWRParameter.mCableLoss;

        menu(R.id.title_capture, R.string.menu_save_setup);
        Dialog save = dialog("SaveSetup");
        ((EditText) save.findViewById(R.id.file_name_text)).setText(mName);
        save.findViewById(R.id.button_ok).performClick();
        // The setup file is the typed name plus the setup extension under the setup path.
        File setup = new File("/sdcard/" + XCANFeature.SAVE_SETUP_PATH, mName + XCANFeature.SAVE_SETUP_FILE_EXT);
        assertTrue(setup.exists());

        // Changed to 3 and 7, so only a working recall brings the saved values back.
        mActivity.mVSWRParameter.mCable = 3;
        mActivity.mVSWRParameter.mCableLoss = 7;
        // Clears earlier toasts, so the latest one must come from the recall.
        ShadowToast.reset();
        menu(R.id.title_capture, R.string.menu_recall_setup);
        recall("RecallSetup", setup.getName());
        JobHost.run(1500);
        assertEquals(cable, mActivity.mVSWRParameter.mCable);
        assertEquals(cableLoss, mActivity.mVSWRParameter.mCableLoss);
        // the analyzer acknowledged the recalled setup
        assertEquals(mActivity.getString(R.string.msg_param_set_res_ok), ShadowToast.getTextOfLatestToast());
        setup.delete();

        // a VSWR sweep (no title tab tapped since the start) and a DTF sweep, each saved as a
        // measurement, recall in turn in the mode each was saved in, with its trace
        double[] vswr = saveMeasurement(mActivity.mGraphFragment.mSiteMasterVSWR.mGraphView, mName + "v");
        // The DTF title switches the mode before the second save.
        tap(R.id.title_dtf, 300);
        double[] dtf = saveMeasurement(mActivity.mGraphFragment.mSiteMasterDTF.mGraphView, mName + "d");
        // Graph mode 1 is expected after recalling the VSWR file and 2 after the DTF file.
        recallMeasurement(mName + "v", 1, mActivity.mGraphFragment.mSiteMasterVSWRLayout, mActivity.mGraphFragment.mSiteMasterVSWR.mGraphView, vswr);
        recallMeasurement(mName + "d", 2, mActivity.mGraphFragment.mSiteMasterDTFLayout, mActivity.mGraphFragment.mSiteMasterDTF.mGraphView, dtf);
    }

    /** Sweeps, saves the shown trace under that name, stops and returns the trace's values. */
    private double[] saveMeasurement(RFMasterGraphView graph, String name) throws Exception {
        // No fixed pause: the wait that follows polls until the graph holds a non-empty series.
        tap(R.id.ctrl_start, 0);
        JobHost.waitFor(() -> graph.mDataset.getSeriesCount() > 0 && graph.mDataset.getSeriesAt(0).getItemCount() > 0);
        menu(R.id.title_capture, R.string.menu_save_meas_data);
        // The values are copied before the save is confirmed, so the array holds the trace the
        // file was saved from.
        XYSeries series = graph.mDataset.getSeriesAt(0);
        double[] shown = new double[series.getItemCount()];
        for (int i = 0; i < shown.length; i++) shown[i] = series.getY(i);
        ((EditText) dialog("SaveMeasData").findViewById(R.id.file_name_text)).setText(name);
        dialog("SaveMeasData").findViewById(R.id.button_ok).performClick();
        // The sweep is stopped and given 500 ms before the file's existence is checked.
        tap(R.id.ctrl_stop, 500);
        assertTrue(new File("/sdcard/" + XCANFeature.SAVE_MEAS_DATA_PATH, name + XCANFeature.SAVE_MEAS_DATA_FILE_EXT).exists());
        return shown;
    }

    /**
     * Recalls the named file, then requires the given graph mode, a visible layout and the same
     * point count, with each Y within 1e-5 of the saved value. The file is deleted at the end.
     */
    private void recallMeasurement(String name, int mode, View content, RFMasterGraphView graph, double[] saved) throws Exception {
        menu(R.id.title_capture, R.string.menu_recall_meas_data);
        recall("RecallMeasData", name + XCANFeature.SAVE_MEAS_DATA_FILE_EXT);
        JobHost.run(1000);
        assertEquals(mode, mActivity.mGraphFragment.getGraphMode());
        assertEquals(View.VISIBLE, content.getVisibility());
        XYSeries series = graph.mDataset.getSeriesAt(0);
        assertEquals(saved.length, series.getItemCount());
        for (int i = 0; i < saved.length; i++) assertEquals(saved[i], series.getY(i), 1e-5);
        new File("/sdcard/" + XCANFeature.SAVE_MEAS_DATA_PATH, name + XCANFeature.SAVE_MEAS_DATA_FILE_EXT).delete();
    }

    /**
     * Checks every row whose item equals the file name, then presses the dialog's select button.
     */
    private void recall(String tag, String file) {
        ListView files = dialog(tag).findViewById(R.id.select_file_list);
        for (int i = 0; i < files.getCount(); i++) {
            if (file.equals(files.getItemAtPosition(i))) files.setItemChecked(i, true);
        }
        dialog(tag).findViewById(R.id.file_select).performClick();
    }
}
