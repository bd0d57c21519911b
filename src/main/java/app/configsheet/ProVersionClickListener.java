/*
 * Opens ProVersionActivity from the timer sheet's host activity, then closes the sheet.
 */
package app.configsheet;

import android.content.Intent;
import android.view.View;

import com.solradex.metronome.activity.ProVersionActivity;

public final class ProVersionClickListener implements View.OnClickListener {
    public  final TimerDialogFragment dialogFragment;

    public  ProVersionClickListener(TimerDialogFragment dialogFragment) {
        this.dialogFragment = dialogFragment;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(dialogFragment.getActivity(), ProVersionActivity.class);
        dialogFragment.startActivity(intent);
        dialogFragment.dismiss();
    }
}
