/*
 * Shows a blinking gift icon in the bottom-right corner that opens the next entry from a remotely
 * configured, semicolon-separated list of store links. refreshIcon rebuilds that list from the
 * "icon_ad" config parameter, drops entries already clicked or packages already installed, then
 * posts a task to the handler that adds or removes the icon. It runs on inflate, on attach, when a
 * config containing "icon_ad" loads, and whenever the LockWindow or MainActivity host is set.
 * onClick rotates persisted link and image indexes, leaves the host, opens the store page, records
 * the click and refreshes.
 */
package com.nordelor.xlocker.screen.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.norratec.lib.AppRater;
import com.norratec.lib.OnlineUpdateDetector;
import com.norratec.lib.PackageUtils;
import com.norratec.lib.PrefsHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONObject;

public class ShowIcon extends RelativeLayout implements View.OnClickListener {
	private static String firstOpenTimeKey = "FirstOpenTime";
	/**
	 * Links still eligible for display, rebuilt on every refreshIcon; onClick picks from it by a
	 * persisted index.
	 */
	private ArrayList<String> adLinks = new ArrayList<String>();
	/**
	 * Clicked links parsed from the preference string, used only as a membership test.
	 */
	private HashMap<String, Boolean> clickedMap = new HashMap<String, Boolean>();
	ImageView adIcon;
	/**
	 * Images cycled one step per click through "blink_ad_img_index"; a newly created icon always
	 * starts with the first.
	 */
	int[] giftImages = { R.drawable.gift0, R.drawable.gift1, R.drawable.gift2,
			R.drawable.gift3 };
	Handler handler = new Handler();
	Context context;
	/**
	 * Semicolon-joined clicked links as loaded by refreshIcon; markClicked appends to this copy,
	 * so refreshIcon must run first.
	 */
	private String clickedAds;

	public ShowIcon(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		OnlineUpdateDetector.registerCallback(this.context,
				new OnlineUpdateDetector.ConfigCallback() {
					@Override
					public final void onConfigLoaded(JSONObject json) {
						if (json != null) {
							if (json.has("icon_ad")) {
								refreshIcon();
							}
						}
					}
				});
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		this.refreshIcon();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		this.refreshIcon();
	}

	private void refreshIcon() {
		clickedAds = PrefsHelper.getString(getContext(), "blick_ad_hasclickedmap", "");
		clickedMap.clear();

		// Empty segments are skipped, so the leading ";" that markClicked produces is harmless:
		// ";a;b" yields {a, b}.
		String[] ss = clickedAds.split(";");
		for (String s : ss) {
			if (!s.equals("")) {
				clickedMap.put(s, true);
			}
		}

		String ads = MobclickAgent.getConfigParams(getContext().getApplicationContext(),
				"icon_ad");
		adLinks.clear();
		ss = ads.split(";");
		for (String s : ss) {
			if (!s.equals("")) {
				// Entries starting with "com." are treated as package names and hidden once that
				// package is installed.
				if (s.startsWith("com.")
						&& PackageUtils.isPackageInstalled(getContext(), s)) {
					continue;
				}
				boolean clicked = clickedMap.containsKey(s);
				if (clicked) {
					continue;
				}
				adLinks.add(s);
			}
		}

		Context context = getContext();
		SharedPreferences sp = context.getSharedPreferences("apprater", Context.MODE_MULTI_PROCESS);
		long firstOpenTime = sp.contains(firstOpenTimeKey) ? sp.getLong(firstOpenTimeKey, 0L) : 0L;
		long now = Calendar.getInstance().getTime().getTime();
		// Hours since first open: 23 hours is 82,800,000 ms / 3,600,000 = 23, which passes the
		// test below.
		float dt = (now - firstOpenTime) / (1000f * 60 * 60);
		boolean meetCondition = false;

		if (dt > 22) {
			meetCondition = true;
		}
		
		// On the very first run firstOpenTime is 0, which would make dt huge; the time is recorded
		// and display is held back.
		if (firstOpenTime == 0) {
			PrefsHelper.putLong(context, firstOpenTimeKey, now);
			meetCondition = false;
		}
		// Local hour 0–23; only 21, 22 and 23 keep the condition true.
		int hours = Calendar.getInstance().getTime().getHours();

		if (meetCondition) {
			if (hours <= 20) {
				meetCondition = false;
			}
		}

		// The icon is shown when no host is attached, or after more than 22 hours of use in the late evening
		if ((activity == null && listener == null) || meetCondition) {
			if (this.adLinks.size() > 0) {
				// Creates the icon only when none is attached, so repeated refreshes don't rebuild
				// it or restart its animation.
				if (this.adIcon == null || this.adIcon.getParent() == null) {
					// View changes are posted to the handler so they run on the thread that
					// created it.
					handler.post(new Runnable() {

						@Override
						public void run() {
							ShowIcon.this.removeAllViews();
							ShowIcon.this.removeAllViewsInLayout();
							adIcon = new ImageView(getContext());
							adIcon.setImageResource(giftImages[0]);
							RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
									ViewGroup.LayoutParams.WRAP_CONTENT,
									ViewGroup.LayoutParams.WRAP_CONTENT);
							lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
							lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
							lp.setMargins(0, 0, 60, 60);
							adIcon.setLayoutParams(lp);
							
							ShowIcon.this.addView(adIcon);
							ShowIcon.this.postInvalidate();
							adIcon.setOnClickListener(ShowIcon.this);
							if (adIcon != null) {
								adIcon.startAnimation(AnimationUtils.loadAnimation(ShowIcon.this.context,
										R.anim.blink));
							}
						}
					});
				}
			} else {
				// No eligible links remain, so any existing icon is stopped, unhooked and removed.
				handler.post(new Runnable() {

					@Override
					public void run() {
						if (adIcon != null) {
							adIcon.clearAnimation();
							adIcon.setOnClickListener(null);
							adIcon = null;
						}
						ShowIcon.this.removeAllViews();
						ShowIcon.this.removeAllViewsInLayout();
						ShowIcon.this.invalidate();
					}
				});
			}
		} else {
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (adIcon != null) {
						adIcon.clearAnimation();
						adIcon.setOnClickListener(null);
						adIcon = null;
					}
					ShowIcon.this.removeAllViews();
					ShowIcon.this.removeAllViewsInLayout();
					ShowIcon.this.invalidate();
				}
			});
		}
	}

	private void markClicked(String ad) {
		// Appends only unseen links; clickedMap itself is refreshed by the following refreshIcon.
		if (!clickedMap.containsKey(ad)) {
			clickedAds += ";" + ad;
			PrefsHelper.putString(getContext(), "blick_ad_hasclickedmap",
					clickedAds);
		}
	}

	@Override
	public void onClick(View v) {
		// The stored default is -1, so the first click uses index 0; after the list shrinks the
		// stored index can pass the end and wraps to 0 (size 3, stored 2 → 3 → 0).
		int index = PrefsHelper.getInt(context, "blink_ad_link_index", -1) + 1;
		if (index >= adLinks.size()) {
			index = 0;
		}
		// With an empty list index 0 fails this test and the click does nothing.
		if (index < adLinks.size()) {
			PrefsHelper.putInt(context, "blink_ad_link_index", index);
			String ad = adLinks.get(index);
			if (ad.startsWith("com.")) {
				// With a lock window the window is detached and fromIcon stays true; otherwise the
				// activity, if any, is closed and false is passed.
				boolean fromIcon = true;
				if (listener != null) {
					listener.detach();
				} else {
					if (activity != null) {
						activity.closeActivity();
					}
					fromIcon = false;
				}
				AppRater.openAppInMarket(getContext(), ad, fromIcon);
				markClicked(ad);
			} else if (!ad.equals("")) {
				boolean fromIcon = true;
				if (listener != null) {
					listener.detach();
				} else {
					if (activity != null) {
						activity.closeActivity();
					}
					fromIcon = false;
				}
				markClicked(ad);
				AppRater.openPublisherInMarket(getContext(), ad, fromIcon);
			}

			// The image index advances and wraps the same way, so the four images repeat in order.
			int iconIndex = PrefsHelper.getInt(context, "blink_ad_img_index", 0) + 1;
			if (iconIndex >= giftImages.length) {
				iconIndex = 0;
			}
			PrefsHelper.putInt(context, "blink_ad_img_index", iconIndex);
			if (adIcon != null) {
				adIcon.setImageResource(giftImages[iconIndex]);
			}
			// Refreshing drops the link just clicked from adLinks and may remove the icon.
			refreshIcon();

		}

	}

	private LockWindow listener = null;

	/**
	 * Setting a host changes the display condition, so it is re-evaluated at once.
	 */
	public final void setListener(LockWindow listener) {
		this.listener = listener;
		this.refreshIcon();
	}

	private MainActivity activity = null;

	public final void setActivity(MainActivity activity) {
		this.activity = activity;
		this.refreshIcon();
	}

}
