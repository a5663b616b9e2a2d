package com.nordelor.xlocker.screen.base;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

/**
 * Shows the theme wallpapers as thumbnails; a tap stores the choice for the lock screen. Closing
 * the dialog, with or without a choice, closes the hosting WallpaperChooser.
 */
public class WallpaperChooserDialogFragment extends DialogFragment implements AdapterView.OnItemClickListener {

	public static WallpaperChooserDialogFragment newInstance() {
		return new WallpaperChooserDialogFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.wallpaper_chooser, container, false);
		GridView gallery = (GridView) view.findViewById(R.id.gallery);
		gallery.setAdapter(new ThumbnailAdapter());
		gallery.setOnItemClickListener(this);
		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Stored as LockSettings and LockView read it: selection 1, the wallpaper counting from 1.
		getActivity().getSharedPreferences(getActivity().getPackageName() + "_preferences", Context.MODE_MULTI_PROCESS)
				.edit().putInt("key_select_photo", 1).putInt("key_app_select_photo", position + 1).commit();
		dismiss();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		if (getActivity() != null) {
			getActivity().finish();
		}
	}

	/**
	 * One thumbnail per theme wallpaper: the drawable named like it with "_small" appended.
	 */
	private final class ThumbnailAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return LockView.backgroundIds.length;
		}

		@Override
		public Object getItem(int position) {
			return LockView.backgroundIds[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView image = new ImageView(getActivity());
			String name = getResources().getResourceEntryName(LockView.backgroundIds[position]) + "_small";
			image.setImageResource(getResources().getIdentifier(name, "drawable", getActivity().getPackageName()));
			return image;
		}
	}
}
