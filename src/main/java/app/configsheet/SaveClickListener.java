/*
 * Validates the name typed into the config edit dialog and saves the config through the host
 * activity. An empty name, or a name already stored when the config is new, shows a toast and
 * leaves the dialog open. Otherwise the config is renamed, appended or replaced in the activity's
 * list, the list is saved, and the dialog is dismissed.
 */
package app.configsheet;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.solradex.metronome.activity.MainActivityHolder;
import com.solradex.metronome.activity.MainActivity;
import com.solradex.metronome.model.MetronomeConfig;
import com.solradex.metronome.util.ConfigManager;

import java.util.List;

public class SaveClickListener implements View.OnClickListener {

    private final DialogShowListener parent;

    public SaveClickListener(DialogShowListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(View v) {
        ConfigEditDialog editDialog = parent.fragment;
        // Trimming makes a name made only of spaces count as empty below.
        String newName = editDialog.nameEdit.getText().toString().trim();

        if (TextUtils.isEmpty(newName)) {
            Toast.makeText(editDialog.requireContext(), "请输入配置名称", Toast.LENGTH_SHORT).show();
            return;
        }

        // 如果是新配置，检查名称是否已存在
        if (editDialog.isNew) {
            // Duplicates are checked against the configs loaded from storage, not the activity's
            // in-memory list, and only for new configs, so an edited config may be renamed to a
            // name another config already has.
            ConfigManager cm = new ConfigManager(editDialog.requireContext());
            List<MetronomeConfig> configs = cm.loadConfigs();
            boolean nameExists = false;
            for (MetronomeConfig config : configs) {
                if (config.name.equals(newName)) {
                    nameExists = true;
                    break;
                }
            }
            if (nameExists) {
                Toast.makeText(editDialog.requireContext(), "配置名称已存在，请使用其他名称", Toast.LENGTH_SHORT).show();
                return;
            }
        }

        // 更新配置
        MetronomeConfig targetConfig = editDialog.config;
        if (targetConfig != null) {
            targetConfig.name = newName;

            // 获取主Activity并保存配置
            MainActivityHolder host = editDialog.host;
            if (host != null) {
                MainActivity activity = host.activity;
                // A new config lands at the end, so size minus one selects it; with three configs
                // before, it is applied at index 3. An edited config overwrites the slot at
                // currentConfigIndex, which must still point at the config being edited.
                if (editDialog.isNew) {
                    activity.configs.add(targetConfig);
                    activity.configManager.saveConfigs(activity.configs);
                    activity.applyConfig(activity.configs.size() - 1);
                } else {
                    // 修改现有配置
                    activity.configs.set(activity.currentConfigIndex, targetConfig);
                    activity.configManager.saveConfigs(activity.configs);
                }
            }
        }

        // Reached even when the config or host is null, in which case nothing was stored.
        Toast.makeText(editDialog.requireContext(), "保存成功", Toast.LENGTH_SHORT).show();
        parent.dialog.dismiss();
    }
}
