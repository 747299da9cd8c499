/*
 * Turns a tapped row into a call on the controller with the preset at that row's index, so the
 * dialog's rows and this list must share one order.
 */
package com.prisario.music.model.equalizer;

import android.view.View;
import android.widget.AdapterView;

import com.prisario.music.entity.EqualizerPreset;
import com.lb.library.dialog.ListDialog;
import com.lb.library.dialog.ListDialogParams;

import java.util.ArrayList;

/**
 * A row of the user presets list: closes the list and opens the rename/delete menu for that preset.
 */
final class PresetSelectListener implements AdapterView.OnItemClickListener {
    final EqualizerController controller;
    private final ListDialogParams menuDialog;
    private final ArrayList<EqualizerPreset> presets;

    PresetSelectListener(EqualizerController controller, ListDialogParams menuDialog,
                         ArrayList<EqualizerPreset> presets) {
        this.controller = controller;
        this.menuDialog = menuDialog;
        this.presets = presets;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
        ListDialog.dismiss(controller.activity, menuDialog);
        // The list is dismissed first, so the menu opens with it closed; the menu then works on
        // this preset object itself.
        controller.showPresetMenu(presets.get(position), true);
    }
}
