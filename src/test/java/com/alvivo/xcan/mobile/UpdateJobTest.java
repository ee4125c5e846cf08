package com.alvivo.xcan.mobile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.webkit.WebView;

import com.alvivo.xcan.mobile.utils.UpdateCheckUtil;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Random;

import com.alvivo.xcan.standin.UpdateServer;

/** At the start the app finds a newer version on the update server, downloads it and asks to install it. */
@RunWith(RobolectricTestRunner.class)
public class UpdateJobTest {
    @Rule public TemporaryFolder mTmp = new TemporaryFolder();
    private final JobHost mHost = new JobHost();
    private UpdateServer mServer;

    @After
    public void tearDown() throws Exception {
        mHost.stop();
        if (mServer != null) mServer.stop();
        // The update dialog field is private and static, so it is reset by reflection to null;
        // this test's dialog is then not left for the next test.
        Field dialog = UpdateCheckUtil.class.getDeclaredField("mUpdateDialogFragment");
        dialog.setAccessible(true);
        dialog.set(null, null);
    }

    @Test
    public void downloadsTheNewerVersionAndRequestsItsInstall() throws Exception {
        // Seed 7 gives the same bytes on every run.
        byte[] apk = new byte[1_200_000];
        new Random(7).nextBytes(apk);
        File file = mTmp.newFile("xcan-mobile-0.1.1.41.apk");
        Files.write(file.toPath(), apk);
        // The server is created with port 0, and its actual port is read back with getPort.
        mServer = new UpdateServer(0, "App/Xcan", "0.1.1.41", file);
        mServer.start();
        String url = "http://127.0.0.1:" + mServer.getPort() + "/";
        // Set before the host starts, because the update check runs at start.
        UpdateCheckUtil.mServerURL = url;

        mHost.start();
        JobHost.waitFor(() -> mHost.dialog("update_dialog") != null);
        assertEquals(url + "App/Xcan/update.html",
                shadowOf((WebView) mHost.inDialog("update_dialog", R.id.update_dialog_webview)).getLastLoadedUrl());

        mHost.tap(mHost.inDialog("update_dialog", R.id.update_dialog_btn_download));
        File saved = new File(Environment.getExternalStorageDirectory(), "Download/xcan-mobile_update.apk");
        Intent[] install = new Intent[1];
        // getNextStartedActivity consumes each intent, so every one is kept in the one-slot array
        // (the lambda needs an effectively final variable) until an ACTION_INSTALL_PACKAGE intent
        // turns up.
        JobHost.waitFor(() -> (install[0] = shadowOf(mHost.mActivity).getNextStartedActivity()) != null
                && Intent.ACTION_INSTALL_PACKAGE.equals(install[0].getAction()));
        // The saved file must match the served bytes exactly.
        assertArrayEquals(apk, Files.readAllBytes(saved.toPath()));
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // The install data is the provider's content URI for the downloaded file, not a file path.
        assertEquals("content://com.alvivo.xcan.mobile.file_provider/external/Download/xcan-mobile_update.apk",
                install[0].getData().toString());
    }
}
