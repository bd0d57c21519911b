package app.configsheet;

import com.solradex.metronome.activity.ToneSelectionCallback;
import com.solradex.metronome.view.IosStyleWheelPicker;

public final class MuteTonePickerListener implements IosStyleWheelPicker.OnItemSelectedListener {
    public final ToneSelectionSheet sheet;
    public MuteTonePickerListener(ToneSelectionSheet toneSelectionSheet) {
        this.sheet = toneSelectionSheet;
    }

    @Override // com.solradex.metronome.view.IosStyleWheelPicker.OnItemSelectedListener
    public final void onItemSelected(int i) {
        // Out-of-range positions are ignored, keeping the previous mute tone and skipping the
        // callback.
        if (i < 0 || i >= sheet.muteTones.size()) {
            return;
        }
        sheet.selectedMute = sheet.muteTones.get(i);
        // Sends all five current selections, not only the mute tone, and only when a callback is
        // set.
        if (sheet.callback != null) {
            sheet.callback.applyTones(sheet.selectedStrong.value, sheet.selectedMedium.value, sheet.selectedWeak.value, sheet.selectedMute.value, sheet.selectedVocal.value);
        }
    }
}
