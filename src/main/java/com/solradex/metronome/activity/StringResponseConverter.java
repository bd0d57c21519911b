package com.solradex.metronome.activity;

import java.io.IOException;

/**
 * Holds an arbitrary target object. As a Retrofit converter it turns a response body into a
 * String. With a Context target it can also copy text to the clipboard.
 */
public final class StringResponseConverter implements retrofit2.Converter{
    public final java.lang.Object target;

    /**
     * The int argument is ignored.
     */
    public StringResponseConverter(int i, java.lang.Object obj) {
        this.target = obj;
    }

    public StringResponseConverter() {
        this.target = new java.util.ArrayList(2);
    }

    /**
     * Requires the Context constructor. An ArrayList target makes the cast throw
     * ClassCastException.
     */
    public final void copyToClipboard(java.lang.String str, java.lang.String toastText) {
        android.content.Context context = (android.content.Context) this.target;
        ((android.content.ClipboardManager) context.getSystemService("clipboard")).setPrimaryClip(android.content.ClipData.newPlainText("微信号", str));
        // Duration 0 equals Toast.LENGTH_SHORT.
        android.widget.Toast.makeText(context, toastText, 0).show();
    }

    @Override
    public final java.lang.Object convert(java.lang.Object obj) throws IOException {
        // Reads the whole body into memory as one String. An IOException from the read propagates
        // to the caller.
        java.lang.Object result = ((okhttp3.ResponseBody) obj).string();
        return result;
    }

    @Override
    public final java.lang.String toString() {
        java.lang.String result = super.toString();
        return result;
    }
}
