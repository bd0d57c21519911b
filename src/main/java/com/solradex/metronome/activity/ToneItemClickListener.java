package com.solradex.metronome.activity;

import android.media.MediaPlayer;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

/**
 * Action 0 deletes the tone at this position and any other value previews it. A null
 * activityHolder makes every tap do nothing.
 */
public final class ToneItemClickListener implements android.view.View.OnClickListener {
    public final int action;
    public final int position;
    public final CustomToneAdapter adapter;

    public ToneItemClickListener(CustomToneAdapter adapter, int position, int action) {
        this.action = action;
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0:
                android.widget.Toast toast;
                StringResponseConverter converter = adapter.activityHolder;
                if (converter != null) {
                    CustomToneManagerActivity dest = (CustomToneManagerActivity) converter.target;
                    // The position comes from bind time, which is why a delete rebinds every row
                    // after it.
                    final ToneItem item = (ToneItem) dest.toneList.get(position);
                    final java.io.File file = new java.io.File(item.path);
                    // 如果要删除的正好是当前默认自定义音效，就先把它从偏好和内存里抹掉
                    if (item.path.equals(dest.defaultTonePath)) {
                        dest.defaultTonePath = null;
                        dest.prefs.edit().remove("default_tone_path").apply();
                    }
                    // A file that is already gone counts as deleted, so its row goes too.
                    if (!file.exists() || file.delete()) {
                        dest.toneList.remove(position);
                        dest.toneAdapter.notifyItemRemoved(position);
                        // 重新绑定后续条目，使其点击位置与列表一致
                        dest.toneAdapter.notifyItemRangeChanged(position, dest.toneList.size() - position);
                        dest.updateEmptyState();
                        toast = android.widget.Toast.makeText(dest, "自定义音效删除成功", android.widget.Toast.LENGTH_SHORT);
                    } else {
                        toast = android.widget.Toast.makeText(dest, "自定义音效删除失败", android.widget.Toast.LENGTH_SHORT);
                    }
                    toast.show();
                }
                return;
            default:
                StringResponseConverter converterForPlay = adapter.activityHolder;
                if (converterForPlay != null) {
                    CustomToneManagerActivity dest2 = (CustomToneManagerActivity) converterForPlay.target;
                    ToneItem item2 = (ToneItem) dest2.toneList.get(position);
                    try {
                        // Releasing the previous player first means only one preview sounds at a
                        // time.
                        if (dest2.previewPlayer != null) {
                            dest2.previewPlayer.release();
                        }
                        dest2.previewPlayer = new MediaPlayer();
                        dest2.previewPlayer.setDataSource(item2.path);
                        // Prepares synchronously on the calling thread before playback starts.
                        dest2.previewPlayer.prepare();
                        dest2.previewPlayer.start();
                        dest2.previewPlayer.setOnCompletionListener(new ReleasePlayerListener());
                    } catch (Exception e) {
                        // The message of any failure, such as a missing or unreadable file, is
                        // shown to the user.
                        Log.e("CustomToneManager", "播放自定义音效失败", e);
                        Toast.makeText(dest2, "播放失败：" + e.getMessage(), Toast.LENGTH_SHORT).show();
                        if (dest2.previewPlayer != null) {
                            dest2.previewPlayer.release();
                        }
                    }
                }
                return;
        }
    }
}
