package app.configsheet;

import com.solradex.metronome.view.IosStyleWheelPicker;

/**
 * Handles the weak-tone wheel. It stores the picked entry and pushes all five current selections
 * to the callback.
 */
public final class WeakTonePickerListener implements IosStyleWheelPicker.OnItemSelectedListener {
    public final ToneSelectionSheet toneSelectionSheet;

    public WeakTonePickerListener(ToneSelectionSheet toneSelectionSheet) {
        this.toneSelectionSheet = toneSelectionSheet;
    }

    @Override
    public final void onItemSelected(int n) {
        // Positions outside weakTones are ignored, and neither the selection nor the callback is
        // touched.
        if (n >= 0 && n < toneSelectionSheet.weakTones.size()) {

            toneSelectionSheet.selectedWeak = toneSelectionSheet.weakTones.get(n);

            if (toneSelectionSheet.callback != null) {
                // Every selected entry must be non-null here, since each value is read.
                toneSelectionSheet.callback.applyTones(toneSelectionSheet.selectedStrong.value, toneSelectionSheet.selectedMedium.value, toneSelectionSheet.selectedWeak.value, toneSelectionSheet.selectedMute.value, toneSelectionSheet.selectedVocal.value);
            }
        }
    }
}
