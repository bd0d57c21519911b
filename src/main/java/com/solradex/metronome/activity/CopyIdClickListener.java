/*
 * Copies the user ID held by the App instance to the clipboard through a TargetHolder built with 3
 * and the activity, showing a fixed confirmation message.
 */
package com.solradex.metronome.activity;

import android.view.View;

import com.solradex.metronome.App;

public final class CopyIdClickListener implements View.OnClickListener {
    public final SettingsActivity activity;

    public CopyIdClickListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        new TargetHolder(3, activity).copyToClipboard(((App)activity.getApplication()).getUserId(), "ID已复制到剪贴板");
    }
}
