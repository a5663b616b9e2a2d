/*
 * Click listener that only dismisses the dialog it was built with, whatever view was clicked.
 */
package com.norratec.lib;

import android.app.Dialog;
import android.view.View;

final class CancelListener implements View.OnClickListener {
    private final Dialog dialog;

    CancelListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
    }
}
