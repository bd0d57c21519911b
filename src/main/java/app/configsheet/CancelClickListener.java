/*
 * Closes the config edit dialog when its negative button is tapped, using the dialog held by the
 * show listener.
 */
package app.configsheet;

import android.view.View;

public class CancelClickListener implements View.OnClickListener {

    private final DialogShowListener parent;

    public CancelClickListener(DialogShowListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(View v) {
        parent.dialog.dismiss();
    }
}
