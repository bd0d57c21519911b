/*
 * Handles a wheel-picker pick for the mute tone: an in-range index replaces the sheet's chosen
 * mute entry, then the callback, if set, receives the value strings of all five chosen tones.
 */
package app.configsheet;

import com.solradex.metronome.activity.ToneSelectionCallback;
import com.solradex.metronome.view.IosStyleWheelPicker;

public final class MuteTonePickerListener implements IosStyleWheelPicker.OnItemSelectedListener {
    public final ToneSelectionSheet sheet;
    public MuteTonePickerListener(ToneSelectionSheet toneSelectionSheet) {
        this.sheet = toneSelectionSheet;
    }

    @Override
    public final void onItemSelected(int i) {
        // Out-of-range indexes are ignored, leaving the previous mute choice.
        if (i < 0 || i >= this.sheet.muteTones.size()) {
            return;
        }
        this.sheet.selectedMute = this.sheet.muteTones.get(i);
        if (this.sheet.callback != null) {
            // Every other chosen entry must be non-null here, since each one's value is read.
            this.sheet.callback.applyTones(this.sheet.selectedStrong.value, this.sheet.selectedMedium.value, this.sheet.selectedWeak.value, this.sheet.selectedMute.value, this.sheet.selectedVocal.value);
        }
    }
}
