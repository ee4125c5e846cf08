/*
 * Implements the LTE update callbacks with no state: the constructor, update and reset all do
 * nothing.
 */
package com.alvivo.lib.rfm.ui.contents;

import com.alvivo.rfm.lib.message.RFMasterMessage;
import com.alvivo.rfm.lib.parameter.LTEModeSetupParameter;

public class LTEDLMapInformation implements ILTEUpdate {
	public LTEDLMapInformation() {

	}

	@Override
	public void update(RFMasterMessage message, LTEModeSetupParameter param) {

	}
	
	@Override
	public void reset(LTEModeSetupParameter param) {

	}
}
