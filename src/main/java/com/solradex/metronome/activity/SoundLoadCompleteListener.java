/*
 * SoundPool load callback that logs each result. It sets MainActivity.isSoundPoolReady when a
 * sample reports status 0, which SoundPool uses for success, and only logs failures.
 */
package com.solradex.metronome.activity;

import android.media.SoundPool;
import android.util.Log;

public final class SoundLoadCompleteListener implements SoundPool.OnLoadCompleteListener {
    public final MainActivity activity;

    public SoundLoadCompleteListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
        Log.d("MainActivity", "Sound loaded: sampleId=" + sampleId + ", status=" + status);
        if (status == 0) {
            Log.d("MainActivity", "Sound loaded successfully: " + sampleId);
            // The flag is not reset by a later failure, so one successful sample is enough to keep
            // it true.
            activity.isSoundPoolReady = true;
        } else {
            Log.e("MainActivity", "Failed to load sound: " + sampleId);
        }
    }
}
