/*
 * Plain holder pairing an int message type with a calibration request parameter; both public
 * fields are set in the constructor.
 */
package com.alvivo.xcan.mobile.controller.calibration;

import com.alvivo.rfm.lib.message.body.cal.CalibrationReqMessageAbstract;

public class SMCalCommand {
    public int mMessageType;
    public CalibrationReqMessageAbstract.CalReqParam mParam;

    public SMCalCommand(int messageType, CalibrationReqMessageAbstract.CalReqParam param){
        mMessageType = messageType;
        mParam = param;
    }
}
