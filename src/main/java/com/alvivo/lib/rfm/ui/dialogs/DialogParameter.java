package com.alvivo.lib.rfm.ui.dialogs;

/**
 * Dialog parameter.
 *
 */
public class DialogParameter {
	/**
	 * This data can be contained in bundle.
	 * This data is used as a key in a bundle.
	 */
	public final static String PARAM = "Param";
}
