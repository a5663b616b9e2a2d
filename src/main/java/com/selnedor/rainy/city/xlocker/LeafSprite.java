/*
 * Leaf sprite that drifts down with random speed, size and opacity: update sets its starting
 * state, and updateMatrix advances it one step, respawns it anywhere once past the bottom, then
 * builds the drawing matrix.
 */
package com.selnedor.rainy.city.xlocker;

import android.content.Context;
import android.graphics.Matrix;

import com.nordelor.xlocker.screen.base.FloatingSprite;

public final class LeafSprite extends FloatingSprite {
	
	public LeafSprite(Context context, String name, int sampleSize) {
		super(context, name, sampleSize);
	}
	
	@Override
	public final void update() {
		motion.width = bitmap.getWidth();
		motion.height = bitmap.getHeight();
		motion.y = (float)Math.random() * height;
		motion.x = (float)Math.random() * width;
		motion.speed = 2 + 4 * (float)Math.random();
		motion.rotation = 0;
		motion.scaleX = 0.50f + 0.75f * (float)Math.random();
		motion.scaleY = motion.scaleX;
		motion.alpha = 0.8f + 0.2f * (float)Math.random();
		motion.swing = 0.02f + 0.03f * (float)Math.random();
	}
	
	@Override
	public final void updateMatrix(Matrix matrix) {
		motion.y += motion.speed;
		// respawn at a random spot once the sprite leaves the view
		if ((motion.alpha < 0) || (motion.x > width) || (motion.x < - motion.width) || (motion.y + motion.height > height + motion.height)) {
			motion.y = (float)Math.random() * height;
			motion.x = (float)Math.random() * width;
			motion.rotation = 0;
			motion.speed = 2 + 4 * (float)Math.random();
			motion.scaleX = 0.50f + 0.75f * (float)Math.random();
			motion.scaleY = motion.scaleX;
			motion.alpha = 0.8f + 0.2f * (float)Math.random();
		}
		
		// These three steps put the bitmap's top-left corner at (x, y): with width 40 and x 100 it
		// shifts by -20, then by 120.
		matrix.setTranslate(- motion.width / 2, - motion.height / 2);
		matrix.postRotate(motion.rotation);
		matrix.postTranslate(motion.x + motion.width / 2, motion.y + motion.height / 2);
		// Scaled about the leaf's centre, so the scale leaves its position as it is.
		matrix.postScale(motion.scaleX , motion.scaleY, motion.x + motion.width / 2, motion.y + motion.height / 2);

	}
}
