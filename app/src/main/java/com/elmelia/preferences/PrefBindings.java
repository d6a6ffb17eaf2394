/*
 * Builds the bindings a global preferences screen uses, each pairing a reader and writer with a
 * formatter for the shown summary and an editor that collects a new value. Account readers and
 * writers move values between a binding and an AccountPreferences object, while global ones work
 * on a Preferences object; signature and crypto mode carry both kinds. Editors write nothing
 * themselves: they open a dialog, folder picker or activity and pass any chosen value to the
 * ValueConsumer they were given. Folders travel as a KeyValuePair of folder and name, text as
 * String, switches as Boolean and crypto mode as CryptoMode, so each writer's cast must match its
 * reader's type. The emptyMarker sentinel lets the archive reader report that an account has no
 * archive folder to show.
 */
package com.elmelia.preferences;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Spannable;

import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.commons.utils.HtmlUtils;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.ConfirmDialog;
import com.elmelia.Protocols;
import com.elmelia.Strings;
import com.elmelia.AccountUtils;
import com.elmelia.crypto.CryptoMode;
import com.elmelia.codecs.CommonHelper;

class PrefBindings {
    /**
     * Owning screen; the inner readers, formatters and editors reach through it for its prefs,
     * theme id, context, defaultName and chooseNonEmpty.
     */
    final GlobalPreferencesActivity activity;

    public PrefBindings(GlobalPreferencesActivity activity) {
        this.activity = activity;
        // One plain Object per PrefBindings, set before any reader exists; EmptyAwareFormatter
        // tests it with ==, so only this exact instance counts as the marker and no equal-looking
        // value can match.
        emptyMarker = new Object();

        // The first twelve fields start as empty bindings; replyTo, autoCc, autoBcc and
        // personalEmail are replaced below by createBinding, and the other eight are filled in
        // field by field.
        archiveBinding = new PreferenceBinding();
        draftsBinding = new PreferenceBinding();
        sentBinding = new PreferenceBinding();
        spamBinding = new PreferenceBinding();
        trashBinding = new PreferenceBinding();
        signatureBinding = new PreferenceBinding();
        autoCcBinding = new PreferenceBinding();
        autoBccBinding = new PreferenceBinding();
        replyToBinding = new PreferenceBinding();
        personalEmailBinding = new PreferenceBinding();
        cryptoSettingsBinding = new PreferenceBinding();
        cryptoModeBinding = new PreferenceBinding();

        // The folder formatter keeps no fields, so one instance serves all five folder bindings;
        // archive alone wraps it.
        FolderLabelFormatter folderFormatter = new FolderLabelFormatter();

        // Archive is the only folder binding whose reader can return emptyMarker, so only its
        // formatter is wrapped in EmptyAwareFormatter; the plain folder formatter would throw
        // ClassCastException casting the marker to KeyValuePair.
        archiveBinding.accountReader = new ArchiveFolderReader();
        archiveBinding.accountWriter = new ArchiveFolderWriter();
        // The integer is stored in a PrefsDialogAction and handed unchanged to pickFolder as the
        // folder kind; each folder binding passes its own value.
        archiveBinding.editor = createDialogAction(35);
        archiveBinding.formatter = new EmptyAwareFormatter(folderFormatter);

        draftsBinding.accountReader = new DraftsFolderReader();
        draftsBinding.accountWriter = new DraftsFolderWriter();
        draftsBinding.editor = createDialogAction(5);
        draftsBinding.formatter = folderFormatter;

        sentBinding.accountReader = new SentFolderReader();
        sentBinding.accountWriter = new SentFolderWriter();
        sentBinding.editor = createDialogAction(6);
        sentBinding.formatter = folderFormatter;

        spamBinding.accountReader = new SpamFolderReader();
        spamBinding.accountWriter = new SpamFolderWriter();
        spamBinding.editor = createDialogAction(8);
        spamBinding.formatter = folderFormatter;

        trashBinding.accountReader = new TrashFolderReader();
        trashBinding.accountWriter = new TrashFolderWriter();
        trashBinding.editor = createDialogAction(4);
        trashBinding.formatter = folderFormatter;

        // Signature has a global default and a per-account value, both shown with
        // SignatureFormatter and edited in the same HTML dialog.
        signatureBinding.globalReader = new DefaultSignatureReader();
        signatureBinding.globalWriter = new DefaultSignatureWriter();

        signatureBinding.accountReader = new SignatureReader();
        signatureBinding.accountWriter = new SignatureWriter();
        signatureBinding.formatter = new SignatureFormatter();
        signatureBinding.editor = new HtmlDialogAction();

        // The two-argument createBinding gives these text fields AddressFormatter and the titled
        // text dialog; personal email instead gets ReplyToFormatter and the personal-name dialog.
        replyToBinding = createBinding(new ReplyToReader(), new ReplyToWriter());
        autoCcBinding = createBinding(new AutoCcReader(), new AutoCcWriter());
        autoBccBinding = createBinding(new AutoBccReader(), new AutoBccWriter());
        personalEmailBinding = createBinding(new PersonalEmailReader(), new PersonalEmailWriter(), new ReplyToFormatter(), new SimpleConfirmDialogAction());

        // Switch bindings use defaultBoolValue as their formatter and get no editor, because the
        // three-argument createBinding leaves the editor unset.
        deleteOnPhoneOnlyBinding = createBinding(
                new DeleteOnPhoneOnlyReader(),
                new DeleteOnPhoneOnlyWriter(),
                GlobalPreferencesActivity.defaultBoolValue);
        deleteOnPhoneWhenRemovedBinding = createBinding(
                new DeleteOnPhoneWhenRemovedReader(),
                new DeleteOnPhoneWhenRemovedWriter(),
                GlobalPreferencesActivity.defaultBoolValue);
        saveSentOnPhoneBinding = createBinding(
                new SaveSentOnPhoneReader(),
                new SaveSentOnPhoneWriter(),
                GlobalPreferencesActivity.defaultBoolValue);
        spamAutoMoveBinding = createBinding(
                new SpamAutoMoveReader(),
                new SpamAutoMoveWriter(),
                GlobalPreferencesActivity.defaultBoolValue);
        requestDeliveryReportBinding = createBinding(
                new RequestDeliveryReportReader(),
                new RequestDeliveryReportWriter(),
                GlobalPreferencesActivity.defaultBoolValue);
        // Unlike the other switches this flag lives in global Preferences, not per account, so it
        // is built with createPreferencesBinding and has no account reader or writer.
        showSentHavingReportsBinding = createPreferencesBinding(
                new ShowSentHavingReportsReader(),
                new ShowSentHavingReportsWriter(),
                GlobalPreferencesActivity.defaultBoolValue);

        // Crypto settings only opens another screen: it reads null, formats to null, and its
        // writer stores nothing, so any value sent back through this binding is dropped.
        cryptoSettingsBinding.accountReader = new NullValueReader();
        cryptoSettingsBinding.accountWriter = new IgnoredWriter();
        cryptoSettingsBinding.editor = new CryptoSettingsLauncher();
        cryptoSettingsBinding.formatter = new NullFormatter();

        cryptoModeBinding.globalReader = new GlobalCryptoModeReader();
        cryptoModeBinding.globalWriter = new GlobalCryptoModeWriter();

        cryptoModeBinding.accountReader = new AccountCryptoModeReader();
        cryptoModeBinding.accountWriter = new AccountCryptoModeWriter();

        cryptoModeBinding.formatter = new CryptoModeFormatter();
        // The global editor offers three modes without NONE, while the per-account editor adds
        // NONE as a fourth choice; both kinds share CryptoModeFormatter.
        cryptoModeBinding.globalEditor = GlobalPreferencesActivity.createCryptoModeEditor(activity, new CryptoMode[]{
                CryptoMode.SMIME,
                CryptoMode.PGP_MIME,
                CryptoMode.PGP_INLINE});
        cryptoModeBinding.editor = GlobalPreferencesActivity.createCryptoModeEditor(activity, new CryptoMode[]{
                CryptoMode.NONE,
                CryptoMode.SMIME,
                CryptoMode.PGP_MIME,
                CryptoMode.PGP_INLINE});
    }

    /**
     * Default text binding: AddressFormatter for the summary and KeyedConfirmDialogAction for
     * input, each a new instance per call.
     */
    private PreferenceBinding createBinding(
                                            AccountPreferenceReader reader,
                                            AccountPreferenceWriter writer) {
        return createBinding(reader, writer, new AddressFormatter(), new KeyedConfirmDialogAction());
    }

    /**
     * Fills only the account-side slots and the editor; globalReader, globalWriter and
     * globalEditor stay unset.
     */
    private PreferenceBinding createBinding(
                                            AccountPreferenceReader reader,
                                            AccountPreferenceWriter writer,
                                            PreferenceFormatter formatter,
                                            PreferenceEditor editor) {
        PreferenceBinding binding;
        binding = new PreferenceBinding();
        binding.accountReader = reader;
        binding.accountWriter = writer;
        binding.editor = editor;
        binding.formatter = formatter;
        return binding;
    }

    /**
     * Same as the four-argument form but leaves the editor unset; used for the account switch
     * bindings.
     */
    private PreferenceBinding createBinding(
                                            AccountPreferenceReader reader,
                                            AccountPreferenceWriter writer,
                                            PreferenceFormatter formatter) {
        PreferenceBinding binding;
        binding = new PreferenceBinding();
        binding.accountReader = reader;
        binding.accountWriter = writer;
        binding.formatter = formatter;
        return binding;
    }

    /**
     * Global-side counterpart of the three-argument createBinding: fills globalReader and
     * globalWriter and leaves the account slots and editor unset.
     */
    private PreferenceBinding createPreferencesBinding(
                                                       PreferenceReader reader,
                                                       PreferenceWriter writer,
                                                       PreferenceFormatter formatter) {
        PreferenceBinding binding;
        binding = new PreferenceBinding();
        binding.globalReader = reader;
        binding.globalWriter = writer;
        binding.formatter = formatter;
        return binding;
    }

    /**
     * Each call makes a new PrefsDialogAction, so every folder binding keeps its own kind.
     */
    private PreferenceEditor createDialogAction(int folderType) {
        return new PrefsDialogAction(folderType);
    }

    // Returned instead of a folder when the account has none to show.
    final Object emptyMarker;

    class ArchiveFolderReader implements AccountPreferenceReader {
        public Object read(AccountPreferences account) {
            // The protocol is worked out from the email address on each read, so a changed email
            // changes the result; for accounts Protocols.isGmail accepts, the stored archive
            // fields are not read at all.
            boolean isGmail = Protocols.isGmail(AccountUtils.getProtocol(account.email));
            if (isGmail)
                return emptyMarker;

            // The pair is folder first, name second; ArchiveFolderWriter unpacks it in the same
            // order.
            return new KeyValuePair(account.archiveFolder, account.archiveName);
        }
    }

    class ArchiveFolderWriter implements AccountPreferenceWriter {
        public void write(AccountPreferences account, Object value) {
            // Expects a KeyValuePair; writing emptyMarker back would throw ClassCastException, and
            // a null value throws NullPointerException at pair.key, so the marker must stay
            // display-only.
            KeyValuePair pair = (KeyValuePair) value;
            account.archiveFolder = pair.key;
            account.archiveName = pair.value;
        }
    }

    /**
     * The drafts, sent, spam and trash reader and writer pairs follow the archive pattern without
     * the marker check: key maps to the folder field and value to the name field.
     */
    class DraftsFolderReader implements AccountPreferenceReader {
        public Object read(AccountPreferences account) {
            return new KeyValuePair(account.draftsFolder, account.draftsName);
        }
    }

    class DraftsFolderWriter implements AccountPreferenceWriter {
        public void write(AccountPreferences account, Object value) {
            KeyValuePair pair = (KeyValuePair) value;
            account.draftsFolder = pair.key;
            account.draftsName = pair.value;
        }
    }

    class SentFolderReader implements AccountPreferenceReader {
        public Object read(AccountPreferences account) {
            return new KeyValuePair(account.sentFolder, account.sentName);
        }
    }

    class SentFolderWriter implements AccountPreferenceWriter {
        public void write(AccountPreferences account, Object value) {
            KeyValuePair pair = (KeyValuePair) value;
            account.sentFolder = pair.key;
            account.sentName = pair.value;
        }
    }

    class SpamFolderReader implements AccountPreferenceReader {
        public Object read(AccountPreferences account) {
            return new KeyValuePair(account.spamFolder, account.spamName);
        }
    }

    class SpamFolderWriter implements AccountPreferenceWriter {
        public void write(AccountPreferences account, Object value) {
            KeyValuePair pair = (KeyValuePair) value;
            account.spamFolder = pair.key;
            account.spamName = pair.value;
        }
    }

    private class TrashFolderReader implements AccountPreferenceReader {
        public Object read(AccountPreferences account) {
            return new KeyValuePair(account.trashFolder, account.trashName);
        }
    }

    private class TrashFolderWriter implements AccountPreferenceWriter {
        public void write(AccountPreferences account, Object value) {
            KeyValuePair pair = (KeyValuePair) value;
            account.trashFolder = pair.key;
            account.trashName = pair.value;
        }
    }

    class DefaultSignatureReader implements PreferenceReader {
        public Object read(Preferences prefs) {
            // Reads from the activity's own prefs, not the prefs argument; the two match only when
            // the caller passes activity.prefs.
            return activity.prefs.defaultSignature;
        }
    }

    class DefaultSignatureWriter implements PreferenceWriter {
        public void write(Preferences prefs, Object value) {
            // Casting null succeeds, so a null value clears the default signature.
            prefs.defaultSignature = (String) value;
        }
    }

    class SignatureReader implements AccountPreferenceReader {
        public Object read(AccountPreferences account) {
            // Holds what HtmlDialogAction returns, which is HTML produced by HtmlUtils.toHtml.
            return account.signature;
        }
    }

    class SignatureWriter implements AccountPreferenceWriter {
        public void write(AccountPreferences account, Object value) {
            account.signature = (String) value;
        }
    }

    class FolderLabelFormatter implements PreferenceFormatter {
        public String format(Object value) {
            KeyValuePair pair = (KeyValuePair) value;
            // Both fields go to firstNonEmpty, folder first and name second, and its result is
            // shown unchanged.
            String text = GlobalPreferencesActivity.firstNonEmpty(pair.key, pair.value);
            return text;
        }
    }

    class EmptyAwareFormatter implements PreferenceFormatter {
        private final PreferenceFormatter delegate;

        EmptyAwareFormatter(PreferenceFormatter delegate) {
            this.delegate = delegate;
        }

        @Override
        public String format(Object value) {
            // Only this instance's marker gives the not-applicable text; any other value, null
            // included, goes on to the wrapped formatter.
            if (value == emptyMarker)
                return Strings.notApplicable();
            return delegate.format(value);
        }
    }

    class SignatureFormatter implements PreferenceFormatter {
        public String format(Object value) {
            String text;
            text = (String) value;
            // The HTML is flattened to plain text and trimmed before chooseNonEmpty sees it, so
            // surrounding markup and whitespace do not decide between the signature and
            // defaultName.
            text = HtmlUtils.toPlainText(text);
            text = StringUtils.trim(text);
            text = activity.chooseNonEmpty(text, activity.defaultName);
            return text;
        }
    }

    class HtmlDialogAction implements PreferenceEditor {
        public void edit(String title, String message, Object oldValue, ValueConsumer callback) {
            Spannable text;
            // Stored HTML becomes a Spannable so the dialog edits styled text; the dismiss
            // listener turns it back into HTML.
            text = HtmlUtils.toSpannable((String) oldValue);

            QuickResponseDialog dialog = new QuickResponseDialog(activity.getThemeId(), text);

            // The listener is set before show so the dismissal that follows is never missed; the
            // only path that reports a value is onDismiss.
            dialog.setOnDismissListener(new DialogDismissListener(dialog, callback));
            dialog.show();
        }

        private class DialogDismissListener implements DialogInterface.OnDismissListener {
            private final QuickResponseDialog dialog;
            private final ValueConsumer callback;

            private DialogDismissListener(QuickResponseDialog dialog, ValueConsumer callback) {
                this.dialog = dialog;
                this.callback = callback;
            }

            @Override
            public void onDismiss(DialogInterface dialog2) {
                // A result of 0 returns without calling the callback, so the stored signature
                // stays as it was; any other result saves the edited text.
                if (dialog.getResult() == 0)
                    return;

                String text;
                // Text comes from the captured dialog field, not the dialog2 parameter, and is
                // re-encoded as HTML so readers and SignatureFormatter get the same format they
                // stored.
                text = HtmlUtils.toHtml(dialog.getText());

                callback.accept(text);
            }
        }
    }

    class ReplyToReader implements AccountPreferenceReader {
        public Object read(AccountPreferences account) {
            return account.replyTo;
        }
    }

    /**
     * The reply-to, auto Cc, auto Bcc and personal email writers all store the dialog string as
     * given, with no trimming or checks here.
     */
    class ReplyToWriter implements AccountPreferenceWriter {
        public void write(AccountPreferences account, Object value) {
            account.replyTo = (String) value;
        }
    }

    class AutoCcReader implements AccountPreferenceReader {
        public Object read(AccountPreferences account) {
            return account.autoCc;
        }
    }

    class AutoCcWriter implements AccountPreferenceWriter {
        public void write(AccountPreferences account, Object value) {
            account.autoCc = (String) value;
        }
    }

    class AutoBccReader implements AccountPreferenceReader {
        public Object read(AccountPreferences account) {
            return account.autoBcc;
        }
    }

    class AutoBccWriter implements AccountPreferenceWriter {
        public void write(AccountPreferences account, Object value) {
            account.autoBcc = (String) value;
        }
    }

    class PersonalEmailReader implements AccountPreferenceReader {
        public Object read(AccountPreferences account) {
            return account.emailPersonal;
        }
    }

    class PersonalEmailWriter implements AccountPreferenceWriter {
        public void write(AccountPreferences account, Object value) {
            account.emailPersonal = (String) value;
        }
    }

    /**
     * Applies the same chooseNonEmpty rule with defaultName as AddressFormatter.
     */
    class ReplyToFormatter implements PreferenceFormatter {
        public String format(Object value) {
            String text;
            text = (String) value;
            text = activity.chooseNonEmpty(text, activity.defaultName);
            return text;
        }
    }

    class SimpleConfirmDialogAction implements PreferenceEditor {
        public void edit(String title, String message, Object oldValue, ValueConsumer callback) {
            // The old value becomes the dialog's hint; title and message are not used by this
            // editor.
            String hint = (String) oldValue;
            ConfirmDialog dialog = GlobalPreferencesActivity.createPersonalNameDialog(activity, hint);
            // The callback is wired only to the OK listener.
            dialog.setOnOkListener(new SimpleConfirmClickListener(callback, dialog));
            dialog.show();
        }

        private class SimpleConfirmClickListener implements DialogInterface.OnClickListener {
            private final ValueConsumer callback;
            private final ConfirmDialog dialog;

            private SimpleConfirmClickListener(ValueConsumer callback, ConfirmDialog dialog) {
                this.callback = callback;
                this.dialog = dialog;
            }

            public void onClick(DialogInterface dialogInterface, int i) {
                // Text is read at click time, so it holds the user's last edit before OK.
                String s = dialog.getText();
                callback.accept(s);
            }
        }
    }

    // Stored inverted: the preference shows whether deletes reach the server.
    class DeleteOnPhoneOnlyReader implements AccountPreferenceReader {
        /**
         * Example: stored true reads as false; when the user turns the switch on, true is written
         * and the field becomes false, so switch and field are always opposite.
         */
        public Object read(AccountPreferences account) {
            return !account.deleteOnPhoneOnly;
        }
    }

    class DeleteOnPhoneOnlyWriter implements AccountPreferenceWriter {
        public void write(AccountPreferences account, Object value) {
            // Unboxing a null value throws NullPointerException, so only a real Boolean may be
            // written; the same holds for every switch writer below.
            account.deleteOnPhoneOnly = !(Boolean) value;
        }
    }

    /**
     * These four switch pairs map one field each straight through, with no inversion.
     */
    class DeleteOnPhoneWhenRemovedReader implements AccountPreferenceReader {
        public Object read(AccountPreferences account) {
            return account.deleteOnPhoneWhenRemovedOnServer;
        }
    }

    class DeleteOnPhoneWhenRemovedWriter implements AccountPreferenceWriter {
        public void write(AccountPreferences account, Object value) {
            account.deleteOnPhoneWhenRemovedOnServer = (Boolean) value;
        }
    }

    class SaveSentOnPhoneReader implements AccountPreferenceReader {
        public Object read(AccountPreferences account) {
            return account.saveSentOnPhone;
        }
    }

    class SaveSentOnPhoneWriter implements AccountPreferenceWriter {
        public void write(AccountPreferences account, Object value) {
            account.saveSentOnPhone = (Boolean) value;
        }
    }

    class SpamAutoMoveReader implements AccountPreferenceReader {
        public Object read(AccountPreferences account) {
            return account.spamAutoMove;
        }
    }

    class SpamAutoMoveWriter implements AccountPreferenceWriter {
        public void write(AccountPreferences account, Object value) {
            account.spamAutoMove = (Boolean) value;
        }
    }

    class RequestDeliveryReportReader implements AccountPreferenceReader {
        public Object read(AccountPreferences account) {
            return account.requestDeliveryReport;
        }
    }

    class RequestDeliveryReportWriter implements AccountPreferenceWriter {
        public void write(AccountPreferences account, Object value) {
            account.requestDeliveryReport = (Boolean) value;
        }
    }

    class ShowSentHavingReportsReader implements PreferenceReader {
        public Object read(Preferences prefs) {
            // Reads the prefs argument, unlike DefaultSignatureReader and GlobalCryptoModeReader,
            // which read activity.prefs.
            return prefs.showSentHavingReports;
        }
    }

    class ShowSentHavingReportsWriter implements PreferenceWriter {
        public void write(Preferences prefs, Object value) {
            prefs.showSentHavingReports = (Boolean) value;
        }
    }

    class NullValueReader implements AccountPreferenceReader {
        public Object read(AccountPreferences account) {
            // Returns null for every account; NullFormatter ignores the value anyway.
            return null;
        }
    }

    // Nothing is stored here.
    class IgnoredWriter implements AccountPreferenceWriter {
        public void write(AccountPreferences account, Object value) {
            System.nanoTime();
        }
    }

    class CryptoSettingsLauncher implements PreferenceEditor {
        /**
         * oldValue and callback are not used; only message travels on, under the Email extra, so
         * no new value comes back through this binding's writer.
         */
        public void edit(String title, String message, Object oldValue, ValueConsumer callback) {
            Bundle bundle;
            bundle = new Bundle();
            bundle.putString("Email", message);
            CollectionUtils.startActivity(activity.getContext(), CryptoPreferencesActivity.class, bundle);
        }
    }

    class NullFormatter implements PreferenceFormatter {
        public String format(Object value) {
            return null;
        }
    }

    class GlobalCryptoModeReader implements PreferenceReader {
        public Object read(Preferences prefs) {
            return activity.prefs.cryptoMode;
        }
    }

    class GlobalCryptoModeWriter implements PreferenceWriter {
        public void write(Preferences prefs, Object value) {
            prefs.cryptoMode = (CryptoMode) CollectionUtils.cast(value);
        }
    }

    class AccountCryptoModeReader implements AccountPreferenceReader {
        public Object read(AccountPreferences account) {
            return account.cryptoMode;
        }
    }

    class AccountCryptoModeWriter implements AccountPreferenceWriter {
        public void write(AccountPreferences account, Object value) {
            account.cryptoMode = (CryptoMode) CollectionUtils.cast(value);
        }
    }

    class CryptoModeFormatter implements PreferenceFormatter {
        public String format(Object value) {
            String text;
            // The shown text comes wholly from formatEncryptionStatus; a value that is not a
            // CryptoMode throws ClassCastException here.
            text = CommonHelper.formatEncryptionStatus((CryptoMode) value);
            return text;
        }
    }

    class AddressFormatter implements PreferenceFormatter {
        public String format(Object value) {
            String text;
            text = (String) value;
            // The stored address string goes through chooseNonEmpty with defaultName as the other
            // choice.
            text = activity.chooseNonEmpty(text, activity.defaultName);
            return text;
        }
    }

    class KeyedConfirmDialogAction implements PreferenceEditor {
        public void edit(String title, String message, Object oldValue, ValueConsumer callback) {
            String hint;
            hint = (String) oldValue;
            // Unlike the personal-name dialog, this one gets the binding's title, with the old
            // value as its hint.
            ConfirmDialog dialog = GlobalPreferencesActivity.createTextDialog(activity, title, hint);
            dialog.setOnOkListener(new KeyedConfirmClickListener(callback, dialog));
            dialog.show();
        }

        private class KeyedConfirmClickListener implements DialogInterface.OnClickListener {
            private final ValueConsumer callback;
            private final ConfirmDialog dialog;

            private KeyedConfirmClickListener(ValueConsumer callback, ConfirmDialog dialog) {
                this.callback = callback;
                this.dialog = dialog;
            }

            public void onClick(DialogInterface dialogInterface, int i) {
                // The dialog text reaches the callback unchanged, even when empty.
                String hint3 = dialog.getText();
                callback.accept(hint3);
            }
        }
    }

    private class PrefsDialogAction implements PreferenceEditor {
        private final int kind;

        private PrefsDialogAction(int kind) {
            this.kind = kind;
        }

        @Override
        public void edit(String title, String message, Object oldValue, ValueConsumer callback) {
            // The title is unused; message, this editor's folder kind and the callback are passed
            // on to pickFolder.
            GlobalPreferencesActivity.pickFolder(activity, message, kind, callback);
        }
    }

    /**
     * All eighteen bindings are set in the constructor and not reassigned elsewhere in this class.
     */
    PreferenceBinding archiveBinding;
    PreferenceBinding draftsBinding;
    PreferenceBinding sentBinding;
    PreferenceBinding spamBinding;
    PreferenceBinding trashBinding;
    PreferenceBinding signatureBinding;
    PreferenceBinding autoCcBinding;
    PreferenceBinding autoBccBinding;
    PreferenceBinding replyToBinding;
    PreferenceBinding personalEmailBinding;
    PreferenceBinding cryptoSettingsBinding;
    PreferenceBinding cryptoModeBinding;

    PreferenceBinding deleteOnPhoneOnlyBinding;
    PreferenceBinding deleteOnPhoneWhenRemovedBinding;
    PreferenceBinding saveSentOnPhoneBinding;
    PreferenceBinding spamAutoMoveBinding;
    PreferenceBinding requestDeliveryReportBinding;
    PreferenceBinding showSentHavingReportsBinding;
}
