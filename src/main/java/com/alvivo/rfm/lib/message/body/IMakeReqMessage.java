/*
 * Declares an empty marker interface with no methods to implement.
 */
package com.alvivo.rfm.lib.message.body;

public interface IMakeReqMessage {
}
