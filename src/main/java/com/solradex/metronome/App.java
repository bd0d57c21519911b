package com.solradex.metronome;

import android.app.Application;
import android.content.pm.PackageManager;
import android.provider.Settings;

/**
 * The application. User data comes from what LoginCallback stores in "MetronomePrefs".
 */
public class App extends Application {

    /**
     * The stored open_id; before the first login the device id stands in.
     */
    public String getOpenId() {
        String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        return getSharedPreferences("MetronomePrefs", MODE_PRIVATE).getString("open_id", deviceId);
    }

    public String getUserId() {
        return getSharedPreferences("MetronomePrefs", MODE_PRIVATE).getString("user_id", "");
    }

    public String getVersionName() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
