/*
 * Moves a sprite left to right across the screen along a straight, slightly tilted line. Once it
 * leaves the screen it wraps back to the left edge on a new random path, and each frame its
 * position and tilt are expressed as a matrix.
 */
package com.nordelor.xlocker.screen.base;

import android.content.Context;
import android.graphics.Matrix;

final public class LeafSprite extends FloatingSprite {

    public LeafSprite(Context context, String resName, int count) {
        super(context, resName, count);
    }

    @Override
    public final void update() {
        motion.w = bitmap.getWidth();
        motion.h = bitmap.getHeight();
        motion.x = (float) Math.random() * (width - motion.w);
        motion.y = (float) Math.random() * (height - motion.h);
        // Angle is uniform in -20 to 20 degrees and speed in 1.4 to 2.4 pixels per frame; slope is
        // the matching vertical step, e.g. speed 2 at 20 degrees gives about 2 × 0.364 ≈ 0.73
        // pixels down per frame.
        motion.angle = 40f * (float) Math.random() - 20f;
        motion.speed = 1.4f + 1.0f * (float) Math.random();
        motion.slope = motion.speed * (float) Math.tan(Math.toRadians(motion.angle));
    }

    @Override
    public final void updateMatrix(Matrix matrix) {
        motion.y = motion.y + motion.slope;
        motion.x = motion.x + motion.speed;
        // Leaving past the right edge, above the top or below the bottom restarts the sprite just
        // off the left edge with a new random height, angle and speed.
        if (motion.x > width || motion.y + motion.h < 0 || motion.y > height) {
            motion.y = (float) Math.random() * (height - motion.w);
            motion.x = 0 - motion.w;
            motion.angle = 40f * (float) Math.random() - 20f;
            motion.speed = 1.4f + 1.0f * (float) Math.random();
            motion.slope = motion.speed * (float) Math.tan(Math.toRadians(motion.angle));
        }
        // Offsets by half the bitmap size, rotates by the travel angle about the origin, then
        // moves to the current position; w/2 and h/2 are integer divisions.
        matrix.setTranslate(-motion.w / 2, motion.h / 2);
        matrix.postRotate(motion.angle);
        matrix.postTranslate(motion.w / 2 + motion.x, motion.h / 2 + motion.y);
    }
}
