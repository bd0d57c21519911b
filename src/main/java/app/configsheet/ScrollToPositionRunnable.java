package app.configsheet;

import androidx.recyclerview.widget.RecyclerView;

import com.solradex.metronome.view.IosStyleWheelPicker;

/**
 * Runnable that moves a wheel picker to a fixed position.
 */
public final class ScrollToPositionRunnable implements Runnable {

    public final int mode;
    public final IosStyleWheelPicker picker;

    public final int position;

    public ScrollToPositionRunnable(IosStyleWheelPicker picker, int position, int mode) {
        this.mode = mode;
        this.picker = picker;
        this.position = position;
    }

    @Override
    public final void run() {
        int i = this.mode;
        int i2 = this.position;
        RecyclerView recyclerView = this.picker;
        // Both modes jump to the position without animation. The mode only selects the branch.
        switch (i) {
            case 0:
                int i3 = TimeSignatureDialog.INITIAL;
                recyclerView.scrollToPosition(i2);
                return;

            default:
                int i4 = TimeSignatureDialog.INITIAL;
                recyclerView.scrollToPosition(i2);
        }
    }
}
