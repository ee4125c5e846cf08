/*
 * One step of an automated test script: a command type, network, input port and ScriptItem, plus a
 * stage counter that ScriptCommandSet walks from IDLE through SAVE_PDF_RESULT.
 */
package com.alvivo.xcan.mobile.scripts;

public class ScriptCommand {
    public final static int COMMAND_TYPE_SPECTRUM_ANALYZER = 0;
    public final static int COMMAND_TYPE_SITE_MASTER_VSWR = 1;
    public final static int COMMAND_TYPE_SITE_MASTER_DTF = 2;

    /**
     * Stages are consecutive, so incrementing mState moves to the next stage.
     */
    public final static int SCRIPT_COMMAND_IDLE = 0;
    public final static int SCRIPT_COMMAND_PARAM_SET = 1;
    public final static int SCRIPT_COMMAND_MEASURE_REQUEST = 2;
    public final static int SCRIPT_COMMAND_MEASURE_INDICATOR = 3;
    public final static int SCRIPT_COMMAND_MEASURE_STOP = 4;
    public final static int SCRIPT_COMMAND_SAVE_PDF_RESULT = 5;

    public int mCmdType = COMMAND_TYPE_SPECTRUM_ANALYZER;
    public int mNetworkType;
    public int mInputType;
    public int mState;
    public ScriptItem mItem;

    public ScriptCommand(int networkType, int inputType, ScriptItem scriptItem) {
        mNetworkType = networkType;
        mInputType = inputType;
        mState = SCRIPT_COMMAND_IDLE;
        mItem = scriptItem;
    }

    /**
     * Chains to the three-argument constructor, which leaves the spectrum-analyzer type, then
     * overrides the type.
     */
    public ScriptCommand(int cmdType, int networkType, int inputType, ScriptItem scriptItem) {
        this(networkType, inputType, scriptItem);
        mCmdType = cmdType;
    }

    public void setState(int state) {
        mState = state;
    }
}
