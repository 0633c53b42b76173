/*
 * Playback runs on a single MediaPlayer, which the media session's callbacks create, pause or
 * drop. Every state change goes through setState. It writes "play" only for settled states, so a
 * stored value never reads as buffering. play() reads the station from the FMRADIO preferences on
 * each call, so a caller must store FmRadioURL, FmRadioName and FmRadioImage before sending play.
 * At most one player exists, because play() releases the previous one before building the next.
 * Pause while buffering, stop, a stream error and destroy also release it.
 */
package com.priberia.telugufmradiosongs;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;

import com.bumptech.glide.Glide;

import io.gresse.hugo.vumeterlibrary.VuMeterView;

/**
 * Plays the station stored in the FMRADIO preferences. The main screen binds it and drives it
 * through the media session's play, pause and stop; every change is reported to the session,
 * stored as "play" and shown on the static views of the main and player screens.
 */
public class MusicBackService extends Service {
    public static final String FM_PREFS_NAME = "FMRADIO";
    private static final String TAG = "MusicBackService";
    /**
     * The binder exposes only the session token, so clients build a controller from it and send
     * commands through the session rather than calling the service's methods.
     */
    private final IBinder binder = new PlayerServiceBinder();
    /**
     * One listener instance is kept so that abandonAudioFocus in onStop names the same listener
     * that play() registered.
     */
    private final AudioFocusListener audioFocusListener = new AudioFocusListener();
    private MediaSessionCompat mediaSession;
    /**
     * Null whenever no stream is loaded; releasePlayer and onPause both test for it.
     */
    private MediaPlayer mediaPlayer;
    private AudioManager audioManager;

    public class PlayerServiceBinder extends Binder {
        public MediaSessionCompat.Token getMediaSessionToken() {
            // mediaSession is assigned in onCreate, so the token is only valid after the service
            // has been created.
            return mediaSession.getSessionToken();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        mediaSession = new MediaSessionCompat(this, TAG);
        mediaSession.setCallback(new MediaSessionCompat.Callback() {
            @Override
            public void onPlay() {
                play();
            }

            @Override
            public void onPause() {
                // A playing stream is only paused here. The next onPlay still goes through play(),
                // which releases this player and reconnects from the stored URL.
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                } else {
                    // Still buffering: dropped, so that it does not start once prepared.
                    releasePlayer();
                }
                // Both branches report paused, so the screens show the play icon and "play"
                // becomes "no" even when a buffering player was dropped.
                setState(PlaybackStateCompat.STATE_PAUSED);
            }

            @Override
            public void onStop() {
                // Unlike pause, stop drops the player and gives up audio focus.
                releasePlayer();
                audioManager.abandonAudioFocus(audioFocusListener);
                setState(PlaybackStateCompat.STATE_STOPPED);
            }
        });
        // The session is made active before any client can bind and send commands.
        mediaSession.setActive(true);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        // Releasing the player first stops its prepared and error callbacks, which would otherwise
        // call setState on a released session.
        releasePlayer();
        mediaSession.release();
        super.onDestroy();
    }

    /** Starts the stored station, replacing the one before. */
    private void play() {
        // All three values are read on each call, so a newly stored station takes effect on the
        // next play without any other signal.
        SharedPreferences settings = getSharedPreferences(FM_PREFS_NAME, Context.MODE_PRIVATE);
        String url = settings.getString("FmRadioURL", null);
        String name = settings.getString("FmRadioName", null);
        String image = settings.getString("FmRadioImage", null);
        // These static views are null until their screen has been created. Only the main screen
        // also gets the station image.
        if (MainActivity.fmradioname != null) {
            MainActivity.fmradioname.setText(name);
            Glide.with(getApplicationContext()).load(image).into(MainActivity.fmradioimage);
        }
        if (FmRadioPlayer_Activity.fmradioname != null) {
            FmRadioPlayer_Activity.fmradioname.setText(name);
        }
        // The request's result is not checked; playback goes ahead whether or not focus is
        // granted.
        audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        // The old player must go before a new one is built, so two streams never play at once and
        // the old player's pending onPrepared can no longer start it.
        releasePlayer();
        // Buffering is not written to "play", so the stored value keeps its last settled state
        // until the stream prepares or fails.
        setState(PlaybackStateCompat.STATE_BUFFERING);
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        // prepareAsync returns at once; the stream starts here, and only here is STATE_PLAYING
        // reported.
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer player) {
                player.start();
                setState(PlaybackStateCompat.STATE_PLAYING);
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer player, int what, int extra) {
                Log.e(TAG, "stream error " + what + " " + extra);
                releasePlayer();
                setState(PlaybackStateCompat.STATE_ERROR);
                // Returning true marks the error as handled, so MediaPlayer does not also report a
                // completion.
                return true;
            }
        });
        try {
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            // A missing, unreachable or unreadable stream: the station is shown as offline.
            Log.e(TAG, "cannot play " + url + ": " + e);
            releasePlayer();
            setState(PlaybackStateCompat.STATE_ERROR);
        }
    }

    /**
     * Does nothing when no player exists, so every path may call it, even more than once.
     */
    private void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /** Reports the state to the session, stores "play" and updates both screens' views. */
    private void setState(int state) {
        // All three actions are offered in every state, so a controller may send play, pause or
        // stop at any time.
        mediaSession.setPlaybackState(new PlaybackStateCompat.Builder()
                .setActions(PlaybackStateCompat.ACTION_PLAY | PlaybackStateCompat.ACTION_PAUSE
                        | PlaybackStateCompat.ACTION_STOP)
                .setState(state, PlaybackStateCompat.PLAYBACK_POSITION_UNKNOWN, 1f)
                .build());
        // For example, STATE_BUFFERING gives playing false and buffering true: the spinner shows,
        // the icon is play, the meter stops, "play" is untouched. STATE_ERROR stores "no" and
        // shows the offline view.
        boolean playing = state == PlaybackStateCompat.STATE_PLAYING;
        boolean buffering = state == PlaybackStateCompat.STATE_BUFFERING;
        if (!buffering) {
            SharedPreferences.Editor editor = getSharedPreferences(FM_PREFS_NAME, Context.MODE_PRIVATE).edit();
            editor.putString("play", playing ? "yes" : "no");
            editor.apply();
        }
        // The same routine updates the main screen's mini player and the player screen, each
        // guarded by its own playstop being non-null.
        showState(MainActivity.progressview, MainActivity.playstop, MainActivity.mVuMeterView,
                MainActivity.statiooffline, playing, buffering, state);
        showState(FmRadioPlayer_Activity.progressview, FmRadioPlayer_Activity.playstop,
                FmRadioPlayer_Activity.mVuMeterView, FmRadioPlayer_Activity.statiooffline, playing, buffering, state);
    }

    private static void showState(View progressview, ImageButton playstop, VuMeterView vuMeterView,
                                  View statiooffline, boolean playing, boolean buffering, int state) {
        // The player screen's views exist only once that screen has been opened.
        if (playstop == null) {
            return;
        }
        // The spinner is visible only while buffering; every settled state hides it.
        progressview.setVisibility(buffering ? View.VISIBLE : View.GONE);
        playstop.setImageResource(playing ? R.drawable.ic_pause : R.drawable.ic_play);
        if (playing) {
            vuMeterView.resume(true);
        } else {
            vuMeterView.stop(true);
        }
        // Only an error shows the offline view, so any later state, such as buffering on the next
        // play, hides it again.
        statiooffline.setVisibility(state == PlaybackStateCompat.STATE_ERROR ? View.VISIBLE : View.GONE);
    }
}
