/*
 * Long press on a config card vibrates, turns on edit mode if it is off and consumes the event; at
 * the creation item's position it returns false and changes nothing.
 */
package com.solradex.metronome.adapter;

import android.view.View;

/**
 * 长按监听器：震动反馈并进入编辑模式
 */
public final class ConfigItemLongClickListener implements View.OnLongClickListener {
    public final ConfigAdapter adapter;
    public final int position;

    public ConfigItemLongClickListener(ConfigAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final boolean onLongClick(View view) {
        if (position < adapter.configs.size()) {
            if (adapter.vibrator != null) {
                adapter.vibrator.vibrate(50L);
            }

            // setEditMode also rebinds every item, so it is skipped when edit mode is already on.
            if (!adapter.editMode) {
                adapter.setEditMode(true);
            }

            return true;
        } else {
            return false;
        }
    }
}
