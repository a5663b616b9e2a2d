package com.nordelor.xlocker.screen.base;

import android.app.Activity;
import android.os.Bundle;

/**
 * The lock screen as an activity, started by ServiceKeyguard while the home lock is off.
 */
public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settingsmain);
		((ShowIcon) findViewById(R.id.blick_ad_icon)).setActivity(this);
	}

	public final void closeActivity() {
		finish();
	}
}
