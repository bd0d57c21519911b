/*
 * Receives the five tone names chosen in the tone sheet and writes them into MainActivity through
 * the listener's activity reference.
 */
package com.solradex.metronome.activity;

public final class ToneSelectionCallback {
    public final ToneSelectionClickListener listener;

    public ToneSelectionCallback(ToneSelectionClickListener listener) {
        this.listener = listener;
    }

    public final void applyTones(String strongTone, String mediumTone, String weakTone, String muteTone, String vocalTone) {
        listener.activity.strongTone = strongTone;
        listener.activity.mediumTone = mediumTone;
        listener.activity.weakTone = weakTone;
        listener.activity.muteTone = muteTone;
        listener.activity.vocalTone = vocalTone;
        
        // updateToneResources runs first. The pending tone change is applied only while playing,
        // and saveCurrentConfig always runs last.
        listener.activity.updateToneResources();
        
        if (listener.activity.isPlaying) {
            listener.activity.applyPendingToneChange();
        }
        
        listener.activity.saveCurrentConfig();
    }
}
