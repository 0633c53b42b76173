/*
 * Drives the app's media session in a Robolectric run. The station URL and name are stored in the
 * FMRADIO preferences and the player screen is set up. Play, pause and stop are then sent through
 * the MediaControllerCompat held in MainActivity's static field. After each command the looper is
 * run, and the test checks the session's playback state, the "play" preference, the progress
 * views, the VU meter and the play/pause icons. Looper time, not wall time, decides when buffering
 * turns into playing, because the shadow media player is given a preparation delay for this URL.
 */
package com.priberia.telugufmradiosongs;

import android.content.Context;
import android.media.AudioManager;
import android.os.Looper;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.View;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MusicBackServiceTest {
    @Test
    public void sessionPlaysPausesAndStopsTheStoredStream() throws Exception {
        AppHost.launch();
        String url = "http://announce-host.example/stream/slow.mp3";
        // MediaInfo(-1, 1000) gives the stream no known duration and a 1000 ms preparation delay,
        // counted in main-looper time.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(-1, 1000));
        AppHost.prefs("FMRADIO").edit().putString("FmRadioURL", url).putString("FmRadioName", "Slow FM")
                .putString("play", "no").commit();
        // The controller is read from MainActivity only after the player screen has been set up.
        Robolectric.buildActivity(FmRadioPlayer_Activity.class).setup();
        MediaControllerCompat controller = MainActivity.mediaController;

        controller.getTransportControls().play();
        AppHost.idle();
        // Just after play the stream is still preparing, so the state is buffering and both
        // screens show their progress view.
        assertEquals(PlaybackStateCompat.STATE_BUFFERING, controller.getPlaybackState().getState());
        assertEquals(View.VISIBLE, MainActivity.progressview.getVisibility());
        assertEquals(View.VISIBLE, FmRadioPlayer_Activity.progressview.getVisibility());
        assertEquals("Slow FM", MainActivity.fmradioname.getText().toString());
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        // Starting playback must request audio focus with the app's AudioFocusListener.
        assertTrue(shadowOf(audio).getLastAudioFocusRequest().listener instanceof AudioFocusListener);

        // One second of looper time covers the 1000 ms delay, so preparation completes and the
        // stream starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(PlaybackStateCompat.STATE_PLAYING, controller.getPlaybackState().getState());
        assertEquals("yes", AppHost.prefs("FMRADIO").getString("play", null));
        assertEquals(View.GONE, FmRadioPlayer_Activity.progressview.getVisibility());
        assertTrue(FmRadioPlayer_Activity.mVuMeterView.isActivated());
        assertEquals(R.drawable.ic_pause, FmRadioPlayerTest.icon(FmRadioPlayer_Activity.playstop));

        controller.getTransportControls().pause();
        AppHost.idle();
        assertEquals(PlaybackStateCompat.STATE_PAUSED, controller.getPlaybackState().getState());
        assertEquals("no", AppHost.prefs("FMRADIO").getString("play", null));
        assertFalse(FmRadioPlayer_Activity.mVuMeterView.isActivated());

        // A second play prepares the stream again, so another second must pass before it reaches
        // playing.
        controller.getTransportControls().play();
        AppHost.idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(PlaybackStateCompat.STATE_PLAYING, controller.getPlaybackState().getState());
        controller.getTransportControls().stop();
        AppHost.idle();
        assertEquals(PlaybackStateCompat.STATE_STOPPED, controller.getPlaybackState().getState());
        assertEquals("no", AppHost.prefs("FMRADIO").getString("play", null));
        assertEquals(R.drawable.ic_play, FmRadioPlayerTest.icon(MainActivity.playstop));

        // A pause while buffering keeps the stream from starting once it is prepared.
        controller.getTransportControls().play();
        AppHost.idle();
        controller.getTransportControls().pause();
        // Two seconds is past the 1000 ms delay, so the state would have become playing had the
        // pause not held.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(PlaybackStateCompat.STATE_PAUSED, controller.getPlaybackState().getState());
    }
}
