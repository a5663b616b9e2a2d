package com.nordelor.xlocker.screen.base;

import static com.nordelor.xlocker.screen.base.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.selnedor.rainy.city.xlocker.MyMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperWidgetTest {

    @Test
    public void chosenWallpaperIsStoredAndShownOnTheLockScreen() {
        WallpaperChooser chooser = Robolectric.buildActivity(WallpaperChooser.class).setup().get();
        DialogFragment dialog = (DialogFragment) chooser.getSupportFragmentManager().findFragmentByTag("dialog");
        GridView gallery = (GridView) dialog.getDialog().findViewById(R.id.gallery);
        assertEquals(LockView.backgroundIds.length, gallery.getAdapter().getCount());
        gallery.performItemClick(null, 4, 4);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, settings().getInt("key_select_photo", -1));
        assertEquals(5, settings().getInt("key_app_select_photo", -1));
        assertTrue(chooser.isFinishing());
        View lockView = View.inflate(context(), R.layout.settingsmain, null);
        assertEquals(colorOf(R.drawable.bg5), colorOf((ImageView) lockView.findViewById(R.id.wallpaperbg)));
    }

    @Test
    public void dismissingTheChooserClosesIt() {
        WallpaperChooser chooser = Robolectric.buildActivity(WallpaperChooser.class).setup().get();
        ((DialogFragment) chooser.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(chooser.isFinishing());
        assertEquals(-1, settings().getInt("key_app_select_photo", -1));
    }

    /** The picture the live wallpaper draws after its surface got the given size. */
    private Bitmap liveWallpaperFor(int width, int height) {
        WallpaperS service = Robolectric.buildService(WallpaperS.class).create().get();
        WallpaperS.WallpaperEngine engine = (WallpaperS.WallpaperEngine) service.onCreateEngine();
        engine.onSurfaceChanged(engine.getSurfaceHolder(), 0, width, height);
        return ReflectionHelpers.getField(engine, "bitmap");
    }

    @Test
    public void liveWallpaperDrawsTheStoredChoiceAtTheSurfaceSize() {
        settings().edit().putInt("key_app_select_photo", 7).commit();
        Bitmap drawn = liveWallpaperFor(200, 300);
        assertEquals(200, drawn.getWidth());
        assertEquals(300, drawn.getHeight());
        assertEquals(colorOf(R.drawable.bg7), drawn.getPixel(100, 150));
    }

    @Test
    public void liveWallpaperDrawsTheFirstForTheDefaultChoice() {
        settings().edit().putInt("key_app_select_photo", 0).commit();
        assertEquals(colorOf(R.drawable.bg1), liveWallpaperFor(100, 100).getPixel(50, 50));
    }

    @Test
    public void widgetTapOpensTheSettings() {
        AppWidgetManager manager = AppWidgetManager.getInstance(context());
        int id = shadowOf(manager).createWidget(Widget.class, R.layout.widget);
        shadowOf(manager).getViewFor(id).findViewById(R.id.widget_image).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MyMainActivity.class.getName(),
                shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
