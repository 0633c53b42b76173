/*
 * Logs each audio focus change code at error level under the "DEBUG--" tag and takes no other
 * action.
 */
package com.priberia.telugufmradiosongs;

import android.media.AudioManager;
import android.util.Log;

public final class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
    @Override
    public final void onAudioFocusChange(int focusChange) {
        Log.e("DEBUG--", "Audio Focus Changed: " + focusChange);
    }
}
