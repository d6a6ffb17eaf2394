/*
 * Shows a radio list of the languages in the language_labels and language_values arrays with the
 * current language preselected. On OK it passes the chosen value to the subclass through
 * onLanguageSelected.
 */
package com.elmelia.preferences;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.jalnetor.commons.utils.ContextThemes;
import com.elmelia.ListViews;
import com.elmelia.NameValueAdapter;
import com.elmelia.R;
import com.elmelia.Strings;

public abstract class LanguagePickerDialog {

    private Activity activity;

    public LanguagePickerDialog(Activity activity) {
        this.activity = activity;
    }

    /**
     * Receives the selected entry from language_values, which is not the displayed label.
     */
    protected abstract void onLanguageSelected(String language);

    private RadioChoiceDialog dialog;

    public void show(String language) {
        Context context = ContextThemes.createDialogContext(activity);

        // The two arrays are paired by index, so they must have the same length and order.
        NameValueAdapter adapter = ListViews.createRadioGroup(context, R.array.language_labels, R.array.language_values);

        dialog = new RadioChoiceDialog(activity, language);

        dialog.setItems(adapter);
        dialog.setTitle(Strings.languagePickerTitle());
        dialog.setOkListener(new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The field is read through LanguagePickerDialog.this because the handler's own
                // dialog parameter hides it.
                String language = (String) LanguagePickerDialog.this.dialog.getSelectedItem();
                onLanguageSelected(language);
            }

        });
        dialog.show();
    }
}
