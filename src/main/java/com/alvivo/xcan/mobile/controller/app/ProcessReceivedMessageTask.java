/*
 * Parses a received byte array into an RFMasterMessage on a background thread and posts the result
 * to the parser handler of the app controller's activity. Arrays shorter than 8 bytes are dropped
 * before parsing, so the handler never sees them.
 */
package com.alvivo.xcan.mobile.controller.app;

import android.os.AsyncTask;
import android.os.Message;

import com.alvivo.rfm.lib.message.RFMasterMessage;

public class ProcessReceivedMessageTask extends AsyncTask<byte[], Void, Void> {
    @Override
    protected Void doInBackground(byte[]... params) {
        RFMasterMessage recvMessage = new RFMasterMessage();

        // Only the first argument is read; any further byte arrays passed to execute are ignored.
        if (params[0].length < 8) { // 이부분 로직 확인
            return null;
        }
        recvMessage.parseMessage(params[0]);

        Message msg = AppController.Instance.mActivity.mParserHandler.obtainMessage();
        msg.obj = recvMessage;
        AppController.Instance.mActivity.mParserHandler.sendMessage(msg);

        return null;
    }
}
