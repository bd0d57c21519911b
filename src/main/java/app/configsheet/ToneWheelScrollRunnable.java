package app.configsheet;

import com.solradex.metronome.view.IosStyleWheelPicker;

/**
 * Scrolls a tone wheel to the current selection of one tone category. index chooses the category.
 */
public final class ToneWheelScrollRunnable implements Runnable {
    public final int index;
    public final ToneSelectionSheet sheet;
    public final IosStyleWheelPicker picker;

    public ToneWheelScrollRunnable(ToneSelectionSheet toneSelectionSheet, IosStyleWheelPicker iosStyleWheelPicker, int n) {
        this.index = n;
        this.sheet = toneSelectionSheet;
        this.picker = iosStyleWheelPicker;
    }

    @Override
    public final void run() {
        // 0 and 4 use strong tones, 1 and 5 medium, 2 and 6 weak. 3 and every other value use mute
        // tones. So for 0–6, index mod 4 picks the category.
        switch (index) {
            default: {
                picker.scrollToPosition(ToneSelectionSheet.indexOfTone(sheet.muteTones, sheet.selectedMute));
                return;
            }
            case 6: {
                picker.scrollToPosition(ToneSelectionSheet.indexOfTone(sheet.weakTones, sheet.selectedWeak));
                return;
            }
            case 5: {
                picker.scrollToPosition(ToneSelectionSheet.indexOfTone(sheet.mediumTones, sheet.selectedMedium));
                return;
            }
            case 4: {
                picker.scrollToPosition(ToneSelectionSheet.indexOfTone(sheet.strongTones, sheet.selectedStrong));
                return;
            }
            case 3: {
                picker.scrollToPosition(ToneSelectionSheet.indexOfTone(sheet.muteTones, sheet.selectedMute));
                return;
            }
            case 2: {
                picker.scrollToPosition(ToneSelectionSheet.indexOfTone(sheet.weakTones, sheet.selectedWeak));
                return;
            }
            case 1: {
                picker.scrollToPosition(ToneSelectionSheet.indexOfTone(sheet.mediumTones, sheet.selectedMedium));
                return;
            }
            case 0:
        }
        picker.scrollToPosition(ToneSelectionSheet.indexOfTone(sheet.strongTones, sheet.selectedStrong));
    }
}
