package com.prisario.music.model.equalizer;

/**
 * Cancel of the rename dialog: closes it and keeps the old name.
 */
final class RenameCancelListener extends ErrorDialogListener {
    RenameCancelListener(EqualizerController controller) {
        super(controller, null);
    }
}
