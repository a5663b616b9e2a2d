/*
 * Shows a list of top ads that open their market page when tapped. onCreate inflates the layout,
 * keeps the ListView in a static field, and starts an AdLoader on a new thread with updateHandler.
 * When that handler gets message 103 it sets a fresh AppAdapter, which reads AdLoader.topAds
 * directly rather than a copy. Rows are built the same way as in AppListAdapter, with icons from
 * BitmapLoader.
 */
package com.norratec.lib;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nordelor.xlocker.screen.base.R;

public class MoreAppsActivity extends Activity {
    AppAdapter adapter;
    /**
     * Created with the activity on the main thread, so handleMessage runs there and may touch the
     * ListView even when the message is posted from another thread.
     */
    Handler updateHandler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            switch (msg.what) {
                case 103:
                    // A new adapter is set rather than notifying the old one, so the list rereads
                    // AdLoader.topAds at this point.
                    MoreAppsActivity.this.adapter = new AppAdapter();
                    MoreAppsActivity.gameListView.setAdapter(MoreAppsActivity.this.adapter);
                    MoreAppsActivity.gameListView.invalidate();
                    return;
                default:
                    return;
            }
        }
    };
    /**
     * Static, so it is shared by all instances and points at the list of the most recently created
     * activity; the handler reaches it through this field.
     */
    static ListView gameListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mad_moreapp_list_activity);
        gameListView = (ListView) findViewById(R.id.gamelist);
        OnlineUpdateDetector.clearCallbacks();
        AdLoader loader = new AdLoader(this, this.updateHandler);
        // The loader runs off the main thread; the list has no adapter until the handler receives
        // 103.
        new Thread(loader).start();
    }

    public final class AppAdapter extends BaseAdapter {
        @Override
        public final int getCount() {
            // Reads the shared static list live on every call, with no copy.
            return AdLoader.topAds.size();
        }

        @Override
        public final Object getItem(int i) {
            return AdLoader.topAds.get(i);
        }

        @Override
        public final long getItemId(int i) {
            return i;
        }

        final class AppViewHolder {
            public ImageView icon;
            public TextView name;
            public String url;
        }

        @Override
        public final View getView(int i, View convertView, ViewGroup parent) {
            final AppViewHolder holder = new AppViewHolder();
            BitmapLoader bmloader = new BitmapLoader();
            // Inflates with the application context, while the image loader and the market click
            // use the activity.
            convertView = LayoutInflater.from(MoreAppsActivity.this.getApplicationContext()).inflate(R.layout.mad_moreapp_list_item, null);
            holder.icon = (ImageView) convertView.findViewById(R.id.appIcon);
            holder.name = (TextView) convertView.findViewById(R.id.appName);
            final AdLoader.AdInfo item = AdLoader.topAds.get(i);
            if (item != null) {
                holder.name.setText(item.title);
                holder.url = item.packageName;
                Bitmap bmp = bmloader.loadImage(MoreAppsActivity.this, item.packageName, item.imageName, holder.icon, new BitmapLoader.ImageLoadCallback() {
                    @Override
                    public final void onImageLoaded(Bitmap bitmap, ImageView view) {
                        if (bitmap != null) {
                            view.setImageBitmap(bitmap);
                        }
                    }
                });
                if (bmp != null) {
                    holder.icon.setImageBitmap(bmp);
                }
            }
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View arg0) {
                    // The activity context can start the market directly, so isInApp is false and
                    // no new-task flag is added.
                    AppRater.openAppInMarket(MoreAppsActivity.this, holder.url, false);
                }
            });
            return convertView;
        }
    }
}
