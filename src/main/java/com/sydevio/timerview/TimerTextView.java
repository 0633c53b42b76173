/*
 * Counts down to endTime by having a java.util.Timer fire a task every interval milliseconds. Each
 * task posts an update to the view's handler, which writes the remaining time as hours, minutes
 * and seconds. Visibility changes, detaching and both setters drive the cycle through stop and
 * start. stop cancels the timer and sets paused, and start must see paused to build a new Timer,
 * because a cancelled Timer cannot schedule again.
 */
package com.sydevio.timerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

/**
 * Provides a textview that will display a countdown until a given end time
 */
public class TimerTextView extends TextView {
    public Timer timer;
    public long endTime;
    public long interval;
    public boolean paused;

    public TimerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        timer = new Timer();
        endTime = 0;
        interval = 1000;
        paused = false;
    }

    public final void start() {
        // A value of 0 means no end time has been set, so nothing is scheduled.
        if (endTime == 0) {
            return;
        }
        if (paused) {
            timer = new Timer();
            paused = false;
        }


        // Posts the countdown text to the UI thread at a fixed rate
        TimerTask task = new TimerTask() {
            @Override
            public final void run() {
                // Without an attached window there is no handler, so that tick is skipped.
                if (TimerTextView.this.getHandler() == null) {
                    return;
                }
                // The timer runs on its own thread, so the text update is posted to the UI thread.
                TimerTextView.this.getHandler().post(new Runnable() {
                    @Override
                    public final void run() {
                        long remainingMillis = TimerTextView.this.endTime - System.currentTimeMillis();
                        String text;

                        if (remainingMillis < 0) {
                            text = "00:00:00";
                        } else {
                            // For 3,725,500 ms left: this gives 1 hour, then 125,500 ms gives 2
                            // minutes, then 5,500 ms gives 5 seconds, shown as "01:02:05". Hours
                            // are not wrapped, so %02d only pads them.
                            long hours = TimeUnit.MILLISECONDS.toHours(remainingMillis);
                            long minutes = TimeUnit.MILLISECONDS.toMinutes(remainingMillis - TimeUnit.HOURS.toMillis(hours));
                            long seconds = TimeUnit.MILLISECONDS.toSeconds(remainingMillis - TimeUnit.HOURS.toMillis(hours) - TimeUnit.MINUTES.toMillis(minutes));

                            text = String.format(Locale.ENGLISH, "%02d:%02d:%02d", hours, minutes, seconds);
                        }

                        TimerTextView.this.setText(text);


                    }
                });
            }
        };

        // A zero delay writes the first value at once.
        timer.scheduleAtFixedRate(task, 0, this.interval);
    }

    public final void stop() {
        this.timer.cancel();
        this.paused = true;
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stop();
    }

    @Override
    public final void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == VISIBLE) {
            start();
        } else {
            stop();
        }
    }

    /**
     * Sets the end time for the timer view. The end time is in milliseconds since epoch time.
     * The countdown is restarted; negative values are ignored.
     * @param endTime end time in milliseconds since epoch time
     */
    public void setEndTime(long endTime) {
        // Zero is accepted but makes start return early, so the countdown stops and the last text
        // stays.
        if (endTime >= 0) {
            this.endTime = endTime;
            this.stop();
            this.start();
        }
    }

    public void setInterval(long interval) {
        // Non-positive periods are rejected here; scheduleAtFixedRate would also refuse them with
        // an exception.
        if (interval > 0) {
            this.interval = interval;
            this.stop();
            this.start();
        }
    }

}
