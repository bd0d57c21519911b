/*
 * Adapter for the sheet's horizontal vocal option list. Each bind sets the entry's label and a
 * background, marks the row as selected when it sits at selectedPosition, and attaches a click
 * listener built from this adapter and the holder. The sheet assigns selectedPosition and
 * clickListener after construction and calls notifyDataSetChanged to redraw the selection.
 */
package app.configsheet;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solradex.metronome.R;
import com.solradex.metronome.activity.TargetHolder;
import com.solradex.metronome.fragment.VocalOptionViewHolder;

import java.util.ArrayList;
import java.util.List;

public final class VocalToneAdapter extends RecyclerView.Adapter<VocalOptionViewHolder> {
    /**
     * Holds the list passed in by reference; a later loadSelections assigns a new list to the
     * sheet's field, which this adapter does not see.
     */
    public final List<ConfigEntry> items;
    public int selectedPosition = 0;
    public TargetHolder clickListener;
    public VocalToneAdapter(ArrayList<ConfigEntry> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() { return items.size(); }

    @Override
    public void onBindViewHolder(@NonNull VocalOptionViewHolder holder, int position) {
        // Uses the holder's adapter position instead of the position argument and skips binding
        // when the holder has none.
        int idx = holder.getAdapterPosition();
        if (idx == RecyclerView.NO_POSITION) return; // 边界检查
        ConfigEntry item = items.get(idx);
        holder.vocalName.setText(item.label);

        // 设置背景
        holder.itemView.setBackgroundResource(R.drawable.bg_vocal_tone_selector);

        // 根据选中状态应用样式
        if (idx == selectedPosition) {
            // 选中状态：应用样式
            holder.itemView.setSelected(true);
        } else {
            // 未选中状态：取消样式
            holder.itemView.setSelected(false);
        }
        // A new listener is set on every bind, so it always refers to the holder now showing this
        // row.
        holder.itemView.setOnClickListener(new SheetItemClickListener(2, this, holder));
    }

    @NonNull
    @Override
    public VocalOptionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vocal_option, parent, false);
        return new VocalOptionViewHolder(v);
    }
}
