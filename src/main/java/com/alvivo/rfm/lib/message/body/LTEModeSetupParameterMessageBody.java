/*
 * Wraps an LTEModeSetupParameter and writes it to a DataOutputStream or a ByteArrayOutputStream,
 * picking the writer from the RFMasterConstant feature flags.
 */
package com.alvivo.rfm.lib.message.body;

import com.alvivo.rfm.lib.feature.RFMasterConstant;
import com.alvivo.rfm.lib.parameter.LTEModeSetupParameter;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

public class LTEModeSetupParameterMessageBody {
    LTEModeSetupParameter mLTEModeSetupParam;

    public LTEModeSetupParameterMessageBody(LTEModeSetupParameter modeSetup){
        mLTEModeSetupParam = modeSetup;
    }

    public void setByteStream(DataOutputStream dos){
        if(dos==null)
            return;
        // The FDD writer is used when either the FDD or the TDD flag is set, and setByteStream
        // only when both are off; the parameter given to the constructor must be non-null.
        if(RFMasterConstant.FEATURE_SUPPORT_FDD||RFMasterConstant.FEATURE_SUPPORT_TDD) {
            mLTEModeSetupParam.setByteStreamFDD(dos);
        }
        else{
            mLTEModeSetupParam.setByteStream(dos);
        }
    }


    public void setByteStream(ByteArrayOutputStream baos){
        if(baos==null)
            return;
        if(RFMasterConstant.FEATURE_SUPPORT_FDD||RFMasterConstant.FEATURE_SUPPORT_TDD) {
            mLTEModeSetupParam.setByteStreamFDD(baos);
        }
        else{
            mLTEModeSetupParam.setByteStream(baos);
        }
    }
}
