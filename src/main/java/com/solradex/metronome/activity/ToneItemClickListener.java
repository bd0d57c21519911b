/*
 * Handles the delete and play buttons of one custom tone row, reaching CustomToneManagerActivity
 * through the adapter's activityHolder. Action 0 deletes the tone's file and its row; any other
 * action plays a preview in the activity's single previewPlayer. Both do nothing while
 * activityHolder is null.
 */
package com.solradex.metronome.activity;

import android.media.MediaPlayer;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import java.io.File;

public final class ToneItemClickListener implements View.OnClickListener {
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
                Toast toast;
                TargetHolder holder = adapter.activityHolder;
                if (holder != null) {
                    CustomToneManagerActivity activity = (CustomToneManagerActivity) holder.target;
                    // The position was taken when the row was bound, so it matches toneList only
                    // because rows are rebound after each earlier removal.
                    final ToneItem item = activity.toneList.get(position);
                    final File file = new File(item.path);
                    // 如果要删除的正好是当前默认自定义音效，就先把它从偏好和内存里抹掉
                    if (item.path.equals(activity.defaultTonePath)) {
                        activity.defaultTonePath = null;
                        activity.prefs.edit().remove("default_tone_path").apply();
                    }
                    // A file that is already gone counts as deleted, so its row goes too.
                    if (!file.exists() || file.delete()) {
                        // The list shrinks before the notify calls, so the adapter sees the new
                        // size when it animates the change.
                        activity.toneList.remove(position);
                        // With five tones, deleting position 1 leaves four; the next call then
                        // rebinds positions 1 to 3, a count of 4 - 1 = 3, giving their buttons the
                        // new positions.
                        activity.toneAdapter.notifyItemRemoved(position);
                        // 重新绑定后续条目，使其点击位置与列表一致
                        activity.toneAdapter.notifyItemRangeChanged(position, activity.toneList.size() - position);
                        // This runs after the removal, so it sees the shortened list.
                        activity.updateEmptyState();
                        toast = Toast.makeText(activity, "自定义音效删除成功", Toast.LENGTH_SHORT);
                    } else {
                        toast = Toast.makeText(activity, "自定义音效删除失败", Toast.LENGTH_SHORT);
                    }
                    toast.show();
                }
                return;
            default:
                TargetHolder holderForPlay = adapter.activityHolder;
                if (holderForPlay != null) {
                    CustomToneManagerActivity activity = (CustomToneManagerActivity) holderForPlay.target;
                    ToneItem item = activity.toneList.get(position);
                    try {
                        // Only one preview plays at a time: the previous player is released before
                        // a new one is created.
                        if (activity.previewPlayer != null) {
                            activity.previewPlayer.release();
                        }
                        activity.previewPlayer = new MediaPlayer();
                        activity.previewPlayer.setDataSource(item.path);
                        // prepare() is synchronous, so the file is loaded on the UI thread before
                        // start() runs.
                        activity.previewPlayer.prepare();
                        activity.previewPlayer.start();
                        // The completion listener releases the player once the clip ends;
                        // previewPlayer still points at it afterwards.
                        activity.previewPlayer.setOnCompletionListener(new ReleasePlayerListener());
                    } catch (Exception e) {
                        Log.e("CustomToneManager", "播放自定义音效失败", e);
                        Toast.makeText(activity, "播放失败：" + e.getMessage(), Toast.LENGTH_SHORT).show();
                        if (activity.previewPlayer != null) {
                            activity.previewPlayer.release();
                        }
                    }
                }
                return;
        }
    }
}
