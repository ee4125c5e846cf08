/*
 * Callback for refreshing GSM content from a received message and its setup parameters.
 */
package com.alvivo.lib.rfm.ui.contents.gsm;

import com.alvivo.rfm.lib.message.RFMasterMessage;
import com.alvivo.rfm.lib.parameter.GSMModeSetupParameter;

public interface IGSMUpdate {
    void update(RFMasterMessage msg, GSMModeSetupParameter ms);
}
