/*
 * Bridges the equalizer screen and the shared EqualizerModel: it turns slider fractions into
 * volume and band levels, forwards preamp, bass, enable and reset calls, and builds the list and
 * message dialogs for choosing and editing presets. Each dialog gets a listener object that holds
 * this controller and reaches back into its package-private activity and equalizerModel fields to
 * act on the choice. Menus and dialogs share styling from createMenu and createDialogBuilder.
 * Names typed into the dialogs are written into EqualizerPreset objects, which are then added or
 * updated.
 */
package com.prisario.music.model.equalizer;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.view.ViewGroup;
import android.widget.EditText;

import cc.ares.mp3.music.player.R;
import com.prisario.music.activity.ActivityEqualizer;
import com.prisario.music.entity.EqualizerPreset;
import com.prisario.music.model.data.MusicManager;
import com.lb.library.ColorUtil;
import com.lb.library.DisplayUtil;
import com.lb.library.ScreenUtil;
import com.lb.library.dialog.ListDialog;
import com.lb.library.dialog.ListDialogParams;
import com.lb.library.dialog.MessageDialog;
import com.lb.library.dialog.MessageDialogParams;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class EqualizerController {
    ActivityEqualizer activity;
    EqualizerModel equalizerModel;
    private AudioManager audioManager;
    /**
     * Read once in the constructor; getVolume and setVolume scale against it.
     */
    private int maxVolume;
    /**
     * Loaded from the equalizer_effects array, the same array that showReverbSelector lists.
     */
    private String[] presetNames;

    public EqualizerController(ActivityEqualizer activity) {
        this.activity = activity;
        audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        equalizerModel = EqualizerModel.getInstance();
        presetNames = activity.getResources().getStringArray(R.array.equalizer_effects);
    }

    public final float getVolume() {
        // Casting to float before dividing avoids integer division: a stream volume of 7 with a
        // maximum of 15 gives about 0.47 rather than 0.
        return (float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / maxVolume;
    }

    public final void setPreampLevel(double level) {
        equalizerModel.setPreampLevel(level);
    }

    public final void setVolume(float percentage) {
        // The product is truncated toward zero, so 0.5 of a maximum of 15 sets level 7.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                (int) (maxVolume * percentage), 0);
    }

    /**
     * Maps a 0..1 fraction onto the range from minus to plus the maximum band level: with a
     * maximum of 1500 the range is 3000, so 0.25 gives 750 - 1500 = -750, 0.5 gives 0 and 1 gives
     * 1500. The product is cast to int before the subtraction.
     */
    public final void setBandLevel(int band, float percentage) {
        equalizerModel.setBandLevel(band, (int) (getBandRange() * percentage)
                - equalizerModel.getMaxBandLevel());
    }

    public final void applyPreset(EqualizerPreset preset) {
        EqualizerModel.updatePreset(preset);
    }

    /**
     * Rename is always the first entry and delete, when present, the second; EditMenuClickListener
     * relies on those positions to pick the action.
     */
    protected final void showPresetMenu(EqualizerPreset preset, boolean hasDelete) {
        List list = new ArrayList(2);
        list.add(activity.getString(R.string.equize_edit_rename));
        if (hasDelete) {
            list.add(activity.getString(R.string.equize_edit_delete));
        }
        ListDialogParams menuDialog = createMenu(activity.getString(R.string.equize_edit), list);
        // The listener keeps the params object so it can dismiss this same menu when an item is
        // tapped.
        menuDialog.onItemClickListener = new EditMenuClickListener(this, menuDialog, preset);
        ListDialog.show(activity, menuDialog);
    }

    public final void setEnabled(boolean enable) {
        equalizerModel.setEnabled(enable, true);
    }

    public final void setBassLevel(double level) {
        equalizerModel.setBassLevel(level);
    }

    protected final void showRenameDialog(EqualizerPreset preset) {
        EditText editText = (EditText) activity.getLayoutInflater().inflate(
                R.layout.layout_edittext, null);
        // Prefills the current name and puts the cursor after its last character; a null name puts
        // it at 0.
        editText.setText(preset.name);
        editText.setSelection((preset.name == null ? 0 : preset.name.length()));
        MessageDialogParams b = createDialogBuilder();
        b.title = activity.getString(R.string.equize_edit_rename);
        b.contentView = editText;
        RenameDialogListener onClickListener = new RenameDialogListener(this,
                editText, preset);
        RenameCancelListener cancelListener = new RenameCancelListener(this);
        b.positiveButtonText = activity.getString(R.string.ok);
        b.positiveButtonListener = onClickListener;
        b.negativeButtonText = activity.getString(R.string.cancel);
        b.negativeButtonListener = cancelListener;
        MessageDialog.show(activity, b);
    }

    public final boolean isEnabled() {
        return equalizerModel.settings.isEnabled();
    }

    public final EqualizerPreset getCurrentPreset() {
        return equalizerModel.getCurrentPreset();
    }

    /**
     * Opens an empty name field; on confirmation, SaveDialogListener writes the typed name into
     * the given preset and adds it to the model.
     */
    public final void showSaveDialog(EqualizerPreset preset) {
        EditText editText = (EditText) activity.getLayoutInflater().inflate(R.layout.layout_edittext, null);
        MessageDialogParams b = createDialogBuilder();
        b.title = activity.getString(R.string.equize_save);
        b.contentView = editText;
        SaveDialogListener onClickListener = new SaveDialogListener(this,
                editText, preset);
        SaveCancelListener cancelListener = new SaveCancelListener(this, b);
        b.positiveButtonText = activity.getString(R.string.ok);
        b.positiveButtonListener = onClickListener;
        b.negativeButtonText = activity.getString(R.string.cancel);
        b.negativeButtonListener = cancelListener;
        MessageDialog.show(activity, b);
    }

    public final void resetEqualizer() {
        equalizerModel.reset();
    }

    public final String getCurrentPresetName() {
        // Indexes presetNames by the settings' reverb index, so an index outside the array throws
        // ArrayIndexOutOfBoundsException.
        return presetNames[equalizerModel.settings.getReverbIndex()];
    }

    public final int getBandRange() {
        // Twice the maximum band level, so levels span from minus to plus that maximum, which is
        // what setBandLevel assumes.
        return equalizerModel.getMaxBandLevel() * 2;
    }

    public final float getPreampLevel() {
        return equalizerModel.getPreampLevel();
    }

    public final float getBassLevel() {
        return equalizerModel.getBassLevel();
    }

    public final void showPresetSelector() {
        // Names are added in list order, so menu position i is element i of presetList, and the
        // listener is handed that same list.
        ArrayList presetList = MusicManager.getInstance().getUserPresets();
        List strList = new ArrayList(presetList.size());
        for (int i = 0; i < presetList.size(); i++) {
            strList.add(((EqualizerPreset) presetList.get(i)).name);
        }
        ListDialogParams menuDialog = createMenu(activity.getString(R.string.equize_edit), strList);
        menuDialog.onItemClickListener = new PresetSelectListener(this, menuDialog, presetList);
        ListDialog.show(activity, menuDialog);
    }

    public final void showReverbSelector() {
        List strList = Arrays.asList(activity.getResources().getStringArray(R.array.equalizer_effects));
        ListDialogParams menuDialog = createMenu(activity.getString(R.string.equize_reverb_msg), strList);
        // Highlights the reverb entry that is currently active.
        menuDialog.selectedPosition = equalizerModel.settings.getReverbIndex();
        menuDialog.onItemClickListener = new ReverbSelectListener(this, menuDialog, strList);
        ListDialog.show(activity, menuDialog);
    }

    public final void showEffectSelector() {
        ArrayList presetList = MusicManager.getInstance().getAllPresets();
        int currentPos = 0;
        List strList = new ArrayList(presetList.size());
        // The loop does not stop at a match, so when several presets share the current name the
        // last one is selected; with a null current name or no match, position 0 is selected.
        String currentName = equalizerModel.getCurrentPreset().name;
        for (int i = 0; i < presetList.size(); i++) {
            strList.add(((EqualizerPreset) presetList.get(i)).name);
            if (currentName == null || !currentName.equals(((EqualizerPreset) presetList.get(i)).name)) {
                continue;
            }
            currentPos = i;
        }
        ListDialogParams menuDialog = createMenu(activity.getString(R.string.equize_effect_msg), strList);
        // currentPos is passed to the listener and also used as the highlighted row.
        menuDialog.onItemClickListener = new EffectSelectListener(this, currentPos, menuDialog, presetList);
        menuDialog.selectedPosition = currentPos;
        ListDialog.show(activity, menuDialog);
    }

    public final void showErrorDialog() {
        MessageDialogParams b = createDialogBuilder();
        b.title = activity.getString(R.string.help);
        b.message = activity.getString(R.string.equize_failed_tip);
        ErrorDialogListener onClickListener = new ErrorDialogListener(this, b);
        b.positiveButtonText = activity.getString(R.string.ok);
        b.positiveButtonListener = onClickListener;
        MessageDialog.show(activity, b);
    }

    /**
     * Shared style for list menus: full screen width, and wrap-content height. Colors are
     * packed ARGB ints.
     */
    private ListDialogParams createMenu(String title, List strList) {
        ListDialogParams menuDialog = new ListDialogParams();
        menuDialog.width = ScreenUtil.getScreenWidth(activity);
        menuDialog.items = strList;
        menuDialog.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Text sizes are given in dp and converted to pixels for the current display density.
        menuDialog.titleTextSize = DisplayUtil.dp2px(activity, 20F);
        menuDialog.buttonTextSize = DisplayUtil.dp2px(activity, 16F);
        menuDialog.itemTextSize = DisplayUtil.dp2px(activity, 16F);
        menuDialog.background = new ColorDrawable(-1);
        menuDialog.dividerHeight = 0;
        menuDialog.itemTextColor = -10066330;
        menuDialog.selectedItemColor = -15032591;
        menuDialog.cancelable = true;
        menuDialog.canceledOnTouchOutside = true;
        menuDialog.dimAmount = 0.35F;
        menuDialog.positiveButtonBackground = ColorUtil.createSelector(0, 437952241);
        menuDialog.positiveButtonTextColor = -15032591;
        menuDialog.negativeButtonBackground = ColorUtil.createSelector(0, 437952241);
        menuDialog.negativeButtonTextColor = -15032591;
        menuDialog.titleColor = 0xff000000;
        // Assigned after the plain color drawable above, so this drawable is the background the
        // menu uses.
        menuDialog.background = activity.getResources().getDrawable(R.drawable.popup_menu_bg);
        menuDialog.title = title;
        return menuDialog;
    }

    /**
     * Message-dialog counterpart of createMenu, with the same sizes, colors and popup background.
     */
    private MessageDialogParams createDialogBuilder() {
        MessageDialogParams builder = new MessageDialogParams();
        builder.width = ScreenUtil.getScreenWidth(activity);
        builder.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        builder.background = new ColorDrawable(-1);
        builder.cancelable = true;
        builder.titleTextSize = DisplayUtil.dp2px(activity, 20F);
        builder.messageTextSize = DisplayUtil.dp2px(activity, 16F);
        builder.buttonTextSize = DisplayUtil.dp2px(activity, 16F);
        builder.canceledOnTouchOutside = true;
        builder.dimAmount = 0.35F;
        builder.messageTextColor = -10066330;
        builder.positiveButtonBackground = ColorUtil.createSelector(0, 437952241);
        builder.positiveButtonTextColor = -15032591;
        builder.negativeButtonBackground = ColorUtil.createSelector(0, 437952241);
        builder.negativeButtonTextColor = -15032591;
        builder.titleColor = -16777216;
        builder.background = activity.getResources().getDrawable(R.drawable.popup_menu_bg);
        builder.cancelable = true;
        builder.positiveButtonTextColor = -15032591;
        builder.negativeButtonTextColor = -15032591;
        builder.titleColor = -16777216;
        return builder;
    }
}
