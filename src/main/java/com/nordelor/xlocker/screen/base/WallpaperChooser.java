/*
 * Activity that sets its layout and shows the wallpaper chooser dialog fragment unless a fragment
 * already occupies the chooser id.
 */
package com.nordelor.xlocker.screen.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

public class WallpaperChooser extends FragmentActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wallpaper_chooser_base);
		if (getSupportFragmentManager().findFragmentById(R.id.wallpaper_chooser_fragment) == null) {
			WallpaperChooserDialogFragment.newInstance().show(getSupportFragmentManager(), "dialog");
		}
	}
}
