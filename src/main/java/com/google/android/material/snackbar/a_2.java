package com.google.android.material.snackbar;

import android.view.View;

import com.solradex.metronome.activity.StringResponseConverter;
import com.solradex.metronome.fragment.VocalOptionAdapter$VocalOptionViewHolder;

import androidx.recyclerview.widget.RecyclerView;

import app.configsheet.ConfigEntry;
import app.configsheet.ConfigSelectionSheet;
import app.configsheet.ToneSelectionSheet;
import app.configsheet.VocalToneAdapter;

/**
 * Click actions: 1, the edit button of ConfigSelectionSheet toggles edit mode; 2, a vocal row of
 * VocalToneAdapter picks that vocal.
 */
public final class a_2 implements View.OnClickListener {
    public final int a;
    public final Object b;
    public final Object c;

    public a_2(int a, Object b, Object c) {
        this.a = a;
        this.b = b;
        this.c = c;
    }

    @Override
    public void onClick(View v) {
        switch (a) {
            case 1: {
                ConfigSelectionSheet sheet = (ConfigSelectionSheet) b;
                sheet.adapter.setEditMode(!sheet.adapter.isEditMode());
                return;
            }
            default: {
                VocalToneAdapter adapter = (VocalToneAdapter) b;
                int position = ((VocalOptionAdapter$VocalOptionViewHolder) c).getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) return;
                adapter.selectedPosition = position;
                adapter.notifyDataSetChanged();
                StringResponseConverter clickListener = adapter.clickListener;
                if (clickListener != null) {
                    ToneSelectionSheet sheet = (ToneSelectionSheet) clickListener.target;
                    sheet.selectedVocal = (ConfigEntry) adapter.items.get(position);
                    if (sheet.callback != null) {
                        sheet.callback.applyTones(sheet.selectedStrong.value, sheet.selectedMedium.value, sheet.selectedWeak.value, sheet.selectedMute.value, sheet.selectedVocal.value);
                    }
                }
            }
        }
    }
}
