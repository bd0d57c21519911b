/*
 * Handles the dialog buttons of SplashActivity's privacy prompt. Action 0 records consent and
 * starts device reporting, and any other action exits.
 */
package com.solradex.metronome.activity;

import android.content.Context;
import android.content.DialogInterface;

public final class PrivacyDialogClickListener implements DialogInterface.OnClickListener {
    public final int action;
    public final SplashActivity activity;

    public PrivacyDialogClickListener(SplashActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (action) {
            case 0:
                // 用户同意隐私政策
                activity.getSharedPreferences("MetronomePrefs", Context.MODE_PRIVATE).edit().putBoolean("privacy_agreed", true).apply();
                // The consent flag is saved before reportDeviceInfo runs.
                activity.reportDeviceInfo();
                break;
            default:
                // 用户拒绝，退出应用
                activity.finishAffinity();
                break;
        }
    }
}
