/*
 * Launches the app through AppHost and waits until the station grid holds at least one row. It
 * then prints the action bar title and each grid child's station title.
 */
package com.priberia.telugufmradiosongs;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Starts the app in its host and prints what the main screen shows (see the README). */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
    @Test
    public void start() throws Exception {
        final MainActivity main = AppHost.launch().get();
        final RecyclerView grid = main.findViewById(R.id.recycler_view);
        // Stations come from the API on another thread, so right after launch the grid is still
        // empty.
        AppHost.waitFor(() -> grid.getChildCount() > 0);
        System.out.println("Main screen: " + main.getSupportActionBar().getTitle());
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView title = grid.getChildAt(i).findViewById(R.id.imagetitle);
            System.out.println("  station: " + title.getText());
        }
    }
}
