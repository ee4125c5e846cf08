/*
 * Writes a 40000-byte file of zeros into the update folder, opens the firmware update dialog from
 * the system menu, picks the file by its list text and starts the update. After that the test only
 * waits: first for the file manager's file info to clear when sending ends, then for the socket
 * state to fall to 0 as the analyzer resets.
 */
package com.alvivo.xcan.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.ListView;

import com.alvivo.xcan.mobile.controller.app.AppController;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

/** A vswr_meter file from the update folder sent in packets, then the analyzer reset. */
@RunWith(RobolectricTestRunner.class)
public class FirmwareUpdateJobTest {
    private final JobHost mHost = new JobHost();
    private final File mFile = new File("/sdcard/XCAN_DATA/UPDATE_FILE/vswr_meter_job.bin");

    @After
    public void tearDown() throws Exception {
        mHost.stop();
        mFile.delete();
    }

    @Test
    public void sendsThePickedFileAndResetsTheAnalyzer() throws Exception {
        // The folder may not exist yet, so it is made before the file is written, and both come
        // before start so the dialog can list the file.
        mFile.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(mFile)) {
            out.write(new byte[40000]);
        }
        mHost.start();
        mHost.connect();
        mHost.tap(mHost.mActivity.findViewById(R.id.title_system_menu));
        mHost.tap(mHost.inDialog("SystemMenu", R.id.system_menu_fw_version_update));

        ListView files = (ListView) mHost.inDialog("FWUpdate", R.id.fw_update_select_list);
        mHost.clickItem(files, "vswr_meter_job.bin");
        // The checked position must hold the picked name, which shows the click selected the row.
        assertEquals("vswr_meter_job.bin", files.getItemAtPosition(files.getCheckedItemPosition()));
        mHost.tap(mHost.inDialog("FWUpdate", R.id.fw_update_select_update));
        // Starting the update closes the file selection dialog.
        assertNull(mHost.dialog("FWUpdate"));

        // start, three packets, then the reset: the analyzer restarts and drops the link
        JobHost.waitFor(() -> mHost.mActivity.mFWUpdateFileManager.mFileInfo == null);
        JobHost.waitFor(() -> AppController.Instance.mSocketManager.getState() == 0);
    }
}
