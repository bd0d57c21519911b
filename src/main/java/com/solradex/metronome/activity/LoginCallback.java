/*
 * Retrofit callback for the login request sent from SplashActivity. Whatever the outcome, it opens
 * MainActivity, finishes the splash activity and applies a fade transition. If the response is
 * successful and carries a success flag and a user, it first stores that user's token, id, open id
 * and vip flag in the MetronomePrefs preferences.
 */
package com.solradex.metronome.activity;

import android.content.Context;
import android.content.Intent;

import model.LoginResponse;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class LoginCallback implements Callback<LoginResponse> {
    public final SplashActivity activity;

    public LoginCallback(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFailure(Call<LoginResponse> call, Throwable throwable) {
        // A network or conversion failure stores nothing and leaves existing preference values as
        // they were.
        activity.startActivity(new Intent(activity, MainActivity.class));
        activity.finish();
        // Calling overridePendingTransition right after finish makes the fade apply to this
        // activity switch.
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public final void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
        if (response.isSuccessful()) {
            LoginResponse body = response.body();
            if (body != null && body.isSuccess()) {
                LoginResponse.LoginUser user = body.getUser();
                if (user != null) {
                    // vip is stored as true for any non-null getVip() value, whatever it contains.
                    // apply() updates the in-memory preferences at once and writes to disk in the
                    // background.
                    activity.getSharedPreferences("MetronomePrefs", Context.MODE_PRIVATE).edit()
                            .putString("auth_token", user.getToken())
                            .putString("user_id", String.valueOf((int) user.getId()))
                            .putString("open_id", user.getOpenId())
                            .putBoolean("vip", user.getVip() != null)
                            .apply();
                }
            }
        }
        activity.startActivity(new Intent(activity, MainActivity.class));
        activity.finish();
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
