/*
 * Shows a dialog that edits four notification flags of the loaded preferences: sound, vibration,
 * LED and icon. They can be set through a preset spinner or four checkboxes. Both controls write
 * into the shared preferences object and then call refreshViews, which sets the checkboxes and the
 * spinner preset from the flags. The updating flag stops the listener callbacks that those
 * setChecked and setSelection calls trigger. The dialog is built in the constructor and created on
 * the first show, which also snapshots the flags so Cancel can restore them; only OK persists
 * them.
 */
package com.elmelia.preferences;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Spinner;

import com.jalnetor.commons.utils.ContextThemes;
import com.elmelia.R;
import com.elmelia.Strings;

public class NotificationChannelsDialog {

    /**
     * Loaded once when the dialog is built; every control edits this same in-memory instance until
     * OK saves it.
     */
    Preferences preferences;
    private PreferencesDao preferencesProvider = new PreferencesDao();

    private ChannelViews views = new ChannelViews();
    private AlertDialog.Builder builder;
    private AlertDialog dialog;
    /**
     * True while refreshViews pushes state into the widgets; applyMask, saveFromViews and
     * refreshViews all return early then, so listeners fired by those changes cannot write back.
     */
    private boolean updating;
    /** Flags as they were when the dialog was last shown, restored on Cancel. */
    private boolean shownSound, shownVibration, shownLed, shownIcon;

    /**
     * Preset indices; the spinner's selected position is passed straight to applyMask and
     * updateSpinner selects by the same numbers, so the spinner entries must follow this order.
     */
    private static final int MASK_ALL = 0;
    private static final int MASK_NONE = 1;
    private static final int MASK_NO_SOUND = 2;
    private static final int MASK_LIGHT_ICON = 3;
    private static final int MASK_CUSTOM = 4;

    public NotificationChannelsDialog(Context context){
        buildDialog(context);
    }

    /**
     * Maps a spinner position to a flag preset. MASK_CUSTOM leaves the flags as they are, so
     * choosing Custom keeps a hand-picked mix; any other unknown index throws.
     */
    void applyMask(int mask) {
        if (updating) {
            return;
        }

        if (mask == MASK_ALL) {
            preferences.sound = true;
            preferences.vibration = true;
            preferences.led = true;
            preferences.icon = true;
        } else if (mask == MASK_NONE) {
            preferences.sound = false;
            preferences.vibration = false;
            preferences.led = false;
            preferences.icon = false;
        } else if (mask == MASK_NO_SOUND) {
            preferences.sound = false;
            preferences.vibration = true;
            preferences.led = true;
            preferences.icon = true;
        } else if (mask == MASK_LIGHT_ICON) {
            preferences.sound = false;
            preferences.vibration = false;
            preferences.led = true;
            preferences.icon = true;
        } else if (mask == MASK_CUSTOM) {
            //Don't change anything in the preferences
        } else {
            throw new RuntimeException("Unexpected mask.");
        }

        // For example, picking position 3 clears sound and vibration, unticks those two boxes, and
        // updateSpinner selects 3 again.
        refreshViews();
    }

    private void buildDialog(Context context){

        Context dialogContext = ContextThemes.createDialogContext(context);

        preferences = preferencesProvider.getPreferences();

        builder = new AlertDialog.Builder(dialogContext);
        builder.setCancelable(true);

        builder.setTitle(Strings.notificationChannelsTitle());

        builder.setNegativeButton(Strings.cancel(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                // Restores the snapshot taken in show and redraws, so the in-memory flags and
                // widgets match their shown state if this dialog is shown again.
                preferences.sound = shownSound;
                preferences.vibration = shownVibration;
                preferences.led = shownLed;
                preferences.icon = shownIcon;
                refreshViews();
            }
        });

        builder.setPositiveButton(Strings.ok(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                // Only this button persists; the flags were already updated live by the listeners.
                preferences.save();
            }
        });

        View view = View.inflate(dialogContext, R.layout.notification_channels_dialog, null);

        builder.setView(view);

        bindViews(view);
    }

    private void bindViews(View view){
        views.spinner = (Spinner) view.findViewById(R.id.spinner);
        views.soundCheckBox = (CheckBox) view.findViewById(R.id.sound);
        views.vibrationCheckBox = (CheckBox) view.findViewById(R.id.vibration);
        views.lightCheckBox = (CheckBox) view.findViewById(R.id.light);
        views.iconCheckBox = (CheckBox) view.findViewById(R.id.icon);

        // One listener serves all four boxes: any tick reads all four states back into the
        // preferences.
        CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                saveFromViews();
            }
        };

        views.soundCheckBox.setOnCheckedChangeListener(listener);
        views.vibrationCheckBox.setOnCheckedChangeListener(listener);
        views.lightCheckBox.setOnCheckedChangeListener(listener);
        views.iconCheckBox.setOnCheckedChangeListener(listener);

        views.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int index, long l) {
                applyMask(index);
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) { }
        });

        // Initial sync of widgets to the loaded flags. If the spinner later reports this
        // selection, applyMask writes the same preset values again, and a Custom selection changes
        // nothing.
        refreshViews();
    }

    /**
     * Copies all four checkbox states into the flags, then refreshViews moves the spinner to
     * whichever preset now matches, or to Custom.
     */
    void saveFromViews() {
        if (updating) {
            return;
        }

        preferences.sound = views.soundCheckBox.isChecked();
        preferences.vibration = views.vibrationCheckBox.isChecked();
        preferences.led = views.lightCheckBox.isChecked();
        preferences.icon = views.iconCheckBox.isChecked();

        refreshViews();
    }

    private void refreshViews() {
        if (updating) {
            return;
        }

        // Raised before any widget is touched, so the listeners fired by setChecked and
        // setSelection hit their early returns instead of writing back half-updated state.
        updating = true;

        updateCheckboxes();
        updateSpinner();

        updating = false;
    }

    private void updateCheckboxes() {
        views.soundCheckBox.setChecked(preferences.sound);
        views.vibrationCheckBox.setChecked(preferences.vibration);
        views.lightCheckBox.setChecked(preferences.led);
        views.iconCheckBox.setChecked(preferences.icon);
    }

    /**
     * Any combination other than the four presets falls through to 4, Custom; for example sound
     * off, vibration on, LED off and icon on selects 4.
     */
    private void updateSpinner() {

        if (preferences.sound
                    && preferences.vibration
                    && preferences.led
                    && preferences.icon) {
            views.spinner.setSelection(0);
        } else if (!preferences.sound
                    && !preferences.vibration
                    && !preferences.led
                    && !preferences.icon) {
            views.spinner.setSelection(1);
        } else if (!preferences.sound
                    && preferences.vibration
                    && preferences.led
                    && preferences.icon) {
            views.spinner.setSelection(2);
        } else if (!preferences.sound
                    && !preferences.vibration
                    && preferences.led
                    && preferences.icon) {
            views.spinner.setSelection(3);
        } else {
            views.spinner.setSelection(4);
        }
    }

    public void show(){
        if(dialog == null){
            // Created on first show and reused afterwards, so the inflated view and its bindings
            // persist between shows.
            dialog = builder.create();
        }

        // Snapshot used by the Cancel button to undo edits made during this showing.
        shownSound = preferences.sound;
        shownVibration = preferences.vibration;
        shownLed = preferences.led;
        shownIcon = preferences.icon;

        dialog.show();
    }

    static class ChannelViews {
        public Spinner spinner;
        public CheckBox soundCheckBox;
        public CheckBox vibrationCheckBox;
        public CheckBox lightCheckBox;
        public CheckBox iconCheckBox;
    }
}
