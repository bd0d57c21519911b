/*
 * Wires the config edit dialog's positive and negative buttons once the dialog is shown. Setting
 * listeners on the buttons themselves replaces the dialog's own click handling, so the save path
 * can keep the dialog open on invalid input.
 */
package app.configsheet;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

public class DialogShowListener implements DialogInterface.OnShowListener {

    public final ConfigEditDialog fragment;
    public final AlertDialog dialog;

    public DialogShowListener(ConfigEditDialog fragment, AlertDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public final void onShow(DialogInterface dialog) {
        // AlertDialog only hands out its buttons after the dialog has been created, so the wiring
        // is done here rather than at construction.
        this.dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new SaveClickListener(this));
        this.dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new CancelClickListener(this));
    }

}
