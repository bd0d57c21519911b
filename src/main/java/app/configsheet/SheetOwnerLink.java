package app.configsheet;

import com.solradex.metronome.adapter.OnDeleteClickListener;

/**
 * Carries an object back to its owner: 6, SpeedTrainingSheet's way back to MainActivity (owner is
 * the SpeedTrainingClickListener); 7, ConfigSelectionSheet's delete listener (owner is the sheet).
 */
public final class SheetOwnerLink implements OnDeleteClickListener {
    public final int action;
    public final Object owner;

    public SheetOwnerLink(int action, Object owner) {
        this.action = action;
        this.owner = owner;
    }
}
