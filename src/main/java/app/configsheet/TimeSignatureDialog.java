/*
 * Bottom sheet with two wheel pickers for a time signature: beats from 1 to 16 and note values 1,
 * 2, 4, 8 and 16. onCreate parses a "beats/noteValue" argument into the two public fields.
 * onCreateView fills the pickers, gives each picker's listener this fragment and its data list,
 * and posts the initial scroll for each picker. onViewCreated clears the backgrounds of the dialog
 * window and the Material sheet container so that only the style and layout show.
 */
package app.configsheet;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.button.MaterialButton;
import com.solradex.metronome.R;
import com.solradex.metronome.activity.MainActivityHolder;
import com.solradex.metronome.view.IosStyleWheelPicker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TimeSignatureDialog extends BottomSheetDialogFragment {

    public int beats;      // 节拍数 (1-16)
    public int noteValue; // 音符时值 (1=全音符, 2=二分音符, 4=四分音符, 8=八分音符, 16=十六分音符)
    public MainActivityHolder activity;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.RoundBlackBottomSheetDialog);
        // An argument such as "3/4" splits into ["3", "4"], giving beats 3 and noteValue 4. A
        // missing key, a string without "/" or a non-numeric part throws here. With no arguments
        // at all, both fields stay 0.
        if (getArguments() != null) {
            String currentTimeSignature = getArguments().getString("currentTimeSignature");
            String[] components = currentTimeSignature.split("/");
            beats = Integer.parseInt(components[0]);
            noteValue = Integer.parseInt(components[1]);
        }

    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_time_signature, container, false);
        ArrayList<Integer> beatsData = new ArrayList<>();
        for (int i = 1; i <= 16; i++) {
            beatsData.add(i);
        }
        // A fixed-size list. It is only read and searched, never modified.
        List<Integer> notesData = Arrays.asList(1, 2, 4, 8, 16);
        IosStyleWheelPicker beatsPicker = view.findViewById(R.id.beats_recycler);
        beatsPicker.setSelectedTextSize(20);
        beatsPicker.setNormalTextSize(16);
        beatsPicker.setIntegerData(beatsData);
        beatsPicker.setOnItemSelectedListener(new BeatsListener(this, beatsData));
        IosStyleWheelPicker notesPicker = view.findViewById(R.id.notes_recycler);
        notesPicker.setSelectedTextSize(20);
        notesPicker.setNormalTextSize(16);
        notesPicker.setIntegerData(notesData);
        notesPicker.setOnItemSelectedListener(new NoteValueListener(this, notesData));
        // indexOf compares boxed Integers by equals. Beats of 0 (no arguments) or beats outside 1
        // to 16 give -1, and that picker is not scrolled.
        int beatsIndex = beatsData.indexOf(beats);
        if (beatsIndex != -1) {
            // Posting defers the scroll to a later main-thread pass, after the view returned here
            // has been attached. The last argument is 0 here and 1 for the notes picker.
            beatsPicker.post(new ScrollToPositionRunnable(beatsPicker, beatsIndex, 0));
        }
        // For example, noteValue 8 is at index 3 in [1, 2, 4, 8, 16].
        int notesIndex = notesData.indexOf(noteValue);
        if (notesIndex != -1) {
            notesPicker.post(new ScrollToPositionRunnable(notesPicker, notesIndex, 1));
        }
        MaterialButton confirmButton = view.findViewById(R.id.confirmButton);
        // The listener receives both this fragment and the button it is attached to.
        confirmButton.setOnClickListener(new ButtonFlashListener( this,confirmButton));
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The instanceof test also fails when getDialog() is null, so nothing runs before the
        // dialog exists.
        if (getDialog() instanceof BottomSheetDialog) {
            BottomSheetDialog dialog = (BottomSheetDialog) getDialog();
            // 设置透明背景以显示圆角
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // design_bottom_sheet is the Material library's sheet container inside the dialog. It
            // has its own background, so it must also be made transparent.
            View bottomSheetInternal = dialog.findViewById(com.google.android.material.R.id.design_bottom_sheet);
            if (bottomSheetInternal != null) {
                bottomSheetInternal.setBackgroundColor(Color.TRANSPARENT);
                BottomSheetBehavior.from(bottomSheetInternal);
            }
        }

    }

}
