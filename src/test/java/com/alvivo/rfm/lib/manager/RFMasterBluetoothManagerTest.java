/*
 * Drives RFMasterBluetoothManager against Robolectric's Bluetooth adapter. Discovery is started,
 * then found and finished broadcasts are sent through the application context, and the main looper
 * is idled so the manager's reply reaches a handler that records each message. The second case
 * checks that, with no adapter, the manager only shows a toast and posts nothing.
 */
package com.alvivo.rfm.lib.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** A Bluetooth discovery hands the devices it found to the host's handler when it ends. */
@RunWith(RobolectricTestRunner.class)
public class RFMasterBluetoothManagerTest {
    private final Application mContext = RuntimeEnvironment.getApplication();
    private final List<Message> mMessages = new ArrayList<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Message.obtain copies the message because the looper recycles the original after
            // handleMessage returns; keeping msg itself would leave its fields cleared by the time
            // the asserts run.
            mMessages.add(Message.obtain(msg));
        }
    };

    @Test
    @SuppressWarnings("unchecked")
    public void discoveryReportsTheFoundDevices() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        RFMasterBluetoothManager manager = new RFMasterBluetoothManager(mContext, adapter, mHandler);
        manager.startBTDiscovery();
        assertTrue(adapter.isDiscovering());

        BluetoothDevice device = adapter.getRemoteDevice("00:11:22:33:44:55");
        mContext.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        mContext.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        // Runs everything queued on the main looper, where the broadcasts and the manager's
        // message wait, before the checks.
        ShadowLooper.idleMainLooper();

        assertEquals(1, mMessages.size());
        assertEquals(RFMasterBluetoothManager.BT_DISCOVERY_FINISHED, mMessages.get(0).what);
        // The finished message carries the devices found as its obj, here exactly the one
        // announced.
        assertEquals(List.of(device), (List<BluetoothDevice>) mMessages.get(0).obj);
    }

    @Test
    public void withoutAnAdapterItOnlySaysSo() {
        new RFMasterBluetoothManager(mContext, null, mHandler).startBTDiscovery();
        ShadowLooper.idleMainLooper();
        assertEquals("This app requires a bluetooth capable phone", ShadowToast.getTextOfLatestToast());
        assertTrue(mMessages.isEmpty());
    }
}
