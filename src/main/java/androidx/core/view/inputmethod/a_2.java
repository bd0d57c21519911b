package androidx.core.view.inputmethod;

import com.solradex.metronome.adapter.OnDeleteClickListener;

/**
 * Carries an object back to its owner: 6, SpeedTrainingSheet's way back to MainActivity (b is
 * the ChangeDialogClickListener); 7, ConfigSelectionSheet's delete listener (b is the sheet).
 */
public final class a_2 implements OnDeleteClickListener {
    public final int a;
    public final Object b;

    public a_2(int a, Object b) {
        this.a = a;
        this.b = b;
    }
}
