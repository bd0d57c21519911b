/*
 * Handles a BPM wheel selection for the speed-training sheet. Mode 0 writes the start BPM and any
 * other mode writes the end BPM. Either way the increment picker is rebuilt and the summary text
 * refreshed.
 */
package app.configsheet;

import com.solradex.metronome.view.IosStyleWheelPicker;

import java.util.ArrayList;
import java.util.List;

public final class BpmPickerListener implements IosStyleWheelPicker.OnItemSelectedListener {

    public final int mode;
    public BpmPickerListener(SpeedTrainingSheet sheet, ArrayList integers, IosStyleWheelPicker picker, int mode) {
        this.mode = mode;
        this.sheet = sheet;
        this.values = integers;
        this.picker = picker;
    }

    public final List values;

    public final IosStyleWheelPicker picker;

    public final SpeedTrainingSheet sheet;


    @Override
    public final void onItemSelected(int position) {
        switch (mode) {
            case 0:
                sheet.startBpm = (Integer) values.get(position);
                // The rebuild is needed because the step options change sign and range with the
                // direction: start above, below or equal to end.
                sheet.configureIncrementPicker(picker);
                sheet.updateDescription();
                return;

            default:
                sheet.endBpm = (Integer) values.get(position);
                sheet.configureIncrementPicker(picker);
                sheet.updateDescription();
                return;
        }
    }
}
