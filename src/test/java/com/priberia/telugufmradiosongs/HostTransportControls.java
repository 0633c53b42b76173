package com.priberia.telugufmradiosongs;

import android.media.session.MediaController;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Routes the controller's play, pause and stop to the session, as the system would. */
@Implements(MediaController.TransportControls.class)
public class HostTransportControls {
    @Implementation
    protected void play() {
        HostMediaSession.send("play");
    }

    @Implementation
    protected void pause() {
        HostMediaSession.send("pause");
    }

    @Implementation
    protected void stop() {
        HostMediaSession.send("stop");
    }
}
