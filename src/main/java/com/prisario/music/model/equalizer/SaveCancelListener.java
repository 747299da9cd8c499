package com.prisario.music.model.equalizer;

import com.lb.library.dialog.MessageDialogParams;

/**
 * Cancel of the save dialog: closes it without saving.
 */
final class SaveCancelListener extends ErrorDialogListener {
    SaveCancelListener(EqualizerController controller, MessageDialogParams params) {
        super(controller, params);
    }
}
