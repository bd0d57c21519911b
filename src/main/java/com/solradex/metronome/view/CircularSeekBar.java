/*
 * Draws the BPM dial as a track circle with an arc whose sweep grows with progress, and turns
 * touches into values. onTouchEvent decides at ACTION_DOWN whether a gesture is a drag on the ring
 * or a tap in the centre. moveTo converts the touch angle into a value and clamps it through
 * setProgress. Only when the value changes does it play a click and notify the listener.
 * setProgress itself redraws but never notifies, so values set by code are not echoed back.
 */
package com.solradex.metronome.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.solradex.metronome.R;

/**
 * The round BPM dial, 20 to 400. One turn from the top, clockwise, covers the range. Dragging along
 * the ring changes the value and tells the progress listener; a tap on the centre, where the app
 * name is drawn, tells the app-name listener.
 */
public class CircularSeekBar extends View {
    public static final int MIN = 20;
    public static final int MAX = 400;

    public interface OnProgressChangeListener {
        void onProgressChanged(int progress);
    }

    public interface OnAppNameClickListener {
        void onAppNameClick();
    }

    /**
     * Kept within MIN..MAX by setProgress; the field is public, so a direct write skips the clamp.
     */
    public int progress = MIN;
    public boolean enableSound;
    private OnProgressChangeListener progressListener;
    private OnAppNameClickListener appNameListener;
    /**
     * Set at ACTION_DOWN and cleared on UP or any other action such as CANCEL; MOVE changes the
     * value only while it is true.
     */
    private boolean dragging;
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();

    public CircularSeekBar(Context context) {
        this(context, null);
    }

    public CircularSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(8 * density);
        trackPaint.setColor(ContextCompat.getColor(context, R.color.mute));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(8 * density);
        progressPaint.setColor(ContextCompat.getColor(context, R.color.green));
        textPaint.setColor(ContextCompat.getColor(context, R.color.white));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(14 * density);
    }

    public void setProgress(int value) {
        // Clamps, for example 10 to 20 and 450 to 400, and does not call the progress listener.
        progress = Math.max(MIN, Math.min(MAX, value));
        invalidate();
    }

    public void setEnableSound(boolean enableSound) {
        this.enableSound = enableSound;
    }

    public void setOnProgressChangeListener(OnProgressChangeListener listener) {
        progressListener = listener;
    }

    public void setOnAppNameClickListener(OnAppNameClickListener listener) {
        appNameListener = listener;
    }

    private float radius() {
        // Half the shorter side minus one full stroke width, which keeps the stroke, centred on
        // the circle, inside the view.
        return Math.min(getWidth(), getHeight()) / 2f - trackPaint.getStrokeWidth();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float r = radius();
        arcBounds.set(cx - r, cy - r, cx + r, cy + r);
        canvas.drawCircle(cx, cy, r, trackPaint);
        // The sweep starts at the top (-90°). For example, progress 210 gives 360 × 190 / 380 =
        // 180°, half a turn.
        canvas.drawArc(arcBounds, -90, 360f * (progress - MIN) / (MAX - MIN), false, progressPaint);
        // The centre point is used as the text baseline, so the name sits just above the centre.
        canvas.drawText(getResources().getString(R.string.app_name), cx, cy, textPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float dx = event.getX() - getWidth() / 2f;
        float dy = event.getY() - getHeight() / 2f;
        double distance = Math.hypot(dx, dy);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The ring is the outer half of the dial; the inner half is the app-name button.
                dragging = distance >= radius() / 2;
                if (dragging) {
                    // Stops a scrolling parent from taking over the gesture once a drag has begun.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    moveTo(dx, dy);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    moveTo(dx, dy);
                }
                return true;
            case MotionEvent.ACTION_UP:
                // A tap counts only if it began in the inner half, leaving dragging false, and
                // also ends there.
                if (!dragging && distance < radius() / 2 && appNameListener != null) {
                    appNameListener.onAppNameClick();
                }
                dragging = false;
                return true;
            // Every other action, including ACTION_CANCEL, ends the drag without notifying anyone.
            default:
                dragging = false;
                return true;
        }
    }

    /**
     * Sets the value for the angle of (dx, dy) from the top, clockwise.
     */
    private void moveTo(float dx, float dy) {
        // atan2(dx, -dy) measures from the top and grows clockwise, because screen y points down;
        // for example a touch straight to the right gives 90°.
        double angle = Math.toDegrees(Math.atan2(dx, -dy));
        if (angle < 0) {
            angle += 360;
        }
        // For example 90° gives 20 + round(0.25 × 380) = 115, and 359.9° gives round(379.89) =
        // 380, so the value is 400.
        int value = MIN + (int) Math.round(angle / 360 * (MAX - MIN));
        // Moves too small to reach the next whole value neither click nor notify.
        if (value != progress) {
            setProgress(value);
            if (enableSound) {
                playSoundEffect(SoundEffectConstants.CLICK);
            }
            if (progressListener != null) {
                progressListener.onProgressChanged(progress);
            }
        }
    }
}
