/*
 * Shows the current time, an AM/PM label, and the weekday with the date, using three TextViews
 * found among the inflated children and one asset font. onFinishInflate must run first: it finds
 * the views, builds the AM/PM helper, and only then chooses the 12- or 24-hour pattern, because
 * that step shows or hides the label. While the view is attached, a receiver for minute ticks and
 * clock, zone and locale changes, plus an observer on system settings, lead to refresh. refresh
 * rereads the time and rewrites all three texts.
 */
package com.nordelor.xlocker.screen.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.graphics.Typeface;
import android.os.Handler;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DigitalClock extends RelativeLayout {

    /**
     * Replaced on every refresh and on a time-zone change; refresh formats from it.
     */
    private Calendar calendar;
    /**
     * Pattern chosen by updateFormat: "HH:mm" in 24-hour mode, "hh:mm" otherwise.
     */
    private String format;
    private ContentObserver settingsObserver;
    private TextView dateView;
    private TextView timeView;
    private AmPmView amPmView;
    /**
     * Static, so the font is loaded from assets by the first clock and reused by every later
     * instance.
     */
    private static Typeface font;
    private Context context;


    public DigitalClock(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public DigitalClock(Context context) {
        this(context, null);
    }

    /**
     * Wraps the AM/PM label and the locale's two marker strings; index 0 of getAmPmStrings is the
     * AM text and index 1 the PM text.
     */
    static final class	AmPmView
    {

        private TextView	amPmLabel;
        private String	amString, pmString;

        AmPmView(View par, Typeface font)
        {
            amPmLabel = (TextView)par.findViewById(R.id.am_pm);
            if (font != null)
            {
                amPmLabel.setTypeface(font);
            }

            DateFormatSymbols	dfs = new DateFormatSymbols();
            String[]			strings = dfs.getAmPmStrings();

            amString = strings[0];
            pmString = strings[1];
        }


        final void setVisible( boolean visible )
        {
            amPmLabel.setVisibility( visible ? View.VISIBLE : View.GONE );
        }


        final void setAmPm( boolean isAM )
        {
            amPmLabel.setText( isAM ? amString : pmString );
        }

        /**
         * DateFormatSymbols reads the default locale when created, so after a locale change the
         * strings must be read again to label in the new language.
         */
        final void reloadStrings()
        {
            DateFormatSymbols	dfs = new DateFormatSymbols();
            String[]			strings = dfs.getAmPmStrings();

            amString = strings[0];
            pmString = strings[1];
        }
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        timeView = (TextView)findViewById(R.id.timeDisplay);
        dateView = (TextView) findViewById(R.id.date);
        if(font == null) font = Typeface.createFromAsset(context.getAssets(), "lightfont.otf");
        timeView.setTypeface( font );
        dateView.setTypeface(font);

        // Must be built before updateFormat, which calls amPmView.setVisible on it.
        amPmView = new AmPmView( this, font );
        calendar = Calendar.getInstance();
        updateFormat( );
        updateDate();
    }

    private void updateDate(){
        // Takes a fresh Calendar rather than the field, so the date reflects the moment of this
        // call.
        Calendar calendar = Calendar.getInstance();
        // Weekday and date are formatted in two calls and joined with a comma and space.
        String firstDate = DateUtils.formatDateTime(getContext(),
                calendar.getTimeInMillis(), DateUtils.FORMAT_SHOW_WEEKDAY);
        String secondDate = DateUtils.formatDateTime(getContext(),
                calendar.getTimeInMillis(), DateUtils.FORMAT_SHOW_DATE);
        dateView.setText(firstDate + ", " + secondDate);
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        IntentFilter filter = new IntentFilter();
        filter.addAction( Intent.ACTION_TIME_TICK );
        filter.addAction( Intent.ACTION_TIME_CHANGED );
        filter.addAction( Intent.ACTION_TIMEZONE_CHANGED );
        filter.addAction( Intent.ACTION_LOCALE_CHANGED );
        // Registered on the stored context and unregistered in onDetachedFromWindow, so attach and
        // detach must stay paired or the unregister call throws.
        context.registerReceiver( timeReceiver, filter );

        settingsObserver = new SettingsObserver();
        // Watches all of Settings.System and its descendants, so any system setting change
        // reformats the clock, including the 12/24 value written by LockSettings.
        context.getContentResolver().registerContentObserver( Settings.System.CONTENT_URI, true, settingsObserver );

        // Fills the views at once instead of waiting up to a minute for the next tick.
        refresh();
    }



    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        context.unregisterReceiver( timeReceiver );
        context.getContentResolver().unregisterContentObserver( settingsObserver );
    }

    public final void	refresh()
    {
        calendar = Calendar.getInstance();
        updateFormat();
        amPmView.reloadStrings();
        // Example: at 13:05 the 24-hour pattern gives "13:05"; the 12-hour pattern gives "01:05",
        // and the label, now visible, shows the PM string.
        SimpleDateFormat sdf = new SimpleDateFormat(format);

        String timeDisplay = sdf.format(calendar.getTime());
        timeView.setText(timeDisplay);
        amPmView.setAmPm( calendar.get( Calendar.AM_PM ) == Calendar.AM );
        updateDate();
    }

    private void updateFormat()
    {
        boolean hours24 = DateFormat.is24HourFormat(getContext());
        String newFormat = hours24 ? "HH:mm" : "hh:mm";
        amPmView.setVisible( !hours24 );
        format = newFormat;
    }


    private final Handler handler = new Handler( );

    private final BroadcastReceiver timeReceiver = new BroadcastReceiver() {
        public final void onReceive( Context context, Intent intent ) {
            // A zone change needs a new Calendar, and a locale change needs reloaded AM/PM
            // strings; every action, plain ticks included, then ends in a posted refresh.
            if ( intent.getAction().equals( Intent.ACTION_TIMEZONE_CHANGED ) )
                calendar = Calendar.getInstance( );
            else if ( intent.getAction().equals( Intent.ACTION_LOCALE_CHANGED ) )
                amPmView.reloadStrings( );
            // Runs refresh later on the handler made with this view, so the text changes happen on
            // that thread.
            handler.post( new Runnable( ) {
                public final void run() {
                    refresh( );
                }
            });
        }
    };

    private final class SettingsObserver extends ContentObserver {
        public SettingsObserver() {
            // The handler is created when the observer is, in onAttachedToWindow, so onChange is
            // delivered on that thread.
            super( new Handler( ) );
        }
        public final void onChange( boolean selfChange ) {
            updateFormat( );
            refresh( );
        }
    }
}
