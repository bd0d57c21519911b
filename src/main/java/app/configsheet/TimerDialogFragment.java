/*
 * Bottom sheet for picking a countdown in hours, minutes and seconds on three wheels, with a
 * start/stop button. The picker ranges depend on the "vip" flag in MetronomePrefs. Without it,
 * hours show only 0, minutes 0 to 2, seconds only 0, and a subtitle leads to the pro screen.
 * TimerPickerListener writes each selection back into hoursValue, minutesValue and secondsValue,
 * and these fields also position the wheels when the view is rebuilt. While running is true and
 * seconds remain, onCreateView posts a one-second delayed runnable on the main looper, and
 * onDismiss removes it.
 */
package app.configsheet;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.button.MaterialButton;
import com.solradex.metronome.R;
import com.solradex.metronome.activity.SleepTimerCallbackHolder;
import com.solradex.metronome.view.IosStyleWheelPicker;

import java.util.ArrayList;

public class TimerDialogFragment extends BottomSheetDialogFragment {
    public SleepTimerCallbackHolder startCallback;
    public SleepTimerCallbackHolder stopCallback;
    public TextView subtitle;

    public boolean soundEnabled = false;
    /**
     * These hold values, not indices. Each wheel is scrolled to the position equal to its value,
     * which matches only because every list starts at 0 and steps by 1.
     */
    public int hoursValue = 0, minutesValue = 5, secondsValue = 0;

    public MaterialButton startButton;
    public boolean isVip;
    public Handler handler;
    /**
     * running and buttonLabel decide updateButton's text. remainingSeconds must be above zero for
     * onCreateView to post tickRunnable again.
     */
    public boolean running = false;
    public String buttonLabel = "";
    /**
     * The same instance is passed to postDelayed and to removeCallbacks in onDismiss. A new
     * instance is created on each qualifying onCreateView.
     */
    public DelayedActionRunnable tickRunnable;
    public long remainingSeconds = 0L;


    /**
     * Does nothing until onCreateView has found startButton. While running, buttonLabel is placed
     * inside the parentheses of the stop text.
     */
    public void updateButton() {
        if (startButton != null) {
            if (running) {
                startButton.setText(String.format("关闭 (%s)", buttonLabel));
            } else {
                startButton.setText("开始");
            }
        }
    }




    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState
    ) {
        View root = inflater.inflate(R.layout.dialog_timer, container, false);
        // getContext() is non-null here because the fragment is attached while its view is being
        // created.
        SharedPreferences sp = getContext().getSharedPreferences("MetronomePrefs", Context.MODE_PRIVATE);
        subtitle = root.findViewById(R.id.subTitle);
        soundEnabled = sp.getBoolean("btnSound", false);
        isVip = sp.getBoolean("vip", false);
        if (!isVip) {
            subtitle.setOnClickListener(new ProVersionClickListener(this));
            subtitle.setVisibility(View.VISIBLE);

        } else {
            subtitle.setVisibility(View.GONE);
        }

        // The maxima are inclusive because each loop runs from 0 to max. VIP hours therefore have
        // 25 entries (0 to 24), and minutes and seconds have 60 each (0 to 59).
        int maxMinutes, maxSeconds, maxHours;

        if (!isVip) {
            maxHours = 0;
            maxMinutes = 2;
            maxSeconds = 0;
        } else {
            maxHours = 24;
            maxMinutes = 59;
            maxSeconds = 59;
        }

        IosStyleWheelPicker hoursWheel = root.findViewById(R.id.hoursPicker);
        ArrayList<Integer> hoursList = new ArrayList<>();
        for (int i = 0; i <= maxHours; i++) hoursList.add(i);
        hoursWheel.setVisibleItemCount(5);
        hoursWheel.setIntegerData(hoursList);
        hoursWheel.setNormalTextSize(16);
        hoursWheel.setSelectedTextSize(20);
        // The position passed here is the stored value, which equals the index in a 0-based list.
        hoursWheel.scrollToPositionWithAnimation(hoursValue);
        hoursWheel.setEnableSound(soundEnabled);

        IosStyleWheelPicker minutesWheel = root.findViewById(R.id.minutesPicker);
        ArrayList<Integer> minutesList = new ArrayList<>();
        for (int i = 0; i <= maxMinutes; i++) minutesList.add(i);
        minutesWheel.setIntegerData(minutesList);
        minutesWheel.scrollToPositionWithAnimation(minutesValue);
        minutesWheel.setEnableSound(soundEnabled);
        minutesWheel.setNormalTextSize(16);
        minutesWheel.setSelectedTextSize(20);
        minutesWheel.setVisibleItemCount(5);

        IosStyleWheelPicker secondsWheel = root.findViewById(R.id.secondsPicker);
        ArrayList<Integer> secondsList = new ArrayList<>();
        for (int i = 0; i <= maxSeconds; i++) secondsList.add(i);
        secondsWheel.setIntegerData(secondsList);
        secondsWheel.scrollToPositionWithAnimation(secondsValue);
        secondsWheel.setEnableSound(soundEnabled);
        secondsWheel.setNormalTextSize(16);
        secondsWheel.setSelectedTextSize(20);
        secondsWheel.setVisibleItemCount(5);


        // The third argument picks the field TimerPickerListener writes: 0 for hours, 1 for
        // minutes, 2 for seconds.
        hoursWheel.setOnItemSelectedListener(new TimerPickerListener(this, hoursList, 0));
        minutesWheel.setOnItemSelectedListener(new TimerPickerListener(this, minutesList, 1));
        secondsWheel.setOnItemSelectedListener(new TimerPickerListener(this, secondsList, 2));


        startButton = root.findViewById(R.id.startButton);
        startButton.setOnClickListener(new SheetButtonClickListener(4,this));
        // Runs after startButton is assigned, so the text reflects the running state already held
        // on the fragment.
        updateButton();

        // Posting happens only when the view is rebuilt while a countdown is in progress. The
        // first callback runs one second later.
        if (running && remainingSeconds > 0L) {
            handler = new Handler(Looper.getMainLooper());
            tickRunnable = new DelayedActionRunnable( 1,this);
            handler.postDelayed(tickRunnable, 1000L);
        }
        return root;
    }

    @Override
    public int getTheme() {
        return R.style.RoundBlackBottomSheetDialog;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Removing the pending runnable stops callbacks after the sheet closes. Nulling both
        // fields lets a later onCreateView create fresh ones.
        if (handler != null && tickRunnable != null) {
            handler.removeCallbacks(tickRunnable);
            handler = null;
            tickRunnable = null;
        }
    }
}
