/*
 * Wheel-picker listener that copies the chosen beat count from its list into the time-signature
 * dialog's beats field, which the confirm action later reads as the signature's numerator.
 */
package app.configsheet;

import com.solradex.metronome.view.IosStyleWheelPicker;

import java.util.ArrayList;
import java.util.List;

public final class BeatsListener implements IosStyleWheelPicker.OnItemSelectedListener {
    public final List values;

    public final TimeSignatureDialog dialog;

    public BeatsListener(TimeSignatureDialog dialog, ArrayList integers) {
        this.dialog = dialog;
        this.values = integers;
    }

    @Override
    public final void onItemSelected(int i) {
        // Positions outside the list are ignored, so beats keeps its previous value.
        if (i >= 0 && i < values.size()) {
            dialog.beats = (Integer) values.get(i);
        }
    }
}
