/*
 * Declares no methods; after a move the adapter casts it to ConfigSheetAdapterListener.
 */
package com.solradex.metronome.adapter;

public interface OnConfigReorderListener {
}
