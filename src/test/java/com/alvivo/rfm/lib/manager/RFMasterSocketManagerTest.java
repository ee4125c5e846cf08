/*
 * Connects RFMasterSocketManager over loopback to an AnalyzerStandIn started for each case.
 * Requests built with RFMasterMessage are sent through SendMessageTask, and replies are read from
 * a handler thread that queues every message the manager posts. State changes and received frames
 * share that one queue, so the helpers either expect the next message to be a state change or skip
 * ahead to the frame of a given type and command. Each case tears down the manager, the server and
 * the thread, and resets the low-gain calibration flag.
 */
package com.alvivo.rfm.lib.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import org.robolectric.RuntimeEnvironment;

import com.alvivo.rfm.lib.feature.RFMasterConstant;
import com.alvivo.rfm.lib.message.RFMasterMessage;
import com.alvivo.rfm.lib.message.body.SiteMasterMeasurementIndicatorMessageBody;
import com.alvivo.rfm.lib.message.body.cal.CalStartReqMessage;
import com.alvivo.rfm.lib.message.body.cal.CalStartResMessage;
import com.alvivo.xcan.standin.AnalyzerStandIn;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The link to the analyzer: requests built as the app builds them go out through
 * SendMessageTask, the analyzer stand-in answers over loopback, and each frame the manager hands
 * on parses into the field the app reads.
 */
@RunWith(RobolectricTestRunner.class)
public class RFMasterSocketManagerTest {
    private AnalyzerStandIn mStandIn;
    private HandlerThread mThread;
    /**
     * A blocking queue, because the handler adds on mThread while the test thread polls with a
     * timeout.
     */
    private final LinkedBlockingQueue<Message> mMessages = new LinkedBlockingQueue<>();
    private RFMasterSocketManager mManager;

    @Before
    public void setUp() throws Exception {
        // Built with 0; connections use the port read back through getPort.
        mStandIn = new AnalyzerStandIn(0);
        mStandIn.start();
        mThread = new HandlerThread("socket-test");
        mThread.start();
        Handler handler = new Handler(mThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                mMessages.add(Message.obtain(msg));
            }
        };
        mManager = new RFMasterSocketManager(RuntimeEnvironment.getApplication(), handler);
    }

    @After
    public void tearDown() {
        mManager.stop();
        mStandIn.stop();
        mThread.quit();
        // The flag is static, so it is reset to keep a case that turns it on from carrying over
        // into the next.
        RFMasterConstant.FEATURE_SUPPORT_USER_CAL_LOW_GAIN = false;
    }

    private void expectState(int state) throws InterruptedException {
        // Takes the very next posted message, so a frame arriving before the expected state fails
        // the check; it waits up to 10 seconds.
        Message msg = mMessages.poll(10, TimeUnit.SECONDS);
        assertNotNull("no state " + state, msg);
        assertEquals(RFMasterSocketManager.MESSAGE_SOCKET_STATE_CHANGE, msg.what);
        assertEquals(state, msg.arg1);
    }

    private void connect() throws InterruptedException {
        mManager.connect("127.0.0.1", mStandIn.getPort());
        // The manager reports 1 while connecting and then 2 once connected, in that order.
        expectState(1);
        expectState(2);
        assertEquals(2, mManager.getState());
    }

    private void send(RFMasterMessage request) {
        // Sends the raw bytes of the request through the manager, the path the app uses.
        new SendMessageTask(RuntimeEnvironment.getApplication(), mManager).execute(request.getBuffer());
    }

    /** Waits for the frame of the given type and command, parsed as the app parses it. */
    private RFMasterMessage receive(int type, int command) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            Message msg = mMessages.poll(1, TimeUnit.SECONDS);
            // Skips state changes and anything else that is not a read frame; a read frame of
            // another type or command is parsed below and dropped.
            if (msg == null || msg.what != RFMasterSocketManager.MESSAGE_SOCKET_READ) {
                continue;
            }
            RFMasterMessage reply = new RFMasterMessage();
            reply.parseMessage((byte[]) msg.obj);
            if (reply.mMessageHeader.mType == type && reply.mMessageHeader.mCommand == command) {
                return reply;
            }
        }
        fail("no frame " + type + "/" + command);
        return null;
    }

    @Test
    public void vswrSweepTraceFollowsTheRequestedBand() throws Exception {
        connect();
        RFMasterMessage param = new RFMasterMessage();
        param.makeMessageHeader((byte) 17, (byte) 1, (byte) 0);
        param.makeSiteMasterParameterMessageBody((short) 1, 1850000, 100000000, (short) 2, (short) 850,
                (short) 100, (short) 0, (short) 10, (short) 256);
        send(param);
        // The reply to a type 17 request comes back as command 2, and the test expects code 0.
        assertEquals(0, receive(17, 2).mMessageHeader.mCode);

        RFMasterMessage start = new RFMasterMessage();
        start.makeMessageHeader((byte) 19, (byte) 1, (byte) 0);
        start.makeSiteMasterMeasurementRequestMessageBody((short) 1, (short) 100);
        send(start);
        assertEquals(0, receive(19, 2).mMessageHeader.mCode);

        // After the start reply, the trace arrives as type 19 command 3. Its body echoes the
        // parameters sent: DTF type 1, centre 1850000, span 100000000, cable 2 and 256 points.
        RFMasterMessage indicator = receive(19, 3);
        assertTrue(indicator.mIsBody);
        SiteMasterMeasurementIndicatorMessageBody body = indicator.mSiteMasterMeasurementIndicatorMessageBody;
        assertEquals(1, body.mDTFtype);
        assertEquals(1850000, body.mCenterFreq);
        assertEquals(100000000, body.mSpan);
        assertEquals(2, body.mCable);
        assertEquals(256, body.mDataCount);
        assertEquals(256, body.mData.length);

        mManager.stop();
        // Stopping posts state 0.
        expectState(0);
        assertEquals(0, mManager.getState());
    }

    @Test
    public void calibrationStepRepliesWithOneRecordPerFrequency() throws Exception {
        // as AppController sets it for every corporation type
        RFMasterConstant.FEATURE_SUPPORT_USER_CAL_LOW_GAIN = true;
        connect();
        // as SMCalManager.makeParamRequestMessage builds the short step of the low band
        RFMasterMessage request = new RFMasterMessage();
        request.makeMessageHeader((byte) -111, (byte) 1, (byte) 0);
        request.makeCalRequestMessageBody((short) -111,
                new CalStartReqMessage.CalStartParam(CalStartReqMessage.CalStartParam.SHORT, 620e6, 1400e6, 2e6));
        send(request);

        RFMasterMessage reply = receive(-111, 2);
        assertEquals(0, reply.mMessageHeader.mCode);
        CalStartResMessage result = (CalStartResMessage) reply.mCalResMsgAbstract;
        assertEquals(CalStartReqMessage.CalStartParam.SHORT, result.mCalMode);
        // 620 MHz to 1400 MHz in 2 MHz steps gives (1400 - 620) / 2 + 1 = 391 records, the first
        // and last at the band edges.
        assertEquals(391, result.mCalDataCount);
        assertEquals(620e6, result.mCalDatas[0].mCalFreq, 0);
        assertEquals(1400e6, result.mCalDatas[390].mCalFreq, 0);
    }

    @Test
    public void refusedConnectReportsConnectingThenNone() throws Exception {
        int port = mStandIn.getPort();
        mStandIn.stop();
        mManager.connect("127.0.0.1", port);
        // A refused connect still reports connecting (1) before falling back to 0.
        expectState(1);
        expectState(0);
        // A manager that never connected refuses to write and returns false.
        assertTrue(!new RFMasterSocketManager(null, new Handler(mThread.getLooper())).write(new byte[8]));
    }
}
