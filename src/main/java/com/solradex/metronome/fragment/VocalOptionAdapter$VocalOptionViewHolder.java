package com.solradex.metronome.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solradex.metronome.R;

public class VocalOptionAdapter$VocalOptionViewHolder extends RecyclerView.ViewHolder {
    public final TextView vocalName;

    public VocalOptionAdapter$VocalOptionViewHolder(@NonNull View itemView) {
        super(itemView);
        this.vocalName = (TextView) itemView.findViewById(R.id.vocal_name);
    }
}
