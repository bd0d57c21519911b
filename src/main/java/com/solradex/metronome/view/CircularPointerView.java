/*
 * Draws a single green dot on a circle inscribed in the view, at the angle set through
 * setPointerAngle, and redraws whenever that angle changes.
 */
package com.solradex.metronome.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class CircularPointerView extends View {
    private Paint pointerPaint;
    private float pointerAngle = 0f;
    private int pointerRadius = 10;

    public CircularPointerView(Context context) {
        super(context);
        init();
    }

    public CircularPointerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircularPointerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        pointerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        pointerPaint.setColor(Color.GREEN);
        pointerPaint.setStyle(Paint.Style.FILL);
    }

    public float getPointerAngle() {
        return pointerAngle;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int centerX = getWidth() / 2;
        int centerY = getHeight() / 2;
        // The path is inset by the dot radius so the dot stays inside the view.
        float radius = Math.min(getWidth(), getHeight()) / 2f - pointerRadius;

        // 计算指针位置
        double angleRad = Math.toRadians(pointerAngle);
        // The angle is in degrees, with 0 at the right. Screen y grows downward, so angles
        // increase clockwise. For example, a 200 by 200 view gives centre 100,100 and radius 90,
        // so 90° puts the dot at 100,190, bottom centre.
        float pointerX = centerX + radius * (float) Math.cos(angleRad);
        float pointerY = centerY + radius * (float) Math.sin(angleRad);

        // 绘制指针
        canvas.drawCircle(pointerX, pointerY, pointerRadius, pointerPaint);
    }

    public void setPointerAngle(float angle) {
        this.pointerAngle = angle;
        invalidate(); // 请求重绘
    }
}
