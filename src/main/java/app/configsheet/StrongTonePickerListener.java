package app.configsheet;

import com.solradex.metronome.view.IosStyleWheelPicker;

/**
 * Handles the strong-tone wheel. It stores the picked entry and pushes all five current selections
 * to the callback.
 */
public final class StrongTonePickerListener implements IosStyleWheelPicker.OnItemSelectedListener {
    public final ToneSelectionSheet sheet;

    public StrongTonePickerListener(ToneSelectionSheet toneSelectionSheet) {
        this.sheet = toneSelectionSheet;
    }

    @Override
    public final void onItemSelected(int n) {
        // Positions outside strongTones are ignored, and neither the selection nor the callback is
        // touched.
        if (n >= 0 && n < sheet.strongTones.size()) {
            sheet.selectedStrong = (ConfigEntry) sheet.strongTones.get(n);
            if (sheet.callback != null) {
                // Every selected entry must be non-null here, since each value is read.
                sheet.callback.applyTones(sheet.selectedStrong.value, sheet.selectedMedium.value, sheet.selectedWeak.value, sheet.selectedMute.value, sheet.selectedVocal.value);
            }
        }
    }
}
