/*
 * Turns a ViewPager into a self-advancing carousel. A task on the main looper moves to the next
 * page every interval, wraps from the last page to page 0, and then reposts itself until
 * stopAutoScroll removes it. A Scroller put in through reflection stretches the duration of these
 * automatic moves by a factor. That factor is set only around each automatic move, so swipes keep
 * their own timing.
 */
package com.syterex.hh.coingeneralize.widget.viewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * ViewPager whose pages advance by themselves every interval and loop back to the first page.
 */
public class AutoLoopViewPager extends ViewPager {

    /**
     * Delay in milliseconds between moves. It is read each time the task is posted, so setInterval
     * takes effect from the next scheduling and does not change a post already waiting.
     */
    private long interval = 3000;
    /**
     * Multiplies the duration of automatic scrolls only. For example, 2.0 turns a 400 ms scroll
     * into 800 ms, and 1.0 keeps the normal speed.
     */
    private double autoScrollFactor = 1.0;
    /**
     * Stays null when the reflective swap in initScroller fails; every use checks for null and
     * then does nothing.
     */
    private ScaleScroller scroller;
    /**
     * Bound to the main looper, so the task and its page changes run on the UI thread whatever
     * thread built the view.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            // With no adapter, or with 0 or 1 pages, the pager does not move but the task still
            // reschedules itself, so looping begins once pages exist.
            int count = getAdapter() == null ? 0 : getAdapter().getCount();
            if (count > 1) {
                // The modulo gives the wrap-around: with 3 pages on item 2, next is (2+1)%3 = 0.
                int next = (getCurrentItem() + 1) % count;
                // Only the automatic scroll is slowed down; swipes by hand keep the normal speed.
                if (scroller != null) {
                    scroller.factor = autoScrollFactor;
                }
                setCurrentItem(next, true);
                if (scroller != null) {
                    // The scroller reads factor when the scroll starts inside setCurrentItem, so
                    // resetting it right after returns any later swipe to duration × 1.0.
                    scroller.factor = 1.0;
                }
            }
            handler.postDelayed(this, interval);
        }
    };

    public AutoLoopViewPager(Context context) {
        super(context);
        initScroller();
    }

    public AutoLoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScroller();
    }

    /**
     * The replacement scroller gets the pager's own interpolator, so only the duration changes.
     * Any exception, such as a missing field, leaves the stock scroller in place and scroller
     * null.
     */
    private void initScroller() {
        try {
            Field interpolatorField = ViewPager.class.getDeclaredField("sInterpolator");
            interpolatorField.setAccessible(true);
            Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            ScaleScroller s = new ScaleScroller(getContext(), (Interpolator) interpolatorField.get(null));
            scrollerField.set(this, s);
            scroller = s;
        } catch (Exception e) {
            // keep the default scroller
        }
    }

    public void startAutoScroll() {
        // Removing the task first means that calling start twice never queues two tasks, which
        // would advance the pager twice per interval.
        handler.removeCallbacks(scrollTask);
        handler.postDelayed(scrollTask, interval);
    }

    public void stopAutoScroll() {
        handler.removeCallbacks(scrollTask);
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void setAutoScrollDurationFactor(double factor) {
        this.autoScrollFactor = factor;
    }

    /**
     * When true every page stays cached, so the first and last pages are ready when the pager loops.
     */
    public void setBoundaryCaching(boolean boundaryCaching) {
        // The page count is read now, so call this after the adapter is set. For example, with 5
        // pages the limit becomes 5; with no adapter or with false it is 1.
        int count = getAdapter() == null ? 0 : getAdapter().getCount();
        setOffscreenPageLimit(boundaryCaching ? Math.max(1, count) : 1);
    }

    /**
     * Scroller whose factor field the outer class changes directly around each automatic move.
     */
    private static class ScaleScroller extends Scroller {
        double factor = 1.0;

        ScaleScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // The int cast truncates: 250 ms × 1.5 gives 375 ms. A factor of 0 gives a zero
            // duration.
            super.startScroll(startX, startY, dx, dy, (int) (duration * factor));
        }
    }
}
