/*
 * Drives MainActivity end to end. Each case launches the app through AppHost, which serves the API
 * and binds MusicBackService, and first waits for the four served stations to fill the grid.
 * Playback is checked through the "play" value the service writes to FMRADIO. Screen state is
 * checked through MainActivity's static fields, the values it stores and the dialogs and intents
 * Robolectric records. Transport commands reach the service through the host's routing of
 * controller calls to the session's callback.
 */
package com.priberia.telugufmradiosongs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.miguelcatalan.materialsearchview.MaterialSearchView;
import com.priberia.telugufmradiosongs.favoritelist.FavouriteFmList_Activity;
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState;

import java.time.Duration;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import apistub.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Set anew by launch before each case.
     */
    ActivityController<MainActivity> controller;
    MainActivity main;
    RecyclerView grid;

    @Before
    public void launch() throws Exception {
        controller = AppHost.launch();
        main = controller.get();
        grid = main.findViewById(R.id.recycler_view);
        // The served list has four stations: Radio Sangeetham, Melody FM, Hits Radio and Folk
        // Songs Live, in that order.
        AppHost.waitFor(() -> grid.getChildCount() == 4);
    }

    @After
    public void restartApi() throws Exception {
        // pullToRefreshReloadsWithoutDuplicates stops the server; starting it again after every
        // case keeps later launches served.
        ApiServer.start();
    }

    /**
     * row is a child index on screen, which matches the list position only while the grid shows
     * the whole unfiltered list.
     */
    String title(int row) {
        return ((TextView) grid.getChildAt(row).findViewById(R.id.imagetitle)).getText().toString();
    }

    /**
     * Waits for "yes", which the service writes only once its player has started.
     */
    void play(int row) throws Exception {
        grid.getChildAt(row).performClick();
        AppHost.waitFor(() -> "yes".equals(AppHost.prefs("FMRADIO").getString("play", null)));
    }

    @Test
    public void stationListShowsTheApiStationsInThreeColumns() throws Exception {
        assertEquals("Radio Sangeetham", title(0));
        assertEquals("Folk Songs Live", title(3));
        ImageView image = grid.getChildAt(0).findViewById(R.id.img_thumbnail);
        // The thumbnail loads asynchronously, so its drawable appears some time after the row.
        AppHost.waitFor(() -> image.getDrawable() != null);
        assertEquals(View.GONE, main.findViewById(R.id.progressBarrecycle).getVisibility());
        GridLayoutManager layout = (GridLayoutManager) grid.getLayoutManager();
        assertEquals(3, layout.getSpanCount());
        assertEquals("Ad", ((AdView) main.findViewById(R.id.adView)).getText().toString());

        // A row whose type is not "radio" is the loading row across all three columns.
        main.fmradio_latestlist.add(new FmRadioList_Model("progress"));
        // Type 1 is the loading row, here at position 4 after the four stations.
        assertEquals(1, main.fmradio_adapter.getItemViewType(4));
        // The loading row takes all 3 spans, while a station row, as at position 0, takes 1.
        assertEquals(3, layout.getSpanSizeLookup().getSpanSize(4));
        assertEquals(1, layout.getSpanSizeLookup().getSpanSize(0));
    }

    @Test
    public void pullToRefreshReloadsWithoutDuplicates() throws Exception {
        SwipeRefreshLayout swipe = main.findViewById(R.id.swipeRefreshLayout);
        // The refresh listener is a private field of SwipeRefreshLayout; calling it directly
        // stands for the pull gesture.
        SwipeRefreshLayout.OnRefreshListener refresh = ReflectionHelpers.getField(swipe, "mListener");
        refresh.onRefresh();
        AppHost.waitFor(() -> main.findViewById(R.id.progressBarrecycle).getVisibility() == View.GONE);
        // Four after a reload, not eight, so the list is cleared before the new stations are
        // added.
        assertEquals(4, main.fmradio_latestlist.size());

        // A failed request is logged: the list stays empty and the progress is hidden.
        ApiServer.stop();
        refresh.onRefresh();
        AppHost.waitFor(() -> main.findViewById(R.id.progressBarrecycle).getVisibility() == View.GONE);
        assertEquals(0, main.fmradio_latestlist.size());
    }

    @Test
    public void searchFiltersByTitleIgnoringCase() throws Exception {
        MaterialSearchView search = main.findViewById(R.id.search_view);
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        // The search is opened through the toolbar's menu action, as a tap on its icon does.
        toolbar.getMenu().performIdentifierAction(R.id.action_search, 0);
        assertTrue(search.isSearchOpen());
        // The test takes the search view's first child as its text field.
        EditText field = (EditText) search.getChildAt(0);
        // "MELODY" matches only "Melody FM", so matching ignores case.
        field.setText("MELODY");
        AppHost.waitFor(() -> grid.getChildCount() == 1);
        assertEquals("Melody FM", title(0));
        field.setText("");
        AppHost.waitFor(() -> grid.getChildCount() == 4);
        // "radio" matches "Radio Sangeetham" and "Hits Radio" but not the other two. Submitting
        // with the search action keeps that filter.
        field.setText("radio");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppHost.waitFor(() -> grid.getChildCount() == 2);

        // Back closes an open search, and pausing the activity closes it as well.
        main.onBackPressed();
        assertFalse(search.isSearchOpen());
        toolbar.getMenu().performIdentifierAction(R.id.action_search, 0);
        controller.pause();
        assertFalse(search.isSearchOpen());
    }

    @Test
    public void tapOnStationStoresItOpensPlayerAndPlays() throws Exception {
        // Row 2 is Hits Radio: its id "3", POST_TYPE "url" and position 2 are stored before the
        // player screen starts.
        play(2);
        assertEquals("3", AppHost.prefs("FMRADIO").getString("FmRadioId", null));
        assertEquals("Hits Radio", AppHost.prefs("FMRADIO").getString("FmRadioName", null));
        assertEquals("url", AppHost.prefs("FMRADIO").getString("POST_TYPE", null));
        assertEquals(2, AppHost.prefs("FMRADIO").getInt("position", -1));
        assertEquals(FmRadioPlayer_Activity.class.getName(), AppHost.nextStarted().getComponent().getClassName());
        // MainActivity records playback in a static string, here "true".
        assertEquals("true", MainActivity.isplaying);
        // The panel moves by scroll steps that only advance when frames are stepped, so it is
        // settled before its state is read.
        AppHost.frames(MainActivity.mLayout);
        assertEquals(PanelState.COLLAPSED, MainActivity.mLayout.getPanelState());
    }

    @Test
    public void miniPlayerShowsTheServiceStateAndOpensThePlayer() throws Exception {
        play(1);
        // The mini player shows the station from row 1 with the pause icon, a running meter, no
        // spinner and no offline view.
        assertEquals("Melody FM", MainActivity.fmradioname.getText().toString());
        assertEquals(R.drawable.ic_pause, shadowOf(MainActivity.playstop.getDrawable()).getCreatedFromResId());
        assertTrue(MainActivity.mVuMeterView.isActivated());
        assertEquals(View.GONE, MainActivity.progressview.getVisibility());
        assertEquals(View.GONE, MainActivity.statiooffline.getVisibility());
        // Drains the player screen started by the tap, so the next check sees only the intent from
        // the mini player.
        AppHost.nextStarted();
        main.findViewById(R.id.playerview).performClick();
        assertEquals(FmRadioPlayer_Activity.class.getName(), AppHost.nextStarted().getComponent().getClassName());

        // A stream that does not play shows the station as offline.
        AppHost.prefs("FMRADIO").edit().putString("FmRadioURL", "http://announce-host.example/gone.mp3").commit();
        // playonclick makes the service read the preferences again, so it picks up the changed
        // URL.
        MainActivity.playonclick();
        AppHost.waitFor(() -> MainActivity.statiooffline.getVisibility() == View.VISIBLE);
        assertEquals(R.drawable.ic_play, shadowOf(MainActivity.playstop.getDrawable()).getCreatedFromResId());
        assertFalse(MainActivity.mVuMeterView.isActivated());
        // An error stores "no", the same as a pause.
        assertEquals("no", AppHost.prefs("FMRADIO").getString("play", null));
    }

    @Test
    public void drawerItemsOpenTheirScreensAndDialogs() {
        Menu menu = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        // Items are selected by calling the handler directly, without opening the drawer.
        main.onNavigationItemSelected(menu.findItem(R.id.nav_favourite));
        assertEquals(FavouriteFmList_Activity.class.getName(), AppHost.nextStarted().getComponent().getClassName());
        main.onNavigationItemSelected(menu.findItem(R.id.nav_sleep));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The timer dialog is dismissed so that the exit dialog is the latest one when its title
        // is read.
        ShadowDialog.getLatestDialog().dismiss();
        main.onNavigationItemSelected(menu.findItem(R.id.nav_cantact));
        Intent chooser = AppHost.nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Contact goes through a chooser that wraps an email-type intent.
        assertEquals("message/rfc822", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        main.onNavigationItemSelected(menu.findItem(R.id.nav_share));
        Intent share = AppHost.nextStarted();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith(main.getString(R.string.app_share)));
        main.onNavigationItemSelected(menu.findItem(R.id.nav_review));
        // Review opens the store page for this app's package id.
        assertEquals("market://details?id=com.priberia.telugufmradiosongs", AppHost.nextStarted().getDataString());
        main.onNavigationItemSelected(menu.findItem(R.id.nav_exit));
        assertEquals(main.getString(R.string.exit_app), dialogTitle());
    }

    /**
     * alertTitle is the title view of the AppCompat alert dialog.
     */
    static String dialogTitle() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.alertTitle)).getText().toString();
    }

    @Test
    public void drawerSwitchesAreStoredAndShownOnTheNextCreate() throws Exception {
        Menu menu = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        SwitchCompat muteAll = menu.findItem(R.id.nav_muteall).getActionView().findViewById(R.id.drawer_switch);
        SwitchCompat autoStart = menu.findItem(R.id.nav_autostart).getActionView().findViewById(R.id.drawer_switch2);
        // On a fresh start, mute all is off and auto start is on.
        assertFalse(muteAll.isChecked());
        assertTrue(autoStart.isChecked());
        muteAll.setChecked(true);
        autoStart.setChecked(false);
        // Each switch stores "true" or "false" as soon as it changes, without any save step.
        assertEquals("true", AppHost.prefs("FMRADIO").getString("MUTEALL", null));
        assertEquals("false", AppHost.prefs("FMRADIO").getString("AUTOSTART", null));

        // The activity is destroyed and launched again so that the switches are rebuilt from the
        // stored values.
        controller.pause().stop().destroy();
        main = AppHost.launch().get();
        menu = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        assertTrue(((SwitchCompat) menu.findItem(R.id.nav_muteall).getActionView()
                .findViewById(R.id.drawer_switch)).isChecked());
        assertFalse(((SwitchCompat) menu.findItem(R.id.nav_autostart).getActionView()
                .findViewById(R.id.drawer_switch2)).isChecked());
    }

    @Test
    public void sleepTimerSetsShowsAndStopsTheCountdown() {
        View timerline = main.findViewById(R.id.timerline);
        // With no timer set, the dialog hides its stop button.
        main.timersetting();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, dialog.findViewById(R.id.stopbutton).getVisibility());
        // Setting before the seek bar is moved keeps the dialog open and starts no timer.
        dialog.findViewById(R.id.setbutton).performClick();
        assertTrue(dialog.isShowing());
        assertEquals(View.GONE, timerline.getVisibility());

        ((SeekBar) dialog.findViewById(R.id.seekbar)).setProgress(84);
        // Progress 84 is expected to read 01 h 10 min, stored as 70 × 60 × 1000 = 4200000 ms.
        assertEquals("01", ((TextView) dialog.findViewById(R.id.hours)).getText().toString());
        assertEquals("10", ((TextView) dialog.findViewById(R.id.minutes)).getText().toString());
        dialog.findViewById(R.id.setbutton).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(4200000, AppHost.prefs("SLEEP").getInt("sleep", 0));
        assertEquals(View.VISIBLE, timerline.getVisibility());
        shadowOf(Looper.getMainLooper()).idle();
        // After 65 seconds the countdown goes from 70 min, 0 sec to 68 min, 55 sec.
        assertEquals("70 min, 0 sec", ((TextView) main.findViewById(R.id.timertext)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(65));
        assertEquals("68 min, 55 sec", ((TextView) main.findViewById(R.id.timertext)).getText().toString());

        main.findViewById(R.id.changetimer).performClick();
        dialog = ShadowDialog.getLatestDialog();
        // With a timer running, the dialog offers stop; close leaves the timer as it is.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.stopbutton).getVisibility());
        dialog.findViewById(R.id.closebutton).performClick();
        assertFalse(dialog.isShowing());
        main.findViewById(R.id.changetimer).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.stopbutton).performClick();
        assertEquals(View.GONE, timerline.getVisibility());
        // Stop stores 0 and hides the timer line. Idling two hours afterwards must not finish the
        // activity, so the countdown has really ended.
        assertEquals(0, AppHost.prefs("SLEEP").getInt("sleep", -1));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(2));
        assertFalse(main.isFinishing());
    }

    @Test
    public void sleepTimerEndStopsPlaybackAndFinishes() throws Exception {
        play(0);
        main.timersetting();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((SeekBar) dialog.findViewById(R.id.seekbar)).setProgress(1);
        dialog.findViewById(R.id.setbutton).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(51));
        // When the timer runs out, playback stops ("no", isplaying "false") and the activity
        // finishes.
        assertTrue(main.isFinishing());
        assertEquals("no", AppHost.prefs("FMRADIO").getString("play", null));
        assertEquals("false", MainActivity.isplaying);
    }

    @Test
    public void backClosesDrawerThenSearchThenHandlesPlayback() throws Exception {
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // Back is expected to act in order: first the drawer, then the search, then the expanded
        // panel, then playback.
        drawer.openDrawer(GravityCompat.START, false);
        main.onBackPressed();
        AppHost.frames(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_search, 0);
        main.onBackPressed();
        assertFalse(((MaterialSearchView) main.findViewById(R.id.search_view)).isSearchOpen());
        assertFalse(main.isFinishing());

        play(0);
        AppHost.frames(MainActivity.mLayout);
        MainActivity.mLayout.setPanelState(PanelState.EXPANDED);
        AppHost.frames(MainActivity.mLayout);
        // Back collapses an expanded panel rather than leaving.
        main.onBackPressed();
        AppHost.frames(MainActivity.mLayout);
        assertEquals(PanelState.COLLAPSED, MainActivity.mLayout.getPanelState());
        // While a station plays, back neither finishes nor shows a dialog.
        main.onBackPressed();
        assertFalse(main.isFinishing());
        assertNull(ShadowDialog.getLatestDialog());

        // The pause goes through the media controller to the service, which writes "no".
        MainActivity.mediaController.getTransportControls().pause();
        AppHost.waitFor(() -> "no".equals(AppHost.prefs("FMRADIO").getString("play", null)));
        main.onBackPressed();
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        // Once paused, back shows the exit dialog. Its negative button is expected to finish the
        // activity and open the store page.
        exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
        assertEquals("market://details?id=com.priberia.telugufmradiosongs", AppHost.nextStarted().getDataString());
    }

    @Test
    public void exitDialogStopsPlaybackAndFinishes() throws Exception {
        play(0);
        // Confirming exit stops playback, so the service writes "no" and isplaying becomes
        // "false".
        main.exitapp();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.waitFor(() -> "no".equals(AppHost.prefs("FMRADIO").getString("play", null)));
        assertTrue(main.isFinishing());
        assertEquals("false", MainActivity.isplaying);
    }

    @Test
    public void nextAndPreviousWrapAroundTheList() throws Exception {
        // Row 3 is the last station, so next wraps to position 0. It also opens the player, plays
        // Radio Sangeetham and collapses the panel.
        play(3);
        AppHost.nextStarted();
        EventBus.getDefault().post(new FmNext_Bus(-1, "3"));
        assertEquals(FmRadioPlayer_Activity.class.getName(), AppHost.nextStarted().getComponent().getClassName());
        AppHost.waitFor(() -> "yes".equals(AppHost.prefs("FMRADIO").getString("play", null)));
        assertEquals(0, AppHost.prefs("FMRADIO").getInt("position", -1));
        assertEquals("Radio Sangeetham", MainActivity.fmradioname.getText().toString());
        AppHost.frames(MainActivity.mLayout);
        assertEquals(PanelState.COLLAPSED, MainActivity.mLayout.getPanelState());

        // Previous from 0 wraps to 3, and previous from 3 goes to 2.
        EventBus.getDefault().post(new FmPrivies_Bus(-1, "0"));
        AppHost.waitFor(() -> "yes".equals(AppHost.prefs("FMRADIO").getString("play", null)));
        assertEquals(3, AppHost.prefs("FMRADIO").getInt("position", -1));
        assertEquals("Folk Songs Live", MainActivity.fmradioname.getText().toString());
        EventBus.getDefault().post(new FmPrivies_Bus(-1, "3"));
        assertEquals(2, AppHost.prefs("FMRADIO").getInt("position", -1));

        // A position past the loaded list goes to its last station; an empty list (a refresh) is left.
        AppHost.prefs("FMRADIO").edit().putInt("position", 9).commit();
        EventBus.getDefault().post(new FmPrivies_Bus(-1, "9"));
        // A stored position of 9 is past the four loaded stations, so previous lands on the last
        // one, 3.
        assertEquals(3, AppHost.prefs("FMRADIO").getInt("position", -1));
        main.fmradio_latestlist.clear();
        // With the list cleared, neither previous nor next changes the stored 3.
        EventBus.getDefault().post(new FmPrivies_Bus(-1, "3"));
        EventBus.getDefault().post(new FmNext_Bus(-1, "3"));
        assertEquals(3, AppHost.prefs("FMRADIO").getInt("position", -1));
    }

    @Test
    public void transportWithoutTheServiceDoesNotCrash() throws Exception {
        // As when the service has gone: the controller is dropped until it connects again.
        ReflectionHelpers.<ServiceConnection>getField(main, "serviceConnection").onServiceDisconnected(null);
        // Without a controller, next still moves the position from 0 to 1. The play button, the
        // sleep timer and exit must all run without throwing.
        EventBus.getDefault().post(new FmNext_Bus(-1, "0"));
        assertEquals(1, AppHost.prefs("FMRADIO").getInt("position", -1));
        Robolectric.buildActivity(FmRadioPlayer_Activity.class).setup().get().findViewById(R.id.playstop).performClick();
        main.timersetting();
        ((SeekBar) ShadowDialog.getLatestDialog().findViewById(R.id.seekbar)).setProgress(1);
        ShadowDialog.getLatestDialog().findViewById(R.id.setbutton).performClick();
        main.exitapp();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle();
        assertTrue(main.isFinishing());
        // Idling past the timer's end runs its callback with no controller present.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(51));
    }

    @Test
    public void closeEventClosesTheTask() {
        // The close event is expected to finish the screen and relaunch MainActivity with "Exit
        // me" and CLEAR_TOP; that relaunched activity finishes in onCreate.
        EventBus.getDefault().post(new AppClose_Bus(0, ""));
        assertTrue(main.isFinishing());
        Intent relaunch = AppHost.nextStarted();
        assertTrue(relaunch.getBooleanExtra("Exit me", false));
        assertTrue((relaunch.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(Robolectric.buildActivity(MainActivity.class, relaunch).create().get().isFinishing());
    }
}
