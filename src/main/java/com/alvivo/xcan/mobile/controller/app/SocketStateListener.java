/*
 * Single-method callback that receives an int error code on each socket state change.
 */
package com.alvivo.xcan.mobile.controller.app;

public interface SocketStateListener {
    void socketStateChanged(int errorCode);
}
