/*
 * Keeps the beat row's views and types in step. initializeBeatViews builds one clickable container
 * with a fill view per beat and seeds default types. showBeatType paints a beat with its type's
 * drawable and a grow-in animation, while showBeatView does the same with a shrinking pulse for
 * the beat now playing. updateBeatViewStates chooses between the two for every beat.
 * toggleBeatType and setBeatType change a type, repaint that beat and notify the listener. Sizing
 * is deferred with post when the container has no height yet.
 */
package com.solradex.metronome.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;

import androidx.appcompat.content.res.AppCompatResources;

import com.solradex.metronome.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds one tappable square per beat inside beatsContainer and keeps each beat's type.
 * beatViewContainers, beatFillViews and beatTypes share the same index per beat.
 */
public class BeatViewController {

    private List<LinearLayout> beatViewContainers = new ArrayList<>();
    private List<View> beatFillViews = new ArrayList<>();
    private List<Integer> beatTypes = new ArrayList<>();
    private List<View> beatTypeLabels = new ArrayList<>();
    private LinearLayout beatsContainer;
    private Context context;
    private int backgroundAlpha = 255;
    private final String TAG = "BeatViewController";
    int beatsPerMeasure;

    /**
     * Called after setBeatType or toggleBeatType changes a stored type, with the position and the
     * new type.
     */
    private OnBeatTypeChangeListener onBeatTypeChangeListener;

    public BeatViewController(Context context, LinearLayout beatsContainer) {
        this.context = context;
        this.beatsContainer = beatsContainer;
    }

    public static final int INTERVAL = 60 * 1000;

    public interface OnBeatTypeChangeListener {
        void onBeatTypeChange(int position, int newBeatType);
    }

    /**
     * Maps type codes 0 to 3 to red, yellow, white and mute backgrounds. Any other value falls
     * back to the white drawable, the same as weak.
     */
    private Drawable getFillDrawableForBeatType(int beatType) {
        switch (beatType) {
            case 0:
                return AppCompatResources.getDrawable(context, R.drawable.beat_fill_background_red);
            case 1:
                return AppCompatResources.getDrawable(context, R.drawable.beat_fill_background_yellow);
            case 2:
                return AppCompatResources.getDrawable(context, R.drawable.beat_fill_background_white);
            case 3:
                return AppCompatResources.getDrawable(context, R.drawable.beat_fill_background_mute);
            default:
                return AppCompatResources.getDrawable(context, R.drawable.beat_fill_background_white);
        }
    }

    /**
     * Pulse for the playing beat: starts at 1.5x around the view centre and shrinks to normal over
     * 200 ms. fillAfter keeps the final 1.0 scale applied.
     */
    private void playBeatAnimation(View beatView) {
        float fromScale = 1.5f;
        float toScale = 1.0f;

        ScaleAnimation scaleAnimation = new ScaleAnimation(
                fromScale, toScale,
                fromScale, toScale,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f
        );

        scaleAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        scaleAnimation.setDuration(200);
        scaleAnimation.setFillAfter(true);
        beatView.startAnimation(scaleAnimation);
    }

    /**
     * Grow-in played whenever a beat is repainted with its type: from 0.7x up to normal over 200
     * ms, centred on the view.
     */
    private void playBeatTypeAnimation(View beatView, int beatType) {
        float fromScale = 0.7f;
        float toScale = 1.0f;
        ScaleAnimation scaleAnimation = new ScaleAnimation(
                fromScale, toScale,
                fromScale, toScale,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f
        );

        scaleAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        scaleAnimation.setDuration(200);
        scaleAnimation.setFillAfter(true);
        beatView.startAnimation(scaleAnimation);
    }

    /**
     * Gives the fill a fixed 40 by 40 px size, centred in its container.
     */
    private void updateBeatFillHeight(View beatFill, LinearLayout.LayoutParams fillParams, int beatType, int containerHeight) {
        fillParams.width = 40;
        fillParams.height = 40;
        fillParams.gravity = Gravity.CENTER;
        beatFill.setLayoutParams(fillParams);
    }

    /**
     * Positions outside the list report 2 (weak), matching the drawable used for unknown types.
     */
    public int getBeatType(int position) {
        if (position >= 0 && position < beatTypes.size()) {
            return beatTypes.get(position);
        }
        return 2;
    }

    /**
     * Rebuilds everything from scratch. All per-beat lists and child views are cleared first so
     * indexes start again at 0 and stay shared across the lists.
     */
    public void initializeBeatViews(int beatsPerMeasure) {

        this.beatsPerMeasure = beatsPerMeasure;

        beatViewContainers.clear();
        beatFillViews.clear();
        beatTypes.clear();
        beatTypeLabels.clear();
        beatsContainer.removeAllViews();

        // The weight sum equals the beat count and each container has weight 1, so every beat gets
        // an equal share of the row.
        beatsContainer.setWeightSum(beatsPerMeasure);

        for (int i = 0; i < beatsPerMeasure; i++) {
            LinearLayout beatViewContainer = new LinearLayout(context);
            LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    1.0f
            );

            // Integer division: 4 beats give 100 px top and bottom, and 3 beats give 133. The
            // division only runs inside the loop, so a count of 0 never reaches it.
            int margin = 400 / beatsPerMeasure;
            containerParams.setMargins(0, margin, 0, margin);
            beatViewContainer.setLayoutParams(containerParams);
            beatViewContainer.setOrientation(LinearLayout.VERTICAL);
            beatViewContainer.setGravity(Gravity.CENTER);
            beatViewContainer.setPadding(10, 10, 10, 10);
            // The tag stores the beat index so the shared click handler can find the position to
            // toggle.
            beatViewContainer.setTag(i);

            View beatFill = new View(context);
            LinearLayout.LayoutParams fillParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            beatFill.setLayoutParams(fillParams);

            beatViewContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (Integer) v.getTag();
                    toggleBeatType(position);
                }
            });

            beatsContainer.addView(beatViewContainer);
            beatViewContainers.add(beatViewContainer);
            beatFillViews.add(beatFill);

            // Default pattern: beat 0 is strong, and beat 2 is medium only when the measure has at
            // least 4 beats. The rest are weak, so 4 beats give 0, 2, 1, 2 and 3 beats give 0, 2,
            // 2.
            int beatType;
            if (i == 0) {
                beatType = 0;
            } else if (i == 2 && beatsPerMeasure >= 4) {
                beatType = 1;
            }else {
                beatType = 2;
            }
            beatTypes.add(beatType);
            beatViewContainer.addView(beatFill);
        }

        // Applies backgrounds, sizes and the grow-in animation to every new beat.
        showCurrentBeatTypes();
    }

    /**
     * Out-of-range positions are ignored. A valid change repaints the beat and then notifies the
     * listener.
     */
    public void setBeatType(int position, int beatType) {
        if (position >= 0 && position < beatTypes.size()) {
            beatTypes.set(position, beatType);
            showBeatType(position);

            if (onBeatTypeChangeListener != null) {
                onBeatTypeChangeListener.onBeatTypeChange(position, beatType);
            }
        }
    }

    public void setOnBeatTypeChangeListener(OnBeatTypeChangeListener listener) {
        this.onBeatTypeChangeListener = listener;
    }

    public void showBeatType(int position) {
        if (position >= 0 && position < beatFillViews.size()) {
            final View beatFill = beatFillViews.get(position);
            final LinearLayout.LayoutParams fillParams = (LinearLayout.LayoutParams) beatFill.getLayoutParams();
            final int beatType = getBeatType(position);

            beatFill.setPadding(10, 10, 10, 10);
            beatFill.setBackground(getFillDrawableForBeatType(beatType));

            int containerHeight = beatsContainer.getHeight();
            // Before the first layout the container reports height 0, so sizing is posted to run
            // after layout. The posted task checks the height again and skips the update if it is
            // still 0.
            if (containerHeight <= 0) {
                beatsContainer.post(new Runnable() {
                    @Override
                    public void run() {
                        int height = beatsContainer.getHeight();
                        if (height > 0) {
                            updateBeatFillHeight(beatFill, fillParams, beatType, height);
                        }
                    }
                });
            } else {
                updateBeatFillHeight(beatFill, fillParams, beatType, containerHeight);
            }

            playBeatTypeAnimation(beatFill, beatType);
        }
    }

    /**
     * Same repaint and sizing as showBeatType, but plays the 1.5x pulse used to mark the beat
     * currently sounding.
     */
    public void showBeatView(int position) {
        if (position >= 0 && position < beatFillViews.size()) {
            final View beatFill = beatFillViews.get(position);
            final LinearLayout.LayoutParams fillParams = (LinearLayout.LayoutParams) beatFill.getLayoutParams();

            int beatType = getBeatType(position);
            beatFill.setBackground(getFillDrawableForBeatType(beatType));

            int containerHeight = beatsContainer.getHeight();
            if (containerHeight <= 0) {
                beatsContainer.post(new Runnable() {
                    @Override
                    public void run() {
                        int height = beatsContainer.getHeight();
                        if (height > 0) {
                            updateBeatFillHeight(beatFill, fillParams, beatType, height);
                        }
                    }
                });
            } else {
                updateBeatFillHeight(beatFill, fillParams, beatType, containerHeight);
            }

            playBeatAnimation(beatFill);
        }
    }

    /**
     * Delegates to showBeatView with no extra change.
     */
    public void showBeatViewOpaque(int position) {
        showBeatView(position);
    }

    public void showCurrentBeatTypes() {
        for (int i = 0; i < beatFillViews.size(); i++) {
            showBeatType(i);
        }
    }

    public void toggleBeatType(int position) {
        if (position >= 0 && position < beatTypes.size()) {
            int currentBeatType = beatTypes.get(position);
            // Cycles 0→1→2→3→0, so a tap on a mute beat makes it strong again.
            int newBeatType = (currentBeatType + 1) % 4;

            beatTypes.set(position, newBeatType);
            showBeatType(position);

            if (onBeatTypeChangeListener != null) {
                onBeatTypeChangeListener.onBeatTypeChange(position, newBeatType);
            }
        }
    }

    /**
     * Every beat is repainted on each call, so each one restarts an animation. A currentBeat
     * outside the list leaves all beats showing the grow-in.
     */
    public void updateBeatViewStates(int currentBeat) {
        for (int i = 0; i < beatFillViews.size(); i++) {
            if (i == currentBeat) {
                showBeatViewOpaque(i);
            } else {
                showBeatType(i);
            }
        }
    }
}
