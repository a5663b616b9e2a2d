/*
 * Decides which ad to show on app entry, in the top slot and on exit, using slot strings that
 * saveConfig stores from the online config. Each slot string is matched by substring: 'myad'
 * selects a dialog built from AdLoader's lists, 'mc' the MobileCore offer wall, and 'stpp' a
 * StartApp ad. The constructor initialises both SDKs and registers a callback that saves each
 * config and retries the entry ad. showEnterAd therefore acts only once the 'umeng_updated' flag
 * is set, and only once per instance. Packages offered in the entry dialog are appended to
 * 'haveshowedapp' so they are not offered again.
 */
package com.norratec.lib;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nordelor.xlocker.screen.base.R;
import com.ironsource.mobilcore.CallbackResponse;
import com.ironsource.mobilcore.MobileCore;
import com.startapp.android.publish.StartAppAd;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告管理器
 */
public final class AdManager {
	/**
	 * The handler is used only to post the entry dialog. If it is null, the 'myad' entry branch is
	 * skipped and only 'mc' or 'stpp' in the slot string take effect.
	 */
	public AdManager(Activity act, Handler handler) {
		activity = act;
		state = -1;
		this.handler = handler;
		MobileCore.init(activity, MAD_Activity.MOBILECORE_DEV_HASH,
				MobileCore.LOG_TYPE.PRODUCTION);
		StartAppAd.init(activity, MAD_Activity.STARTAPP_DEV_ID,
				MAD_Activity.STARTAPP_APP_ID);
		startAppAd = new StartAppAd(activity);

		// 监听config更新
		OnlineUpdateDetector
				.registerCallback(activity, new OnlineUpdateDetector.ConfigCallback() {
					@Override
					public void onConfigLoaded(JSONObject config) {
						if (config != null) {
							saveConfig(activity, config);
							PrefsHelper.putBoolean(activity, "umeng_updated",
									true);
							showEnterAd();
						}
					}
				});
	}

	/**
	 * Static variant for callers without an AdManager: it only persists the config and shows no
	 * ad. Each call registers a new anonymous callback, so OnlineUpdateDetector never rejects
	 * repeated calls as duplicates.
	 */
	public static void loadRemoteConfig(final Context context) {
		//监听config更新
		OnlineUpdateDetector.registerCallback(context, new OnlineUpdateDetector.ConfigCallback() {
			@Override
			public void onConfigLoaded(JSONObject config) {
				if (config != null) {
					saveConfig(context, config);
				}
			}
		});
	}

	//保存配置到本地
	protected static void saveConfig(Context context, JSONObject config) {
		// Only keys present in the config overwrite stored values, so a config without 'adtop'
		// keeps the top slot saved earlier. If a getString throws, the remaining keys and the
		// umeng_updated flag are skipped.
		try {
			if (config.has("moreappname"))
				PrefsHelper.putString(context, "moreappname",
						config.getString("moreappname"));
			if (config.has("addone"))
				PrefsHelper.putString(context, "addone",
						config.getString("addone"));
			if (config.has("adbegin"))
				PrefsHelper.putString(context, "adbegin",
						config.getString("adbegin"));
			if (config.has("adexit1"))
				PrefsHelper.putString(context, "adexit1",
						config.getString("adexit1"));
			if (config.has("adexit2"))
				PrefsHelper.putString(context, "adexit2",
						config.getString("adexit2"));
			if (config.has("adtop"))
				PrefsHelper.putString(context, "adtop",
						config.getString("adtop"));

			PrefsHelper.putBoolean(context, "umeng_updated", true);
		} catch (JSONException e) {
		}
	}

	/**
	 * The ad is shown first and loaded afterwards, so the ad loaded here is the one available to
	 * the next call.
	 */
	private void refreshStartAppAd() {
		startAppAd.showAd();
		startAppAd.loadAd();
	}

	//显示推广墙
	private void showOfferWall() {
		try {
			MobileCore.showOfferWall(activity, null);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Clearing exitPending makes the next exit attempt after returning to the activity count as a
	 * first attempt.
	 */
	public void onResume() {
		exitPending = false;
		startAppAd.onResume();
	}

	//显示进入广告
	public void showEnterAd() {
		boolean adBegan = PrefsHelper.getBoolean(activity, "umeng_updated",
				false);
		// firstShow is cleared only after the flag check passes, so a call made before any config
		// has arrived does not use up the single entry ad.
		if (adBegan && firstShow) {
			firstShow = false;
			//获取配置，取得广告显示方式
			String config = PrefsHelper.getString(activity, "adbegin", "mc");
			String havebeenShow = PrefsHelper.getString(activity,
					"haveshowedapp", "");
			AdLoader.AdInfo foundAdInfo = null;

			for (int i = 0; i < AdLoader.enterAds.size(); i++) {
				AdLoader.AdInfo adInfo = AdLoader.enterAds.get(i);
				String pname = adInfo.packageName;
				//如果已经安装或显示过
				if (havebeenShow.contains(pname)
						|| PackageUtils.isPackageInstalled(activity, pname))
					continue;
				else {
					foundAdInfo = adInfo;
					break;
				}
			}

			// Needs 'myad' in the slot, an entry that is neither shown nor installed, and a
			// handler; otherwise it falls through to the SDK ads.
			if (config.contains("myad") && foundAdInfo != null
					&& handler != null) {
				final AdLoader.AdInfo adInfo = foundAdInfo;
				LayoutInflater layoutInflater = LayoutInflater.from(activity);
				View dia_view = layoutInflater.inflate(
						R.layout.mad_enter_dialog, null);
				final AlertDialog.Builder builder = new AlertDialog.Builder(
						activity);
				builder.setTitle(adInfo.title);
				String content = adInfo.message;
				TextView textView = (TextView) dia_view
						.findViewById(R.id.textview);
				textView.setText(content);
				final ImageView imgView = (ImageView) dia_view
						.findViewById(R.id.imgview);
				// The image stays hidden until a bitmap arrives, either returned directly or
				// through the callback.
				imgView.setVisibility(View.GONE);

				builder.setView(dia_view);
				builder.setPositiveButton("Yes",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								AdManager.this.dialog.dismiss();

								// Yes and No both record the package, so it is not offered again
								// whichever is chosen; only Yes also opens its store page.
								String haveshowedapp = PrefsHelper
										.getString(activity, "haveshowedapp",
												"");
								PrefsHelper.putString(activity,
										"haveshowedapp",
										haveshowedapp + ";"
												+ adInfo.packageName);
								AppRater.openAppInMarket(activity,
										adInfo.packageName, false);
							}
						});

				builder.setNegativeButton("No",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								AdManager.this.dialog.dismiss();

								String haveshowedapp = PrefsHelper
										.getString(activity, "haveshowedapp",
												"");
								PrefsHelper.putString(activity,
										"haveshowedapp",
										haveshowedapp + ";"
												+ adInfo.packageName);
							}
						});

				if (handler != null) {
					// Creating and showing the dialog run later on the handler's thread, and the
					// dialog field the button listeners dismiss is assigned there.
					handler.post(new Runnable() {
						public void run() {
							dialog = builder.create();
							dialog.show();
							// The dialog's buttons exist only after show(), so the green tint has
							// to be applied after it.
							dialog.getButton(AlertDialog.BUTTON_POSITIVE)
									.getBackground()
									.setColorFilter(Color.GREEN,
											PorterDuff.Mode.MULTIPLY);

							BitmapLoader loader = new BitmapLoader();
							Bitmap img = loader.loadImage(activity,
									adInfo.packageName, adInfo.imageName, null,
									new BitmapLoader.ImageLoadCallback() {
										@Override
										public void onImageLoaded(Bitmap bitmap,
												ImageView imageView) {
											if (bitmap != null) {
												imgView.setVisibility(View.VISIBLE);
												imgView.setImageBitmap(bitmap);
											}
										}
									});

							if (img != null) {
								imgView.setVisibility(View.VISIBLE);
								imgView.setImageBitmap(img);
							}
						}
					});
				}
			} else {
				if (config.contains("mc")) {
					showOfferWall();
				}
				if (config.contains("stpp")) {
					refreshStartAppAd();
				}
			}
		}
	}

	//显示顶部广告
	public void showTopAd() {
		// With no stored adtop, the default 'stpp;mc' triggers both the offer wall and a StartApp
		// ad.
		String config = PrefsHelper.getString(activity, "adtop", "stpp;mc");
		if (config.contains("mc")) {
			showOfferWall();
		}
		if (config.contains("stpp")) {
			refreshStartAppAd();
		}
	}

	//显示退出广告
	public void showExitAd(String adPlaceId, boolean favoriteMyAd) {
		// An adPlaceId other than adexit1 or adexit2 leaves config empty. Empty config contains no
		// keyword, so it reaches the else branch with needFinish still true and the activity
		// finishes.
		String config = "";
		if (adPlaceId.equals("adexit1"))
			config = PrefsHelper.getString(activity, "adexit1", "mc");
		else if (adPlaceId.equals("adexit2"))
			config = PrefsHelper.getString(activity, "adexit2", "stpp");

		// favoriteMyAd lets the caller turn off the own-ad dialog even when the slot lists 'myad'.
		final boolean choseMyad = config.contains("myad") && favoriteMyAd;
		// exitPending is set by an earlier exit attempt that went to an SDK ad and stays set until
		// onResume.
		if (exitPending && !choseMyad)
			activity.finish();

		if (!NetworkUtils.isNetworkConnected(activity))
			activity.finish();

		if (config == null || config.equals("-") || config.equals(";")) {
			activity.finish();
		}

		boolean needFinish = true;
		// The own dialog lists exitAds, which AdLoader prefixes with the enter entries, and adds
		// Exit, More Apps and Cancel buttons. needFinish is not consulted in this branch.
		if (choseMyad) {
			//显示自制dialog
			exitPending = false;

			Activity ctx = activity;
			ArrayList<AdLoader.AdInfo> adInfos = AdLoader.exitAds;

			final Dialog dlg = new Dialog(ctx);
			LayoutInflater inflater = (LayoutInflater) ctx
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final LinearLayout layout = (LinearLayout) inflater.inflate(
					R.layout.mad_mydialog, null);
			AppListAdapter adapter = new AppListAdapter(ctx, adInfos);

			final ListView mList = (ListView) layout
					.findViewById(R.id.layout);
			mList.setAdapter(adapter);

			Button buttonSet = (Button) layout.findViewById(R.id.exit_exit);
			buttonSet.setText("Exit");
			buttonSet.setOnClickListener(new ExitButtonListener(dlg, this,
					adPlaceId));

			Button buttonMoreapps = (Button) layout
					.findViewById(R.id.exit_more);
			buttonMoreapps.setText("MORE APPS");
			buttonMoreapps.setOnClickListener(new MoreAppsListener(dlg,
					ctx));

			Button buttonCancel = (Button) layout
					.findViewById(R.id.exit_cancel);
			buttonCancel.setText("Cancel");
			buttonCancel.setOnClickListener(new CancelListener(dlg));
			dlg.setTitle("Feature Games");
			dlg.setContentView(layout);
			dlg.show();
		} else {
			exitPending = true;
			if (config.contains("mc")) {
				// With 'mc', finishing waits for the offer wall's confirmation callback.
				// needFinish is cleared before the call, so if the call throws, this branch
				// finishes the activity only when 'stpp' is also present.
				needFinish = false;
				try {
					MobileCore.showOfferWall(activity, new CallbackResponse() {
						//推广墙关闭后结束界面
						public void onConfirmation(TYPE arg0) {
							activity.finish();
						}
					});
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}

			// 'stpp' hands the back press to StartApp and finishes the activity right away.
			if (config.contains("stpp")) {
				startAppAd.onBackPressed();
				needFinish = false;
				activity.finish();
			}
			if (needFinish)
				activity.finish();
		}
	}

	/**
	 * A name starting with 'com.' is treated as a package: the default publisher page opens if
	 * that app is installed, otherwise the app's own page. 'default', which is also the value when
	 * nothing is stored, opens the default publisher page. Any other value is treated as a
	 * publisher name.
	 */
	public void openMoreApps() {
		String publisherName = PrefsHelper.getString(activity,
				"moreappname", "default");
		if (publisherName.startsWith("com.")) {
			//设置成包名
			boolean installed = PackageUtils.isPackageInstalled(
					activity, publisherName);
			if (installed)
				AppRater.openDefaultPublisherMarket(activity);
			else
				AppRater.openAppInMarket(activity, publisherName, false);
		} else if (publisherName.equals("default")) {
			AppRater.openDefaultPublisherMarket(activity);
		} else {
			//设置成商家名称
			AppRater.openPublisherInMarket(activity, publisherName, false);
		}
	}

	private int state;
	Activity activity;
	private boolean exitPending = false;
	private Handler handler = null;

	boolean firstShow = true;
	AlertDialog dialog = null;
	private StartAppAd startAppAd;
}
