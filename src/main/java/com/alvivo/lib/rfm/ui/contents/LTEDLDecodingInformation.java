/*
 * Implements the LTE update contract with empty bodies, so messages and resets passed here change
 * nothing.
 */
package com.alvivo.lib.rfm.ui.contents;

import com.alvivo.rfm.lib.message.RFMasterMessage;
import com.alvivo.rfm.lib.parameter.LTEModeSetupParameter;

public class LTEDLDecodingInformation implements ILTEUpdate{
	
	@Override
	public void update(RFMasterMessage msg, LTEModeSetupParameter param) {
		
	}

	@Override
	public void reset(LTEModeSetupParameter param) {
		
	}

}
