package app.configsheet;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.solradex.metronome.activity.ProVersionActivity;

/**
 * Opens ProVersionActivity from the timer dialog's activity and then closes the dialog.
 */
public final class ProVersionClickListener implements View.OnClickListener {
    public  final TimerDialogFragment dialogFragment;

    public  ProVersionClickListener(TimerDialogFragment dialogFragment) {
        this.dialogFragment = dialogFragment;
    }

    @Override
    public void onClick(View view) {
        TimerDialogFragment timerDialogFragment = this.dialogFragment;
        FragmentActivity fragmentActivity = timerDialogFragment.getActivity();
        Intent intent = new Intent(fragmentActivity, ProVersionActivity.class);
        // Started before dismiss, while the fragment is still attached to its activity.
        timerDialogFragment.startActivity(intent);
        timerDialogFragment.dismiss();
    }
}
