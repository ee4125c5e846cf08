/*
 * Declares callbacks for scaling, refreshing and switching graphs, added to the inherited dialog
 * action callbacks.
 */
package com.alvivo.xcan.mobile.ui;

import com.alvivo.lib.rfm.ui.dialogs.IDialogActionListener;

public interface UiMainActionListener extends IDialogActionListener {
    void setScaleDefault();
    void setScaleFull();
    void setAutoScale();
    void scaleDown();
    void scaleUp();
    void update();
    void setGraphType(int gType);
    void graphUp();
    void graphDown();
}
