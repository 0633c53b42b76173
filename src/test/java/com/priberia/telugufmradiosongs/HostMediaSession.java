package com.priberia.telugufmradiosongs;

import android.media.session.MediaSession;
import android.os.Handler;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaSession;

/**
 * The host's part that Robolectric lacks: on a device the system routes a controller's transport
 * commands to the session. This shadow keeps the session's callback so that
 * {@link HostTransportControls} can hand the commands to it.
 */
@Implements(MediaSession.class)
public class HostMediaSession extends ShadowMediaSession {
    static MediaSession.Callback callback;
    static Handler handler;

    @Implementation
    protected void setCallback(MediaSession.Callback sessionCallback, Handler sessionHandler) {
        callback = sessionCallback;
        handler = sessionHandler != null ? sessionHandler : new Handler();
    }

    static void send(final String command) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (command.equals("play")) {
                    callback.onPlay();
                } else if (command.equals("pause")) {
                    callback.onPause();
                } else {
                    callback.onStop();
                }
            }
        });
    }
}
