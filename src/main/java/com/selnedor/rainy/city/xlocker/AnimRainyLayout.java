/*
 * Animates falling rain and leaves in a view: init fills two sprite lists, and each drawContent
 * call moves every sprite one step through updateMatrix and draws its bitmap. One inherited matrix
 * serves all sprites, since each updateMatrix rebuilds it starting from setTranslate.
 */
package com.selnedor.rainy.city.xlocker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.nordelor.xlocker.screen.base.AnimLayoutBase;
import com.nordelor.xlocker.screen.base.FloatingSprite;

import java.util.ArrayList;
import java.util.Iterator;

public class AnimRainyLayout extends AnimLayoutBase {
	
	public int rainDropSample = 3;
	public int rainDropCount = 50;
	public ArrayList<FloatingSprite> rainDrops = new ArrayList<FloatingSprite>();
	
	public int leafSample = 3;
	public int leafCount = 15;
	public ArrayList<FloatingSprite> leaves = new ArrayList<FloatingSprite>();
	
	Paint paint = new Paint();

	public AnimRainyLayout(Context context) {
		super(context);
		init();
	}
	
	public AnimRainyLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public AnimRainyLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	@Override
	public final void init() {
		// Runs after the field initializers, so both lists already exist; the defaults give 50
		// drops and 15 leaves, each built with sample size 3.
		for (int i = 0; i < rainDropCount; i++) {
			RainDrop rainDrop = new RainDrop(getContext(), "anim_1", rainDropSample);
			rainDrops.add(rainDrop);
		}
		for (int i = 0; i < leafCount; i++) {
			LeafSprite leaf = new LeafSprite(getContext(), "anim_0", leafSample);
			leaves.add(leaf);
		}
	}

	@Override
	public final void drawContent(Canvas canvas) {
		for (Iterator<FloatingSprite> iter = rainDrops.iterator(); iter.hasNext();) {
			canvas.save();
			FloatingSprite rainDrop = iter.next();
			rainDrop.updateMatrix(matrix);
			canvas.drawBitmap(rainDrop.getBitmap(), matrix, null);
			canvas.restore();
		}
		
		for (Iterator<FloatingSprite> iter = leaves.iterator(); iter.hasNext();) {
			canvas.save();
			FloatingSprite leaf = iter.next();
			leaf.updateMatrix(matrix);
			// Alpha 0.8 to 1.0 maps to 204 to 255; for 0.9 the cast truncates 229.5 to 229. Drops
			// are drawn first with no paint, so they stay opaque and sit under the leaves.
			paint.setAlpha((int) (leaf.motion.alpha * 0xFF));
			canvas.drawBitmap(leaf.getBitmap(), matrix, paint);
			canvas.restore();
		}
	}
}
