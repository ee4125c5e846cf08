/*
 * Covers the two ways out of the app. Back opens an exit dialog: cancel leaves the activity
 * running and yes finishes it. Once the lifecycle reaches destroy, the process is recorded as
 * killed and the socket state reads 0. The notification's first action holds an intent that, given
 * to the service, finishes the activity and calls System.exit, which a temporary security manager
 * turns into an exception.
 */
package com.alvivo.xcan.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.widget.TextView;

import com.alvivo.xcan.mobile.controller.app.AppController;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

import java.security.Permission;

/** Leaving the app by Back and the exit dialog, or by the notification's EXIT. */
@RunWith(RobolectricTestRunner.class)
public class ExitJobTest {
    private final JobHost mHost = new JobHost();

    @After
    public void tearDown() throws Exception {
        mHost.stop();
        // Robolectric keeps killed-process records in static state, which would otherwise carry
        // into the next test.
        ShadowProcess.clearKilledProcesses();
    }

    @Test
    public void backAsksThenFinishesAndTheEndStopsTheLinkAndTheProcess() throws Exception {
        mHost.start();
        mHost.connect();

        mHost.mActivity.onBackPressed();
        JobHost.waitFor(() -> mHost.dialog("Exit") != null);
        assertEquals(mHost.mActivity.getString(R.string.dlg_exit_title),
                ((TextView) mHost.inDialog("Exit", R.id.exit_title)).getText().toString());
        mHost.tap(mHost.inDialog("Exit", R.id.exit_button_cancel));
        assertNull(mHost.dialog("Exit"));
        assertFalse(mHost.mActivity.isFinishing());

        mHost.mActivity.onBackPressed();
        JobHost.waitFor(() -> mHost.dialog("Exit") != null);
        mHost.tap(mHost.inDialog("Exit", R.id.exit_button_yes));
        assertTrue(mHost.mActivity.isFinishing());

        // the system then ends the activity; 200 ms later the link and the process go
        mHost.mController.pause().stop().destroy();
        JobHost.waitFor(() -> ShadowProcess.wasKilled(android.os.Process.myPid()));
        // The socket manager's state is back at 0, where connect waits for 2 after joining.
        assertEquals(0, AppController.Instance.mSocketManager.getState());
    }

    @Test
    public void theNotificationsExitFinishesTheActivityAndEndsTheProcess() throws Exception {
        mHost.start();
        // Starting the activity also starts the main service; the intent recorded by the shadow is
        // used to build that service directly.
        Intent started = shadowOf(mHost.mActivity).getNextStartedService();
        XcanMainService service = Robolectric.buildService(XcanMainService.class, started).create().get();
        Notification notification = shadowOf(service).getLastForegroundNotification();
        // The saved intent behind the first action's PendingIntent is what the system would
        // deliver to onStartCommand.
        Intent exit = shadowOf(notification.actions[0].actionIntent).getSavedIntent();

        // the service ends the JVM's process with System.exit; here that exit is caught
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            // checkPermission allows everything so that installing this manager does not block
            // later calls, including putting the previous one back.
            @Override public void checkPermission(Permission perm) { }
            // Turning exit into an exception keeps the test JVM alive and carries the status out
            // in the message.
            @Override public void checkExit(int status) { throw new SecurityException("exit " + status); }
        });
        String ended = null;
        try {
            service.onStartCommand(exit, 0, 1);
        } catch (SecurityException e) {
            ended = e.getMessage();
        } finally {
            // The previous manager goes back in finally so that later tests run under the normal
            // exit rules.
            System.setSecurityManager(previous);
        }
        assertEquals("exit 0", ended);
        assertTrue(mHost.mActivity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }
}
