/*
 * Scrolls a RecyclerView on its own. start posts a runnable that scrolls and reposts itself every
 * 16 ms until stop clears the flag and removes it, and detaching from the window calls stop.
 */
package com.garsavel.launcher.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * A RecyclerView that scrolls by itself, a few pixels every frame, once started.
 */
public class AutoPollRecyclerView extends RecyclerView {
    private static final long DELAY = 16;
    private static final int STEP = 2;
    private boolean running;

    private final Runnable poll = new Runnable() {
        @Override
        public void run() {
            if (running) {
                // At 2 px per 16 ms this is about 125 px per second. RecyclerView applies only the
                // axis its layout manager can scroll.
                scrollBy(STEP, STEP);
                postDelayed(this, DELAY);
            }
        }
    };

    public AutoPollRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start() {
        // The guard keeps a second start from posting a second runnable, which would double the
        // speed.
        if (!running) {
            running = true;
            postDelayed(poll, DELAY);
        }
    }

    public void stop() {
        running = false;
        removeCallbacks(poll);
    }

    @Override
    protected void onDetachedFromWindow() {
        stop();
        super.onDetachedFromWindow();
    }
}
