/*
 * Holds one vocal row of a RecyclerView, looking up its name TextView once so rebinding skips
 * findViewById. SheetItemClickListener reads its adapter position.
 */
package com.solradex.metronome.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solradex.metronome.R;

public class VocalOptionViewHolder extends RecyclerView.ViewHolder {
    public final TextView vocalName;

    public VocalOptionViewHolder(@NonNull View itemView) {
        super(itemView);
        this.vocalName = itemView.findViewById(R.id.vocal_name);
    }
}
