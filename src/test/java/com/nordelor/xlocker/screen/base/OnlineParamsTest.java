package com.nordelor.xlocker.screen.base;

import static com.nordelor.xlocker.screen.base.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norratec.lib.AdLoader;
import com.norratec.lib.AdManager;
import com.norratec.lib.AppRater;
import com.norratec.lib.BitmapLoader;
import com.norratec.lib.MoreAppsActivity;
import com.selnedor.rainy.city.xlocker.MyMainActivity;

import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.TimeZone;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class OnlineParamsTest {
    private static final long HOUR = 3600000L;
    private final TimeZone timeZone = TimeZone.getDefault();
    private final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());

    @After
    public void restore() throws Exception {
        closeWindows();
        TimeZone.setDefault(timeZone);
        // Leaves no online parameters behind for the tests that follow.
        onlineParams(new JSONObject());
        com.umeng.analytics.MobclickAgent.updateOnlineConfig(context());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private MyMainActivity settingsScreen() {
        MyMainActivity activity = Robolectric.buildActivity(MyMainActivity.class).setup().get();
        idle();
        return activity;
    }

    @Test
    public void onlineParamsReachAdManagerAndAdLoader() throws Exception {
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.t.installed";
        shadowOf(context().getPackageManager()).installPackage(installed);
        onlineParams(new JSONObject().put("moreappname", "OtherPub").put("adexit1", "myad")
                .put("enter0", "com.e.a;Enter A;a.png;Try A")
                .put("exit0", "com.x.a;Exit A;a.png;Exit msg")
                .put("top0", "com.t.a;Top A;a.png;Top msg")
                .put("top1", "com.t.installed;Installed;a.png;Top msg")
                .put("top2", "com.t.short;Short;a.png"));
        settingsScreen();
        assertEquals("myad", com.norratec.lib.PrefsHelper.getString(context(), "adexit1", ""));
        assertEquals(1, AdLoader.enterAds.size());
        assertEquals("Try A", AdLoader.enterAds.get(0).message);
        assertEquals(2, AdLoader.exitAds.size());
        assertEquals(3, AdLoader.topAds.size());
        assertEquals("com.t.a", AdLoader.topAds.get(2).packageName);
        new AdManager(settingsScreen(), new Handler()).openMoreApps();
        assertEquals("market://search?q=pub:OtherPub", app.getNextStartedActivity().getDataString());
    }

    @Test
    public void enterAdShowsOnceWithItsBundledIcon() throws Exception {
        onlineParams(new JSONObject().put("adbegin", "myad")
                .put("enter0", "com.selnedor.peace.quiet;Peace;peace.png;Quiet nights"));
        settingsScreen();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Peace", shadowOf(dialog).getTitle().toString());
        assertEquals("Quiet nights", ((TextView) dialog.findViewById(R.id.textview)).getText().toString());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.imgview).getVisibility());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("market://details?id=com.selnedor.peace.quiet", app.getNextStartedActivity().getDataString());
        ShadowAlertDialog.reset();
        settingsScreen();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void exitDialogListsTheLibrarysOwnAds() throws Exception {
        onlineParams(new JSONObject().put("adexit1", "myad")
                .put("exit0", "com.x.a;Exit A;a.png;Exit msg").put("exit1", "com.x.b;Exit B;b.png;Exit msg"));
        MyMainActivity activity = settingsScreen();
        AdManager adManager = new AdManager(activity, new Handler());
        adManager.showExitAd("adexit1", true);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = dialog.findViewById(R.id.layout);
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Exit B", ((TextView) row.findViewById(R.id.game_name)).getText().toString());
        row.performClick();
        assertEquals("market://details?id=com.x.b", app.getNextStartedActivity().getDataString());
        dialog.findViewById(R.id.exit_cancel).performClick();
        assertFalse(dialog.isShowing());

        adManager.showExitAd("adexit1", true);
        ShadowDialog.getLatestDialog().findViewById(R.id.exit_more).performClick();
        assertEquals(MoreAppsActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
        adManager.showExitAd("adexit1", true);
        ShadowDialog.getLatestDialog().findViewById(R.id.exit_exit).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void moreAppsListsTheTopAds() throws Exception {
        onlineParams(new JSONObject().put("top0", "com.selnedor.racing.car;Racing;car.png;Fast"));
        MoreAppsActivity activity = Robolectric.buildActivity(MoreAppsActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.gamelist);
        for (int i = 0; i < 100 && list.getAdapter() == null; i++) {
            Thread.sleep(20);
            idle();
        }
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Racing", ((TextView) row.findViewById(R.id.appName)).getText().toString());
        assertNotNull(((ImageView) row.findViewById(R.id.appIcon)).getDrawable());
        row.performClick();
        assertEquals("market://details?id=com.selnedor.racing.car", app.getNextStartedActivity().getDataString());
    }

    @Test
    public void imageOfUnknownLengthIsRefusedAndItsConnectionClosed() throws Exception {
        ServerSocket server = new ServerSocket(0);
        Future<Integer> lastRead = Executors.newSingleThreadExecutor().submit(() -> {
            try (Socket socket = server.accept()) {
                socket.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n4\r\nabcd\r\n".getBytes("UTF-8"));
                socket.setSoTimeout(5000);
                InputStream in = socket.getInputStream();
                int read;
                while ((read = in.read(new byte[4096])) > 0) {
                }
                return read;
            }
        });
        assertNull(BitmapLoader.downloadBitmap("http://localhost:" + server.getLocalPort() + "/icon.png"));
        assertEquals(-1, (int) lastRead.get());
        server.close();
    }

    @Test
    public void rateDialogsFollowTheirButtonsAndStayAwayOffline() throws Exception {
        MyMainActivity activity = settingsScreen();
        ConnectivityManager connectivity = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo mobile = connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        assertFalse(AppRater.showRateDialog(activity));
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);

        assertTrue(AppRater.showRateDialog(activity));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals("market://details?id=com.selnedor.rainy.city.xlocker", app.getNextStartedActivity().getDataString());
        assertFalse(AppRater.showRateDialog(activity));
        assertFalse(AppRater.showExitRateDialog(activity));

        com.norratec.lib.PrefsHelper.putBoolean(activity, "dontshowagain", false);
        assertTrue(AppRater.showExitRateDialog(activity));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle();
        assertTrue(activity.isFinishing());
        assertFalse(AppRater.showRateDialog(activity));
    }

    @Test
    public void giftIconShowsAfterItsTimeAndOpensEachEntryOnce() throws Exception {
        eveningNow();
        onlineParams(new JSONObject().put("icon_ad", "com.g.a;GiftPub"));
        ServiceKeyguard service = Robolectric.buildService(ServiceKeyguard.class).create().get();
        context().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        ShowIcon icon = service.lockView.findViewById(R.id.blick_ad_icon);
        assertEquals(0, icon.getChildCount());
        drag(service.lockView, 250);
        idle();

        com.norratec.lib.PrefsHelper.putLong(context(), "FirstOpenTime", System.currentTimeMillis() - 25 * HOUR);
        context().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        icon = service.lockView.findViewById(R.id.blick_ad_icon);
        assertEquals(1, icon.getChildCount());
        icon.getChildAt(0).performClick();
        idle();
        assertEquals("market://details?id=com.g.a", app.getNextStartedActivity().getDataString());
        assertFalse(service.lockView.isAttachedToWindow());
        icon.getChildAt(0).performClick();
        idle();
        assertEquals("market://search?q=pub:GiftPub", app.getNextStartedActivity().getDataString());
        assertEquals(0, icon.getChildCount());
    }

    @Test
    public void notificationPostsEachPuEntryInTurn() throws Exception {
        eveningNow();
        PrefsHelper.putLong(context(), "puad_FirstOpenTime", System.currentTimeMillis() - 21 * HOUR);
        onlineParams(new JSONObject().put("pu0", "com.n.a;Title A;Message A").put("pu1", "com.n.b;Title B;Message B"));
        Robolectric.buildService(ServiceKeyguard.class).create();
        context().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        context().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        NotificationManager manager = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification note = shadowOf(manager).getNotification(AdNotifier.notificationId);
        assertEquals("Message A", note.tickerText.toString());
        assertEquals(R.drawable.star, note.icon);
        assertEquals("market://details?id=com.n.a", shadowOf(note.contentIntent).getSavedIntent().getDataString());

        context().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertEquals("Message A", shadowOf(manager).getNotification(AdNotifier.notificationId).tickerText.toString());
        PrefsHelper.putLong(context(), "puad_LastOpenTime", System.currentTimeMillis() - 7 * HOUR);
        context().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertEquals("Message B", shadowOf(manager).getNotification(AdNotifier.notificationId).tickerText.toString());
    }
}
