/*
 * Handles taps on a config card or its delete button, picked by the action code given at bind
 * time: 0 asks to delete, any other value selects a config or starts creating one. It reaches the
 * sheet and the main activity through the adapter's listener fields, cast to the sheet's listener
 * types. The position is the one captured at bind time, so it is only correct until the list
 * changes without a rebind.
 */
package com.solradex.metronome.adapter;

import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import app.configsheet.ConfigDeleteListener;
import app.configsheet.ConfigSelectionSheet;
import app.configsheet.ConfigSheetAdapterListener;
import app.configsheet.SheetOwnerLink;

import com.solradex.metronome.activity.MainActivity;
import com.solradex.metronome.activity.MainActivityHolder;

/**
 * 配置项点击监听器：action 为 0 时删除配置，否则选择配置或新建配置
 */

public final class ConfigItemClickListener implements View.OnClickListener {
    /**
     * 0 for the delete button; the adapter passes 1 for the card itself.
     */
    public final int action;
    public final ConfigAdapter adapter;
    public final int position;

    public ConfigItemClickListener(ConfigAdapter adapter, int position, int action) {
        this.action = action;
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0 -> {
                if (adapter.deleteListener != null) {
                    ConfigSelectionSheet configSelectionSheet = (ConfigSelectionSheet) ((SheetOwnerLink) adapter.deleteListener).owner;
                    // Deleting the last config is refused with a toast, so at least one always
                    // stays; otherwise a confirm dialog names the config and hands the position to
                    // ConfigDeleteListener.
                    if (configSelectionSheet.configs.size() <= 1) {
                        Toast.makeText(configSelectionSheet.requireContext(), "至少需要保留一个配置", Toast.LENGTH_SHORT).show();
                    } else {
                        (new AlertDialog.Builder(configSelectionSheet.requireContext())).setTitle("确认删除").setMessage("确定要删除配置 \"" + configSelectionSheet.configs.get(position).name + "\" 吗？").setPositiveButton("确定", new ConfigDeleteListener(configSelectionSheet, position)).setNegativeButton("取消", null).show();
                    }
                }
            }
            default -> {
                // In edit mode a card tap only vibrates; selecting and creating wait until edit
                // mode ends.
                if (adapter.editMode) {
                    if (adapter.vibrator != null) {
                        adapter.vibrator.vibrate(50L);
                    }
                } else if (position < adapter.configs.size()) {
                    if (adapter.selectedListener != null) {
                        ConfigSelectionSheet configSelectionSheet = ((ConfigSheetAdapterListener) adapter.selectedListener).sheet;
                        MainActivityHolder activityRef = configSelectionSheet.activityRef;
                        if (activityRef != null) {
                            MainActivity mainActivity = activityRef.activity;
                            // Playback is stopped before the chosen config is applied.
                            if (mainActivity.isPlaying) {
                                mainActivity.stopMetronome();
                            }
                            mainActivity.applyConfig(position);
                        }

                        // The sheet closes even when it holds no activity reference.
                        configSelectionSheet.dismiss();
                    }
                } else if (adapter.selectedListener != null) {
                    ConfigSelectionSheet configSelectionSheet = ((ConfigSheetAdapterListener) adapter.selectedListener).sheet;
                    MainActivityHolder activityRef = configSelectionSheet.activityRef;
                    if (activityRef != null) {
                        activityRef.activity.showConfigEditDialog(null, true);
                    }

                    configSelectionSheet.dismiss();
                }
            }
        }
    }
}
