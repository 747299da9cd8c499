/*
 * Maps a tapped row's position straight to the same index of the presets list it was given, and
 * does the work through the controller and its activity.
 */
package com.prisario.music.model.equalizer;

import android.view.View;
import android.widget.AdapterView;

import com.prisario.music.entity.EqualizerPreset;
import com.lb.library.dialog.ListDialog;
import com.lb.library.dialog.ListDialogParams;

import java.util.ArrayList;

/**
 * A row of the effect list: closes the list, applies that preset and shows its name, also for the
 * preselected row (currentPos).
 */
final class EffectSelectListener implements AdapterView.OnItemClickListener {
    final EqualizerController controller;
    private final ListDialogParams menuDialog;
    private final ArrayList<EqualizerPreset> presets;

    EffectSelectListener(EqualizerController controller, int currentPos, ListDialogParams menuDialog,
                         ArrayList<EqualizerPreset> presets) {
        this.controller = controller;
        this.menuDialog = menuDialog;
        this.presets = presets;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
        ListDialog.dismiss(controller.activity, menuDialog);
        // The position indexes presets directly, so the dialog rows must be built from this same
        // list in the same order; the name shown next comes from that same preset.
        controller.applyPreset(presets.get(position));
        controller.activity.updatePresetName(presets.get(position).name);
    }
}
