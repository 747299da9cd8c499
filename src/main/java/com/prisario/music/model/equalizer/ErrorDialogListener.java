package com.prisario.music.model.equalizer;

import android.content.DialogInterface;

import com.lb.library.dialog.MessageDialogParams;

/**
 * Closes the dialog: OK of the "equalizer not available" dialog, and (as SaveCancelListener and
 * RenameCancelListener) cancel of the save and rename dialogs.
 */
class ErrorDialogListener implements DialogInterface.OnClickListener {
    ErrorDialogListener(EqualizerController controller, MessageDialogParams params) {
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
