/*
 * Shares one Umeng online-config listener among all registered callbacks and replays the last
 * config received to callbacks that register later. The first registration starts the config
 * update and installs the listener. Each non-null config received is cached and passed to every
 * callback in registration order. clearCallbacks empties the list and the cache, so the next
 * registration sets the listener up again.
 */
package com.norratec.lib;

import android.content.Context;
import android.util.Log;

import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.onlineconfig.UmengOnlineConfigureListener;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Umeng在线参数检测器
 * 
 */
//在线参数检测
public final class OnlineUpdateDetector {

	public static void registerCallback(Context context, ConfigCallback callback) {
		final Context ctx = context.getApplicationContext();
		if(callbacks.contains(callback))
			Log.w("UmengOnlineUpdateDetector", "Duplicated registerCallback:" + callback);
		else {
			callbacks.add(callback);
			// A callback added after a config has arrived receives it at once, before any later
			// update.
			if(intialized && cachedConfig != null)
				callback.onConfigLoaded(cachedConfig);
			// A size of 1 means this is the first registration since class load or since
			// clearCallbacks.
			if(callbacks.size() == 1) {
				MobclickAgent.updateOnlineConfig(ctx);
				MobclickAgent.setOnlineConfigureListener(new UmengOnlineConfigureListener() {
					@Override
					public void onDataReceived(JSONObject jsonObj) {
						if (null != jsonObj) {
							cachedConfig = jsonObj;
							intialized = true;
							for (int i = 0; i < callbacks.size(); i++)
								callbacks.get(i).onConfigLoaded(jsonObj);
						}
					}
				});
			}
		}
	}

	/**
	 * Receives the online config once it has been loaded.
	 */
	public interface ConfigCallback {
		
		/**
		 * On config loaded.
		 * 
		 * @param config
		 *            the config
		 */
		public void onConfigLoaded(JSONObject config);
	}



	/**
	 * Clear callbacks.
	 */
	public static void clearCallbacks() {
		callbacks.clear();
		cachedConfig = null;
		intialized = false;
	}

	/** The intialized. */
	private static boolean intialized  = false;
	
	/** The cached config. */
	private static JSONObject cachedConfig = null;

	/** The callbacks. */
	protected static ArrayList<ConfigCallback> callbacks = new ArrayList<ConfigCallback>();

}
