/*
 * Maps a negative integer message code to the matching calibration request class, creates it and
 * hands it the parameter. Unknown codes fall to the default case and return null. Several codes
 * share a class: two codes each lead to CalDataLoadReqMessage and to AttenWriteReqMessage.
 * mMessageType on the result is left at its default of zero.
 */
package com.alvivo.rfm.lib.message.body.cal;

public class CalibrationReqMessageFactory {
	public static CalibrationReqMessageAbstract createCalReqMessage(int type, CalibrationReqMessageAbstract.CalReqParam param) {
		
		CalibrationReqMessageAbstract reqMessage = null;
		
		switch(type) {
	    case -111:
	    	reqMessage = new CalStartReqMessage();
	    	reqMessage.set(param);
	    	break;
	    	
	    case -63:
	    	reqMessage = new CalDataLoadReqMessage();
	    	reqMessage.set(param);
	    	break;
	    	
	    case -62:
	    	reqMessage = new CalDataLoadReqMessage();
	    	reqMessage.set(param);
	    	break;
	    	
	    case -92:
	    	reqMessage = new CenterFreqWriteReqMessage();
	    	reqMessage.set(param);
	    	break;
	    case -86:
	    	reqMessage = new GainWriteReqMessage();
	    	reqMessage.set(param);
	    	break;
	    	
	    // This case does not call set inside the switch; the call after the switch still gives it
	    // the parameter.
	    case -94:
	    	reqMessage = new SwitchModeWriteReqMessage();
	    	break;
	    	
	    case -84:
	    	reqMessage = new AttenWriteReqMessage();
	    	reqMessage.set(param);
	    	break;
	    case -90:
	    	reqMessage = new AttenWriteReqMessage();
	    	reqMessage.set(param);
	    	break;
	    case -83:
	    	reqMessage = new CwPowerWriteReqMessage();
	    	reqMessage.set(param);
	    	break;
	    	
	    case -57:
	    	reqMessage = new LoadCalFileReqMessage();
	    	reqMessage.set(param);
	    	break;
	    	
    	case -81:
	    	reqMessage = new SMADValueReadReqMessage();
	    	reqMessage.set(param);
	    	break;
	    	
		default:
	    	break;
		}

		// Calls set again for every message created, so each cast is repeated with the same
		// object. A parameter of the wrong type throws ClassCastException, not a null result.
		if (reqMessage != null) {
			reqMessage.set(param);
		}

		return reqMessage;
	}
}
