/*
 * Shows a rate-this-app dialog and opens app market pages for this app, another package or a
 * publisher. Both dialog methods return false without showing anything once the dontshowagain
 * preference is set or no network is up. Any of their three buttons sets that preference, so after
 * any button press neither dialog appears again. initAppInfo must run before openAppMarket so the
 * link carries this app's package name, and every market call goes through startMarket.
 */
package com.norratec.lib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;

import com.nordelor.xlocker.screen.base.R;
import com.umeng.analytics.MobclickAgent;

public final class AppRater {
    public static String appName = "YOUR-APP-NAME";
    public static String packageName = "YOUR-PACKAGE-NAME";
    /**
     * Holds the most recently created dialog; the button handlers dismiss through this field
     * rather than their DialogInterface argument, so they act on whichever dialog was created
     * last.
     */
    static AlertDialog dialog = null;
    private static String tag = "Manager";

    public static void initAppInfo(Activity spActivity) {
        appName = spActivity.getResources().getString(R.string.app_name);
        // Replaces the initial values with the app's own name and package; openAppMarket builds
        // its link from packageName.
        packageName = spActivity.getPackageName();
    }

    private static boolean isDontShowAgain(Context appContext) {
        // Defaults to false, so the dialogs keep showing until some button has stored true.
        return PrefsHelper.getBoolean(appContext, "dontshowagain", false);
    }

    public static boolean showExitRateDialog(final Activity activity) {
        // Returns false with no dialog when the user already answered, or when neither Wi-Fi nor
        // mobile data is connected or connecting.
        if (isDontShowAgain(activity) || !NetworkUtils.isNetworkConnected(activity)) {
            return false;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.titrate_exit);
        builder.setMessage(R.string.msg_exit_r);
        builder.setPositiveButton(R.string.cancelrate_exit, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface arg0, int which) {
                // Stores the flag, dismisses and finishes the activity without opening the market.
                PrefsHelper.putBoolean(activity, "dontshowagain", true);
                AppRater.dialog.dismiss();
                activity.finish();
            }
        });
        builder.setNegativeButton(R.string.rexit, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface arg0, int which) {
                AppRater.dialog.dismiss();
                PrefsHelper.putBoolean(activity, "dontshowagain", true);
                // Only this button opens the market and logs the clickrate_exit event before the
                // activity finishes.
                AppRater.openAppMarket(activity);
                MobclickAgent.onEvent(activity, "clickrate_exit");
                activity.finish();
            }
        });
        builder.setNeutralButton(R.string.needwrate_exit, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface arg0, int which) {
                AppRater.dialog.dismiss();
                PrefsHelper.putBoolean(activity, "dontshowagain", true);
                activity.finish();
            }
        });
        dialog = builder.create();
        // Touching outside does not close the dialog; the back key still cancels it, and that path
        // stores no flag.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // getButton follows show() because AlertDialog creates its buttons when shown; the
        // negative button's background is tinted green by multiplying.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getBackground().setColorFilter(Color.GREEN, PorterDuff.Mode.MULTIPLY);
        return true;
    }

    /**
     * Same dialog as showExitRateDialog, but no button finishes the activity and the rate button
     * logs no event.
     */
    public static boolean showRateDialog(final Activity activity) {
        if (isDontShowAgain(activity) || !NetworkUtils.isNetworkConnected(activity)) {
            return false;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.titrate_exit);
        builder.setMessage(R.string.msg_exit_r);
        builder.setPositiveButton(R.string.cancelrate_exit, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface arg0, int which) {
                PrefsHelper.putBoolean(activity, "dontshowagain", true);
                AppRater.dialog.dismiss();
            }
        });
        builder.setNegativeButton(R.string.rexit, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface arg0, int which) {
                AppRater.dialog.dismiss();
                PrefsHelper.putBoolean(activity, "dontshowagain", true);
                AppRater.openAppMarket(activity);
            }
        });
        builder.setNeutralButton(R.string.needwrate_exit, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface arg0, int which) {
                AppRater.dialog.dismiss();
                PrefsHelper.putBoolean(activity, "dontshowagain", true);
            }
        });
        dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getBackground().setColorFilter(Color.GREEN, PorterDuff.Mode.MULTIPLY);
        return true;
    }

    public static void openAppMarket(Context context) {
        // Uses packageName, so the link targets what initAppInfo stored, or the initial literal if
        // initAppInfo was never called.
        startMarket(context, new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + packageName)));
    }

    public static void openDefaultPublisherMarket(Context context) {
        startMarket(context, new Intent("android.intent.action.VIEW", Uri.parse("market://search?q=pub:" + MAD_Activity.publisherName)));
    }

    public static void openPublisherInMarket(Context context, String publisher, boolean isInApp) {
        Intent goToMarket = new Intent("android.intent.action.VIEW", Uri.parse("market://search?q=pub:" + publisher));
        if (isInApp) {
            // NEW_TASK is needed when context is not an activity.
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        startMarket(context, goToMarket);
    }

    public static void openAppInMarket(Context context, String targetPackage, boolean isInApp) {
        Intent goToMarket = new Intent("android.intent.action.VIEW");
        if (isInApp) {
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        goToMarket.setData(Uri.parse("market://details?id=" + targetPackage));
        startMarket(context, goToMarket);
    }

    private static void startMarket(Context context, Intent goToMarket) {
        // With no market handler installed, startActivity throws and nothing opens.
        try {
            context.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
        }
    }
}
