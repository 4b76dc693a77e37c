/*
 * Runs when the user picks "Yes" in the delete dialog: it deletes the file at the saved grid
 * position, shows a toast with the outcome and reloads the grid only on success.
 */
package com.galnetec.Photoframe.Photolab.frame.activity;

import android.content.DialogInterface;
import android.widget.Toast;

import java.io.File;

class DeleteConfirmListener implements DialogInterface.OnClickListener {
    final ConfirmDeleteListener listener;

    DeleteConfirmListener(ConfirmDeleteListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // File.delete returns false instead of throwing when the file can't be removed, so that
        // case ends at the failure toast below.
        if (new File(this.listener.adapter.paths.get(this.listener.position)).delete()) {
            Toast.makeText(this.listener.adapter.outerActivity().getApplicationContext(), "Delete SuccessFully....", Toast.LENGTH_SHORT).show();
            this.listener.adapter.outerActivity().loadFiles();
            return;
        }
        Toast.makeText(this.listener.adapter.outerActivity().getApplicationContext(), "Image Not Delete", Toast.LENGTH_SHORT).show();
    }
}
