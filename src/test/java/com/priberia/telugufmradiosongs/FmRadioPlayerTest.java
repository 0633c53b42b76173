/*
 * Tests the player screen, FmRadioPlayer_Activity, both alone and with the app running. open
 * stores a station and its "play" value in FMRADIO before building the screen, so each case
 * controls what the screen reads on create. playFirstStation instead goes through AppHost and a
 * grid tap, so the bound service really plays. Assertions read the screen's static views, the icon
 * resource each ImageView was built from, the favourites table and the dialogs and intents
 * Robolectric records.
 */
package com.priberia.telugufmradiosongs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.priberia.telugufmradiosongs.favoritelist.SqlTable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FmRadioPlayerTest {

    /**
     * commit writes synchronously, so the values are in place before setup runs the screen's
     * onCreate.
     */
    static FmRadioPlayer_Activity open(String play, String postType) {
        AppHost.prefs("FMRADIO").edit().putString("FmRadioId", "7").putString("FmRadioName", "Night FM")
                .putString("FmRadioURL", "http://announce-host.example/stream/7.mp3")
                .putString("POST_TYPE", postType).putString("play", play).commit();
        return Robolectric.buildActivity(FmRadioPlayer_Activity.class).setup().get();
    }

    /**
     * getCreatedFromResId returns the drawable's resource id, letting icons be compared with
     * R.drawable constants.
     */
    static int icon(View view) {
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    /** Launches the app and plays its first station, as a tap in the grid does. */
    static MainActivity playFirstStation() throws Exception {
        MainActivity main = AppHost.launch().get();
        RecyclerView grid = main.findViewById(R.id.recycler_view);
        AppHost.waitFor(() -> grid.getChildCount() > 0);
        grid.getChildAt(0).performClick();
        // The service writes "yes" only from STATE_PLAYING, so this waits until the stream has
        // prepared and started.
        AppHost.waitFor(() -> "yes".equals(AppHost.prefs("FMRADIO").getString("play", null)));
        return main;
    }

    @Test
    public void showsTheStoredStationAndItsState() {
        FmRadioPlayer_Activity player = open("yes", "radio");
        assertEquals("Night FM", ((TextView) player.findViewById(R.id.toolbar_title)).getText().toString());
        // A stored "yes" is expected to show the running meter, the pause icon and no spinner.
        assertTrue(FmRadioPlayer_Activity.mVuMeterView.isActivated());
        assertEquals(R.drawable.ic_pause, icon(FmRadioPlayer_Activity.playstop));
        assertEquals(View.GONE, FmRadioPlayer_Activity.progressview.getVisibility());
        assertTrue(FmRadioPlayer_Activity.fmradioimage.getAnimation().hasStarted());
        // Station 7 is not yet a favourite here, so the heart is the outline icon.
        assertEquals(R.drawable.ic_action_favourite, icon(player.findViewById(R.id.toolbar_favarite)));

        // The row is added before the second open, so that screen reads station 7 as a favourite
        // and shows ic_action_favourite2.
        AppHost.addFavourite("7", "Night FM");
        player = open("no", "radio");
        assertEquals(R.drawable.ic_play, icon(FmRadioPlayer_Activity.playstop));
        assertFalse(FmRadioPlayer_Activity.mVuMeterView.isActivated());
        assertEquals(R.drawable.ic_action_favourite2, icon(player.findViewById(R.id.toolbar_favarite)));

        // "buffer" is neither "yes" nor "no"; the screen is expected to show its spinner for it.
        open("buffer", "radio");
        assertEquals(View.VISIBLE, FmRadioPlayer_Activity.progressview.getVisibility());
    }

    @Test
    public void playPauseButtonPausesAndPlays() throws Exception {
        playFirstStation();
        FmRadioPlayer_Activity player = Robolectric.buildActivity(FmRadioPlayer_Activity.class).setup().get();
        // The click reaches the service through the media controller, so the test waits on the
        // "no" the service writes rather than on the view.
        player.findViewById(R.id.playstop).performClick();
        AppHost.waitFor(() -> "no".equals(AppHost.prefs("FMRADIO").getString("play", null)));
        assertEquals(R.drawable.ic_play, icon(FmRadioPlayer_Activity.playstop));
        player.findViewById(R.id.playstop).performClick();
        AppHost.waitFor(() -> "yes".equals(AppHost.prefs("FMRADIO").getString("play", null)));
        assertEquals(R.drawable.ic_pause, icon(FmRadioPlayer_Activity.playstop));
    }

    @Test
    public void nextAndPreviousGoToTheMainList() throws Exception {
        playFirstStation();
        FmRadioPlayer_Activity player = Robolectric.buildActivity(FmRadioPlayer_Activity.class).setup().get();
        player.findViewById(R.id.playnextbutton).performClick();
        // Next finishes the player screen, and the main screen moves the stored position from 0 to
        // 1; previous then brings it back to 0.
        assertTrue(player.isFinishing());
        assertEquals(1, AppHost.prefs("FMRADIO").getInt("position", -1));
        player = Robolectric.buildActivity(FmRadioPlayer_Activity.class).setup().get();
        player.findViewById(R.id.playpriviesbutton).performClick();
        assertEquals(0, AppHost.prefs("FMRADIO").getInt("position", -1));
    }

    @Test
    public void heartAddsAndRemovesTheFavourite() {
        FmRadioPlayer_Activity player = open("no", "radio");
        SqlTable table = new SqlTable(player);
        player.findViewById(R.id.toolbar_favarite).performClick();
        // The heart inserts the station open stored, FmRadioId 7, as exactly one row.
        assertEquals(1, table.selectQuery("SELECT * FROM FMRADIO_TABLE WHERE FmRadioId='7'").getCount());
        assertEquals(R.drawable.ic_action_favourite2, icon(player.findViewById(R.id.toolbar_favarite)));
        // With that single row present, the menu item is expected to leave the table empty and
        // restore the outline heart.
        shadowOf(player).clickMenuItem(R.id.action_favarites);
        assertEquals(0, table.selectQuery("SELECT * FROM FMRADIO_TABLE").getCount());
        assertEquals(R.drawable.ic_action_favourite, icon(player.findViewById(R.id.toolbar_favarite)));
    }

    @Test
    public void announcementShowsForUrlStationsAndOpensItsLink() throws Exception {
        AppHost.launch();
        open("no", "radio");
        // The pause gives a dialog time to arrive from the network thread; for a "radio" station
        // none should appear.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());

        // POST_TYPE "url" makes the screen fetch and show the announcement from the API.
        open("no", "url");
        AppHost.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("New stations", MainActivityTest.dialogTitle());
        assertEquals("More stations were added this week.",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The positive button opens the announcement's link as an ACTION_VIEW intent.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent link = AppHost.nextStarted();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("http://announce-host.example/news", link.getDataString());

        open("no", "url");
        // Each open shows a new dialog, so the wait is for an instance other than the first one.
        AppHost.waitFor(() -> ShadowDialog.getLatestDialog() != dialog);
        Dialog second = ShadowDialog.getLatestDialog();
        ((AlertDialog) second).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The negative button only closes the dialog.
        assertFalse(second.isShowing());
    }

    @Test
    public void backArrowClosesAndBannerLoads() {
        FmRadioPlayer_Activity player = open("no", "radio");
        // The banner is expected to read "Ad" once the screen has set it up.
        assertEquals("Ad", ((AdView) player.findViewById(R.id.adView)).getText().toString());
        player.findViewById(R.id.toolbar_back).performClick();
        assertTrue(player.isFinishing());
    }
}
