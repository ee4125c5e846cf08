package com.alvivo.xcan.mobile.ui.dialog;

import android.widget.RadioButton;

/**
 * View holder for a list item with a radio button
 */
class Holder {
    /**
     * The only field; each row's holder keeps that row's radio button.
     */
    RadioButton radioButton;
}
