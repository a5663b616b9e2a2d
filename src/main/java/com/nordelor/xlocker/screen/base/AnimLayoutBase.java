/*
 * Base view for animated layouts. It turns drawing on for a RelativeLayout and routes onDraw to
 * the overridable drawContent. It also keeps a runnable on a main-thread handler that reposts
 * itself and invalidates the view on each pass, so frames follow one another. The loop starts on
 * attach or start(), and the runnable stops reposting once detached or stopped is set.
 */
package com.nordelor.xlocker.screen.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class AnimLayoutBase extends RelativeLayout {
    /**
     * Scratch matrix shared by subclasses, which set it for each item just before drawing that
     * item with it.
     */
    public Matrix matrix = new Matrix();

    private boolean detached = false;
    private boolean stopped = false;
    // Redraws continuously while attached and not stopped
    Runnable frameTask = new Runnable() {
        public void run() {
            if (detached || stopped) return;
            // Removing pending copies first keeps a single loop running even when attach and
            // start() both post the task; otherwise each post would add another loop.
            handler.removeCallbacks(frameTask);
            handler.postDelayed(this, 0);
            invalidate();
        }
    };
    Handler handler = new Handler();

    public void init() {
    }

    public void drawContent(Canvas canvas) {
    }

    public AnimLayoutBase(Context context) {
        super(context);
        // Layouts skip onDraw by default; clearing will-not-draw is what lets drawContent run.
        setWillNotDraw(false);
    }

    public AnimLayoutBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public AnimLayoutBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWillNotDraw(false);
    }

    @Override
    protected void onAttachedToWindow() {
        detached = false;
        handler.post(frameTask);
    }

    @Override
    protected void onDetachedFromWindow() {
        detached = true;
        getHandler().removeCallbacks(frameTask);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Runs after the layout's own background is drawn and before the children are dispatched,
        // so the animation sits under any child views.
        drawContent(canvas);
    }

    public final void start() {
        stopped = false;
        handler.post(frameTask);
    }

    public final void stop() {
        stopped = true;
        handler.removeCallbacks(frameTask);
    }
}
