/*
 * Contract for LTE views: reset from a setup parameter set, or refresh from a message and new
 * parameters.
 */
package com.alvivo.lib.rfm.ui.contents;

import com.alvivo.rfm.lib.message.RFMasterMessage;
import com.alvivo.rfm.lib.parameter.LTEModeSetupParameter;

public interface ILTEUpdate {
    void reset(LTEModeSetupParameter paramset);

    void update(RFMasterMessage msg, LTEModeSetupParameter newParamset);
}
