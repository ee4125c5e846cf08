/*
 * Runs a queue of ScriptCommands one stage at a time and reports each step through a
 * ScriptExecuteListener. A run is built with add calls and setCallback, then execute selects the
 * first command, and each later executeNext call advances that command's stage by one and hands it
 * to the listener. When a command reaches SAVE_PDF_RESULT, the next call moves on to the following
 * command, pausing for a delayed input-change notice when the input port differs, until endScript
 * reports that the queue is spent.
 */
package com.alvivo.xcan.mobile.scripts;

import android.os.Handler;

import java.util.ArrayList;

public class ScriptCommandSet {

    public final static int SCRIPT_COMMAND_EXECUTE = 0;
    public final static int SCRIPT_COMMAND_INPUT_CHANGED = 1;
    public final static int SCRIPT_COMMAND_NEW_SCRIPT_START = 2;
    public final static int SCRIPT_COMMAND_END_ALL_SCRIPT = 3;
    public boolean mIsScirptProcessing = false;
    /**
     * Position of mCurCommand in mCommands, reset to 0 by clear.
     */
    private int mCmdScriptIndex;
    private ArrayList<ScriptCommand> mCommands = new ArrayList<>();
    private ScriptCommand mCurCommand;
    private ScriptExecuteListener mCallback;
    private Handler mUICallbackHandler;

    public ScriptCommandSet(Handler UIcallbackHandler) {
        mUICallbackHandler = UIcallbackHandler;
        mIsScirptProcessing = false;
    }

    public void clear() {
        mCommands.clear();
        mCmdScriptIndex = 0;
        mCurCommand = null;
        mCallback = null;
        mIsScirptProcessing = false;
    }

    public void add(int inputType, ScriptItem scriptItem) {
        // Null items are ignored; the network comes from the item itself.
        if (scriptItem == null) return;
        ScriptCommand scriptCommand = new ScriptCommand(scriptItem.mNetwork, inputType, scriptItem);
        mCommands.add(scriptCommand);
    }

    public void add(int CmdType, int inputType, ScriptItem scriptItem) {
        if (scriptItem == null) return;
        ScriptCommand scriptCommand = new ScriptCommand(CmdType, scriptItem.mNetwork, inputType, scriptItem);
        mCommands.add(scriptCommand);
    }

    public int getCommandCount() {
        return mCommands.size();
    }

    /**
     * Only selects the first command, announces its input port and sets mIsScirptProcessing; the
     * command stays IDLE until the first executeNext.
     */
    public void execute() {
        if (mCommands.size() <= 0) return;
        mCurCommand = mCommands.get(0);
        if (mCallback != null)
            mCallback.dispInputChange(mCurCommand.mCmdType, mCurCommand.mInputType);
        mIsScirptProcessing = true;
    }

    /**
     * Valid only after execute has set a current command.
     */
    public int getCurInputType() {
        return mCurCommand.mInputType;
    }

    public int getCurNetworkType() {
        return mCurCommand.mItem.mNetwork;
    }

    /**
     * The raw value is in hundredths: -1234 becomes -12.34. Input types without a result field,
     * such as the site-master ones, store nothing.
     */
    public void setResult(short result) {
        double power = result / 100.0;
        switch (mCurCommand.mInputType) {
            case ScriptParameter.INPUT_TYPE_DONOR_INPUT:
                mCurCommand.mItem.mDonorInputResult = power;
                break;
            case ScriptParameter.INPUT_TYPE_SERVICE_OUTPUT:
                mCurCommand.mItem.mServiceOutputResult = power;
                break;
            case ScriptParameter.INPUT_TYPE_REVERSE_OUTPUT:
                mCurCommand.mItem.mReverseOutputResult = power;
                break;
            case ScriptParameter.INPUT_TYPE_SELF_TX_MODE_ON:
                mCurCommand.mItem.mSelfTxModeResult = power;
        }
    }

    public void executeNext() {
        // Before execute, or after clear, there is no current command and nothing happens.
        if (mCurCommand == null) return;

        // A finished command, one at stage SAVE_PDF_RESULT, hands over to the next one in the
        // queue.
        if (mCurCommand.mState == ScriptCommand.SCRIPT_COMMAND_SAVE_PDF_RESULT) {
            int OldInputType = mCurCommand.mInputType;

            mCmdScriptIndex++;
            if (mCommands.size() <= mCmdScriptIndex) {
                log("mCommands end!!!");
                if (mCallback != null) mCallback.endScript();
                return;
            }
            mCurCommand = mCommands.get(mCmdScriptIndex);

            // Input type changed: notify after a delay and wait for the next call
            if (mCallback != null) {
                // When the port changes, the listener is told after 1000 ms and the method returns
                // with the new command still IDLE, so the next executeNext call starts it.
                if (OldInputType != mCurCommand.mInputType) {
                    // A no-argument Handler binds to the calling thread's Looper, so the notice
                    // runs on the thread that called executeNext.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Rechecked because clear may have run during the delay.
                            if (mCallback == null || mCurCommand == null) return;
                            mCallback.dispInputChange(mCurCommand.mCmdType, mCurCommand.mInputType);
                        }
                    }, 1000);

                    return;
                }
            }
        }

        // Leaving MEASURE_REQUEST marks the start of a measurement, which is reported before the
        // stage moves to MEASURE_INDICATOR.
        if (mCurCommand.mState == ScriptCommand.SCRIPT_COMMAND_MEASURE_REQUEST) {
            mCallback.newScriptStart(mCurCommand);
        }

        // Trace: IDLE 0 to PARAM_SET 1 to MEASURE_REQUEST 2 to MEASURE_INDICATOR 3 to MEASURE_STOP
        // 4 to SAVE_PDF_RESULT 5, one step per call; a fresh command with an unchanged port falls
        // through to here and goes straight from 0 to 1.
        mCurCommand.mState++;
        log("executeNext mCurCommand.mState = " + mCurCommand.mState);

        if (mCallback != null) mCallback.execute(mCurCommand);

    }

    public ScriptItem getCurrentScriptItem() {
        return mCurCommand.mItem;
    }

    public void setCallback(ScriptExecuteListener callback) {
        this.mCallback = callback;
    }

    private void log(String s) {
    }

    public void setCurCommandState(int state) {
        mCurCommand.mState = state;
    }

    public void incCurCommandState() {
        mCurCommand.mState++;
    }

    /**
     * Because executeNext increments before dispatching, decrementing first makes the next call
     * repeat the current stage.
     */
    public void decCurCommandState() {
        mCurCommand.mState--;
    }
}
