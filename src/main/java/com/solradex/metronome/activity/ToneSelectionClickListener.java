/*
 * Opens ToneSelectionSheet with MainActivity's current strong, medium, weak, mute and vocal tones
 * and the btnSound preference as arguments. It then attaches a ToneSelectionCallback that writes
 * the chosen tones back.
 */
package com.solradex.metronome.activity;

import android.os.Bundle;
import android.view.View;

import app.configsheet.ToneSelectionSheet;

public final class ToneSelectionClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public ToneSelectionClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.canInactivity = false;
        // btnSound reads as false when the preference has never been written.
        boolean beatSoundEnabled = activity.sharedPreferences.getBoolean("btnSound", false);
        
        ToneSelectionSheet sheet = new ToneSelectionSheet();
        Bundle args = new Bundle();
        args.putString("strong_tone", activity.strongTone);
        args.putString("medium_tone", activity.mediumTone);
        args.putString("weak_tone", activity.weakTone);
        args.putString("mute_tone", activity.muteTone);
        args.putString("current_vocal", activity.vocalTone);
        args.putBoolean("enable_sound", beatSoundEnabled);
        sheet.setArguments(args);
            
        sheet.show(activity.getSupportFragmentManager(), "tone_selection");
        // The callback is assigned after show(). show commits the fragment transaction
        // asynchronously, so the field is normally set before the sheet builds its views.
        sheet.callback = new ToneSelectionCallback(this);
    }
}
