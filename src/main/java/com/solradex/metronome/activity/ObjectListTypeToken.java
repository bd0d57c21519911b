/*
 * Captures the generic type List<Object> for Gson, which erasure would otherwise hide.
 */
package com.solradex.metronome.activity;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class ObjectListTypeToken extends TypeToken<List<Object>> {
}
