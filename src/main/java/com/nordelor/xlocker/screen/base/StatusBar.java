/*
 * Shows battery level text and an icon, fed by singleton BatteryMonitor and SignalMonitor
 * listeners. Callbacks send messages to the handler (100 for battery, 101 for signal), first
 * removing pending ones of the same kind so only the latest is handled. Views are found in
 * onFinishInflate, and the monitors are started on attach and stopped on detach.
 */
package com.nordelor.xlocker.screen.base;

import android.content.Context;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.Message;
import android.telephony.SignalStrength;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class StatusBar extends RelativeLayout implements BatteryMonitor.BatteryListener, SignalMonitor.SignalListener {
	private static final int[] signalIcons = {
		R.drawable.network1, R.drawable.network2, R.drawable.network3, R.drawable.network4, R.drawable.network5
	};

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				int level = msg.arg2;
				// Redraws only when the status or level changes. Both start at -1, so the
				// first update always draws.
				if ((lastStatus != msg.arg1) || (lastLevel != level)) {
					lastLevel = level;
					lastStatus = msg.arg1;

					int drawableResId = 0;
					// The charging status shows the charging icon at any level.
					if (msg.arg1 == BatteryManager.BATTERY_STATUS_CHARGING) {
						drawableResId = R.drawable.battery_charging;
					} else {
						// Charging aside, the level picks one of four icons: 60 gives battery3,
						// while exactly 25 falls through to battery1.
						if (level > 75) {
							drawableResId = R.drawable.battery4;
						} else if (level > 50) {
							drawableResId = R.drawable.battery3;
						} else if (level > 25) {
							drawableResId = R.drawable.battery2;
						} else {
							drawableResId = R.drawable.battery1;
						}
					}
					batteryValue.setText(String.valueOf(level) + "%");
					batteryIcon.setImageResource(drawableResId);
				}
				break;
			case 101:
				// Signal strength updates are received but not displayed
		        break;
			}

		}
	};

	/**
	 * Last drawn values, kept so repeated identical battery updates skip redrawing.
	 */
	int lastStatus = -1;
	int lastLevel = -1;
	private BatteryMonitor batteryMonitor = BatteryMonitor.getInstance();
	private SignalMonitor signalMonitor = SignalMonitor.getInstance();
	private ImageView batteryIcon;
	private TextView batteryValue;
	private Context context;

	public StatusBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		this.batteryIcon = ((ImageView) findViewById(R.id.battery));
		this.batteryValue = ((TextView) findViewById(R.id.battery_value));

	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		this.signalMonitor.setListener(this);
		this.batteryMonitor.setListener(this);

		this.signalMonitor.start(this.context);
		this.batteryMonitor.register(this.context);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		this.batteryMonitor.unregister(this.context);
		this.signalMonitor.stop();
	}

	@Override
	public final void onBatteryChanged(int status, int level) {
		this.handler.removeMessages(100);
		// Status goes in arg1 and level in arg2, matching what the handler reads.
		this.handler.obtainMessage(100, status, level).sendToTarget();
	}

	@Override
	public final void onSignalStrength(SignalStrength signalStrength) {
		if (signalStrength != null) {
			this.handler.removeMessages(101);
			this.handler.obtainMessage(101, signalStrength).sendToTarget();
		}
	}
}
