/*
 * Rain drop sprite that falls straight down fast: update picks a random start and a speed of about
 * 30 to 60 per step, and updateMatrix moves the drop, restarts it above the top once past the
 * bottom, and builds its matrix.
 */
package com.selnedor.rainy.city.xlocker;

import android.content.Context;
import android.graphics.Matrix;

import com.nordelor.xlocker.screen.base.FloatingSprite;

public final class RainDrop extends FloatingSprite {
	
	public RainDrop(Context context, String name, int sampleSize) {
		super(context, name, sampleSize);
	}
	
	@Override
	public final void update() {
		motion.width = bitmap.getWidth();
		motion.height = bitmap.getHeight();
		motion.y = (float)Math.random() * height;
		motion.x = (float)Math.random() * width;
		motion.rotation = 0;
		motion.speed = (float)Math.random() * 30 + 30.4f;
	}
	
	@Override
	public final void updateMatrix(Matrix matrix) {
		motion.y += motion.speed;
		// restart just above the top edge once the drop leaves the view
		if ((motion.x > width) || (motion.x < - motion.width) || (motion.y + motion.height > height + motion.height)) {
			motion.y = 0 - motion.height;
			motion.x = (float)Math.random() * width;
			motion.rotation = 0;
			motion.speed = (float)Math.random() * 30 + 30;
		}
		
		matrix.setTranslate(- motion.width / 2, - motion.height / 2);
		matrix.postRotate(motion.rotation);
		matrix.postTranslate(motion.x + motion.width / 2, motion.y + motion.height / 2);
		
	}
}
