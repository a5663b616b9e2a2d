package com.nordelor.xlocker.screen.base;

import static com.nordelor.xlocker.screen.base.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.norratec.lib.PrefsHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LockScreenTest {
    private ServiceKeyguard service;

    @Before
    public void startService() {
        service = Robolectric.buildService(ServiceKeyguard.class).create().get();
    }

    @After
    public void closeLock() {
        closeWindows();
    }

    private LockView screenOff() {
        context().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        return service.lockView;
    }

    @Test
    public void screenOffShowsLockWithChosenBackground() {
        settings().edit().putInt("key_select_photo", 1).putInt("key_app_select_photo", 3).commit();
        LockView lockView = screenOff();
        assertTrue(lockView.isAttachedToWindow());
        assertEquals(colorOf(R.drawable.bg3), colorOf((ImageView) lockView.findViewById(R.id.wallpaperbg)));
    }

    @Test
    public void longDragUnlocksShortDragDoesNot() {
        LockView lockView = screenOff();
        drag(lockView, 50);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(lockView.isAttachedToWindow());
        drag(lockView, 250);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(lockView.isAttachedToWindow());
    }

    @Test
    public void pinLockUnlocksOnlyWithTheRightPin() {
        settings().edit().putString("key_password", "1234").commit();
        LockSettings.setPinLockEnabled(context(), true);
        LockView lockView = screenOff();
        drag(lockView, 250);
        assertEquals(View.VISIBLE, lockView.findViewById(R.id.pin_password).getVisibility());
        for (int digit : new int[] {R.id.pin_btn1, R.id.pin_btn2, R.id.pin_btn3, R.id.pin_btn5}) {
            lockView.findViewById(digit).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(lockView.isAttachedToWindow());
        for (int digit : new int[] {R.id.pin_btn1, R.id.pin_btn2, R.id.pin_btn3, R.id.pin_btn4}) {
            lockView.findViewById(digit).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(lockView.isAttachedToWindow());
    }

    @Test
    public void withHomeLockOffMainActivityShowsTheLockAndUnlockCloses() {
        PrefsHelper.putBoolean(context(), "key_enable_home_lock", false);
        assertNull(screenOff());
        Intent started = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        // Not made visible: the controller would idle the looper while the rain animates.
        Activity activity = Robolectric.buildActivity(MainActivity.class, started).create().start().resume().get();
        drag(activity.findViewById(R.id.lockview), 250);
        assertTrue(activity.isFinishing());
        context().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        step(5);
    }

    @Test
    public void bootShowsTheLock() {
        context().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedService();
        assertTrue(started.hasExtra("start_lock"));
        ServiceKeyguard booted = Robolectric.buildService(ServiceKeyguard.class, started).create().get();
        booted.onStartCommand(started, 0, 1);
        step(20);
        assertTrue(booted.lockView.isAttachedToWindow());
    }
}
