/*
 * Serializable set of on/off flags, one per displayed channel, each starting true so every channel
 * shows by default.
 */
package com.alvivo.lib.rfm.ui.contents;

import java.io.Serializable;

public class ChannelView implements Serializable {
    public boolean mIsPSCHOn = true;
    public boolean mIsSSCHOn = true;
    public boolean mIsPBCHOn = true;
    public boolean mIsPCFICHOn = true;
    public boolean mIsPDCCHOn = true;
    public boolean mIsPDSCHOn = true;
    public boolean mIsPHICHOn = true;
    public boolean mIsRSOn = true;
}
