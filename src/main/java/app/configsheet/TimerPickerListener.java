/*
 * Picker listener that stores the selected entry of its list in one of the timer fragment's
 * hoursValue, minutesValue or secondsValue fields, chosen by pickerIndex.
 */
package app.configsheet;

import com.solradex.metronome.view.IosStyleWheelPicker;

import java.util.ArrayList;
import java.util.List;

public final class TimerPickerListener implements IosStyleWheelPicker.OnItemSelectedListener {
    public final int pickerIndex;
    public final TimerDialogFragment dialogFragment;
    public final List values;

    public TimerPickerListener(TimerDialogFragment dialogFragment, ArrayList arrayList, int n) {
        this.pickerIndex = n;
        this.dialogFragment = dialogFragment;
        this.values = arrayList;
    }

    @Override
    public final void onItemSelected(int n) {
        // Index 0 falls through its empty case to the hours assignment after the switch. Index 1
        // sets minutes, and any other index, including 2, sets seconds.
        switch (pickerIndex) {
            default: {
                // values.get(n) throws if n is outside the list. For example, the non-VIP minutes
                // list [0, 1, 2] with n = 2 stores 2.
                dialogFragment.secondsValue = (Integer) values.get(n);
                return;
            }
            case 1: {
                dialogFragment.minutesValue = (Integer) values.get(n);
                return;
            }
            case 0:
        }
        dialogFragment.hoursValue = (Integer) values.get(n);
    }
}
