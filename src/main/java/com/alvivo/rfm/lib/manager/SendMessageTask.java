package com.alvivo.rfm.lib.manager;

import android.content.Context;
import android.os.AsyncTask;

/**
 * Writes the given frames, in order, through the socket manager off the UI thread. Tasks run on
 * AsyncTask's serial executor, so frames from successive tasks also leave in the order sent.
 */
public class SendMessageTask extends AsyncTask<byte[], Void, Boolean> {
    private final Context mContext;
    private final RFMasterSocketManager mSocketManager;

    public SendMessageTask(Context context, RFMasterSocketManager socketManager) {
        mContext = context;
        mSocketManager = socketManager;
    }

    @Override
    protected Boolean doInBackground(byte[]... buffers) {
        boolean result = true;
        for (byte[] buffer : buffers) {
            if (buffer != null) {
                result &= mSocketManager.write(buffer);
            }
        }
        return result;
    }
}
