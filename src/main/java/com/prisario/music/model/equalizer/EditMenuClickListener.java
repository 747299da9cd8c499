/*
 * Handles a tap in the rename/delete menu for one preset: it closes the menu, then either opens
 * the controller's rename dialog or deletes the preset and refreshes the preset name shown on
 * screen.
 */
package com.prisario.music.model.equalizer;

import android.view.View;
import android.widget.AdapterView;

import cc.ares.mp3.music.player.R;
import com.prisario.music.entity.EqualizerPreset;
import com.lb.library.ToastUtil;
import com.lb.library.dialog.ListDialog;
import com.lb.library.dialog.ListDialogParams;

final class EditMenuClickListener implements AdapterView.OnItemClickListener {
    final EqualizerController controller;
    private final ListDialogParams menuDialog;
    private final EqualizerPreset preset;

    EditMenuClickListener(EqualizerController controller, ListDialogParams menuDialog,
                          EqualizerPreset preset) {
        this.controller = controller;
        this.menuDialog = menuDialog;
        this.preset = preset;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view,
                                  int position, long id) {
        // The menu is dismissed before the switch, so it closes even when the position matches no
        // case.
        ListDialog.dismiss(controller.activity, menuDialog);
        switch (position)
        {
            default:
                return;
            // Positions follow the order in which showPresetMenu adds items: rename is always 0,
            // and delete is 1 only when it was added.
            case 0:
                controller.showRenameDialog(preset);
                return;
            case 1:
                controller.equalizerModel.deletePreset(preset);
                ToastUtil.show(controller.activity, R.string.equize_edit_delete_success);
                // After deletion the label is read back from the model's current preset rather
                // than from the deleted one.
                controller.activity.updatePresetName(controller.equalizerModel.getCurrentPreset().name);
                return;
        }
    }
}
