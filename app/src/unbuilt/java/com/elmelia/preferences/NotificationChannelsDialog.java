/*
 * Builds a cancelable alert dialog for editing four notification flags in Preferences, shown both
 * as check boxes and as a spinner of preset modes. Preferences are loaded once in the constructor.
 * refreshViews keeps the widgets consistent with prefs, pushing prefs into every widget under the
 * updatingViews guard. The positive button uses NotificationChannelsOkListener and the negative
 * button has no listener. The AlertDialog is built on the first show and reused afterwards.
 */
package com.elmelia.preferences;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;

import com.elmelia.LayoutIds;
import com.elmelia.Strings;
import com.elmelia.StringIds;
import com.elmelia.ViewIds;

public class NotificationChannelsDialog {
    /**
     * updateSpinner passes these values to setSelection as positions, and applySoundMode takes
     * them as input, so they must remain 0 to 4 in the spinner's item order.
     */
    private static final int MODE_ALL = 0;
    private static final int MODE_NONE = 1;
    private static final int MODE_NO_SOUND = 2;
    private static final int MODE_NO_SOUND_VIBRATION = 3;
    private static final int MODE_CUSTOM = 4;

    private ChannelViewHolder views = new ChannelViewHolder();
    private AlertDialog.Builder dialogBuilder;
    private AlertDialog dialog;
    private PreferencesDao store = new PreferencesDao();
    /**
     * True while refreshViews writes to the widgets; the change handlers return early while it is
     * set, so updates made by the code are not read back as user edits.
     */
    private boolean updatingViews;
    Preferences prefs;

    public NotificationChannelsDialog(Context context) {
        initDialog(context);
    }

    private void initDialog(Context context) {
        context = com.jalnetor.commons.utils.ContextUtils.wrap(context);

        // Loaded before the views are bound, because bindViews ends with refreshViews, which reads
        // prefs.
        prefs = store.load();

        dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setCancelable(true);
        dialogBuilder.setTitle(context.getString(StringIds.notification_channels_title));
        // A null listener only dismisses the dialog; edits already made to prefs stay in memory
        // and are not saved here.
        dialogBuilder.setNegativeButton(Strings.cancel(), null);
        dialogBuilder.setPositiveButton(Strings.ok(), new NotificationChannelsOkListener(this));

        View dialogView = View.inflate(context, LayoutIds.notification_channels_dialog, null);
        dialogBuilder.setView(dialogView);

        bindViews(dialogView);
    }

    private void bindViews(View dialogView) {
        views.modeSpinner = (Spinner) dialogView.findViewById(ViewIds.spinner);

        views.soundBox = (CheckBox) dialogView.findViewById(ViewIds.sound);
        views.vibrationBox = (CheckBox) dialogView.findViewById(ViewIds.vibration);
        views.lightBox = (CheckBox) dialogView.findViewById(ViewIds.light);
        views.iconBox = (CheckBox) dialogView.findViewById(ViewIds.icon);

        ChannelCheckListener checkListener = new ChannelCheckListener(this);

        views.soundBox.setOnCheckedChangeListener(checkListener);
        views.vibrationBox.setOnCheckedChangeListener(checkListener);
        views.lightBox.setOnCheckedChangeListener(checkListener);
        views.iconBox.setOnCheckedChangeListener(checkListener);
        views.modeSpinner.setOnItemSelectedListener(new ChannelSpinnerListener(this));

        refreshViews();
    }

    /**
     * Sets all four flags from a preset mode, then refreshes the widgets. Example: 3
     * (MODE_NO_SOUND_VIBRATION) clears sound and vibration and sets light and icon. MODE_CUSTOM
     * keeps the current flags, and any value outside 0 to 4 throws.
     */
    void applySoundMode(int mask) {
        if (updatingViews)
            return;

        if (mask == MODE_ALL) {
            prefs.sound = true;
            prefs.vibration = true;
            prefs.light = true;
            prefs.icon = true;
        } else if (mask == MODE_NONE) {
            prefs.sound = false;
            prefs.vibration = false;
            prefs.light = false;
            prefs.icon = false;
        } else if (mask == MODE_NO_SOUND) {
            prefs.sound = false;
            prefs.vibration = true;
            prefs.light = true;
            prefs.icon = true;
        } else if (mask == MODE_NO_SOUND_VIBRATION) {
            prefs.sound = false;
            prefs.vibration = false;
            prefs.light = true;
            prefs.icon = true;
        } else if (mask == MODE_CUSTOM) {
        } else {
            throw new RuntimeException("Unexpected mask.");
        }

        // The refresh re-selects the spinner from the new flags; applying that same mode again
        // gives the same four flags, so a repeated selection callback changes nothing.
        refreshViews();
    }

    /**
     * Copies the four check-box states into prefs and refreshes, so the spinner moves to the
     * matching preset or to MODE_CUSTOM.
     */
    final void onViewChanged() {
        if (updatingViews)
            return;

        prefs.sound = views.soundBox.isChecked();
        prefs.vibration = views.vibrationBox.isChecked();
        prefs.light = views.lightBox.isChecked();
        prefs.icon = views.iconBox.isChecked();

        refreshViews();
    }

    /**
     * Guards against reentry: setChecked and setSelection can fire the listeners again, and while
     * the flag is set those callbacks return at once.
     */
    private void refreshViews() {
        if (updatingViews)
            return;
        updatingViews = true;
        updateCheckBoxes();
        updateSpinner();
        updatingViews = false;
    }

    private void updateCheckBoxes() {
        views.soundBox.setChecked(prefs.sound);
        views.vibrationBox.setChecked(prefs.vibration);
        views.lightBox.setChecked(prefs.light);
        views.iconBox.setChecked(prefs.icon);
    }

    /**
     * Derives the spinner position from the four flags by testing the four presets, which never
     * overlap, and falling back to MODE_CUSTOM. Example: sound on, vibration off, light and icon
     * on matches no preset and selects position 4.
     */
    private void updateSpinner() {

        // find mask
        if (prefs.sound && prefs.vibration && prefs.light && prefs.icon) {
            views.modeSpinner.setSelection(MODE_ALL);
        } else if (!prefs.sound && !prefs.vibration && !prefs.light && !prefs.icon) {
            views.modeSpinner.setSelection(MODE_NONE);
        } else if (!prefs.sound && prefs.vibration && prefs.light && prefs.icon) {
            // no sound
            views.modeSpinner.setSelection(MODE_NO_SOUND);
        } else if (!prefs.sound && !prefs.vibration && prefs.light && prefs.icon) {
            // no sound / no vibration
            views.modeSpinner.setSelection(MODE_NO_SOUND_VIBRATION);
        } else {
            views.modeSpinner.setSelection(MODE_CUSTOM);
        }
    }

    /**
     * The dialog is created once and reused, so later shows display the same widgets and prefs.
     */
    public void show() {
        if (dialog == null) {
            dialog = dialogBuilder.create();
        }
        dialog.show();
    }
}
