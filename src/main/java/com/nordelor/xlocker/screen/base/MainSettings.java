package com.nordelor.xlocker.screen.base;

import android.content.Intent;
import android.os.Bundle;

import com.norratec.lib.MAD_Activity;

/**
 * The app's settings screen; a theme's launcher activity sets the three ids before onCreate.
 */
public class MainSettings extends LockSettings {
	protected String applicationId;
	protected String remainPosId;
	protected String gPackageName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The banner unit must be in place before LockSettings builds the AdView.
		MAD_Activity.admobBannerId = remainPosId;
		// Starts the lock service, so the lock works once the app has been opened.
		startService(new Intent(this, ServiceKeyguard.class));
		super.onCreate(savedInstanceState);
	}
}
