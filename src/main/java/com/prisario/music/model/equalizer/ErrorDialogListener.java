package com.prisario.music.model.equalizer;

import android.content.DialogInterface;

import com.lb.library.dialog.MessageDialogParams;

/**
 * OK of the "equalizer not available" dialog: closes it.
 */
final class ErrorDialogListener implements DialogInterface.OnClickListener {
    final EqualizerController controller;
    private final MessageDialogParams params;

    ErrorDialogListener(EqualizerController controller, MessageDialogParams params) {
        this.controller = controller;
        this.params = params;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
