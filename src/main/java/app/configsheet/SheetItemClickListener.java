/*
 * Handles two kinds of click, chosen by action. One toggles a config sheet's edit mode. The other
 * picks a vocal row and passes all five tone selections to the tone sheet's callback. target is
 * cast per action, and source is read only by the vocal branch.
 */
package app.configsheet;

import android.view.View;

import com.solradex.metronome.activity.TargetHolder;
import com.solradex.metronome.fragment.VocalOptionViewHolder;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Click actions: 1, the edit button of ConfigSelectionSheet toggles edit mode; 2, a vocal row of
 * VocalToneAdapter picks that vocal.
 */
public final class SheetItemClickListener implements View.OnClickListener {
    public final int action;
    public final Object target;
    /**
     * Read only in the vocal branch, where it is the clicked row's VocalOptionViewHolder.
     */
    public final Object source;

    public SheetItemClickListener(int action, Object target, Object source) {
        this.action = action;
        this.target = target;
        this.source = source;
    }

    @Override
    public void onClick(View v) {
        switch (action) {
            case 1: {
                ConfigSelectionSheet sheet = (ConfigSelectionSheet) target;
                sheet.adapter.setEditMode(!sheet.adapter.isEditMode());
                return;
            }
            default: {
                VocalToneAdapter adapter = (VocalToneAdapter) target;
                int position = ((VocalOptionViewHolder) source).getAdapterPosition();
                // NO_POSITION means the row is being removed or is not yet bound, so the click is
                // dropped.
                if (position == RecyclerView.NO_POSITION) return;
                adapter.selectedPosition = position;
                // Rebinds every row, so both the previously selected row and the new one pick up
                // the change.
                adapter.notifyDataSetChanged();
                TargetHolder clickListener = adapter.clickListener;
                if (clickListener != null) {
                    // The adapter's TargetHolder carries the ToneSelectionSheet as its target.
                    ToneSelectionSheet sheet = (ToneSelectionSheet) clickListener.target;
                    sheet.selectedVocal = (ConfigEntry) adapter.items.get(position);
                    if (sheet.callback != null) {
                        // Like the wheel listeners, this reads every selected entry, so all five
                        // must be set before a vocal is clicked.
                        sheet.callback.applyTones(sheet.selectedStrong.value, sheet.selectedMedium.value, sheet.selectedWeak.value, sheet.selectedMute.value, sheet.selectedVocal.value);
                    }
                }
            }
        }
    }
}
