/*
 * Animates the "slide to unlock" text with a five-character white highlight that moves one
 * character every 100 ms and then starts over. SpanAnimator is a self-reposting task on the
 * handler; each tick moves five reused color spans over the shared SpannableString and sets it on
 * the TextView. onFinishInflate finds the TextView, applies a typeface loaded once per process,
 * and starts the chain; visibility changes stop it and restart it only while visible.
 */
package com.nordelor.xlocker.screen.base;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SlidingText extends LinearLayout {
	private static Typeface typeface;
	private TextView textView;
	private Handler handler = new Handler();
	private SpanAnimator task = new SpanAnimator();
	/**
	 * Position of the band's first character; starting at -4 lets the band slide in from the left
	 * edge.
	 */
	private int offset = -4;
	private Context context;
	int textLength;
	SpannableString text;
	boolean running = false;
	CharacterStyle firstSpan;
	CharacterStyle secondSpan;
	CharacterStyle thirdSpan;
	CharacterStyle fourthSpan;
	CharacterStyle fifthSpan;

	public SlidingText(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

		String textStr = getResources().getString(R.string.settings_slide_unlock);
		this.textLength = textStr.length();
		this.text = new SpannableString(textStr);

		this.firstSpan = new ForegroundColorSpan(colorForLevel(1));
		this.secondSpan = new ForegroundColorSpan(colorForLevel(2));
		this.thirdSpan = new ForegroundColorSpan(colorForLevel(3));
		this.fourthSpan = new ForegroundColorSpan(colorForLevel(4));
		this.fifthSpan = new ForegroundColorSpan(colorForLevel(5));
	}

	/**
	 * Brightest in the middle of the band: levels 1 and 5 get alpha 88, 2 and 4 get 168, and 3 or
	 * any other level gets 255.
	 */
	private static int colorForLevel(int level) {
		int alpha = 255;

		if ((level == 1) || (level == 5))
			alpha = 88;
		else if ((level == 2) || (level == 4))
			alpha = 168;
		else if (level == 3) {
			alpha = 255;
		}
		return Color.argb(alpha, 255, 255, 255);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		this.textView = ((TextView) findViewById(R.id.slide_unlock));
		if (typeface == null) {
			typeface = Typeface.createFromAsset(this.context.getAssets(),
					"HelveticaNeueLTStd-Lt-large-less-greater.otf");
		}
		this.textView.setTypeface(typeface);
		this.handler.post(this.task);
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		// Removing first keeps a single tick chain, which restarts only when the view is visible.
		this.handler.removeCallbacks(this.task);
		if (visibility == View.VISIBLE)
			this.handler.post(this.task);
	}

	private final class SpanAnimator implements Runnable {

		@Override
		public void run() {

			// Reaching the end restarts the band before the text from the left.
			if (offset == textLength) {
				offset = -4;
			}
			// Each span is placed only while its character lies inside the text; reusing the same
			// span objects moves them rather than adding more.
			if ((offset >= 0) && (offset < textLength + 0)) {
				text.setSpan(firstSpan, offset + 0, offset + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			if ((offset >= -1) && (offset < textLength - 1)) {
				text.setSpan(secondSpan, offset + 1, offset + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			if ((offset >= -2) && (offset < textLength - 2)) {
				text.setSpan(thirdSpan, offset + 2, offset + 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			if ((offset >= -3) && (offset < textLength - 3)) {
				text.setSpan(fourthSpan, offset + 3, offset + 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			if ((offset >= -4) && (offset < textLength - 4)) {
				text.setSpan(fifthSpan, offset + 4, offset + 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			textView.setText(text);

			offset += 1;
			handler.postDelayed(this, 100L);
		}
	}
}
