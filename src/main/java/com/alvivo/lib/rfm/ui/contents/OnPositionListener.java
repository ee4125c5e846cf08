/*
 * Callback for pushing position and status text, and for signalling exit.
 */
package com.alvivo.lib.rfm.ui.contents;

import android.widget.TextView;

public interface OnPositionListener {
	public void updatePosition(TextView status, TextView position, int aMethod);
	public void onExit();

}
