/*
 * A RecyclerView wheel of string labels with a fixed 40dp row height. Padding of half the visible
 * rows above and below lets the first and last rows reach the centre. LinearSnapHelper settles
 * each scroll on a row. When scrolling goes idle, centredPosition finds the child nearest the
 * middle, and select records it, resizes text, clicks if sound is on and calls the listener.
 * scrollToPosition instead records pendingPosition, which onLayout then reports.
 */
package com.solradex.metronome.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.solradex.metronome.R;

import java.util.ArrayList;
import java.util.List;

import app.configsheet.ConfigEntry;

/**
 * A wheel: one column of labels, the centred row larger, snapping to a row. When a scroll settles
 * the centred row's position goes to the item-selected listener.
 */
public class IosStyleWheelPicker extends RecyclerView {

    public interface OnItemSelectedListener {
        void onItemSelected(int position);
    }

    /**
     * Both data setters rebuild this list, and its size bounds every position that select and the
     * scroll methods accept.
     */
    private final List<String> labels = new ArrayList<>();
    /**
     * 40dp converted to pixels and rounded; for example density 3 gives 120 px.
     */
    private final int itemHeight;
    /**
     * Together with itemHeight it fixes the measured height; for example 5 rows of 120 px give 600
     * px.
     */
    private int visibleItemCount = 5;
    private float selectedTextSize = 20;
    private float normalTextSize = 16;
    private boolean enableSound;
    /**
     * The data setters do not reset it.
     */
    private int selectedPosition = 0;
    /**
     * A row asked for by scrollToPosition, reported after the next layout; -1 when none.
     */
    private int pendingPosition = -1;
    private OnItemSelectedListener listener;

    public IosStyleWheelPicker(Context context) {
        this(context, null);
    }

    public IosStyleWheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        itemHeight = Math.round(40 * getResources().getDisplayMetrics().density);
        setLayoutManager(new LinearLayoutManager(context));
        setClipToPadding(false);
        setAdapter(new LabelAdapter());
        new LinearSnapHelper().attachToRecyclerView(this);
        // Reports only when a scroll comes to rest, so a fling reports once rather than once for
        // each row it passes.
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState == SCROLL_STATE_IDLE) {
                    select(centredPosition());
                }
            }
        });
        updatePadding();
    }

    public void setIntegerData(List<Integer> data) {
        labels.clear();
        for (Integer value : data) {
            labels.add(String.valueOf(value));
        }
        // Rebinds the rows, but a selection is reported only after a settled scroll or a layout
        // with a pending position.
        getAdapter().notifyDataSetChanged();
    }

    public void setData(ArrayList<ConfigEntry> data) {
        labels.clear();
        for (ConfigEntry entry : data) {
            labels.add(entry.label);
        }
        getAdapter().notifyDataSetChanged();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public void setEnableSound(boolean enableSound) {
        this.enableSound = enableSound;
    }

    public void setSelectedTextSize(float sp) {
        selectedTextSize = sp;
        updateTextSizes();
    }

    public void setNormalTextSize(float sp) {
        normalTextSize = sp;
        updateTextSizes();
    }

    public void setVisibleItemCount(int count) {
        visibleItemCount = count;
        updatePadding();
        requestLayout();
    }

    /**
     * Jumps so that the row stands in the centre; a row past either end stands for that end.
     */
    @Override
    public void scrollToPosition(int position) {
        if (labels.isEmpty()) {
            return;
        }
        // Clamps, so 9 in a 5-row wheel becomes 4. Offset 0 puts the row at the top of the padded
        // area, which is the centre slot, because the padding is visibleItemCount/2 rows.
        pendingPosition = Math.max(0, Math.min(position, labels.size() - 1));
        ((LinearLayoutManager) getLayoutManager()).scrollToPositionWithOffset(pendingPosition, 0);
    }

    /**
     * Scrolls smoothly to the row once the wheel is laid out; before that it jumps. A wheel that
     * already stands at the row reports it on the next pass, as a settled scroll would.
     */
    public void scrollToPositionWithAnimation(int position) {
        if (labels.isEmpty()) {
            return;
        }
        int target = Math.max(0, Math.min(position, labels.size() - 1));
        // Smooth scrolling needs laid-out children; otherwise the jump path's pending report
        // covers the request.
        if (getChildCount() > 0 && isLaidOut()) {
            // No scroll would happen, so no idle event would arrive; posting select reports the
            // row anyway.
            if (target == selectedPosition) {
                post(() -> select(target));
            } else {
                smoothScrollToPosition(target);
            }
        } else {
            scrollToPosition(target);
        }
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // Ignores the parent's height spec and always measures exactly itemHeight ×
        // visibleItemCount.
        super.onMeasure(widthSpec, MeasureSpec.makeMeasureSpec(itemHeight * visibleItemCount, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Cleared before select, so a pending row is reported by one layout only.
        if (pendingPosition >= 0) {
            int position = pendingPosition;
            pendingPosition = -1;
            select(position);
        }
        // Runs on every layout, so newly attached rows get the right text size.
        updateTextSizes();
    }

    private void updatePadding() {
        // Integer division: 5 visible rows give 2 × itemHeight of padding above and below, letting
        // row 0 sit in the middle slot.
        int padding = itemHeight * (visibleItemCount / 2);
        setPadding(0, padding, 0, padding);
    }

    private int centredPosition() {
        int centre = getHeight() / 2;
        int best = NO_POSITION;
        int bestDistance = Integer.MAX_VALUE;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Compares each attached child's vertical centre with the view's centre; the result is
            // NO_POSITION when there are no children.
            int distance = Math.abs((child.getTop() + child.getBottom()) / 2 - centre);
            if (distance < bestDistance) {
                bestDistance = distance;
                // getChildAdapterPosition can itself return NO_POSITION for a row being removed,
                // and select ignores that value.
                best = getChildAdapterPosition(child);
            }
        }
        return best;
    }

    private void select(int position) {
        // Drops NO_POSITION from centredPosition and any position left stale after the labels
        // shrank.
        if (position == NO_POSITION || position >= labels.size()) {
            return;
        }
        // The listener is called even when the position is unchanged; only the click sound
        // requires a change.
        boolean changed = position != selectedPosition;
        selectedPosition = position;
        updateTextSizes();
        if (changed && enableSound) {
            playSoundEffect(SoundEffectConstants.CLICK);
        }
        if (listener != null) {
            listener.onItemSelected(position);
        }
    }

    private void updateTextSizes() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ((TextView) child).setTextSize(TypedValue.COMPLEX_UNIT_SP,
                    getChildAdapterPosition(child) == selectedPosition ? selectedTextSize : normalTextSize);
        }
    }

    private final class LabelAdapter extends Adapter<ViewHolder> {
        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView textView = new TextView(parent.getContext());
            // The fixed row height equals itemHeight, which onMeasure and updatePadding rely on.
            textView.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(ContextCompat.getColor(parent.getContext(), R.color.white));
            // ViewHolder is abstract, so an empty anonymous subclass is created.
            return new ViewHolder(textView) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            TextView textView = (TextView) holder.itemView;
            textView.setText(labels.get(position));
            // The size is also set at bind time, since a recycled view may still carry the other
            // size.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, position == selectedPosition ? selectedTextSize : normalTextSize);
        }

        @Override
        public int getItemCount() {
            return labels.size();
        }
    }
}
