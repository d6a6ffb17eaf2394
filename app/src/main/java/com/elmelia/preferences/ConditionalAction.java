/*
 * Click handler that binds the clicked item in one of two ways, fixed at construction by
 * useFirstBranch.
 */
package com.elmelia.preferences;

class ConditionalAction implements ItemCallback {

    final GlobalPreferencesActivity activity;
    private final boolean useFirstBranch;
    private final PreferenceBinding binding;

    ConditionalAction(GlobalPreferencesActivity activity, boolean useFirstBranch, PreferenceBinding binding) {
        this.activity = activity;
        this.useFirstBranch = useFirstBranch;
        this.binding = binding;
    }

    @Override
    public void accept(PreferenceItem preference) {
        // True uses only the account reader, writer and formatter through bindAllAccounts. False
        // hands bindFolderPreference the whole binding, including both editors and the global
        // reader and writer.
        if (useFirstBranch) {
            activity.bindAllAccounts(preference, binding.accountReader, binding.accountWriter, binding.formatter);
        } else {
            activity.bindFolderPreference(preference, binding.accountReader, binding.accountWriter, binding.formatter, binding.editor, binding.secondaryEditor, binding.reader, binding.writer);
        }
    }
}
