/*
 * Shows saved metronome configurations as a four-column grid in a bottom sheet with long-press
 * drag reordering, an edit mode and delete. Arguments supply the index to highlight; onCreateView
 * opens storage and loads or seeds the list before the adapter is built, so the adapter starts
 * with at least one entry. Listener objects keep this sheet and read its public fields, so
 * configs, configStore and adapter must stay current.
 */
package app.configsheet;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.h6ah4i.android.widget.advrecyclerview.draggable.RecyclerViewDragDropManager;
import com.solradex.metronome.R;
import com.solradex.metronome.activity.MainActivityHolder;
import com.solradex.metronome.adapter.ConfigAdapter;
import com.solradex.metronome.model.MetronomeConfig;
import com.solradex.metronome.util.ConfigManager;

import java.util.List;

public class ConfigSelectionSheet extends BottomSheetDialogFragment {
    public ConfigAdapter adapter;
    public RecyclerViewDragDropManager dragDropManager;
    public MainActivityHolder activityRef;
    public List<MetronomeConfig> configs;
    public ConfigManager configStore;
    public int currentIndex = 0;

    @Override
    public int getTheme() {
        return R.style.RoundBlackBottomSheetDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // A missing key yields 0, matching the field's default.
            this.currentIndex = getArguments().getInt("current_config_index");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.bottom_sheet_config_selection, container, false);
        // Must exist before ensureDefaultConfig, which reads and writes through it.
        this.configStore = new ConfigManager(requireContext());
        ensureDefaultConfig();
        RecyclerView recyclerView = root.findViewById(R.id.config_recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(requireContext(), 4));
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemViewCacheSize(20);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        // Built from configs as loaded just above, with currentIndex as the initial highlight.
        this.adapter = new ConfigAdapter(requireContext(), this.configs, this.currentIndex);
        this.adapter.setOnEditModeChangeListener(new ConfigSheetAdapterListener(this));
        this.dragDropManager = new RecyclerViewDragDropManager();
        this.dragDropManager.setInitiateOnLongPress(true);
        // Dragging starts after a 500 ms long press; the dragged item is drawn at 80% opacity and
        // 105% size.
        this.dragDropManager.setLongPressTimeout(500);
        this.dragDropManager.setDraggingItemAlpha(0.8f);
        this.dragDropManager.setDraggingItemScale(1.05f);
        // The RecyclerView shows the drag manager's wrapped adapter, and attaching afterwards lets
        // the manager intercept long presses on its items.
        recyclerView.setAdapter(this.dragDropManager.createWrappedAdapter(this.adapter));
        this.dragDropManager.attachRecyclerView(recyclerView);
        this.adapter.setOnConfigReorderListener(new ConfigSheetAdapterListener(this));
        this.adapter.setOnConfigSelectedListener(new ConfigSheetAdapterListener(this));
        ImageView imageView = root.findViewById(R.id.edit_mode_button);
        imageView.setOnClickListener(new SheetItemClickListener(1, this, imageView));
        this.adapter.setOnDeleteClickListener(new SheetOwnerLink(7, this));
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (this.dragDropManager != null) {
            // Releasing detaches the manager from the destroyed view; nulling it prevents a second
            // release, and onCreateView builds a new one.
            this.dragDropManager.release();
            this.dragDropManager = null;
        }
    }

    // Reloads the stored configurations and seeds a default one when none exist
    public final void ensureDefaultConfig() {
        this.configs = this.configStore.loadConfigs();
        if (this.configs.isEmpty()) {
            MetronomeConfig defaultConfig = new MetronomeConfig();
            defaultConfig.name = "默认配置";
            defaultConfig.flashlightEnabled = false;
            defaultConfig.vibrationEnabled = false;
            defaultConfig.timeSignature = "4/4";
            defaultConfig.beatsPerMeasure = 4;
            defaultConfig.strongTone = "s808";
            defaultConfig.mediumTone = "s808_a";
            defaultConfig.muteTone = "s808_b";
            defaultConfig.weakTone = "s808_c";
            defaultConfig.bpm = 90;
            // Four accent entries, one per beat, matching beatsPerMeasure.
            defaultConfig.beatTypes = new int[]{0, 2, 1, 2};
            // Storage is reread and saved with the default appended, and the same object is added
            // to the in-memory list, so both hold one entry without another reload.
            List<MetronomeConfig> storedConfigs = this.configStore.loadConfigs();
            storedConfigs.add(defaultConfig);
            this.configStore.saveConfigs(storedConfigs);
            this.configs.add(defaultConfig);
        }
    }
}
