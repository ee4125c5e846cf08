/*
 * Runs UpdateCheckUtil.canUpdate against an UpdateServer on loopback that announces a chosen
 * version and APK, by pointing the static mServerURL at it. The static fields it changes are
 * shared across tests, so tearDown restores the URL and clears the remembered version and file
 * name after each one.
 */
package com.alvivo.xcan.mobile.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alvivo.xcan.mobile.controller.app.AppController;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;

import com.alvivo.xcan.standin.UpdateServer;

/** The version check of the app update against the update-server stand-in on loopback. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckUtilTest {
    @Rule public TemporaryFolder mTmp = new TemporaryFolder();
    /**
     * Captured when the test instance is built, before a test overwrites the static URL.
     */
    private final String mServerURL = UpdateCheckUtil.mServerURL;

    @After
    public void tearDown() {
        UpdateCheckUtil.mServerURL = mServerURL;
        UpdateCheckUtil.mServerVersion = null;
        UpdateCheckUtil.mUpdateFileName = null;
    }

    /**
     * Serves a 16-byte file named after the version and stops the server in finally, even when
     * canUpdate throws.
     */
    private boolean canUpdateTo(String serverVersion) throws Exception {
        // TemporaryFolder.newFile throws if the name already exists, so one test must not ask for
        // the same version twice.
        File apk = mTmp.newFile("xcan-" + serverVersion + ".apk");
        Files.write(apk.toPath(), new byte[16]);
        UpdateServer server = new UpdateServer(0, AppController.Instance.getCorpName(), serverVersion, apk);
        server.start();
        try {
            UpdateCheckUtil.mServerURL = "http://127.0.0.1:" + server.getPort() + "/";
            return UpdateCheckUtil.canUpdate();
        } finally {
            server.stop();
        }
    }

    @Test
    public void offersAReleaseThatDiffersInAnyFieldAndRemembersItsFile() throws Exception {
        String client = AppController.Instance.getVersion();
        assertEquals("0.1.1.40", client);
        assertFalse(canUpdateTo(client));
        assertNull(UpdateCheckUtil.mUpdateFileName);
        assertTrue(canUpdateTo("0.1.2.0"));
        assertEquals("0.1.2.0", UpdateCheckUtil.mServerVersion);
        assertEquals("xcan-0.1.2.0.apk", UpdateCheckUtil.mUpdateFileName);
    }

    @Test
    public void offersATestBuildOnlyWhenItsBaseIsNewer() throws Exception {
        assertTrue(canUpdateTo("0.1.1.41_T2"));
        assertFalse(canUpdateTo("0.1.1.40_T9"));
    }

    @Test
    public void comparesAsTextWhenTheVersionIsNotFourNumbers() throws Exception {
        assertTrue(canUpdateTo("0.2"));
        assertFalse(canUpdateTo("0.1"));
    }

    @Test
    public void offersNothingWhenTheServerCannotBeReached() throws Exception {
        int port;
        // Port 0 picks a free port; closing the socket at once leaves nothing listening there, so
        // the connection is refused.
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = closed.getLocalPort();
        }
        UpdateCheckUtil.mServerURL = "http://127.0.0.1:" + port + "/";
        assertFalse(UpdateCheckUtil.canUpdate());
    }
}
