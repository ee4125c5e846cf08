/*
 * Common parent type of the dialogs' listener interfaces; it declares no methods.
 */
package com.alvivo.lib.rfm.ui.dialogs;

public interface IDialogActionListener {

}
