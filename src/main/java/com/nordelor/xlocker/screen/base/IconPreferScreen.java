/*
 * Inflates its own row layout and, when bound, copies the styled start and end drawables into the
 * image views with ids icon and endicon. The drawables are resolved once in the constructor and
 * kept for the preference's life. onBindView only copies them into whatever row view it is handed.
 */
package com.nordelor.xlocker.screen.base;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Preference row that shows an optional leading and trailing icon from the styleable attributes
 * beginicon and endicon.
 */
public class IconPreferScreen extends Preference {

	private Drawable iconDrawable;
	private Drawable endIconDrawable;

	/**
	 * No attributes are read here, so both icons stay null and the layout's own images are left as
	 * they are.
	 */
	public IconPreferScreen(Context context) {
		super(context);
	}

	public IconPreferScreen(Context context, AttributeSet attrs) {
		super(context, attrs);

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.IconPreferScreen);
		// A resource id of 0 means the attribute is absent, and the matching icon then stays null.
		int drawable = a
				.getResourceId(R.styleable.IconPreferScreen_beginicon, 0);
		if (drawable != 0)
			iconDrawable = context.getResources().getDrawable(drawable);

		drawable = a.getResourceId(R.styleable.IconPreferScreen_endicon, 0);
		if (drawable != 0)
			endIconDrawable = context.getResources().getDrawable(drawable);
		a.recycle();
	}

	public IconPreferScreen(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		// Here defStyle is passed as the default style, and getDrawable returns null for an
		// attribute that is not set.
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.IconPreferScreen, defStyle, 0);

		iconDrawable = a
				.getDrawable(R.styleable.IconPreferScreen_beginicon);
		endIconDrawable = a
				.getDrawable(R.styleable.IconPreferScreen_endicon);
		a.recycle();
	}


	@Override
	protected View onCreateView(ViewGroup parent) {
		return LayoutInflater.from(getContext()).inflate(
				R.layout.preference_icon, parent, false);
	}

	@Override
	public void onBindView(View view) {
		super.onBindView(view);
		ImageView icon = (ImageView) view.findViewById(R.id.icon);
		// Both the image view and the drawable must exist; otherwise the row keeps whatever image
		// its layout already has.
		if (icon != null) {
			if (iconDrawable != null) {
				icon.setImageDrawable(iconDrawable);
			}
		}
		ImageView endIcon = (ImageView) view.findViewById(R.id.endicon);
		if (endIcon != null) {
			if (endIconDrawable != null) {
				endIcon.setImageDrawable(endIconDrawable);
			}
		}
	}
}
