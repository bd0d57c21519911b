/*
 * Binds a list of ToneItem entries to RecyclerView rows, each showing the tone's name, its file
 * name and size, and delete and play buttons. Button taps go to ToneItemClickListener, which
 * reaches the owning activity through activityHolder.
 */
package com.solradex.metronome.activity;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.solradex.metronome.R;

import java.util.ArrayList;
import java.util.List;

public final class CustomToneAdapter extends RecyclerView.Adapter {
    public final List tones;
    /**
     * While this is null, the click listeners do nothing.
     */
    public TargetHolder activityHolder;

    public CustomToneAdapter(ArrayList list) {
        this.tones = list;
    }

    @Override
    public final int getItemCount() {
        return this.tones.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        String sizeStr;
        CustomToneViewHolder holder = (CustomToneViewHolder) viewHolder;
        ToneItem item = (ToneItem) this.tones.get(position);
        holder.nameView.setText(item.displayName);
        long size = item.sizeBytes;
        // Sizes below 1024 print as whole bytes, below 1024*1024 as KB with one decimal, otherwise
        // as MB; e.g. 1536 bytes gives 1536/1024 = 1.5, shown as "1.5KB".
        if (size < 1024L) {
            sizeStr = size + "B";
        } else if (size < 1024L * 1024L) {
            sizeStr = String.format("%.1fKB", size / 1024.0);
        } else {
            sizeStr = String.format("%.1fMB", size / (1024.0 * 1024.0));
        }
        String infoStr = "文件名：" + item.fileName + " | 大小：" + sizeStr;
        holder.infoView.setText(infoStr);
        // Each listener keeps the position it was bound with, so later rows must be rebound after
        // a removal; action 0 deletes, 1 plays.
        ToneItemClickListener deleteListener = new ToneItemClickListener(this, position, 0);
        holder.deleteButton.setOnClickListener(deleteListener);
        ToneItemClickListener playListener = new ToneItemClickListener(this, position, 1);
        holder.playButton.setOnClickListener(playListener);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.item_custom_tone, null);
        return new CustomToneViewHolder(view);
    }
}
