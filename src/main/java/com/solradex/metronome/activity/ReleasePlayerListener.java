/*
 * Frees a MediaPlayer's native resources as soon as its playback completes.
 */
package com.solradex.metronome.activity;

import android.media.MediaPlayer;

public final class ReleasePlayerListener implements MediaPlayer.OnCompletionListener {

    @Override
    public final void onCompletion(MediaPlayer mp) {
        mp.release();
    }
}
