/*
 * Paints the splash screen's text with a horizontal yellow-to-green gradient once the view has
 * been laid out, then unregisters itself so the work runs only once.
 */
package com.solradex.metronome.activity;

import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.solradex.metronome.R;

public final class GradientTextLayoutListener implements android.view.ViewTreeObserver.OnGlobalLayoutListener {
    public final SplashActivity activity;
    public final TextView textView;

    public GradientTextLayoutListener(SplashActivity activity, TextView view) {
        this.activity = activity;
        textView = view;
    }

    @Override
    public final void onGlobalLayout() {
        // The pixel width of the whole text sets where the gradient ends; CLAMP keeps anything
        // past that width green.
        float measureText = textView.getPaint().measureText(textView.getText().toString());
        int yellowColor = ContextCompat.getColor(activity, R.color.yellow);
        int greenColor = ContextCompat.getColor(activity, R.color.green);
        Shader textShader = new LinearGradient(
                0, 0,
                measureText, 0,
                yellowColor, greenColor,
                Shader.TileMode.CLAMP);
        textView.getPaint().setShader(textShader);
        textView.invalidate();
        // Without this removal, every later layout pass would build a new shader.
        textView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
}
