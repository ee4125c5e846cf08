/*
 * Stand-in for the analyzer (the handheld cable and antenna analyzer the app drives), which is a
 * device and cannot be had here. A plain TCP server on 127.0.0.1 (port 50001 unless told
 * otherwise) that reads the app's frames with the project's own message classes and answers each
 * request the way the app's code expects: parameter acks, firmware version, Wi-Fi MAC, VSWR and
 * DTF sweeps whose traces it computes from the requested centre, span, points and cable, CW,
 * the firmware-run open/short/load calibration with its progress and records, calibration files,
 * file transfer, reset, and battery and saturation status in answer to the keep-alive. Whether
 * its input is saturated is a setting of the stand-in: -Dxcan.saturation=true (false by default).
 *
 * Start: AnalyzerStandIn.main([port]), or new AnalyzerStandIn(port).start() ... stop().
 */
package com.alvivo.xcan.standin;

import com.alvivo.rfm.lib.feature.RFMasterConstant;
import com.alvivo.rfm.lib.manager.RFMasterSocketManager;
import com.alvivo.rfm.lib.message.MessageHeader;
import com.alvivo.rfm.lib.message.RFMasterMessage;
import com.alvivo.rfm.lib.message.body.CheckStatus;
import com.alvivo.rfm.lib.message.body.DeviceControlFileSendMessageBody;
import com.alvivo.rfm.lib.message.body.DeviceControlFileSendStartMessageBody;
import com.alvivo.rfm.lib.message.body.SiteMasterMeasurementRequestMessageBody;
import com.alvivo.rfm.lib.message.body.SiteMasterParameterMessageBody;
import com.alvivo.rfm.lib.message.body.XcanParameterMessageBody;
import com.alvivo.rfm.lib.message.body.cal.CalStartReqMessage;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class AnalyzerStandIn {
    public static final int DEFAULT_PORT = RFMasterConstant.PORT_NUM;
    public static final String FW_VERSION = "v3.0B.1703.R3";
    public static final String MAC_ADDRESS = "02:00:00:00:50:01";
    /** Full battery in the analyzer's units (the app shows remain / 2030 as a percentage). */
    public static final int BATTERY_FULL = 2030;

    private final int mRequestedPort;
    private ServerSocket mServerSocket;
    private Thread mAcceptThread;
    private final ScheduledExecutorService mTimer = Executors.newScheduledThreadPool(2);
    private final Set<Connection> mConnections = new LinkedHashSet<>();

    // Device state that outlives one connection.
    private final Set<String> mCalFiles = new LinkedHashSet<>();
    private String mLoadedCalFile = "VM_CAL.dat";
    private int mBatteryRemain = BATTERY_FULL;

    public AnalyzerStandIn(int port) {
        mRequestedPort = port;
        mCalFiles.add("VM_CAL.dat");
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        AnalyzerStandIn standIn = new AnalyzerStandIn(port);
        standIn.start();
        System.out.println("Analyzer stand-in listening on 127.0.0.1:" + standIn.getPort());
    }

    /** Binds 127.0.0.1 and accepts the app's connections on a thread of its own. */
    public synchronized void start() throws IOException {
        mServerSocket = new ServerSocket(mRequestedPort, 4, InetAddress.getLoopbackAddress());
        mAcceptThread = new Thread(new Runnable() {
            @Override
            public void run() {
                acceptLoop();
            }
        }, "AnalyzerStandIn");
        mAcceptThread.start();
    }

    /** The bound port (useful when started with port 0). */
    public int getPort() {
        return mServerSocket.getLocalPort();
    }

    public void stop() {
        try {
            mServerSocket.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        synchronized (mConnections) {
            for (Connection c : mConnections) {
                c.close();
            }
        }
        mTimer.shutdownNow();
    }

    private void acceptLoop() {
        while (!mServerSocket.isClosed()) {
            try {
                final Connection c = new Connection(mServerSocket.accept());
                synchronized (mConnections) {
                    mConnections.add(c);
                }
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        c.run();
                    }
                }, "AnalyzerStandIn-client").start();
            } catch (IOException e) {
                return;
            }
        }
    }

    /** One frame: the header (length including the header) and the body. */
    static byte[] frame(int type, int command, int code, byte[] body) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(RFMasterMessage.int2bytes(MessageHeader.LENGTH + body.length), 0, 4);
        out.write(type);
        out.write(command);
        out.write(code);
        out.write(0);
        out.write(body, 0, body.length);
        return out.toByteArray();
    }

    /** One link to the app and the measurements running on it. */
    private class Connection {
        private final Socket mSocket;
        private final OutputStream mOut;
        private final SiteMasterParameterMessageBody[] mParams = new SiteMasterParameterMessageBody[2];
        private XcanParameterMessageBody mCWParam = new XcanParameterMessageBody();
        private ScheduledFuture<?> mSweep;
        private ScheduledFuture<?> mCW;
        private DeviceControlFileSendStartMessageBody mFile;
        private ByteArrayOutputStream mFileData;

        Connection(Socket socket) throws IOException {
            mSocket = socket;
            mOut = socket.getOutputStream();
        }

        void run() {
            try {
                DataInputStream in = new DataInputStream(mSocket.getInputStream());
                while (true) {
                    byte[] f = RFMasterSocketManager.readFrame(in);
                    RFMasterMessage request = new RFMasterMessage();
                    request.parseMessage(f);
                    handle(request.mMessageHeader, f);
                }
            } catch (IOException e) {
                // the app closed the link
            } finally {
                close();
                synchronized (mConnections) {
                    mConnections.remove(this);
                }
            }
        }

        void close() {
            cancel(mSweep);
            cancel(mCW);
            try {
                mSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        private void cancel(ScheduledFuture<?> task) {
            if (task != null) {
                task.cancel(false);
            }
        }

        private synchronized void send(byte[] frame) {
            try {
                mOut.write(frame);
                mOut.flush();
            } catch (IOException e) {
                close();
            }
        }

        private void reply(MessageHeader h, int code, byte[] body) {
            send(frame(h.mType, 2, code, body));
        }

        private void handle(MessageHeader h, byte[] f) throws IOException {
            final int off = MessageHeader.LENGTH;
            System.out.println("[analyzer] " + h);
            switch (h.mType) {
                case 17: { // sweep parameters
                    SiteMasterParameterMessageBody p = readParameter(f, off);
                    mParams[p.mDtfType == 0 ? 0 : 1] = p;
                    reply(h, 0, new byte[0]);
                    break;
                }
                case 19: { // sweep start: ack, then an indicator every cycle
                    final SiteMasterMeasurementRequestMessageBody r = new SiteMasterMeasurementRequestMessageBody(
                            RFMasterMessage.getShort(f, off, RFMasterMessage.BYTE_ORDER),
                            RFMasterMessage.getShort(f, off + 2, RFMasterMessage.BYTE_ORDER));
                    cancel(mSweep);
                    reply(h, 0, new byte[0]);
                    int cycle = r.mMeasurementCycle > 0 ? r.mMeasurementCycle : 500;
                    mSweep = mTimer.scheduleAtFixedRate(new Runnable() {
                        @Override
                        public void run() {
                            SiteMasterParameterMessageBody p = mParams[r.mDTFtype == 0 ? 0 : 1];
                            if (p == null) {
                                p = new SiteMasterParameterMessageBody(r.mDTFtype, 1000000, 100000000,
                                        (short) 0, (short) 850, (short) 100, (short) 0, (short) 0);
                            }
                            send(frame(19, 3, 0, sweepIndicator(p)));
                        }
                    }, cycle, cycle, TimeUnit.MILLISECONDS);
                    break;
                }
                case 20: // sweep stop
                    cancel(mSweep);
                    reply(h, 0, new byte[0]);
                    break;
                case 49: // firmware version
                    reply(h, 0, FW_VERSION.getBytes(StandardCharsets.US_ASCII));
                    break;
                case 53: // Wi-Fi MAC
                    reply(h, 0, MAC_ADDRESS.getBytes(StandardCharsets.US_ASCII));
                    break;
                case 70: // Wi-Fi AP band
                    reply(h, 0, new byte[0]);
                    break;
                case 81: // CW parameters
                    mCWParam = new XcanParameterMessageBody(RFMasterMessage.getInt(f, off, RFMasterMessage.BYTE_ORDER),
                            RFMasterMessage.getFloat(f, off + 4, RFMasterMessage.BYTE_ORDER));
                    reply(h, 0, new byte[0]);
                    break;
                case 83: { // CW start: ack, then indicators with the output level
                    short cycle = f.length >= off + 6 ? RFMasterMessage.getShort(f, off + 4, RFMasterMessage.BYTE_ORDER) : 0;
                    cancel(mCW);
                    reply(h, 0, new byte[0]);
                    int period = cycle > 0 ? cycle : 500;
                    mCW = mTimer.scheduleAtFixedRate(new Runnable() {
                        @Override
                        public void run() {
                            send(frame(83, 3, 0, cwIndicator()));
                        }
                    }, period, period, TimeUnit.MILLISECONDS);
                    break;
                }
                case 84: // CW stop
                    cancel(mCW);
                    reply(h, 0, new byte[0]);
                    break;
                case 97: // keep-alive: answer with the battery status, then the saturation state
                    if (h.mCommand == 4 && RFMasterMessage.getInt(f, off, RFMasterMessage.BYTE_ORDER)
                            == CheckStatus.Type.TYPE_KEEP_ALIVE_TO_FW) {
                        send(frame(97, 4, 0, batteryStatus()));
                        send(frame(97, 4, 0, concat(RFMasterMessage.int2bytes(CheckStatus.Type.TYPE_CHECK_SATURATION),
                                RFMasterMessage.int2bytes(4), RFMasterMessage.int2bytes(Boolean.getBoolean("xcan.saturation") ? 1 : 0))));
                    }
                    break;
                case -62: // calibration data load
                    reply(h, 0, new byte[0]);
                    break;
                case -111: // calibration step, run by the analyzer
                    calibrate(h, f, off);
                    break;
                case -59: // calibration file list
                    synchronized (AnalyzerStandIn.this) {
                        reply(h, 0, String.join(";", mCalFiles).getBytes(StandardCharsets.US_ASCII));
                    }
                    break;
                case -58: // loaded calibration file
                    synchronized (AnalyzerStandIn.this) {
                        reply(h, 0, mLoadedCalFile.getBytes(StandardCharsets.US_ASCII));
                    }
                    break;
                case -57: { // load calibration file
                    String name = new String(f, off, f.length - off, StandardCharsets.US_ASCII);
                    synchronized (AnalyzerStandIn.this) {
                        boolean known = mCalFiles.contains(name);
                        if (known) {
                            mLoadedCalFile = name;
                        }
                        reply(h, known ? 0 : 1, new byte[0]);
                    }
                    break;
                }
                case 66: { // file send start
                    short nameLength = RFMasterMessage.getShort(f, off + 4, RFMasterMessage.BYTE_ORDER);
                    mFile = new DeviceControlFileSendStartMessageBody(RFMasterMessage.getInt(f, off, RFMasterMessage.BYTE_ORDER),
                            nameLength, new String(f, off + 6, Math.min(nameLength, f.length - off - 6), StandardCharsets.US_ASCII));
                    mFileData = new ByteArrayOutputStream();
                    reply(h, 0, new byte[0]);
                    break;
                }
                case 67: // file packet
                    receivePacket(h, f, off);
                    break;
                case 65: // reset: acknowledge, then drop the link as a reboot does
                    reply(h, 0, new byte[0]);
                    close();
                    break;
                default:
                    break;
            }
        }

        private SiteMasterParameterMessageBody readParameter(byte[] f, int off) {
            SiteMasterParameterMessageBody p = new SiteMasterParameterMessageBody(
                    RFMasterMessage.getShort(f, off, RFMasterMessage.BYTE_ORDER),
                    RFMasterMessage.getInt(f, off + 2, RFMasterMessage.BYTE_ORDER),
                    RFMasterMessage.getInt(f, off + 6, RFMasterMessage.BYTE_ORDER),
                    RFMasterMessage.getShort(f, off + 10, RFMasterMessage.BYTE_ORDER),
                    RFMasterMessage.getShort(f, off + 12, RFMasterMessage.BYTE_ORDER),
                    RFMasterMessage.getShort(f, off + 14, RFMasterMessage.BYTE_ORDER),
                    RFMasterMessage.getShort(f, off + 16, RFMasterMessage.BYTE_ORDER),
                    RFMasterMessage.getShort(f, off + 18, RFMasterMessage.BYTE_ORDER));
            if (f.length >= off + 32) {
                p.mUserDistance = RFMasterMessage.getFloat(f, off + 24, RFMasterMessage.BYTE_ORDER);
                p.mPoint = RFMasterMessage.getShort(f, off + 28, RFMasterMessage.BYTE_ORDER);
                p.mFilterType = RFMasterMessage.getShort(f, off + 30, RFMasterMessage.BYTE_ORDER);
            }
            return p;
        }

        private void receivePacket(MessageHeader h, byte[] f, int off) {
            DeviceControlFileSendMessageBody b = new DeviceControlFileSendMessageBody(
                    RFMasterMessage.getShort(f, off, RFMasterMessage.BYTE_ORDER),
                    RFMasterMessage.getShort(f, off + 2, RFMasterMessage.BYTE_ORDER),
                    RFMasterMessage.getShort(f, off + 4, RFMasterMessage.BYTE_ORDER), null);
            int length = Math.min(b.mPacketLength & 0xFFFF, f.length - off - 6);
            if (mFile == null || length < 0) {
                reply(h, 1, new byte[0]);
                return;
            }
            mFileData.write(f, off + 6, length);
            if (b.mIndex == b.mTotalPacketCount) {
                String name = mFile.mFileName.substring(mFile.mFileName.lastIndexOf('/') + 1);
                System.out.println("[analyzer] received " + name + ", " + mFileData.size() + " of "
                        + mFile.mTotalSize + " bytes");
                if (name.endsWith(".dat")) {
                    synchronized (AnalyzerStandIn.this) {
                        mCalFiles.add(name);
                    }
                }
            }
            reply(h, 0, new byte[0]);
        }

        /** The calibration of one band: progress every 100 points, then the measured records. */
        private void calibrate(MessageHeader h, byte[] f, int off) throws IOException {
            CalStartReqMessage.CalStartParam p = new CalStartReqMessage.CalStartParam(
                    RFMasterMessage.getShort(f, off, RFMasterMessage.BYTE_ORDER),
                    RFMasterMessage.getDouble(f, off + 2, RFMasterMessage.BYTE_ORDER),
                    RFMasterMessage.getDouble(f, off + 10, RFMasterMessage.BYTE_ORDER),
                    RFMasterMessage.getDouble(f, off + 18, RFMasterMessage.BYTE_ORDER));
            int count = p.mIntervalFreq > 0 ? (int) Math.floor((p.mStopFreq - p.mStartFreq) / p.mIntervalFreq + 1e-9) + 1 : 0;
            for (int i = 100; i < count; i += 100) {
                send(frame(-110, 3, 0, concat(RFMasterMessage.int2bytes(i), RFMasterMessage.int2bytes(count))));
            }
            // The standard's reflection seen through the port: open +1, short -1, load 0, turned
            // by the port's 30 ps of delay.
            int kind = p.mMode % 3;
            double gamma = kind == CalStartReqMessage.CalStartParam.OPEN ? 1.0
                    : kind == CalStartReqMessage.CalStartParam.SHORT ? -1.0 : 0.0;
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(body);
            out.writeShort(p.mMode);
            out.writeInt(count);
            for (int i = 0; i < count; i++) {
                double freq = p.mStartFreq + i * p.mIntervalFreq;
                // These records are computed from ideal standards rather than measured from
                // whatever is connected. The reflection is rotated by the 60 ps round trip through
                // the port: at 1 GHz the phase is about -0.377 rad, so an open gives roughly re
                // 929800 and im -368200 after scaling by 1e6.
                double phase = -2 * Math.PI * freq * 2 * 30e-12;
                int re = (int) Math.round(gamma * Math.cos(phase) * 1e6);
                int im = (int) Math.round(gamma * Math.sin(phase) * 1e6);
                out.writeDouble(freq);
                out.writeInt(re);
                out.writeInt(im);
                out.writeInt(re / 10);
                out.writeInt(im / 10);
            }
            reply(h, 0, body.toByteArray());
        }

        private byte[] cwIndicator() {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(body);
            try {
                out.writeShort(0);
                out.writeInt(mCWParam.mCenterFreq);
                out.writeInt(0);
                out.write(new byte[22]);
                out.writeShort(1);
                out.writeFloat(mCWParam.mPower);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return body.toByteArray();
        }

        private byte[] batteryStatus() {
            synchronized (AnalyzerStandIn.this) {
                mBatteryRemain = Math.max(0, mBatteryRemain - 1);
                return concat(RFMasterMessage.int2bytes(CheckStatus.Type.TYPE_CHECK_BATTERY), RFMasterMessage.int2bytes(8),
                        RFMasterMessage.int2bytes(0), RFMasterMessage.int2bytes(mBatteryRemain));
            }
        }
    }

    static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            out.write(part, 0, part.length);
        }
        return out.toByteArray();
    }

    /**
     * The sweep indicator for the given parameters: the settings echoed, then the trace as floats.
     * VSWR (dtf 1): an antenna resonant at the centre frequency (series RLC, Q 5, 50 ohm) seen
     * through the cable, whose loss lowers the reflection. DTF (dtf 0): return loss in dB along
     * the distance, with the antenna's connector two thirds of the way out.
     */
    static byte[] sweepIndicator(SiteMasterParameterMessageBody p) {
        int points = p.mPoint > 1 ? p.mPoint : 128;
        double cableLossDbPerM = p.mCableLoss / 1000.0;
        double velocity = p.mRelativeVelocity > 0 ? p.mRelativeVelocity / 1000.0 : 0.85;
        double distance = p.mDistance > 0 ? p.mDistance : (p.mUserDistance > 0 ? p.mUserDistance : 30);
        double[] data = new double[points];
        int resolutionFrequency = 0;
        int resolutionDistance = (int) Math.round(distance / (points - 1) * 10000);
        if (p.mDtfType != 0) {
            double startHz;
            double stopHz;
            if (p.mSpan < 0) {
                startHz = 650e6;
                stopHz = 3800e6;
            } else {
                startHz = p.mCenterFreq * 1000.0 - p.mSpan / 2.0;
                stopHz = p.mCenterFreq * 1000.0 + p.mSpan / 2.0;
            }
            double centreHz = (startHz + stopHz) / 2;
            resolutionFrequency = (int) Math.round((stopHz - startHz) / (points - 1));
            double cable = Math.pow(10, -2 * cableLossDbPerM * distance / 20);
            for (int i = 0; i < points; i++) {
                double f = startHz + i * (stopHz - startHz) / (points - 1);
                double x = 5 * (f / centreHz - centreHz / f);
                double rho = Math.hypot(Math.abs(x) / Math.sqrt(4 + x * x) * cable, 0.02);
                data[i] = (1 + rho) / (1 - rho);
            }
        } else {
            double fault = distance * 2 / 3;
            double width = Math.max(distance / (points - 1) * 2, 0.05);
            double peak = 0.25 * Math.pow(10, -2 * cableLossDbPerM * fault / 20);
            for (int i = 0; i < points; i++) {
                double d = i * distance / (points - 1);
                double rho = 0.018 + peak * Math.exp(-Math.pow((d - fault) / width, 2));
                data[i] = 20 * Math.log10(rho);
            }
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(body);
        try {
            out.writeShort(p.mDtfType);
            out.writeInt(p.mCenterFreq);
            out.writeInt(p.mSpan);
            out.writeShort(p.mCable);
            out.writeShort((short) Math.round(velocity * 1000));
            out.writeShort(p.mCableLoss);
            out.writeShort(p.mTxPower);
            out.writeShort(p.mDistance);
            out.write(p.mReserved);
            out.writeInt(resolutionFrequency);
            out.writeInt(resolutionDistance);
            out.writeShort(points);
            for (double value : data) {
                out.writeFloat((float) value);
            }
            out.writeFloat(p.mUserDistance);
            out.writeShort(p.mPoint);
            out.writeShort(p.mFilterType);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return body.toByteArray();
    }
}
