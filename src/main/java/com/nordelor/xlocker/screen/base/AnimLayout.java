/*
 * Draws a set of leaf sprites on every frame the base class triggers. init fills the list with
 * spriteCount sprites of spriteSize made from "anim_0". drawContent, called from the base onDraw,
 * lets each sprite set the shared matrix and then draws that sprite's bitmap with it.
 */
package com.nordelor.xlocker.screen.base;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.Iterator;

public class AnimLayout extends AnimLayoutBase {
    public int spriteSize = 5;
    public int spriteCount = 10;

    public ArrayList<FloatingSprite> sprites = new ArrayList<FloatingSprite>();

    public AnimLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AnimLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Called from each constructor after the field initializers have run, so spriteCount and
     * spriteSize already hold 10 and 5 here; each call appends that many more sprites to the list.
     */
    @Override
    public final void init() {
        for (int i = 0; i < spriteCount; i++) {
            LeafSprite sprite = new LeafSprite(getContext(), "anim_0",spriteSize);
            sprites.add(sprite);
        }
    }

    @Override
    public final void drawContent(Canvas canvas) {
        Iterator<FloatingSprite> it = sprites.iterator();
        while (it.hasNext()) {
            canvas.save();
            FloatingSprite sprite = it.next();
            sprite.updateMatrix(matrix);
            canvas.drawBitmap(sprite.getBitmap(), matrix, null);
            canvas.restore();
        }
    }
}
