/*
 * Dialog fragment for naming a metronome config. onCreate reads a config and an is-new flag from
 * the fragment arguments. onCreateDialog then builds a non-cancelable AlertDialog whose name field
 * is pre-filled from that config. Save and Cancel are created with no click listener here; the
 * dialog and this fragment are handed to a DialogShowListener that runs when the dialog is shown.
 */
package app.configsheet;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.solradex.metronome.R;
import com.solradex.metronome.activity.MainActivityHolder;
import com.solradex.metronome.model.MetronomeConfig;

public class ConfigEditDialog extends DialogFragment {
    public MetronomeConfig config;
    public boolean isNew;
    public EditText nameEdit;
    public MainActivityHolder host;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, config stays null and isNew stays false, so the name field starts
        // empty.
        if (getArguments() != null) {
            config = getArguments().getParcelable("config");
            isNew = getArguments().getBoolean("is_new");
        }
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = getActivity();
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_config_edit, null);
        nameEdit = view.findViewById(R.id.config_name_edit);

        // A null config or an empty name leaves the field blank.
        if (config != null && !TextUtils.isEmpty(config.name)) {
            nameEdit.setText(config.name);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity(), R.style.RoundBlackDialog);
        builder.setView(view)
                .setCancelable(false)
                .setPositiveButton("保存", null)
                .setNegativeButton("取消", null);

        AlertDialog dialog = builder.create();
        // Cancelability is disabled on both the builder and the dialog, and outside touches are
        // ignored, so neither the back key nor a tap outside closes it.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        // The listener receives both this fragment and the dialog, so it can read nameEdit and
        // config once the buttons exist.
        dialog.setOnShowListener(new DialogShowListener(this, dialog));

        return dialog;
    }
}
