/*
 * Captures the generic type List<MetronomeConfig> at runtime, so Gson builds MetronomeConfig
 * elements for each list item.
 */
package com.solradex.metronome.util;

import com.google.gson.reflect.TypeToken;
import com.solradex.metronome.model.MetronomeConfig;

import java.util.List;

class ConfigListType extends TypeToken<List<MetronomeConfig>> {
}
