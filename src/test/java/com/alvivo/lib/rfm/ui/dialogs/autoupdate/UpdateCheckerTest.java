/*
 * Runs UpdateChecker against a local UpdateServer that serves a 1200 KiB zero-filled file as
 * new.apk under a given version string. canUpadte reports whether the served build should be
 * offered. showUpdateDialog then opens the dialog, and its download button fetches the file and
 * starts an install intent for it. The checker keeps its server URL, file name and dialog in
 * static fields, so setUp and serve reset them for each test.
 */
package com.alvivo.lib.rfm.ui.dialogs.autoupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;

import com.alvivo.xcan.standin.UpdateServer;

import java.io.File;
import java.nio.file.Files;

import com.alvivo.rfm.lib.feature.RFMasterConstant;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/** The self-update finds a newer build on the update server, downloads it and asks to install it. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckerTest {
    @Rule public TemporaryFolder mTmp = new TemporaryFolder();
    private UpdateServer mServer;
    /**
     * 1200 * 1024 = 1228800 zero bytes. The final check compares the saved file's length with
     * this.
     */
    private final byte[] mApk = new byte[1200 * 1024];

    @Before
    public void setUp() throws Exception {
        // the app's start sets another edition; the library's own is the promotion one
        RFMasterConstant.RFMASTER_VERSION = RFMasterConstant.VERSION_PROMOTION;
        // The field is static, so a dialog left over from an earlier test would otherwise remain.
        UpdateChecker.mUpdateDialogFragment = null;
    }

    /** The update-server stand-in offering new.apk as the given version under the promotion edition's folder. */
    private void serve(String version) throws Exception {
        File file = mTmp.newFile("new.apk");
        Files.write(file.toPath(), mApk);
        // Port 0 lets the server pick a free port, which getPort reads back to build the URL.
        mServer = new UpdateServer(0, "rfmaster-adv/promo_abroad", version, file);
        mServer.start();
        UpdateChecker.mServerURL = "http://127.0.0.1:" + mServer.getPort() + "/";
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    @Test
    public void aNewerBuildIsDownloadedAndOfferedForInstall() throws Exception {
        serve("0.1.0.0_T11");
        assertTrue(UpdateChecker.canUpadte());
        assertEquals("new.apk", UpdateChecker.mUpdateFileName);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UpdateChecker.showUpdateDialog(activity);
        activity.getFragmentManager().executePendingTransactions();
        ShadowLooper.idleMainLooper();
        UpdateChecker.UpdateDialogFragment dialog = UpdateChecker.mUpdateDialogFragment;
        dialog.getView().findViewById(com.alvivo.lib.rfm.ui.dialogs.R.id.update_dialog_btn_download).performClick();

        Intent install = null;
        // The download runs off the main thread, so the loop polls up to 200 times at 50 ms, about
        // 10 seconds, idling the main looper each round until an activity start is recorded.
        for (int i = 0; i < 200 && install == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            install = Shadows.shadowOf(activity).getNextStartedActivity();
        }
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The file is saved under a fixed name in the Download folder of external storage, not
        // under the served name new.apk.
        File apk = new File(Environment.getExternalStorageDirectory(), "Download/rfmaster-adv_update.apk");
        assertEquals(apk.getPath(), install.getData().getPath());
        assertEquals(mApk.length, apk.length());
    }

    @Test
    public void theSameReleaseOrNoServerOffersNothing() throws Exception {
        // The same release is not offered. Once the server is stopped the check cannot reach it
        // and returns false instead of throwing.
        serve("0.1.0.0");
        assertFalse(UpdateChecker.canUpadte());
        mServer.stop();
        assertFalse(UpdateChecker.canUpadte());
    }
}
