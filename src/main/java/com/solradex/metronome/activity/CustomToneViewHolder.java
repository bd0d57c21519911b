package com.solradex.metronome.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solradex.metronome.R;

/**
 * Looks up a row's views once, so binding doesn't repeat findViewById. The delete and play
 * controls are TextViews, not Buttons.
 */
class CustomToneViewHolder extends RecyclerView.ViewHolder {
    public final TextView nameView;
    public final TextView infoView;
    public final TextView deleteButton;
    public final TextView playButton;

    public CustomToneViewHolder(@NonNull View itemView) {
        super(itemView);
        nameView = itemView.findViewById(R.id.tv_tone_name);
        infoView = itemView.findViewById(R.id.tv_tone_info);
        deleteButton = itemView.findViewById(R.id.btn_delete);
        playButton = itemView.findViewById(R.id.btn_play);
    }
}
