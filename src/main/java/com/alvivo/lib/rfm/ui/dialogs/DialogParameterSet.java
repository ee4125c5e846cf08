/*
 * Groups dialog parameters in a map keyed by string.
 */
package com.alvivo.lib.rfm.ui.dialogs;

import java.util.HashMap;

public class DialogParameterSet {
	public HashMap<String, DialogParameter> mParams;
}
