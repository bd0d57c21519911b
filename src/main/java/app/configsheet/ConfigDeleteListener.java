package app.configsheet;

import android.content.DialogInterface;
import android.widget.Toast;

import com.solradex.metronome.activity.MainActivity;
import com.solradex.metronome.activity.MainActivityHolder;
import com.solradex.metronome.model.MetronomeConfig;
import com.solradex.metronome.util.ConfigManager;

import java.util.List;

public final class ConfigDeleteListener implements DialogInterface.OnClickListener {
    public final ConfigSelectionSheet sheet;
    public final int position;
    public ConfigDeleteListener(ConfigSelectionSheet configSelectionSheet, int i) {
        this.sheet = configSelectionSheet;
        this.position = i;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        ConfigSelectionSheet sheet = this.sheet;
        int i2 = this.position;
        ConfigManager configManager = sheet.configStore;
        List<MetronomeConfig> loadConfigs = configManager.loadConfigs();
        // A position outside the stored list skips the storage update, but the screen still
        // refreshes below.
        if (i2 >= 0 && i2 < loadConfigs.size()) {
            loadConfigs.remove(i2);
            configManager.saveConfigs(loadConfigs);
            // Keeps the stored current index on the same config after the list shrinks: deleting 1
            // while current is 3 stores 2.
            int i3 = configManager.prefs.getInt("current_config", 0);
            if (i2 < i3) {
                configManager.saveCurrentConfig(i3 - 1);
            } else if (i2 == i3 && loadConfigs.size() > 0) {
                configManager.saveCurrentConfig(0);
            } else if (loadConfigs.size() == 0) {
                configManager.saveCurrentConfig(0);
            } else if (i3 >= loadConfigs.size()) {
                configManager.saveCurrentConfig(loadConfigs.size() - 1);
            }
        }
        MainActivityHolder mainActivityHolder = sheet.activityRef;
        if (mainActivityHolder != null) {
            MainActivity mainActivity = mainActivityHolder.activity;
            mainActivity.configs = mainActivity.configManager.loadConfigs();
            // Only a delete at or before the active index can shift it: a delete before it keeps
            // the same config by applying the index one lower; the index is clamped into range
            // before reapplying.
            if (i2 <= mainActivity.currentConfigIndex && mainActivity.configs.size() > 0) {
                int shifted = i2 < mainActivity.currentConfigIndex ? mainActivity.currentConfigIndex - 1 : mainActivity.currentConfigIndex;
                mainActivity.applyConfig(Math.max(Math.min(shifted, mainActivity.configs.size() - 1), 0));
            }
            sheet.adapter.selectedPosition = mainActivity.currentConfigIndex;
        }
        // Reloads the list and seeds a default if it became empty, so the adapter never receives
        // an empty list.
        sheet.ensureDefaultConfig();
        sheet.adapter.updateConfigs(sheet.configs);
        Toast.makeText(sheet.requireContext(), "配置已删除", 0).show();
    }
}
