/*
 * Deletes one stored metronome configuration after a dialog confirmation, then brings the
 * persisted current index, the main activity and the selection sheet back in line with the
 * shortened list. Storage is changed first, the activity reloads from it, and the sheet reloads
 * last so its adapter shows the saved state.
 */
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

    /**
     * For example, with configs A, B, C, D and current index 2, deleting position 0 stores index
     * 1, so C stays current; deleting position 2 stores 0; deleting the only config stores 0.
     */
    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        ConfigManager configManager = sheet.configStore;
        List<MetronomeConfig> configs = configManager.loadConfigs();
        // An out-of-range position skips every storage change, but the activity and the sheet are
        // still refreshed below.
        if (position >= 0 && position < configs.size()) {
            configs.remove(position);
            configManager.saveConfigs(configs);
            int currentIndex = configManager.prefs.getInt("current_config", 0);
            if (position < currentIndex) {
                configManager.saveCurrentConfig(currentIndex - 1);
            } else if (position == currentIndex && configs.size() > 0) {
                configManager.saveCurrentConfig(0);
            } else if (configs.size() == 0) {
                configManager.saveCurrentConfig(0);
            } else if (currentIndex >= configs.size()) {
                configManager.saveCurrentConfig(configs.size() - 1);
            }
        }
        MainActivityHolder mainActivityHolder = sheet.activityRef;
        if (mainActivityHolder != null) {
            MainActivity mainActivity = mainActivityHolder.activity;
            mainActivity.configs = mainActivity.configManager.loadConfigs();
            // Only a delete at or before the active index can shift it: a delete before it keeps
            // the same config by applying the index one lower; the index is clamped into range
            // before reapplying.
            if (position <= mainActivity.currentConfigIndex && mainActivity.configs.size() > 0) {
                int shifted = position < mainActivity.currentConfigIndex ? mainActivity.currentConfigIndex - 1 : mainActivity.currentConfigIndex;
                mainActivity.applyConfig(Math.max(Math.min(shifted, mainActivity.configs.size() - 1), 0));
            }
            // Read after applyConfig so the highlight follows whatever index the activity now
            // holds.
            sheet.adapter.selectedPosition = mainActivity.currentConfigIndex;
        }
        // Reloads the sheet's list, seeding a default when this delete emptied it, before the
        // adapter is given that list.
        sheet.ensureDefaultConfig();
        sheet.adapter.updateConfigs(sheet.configs);
        Toast.makeText(sheet.requireContext(), "配置已删除", Toast.LENGTH_SHORT).show();
    }
}
