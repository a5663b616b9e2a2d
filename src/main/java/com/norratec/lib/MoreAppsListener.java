/*
 * On click, dismisses its dialog and then starts MoreAppsActivity from the stored activity, so the
 * list opens after the dialog has closed.
 */
package com.norratec.lib;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

final class MoreAppsListener implements View.OnClickListener {
    private final Activity activity;
    private final Dialog dialog;

    MoreAppsListener(Dialog dialog, Activity activity) {
        this.dialog = dialog;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
        this.activity.startActivity(new Intent(this.activity, MoreAppsActivity.class));
    }
}
