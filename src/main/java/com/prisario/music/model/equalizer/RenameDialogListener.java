/*
 * Confirm handler for the rename dialog: it checks the typed name, then renames the preset in
 * place, stores it through EqualizerModel.updatePreset and refreshes the screen's preset label.
 */
package com.prisario.music.model.equalizer;

import android.content.DialogInterface;
import android.widget.EditText;

import cc.ares.mp3.music.player.R;
import com.prisario.music.entity.EqualizerPreset;
import com.prisario.music.model.data.MusicManager;
import com.prisario.music.util.RingtoneUtil;
import com.lb.library.ToastUtil;

final class RenameDialogListener implements
        android.content.DialogInterface.OnClickListener {
    final EqualizerController controller;
    private final EditText editText;
    private final EqualizerPreset preset;

    RenameDialogListener(EqualizerController controller, EditText editText,
                         EqualizerPreset preset) {
        this.controller = controller;
        this.editText = editText;
        this.preset = preset;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        String newName = editText.getText().toString();
        // An empty name, or one already used by a preset, shows a toast and returns without
        // dismissing, so the dialog stays open for another try.
        if (RingtoneUtil.isEmpty(newName)) {
            ToastUtil.show(controller.activity, R.string.equize_edit_input_error);
            return;
        }
        if (MusicManager.getInstance().isPresetNameExists(newName)) {
            ToastUtil.show(controller.activity, R.string.name_exist);
            return;
        }
        dialogInterface.dismiss();
        preset.name = newName;
        EqualizerModel.updatePreset(preset);
        // The label is taken from the model's current preset rather than from newName, since the
        // renamed preset need not be the current one.
        controller.activity.updatePresetName(controller.equalizerModel.getCurrentPreset().name);
        ToastUtil.show(controller.activity, R.string.equize_edit_rename_success);
    }
}
