/*
 * Backs a list of ad entries with one row view each: the constructor copies the given AdInfo
 * entries into its own list, and getView inflates a row, fills in its title and icon, and makes a
 * tap open that entry's package in the app market through AppRater. Icons come from BitmapLoader.
 * A cached or bundled icon is returned at once; otherwise its callback sets the icon later, once a
 * download finishes.
 */
package com.norratec.lib;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordelor.xlocker.screen.base.R;

import java.util.ArrayList;

public final class AppListAdapter extends BaseAdapter {
    Context context;
    /**
     * Filled by addAll in the constructor, so adding to or removing from the caller's list
     * afterwards does not change this adapter's rows.
     */
    public ArrayList<AdLoader.AdInfo> items = new ArrayList<>();

    public AppListAdapter(Context context, ArrayList<AdLoader.AdInfo> data) {
        this.context = context;
        this.items.addAll(data);
    }

    @Override
    public final int getCount() {
        return this.items.size();
    }

    @Override
    public final Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    final class ListViewHolder {
        public ImageView icon;
        public TextView name;
        public String url;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // Every call inflates a new row and makes a new holder, replacing convertView, so no row
        // is reused and the holder survives only inside the click listener below.
        final ListViewHolder holder = new ListViewHolder();
        BitmapLoader bmloader = new BitmapLoader();
        convertView = LayoutInflater.from(this.context).inflate(R.layout.mad_exit_list_item, null);
        holder.icon = (ImageView) convertView.findViewById(R.id.game_icon);
        holder.name = (TextView) convertView.findViewById(R.id.game_name);
        final AdLoader.AdInfo item = this.items.get(position);
        if (item != null) {
            holder.name.setText(item.title);
            // Holds the package name, not a link; openAppInMarket builds the market link from it,
            // and it stays null when the item is null.
            holder.url = item.packageName;
            // loadImage returns a bitmap only when it is cached or bundled; otherwise it returns
            // null and later calls this callback with the downloaded bitmap and the same
            // ImageView, which ignores null.
            Bitmap bmp = bmloader.loadImage(this.context, item.packageName, item.imageName, holder.icon, new BitmapLoader.ImageLoadCallback() {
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
                // Passes false, so no new-task flag is added to the market intent.
                AppRater.openAppInMarket(AppListAdapter.this.context, holder.url, false);
            }
        });
        return convertView;
    }
}
