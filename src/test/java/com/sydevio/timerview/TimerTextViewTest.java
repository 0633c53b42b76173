/*
 * Checks that TimerTextView counts down to an end time as HH:MM:SS. It checks that the view stops
 * updating while hidden, and that an end time already past shows all zeros.
 */
package com.sydevio.timerview;

import android.app.Activity;
import android.view.View;

import com.priberia.telugufmradiosongs.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class TimerTextViewTest {
    @Test
    public void showsTheTimeLeftAndStopsWhenHidden() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TimerTextView timer = new TimerTextView(activity, null);
        activity.setContentView(timer);
        // 3725500 ms is 1 h 2 min 5.5 s, so the first text reads 01:02:05 or a little less, which
        // the pattern allows.
        timer.setEndTime(System.currentTimeMillis() + 3725500);
        AppHost.waitFor(() -> timer.getText().toString().matches("01:02:0[0-5]"));
        String first = timer.getText().toString();
        // Waiting for a change proves the view ticks by itself.
        AppHost.waitFor(() -> !timer.getText().toString().equals(first));

        timer.setVisibility(View.GONE);
        AppHost.idle();
        timer.setText("");
        // Had the ticker kept running while the view was GONE, these 1.2 seconds would have
        // refilled the cleared text.
        Thread.sleep(1200);
        AppHost.idle();
        assertEquals("", timer.getText().toString());

        timer.setVisibility(View.VISIBLE);
        timer.setEndTime(System.currentTimeMillis() - 1000);
        // An end time one second gone gives 00:00:00, not a negative time.
        AppHost.waitFor(() -> timer.getText().toString().equals("00:00:00"));
    }
}
