/*
 * Holds a full-screen, portrait system overlay window and adds or removes a given view in it.
 * setView supplies the content and its LockView child, attach shows it and detach hides it, with
 * attached guarding against adding or removing twice.
 */
package com.nordelor.xlocker.screen.base;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.WindowManager;

final public class LockWindow {

    public  boolean attached = false;
    private Context context;
    public LockView lockView;
    public View view;
    private WindowManager.LayoutParams layoutParams;
    public WindowManager windowManager;

    public LockWindow(Context context) {
        this.context = context;
        attached = false;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        // A system-level window type, so the view can sit above other apps rather than inside an
        // activity.
        layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        layoutParams.flags =
                WindowManager.LayoutParams.FLAG_FULLSCREEN
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
    }

    public synchronized void attach() {
        // attached becomes true even when no view has been set, so setView must be called before
        // attach for anything to appear.
        if (view != null && !attached) {
            windowManager.addView(view, layoutParams);
        }
        attached = true;
    }

    public synchronized void detach() {
        // Exceptions from removeView, such as for a view the window manager no longer holds, are
        // swallowed so the flag is always reset.
        try {
            if (windowManager != null && attached) {
                windowManager.removeView(view);
            }
        } catch (Exception e) {
        }
        attached = false;
    }

    public synchronized void setView(View view) {
        this.view = view;
        // The view must be non-null and contain a LockView with id lockview, or this line throws.
        lockView = (LockView) this.view.findViewById(R.id.lockview);
    }

}
