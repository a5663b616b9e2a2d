/*
 * Settings screen for the lock screen, built from a preference XML inside a layout that also hosts
 * a banner ad. onPreferenceTreeClick routes taps by comparing the clicked preference with each
 * keyed one, then opens one of four numbered dialogs or starts another screen or the lock service.
 * Choices go to the package's default preferences file in multi-process mode, and the PIN and
 * home-lock flags are also kept through PrefsHelper for the static readers at the end. Setting a
 * PIN takes two dialogs in order: dialog 3 takes the code and dialog 4 confirms it before anything
 * is stored.
 */
package com.nordelor.xlocker.screen.base;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.norratec.lib.AdLoader;
import com.norratec.lib.AdManager;
import com.norratec.lib.AppRater;
import com.norratec.lib.MAD_Activity;
import com.norratec.lib.OnlineUpdateDetector;
import com.norratec.lib.PrefsHelper;
import com.umeng.analytics.MobclickAgent;

public class LockSettings extends PreferenceActivity {
    /**
     * Checked row of the background dialog, loaded from key_select_photo by refreshPhotoSummary;
     * it also indexes the summary strings, so it must stay within the select_background_items
     * array.
     */
    private int backgroundIndex;
    private boolean verbose = false;


    /**
     * Set when the lock preview is launched; the next onResume shows the rating dialog once and
     * clears it.
     */
    private boolean previewPending = false;

    /**
     * Created on the UI thread; used to delay the rating dialog after a preview starts.
     */
    Handler handler = new Handler();
    private AdView adView;
    private AdManager adManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The ad layout is set before the preferences are added so the preference list is bound
        // inside it; adll in the same layout receives the banner below.
        setContentView(R.layout.adlayout);
        addPreferencesFromResource(R.xml.lock_settings);

        AppRater.initAppInfo(this);
        OnlineUpdateDetector.clearCallbacks();
        AdLoader ad = new AdLoader(this, null);
        // The loader runs on its own thread, so onCreate does not wait for it.
        Thread t = new Thread(ad);
        t.start();
        adManager = new AdManager(this, new Handler());

        LinearLayout ll = (LinearLayout) findViewById(R.id.adll);
        adView = new AdView(this, AdSize.BANNER, MAD_Activity.admobBannerId);
        ll.addView(adView);
        adView.loadAd(new AdRequest());

        if (verbose)
            Log.v("LockScreenSettings", "admob2 banner = " + MAD_Activity.admobBannerId);
    }

    /**
     * Managed dialogs: showDialog calls this only the first time for each id and then reuses the
     * result, so setup done here, such as the PIN prefill, runs once per activity instance. Ids 1
     * to 4 are background, time format, PIN entry and PIN confirmation; any other id returns null.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
            case 1:
                dialog = new AlertDialog.Builder(this)
                        .setTitle(R.string.dialog_titile_photo_select)
                        .setSingleChoiceItems(R.array.select_background_items, backgroundIndex,
                                new DialogInterface.OnClickListener() {
                                	
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    	
                                    	// Row 3 is not a background. It opens the publisher's
                                    	// store page and leaves backgroundIndex and the stored
                                    	// choice unchanged.
                                    	if (which == 3) {
	    										AppRater.openDefaultPublisherMarket(LockSettings.this);
                                    	} else {
	    	                                        backgroundIndex = which;
	    	                                        Editor prefsEditor = prefsEditor();
	    	                                        switch (which) {
	    	                                            // Row 0 clears the gallery URI and the app photo
	    	                                            // index and stores 0, then updates the summary at
	    	                                            // once because no other screen opens.
	    	                                            case 0:
	    	                                                prefsEditor.putString("key_gallery_select_photo", "");
	    	                                                prefsEditor.putInt("key_app_select_photo", 0);
	    	                                                prefsEditor.putInt("key_select_photo", which);
	    	                                                prefsEditor.commit();
	    	                                                refreshPhotoSummary();
	    	                                                break;
	    	                                            // Row 1 writes nothing here; WallpaperChooser
	    	                                            // handles the choice, and onResume refreshes the
	    	                                            // summary on return.
	    	                                            case 1:
	    	                                                Intent photoIntent = new Intent();
	    	                                                photoIntent.setClass(LockSettings.this, WallpaperChooser.class);
	    	                                                startActivity(photoIntent);
	    	                                                break;
	    	                                            // Row 2 opens the image picker with request code 1;
	    	                                            // onActivityResult stores index 2 and the picked
	    	                                            // URI.
	    	                                            case 2:
	    	                                                Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
	    	                                                startActivityForResult(pickIntent, 1);
	    	                                                break;
	   
	    	                                        }
	                                    	}
                                        // Reached in every branch, so the list closes whether the
                                        // row stored a value or opened another screen.
                                        dialog.dismiss();
                                    }
                                }).setNegativeButton(R.string.cancel, new OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).create();
                break;

            case 2:
                // Row 1 is checked when the system is in 24-hour mode, row 0 otherwise.
                dialog = new AlertDialog.Builder(this).setTitle(R.string.dialogformattimetitile)
                        .setSingleChoiceItems(R.array.time_format_items, DateFormat.is24HourFormat(this) ? 1 : 0, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Writes the system-wide 12/24 value; DigitalClock's settings
                                // observer sees the change and switches its pattern.
                                Settings.System.putString(getContentResolver(), Settings.System.TIME_12_24, which == 1 ? "24" : "12");
                                dialog.dismiss();
                            }
                        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .create();
                break;
            // The field is a member so the confirm step can clear it before reopening this dialog.
            case 3:
                LayoutInflater f_inflater = LayoutInflater.from(this);
                View f_view = f_inflater.inflate(R.layout.dialog_change_pin, null);
                pinInput = (EditText) f_view.findViewById(R.id.password);
                // When a PIN already exists, it is shown for editing; pinEnabled comes from
                // onResume or a confirmed save.
                if(pinEnabled){
                    SharedPreferences sharedPreferences = getSharedPreferences(getPackageName() + "_preferences", Context.MODE_MULTI_PROCESS);
                    pinInput.setText(sharedPreferences.getString("key_password", ""));
                }
                dialog = new AlertDialog.Builder(this)
                        .setTitle(R.string.pinlockchange)
                        .setView(f_view)
                        .setPositiveButton(R.string.ok, new OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The PIN must be exactly 4 characters; shorter or longer input
                                // shows a toast, and the dialog closes, unticking the checkbox as
                                // cancel does while no PIN exists.
                                if (pinInput.length() == 4) {
                                    // Kept until dialog 4 compares the second entry against it.
                                    pendingPin = pinInput.getText().toString();
                                    showDialog(4);
                                } else {
                                    Toast.makeText(getApplicationContext(), R.string.toast_failsave_pin, Toast.LENGTH_LONG).show();
                                    if (!pinEnabled) {
                                        CheckBoxPreference enablePin = (CheckBoxPreference) findPreference("key_enable_pin_lock");
                                        enablePin.setChecked(false);
                                    }
                                }
                            }
                        })
                        .setNegativeButton(R.string.cancel, new OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (!pinEnabled) {
                                    CheckBoxPreference enablePin = (CheckBoxPreference) findPreference("key_enable_pin_lock");
                                    enablePin.setChecked(false);
                                }

                            }
                        })
                        .create();
                break;
            case 4:
                LayoutInflater s_inflater = LayoutInflater.from(this);
                View s_view = s_inflater.inflate(R.layout.dialog_change_pin, null);
                // Each dialog inflates its own copy of the layout, so this field is separate from
                // pinInput.
                pinConfirmInput = (EditText) s_view.findViewById(R.id.password);
                dialog = new AlertDialog.Builder(this)
                        .setTitle(R.string.reenter_pin)
                        .setView(s_view)
                        .setPositiveButton(R.string.ok, new OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Both tests must pass: exactly 4 characters and equal to
                                // pendingPin. For example, 1234 then 1234 saves, while 1234 then
                                // 1243 goes to the else branch.
                                if (pinConfirmInput.length() == 4 && pinConfirmInput.getText().toString().equals(pendingPin)) {
                                    Editor prefsEditor = prefsEditor();
                                    // Only the confirmed entry is saved, to the default
                                    // preferences file that onResume reads back.
                                    prefsEditor.putString("key_password", pinConfirmInput.getText().toString());
                                    prefsEditor.commit();
                                    // Given the length check above, this sets pinEnabled to true
                                    // after a successful save.
                                    pinEnabled = !"".equals(pinConfirmInput.getText().toString());
                                    // Sets the flag that isPinLockEnabled reads, then ticks the
                                    // checkbox to match.
                                    setPinLockEnabled(getApplicationContext(), true);
                                    ((CheckBoxPreference) findPreference("key_enable_pin_lock")).setChecked(true);
                                } else {
                                    // Dialog 3 is reused, so its field is cleared here; otherwise
                                    // the unmatched first entry would reappear.
                                    pinInput.setText("");
                                    pinConfirmInput.setText("");
                                    showDialog(3);
                                    Toast.makeText(getApplicationContext(), R.string.toast_fail_to_match_pin, Toast.LENGTH_LONG).show();
                                    // Without a stored PIN, the switch and flag are turned off;
                                    // with one, the old PIN and flag are left in place.
                                    if (!pinEnabled) {
                                        CheckBoxPreference enablePin = (CheckBoxPreference) findPreference("key_enable_pin_lock");
                                        enablePin.setChecked(false);
                                        setPinLockEnabled(getApplicationContext(), false);
                                    }
                                }
                            }
                        })
                        .setNegativeButton(R.string.cancel, new OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Cancelling the confirm step with no stored PIN undoes the tick,
                                // so the switch is not left on without a PIN.
                                if (!pinEnabled) {
                                    CheckBoxPreference enablePin = (CheckBoxPreference) findPreference("key_enable_pin_lock");
                                    enablePin.setChecked(false);
                                    setPinLockEnabled(getApplicationContext(), false);
                                }

                            }
                        })
                        .create();
                break;
        }
        return dialog;
    }

    private EditText pinInput;
    private EditText pinConfirmInput;
    /**
     * True when key_password is non-empty; set in onResume and after a confirmed PIN.
     */
    private boolean pinEnabled;
    /**
     * Starts empty, so confirming before any first entry cannot match a 4-character code.
     */
    private String pendingPin = "";

    @Override
    protected void onResume() {
        super.onResume();
        // Read again on each resume so the PIN dialogs work from the stored value.
        SharedPreferences sharedPreferences = getSharedPreferences(getPackageName() + "_preferences", Context.MODE_MULTI_PROCESS);
        pinEnabled = !"".equals(sharedPreferences.getString("key_password", ""));
        // Also picks up a background chosen in WallpaperChooser or the gallery, since
        // onActivityResult writes the choice without refreshing the summary.
        refreshPhotoSummary();
        MobclickAgent.onResume(this);

        adManager.onResume();

        Log.v("LockScreenSettings", "oooonresume bPreviewLockScreen = " + previewPending);

        // Covers the return from the preview; the same dialog may already have been posted by the
        // 2000 ms timer.
        if (previewPending) {
            Log.v("LockScreenSettings", "showRateDialogIfNecessaryNoExit");

            AppRater.showRateDialog(this);
            previewPending = false;
        }

    }

    private void refreshPhotoSummary() {
        SharedPreferences sp = getSharedPreferences(getPackageName() + "_preferences", Context.MODE_MULTI_PROCESS);
        // Index 1 is used until a choice is saved.
        backgroundIndex = sp.getInt("key_select_photo", 1);

        String items[] = getResources().getStringArray(R.array.select_background_items);
        Preference p = getPreferenceScreen().getPreferenceManager().findPreference("key_select_photo");
        // Example: a stored 2 shows the third string of select_background_items.
        p.setSummary(items[backgroundIndex]);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adView != null) adView.destroy();
    }

    @Override
    public void onBackPressed() {
        adManager.showExitAd("adexit2", false);
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {

        if (preference == findPreference("key_select_photo")) {
            showDialog(1);
        } else if (preference == findPreference("key_time_format")) {
            showDialog(2);
        } else if (preference == findPreference("key_rate")) {

            MobclickAgent.onEvent(this, "clickrate_inactivity");
            AppRater.openAppMarket(this);
        } else if (preference == findPreference("key_share")) {

            // Any exception while starting the share chooser is caught, and the tap then does
            // nothing.
            try {
                MobclickAgent.onEvent(this, "share");
                Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, AppRater.appName);
                String sAux = "\n" + "Try this application, and you will love it!!" + "\n\n";
                sAux = sAux + "https://play.google.com/store/apps/details?id=" + AppRater.packageName + " \n\n";
                sendIntent.putExtra(android.content.Intent.EXTRA_TEXT, sAux);
                startActivity(Intent.createChooser(sendIntent, "choose one"));
            } catch (Exception ex) {
            }
        } else if (preference == findPreference("key_feedback")) {

            Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);
            sendIntent.setType("text/email");
            sendIntent.putExtra(Intent.EXTRA_EMAIL,
                    new String[]{"support@mail.example"});
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, "=Feedback: " + AppRater.appName + "=");
            sendIntent.putExtra(Intent.EXTRA_TEXT, "Feedback: ");
            startActivity(Intent.createChooser(sendIntent, "Sending Feedback:"));
        } else if (preference == findPreference("key_open_lock")) {
            // Starts the lock service in preview mode. The rating dialog is queued for 2000 ms
            // later, and previewPending makes onResume show it when the user returns.
            Intent intent = new Intent(this, ServiceKeyguard.class);
            intent.putExtra("start_preview", true);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startService(intent);
            previewPending = true;
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    AppRater.showRateDialog(LockSettings.this);
                }
            }, 2000);
        } else if (preference == findPreference("key_moreapps")) {
            MobclickAgent.onEvent(this, "clickmore");

            adManager.openMoreApps();
        } else if (preference == findPreference("key_enable_pin_lock")) {
            // isChecked already holds the new state. Ticking with no PIN opens dialog 3 and leaves
            // the flag to the confirm step; ticking with a PIN sets the flag; unticking clears it.
            if (!pinEnabled && ((CheckBoxPreference) preference).isChecked()) {
                showDialog(3);
            } else if (pinEnabled && ((CheckBoxPreference) preference).isChecked()) {
                PrefsHelper.putBoolean(getApplicationContext(), "key_enable_pin_lock", true);
            }
            if (!((CheckBoxPreference) preference).isChecked()) PrefsHelper.putBoolean(getApplicationContext(), "key_enable_pin_lock", false);
        } else if (preference == findPreference("key_enable_home_lock")) {
            // Mirrored into the file that isHomeLockEnabled reads, as the PIN flag is.
            PrefsHelper.putBoolean(getApplicationContext(), "key_enable_home_lock", ((CheckBoxPreference) preference).isChecked());
        } else if (preference == findPreference("key_change_pin")){
            // Opens PIN entry even when a PIN exists, which then appears prefilled if this is the
            // dialog's first creation.
            showDialog(3);
        } else if (preference == findPreference("key_topapps")) {
            adManager.showTopAd();
        } else if (preference == findPreference("key_disable_sys_lock")) {
            try {
                // Opens the system security settings; if starting that screen throws, the
                // exception is ignored.
                Intent intent = new Intent(Settings.ACTION_SECURITY_SETTINGS);
                startActivity(intent);
            } catch (Exception e) {
            }

        }
        return super.onPreferenceTreeClick(preferenceScreen, preference);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the gallery pick is started for a result here, so returned data is saved as index 2
        // along with its URI string.
        if(data != null){
            Editor prefsEditor = prefsEditor();
            prefsEditor.putInt("key_select_photo", 2);
            prefsEditor.putString("key_gallery_select_photo", data.getDataString());
            prefsEditor.commit();
        }
    }

    /**
     * Opens the same file and mode used for every read in this class; callers must commit for the
     * change to be saved.
     */
    private Editor prefsEditor() {
        return getSharedPreferences(getPackageName() + "_preferences", Context.MODE_MULTI_PROCESS).edit();
    }

    public static boolean isHomeLockEnabled(Context context) {
        // Home lock reads as on until a value has been written.
        return PrefsHelper.getBoolean(context, "key_enable_home_lock", true);
    }

    public static boolean isPinLockEnabled(Context context) {
        // PIN lock reads as off until a value has been written.
        return PrefsHelper.getBoolean(context, "key_enable_pin_lock", false);
    }

    public static void setPinLockEnabled(Context context, boolean enabled) {
        PrefsHelper.putBoolean(context, "key_enable_pin_lock", enabled);
    }
}
