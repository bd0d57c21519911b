package app.configsheet;

import com.solradex.metronome.view.IosStyleWheelPicker;

import java.util.List;

/**
 * Records the note-value wheel selection on the dialog. Out-of-range indices leave noteValue
 * unchanged.
 */
public final class NoteValueListener implements IosStyleWheelPicker.OnItemSelectedListener {
    public final List values;

    public final TimeSignatureDialog beatsFragment;

    public NoteValueListener(TimeSignatureDialog beatsFragment, List values) {
        this.beatsFragment = beatsFragment;
        this.values = values;
    }

    @Override
    public final void onItemSelected(int i) {
        List list = this.values;
        if (i >= 0 && i < list.size()) {
            TimeSignatureDialog timeSignatureDialog = this.beatsFragment;
            timeSignatureDialog.noteValue = ((Integer ) this.values.get(i)).intValue();
        }
    }
}
