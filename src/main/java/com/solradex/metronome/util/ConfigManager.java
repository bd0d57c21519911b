/*
 * Keeps the metronome configs in the private "MetronomeConfigs" preferences. The whole list is
 * stored as one Gson JSON string under "configs", and the selected index as an int under
 * "current_config". Loading returns an empty list rather than throwing.
 */
package com.solradex.metronome.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.solradex.metronome.model.MetronomeConfig;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public final class ConfigManager {
    public final SharedPreferences prefs;
    public final Gson gson;

    public ConfigManager(Context context) {
        this.prefs = context.getSharedPreferences("MetronomeConfigs", Context.MODE_PRIVATE);
        this.gson = new Gson();
    }

    public final List<MetronomeConfig> loadConfigs() {
        try {
            // A missing key yields "", which skips parsing and returns an empty list.
            String json = this.prefs.getString("configs", "");
            if (json.length() > 0) {
                Type type = new ConfigListType().getType();
                // For the JSON literal null, Gson returns null, so the size() call throws and the
                // catch turns it into an empty list.
                List<MetronomeConfig> list = this.gson.fromJson(json, type);
                Log.d("ConfigManager", "Configs loaded: " + list.size());
                return list;
            }
        } catch (Exception e) {
            Log.e("ConfigManager", "Failed to load configs", e);
        }
        // A new list each time, so callers may add to it.
        return new ArrayList();
    }

    public final void saveConfigs(List<MetronomeConfig> configs) {
        try {
            String json = this.gson.toJson(configs);
            // apply() writes to disk in the background, so a write failure is not reported here.
            this.prefs.edit().putString("configs", json).apply();
            Log.d("ConfigManager", "Configs saved: " + json);
        } catch (Exception e) {
            Log.e("ConfigManager", "Failed to save configs", e);
        }
    }

    public final void saveCurrentConfig(int index) {
        // The index is stored as given; nothing checks it against the size of the saved list.
        this.prefs.edit().putInt("current_config", index).apply();
    }
}
