/*
 * Declares no methods; card taps cast it to ConfigSheetAdapterListener to reach the sheet.
 */
package com.solradex.metronome.adapter;

public interface OnConfigSelectedListener {
}
