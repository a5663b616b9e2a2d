package com.nordelor.xlocker.screen.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * The lock screen: background, clock, status bar, slide label, gift icon and the theme's
 * animation. A horizontal drag over a third of the screen unlocks, through the PIN pad when the PIN
 * lock is on. Unlocking removes the lock window, or closes MainActivity when shown there.
 */
public class LockView extends RelativeLayout implements View.OnClickListener {
	/**
	 * The theme wallpapers; the stored key_app_select_photo counts from 1 into this array.
	 */
	public static int[] backgroundIds = { R.drawable.bg1, R.drawable.bg2, R.drawable.bg3,
			R.drawable.bg4, R.drawable.bg5, R.drawable.bg6, R.drawable.bg7, R.drawable.bg8,
			R.drawable.bg9, R.drawable.bg10 };
	private static final int[] pinButtons = { R.id.pin_btn0, R.id.pin_btn1, R.id.pin_btn2,
			R.id.pin_btn3, R.id.pin_btn4, R.id.pin_btn5, R.id.pin_btn6, R.id.pin_btn7,
			R.id.pin_btn8, R.id.pin_btn9 };
	private static final int[] pinSteps = { R.id.pin_step_1, R.id.pin_step_2, R.id.pin_step_3,
			R.id.pin_step_4 };
	private LockWindow lockWindow;
	private AnimLayoutBase animLayout;
	private ShowIcon showIcon;
	private View pinPad;
	private String pinEntered = "";
	private float downX;

	public LockView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		this.animLayout = (AnimLayoutBase) findViewById(R.id.animlayout);
		this.showIcon = (ShowIcon) findViewById(R.id.blick_ad_icon);
		this.pinPad = findViewById(R.id.pin_password);
		for (int id : pinButtons) {
			findViewById(id).setOnClickListener(this);
		}
		findViewById(R.id.cancel).setOnClickListener(this);

		// Same file and defaults as LockSettings: 0 keeps the layout's background, 1 a theme
		// wallpaper, 2 a gallery photo.
		SharedPreferences sp = getContext().getSharedPreferences(
				getContext().getPackageName() + "_preferences", Context.MODE_MULTI_PROCESS);
		ImageView background = (ImageView) findViewById(R.id.wallpaperbg);
		int select = sp.getInt("key_select_photo", 1);
		if (select == 1) {
			background.setImageResource(backgroundIds[sp.getInt("key_app_select_photo", 1) - 1]);
		} else if (select == 2) {
			Drawable photo = new UriDrawableLoader().load(
					Uri.parse(sp.getString("key_gallery_select_photo", "")), getContext());
			if (photo != null) {
				background.setImageDrawable(photo);
			}
		}
	}

	public final void setLockWindow(LockWindow lockWindow) {
		this.lockWindow = lockWindow;
		this.showIcon.setListener(lockWindow);
	}

	public final void onScreenOn() {
		this.animLayout.start();
	}

	public final void onScreenOff() {
		this.animLayout.stop();
		hidePinPad();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			this.downX = event.getX();
		} else if (event.getAction() == MotionEvent.ACTION_UP
				&& Math.abs(event.getX() - this.downX) > getResources().getDisplayMetrics().widthPixels / 3) {
			if (LockSettings.isPinLockEnabled(getContext())) {
				this.pinPad.setVisibility(View.VISIBLE);
			} else {
				unlock();
			}
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.cancel) {
			hidePinPad();
			return;
		}
		for (int i = 0; i < pinButtons.length; i++) {
			if (pinButtons[i] == v.getId()) {
				this.pinEntered += i;
			}
		}
		showPinSteps();
		if (this.pinEntered.length() == 4) {
			String pin = getContext().getSharedPreferences(getContext().getPackageName() + "_preferences",
					Context.MODE_MULTI_PROCESS).getString("key_password", "");
			if (this.pinEntered.equals(pin)) {
				unlock();
			} else {
				this.pinPad.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.shake_x));
				clearPin();
			}
		}
	}

	private void hidePinPad() {
		this.pinPad.setVisibility(View.GONE);
		clearPin();
	}

	private void clearPin() {
		this.pinEntered = "";
		showPinSteps();
	}

	private void showPinSteps() {
		for (int i = 0; i < pinSteps.length; i++) {
			((ImageView) findViewById(pinSteps[i])).setImageResource(
					i < this.pinEntered.length() ? R.drawable.pin_step_on : R.drawable.pin_step_off);
		}
	}

	private void unlock() {
		if (this.lockWindow != null) {
			this.lockWindow.detach();
		} else if (getContext() instanceof MainActivity) {
			((MainActivity) getContext()).closeActivity();
		}
	}
}
