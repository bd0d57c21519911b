package androidx.core.view.accessibility;

import android.view.Window;

/**
 * Window helper of MainActivity (API 30 and later).
 */
public final class a_2 {
    private a_2() {
    }

    /**
     * Lays the window out behind the system bars.
     */
    public static void p(Window window) {
        window.setDecorFitsSystemWindows(false);
    }
}
