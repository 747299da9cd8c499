/*
 * Confirm handler for the save dialog: once the typed name is found to be non-empty and not
 * already taken, it names the preset, adds it to the model and shows the new name on screen.
 */
package com.prisario.music.model.equalizer;

import android.content.DialogInterface;
import android.widget.EditText;

import cc.ares.mp3.music.player.R;
import com.prisario.music.entity.EqualizerPreset;
import com.prisario.music.model.data.MusicManager;
import com.prisario.music.util.RingtoneUtil;
import com.lb.library.ToastUtil;

final class SaveDialogListener implements
        android.content.DialogInterface.OnClickListener {
    final EqualizerController controller;
    private final EditText editText;
    private final EqualizerPreset preset;

    SaveDialogListener(EqualizerController controller, EditText editText,
                       EqualizerPreset preset) {
        this.controller = controller;
        this.editText = editText;
        this.preset = preset;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        String newName = editText.getText().toString();
        // Either failed check shows a toast and returns before dismiss is called, leaving the
        // dialog open with the entered text.
        if (RingtoneUtil.isEmpty(newName)) {
            ToastUtil.show(controller.activity, R.string.equize_edit_input_error);
            return;
        }
        if (MusicManager.getInstance().isPresetNameExists(newName)) {
            ToastUtil.show(controller.activity, R.string.name_exist);
            return;
        }
        dialog.dismiss();
        preset.name = newName;
        controller.equalizerModel.addPreset(preset);
        // Unlike the rename path, the label is set directly from newName rather than read back
        // from the model.
        controller.activity.updatePresetName(newName);
        ToastUtil.show(controller.activity, R.string.equize_save_success);
    }
}
