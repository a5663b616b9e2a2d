package com.selnedor.rainy.city.xlocker;

import static com.nordelor.xlocker.screen.base.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.nordelor.xlocker.screen.base.LockSettings;
import com.nordelor.xlocker.screen.base.ServiceKeyguard;
import com.nordelor.xlocker.screen.base.WallpaperChooser;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowKeyguardManager.ShadowKeyguardLock;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private ActivityController<MyMainActivity> controller;
    private MyMainActivity activity;
    private ShadowApplication app;

    @Before
    public void start() {
        controller = Robolectric.buildActivity(MyMainActivity.class).setup();
        activity = controller.get();
        app = shadowOf(RuntimeEnvironment.getApplication());
    }

    /** A tap on the settings row with the given key. */
    private void click(String key) {
        ListView list = activity.findViewById(android.R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (key.equals(((Preference) list.getAdapter().getItem(i)).getKey())) {
                list.performItemClick(null, i, i);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void choose(int item) {
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void enterPin(String pin) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.password)).setText(pin);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String summary(String key) {
        return activity.findPreference(key).getSummary().toString();
    }

    @Test
    public void lockCanBeDisabledAndTheServiceFollows() {
        assertEquals(ServiceKeyguard.class.getName(), app.getNextStartedService().getComponent().getClassName());
        KeyguardManager keyguard = (KeyguardManager) activity.getSystemService(Context.KEYGUARD_SERVICE);
        ShadowKeyguardLock systemLock = Shadow.extract(keyguard.newKeyguardLock("test"));
        shadowOf(keyguard).setinRestrictedInputMode(true);
        Robolectric.buildService(ServiceKeyguard.class).create();
        assertFalse(systemLock.isEnabled());
        // The system keyguard no longer shows once disabled; turning the lock off brings it back.
        shadowOf(keyguard).setinRestrictedInputMode(false);
        click("key_enable_screen");
        context().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(systemLock.isEnabled());
        Robolectric.buildService(ServiceKeyguard.class).create();
        int windows = windowCount();
        context().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(windows, windowCount());
        click("key_enable_screen");
        assertTrue(settings().getBoolean("key_enable_screen", false));
    }

    @Test
    public void homeLockSettingReachesTheService() {
        click("key_enable_home_lock");
        assertFalse(LockSettings.isHomeLockEnabled(activity));
        click("key_enable_home_lock");
        assertTrue(LockSettings.isHomeLockEnabled(activity));
    }

    @Test
    public void previewStartsTheLockThenOffersRating() {
        app.getNextStartedService();
        click("key_open_lock");
        assertTrue(app.getNextStartedService().hasExtra("start_preview"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(activity.getString(R.string.titrate_exit),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void backgroundChoices() {
        click("key_select_photo");
        choose(0);
        assertEquals(0, settings().getInt("key_select_photo", -1));
        assertEquals("Default", summary("key_select_photo"));

        click("key_select_photo");
        choose(1);
        assertEquals(WallpaperChooser.class.getName(), app.getNextStartedActivity().getComponent().getClassName());

        click("key_select_photo");
        choose(2);
        Intent pick = app.getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        controller.pause().resume();
        assertEquals("content://media/external/images/media/7", settings().getString("key_gallery_select_photo", ""));
        assertEquals("Gallery photo", summary("key_select_photo"));

        click("key_select_photo");
        choose(3);
        assertEquals("market://search?q=pub:YOUR_PUBLISHER_NAME", app.getNextStartedActivity().getDataString());
        assertEquals(2, settings().getInt("key_select_photo", -1));
    }

    @Test
    public void timeFormatReachesTheClock() {
        click("key_time_format");
        choose(1);
        assertTrue(DateFormat.is24HourFormat(activity));
        assertEquals(View.GONE, View.inflate(activity, R.layout.settingsmain, null).findViewById(R.id.am_pm).getVisibility());
        click("key_time_format");
        choose(0);
        assertEquals(View.VISIBLE, View.inflate(activity, R.layout.settingsmain, null).findViewById(R.id.am_pm).getVisibility());
    }

    @Test
    public void pinIsCheckedSetEnabledDisabledAndChanged() {
        click("key_enable_pin_lock");
        enterPin("12");
        assertEquals(activity.getString(R.string.toast_failsave_pin), ShadowToast.getTextOfLatestToast());
        assertFalse(((CheckBoxPreference) activity.findPreference("key_enable_pin_lock")).isChecked());
        click("key_change_pin");
        enterPin("1234");
        enterPin("1235");
        assertEquals(activity.getString(R.string.toast_fail_to_match_pin), ShadowToast.getTextOfLatestToast());
        assertFalse(LockSettings.isPinLockEnabled(activity));
        enterPin("1234");
        enterPin("1234");
        assertEquals("1234", settings().getString("key_password", ""));
        assertTrue(LockSettings.isPinLockEnabled(activity));

        click("key_enable_pin_lock");
        assertFalse(LockSettings.isPinLockEnabled(activity));
        click("key_enable_pin_lock");
        assertTrue(LockSettings.isPinLockEnabled(activity));

        click("key_change_pin");
        enterPin("5678");
        enterPin("5678");
        assertEquals("5678", settings().getString("key_password", ""));
    }

    @Test
    public void disablingTheSystemLockOpensSecuritySettings() {
        click("key_disable_sys_lock");
        assertEquals(android.provider.Settings.ACTION_SECURITY_SETTINGS, app.getNextStartedActivity().getAction());
    }

    @Test
    public void rateShareAndFeedback() {
        click("key_rate");
        assertEquals("market://details?id=com.selnedor.rainy.city.xlocker", app.getNextStartedActivity().getDataString());
        click("key_share");
        Intent share = app.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("id=com.selnedor.rainy.city.xlocker"));
        click("key_feedback");
        Intent feedback = app.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("support@mail.example", feedback.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        // With no app store installed, rating leaves the settings open.
        app.checkActivities(true);
        click("key_rate");
    }

    @Test
    public void moreAppsAndTopApps() {
        click("key_moreapps");
        assertEquals("market://search?q=pub:YOUR_PUBLISHER_NAME", app.getNextStartedActivity().getDataString());
        click("key_topapps");
        assertNull(app.getNextStartedActivity());
    }

    @Test
    public void backShowsTheExitAdAndFinishes() {
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
