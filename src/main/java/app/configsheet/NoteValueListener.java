/*
 * Stores the chosen note value, the denominator of the time signature, in the dialog when a wheel
 * item is picked.
 */
package app.configsheet;

import com.solradex.metronome.view.IosStyleWheelPicker;

import java.util.List;

public final class NoteValueListener implements IosStyleWheelPicker.OnItemSelectedListener {
    public final List values;

    public final TimeSignatureDialog dialog;

    public NoteValueListener(TimeSignatureDialog dialog, List values) {
        this.dialog = dialog;
        this.values = values;
    }

    @Override
    public final void onItemSelected(int i) {
        // Out-of-range positions are ignored.
        if (i >= 0 && i < values.size()) {
            dialog.noteValue = (Integer) values.get(i);
        }
    }
}
