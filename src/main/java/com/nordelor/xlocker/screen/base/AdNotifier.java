/*
 * Decides whether to post a notification linking to a store page for another app. notifyIfDue
 * first records the first-run time, then, when online, rebuilds the candidate list from ten "pu"
 * entries, skipping packages already shown or installed. When more than 20 hours have passed since
 * first run, more than 6 since the last notification, and the hour is after 20, it posts the first
 * candidate and records it as shown, so later calls move on to the next one.
 */
package com.nordelor.xlocker.screen.base;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.norratec.lib.NetworkUtils;
import com.norratec.lib.PackageUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

final public class AdNotifier {

    /**
     * Fixed id, so a new notification replaces any still shown.
     */
    public static int notificationId = 888;
    private static String firstOpenKey = "puad_FirstOpenTime";
    private static String lastOpenKey = "puad_LastOpenTime";
    /**
     * Static and rebuilt on every online call to notifyIfDue, holding only the candidates from the
     * latest check.
     */
    public static ArrayList<AdItem> ads= new ArrayList<AdItem>();
    private Context context;
    private HashMap <String, Boolean > clickedMap;
    private final String clickedKey = "pu_ad_hasclickedmap";
    private String clickedIds;
    NotificationManager notificationManager;
    private int[] icons = {R.drawable.star};



    final public class AdItem {
        public String packageName;
        public String title;
        public String message;
    }

    public AdNotifier(Context context) {
        clickedMap = new HashMap<String, Boolean>();
        this.context = context.getApplicationContext();
        notificationManager =
                (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);

    }

    final public void notifyIfDue() {

        // The first-run time is stored before the network check, so the 20-hour wait starts on the
        // first call even when offline.
        if (PrefsHelper.getLong(context, firstOpenKey) == 0) {
            PrefsHelper.putLong(context, firstOpenKey, Calendar.getInstance().getTime().getTime());

        }
        if (!NetworkUtils.isNetworkConnected(context)) {
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences(
                "apprater", Context.MODE_MULTI_PROCESS);
        if (prefs.contains(clickedKey)) {
            clickedIds = prefs.getString(clickedKey, "");
        } else {
            clickedIds = "";
        }
        clickedMap.clear();
        // Shown packages are kept as one semicolon-joined string; appending ";" plus a name to an
        // empty string gives ";pkgA", whose leading empty token is skipped here.
        String[] clicked = clickedIds.split(";");
        for (String id : clicked) {
            if (!id.equals("")) {
                clickedMap.put(id, true);
            }
        }
        // Each entry "pu0".."pu9" holds "package;title;message"
        ArrayList<AdItem> tmp = new ArrayList<AdItem>();
        int count=10;
        for (int i = 0; i < count; i++) {
            String res = MobclickAgent.getConfigParams(context.getApplicationContext(), "pu" + i);
            String[] data = res.split(";");
            // Entries with fewer than three fields are skipped; extra fields are ignored.
            if(data == null || data.length < 3) continue;
            if(!data[0].equals("")  &&
                    !clickedMap.containsKey(data[0]) &&
                    !PackageUtils.isPackageInstalled(context,data[0])) {
                AdItem item = new AdItem();
                item.packageName = data[0];
                item.title = data[1];
                item.message = data[2];
                tmp.add(item);
            }
        }
        ads.clear();
        ads.addAll(tmp);
        long last = PrefsHelper.getLong(context, lastOpenKey);
        long first = PrefsHelper.getLong(context, firstOpenKey);
        long now = Calendar.getInstance().getTime().getTime();
        int hourOfDay = Calendar.getInstance().getTime().getHours();
        // Millisecond differences become hours: with first set 21 hours ago farEnough is true, and
        // with no stored last time (0) sinceReset is true on the first due call.
        boolean farEnough = (now - first)/3600000.0f > 20;
        boolean sinceReset = (now - last)/3600000.0f > 6;
        boolean timeEnough = farEnough && sinceReset;
        // getHours returns 0 to 23, so this holds only from 21:00 to 23:59.
        boolean is2020 = (hourOfDay>20);
        if(timeEnough && is2020) {
            if(ads.size() > 0) {
                AdItem item = ads.get(0);
                long lastOpenTime = Calendar.getInstance().getTime().getTime();
                PrefsHelper.putLong(context, lastOpenKey, lastOpenTime);
                String packageName = item.packageName;
                // The package is recorded as shown before posting, so the same app is not offered
                // again even if the notification is dismissed.
                if(!clickedMap.containsKey(packageName)) {
                    clickedIds += ";" + packageName;
                    PrefsHelper.putString(context, clickedKey, clickedIds);
                }
                String msg = item.message;
                String title = item.title;
                Notification note = new Notification(R.drawable.star, title, System.currentTimeMillis());
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(Uri.parse("market://details?id=" + packageName));
                PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
                // Auto-cancel removes the notification when tapped; only-alert-once stops sound or
                // vibration when it is updated under the same id.
                note.flags |= Notification.FLAG_AUTO_CANCEL;
                note.flags |= Notification.FLAG_ONLY_ALERT_ONCE;
                // Set the info for the views that show in the notification panel.
                note.tickerText = msg;
                note.setLatestEventInfo(context, title, msg,
                        pendingIntent);
                notificationManager.notify(notificationId, note);
            }
        }

    }
}
