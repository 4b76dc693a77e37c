/*
 * Handles a tap on a grid item's delete button by showing a Yes/No dialog. The "Yes" answer goes
 * to DeleteConfirmListener, which reads this object's adapter and position to find the file.
 * loadFiles runs as soon as the dialog is shown, before the user answers.
 */
package com.galnetec.Photoframe.Photolab.frame.activity;

import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.galnetec.Photoframe.Photolab.frame.R;

class ConfirmDeleteListener implements View.OnClickListener {
    /**
     * Index into adapter.paths, fixed when getView built this listener for that cell.
     */
    final int position;
    final MyCreationActivity.CreationAdapter adapter;

    ConfirmDeleteListener(MyCreationActivity.CreationAdapter adapter, final int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(adapter.outerActivity(), R.style.DialogAlert);
        builder.setTitle("Confirmation");
        builder.setMessage("Are you sure want to exit without image save????");
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        // The dismissal on "No" is explicit, while the "Yes" path relies on the dialog's default
        // dismissal after the click.
        builder.setPositiveButton("Yes", new DeleteConfirmListener(this));
        builder.create().show();
        adapter.outerActivity().loadFiles();
    }
}
