/*
 * Wheel-picker listener for the speed-training sheet's integer settings. Mode 0 stores the
 * selected wait-round count and any other mode stores the BPM step. Both then refresh the summary
 * text.
 */
package app.configsheet;

import com.solradex.metronome.view.IosStyleWheelPicker;

import java.util.ArrayList;
import java.util.List;

public final class IntPickerListener implements IosStyleWheelPicker.OnItemSelectedListener {
    public final int mode;
    public IntPickerListener(SpeedTrainingSheet sheet, ArrayList integers, int mode) {
        this.mode = mode;
        this.sheet = sheet;
        this.values = integers;
    }

    public final SpeedTrainingSheet sheet;
    public final List values;

    @Override
    public final void onItemSelected(int i) {
        switch (mode) {
            case 0:
                // The position must be a valid index into values, which is the list this picker
                // was filled with.
                sheet.waitRounds = (Integer) values.get(i);
                sheet.updateDescription();
                return;
            default:
                sheet.incrementBpm = (Integer) values.get(i);
                sheet.updateDescription();
        }
    }
}
