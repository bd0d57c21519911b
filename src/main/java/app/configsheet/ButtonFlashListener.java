/*
 * Click handler for the time-signature confirm button. It turns the tapped view white and the
 * button text black, then after 100 ms runs DelayedActionRunnable in mode 0. That run applies
 * beats/noteValue to the main activity and dismisses the dialog.
 */
package app.configsheet;

import android.os.Handler;
import android.view.View;

import com.google.android.material.button.MaterialButton;
import com.solradex.metronome.R;

public final class ButtonFlashListener implements View.OnClickListener {

    public final MaterialButton button;

    public final TimeSignatureDialog fragment;

    public ButtonFlashListener(TimeSignatureDialog fragment, MaterialButton materialButton) {
        this.fragment = fragment;
        this.button = materialButton;
    }


    @Override
    public void onClick(View view) {
        view.setBackgroundColor(fragment.getResources().getColor(R.color.white));
        int color = fragment.getResources().getColor(R.color.black);
        button.setTextColor(color);
        //使用延迟
        // 延迟 100 毫秒
        Handler handler = new Handler();
        // Mode 0 selects the time-signature branch of the runnable; the delay keeps the colour
        // change visible before the dialog closes.
        handler.postDelayed(new DelayedActionRunnable(0, this), 100);


    }

}
