package api;

import android.os.Handler;
import android.os.Looper;

import com.solradex.metronome.util.ServerSetting;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The shared Retrofit client of the login API, created lazily by its callers. Callbacks are posted
 * to the main looper.
 */
public final class ApiClientHolder {
    public static final String BASE_URL = "https://app.metronome.example/";
    public static ApiClientHolder instance;
    public final Retrofit retrofit;

    public ApiClientHolder() {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        retrofit = new Retrofit.Builder()
                .baseUrl(ServerSetting.url(BASE_URL))
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(mainHandler::post)
                .build();
    }
}
