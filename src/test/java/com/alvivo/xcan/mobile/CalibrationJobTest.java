/*
 * Drives the calibration dialog end to end through JobHost, which starts the app against a local
 * analyzer and runs the main looper between taps. The first test runs the open, short and load
 * steps, checks the saved file's sections and frequency keys, and applies the file. It then
 * reopens the dialog to read back the active set and deletes the file in edit mode. The second
 * test rebuilds the activity while the dialog and the menu are open. tearDown stops the host and
 * removes the saved file.
 */
package com.alvivo.xcan.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvivo.xcan.mobile.controller.calibration.SMCalManager;
import com.alvivo.xcan.mobile.ui.dialog.CalibrationAdapter;
import com.alvivo.xcan.mobile.ui.dialog.CalibrationDialogFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

/** Open/short/load calibration from the menu, saved, applied, read back and deleted. */
@RunWith(RobolectricTestRunner.class)
public class CalibrationJobTest {
    private final JobHost mHost = new JobHost();
    /**
     * The path is the name typed into the save dialog plus .dat under SMCalManager's folder, so
     * tearDown can remove the file even when the test fails midway.
     */
    private final File mFile = new File(SMCalManager.FILE_DIR + "job_cal.dat");

    @After
    public void tearDown() throws Exception {
        // stop puts the static flags back and closes the socket and the analyzer before the file
        // is removed.
        mHost.stop();
        mFile.delete();
    }

    private CalibrationDialogFragment openCalibration() throws Exception {
        mHost.tap(mHost.mActivity.findViewById(R.id.title_menu));
        mHost.clickItem(mHost.mActivity.findViewById(R.id.function_submenu_list), mHost.mActivity.getString(R.string.menu_calibrations));
        // The dialog appears through a fragment transaction, so the wait polls until the
        // "Calibration" tag resolves, then another half second of looper time lets it settle.
        JobHost.waitFor(() -> mHost.dialog("Calibration") != null);
        JobHost.run(500);
        return mHost.dialog("Calibration");
    }

    private void confirm() throws Exception {
        JobHost.waitFor(() -> mHost.dialog("UserConfirm") != null);
        // Each calibration step waits on a UserConfirm dialog, and tapping its OK moves the job
        // on.
        mHost.tap(mHost.inDialog("UserConfirm", R.id.ok));
    }

    private RecyclerView.ViewHolder row(CalibrationDialogFragment dialog, String text) {
        RecyclerView list = dialog.getDialog().findViewById(R.id.user_cal_list);
        // A RecyclerView has no child rows until it is measured and laid out, so the box is laid
        // out first; the loop then matches a row by its file name text and returns null when no
        // row has it.
        list.measure(0, 0);
        list.layout(0, 0, 600, 2000);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.tvFileName);
            if (name.getText().toString().equals(text)) return list.getChildViewHolder(list.getChildAt(i));
        }
        return null;
    }

    @Test
    public void calibratesSavesAppliesReadsBackAndDeletes() throws Exception {
        mHost.start();
        mHost.connect();

        CalibrationDialogFragment dialog = openCalibration();
        TextView active = dialog.getDialog().findViewById(R.id.tvReadCalibration);
        // Before any user set is applied, the dialog reports the factory data as active.
        assertEquals(CalibrationDialogFragment.FACTORY_CAL_DATA, active.getText().toString());

        // open, short and load, each low band then high band, then the save dialog
        mHost.tap(dialog.getDialog().findViewById(R.id.btnStartCalibration));
        // There are three confirmations, one each for open, short and load.
        for (int i = 0; i < 3; i++) confirm();
        JobHost.waitFor(() -> mHost.dialog("CalibrationSave") != null);
        ((EditText) mHost.inDialog("CalibrationSave", R.id.file_name_text)).setText("job_cal");
        mHost.tap(mHost.inDialog("CalibrationSave", R.id.button_ok));

        String text = new String(Files.readAllBytes(mFile.toPath()), "UTF-8");
        for (String section : new String[]{"[vm-offset-low]", "[vm-offset-high]", "[vm-offset-lowB-lowG]", "[vm-offset-highB-lowG]"}) {
            assertTrue(section, text.contains(section));
        }
        // The data is written under keys such as "@ 620000000" with the value on a tab-indented
        // next line, and both 620000000 and 4030000000 must appear.
        assertTrue(text.contains("@ 620000000\n\t"));
        assertTrue(text.contains("@ 4030000000\n\t"));

        // apply the saved set: it is uploaded as the user file and loaded; the name of the loaded
        // set comes back after the dialog has closed, and is handled without an exception (the
        // app's message handler would only print it)
        PrintStream err = System.err;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // stderr is captured with autoflush so that any stack trace printed during the apply can
        // be checked afterwards.
        System.setErr(new PrintStream(printed, true));
        try {
            mHost.tap(row(dialog, "job_cal").itemView.findViewById(R.id.lyItem));
            mHost.tap(dialog.getDialog().findViewById(R.id.btnApply));
            confirm();
            JobHost.waitFor(() -> mHost.mActivity.getString(R.string.dlg_cal_apply_cal_setting_res_ok).equals(ShadowToast.getTextOfLatestToast()));
            JobHost.run(1000);
        } finally {
            // stderr is restored in finally so that a failing wait does not leave the JVM printing
            // into the buffer.
            System.setErr(err);
        }
        // A stack frame from the app's own packages in the captured text means handling the late
        // reply threw; the captured text becomes the failure message.
        assertFalse(printed.toString(), printed.toString().contains("\tat com.alvivo.xcan"));

        // the active set, read back when the dialog opens again
        dialog = openCalibration();
        // On reopening, the dialog reads the active set again and now shows the user data.
        assertEquals(CalibrationDialogFragment.USER_CAL_DATA,
                ((TextView) dialog.getDialog().findViewById(R.id.tvReadCalibration)).getText().toString());

        // edit mode, pick the file, delete, confirm
        mHost.tap(dialog.getDialog().findViewById(R.id.btnEdit));
        // This confirms that btnEdit switched the adapter into edit mode before the row is picked
        // for deletion.
        assertTrue(((CalibrationAdapter) ((RecyclerView) dialog.getDialog().findViewById(R.id.user_cal_list)).getAdapter()).getEditMode());
        mHost.tap(row(dialog, "job_cal").itemView.findViewById(R.id.lyItem));
        mHost.tap(dialog.getDialog().findViewById(R.id.btnDelete));
        confirm();
        // After the confirm the file is gone from disk, and a fresh layout of the list no longer
        // shows its row.
        assertFalse(mFile.exists());
        assertEquals(null, row(dialog, "job_cal"));
    }

    @Test
    public void aRecreatedActivityClosesTheCalibrationDialogAndTheMenu() throws Exception {
        mHost.start();
        mHost.connect();
        openCalibration();
        mHost.tap(mHost.mActivity.findViewById(R.id.title_menu));

        // recreate destroys the activity and builds a new one, so mActivity must be read again
        // from the controller before any lookup.
        mHost.mController.recreate();
        mHost.mActivity = mHost.mController.get();
        JobHost.run(300);
        assertNull(mHost.dialog("Calibration"));
        android.app.Fragment menu = mHost.mActivity.getFragmentManager().findFragmentById(R.id.fragment_menu_layout);
        // The menu fragment may be gone entirely or held but not added; either one counts as
        // closed.
        assertTrue(menu == null || !menu.isAdded());
    }
}
