package com.prisario.music.model.equalizer;

import android.content.DialogInterface;

import com.lb.library.dialog.MessageDialogParams;

/**
 * Cancel of the save dialog: closes it without saving.
 */
final class SaveCancelListener implements DialogInterface.OnClickListener {
    final EqualizerController controller;
    private final MessageDialogParams params;

    SaveCancelListener(EqualizerController controller, MessageDialogParams params) {
        this.controller = controller;
        this.params = params;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
