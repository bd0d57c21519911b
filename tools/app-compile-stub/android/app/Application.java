package android.app;

import android.content.ContentResolver;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

/**
 * Compile-time stand-in, used only to compile com.solradex.metronome.App (tools/compile-app.sh).
 * The SDK's public android.jar has no ContextWrapper.getUserId(); android-all, the class path
 * here, has that hidden int method, which javac would take App's String getUserId() to clash
 * with. At run time the real Application is used; this class is never packaged or loaded.
 */
public class Application {
    public static final int MODE_PRIVATE = 0;

    public SharedPreferences getSharedPreferences(String name, int mode) {
        throw new UnsupportedOperationException();
    }

    public ContentResolver getContentResolver() {
        throw new UnsupportedOperationException();
    }

    public PackageManager getPackageManager() {
        throw new UnsupportedOperationException();
    }

    public String getPackageName() {
        throw new UnsupportedOperationException();
    }
}
