/*
 * Holds one object and uses it in two roles: as a Context for copying text to the clipboard and
 * showing a toast, and as a Retrofit converter that reads a response body into a String.
 */
package com.solradex.metronome.activity;

import java.io.IOException;

public final class TargetHolder implements retrofit2.Converter{
    public final java.lang.Object target;

    public TargetHolder(int i, java.lang.Object obj) {
        this.target = obj;
    }

    public TargetHolder() {
        this.target = new java.util.ArrayList(2);
    }

    public final void copyToClipboard(java.lang.String str, java.lang.String toastText) {
        // Precondition: target must be a Context, or this cast throws ClassCastException.
        android.content.Context context = (android.content.Context) this.target;
        ((android.content.ClipboardManager) context.getSystemService(android.content.Context.CLIPBOARD_SERVICE)).setPrimaryClip(android.content.ClipData.newPlainText("微信号", str));
        android.widget.Toast.makeText(context, toastText, android.widget.Toast.LENGTH_SHORT).show();
    }

    @Override
    public final java.lang.Object convert(java.lang.Object obj) throws IOException {
        // string() reads the whole body into memory and closes it, so each body can be converted
        // only once.
        return ((okhttp3.ResponseBody) obj).string();
    }

    @Override
    public final java.lang.String toString() {
        return super.toString();
    }
}
