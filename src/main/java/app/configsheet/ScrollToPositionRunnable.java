/*
 * Runnable that scrolls a wheel picker to a fixed position when run. Both mode branches make the
 * same scrollToPosition call, so mode does not change the result.
 */
package app.configsheet;

import com.solradex.metronome.view.IosStyleWheelPicker;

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
        switch (mode) {
            case 0:
                picker.scrollToPosition(position);
                return;

            default:
                picker.scrollToPosition(position);
        }
    }
}
