/*
 * Covers the favourites screen. It checks the empty view, the newest-first order after a reload,
 * pull-to-refresh, and playing a tapped favourite. Favourites are added through AppHost and the
 * activity is cycled through its lifecycle to reload the list. Rows are then read by child index
 * in the recycler view. After a tap, the player screen's next and previous buttons must step
 * through this list by the stored "position" preference and wrap at both ends.
 */
package com.priberia.telugufmradiosongs.favoritelist;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.priberia.telugufmradiosongs.AppHost;
import com.priberia.telugufmradiosongs.FmRadioPlayer_Activity;
import com.priberia.telugufmradiosongs.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {
    ActivityController<FavouriteFmList_Activity> controller;
    FavouriteFmList_Activity favourites;
    RecyclerView grid;

    /**
     * Runs before each test, so each test begins with a freshly set-up favourites screen and no
     * favourites added yet.
     */
    @Before
    public void launch() throws Exception {
        AppHost.launch();
        controller = Robolectric.buildActivity(FavouriteFmList_Activity.class).setup();
        favourites = controller.get();
        grid = favourites.findViewById(R.id.recycler_view);
    }

    /**
     * Reads the title of the row-th laid-out child, so row 0 is whatever the adapter shows first.
     */
    String title(int row) {
        return ((TextView) grid.getChildAt(row).findViewById(R.id.imagetitle)).getText().toString();
    }

    @Test
    public void listsTheFavouritesNewestFirstAndReloads() {
        // With no favourites, the empty message is shown and the grid is hidden.
        assertEquals(View.VISIBLE, favourites.findViewById(R.id.list_empty).getVisibility());
        assertEquals(View.GONE, grid.getVisibility());

        AppHost.addFavourite("1", "Old FM");
        AppHost.addFavourite("2", "New FM");
        // Pausing through to resuming again is what makes the screen reload the favourites added
        // after it was created.
        controller.pause().stop().restart().start().resume().visible();
        AppHost.idle();
        assertEquals(View.GONE, favourites.findViewById(R.id.list_empty).getVisibility());
        assertEquals(2, grid.getChildCount());
        // "2" was added after "1", so it must come first: newest first.
        assertEquals("New FM", title(0));
        assertEquals("Old FM", title(1));

        AppHost.addFavourite("3", "Newest FM");
        SwipeRefreshLayout swipe = favourites.findViewById(R.id.swipeRefreshLayout);
        // The refresh listener sits in SwipeRefreshLayout's private mListener field and is called
        // directly to stand in for a pull gesture.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
        AppHost.idle();
        assertEquals(3, grid.getChildCount());
        assertEquals("Newest FM", title(0));
        assertEquals(View.GONE, favourites.findViewById(R.id.progressBarrecycle).getVisibility());
    }

    /**
     * Same lifecycle cycle as the first test, used to load favourites added before the rows are
     * read.
     */
    void reload() {
        controller.pause().stop().restart().start().resume();
        AppHost.idle();
    }

    @Test
    public void tapPlaysTheFavouriteAndNextPreviousWrap() throws Exception {
        AppHost.addFavourite("1", "Old FM");
        AppHost.addFavourite("2", "New FM");
        AppHost.addFavourite("3", "Newest FM");
        reload();
        // Rows run Newest, New, Old, so child 2 is "Old FM" and its position is stored as 2.
        grid.getChildAt(2).performClick();
        AppHost.waitForPlay("yes");
        assertEquals("url", AppHost.prefs("FMRADIO").getString("POST_TYPE", null));
        assertEquals("Old FM", AppHost.prefs("FMRADIO").getString("FmRadioName", null));
        assertEquals(2, AppHost.prefs("FMRADIO").getInt("position", -1));

        // The player screen's buttons go to this screen's list while it was the last one shown.
        FmRadioPlayer_Activity player = Robolectric.buildActivity(FmRadioPlayer_Activity.class).setup().get();
        // Next from position 2, the last of three, wraps round to 0, "Newest FM".
        player.findViewById(R.id.playnextbutton).performClick();
        assertEquals(0, AppHost.prefs("FMRADIO").getInt("position", -1));
        assertEquals("Newest FM", AppHost.prefs("FMRADIO").getString("FmRadioName", null));
        AppHost.waitForPlay("yes");
        player = Robolectric.buildActivity(FmRadioPlayer_Activity.class).setup().get();
        // Previous from position 0 wraps to the last index, 2.
        player.findViewById(R.id.playpriviesbutton).performClick();
        assertEquals(2, AppHost.prefs("FMRADIO").getInt("position", -1));
        player = Robolectric.buildActivity(FmRadioPlayer_Activity.class).setup().get();
        // Previous from 2 steps down to 1, "New FM".
        player.findViewById(R.id.playpriviesbutton).performClick();
        assertEquals(1, AppHost.prefs("FMRADIO").getInt("position", -1));
        assertEquals("New FM", AppHost.prefs("FMRADIO").getString("FmRadioName", null));

        // A position past the list's end, as the main list's can be, goes to the last favourite.
        AppHost.prefs("FMRADIO").edit().putInt("position", 7).commit();
        Robolectric.buildActivity(FmRadioPlayer_Activity.class).setup().get()
                .findViewById(R.id.playpriviesbutton).performClick();
        // With three favourites, position 7 is first taken as the last index, 2, and stays there
        // on this press.
        assertEquals(2, AppHost.prefs("FMRADIO").getInt("position", -1));
    }

    @Test
    public void upArrowClosesTheScreen() {
        Toolbar toolbar = favourites.findViewById(R.id.toolbar);
        // The up arrow is the toolbar's private mNavButtonView, reached by reflection and clicked
        // to finish the activity.
        ReflectionHelpers.<View>getField(toolbar, "mNavButtonView").performClick();
        assertTrue(favourites.isFinishing());
    }
}
