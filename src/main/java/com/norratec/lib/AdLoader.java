/*
 * Builds three static ad lists from Umeng online config parameters and notifies a Handler for each
 * list that is non-empty. Each list reads numbered keys such as enter0 to enter4 and splits each
 * value on ';' into package, title, image name and message. Apps that are already installed are
 * skipped. Loading happens on run() and whenever OnlineUpdateDetector delivers a non-null config.
 * Exit and top entries also get their image, either from a matching drawable or from a background
 * download into bitmapCache.
 */
package com.norratec.lib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 广告预加载器
 * 
 */
public final class AdLoader
		implements
			Runnable {
	public final class AdInfo {
		public String packageName;
		public String title;
		public String imageName;
		public String message;

	}
	public AdLoader(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;

		OnlineUpdateDetector.registerCallback(this.context, new OnlineUpdateDetector.ConfigCallback() {
			@Override
			public void onConfigLoaded(JSONObject config) {
				if(config != null)
					notifyAdsUpdated();
			}
		});
	}

	public void run() {
		notifyAdsUpdated();
	}
	
	private void notifyAdsUpdated() {
		loadAllAds();
		loaded = true;
		if(handler != null) {
			if(enterAds.size() > 0)
				handler.sendEmptyMessage(101);
			if(exitAds.size() > 0)
				handler.sendEmptyMessage(102);
			if(topAds.size() > 0)
				handler.sendEmptyMessage(103);
		}
	}

	/**
	 * Each list is reloaded before it is merged, so exitAds gets the fresh enter entries in front
	 * and topAds gets that merged exit list in front. For example, with 2 enter, 1 exit and 3 top
	 * entries, topAds holds 2 + 1 + 3 = 6. synchronized keeps two loads on this instance from
	 * interleaving.
	 */
	private synchronized void loadAllAds() {
		loadAdList("enter", 5, enterAds, false);
		loadAdList("exit", 5, exitAds, true);
		loadAdList("top", 10, topAds, true);
		exitAds.addAll(0, enterAds);
		topAds.addAll(0, exitAds);
	}

	private void loadAdList(String prefix, int count, ArrayList<AdInfo> list, boolean loadBitmap) {
		ArrayList<AdInfo> temList = new ArrayList<AdInfo>();
		for(int i=0; i<count; i++) {
			String line = MobclickAgent.getConfigParams(context.getApplicationContext(), prefix + i);
			String[] fields = line.split(";");
			// A line with fewer than four fields or an empty package name is skipped, and any
			// fields after the fourth are ignored.
			if(fields == null || fields.length < 4 || fields[0].equals(""))
				continue;
			if(!PackageUtils.isPackageInstalled(context, fields[0])){
				AdLoader.AdInfo info = new AdLoader.AdInfo();
				info.packageName = fields[0];
				info.title = fields[1];
				info.imageName = fields[2];
				info.message = fields[3];
				temList.add(info);
				if(loadBitmap) {
					BitmapLoader loader = new BitmapLoader();
					String imageName = info.imageName;
					//优先使用本地drawable，否则后台下载
					if(!imageName.equals("") && bitmapCache.get(imageName) == null) {
						// The drawable is named after the package with its dots replaced, so
						// com.foo.bar becomes com_foo_bar, while the cache key is the image name.
						String resName = info.packageName.replace(".", "_");
						int identifier = context.getResources().getIdentifier(resName, "drawable", context.getPackageName());
						if(identifier != 0) {
							Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), identifier);
							bitmapCache.put(imageName, bitmap);
						} else {
							Thread thread = new ImageDownloadThread(loader, imageName);
							thread.setPriority(Thread.MIN_PRIORITY);
							thread.start();
						}
					}
				}
			}
		}
		// Replacing the list wholesale drops entries that are no longer configured or whose app
		// has since been installed.
		list.clear();
		list.addAll(temList);
	}
	
	private Context context;
	private Handler handler;
	public static ArrayList<AdInfo> enterAds = new ArrayList<AdInfo>();
	public static ArrayList<AdInfo> exitAds = new ArrayList<AdInfo>();
	public static ArrayList<AdInfo> topAds = new ArrayList<AdInfo>();
	public static WeakLruCache<String, Bitmap> bitmapCache = new WeakLruCache<String, Bitmap>(
			10);
	private boolean loaded = false;
}
