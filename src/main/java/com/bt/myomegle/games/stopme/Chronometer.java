/*
 * A TextView that, once started, reposts a tick every 10 ms to redraw the time since the start;
 * stop freezes the elapsed time and shows it.
 */
package com.bt.myomegle.games.stopme;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/**
 * A stopwatch that shows seconds and hundredths while it runs.
 */
public class Chronometer extends TextView {
    private long startTime;
    private long elapsed;
    /**
     * Also guards the tick, so a tick already queued when stop runs redraws nothing.
     */
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (running) {
                show(SystemClock.elapsedRealtime() - startTime);
                postDelayed(this, 10);
            }
        }
    };

    public Chronometer(Context context, AttributeSet attrs) {
        super(context, attrs);
        show(0);
    }

    public void start() {
        // Each start counts from zero again; time from before an earlier stop is not added.
        startTime = SystemClock.elapsedRealtime();
        running = true;
        post(tick);
    }

    public void stop() {
        if (running) {
            running = false;
            elapsed = SystemClock.elapsedRealtime() - startTime;
            removeCallbacks(tick);
            show(elapsed);
        }
    }

    /**
     * The milliseconds between the last start and stop, or since the start while running.
     */
    public long getTimeElapsed() {
        return running ? SystemClock.elapsedRealtime() - startTime : elapsed;
    }

    private void show(long millis) {
        // For example, 12345 ms gives 12 seconds and 345 / 10 = 34 hundredths, shown as 12.34.
        setText(String.format(Locale.US, "%d.%02d", millis / 1000, (millis % 1000) / 10));
    }
}
