package app.configsheet;

import com.solradex.metronome.view.IosStyleWheelPicker;

import java.util.ArrayList;
import java.util.List;

/**
 * Listener for the start (mode 0) and end (other modes) BPM wheels.
 */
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
    public final void onItemSelected(int i2) {
        int i = this.mode;
        IosStyleWheelPicker picker = this.picker;
        int i3 = SpeedTrainingSheet.DEFAULT_ID;
        List values = this.values;
        SpeedTrainingSheet speedTrainingSheet = this.sheet;
        switch (i) {
            case 0:
                // The wheel index maps straight into the list it was built from. Index 80 in the
                // 40..300 list is 120 BPM.
                speedTrainingSheet.startBpm = ((Integer ) this.values.get(i2)).intValue();
                // The increment wheel's sign and contents depend on whether start is below, above
                // or equal to end. It is rebuilt after every start or end change.
                speedTrainingSheet.configureIncrementPicker(picker);
                speedTrainingSheet.updateDescription();
                return;

            default:
                speedTrainingSheet.endBpm = ((Integer ) this.values.get(i2)).intValue();
                speedTrainingSheet.configureIncrementPicker(picker);
                speedTrainingSheet.updateDescription();
                return;
        }
    }
}
