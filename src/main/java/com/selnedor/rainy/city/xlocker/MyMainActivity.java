/*
 * Sets the application id, ad unit id and package name before calling the base onCreate, which
 * runs with these values already set.
 */
package com.selnedor.rainy.city.xlocker;

import android.os.Bundle;

import com.nordelor.xlocker.screen.base.MainSettings;

public class MyMainActivity extends MainSettings {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		applicationId = "YOUR_APP_ID";
		remainPosId = "YOUR_AD_UNIT_ID";
		gPackageName = "com.selnedor.rainy.city.xlocker";
		super.onCreate(savedInstanceState);
	}
}
