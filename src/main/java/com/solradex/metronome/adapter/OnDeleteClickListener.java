/*
 * Declares no methods; delete taps cast it to SheetOwnerLink to reach the sheet.
 */
package com.solradex.metronome.adapter;

public interface OnDeleteClickListener {
}
