/*
 * Shows the metronome configs in a RecyclerView grid with one extra trailing item that starts
 * creating a config, and lets the config items be dragged to reorder. The list, the selected index
 * and the edit-mode flag sit in public fields that the click listeners in this package read
 * directly. Binding builds fresh click and long-click listeners that hold their position, so every
 * change to those fields is followed by a rebind. A long press turns on edit mode, which shows
 * delete buttons and a shaking animation. An accepted move reorders the list, shifts the selected
 * index and saves both through the sheet's config store.
 */
package com.solradex.metronome.adapter;

import android.content.Context;
import android.os.Vibrator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.configsheet.ConfigSelectionSheet;
import app.configsheet.ConfigSheetAdapterListener;
import app.configsheet.SheetButtonClickListener;

import com.h6ah4i.android.widget.advrecyclerview.draggable.DraggableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.draggable.DraggableItemConstants;
import com.h6ah4i.android.widget.advrecyclerview.draggable.ItemDraggableRange;
import com.solradex.metronome.R;
import com.solradex.metronome.model.MetronomeConfig;

import java.util.List;

/**
 * 配置项适配器
 * 定义界面的如何显示，末尾附加一个“新建”项，配置项可拖拽排序
 */
public final class ConfigAdapter extends RecyclerView.Adapter<DraggableItemHolder> implements DraggableItemAdapter<DraggableItemHolder> {
    public final Context context;
    /**
     * Shared with the click listeners and saved as is after each move; updateConfigs replaces it
     * by reference.
     */
    public List<MetronomeConfig> configs;
    /**
     * Index into configs that is drawn as selected; onMoveItem keeps it pointing at the same
     * config when items move.
     */
    public int selectedPosition;
    public boolean editMode = false;       // 是否处于编辑模式
    public final Vibrator vibrator;                 // 用于震动反馈
    /**
     * These four are set by the setters below; when one is null its part is skipped: no saving, no
     * icon change, and taps that need it do nothing.
     */
    public OnConfigSelectedListener selectedListener;
    public OnDeleteClickListener deleteListener;
    public OnEditModeChangeListener editModeListener;
    public OnConfigReorderListener reorderListener;

    public ConfigAdapter(Context context, List<MetronomeConfig> configs, int selectedPosition) {
        this.context = context;
        this.configs = configs;
        this.selectedPosition = selectedPosition;
        // Every use of this field checks it for null before vibrating.
        this.vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // The drag manager follows items by id across moves, so getItemId must give each item the
        // same id wherever it sits.
        setHasStableIds(true);
    }

    @Override
    @NonNull
    public DraggableItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View itemView = inflater.inflate(R.layout.item_config_grid, parent, false);
        return new DraggableItemHolder(itemView);
    }

    @Override
    public int getItemCount() {
        // With an empty list this is 1: only the creation item, at position 0.
        return configs.size() + 1;  // +1 为添加按钮
    }

    /**
     * Ids follow the config objects, so a moved config keeps its id; the "new" item has its own.
     */
    @Override
    public long getItemId(int position) {
        // The trailing item gets Long.MAX_VALUE, which identityHashCode, an int, can never
        // produce, so it cannot clash with a config's id.
        return position < configs.size() ? System.identityHashCode(configs.get(position)) : Long.MAX_VALUE;
    }

    // 绑定配置项或添加按钮的数据
    @Override
    public void onBindViewHolder(@NonNull DraggableItemHolder holder, int position) {
        // The drag flags are read first and written back at the end of the bind. The dragging bit
        // counts, whatever other flags are set beside it.
        int dragState = holder.getDragStateFlags();
        boolean isDragging = (dragState & DraggableItemConstants.STATE_FLAG_DRAGGING) != 0;

        // Positions below configs.size() are configs; the position equal to configs.size() is the
        // creation item.
        if (position < configs.size()) {
            // 绑定配置项数据
            final MetronomeConfig config = configs.get(position);
            holder.textView.setText(config.name);

            // 设置图标
            if (config.beatTypes != null && config.beatTypes.length > 0) {
                switch (config.beatTypes[0]) {
                    case 0: holder.iconView.setImageResource(R.mipmap.ic_launcher); break;
                    case 1: holder.iconView.setImageResource(R.mipmap.ic_launcher); break;
                    case 2: holder.iconView.setImageResource(R.mipmap.ic_launcher); break;
                    default: holder.iconView.setImageResource(R.mipmap.ic_launcher);
                }
            } else {
                // A config with no beat types shows the plus icon.
                holder.iconView.setImageResource(R.drawable.ic_plus);
            }

            // 编辑模式下显示删除按钮
            if (editMode && !isDragging) {
                holder.deleteView.setVisibility(View.VISIBLE);
                // Action 0 turns the tap into a delete request for this position; the position is
                // fixed at bind time, so the list must be rebound after it changes.
                holder.deleteView.setOnClickListener(new ConfigItemClickListener(this, position, 0));
                Animation existingAnimation = holder.itemView.getAnimation();
                // 抖动动画未在运行时才重新启动
                if (existingAnimation == null || !existingAnimation.hasStarted() || existingAnimation.hasEnded()) {
                    // 创建并启动新动画
                    Animation shakeAnimation = AnimationUtils.loadAnimation(context, R.anim.ios_jitter);
                    // Infinite reverse repeats keep the shake swinging back and forth until a
                    // later bind clears it.
                    shakeAnimation.setRepeatCount(Animation.INFINITE);
                    shakeAnimation.setRepeatMode(Animation.REVERSE);
                    holder.itemView.startAnimation(shakeAnimation);
                }
            } else {
                holder.deleteView.setVisibility(View.GONE);
                holder.deleteView.setOnClickListener(null);
                // Resource 0 removes any background from the delete view.
                holder.deleteView.setBackgroundResource(0);
                // 停止动画
                if (holder.itemView.getAnimation() != null && !isDragging) {
                    holder.itemView.clearAnimation();
                }

                // 设置卡片选中状态
                if (!isDragging) {
                    // Reached only outside edit mode; in edit mode the container keeps the
                    // background from its previous bind.
                    if (position == selectedPosition) {
                        holder.itemContainer.setBackgroundResource(R.drawable.bg_config_item_selected);
                    } else {
                        holder.itemContainer.setBackgroundResource(R.drawable.bg_config_item_normal);
                    }
                } else {
                    // A dragged item's container has no background.
                    holder.itemContainer.setBackgroundResource(0);
                }
            }

            // 每个配置项 点击监听器
            holder.itemView.setOnClickListener(new ConfigItemClickListener(this, position, 1));
            holder.itemView.setOnLongClickListener(new ConfigItemLongClickListener(this, position));
        } else {
            // 绑定添加按钮
            holder.textView.setText("新建");
            holder.iconView.setImageResource(R.drawable.ic_plus);
            holder.itemContainer.setBackgroundResource(R.drawable.bg_config_item_normal);

            // 隐藏删除按钮和动画
            holder.deleteView.setVisibility(View.GONE);
            holder.deleteView.setOnClickListener(null);
            if (holder.itemView.getAnimation() != null) {
                holder.itemView.clearAnimation();
            }

            // 添加按钮
            holder.itemView.setOnClickListener(new SheetButtonClickListener(2, this));
        }

        // 设置拖动状态
        holder.setDragStateFlags(dragState);
    }

    @Override
    public void onMoveItem(int fromPosition, int toPosition) {
        // Moves out of range, onto the creation item or onto the same spot are ignored, so configs
        // and the selection stay unchanged.
        if (fromPosition < 0 || toPosition < 0 || fromPosition >= configs.size() || toPosition >= configs.size() || fromPosition == toPosition) {
            return;
        }

        // 更新数据 - remove方法会返回被删除的item
        MetronomeConfig config = configs.remove(fromPosition);
        configs.add(toPosition, config);

        // 使用通知API确保动画效果
        notifyItemMoved(fromPosition, toPosition);

        // 更新选中位置
        if (selectedPosition == fromPosition) {
            selectedPosition = toPosition;      // 如果恰好选中的对象被拖曳了，那么直接取代
        } else if (selectedPosition > fromPosition && selectedPosition <= toPosition) {
            --selectedPosition;     // 从下方拖曳
        } else if (selectedPosition < fromPosition && selectedPosition >= toPosition) {
            ++selectedPosition;     // 从上方拖曳
        }

        // The whole list is saved after every accepted move; the stored current index and
        // MainActivity's list and index follow the selected config.
        if (reorderListener != null) {
            // A reorder listener must be a ConfigSheetAdapterListener, since it is cast to reach
            // the sheet.
            ConfigSelectionSheet sheet = ((ConfigSheetAdapterListener) reorderListener).sheet;
            sheet.configStore.saveConfigs(configs);
            sheet.configStore.saveCurrentConfig(selectedPosition);
            if (sheet.activityRef != null) {
                // The activity receives the list read back from the store after the save.
                sheet.activityRef.activity.configs = sheet.configStore.loadConfigs();
                sheet.activityRef.activity.currentConfigIndex = selectedPosition;
            }
        }
    }

    @Override
    public boolean onCheckCanDrop(int draggingPosition, int dropPosition) {
        // Drops onto the creation item are refused, so it stays last.
        return dropPosition < configs.size();
    }

    @Override
    public void onItemDragStarted(int position) {
        // A full rebind lets the dragged holder see its dragging flag and drop its delete button
        // and background.
        notifyDataSetChanged();
    }

    @Override
    public void onItemDragFinished(int fromPosition, int toPosition, boolean result) {
        // A full rebind brings back delete buttons and gives every holder's listeners its position
        // after the moves.
        notifyDataSetChanged();
        Log.e("AdvancedDragAdapter", "ddddddddddddddddddd");
        // 添加震动反馈
        if (vibrator != null) {
            vibrator.vibrate(100L);
        }
    }

    @Override
    public boolean onCheckCanStartDrag(DraggableItemHolder holder, int position, int x, int y) {
        // Only config items can be lifted; the creation item cannot.
        return position < configs.size();
    }

    @Override
    public ItemDraggableRange onGetItemDraggableRange(DraggableItemHolder holder, int position) {
        // With 3 configs the range is 0 to 2, leaving out the creation item at 3.
        return new ItemDraggableRange(0, configs.size() - 1);
    }

    // 外部监听器设置
    public void setOnConfigSelectedListener(OnConfigSelectedListener listener) {
        this.selectedListener = listener;
    }

    public void setOnDeleteClickListener(OnDeleteClickListener listener) {
        this.deleteListener = listener;
    }

    public void setOnEditModeChangeListener(OnEditModeChangeListener listener) {
        this.editModeListener = listener;
    }

    public void setOnConfigReorderListener(OnConfigReorderListener listener) {
        this.reorderListener = listener;
    }

    // 数据更新方法
    public void updateConfigs(List<MetronomeConfig> newConfigs) {
        // selectedPosition is left as it is; call setSelectedPosition if it no longer fits the new
        // list.
        this.configs = newConfigs;
        notifyDataSetChanged();  // 通知数据已更改 重新处理自己的所有内容 = 强制重绘
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        notifyDataSetChanged();
    }


    public void setEditMode(boolean enabled) {
        this.editMode = enabled;
        // 更新编辑按钮图标
        if (editModeListener != null) {
            // The listener is cast as in onMoveItem; if the sheet has no view yet, only the flag
            // and the rebind apply.
            ConfigSelectionSheet dialog = ((ConfigSheetAdapterListener) editModeListener).sheet;
            View mDialogView = dialog.getView();
            if (mDialogView != null) {
                var editButtonIcon = (ImageView) mDialogView.findViewById(R.id.edit_mode_button);
                // 确保找到了这个view，避免空指针异常
                if (editButtonIcon != null) {
                    if (enabled) {
                        editButtonIcon.setImageResource(R.drawable.baseline_close_24);
                    } else {
                        editButtonIcon.setImageResource(R.drawable.baseline_edit_note_24);
                    }
                }
            }
        }
        // The rebind shows or hides delete buttons and starts or stops the shake on every item.
        notifyDataSetChanged();  // 重绘所有项
    }

    public boolean isEditMode() {
        return editMode;
    }
}
