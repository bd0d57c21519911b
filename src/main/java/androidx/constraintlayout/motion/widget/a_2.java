package androidx.constraintlayout.motion.widget;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import com.solradex.metronome.activity.ProVersionActivity;
import com.solradex.metronome.activity.ProVersionAnimationListener;

/**
 * Posted by ProVersionActivity (action 4): slides the pay panel in from below.
 */
public final class a_2 implements Runnable {
    public final int a;
    public final ProVersionActivity b;
    public final LinearLayout c;

    public a_2(int a, ProVersionActivity b, LinearLayout c) {
        this.a = a;
        this.b = b;
        this.c = c;
    }

    @Override
    public void run() {
        TranslateAnimation slideIn = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);
        slideIn.setDuration(300);
        slideIn.setAnimationListener(new ProVersionAnimationListener(b, c));
        c.startAnimation(slideIn);
    }
}
