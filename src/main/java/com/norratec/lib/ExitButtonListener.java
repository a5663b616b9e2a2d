/*
 * On click, dismisses its dialog first and then calls the AdManager's showExitAd with the stored
 * ad key and false, so the dialog is gone before that call runs.
 */
package com.norratec.lib;

import android.app.Dialog;
import android.view.View;

final class ExitButtonListener implements View.OnClickListener {
    private final AdManager adManager;
    private final String adKey;
    private final Dialog dialog;

    ExitButtonListener(Dialog dialog, AdManager adManager, String adKey) {
        this.dialog = dialog;
        this.adManager = adManager;
        this.adKey = adKey;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
        this.adManager.showExitAd(this.adKey, false);
    }
}
