/*
 * Posted to move a tone wheel so that it shows the current selection of one tone category. It
 * finds that selection's position in the category's list through ToneSelectionSheet.indexOfTone.
 * It then passes that position to the wheel's scrollToPosition, which clamps it into range and
 * reports the row to the wheel's item-selected listener after the next layout.
 */
package app.configsheet;

import com.solradex.metronome.view.IosStyleWheelPicker;

/**
 * Scrolls a tone wheel to the current selection of one tone category. index chooses the category.
 */
public final class ToneWheelScrollRunnable implements Runnable {
    /**
     * Chooses the category. Negative values and values above 6 fall to the mute tones.
     */
    public final int index;
    public final ToneSelectionSheet toneSelectionSheet;
    /**
     * The wheel that is scrolled. IosStyleWheelPicker extends RecyclerView.
     */
    public final IosStyleWheelPicker recyclerView;

    public ToneWheelScrollRunnable(ToneSelectionSheet toneSelectionSheet, IosStyleWheelPicker iosStyleWheelPicker, int n) {
        this.index = n;
        this.toneSelectionSheet = toneSelectionSheet;
        this.recyclerView = iosStyleWheelPicker;
    }

    @Override
    public final void run() {
        // 0 and 4 use strong tones, 1 and 5 medium, 2 and 6 weak. 3 and every other value use mute
        // tones. So for 0–6, index mod 4 picks the category.
        switch (index) {
            default: {
                // The default branch scrolls to the mute selection, the same as case 3.
                recyclerView.scrollToPosition(ToneSelectionSheet.indexOfTone(toneSelectionSheet.muteTones, toneSelectionSheet.selectedMute));
                return;
            }
            case 6: {
                recyclerView.scrollToPosition(ToneSelectionSheet.indexOfTone(toneSelectionSheet.weakTones, toneSelectionSheet.selectedWeak));
                return;
            }
            case 5: {
                recyclerView.scrollToPosition(ToneSelectionSheet.indexOfTone(toneSelectionSheet.mediumTones, toneSelectionSheet.selectedMedium));
                return;
            }
            case 4: {
                recyclerView.scrollToPosition(ToneSelectionSheet.indexOfTone(toneSelectionSheet.strongTones, toneSelectionSheet.selectedStrong));
                return;
            }
            case 3: {
                recyclerView.scrollToPosition(ToneSelectionSheet.indexOfTone(toneSelectionSheet.muteTones, toneSelectionSheet.selectedMute));
                return;
            }
            case 2: {
                recyclerView.scrollToPosition(ToneSelectionSheet.indexOfTone(toneSelectionSheet.weakTones, toneSelectionSheet.selectedWeak));
                return;
            }
            case 1: {
                recyclerView.scrollToPosition(ToneSelectionSheet.indexOfTone(toneSelectionSheet.mediumTones, toneSelectionSheet.selectedMedium));
                return;
            }
            // Case 0 leaves the switch and reaches the strong-tone scroll below. No other case
            // reaches it, since each one returns.
            case 0:
        }
        recyclerView.scrollToPosition(ToneSelectionSheet.indexOfTone(toneSelectionSheet.strongTones, toneSelectionSheet.selectedStrong));
    }
}
