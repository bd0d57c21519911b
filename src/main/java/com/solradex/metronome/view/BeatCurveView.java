/*
 * Draws a row of beats as dots on a smooth curve, and a tap on a dot cycles that beat's type. The
 * list beatTypes holds one type per beat. Both onDraw and the hit test in findClosestPoint derive
 * the same geometry from it: beats are spaced evenly across the width, and each type lifts its dot
 * above mid-height by a share of a third of the height. setBeatTypes and setBeatType replace
 * entries and redraw. toggleBeatType, reached from a touch, also reports the new type to the
 * listener.
 */
package com.solradex.metronome.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.solradex.metronome.R;

import java.util.ArrayList;
import java.util.List;

public class BeatCurveView extends View {

    /**
     * Beat type codes. Each code is also the index into BEAT_COLORS and BEAT_HEIGHT_RATIOS, so any
     * stored type must stay within 0 to 3.
     */
    private static final int BEAT_TYPE_STRONG = 0;
    private static final int BEAT_TYPE_MEDIUM = 1;
    private static final int BEAT_TYPE_WEAK = 2;
    private static final int BEAT_TYPE_MUTE = 3;

    private static final int[] BEAT_COLORS = {
            R.color.red,
            R.color.yellow,
            R.color.white,
            R.color.mute
    };

    /**
     * Fraction of the amplitude (a third of the view height) by which a dot rises above
     * mid-height. A mute beat stays on the mid line.
     */
    private static final float[] BEAT_HEIGHT_RATIOS = {
            1.0f,
            0.7f,
            0.4f,
            0.0f
    };

    private Paint paint;
    private Paint pointPaint;
    private Paint linePaint;
    private Paint fillPaint;
    /**
     * One type per beat in display order. Its size sets how many dots are drawn and how wide the
     * spacing is.
     */
    private List<Integer> beatTypes = new ArrayList<>();
    /**
     * Used both as the drawn dot radius and as the maximum tap distance in findClosestPoint.
     */
    private float pointRadius = 20f;
    private float strokeWidth = 8f;

    public interface OnBeatTypeChangeListener {
        void onBeatTypeChange(int position, int newBeatType);
    }

    /**
     * Notified only by toggleBeatType, not by setBeatType or setBeatTypes.
     */
    private OnBeatTypeChangeListener onBeatTypeChangeListener;

    public BeatCurveView(Context context) {
        super(context);
        init();
    }

    public BeatCurveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BeatCurveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Returns the index of the dot whose centre lies within pointRadius of the touch, or -1 when
     * there are no beats or no dot is that close. The position math must match onDraw, or taps
     * will miss the drawn dots.
     */
    private int findClosestPoint(float x, float y) {
        if (beatTypes.isEmpty()) return -1;

        int width = getWidth();
        int height = getHeight();
        int beatCount = beatTypes.size();
        // Beats sit at 1/(n+1) steps so neither end touches the edge. For example, width 500 with
        // 4 beats gives spacing 100 and x = 100, 200, 300, 400. Height 300 gives base 150 and
        // amplitude 100, so a strong dot is at y 50 and a mute dot at y 150.
        float horizontalSpacing = (float) width / (beatCount + 1);
        float baseHeight = height / 2f;
        float amplitude = height / 3f;

        int closestIndex = -1;
        float minDistance = Float.MAX_VALUE;

        for (int i = 0; i < beatCount; i++) {
            float pointX = horizontalSpacing * (i + 1);
            int beatType = beatTypes.get(i);
            float pointY = baseHeight - (BEAT_HEIGHT_RATIOS[beatType] * amplitude);

            float distance = (float) Math.sqrt(Math.pow(x - pointX, 2) + Math.pow(y - pointY, 2));

            // Strict less-than means that when two dots are equally close, the lower index wins.
            if (distance <= pointRadius && distance < minDistance) {
                minDistance = distance;
                closestIndex = i;
            }
        }

        return closestIndex;
    }

    /**
     * Sets up four paints. paint is reused for dot outlines, pointPaint fills dots, linePaint
     * strokes the curve and fillPaint shades the area under it.
     */
    private void init() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(strokeWidth);

        pointPaint = new Paint();
        pointPaint.setAntiAlias(true);
        pointPaint.setStyle(Paint.Style.FILL);

        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setStrokeWidth(strokeWidth);
        linePaint.setStyle(Paint.Style.STROKE);

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAlpha(100); // 设置填充色为半透明
    }

    /**
     * Returns a copy, so callers cannot change the view's list without going through the setters.
     */
    public List<Integer> getBeatTypes() {
        return new ArrayList<>(beatTypes);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // With no beats there is nothing to draw, and the spacing math below would still divide
        // safely, but every loop would be empty.
        if (beatTypes.isEmpty()) return;

        int width = getWidth();
        int height = getHeight();
        int beatCount = beatTypes.size();
        float[] xCoords = new float[beatCount];
        float[] yCoords = new float[beatCount];
        float horizontalSpacing = (float) width / (beatCount + 1);
        float baseHeight = height / 2f;
        float amplitude = height / 3f;

        // 计算每个心拍的坐标
        for (int i = 0; i < beatCount; i++) {
            xCoords[i] = horizontalSpacing * (i + 1);
            int beatType = beatTypes.get(i);
            yCoords[i] = baseHeight - (BEAT_HEIGHT_RATIOS[beatType] * amplitude);
        }

        // 绘制填充区域（只在有多个点的情况下）
        if (beatCount > 1) {
            // Closed shape that runs from the bottom-left corner up to the first dot, along the
            // curve, then down to the bottom-right corner, shading everything below the curve.
            Path fillPath = new Path();
            fillPath.moveTo(0, height); // 从底部开始
            fillPath.lineTo(xCoords[0], yCoords[0]);

            for (int i = 0; i < beatCount - 1; i++) {
                // Both control points sit at the horizontal midpoint, one at the start dot's
                // height and one at the end dot's height. This gives each segment flat tangents at
                // the dots and an S-shaped step between them. The curve path below repeats the
                // same formula, so the shading and the line stay aligned.
                float controlX1 = (xCoords[i] + xCoords[i + 1]) / 2f;
                float controlY1 = yCoords[i];
                float controlX2 = (xCoords[i] + xCoords[i + 1]) / 2f;
                float controlY2 = yCoords[i + 1];

                fillPath.cubicTo(controlX1, controlY1, controlX2, controlY2, xCoords[i + 1], yCoords[i + 1]);
            }

            fillPath.lineTo(width, height); // 到底部结束
            fillPath.close(); // 闭合路径

            if (!beatTypes.isEmpty()) {
                // The whole fill takes the first beat's colour, so changing beat 0's type
                // recolours the shading.
                int beatType = beatTypes.get(0);
                fillPaint.setColor(ContextCompat.getColor(getContext(), BEAT_COLORS[beatType]));
                fillPaint.setAlpha(100); // setColor 会覆盖透明度
                canvas.drawPath(fillPath, fillPaint);
            }
        }

        // 绘制曲线路径
        if (beatCount > 1) {
            Path path = new Path();
            path.moveTo(xCoords[0], yCoords[0]);

            for (int i = 0; i < beatCount - 1; i++) {
                float controlX1 = (xCoords[i] + xCoords[i + 1]) / 2f;
                float controlY1 = yCoords[i];
                float controlX2 = (xCoords[i] + xCoords[i + 1]) / 2f;
                float controlY2 = yCoords[i + 1];

                path.cubicTo(controlX1, controlY1, controlX2, controlY2, xCoords[i + 1], yCoords[i + 1]);
            }

            if (!beatTypes.isEmpty()) {
                // The curve, like the fill, is coloured by the first beat's type.
                int beatType = beatTypes.get(0);
                linePaint.setColor(ContextCompat.getColor(getContext(), BEAT_COLORS[beatType]));
                canvas.drawPath(path, linePaint);
            }
        }

        // 绘制各个点
        for (int i = 0; i < beatCount; i++) {
            // Dots are drawn last, so they sit on top of the fill and the curve.
            int beatType = beatTypes.get(i);
            // 绘制内部填充色
            pointPaint.setColor(ContextCompat.getColor(getContext(), BEAT_COLORS[beatType]));
            canvas.drawCircle(xCoords[i], yCoords[i], pointRadius, pointPaint);
            // 绘制边缘
            paint.setColor(Color.BLACK);
            // Outline pass uses a 2 px stroke around the same circle, drawn after the coloured
            // fill so the edge stays visible.
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(2f); // 边缘宽度
            canvas.drawCircle(xCoords[i], yCoords[i], pointRadius, paint);
            paint.setStyle(Paint.Style.FILL); // 恢复填充样式
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only a press that lands on a dot is consumed. Other touches and actions fall through to
        // the default View handling.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            float touchX = event.getX();
            float touchY = event.getY();

            int closestIndex = findClosestPoint(touchX, touchY);
            if (closestIndex != -1) {
                toggleBeatType(closestIndex);
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * Out-of-range positions are ignored. Unlike toggleBeatType, this does not notify the
     * listener.
     */
    public void setBeatType(int position, int beatType) {
        if (position >= 0 && position < beatTypes.size()) {
            beatTypes.set(position, beatType);
            invalidate(); // 重新绘制视图
        }
    }

    /**
     * Copies the caller's elements into the view's own list, so later changes to newBeatTypes do
     * not reach the view until this is called again.
     */
    public void setBeatTypes(List<Integer> newBeatTypes) {
        beatTypes.clear();
        beatTypes.addAll(newBeatTypes);
        invalidate();
    }

    public void setOnBeatTypeChangeListener(OnBeatTypeChangeListener listener) {
        this.onBeatTypeChangeListener = listener;
    }

    public void toggleBeatType(int position) {
        if (position >= 0 && position < beatTypes.size()) {
            int currentBeatType = beatTypes.get(position);
            // Cycles strong, medium, weak, mute and back. For example, mute 3 becomes (3+1)%4 = 0,
            // strong.
            int newBeatType = (currentBeatType + 1) % 4;

            beatTypes.set(position, newBeatType);
            invalidate(); // 重新绘制视图

            if (onBeatTypeChangeListener != null) {
                onBeatTypeChangeListener.onBeatTypeChange(position, newBeatType);
            }
        }
    }
}
