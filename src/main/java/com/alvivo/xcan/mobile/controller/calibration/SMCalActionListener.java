/*
 * Extends the dialog action callback with progress-dialog open and close, center-frequency and tab
 * progress updates, timer ticks, and info text looked up by calibration mode.
 */
package com.alvivo.xcan.mobile.controller.calibration;

import com.alvivo.lib.rfm.ui.dialogs.IDialogActionListener;

public interface SMCalActionListener extends IDialogActionListener {
    void openProgressDlg();
    void closeProgressDlg();
    void updateCenterFreq(String typeName, long nCurrCenterFreqHz, int nCurrTab, int nTabCount);
    void updateTimer();

    String getInfoMessageText(int nCalMode);
}
