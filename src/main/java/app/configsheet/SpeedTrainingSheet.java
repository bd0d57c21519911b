/*
 * Bottom sheet for setting up a speed-training run: start and end BPM, rounds to wait, and the BPM
 * step. onCreateView loads saved values from the MetronomePrefs preferences, fills four wheel
 * pickers, scrolls each to its saved value and attaches listeners that write choices back into the
 * public fields. A change of start or end BPM rebuilds the step picker through
 * configureIncrementPicker, because the step's sign depends on direction. Every change then
 * redraws the highlighted summary through updateDescription.
 */
package app.configsheet;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.button.MaterialButton;
import com.solradex.metronome.R;
import com.solradex.metronome.view.IosStyleWheelPicker;

import java.util.ArrayList;

public class SpeedTrainingSheet extends BottomSheetDialogFragment {
    /**
     * These defaults match the fallbacks used when the preferences hold no saved value.
     */
    public int startBpm = 120;
    public int endBpm = 160;
    public int incrementBpm = 8;
    public int waitRounds = 4;
    /**
     * Read from the btnSound preference and applied to every picker.
     */
    public boolean soundEnabled = false;

    /**
     * Assigned in onCreateView; while it is null, updateDescription changes no text.
     */
    public TextView paramsDescription;

    public SheetOwnerLink openerLink;

    public SpeedTrainingSheet() {
        // 空的默认构造函数
    }

    /**
     * Mode code 0, used for the start-BPM listener and the wait-rounds listener.
     */
    public static final int DEFAULT_ID = 0;

    @Override
    public final int getTheme() {
        return R.style.RoundBlackBottomSheetDialog;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_speed_training, container, false);

        // 从SharedPreferences获取之前保存的速度练习参数
        SharedPreferences prefs = getContext().getSharedPreferences("MetronomePrefs", Context.MODE_PRIVATE);
        // The second argument of each read is the value used when nothing has been saved under
        // that key.
        this.startBpm = prefs.getInt("speedTrainingStartBpm", 120);
        this.endBpm = prefs.getInt("speedTrainingEndBpm", 160);
        this.incrementBpm = prefs.getInt("speedTrainingIncrementBpm", 8);
        this.waitRounds = prefs.getInt("speedTrainingWaitRounds", 4);

        // 获取音效开关状态
        this.soundEnabled = prefs.getBoolean("btnSound", false);

        // 初始化描述文本
        paramsDescription = view.findViewById(R.id.paramsDescription);

        // 初始化起始BPM选择器
        IosStyleWheelPicker startBpmPicker = view.findViewById(R.id.startBpmPicker);
        ArrayList<Integer> startBpmData = new ArrayList<Integer>();
        // 261 entries, BPM 40 to 300 inclusive.
        for (int i = 40; i <= 300; i++) {
            startBpmData.add(i);
        }
        startBpmPicker.setIntegerData(startBpmData);
        // Index p holds BPM 40 + p, so the saved start maps to startBpm - 40; for example, 120
        // scrolls to index 80.
        startBpmPicker.scrollToPositionWithAnimation(startBpm - 40);
        startBpmPicker.setEnableSound(soundEnabled);

        // 初始化结束BPM选择器
        IosStyleWheelPicker endBpmPicker = view.findViewById(R.id.endBpmPicker);
        ArrayList<Integer> endBpmData = new ArrayList<Integer>();
        for (int i = 40; i <= 300; i++) {
            endBpmData.add(i);
        }
        endBpmPicker.setIntegerData(endBpmData);
        // Same mapping as the start picker: 160 scrolls to index 120.
        endBpmPicker.scrollToPositionWithAnimation(endBpm - 40);
        endBpmPicker.setEnableSound(soundEnabled);

        // 初始化等待轮数选择器
        IosStyleWheelPicker waitRoundsPicker = view.findViewById(R.id.waitRoundsPicker);
        ArrayList<Integer> waitRoundsData = new ArrayList<Integer>();
        // Wait rounds run from 1 to 20, so the index is waitRounds - 1; the default of 4 sits at
        // index 3.
        for (int i = 1; i <= 20; i++) {
            waitRoundsData.add(i);
        }
        waitRoundsPicker.setIntegerData(waitRoundsData);
        waitRoundsPicker.scrollToPositionWithAnimation(waitRounds - 1);
        waitRoundsPicker.setEnableSound(soundEnabled);

        // 初始化BPM变化值选择器
        IosStyleWheelPicker incrementBpmPicker = view.findViewById(R.id.incrementBpmPicker);
        // Built after start and end are loaded, since its options depend on which one is larger.
        configureIncrementPicker(incrementBpmPicker);
        incrementBpmPicker.setEnableSound(soundEnabled);

        // 设置选择器监听器
        startBpmPicker.setOnItemSelectedListener(new BpmPickerListener(this, startBpmData, incrementBpmPicker, DEFAULT_ID));

        // Mode 1 makes this listener write endBpm. Both BPM listeners hold the step picker so that
        // either change can rebuild it.
        endBpmPicker.setOnItemSelectedListener(new BpmPickerListener(this, endBpmData, incrementBpmPicker, 1));

        // The step picker's listener is attached inside configureIncrementPicker, not here.
        waitRoundsPicker.setOnItemSelectedListener(new IntPickerListener(this, waitRoundsData, DEFAULT_ID));

        // 初始化开始按钮
        MaterialButton actionButton = view.findViewById(R.id.startButton);
        actionButton.setText("开始");
        setUpActionButton(actionButton);

        // 初始化描述文本
        updateDescription();

        return view;
    }



    private void setUpActionButton(MaterialButton actionButton) {
        actionButton.setTextColor(getResources().getColor(R.color.white));
        actionButton.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.green)));


        actionButton.setOnClickListener(new SheetButtonClickListener(3, this));
    }


    /**
     * Rebuilds the step picker for the current direction. A falling run (start above end) offers
     * -1 to -50, a rising run 1 to 50, and equal BPMs only 0. The magnitude of the previous step
     * picks the first row: incrementBpm 8 selects index 7, showing 8 or -8.
     */
    public final void configureIncrementPicker(IosStyleWheelPicker picker) {
        // 创建包含正负值的数据列表
        ArrayList<Integer> incrementOptions = new ArrayList<>();
        int defaultIndex = 0;

        // 判断是增速还是减速
        if (startBpm > endBpm) {
            // 减速：从-1到-50
            for (int i = -1; i >= -50; i--) {
                incrementOptions.add(i);
            }

            // 获取用户之前的减少值
            int previousDecrement = Math.abs(incrementBpm);

            // 设置初始选中项索引（-1,-2,-3,-4...对应数组索引0,1,2,3...）
            defaultIndex = previousDecrement - 1;

        } else if (startBpm < endBpm) {
            // 增速：从1到50
            for (int i = 1; i <= 50; i++) {
                incrementOptions.add(i);
            }

            // 获取用户之前的增加值
            int previousIncrement = Math.abs(incrementBpm);

            // 设置初始选中项索引（1,2,3,4...对应数组索引0,1,2,3...）
            defaultIndex = previousIncrement - 1;
        } else {
            // 如果起始和结束值相等，默认选择0
            incrementOptions.add(0);
            // With a single entry, index 0 is the only row.
            defaultIndex = 0;
        }

        // 设置数据并初始化选择器
        picker.setIntegerData(incrementOptions);
        picker.scrollToPositionWithAnimation(defaultIndex);
        picker.setEnableSound(soundEnabled);
        // A fresh mode-1 listener is bound to the new list so that positions index the current
        // options.
        picker.setOnItemSelectedListener(new IntPickerListener(this, incrementOptions, 1));
    }

    /**
     * Builds a sentence from the current fields and colours each value run green. Any run that is
     * not strictly rising is worded as a decrease, including start equal to end. Each span covers
     * the lengths recorded before and after its text: with start 120, the first span covers
     * characters 1 to 7, "120BPM".
     */
    public final void updateDescription() {
        if (paramsDescription != null) {
            String action = "";
            if (startBpm < endBpm) {
                action = "增加";
            } else {
                action = "减少";
            }

            // The magnitude is shown because the direction word already gives the sign.
            String incrementText = String.valueOf(Math.abs(incrementBpm));
            int color= getResources().getColor(R.color.green);
            // 高亮特定数字
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            ssb.append("从");
            int start1 = ssb.length();
            String s=String.valueOf(startBpm);
            ssb.append(s);
            ssb.append("BPM");
            int end1 = ssb.length();
            ssb.append("开始，每");
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps text appended later outside the coloured range.
            ssb.setSpan(new ForegroundColorSpan(color), start1, end1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            s=String.valueOf(waitRounds);
            int start2 = ssb.length();
            ssb.append(s);
            int end2 = ssb.length();
            ssb.append("轮，");
            ssb.setSpan(new ForegroundColorSpan(color), start2, end2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            int start3 = ssb.length();
            ssb.append(action);
            ssb.append(" ");
            int end3 = ssb.length();
            ssb.setSpan(new ForegroundColorSpan(color), start3, end3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            int start4 = ssb.length();
            ssb.append(incrementText);
            ssb.append("BPM");
            int end4 = ssb.length();
            ssb.append("，直到");
            ssb.setSpan(new ForegroundColorSpan(color), start4, end4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            s=String.valueOf(endBpm);
            int start5 = ssb.length();
            ssb.append(s);
            ssb.append("BPM");
            int end5 = ssb.length();
            ssb.append("时停止。");
            ssb.setSpan(new ForegroundColorSpan(color), start5, end5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


            // 更新文本
            paramsDescription.setText(ssb);
        }
    }

}
