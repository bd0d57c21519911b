package app.configsheet;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solradex.metronome.R;
import com.solradex.metronome.activity.StringResponseConverter;
import com.solradex.metronome.fragment.VocalOptionAdapter$VocalOptionViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Horizontal list of vocal options with a single highlighted position.
 */
public final class VocalToneAdapter extends RecyclerView.Adapter<VocalOptionAdapter$VocalOptionViewHolder> {
    /**
     * Holds the caller's list itself, not a copy.
     */
    public final List<ConfigEntry> items;
    public int selectedPosition = 0;
    public StringResponseConverter clickListener;
    public VocalToneAdapter(ArrayList<ConfigEntry> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() { return items.size(); }

    @Override
    public void onBindViewHolder(@NonNull VocalOptionAdapter$VocalOptionViewHolder holder, int position) {
        final VocalOptionAdapter$VocalOptionViewHolder holderInstance = holder; // 捕获holder引用
        // Reads the holder's current adapter position instead of the bound argument. Binding is
        // skipped while the holder has no position.
        int idx = holderInstance.getAdapterPosition();
        if (idx == RecyclerView.NO_POSITION) return; // 边界检查
        ConfigEntry item = items.get(idx);
        holderInstance.vocalName.setText(item.label);

        // 设置背景
        holderInstance.itemView.setBackgroundResource(R.drawable.bg_vocal_tone_selector);

        // 根据选中状态应用样式
        if (idx == selectedPosition) {
            // 选中状态：应用样式
            holderInstance.itemView.setSelected(true);
        } else {
            // 未选中状态：取消样式
            holderInstance.itemView.setSelected(false);
        }
        holderInstance.itemView.setOnClickListener(new com.google.android.material.snackbar.a_2(2,this, holderInstance));
    }

    @NonNull
    @Override
    public VocalOptionAdapter$VocalOptionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vocal_option, parent, false);
        return new VocalOptionAdapter$VocalOptionViewHolder(v);
    }
}
