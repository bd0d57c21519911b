/*
 * Declares no methods; setEditMode casts it to ConfigSheetAdapterListener to reach the sheet.
 */
package com.solradex.metronome.adapter;

public interface OnEditModeChangeListener {
}
