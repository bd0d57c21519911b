package app.configsheet;

import com.solradex.metronome.view.IosStyleWheelPicker;

import java.util.ArrayList;
import java.util.List;

/**
 * Records the beats wheel selection on the dialog. The value is applied only when the confirm
 * button runs.
 */
public final class BeatsListener implements IosStyleWheelPicker.OnItemSelectedListener {
    public final List values;

    public final TimeSignatureDialog beatsFragment;

    public BeatsListener(TimeSignatureDialog beatsFragment, ArrayList integers) {
        this.beatsFragment = beatsFragment;
        this.values = integers;
    }

    @Override
    public final void onItemSelected(int i) {
        List list = this.values;
        // Indices outside the list are ignored and leave beats unchanged.
        if (i >= 0 && i < list.size()) {
            TimeSignatureDialog timeSignatureDialog = this.beatsFragment;
            timeSignatureDialog.beats = ((Integer ) this.values.get(i)).intValue();
        }
    }
}
