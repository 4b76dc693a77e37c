package com.galnetec.Photoframe.Photolab.frame.activity;

import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.b_2;

import com.galnetec.Photoframe.Photolab.frame.R;

/**
 * Asks before deleting the file at a fixed position of the adapter that was current when the row
 * was bound.
 */
class ConfirmDeleteListener implements View.OnClickListener {
    final int position;
    final MyCreationActivity.CreationAdapter adapter;

    ConfirmDeleteListener(MyCreationActivity.CreationAdapter adapter, final int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        b_2.a_2 builder = new b_2.a_2(adapter.outerActivity(), R.style.DialogAlert);
        builder.k("Confirmation");
        builder.f("Are you sure want to exit without image save????");
        builder.g("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        // The actual delete, and the reload after it, happen in DeleteConfirmListener.
        builder.i("Yes", new DeleteConfirmListener(this));
        builder.a().show();
        // show() does not wait for an answer, so this reload runs while the dialog is still open.
        adapter.outerActivity().loadFiles();
    }
}
