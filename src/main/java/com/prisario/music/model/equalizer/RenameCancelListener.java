package com.prisario.music.model.equalizer;

import android.content.DialogInterface;

/**
 * Cancel of the rename dialog: closes it and keeps the old name.
 */
final class RenameCancelListener implements DialogInterface.OnClickListener {
    final EqualizerController controller;

    RenameCancelListener(EqualizerController controller) {
        this.controller = controller;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
