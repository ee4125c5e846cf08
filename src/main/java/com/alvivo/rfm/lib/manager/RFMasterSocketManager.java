/*
 * Each connect closes any current link, makes the new socket the current one and hands it to a
 * fresh worker thread, which connects and then stays in a loop reading frames until the stream
 * fails. The current socket, held in mConnection, is the token every thread checks under the
 * object lock: a worker whose socket has since been replaced or closed just closes its own and
 * reports nothing. write may run on any thread; it borrows the output stream under the lock and
 * writes outside it.
 */
package com.alvivo.rfm.lib.manager;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Handler;

import com.alvivo.rfm.lib.message.MessageHeader;
import com.alvivo.rfm.lib.message.RFMasterMessage;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.UUID;

/**
 * The link to the analyzer, over TCP or Bluetooth RFCOMM. Connecting runs on a worker thread;
 * each state change goes to the handler as what=1 with the state in arg1 (0 disconnected,
 * 1 connecting, 2 connected), and each whole received frame, header included, as what=2 with the
 * byte[] in obj. mSocketState is the app's own bookkeeping and is not touched here.
 */
public class RFMasterSocketManager {
    public static final int STATE_NONE = 0;
    public static final int STATE_CONNECTING = 1;
    public static final int STATE_CONNECTED = 2;

    public static final int MESSAGE_SOCKET_STATE_CHANGE = 1;
    public static final int MESSAGE_SOCKET_READ = 2;

    /**
     * Milliseconds given to Socket.connect; a TCP connect not done by then fails and ends in lost.
     */
    public static final int CONNECT_TIMEOUT = 5000;
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    public int mSocketState = 0;
    public final Server mServer = new Server();

    private final Context mContext;
    private final Handler mHandler;
    private int mState = STATE_NONE;
    private boolean mIsSettings = false;
    private String mSSID = null;
    private Closeable mConnection = null;
    private OutputStream mOutputStream = null;

    public RFMasterSocketManager(Context context, Handler handler) {
        mContext = context;
        mHandler = handler;
    }

    /** Closes the link, a pending connect included, and reports state 0. */
    public class Server {
        public void closeSocket() {
            stop();
        }
    }

    public synchronized int getState() {
        return mState;
    }

    private synchronized void setState(int state) {
        mState = state;
        mHandler.obtainMessage(MESSAGE_SOCKET_STATE_CHANGE, state, -1).sendToTarget();
    }

    public void setSettingsFlag(boolean flag) {
        mIsSettings = flag;
    }

    public boolean isSettings() {
        return mIsSettings;
    }

    public void setSSID(String ssid) {
        mSSID = ssid;
    }

    public synchronized void connect(final String ip, final int port) {
        final Socket socket = new Socket();
        begin(socket);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    socket.connect(new InetSocketAddress(ip, port), CONNECT_TIMEOUT);
                    connected(socket, socket.getInputStream(), socket.getOutputStream());
                } catch (IOException e) {
                    lost(socket);
                }
            }
        }, "RFMasterSocketConnect").start();
    }

    public synchronized void connect(final BluetoothDevice device) {
        // A one-slot array lets the worker's inner class reach a socket that is assigned inside
        // the try block.
        final BluetoothSocket[] holder = new BluetoothSocket[1];
        try {
            holder[0] = device.createRfcommSocketToServiceRecord(SPP_UUID);
        } catch (IOException | SecurityException e) {
            e.printStackTrace();
            // Creating the RFCOMM socket failed, so no worker starts and state 0 is reported at
            // once.
            setState(STATE_NONE);
            return;
        }
        begin(holder[0]);
        new Thread(new Runnable() {
            @Override
            public void run() {
                BluetoothSocket socket = holder[0];
                try {
                    socket.connect();
                    connected(socket, socket.getInputStream(), socket.getOutputStream());
                } catch (IOException | SecurityException e) {
                    lost(socket);
                }
            }
        }, "RFMasterBtConnect").start();
    }

    /**
     * Runs under the connect lock. Closing the old link makes its worker's blocking read or
     * connect fail; that worker then calls lost, finds another link current and changes nothing.
     */
    private void begin(Closeable connection) {
        closeQuietly(mConnection);
        mConnection = connection;
        mOutputStream = null;
        setState(STATE_CONNECTING);
    }

    private void connected(Closeable connection, InputStream in, OutputStream out) {
        synchronized (this) {
            // A stop or a newer connect replaced this link while it was connecting, so the socket
            // is dropped without a state report.
            if (mConnection != connection) {
                closeQuietly(connection);
                return;
            }
            mOutputStream = out;
            setState(STATE_CONNECTED);
        }
        // The read loop runs outside the lock, so stop, write and state queries are not blocked
        // while readFully waits.
        DataInputStream input = new DataInputStream(in);
        try {
            while (true) {
                // Exits only by IOException, such as end of stream or the socket being closed.
                mHandler.obtainMessage(MESSAGE_SOCKET_READ, readFrame(input)).sendToTarget();
            }
        } catch (IOException e) {
            lost(connection);
        }
    }

    /** Reads one whole frame: the header, then as many bytes as its length says, header included. */
    public static byte[] readFrame(DataInputStream input) throws IOException {
        byte[] header = new byte[MessageHeader.LENGTH];
        input.readFully(header);
        // The first int of the header is the total frame length; with an 8-byte header and a
        // length of 20, 12 more bytes are read into the frame after the copied header.
        int length = RFMasterMessage.getInt(header, 0, RFMasterMessage.BYTE_ORDER);
        byte[] frame = new byte[length];
        System.arraycopy(header, 0, frame, 0, MessageHeader.LENGTH);
        input.readFully(frame, MessageHeader.LENGTH, length - MessageHeader.LENGTH);
        return frame;
    }

    /** Ends the given link if it is still the current one, and reports state 0. */
    private synchronized void lost(Closeable connection) {
        // The given socket is closed even when stale; only the current one resets the fields and
        // reports 0.
        closeQuietly(connection);
        if (mConnection == connection) {
            mConnection = null;
            mOutputStream = null;
            setState(STATE_NONE);
        }
    }

    /**
     * Unlike lost, this reports 0 even when nothing was open.
     */
    public synchronized void stop() {
        closeQuietly(mConnection);
        mConnection = null;
        mOutputStream = null;
        setState(STATE_NONE);
    }

    /** Sends one frame; false when not connected or when the write fails, which ends the link. */
    public boolean write(byte[] frame) {
        Closeable connection;
        OutputStream out;
        // Stream and connection are read together under the lock, so a failed write ends the link
        // it was written to, not a newer one.
        synchronized (this) {
            if (mState != STATE_CONNECTED || mOutputStream == null) {
                return false;
            }
            connection = mConnection;
            out = mOutputStream;
        }
        try {
            // Locking the stream keeps frames from concurrent callers from interleaving.
            synchronized (out) {
                out.write(frame);
                out.flush();
            }
            return true;
        } catch (IOException e) {
            lost(connection);
            return false;
        }
    }

    private static void closeQuietly(Closeable connection) {
        if (connection == null) {
            return;
        }
        try {
            connection.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
