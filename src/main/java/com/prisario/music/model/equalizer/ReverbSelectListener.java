/*
 * Uses the tapped row's position itself as the reverb index, so the order of the listed names must
 * match the reverb presets' order.
 */
package com.prisario.music.model.equalizer;

import android.view.View;
import android.widget.AdapterView;

import com.lb.library.dialog.ListDialog;
import com.lb.library.dialog.ListDialogParams;

import java.util.List;

/**
 * A row of the reverb list: closes the list, applies and keeps that reverb, and refreshes the screen.
 */
final class ReverbSelectListener implements AdapterView.OnItemClickListener {
    final EqualizerController controller;
    private final ListDialogParams menuDialog;

    ReverbSelectListener(EqualizerController controller, ListDialogParams menuDialog, List<String> names) {
        this.controller = controller;
        this.menuDialog = menuDialog;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
        ListDialog.dismiss(controller.activity, menuDialog);
        // setReverbIndex keeps the index in the model's settings, applies it and saves; the label
        // is then refreshed from the current preset's name.
        controller.equalizerModel.setReverbIndex(position);
        controller.activity.updatePresetName(controller.equalizerModel.getCurrentPreset().name);
    }
}
