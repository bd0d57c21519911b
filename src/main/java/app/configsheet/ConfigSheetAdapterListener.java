/*
 * Acts as the adapter's edit-mode, reorder and selection listener while keeping the owning sheet;
 * the sheet registers a separate instance for each role.
 */
package app.configsheet;

import com.solradex.metronome.adapter.OnConfigReorderListener;
import com.solradex.metronome.adapter.OnConfigSelectedListener;
import com.solradex.metronome.adapter.OnEditModeChangeListener;

public final class ConfigSheetAdapterListener implements OnEditModeChangeListener, OnConfigReorderListener, OnConfigSelectedListener {
    public final ConfigSelectionSheet sheet;
    public ConfigSheetAdapterListener(ConfigSelectionSheet configSelectionSheet) {
        this.sheet = configSelectionSheet;
    }
}
