/*
 * Holds the four views of one grid card, looked up once by id when the holder is created, so
 * binding only sets their content. Its base class carries the drag-state flags the adapter reads
 * and writes back on each bind.
 */
package com.solradex.metronome.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractDraggableItemViewHolder;
import com.solradex.metronome.R;

/**
 * 可拖拽的配置项视图持有者
 * 定义卡片中的视图组件
 */

class DraggableItemHolder extends AbstractDraggableItemViewHolder {
    // 内容容器
    public final View itemContainer;

    // 配置图标
    public final ImageView iconView;

    // 配置名称 - 显示配置名称
    public final TextView textView;

    // 删除按钮 - 用于删除配置项
    public final ImageView deleteView;

    public DraggableItemHolder(View itemView) {
        super(itemView);
        itemContainer = itemView.findViewById(R.id.config_item_container);
        iconView = itemView.findViewById(R.id.config_item_icon);
        textView = itemView.findViewById(R.id.config_item_text);
        deleteView = itemView.findViewById(R.id.config_item_delete);
    }
}
