/*
 * Copies two shared preferences into MainActivity as they change: btnSound switches sound on the
 * circular seek bar, and vip updates isVip.
 */
package com.solradex.metronome.activity;

import android.content.SharedPreferences;

public final class PreferenceChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    public final MainActivity activity;

    public PreferenceChangeListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSharedPreferenceChanged(final SharedPreferences sharedPreferences, final String key) {
        // Other keys are ignored, and a key that has been removed reads as false.
        if ("btnSound".equals(key)) {
            boolean enableSound = sharedPreferences.getBoolean("btnSound", false);
            activity.circularSeekBar.setEnableSound(enableSound);
        }
        if ("vip".equals(key)) {
            activity.isVip = sharedPreferences.getBoolean("vip", false);
        }
    }
}
