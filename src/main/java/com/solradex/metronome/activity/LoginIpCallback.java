/*
 * Handles the result of an IP lookup by putting the address, or a fixed placeholder on failure,
 * into the login parameter map under "ip". It then sends the login request. Both paths create the
 * ApiClientHolder singleton under a class lock if it is missing, build an ApiService from its
 * Retrofit instance and enqueue the call with a LoginCallback.
 */
package com.solradex.metronome.activity;

import java.util.Map;

import com.solradex.metronome.util.IpCallback;
import api.ApiClientHolder;
import api.ApiService;

public final class LoginIpCallback implements IpCallback {
  public final SplashActivity activity;

  /**
   * The map is changed in place, so the caller's map also gains the "ip" entry.
   */
  public final Map<String, String> params;

  public LoginIpCallback(SplashActivity activity, Map<String, String> params) {
    this.activity = activity;
    this.params = params;
  }

  @Override
  public final void onFailure(Throwable throwable) {
    params.put("ip", "未知");
    ApiClientHolder holder;
    synchronized (ApiClientHolder.class) {
      if (ApiClientHolder.instance == null) {
        ApiClientHolder.instance = new ApiClientHolder();
      }
      holder = ApiClientHolder.instance;
    }
    holder.retrofit
        .create(ApiService.class)
        .login(params)
        .enqueue(new LoginCallback(activity));
  }

  @Override
  public final void onIpReceived(String ip) {
    params.put("ip", ip);
    ApiClientHolder holder;
    synchronized (ApiClientHolder.class) {
      if (ApiClientHolder.instance == null) {
        ApiClientHolder.instance = new ApiClientHolder();
      }
      holder = ApiClientHolder.instance;
    }
    holder.retrofit
        .create(ApiService.class)
        .login(params)
        .enqueue(new LoginCallback(activity));
  }

}
