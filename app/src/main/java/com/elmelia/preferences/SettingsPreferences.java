/*
 * Builds and runs the app-wide settings screen as one long preference list grouped into sections.
 * initialize looks up the database, and addPreferences then creates every row, loads current
 * values into it and attaches listeners. It then hands the rows to the base list controller. Most
 * toggles write into the shared preferences object, save it and call refresh, which recomputes
 * every summary from that object. Per-account rows are backed by the maps in PreferenceBindings.
 * Folder and signature pickers run as separate activities and return through onActivityResult,
 * using the pending callback stored before launch. Subclasses supply runOnUi and getUiHost.
 */
package com.elmelia.preferences;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.InputType;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.jalnetor.activity.UiHost;
import com.jalnetor.cache.FolderCache;
import com.jalnetor.commons.events.EventBus;
import com.jalnetor.commons.licensing.LicenseChecker;
import com.jalnetor.commons.licensing.LicenseStatus;
import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.threads.ThreadUtils;
import com.jalnetor.commons.utils.AlertUtils;
import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.commons.utils.ContextThemes;
import com.jalnetor.commons.utils.DialogUtils;
import com.jalnetor.commons.utils.ExceptionUtils2;
import com.jalnetor.commons.utils.MessageViewUtils;
import com.jalnetor.commons.utils.ResourceUtils;
import com.jalnetor.commons.utils.StringComparators;
import com.jalnetor.editor.ColorCallback;
import com.jalnetor.editor.ColorMode;
import com.elmelia.preferences.ColorPickerDialog;
import com.jalnetor.editor.ColorPickerOptions;
import com.jalnetor.errors.activity.ErrorActivity;
import com.jalnetor.logging.LoggingActivity;
import com.jalnetor.plugins.purchase.Billing;
import com.jalnetor.plugins.purchase.PluginCache;
import com.jalnetor.plugins.purchase.PluginCacheListener;
import com.jalnetor.plugins.purchase.PluginState;
import com.jalnetor.plugins.purchase.PurchaseFlow;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.jalnetor.reflect.FieldAccessor;
import com.jalnetor.reflect.LayoutBuilder;
import com.elmelia.AccountPickerDialog;
import com.elmelia.AccountTypes;
import com.elmelia.AccountUtils;
import com.elmelia.ErrorMessages;
import com.elmelia.Finisher;
import com.elmelia.InputDialog;
import com.elmelia.Languages;
import com.elmelia.Listener;
import com.elmelia.ObjectCallback;
import com.elmelia.PrintMode;
import com.elmelia.R;
import com.elmelia.RulesTracking;
import com.elmelia.SettingsReport;
import com.elmelia.ShareHelper;
import com.elmelia.Strings;
import com.elmelia.SurveyPrompt;
import com.elmelia.ThemeIcons;
import com.elmelia.AccountPickedListener;
import com.elmelia.UiHelper;
import com.elmelia.activity.AboutActivity;
import com.elmelia.activity.CryptoSettingsActivity;
import com.elmelia.activity.ItemClassesActivity;
import com.elmelia.activity.ManageSectionsActivity;
import com.elmelia.activity.ShareElmeLiaActivity;
import com.elmelia.activity.account.IdentitiesListActivity;
import com.elmelia.activity.addressbook.GroupsListActivity;
import com.elmelia.activity.folderslist.FoldersListActivity;
import com.elmelia.activity.messageslist.MessageListTheme;
import com.elmelia.activity.theme.ThemesActivity;
import com.elmelia.checks.MailUtils;
import com.elmelia.crypto.CryptoMode;
import com.elmelia.database.DatabaseProvider;
import com.elmelia.eventing.EventBus2;
import com.elmelia.sanebox.Completion;
import com.elmelia.functions.Consumer;
import com.elmelia.helpers.AndroidVersions;
import com.elmelia.helpers.AppHelper;
import com.elmelia.importexport.ImportExportActivity;
import com.elmelia.mbox.MboxExportActivity;
import com.elmelia.mbox.MboxImportActivity;
import com.elmelia.preferences.binding.AccountGetter;
import com.elmelia.preferences.binding.AccountSetter;
import com.elmelia.preferences.binding.AccountWriter;
import com.elmelia.preferences.binding.PreferenceGetter;
import com.elmelia.preferences.binding.PreferenceSetter;
import com.elmelia.preferences.binding.SummaryProvider;
import com.elmelia.receipts.DispositionReports;
import com.elmelia.rules.Rule;
import com.elmelia.rules.RuleHelper;
import com.elmelia.rules.RuleGroup;
import com.elmelia.rules.view.RulesListActivity;
import com.elmelia.service.UnreadBadgeUpdater;
import com.elmelia.spam.SpamBlacklistActivity;
import com.elmelia.spam.SpamClassifier;
import com.elmelia.templates.QuickResponseListActivity;

import java.util.List;

/**
 * Abstract screen: subclasses provide runOnUi and getUiHost. The fields preferences,
 * listController, screenState and restartApplication are not declared here and come from the base
 * type. This class is also its own PreferenceCallback: the rows registered through
 * AppHelper.applyPreferences dispatch clicks to onPreferenceSelected below.
 */
public abstract class SettingsPreferences extends PreferenceScreenBase<Preferences> implements PreferenceCallback {
    /**
     * Captions for the four integration checkboxes. refresh also joins all four with commas into
     * the integration row summary, so adding an integration needs a new constant, a checkbox in
     * showIntegrationDialog and an entry in that join.
     */
    private static final String apexLauncherName = "Apex Launcher";
    private static final String lightFlowName = "Light Flow";
    private static final String teslaUnreadName = "Tesla Unread";
    private static final String shortcutBadgerName = "Shortcut Badger";

    /**
     * Shared summary providers for boolean bindings. Each unboxes its value with booleanValue, so
     * a binding whose getter yields null would throw NullPointerException while summaries are
     * being built.
     */
    private static final SummaryProvider booleanAsYesNo = new SummaryProvider() {
        @Override
        public String summarize(Object value) {
            return booleanAsYesNo(((Boolean) value).booleanValue());
        }
    };
    /**
     * Same as booleanAsYesNo, but it delegates to booleanAsOnOff, which uses the plain flag label
     * instead of the alternate one.
     */
    private static final SummaryProvider booleanAsOnOff = new SummaryProvider() {
        @Override
        public String summarize(Object value) {
            return booleanAsOnOff(((Boolean) value).booleanValue());
        }
    };

    /**
     * Fetched from the ServiceLocator at the start of initialize. It is null until then, so
     * vacuumDatabase depends on initialize having run first.
     */
    private DatabaseProvider database;
    /**
     * Created only when the user starts a purchase. It stays null before that, which is why
     * onActivityResult checks it before forwarding results.
     */
    private PurchaseFlow purchaseHelper;
    /**
     * Callback of the folder or signature picker activity that is currently open. It is set just
     * before the activity starts and is taken and cleared at the start of every onActivityResult.
     * Only one picker can be pending at a time, and a second launch replaces the first callback.
     */
    private ObjectCallback pendingFolderCallback;
    /**
     * Account whose signature editor is open. onActivityResult reads it for request code 40 to
     * fetch that account's signature HTML, then clears it with the callback.
     */
    private String pendingSignatureAccount;
    /**
     * Parallel lists filled by AppHelper.populateSortOptions in addPreferences. They serve as
     * labels and values of the notification icon choice, and folderNameForId maps a stored value
     * back to its label by index. They are null until addPreferences runs, so refresh must not run
     * before it.
     */
    private List<String> folderNames;
    private List<String> folderValues;
    /**
     * Created in initialize after the rows are built. onActivityResult forwards every result to it
     * without a null check, so initialize must have succeeded before any activity result arrives.
     */
    private RingtonePicker soundPicker;
    /**
     * Notification rule whose sound the picker is editing. It is set when the sound row is clicked
     * and read by applyRingtone when the picker reports a URI.
     */
    private Rule soundRule;
    /**
     * Built during field initialization, before the constructor body runs. Its summary providers
     * read emptyText only when called, so it does not matter that emptyText is declared after this
     * field.
     */
    private PreferenceBindings bindings = new PreferenceBindings();
    private final String emptyText = Strings.notSet();
    /**
     * Holds every row object created in addPreferences. Listeners, refresh and isAccountHidden
     * compare rows by identity against these fields.
     */
    private PreferenceControls controls = new PreferenceControls();
    /**
     * Survey helper: requireSurvey shows it, and onActivityResult forwards every result to it.
     */
    private SurveyPrompt surveyDialog = new SurveyPrompt();
    /**
     * Used as the subscriber argument to every subscribe call in bindFolderLabels.
     */
    private EventBus2 eventing = new EventBus2();
    /**
     * Account picker for the default account row. The constructor binds it to
     * preferences.defaultAccountToOpen, and addPreferences later attaches it to its row through
     * setup and bindClick.
     */
    private PickerPreferenceHelper defaultAccountPicker;
    /**
     * Values offered by the cancel-sent interval choice, paired by position with intervalLabels.
     */
    private List<?> intervalValues;
    private List<CharSequence> intervalLabels;
    /**
     * Event bus taken from CommonHelpers in the constructor. bindFolderLabels subscribes the
     * completion and finish handlers to it.
     */
    private EventBus dialogFactory;

    /**
     * Runs before initialize and builds only plain objects that need no context. The picker and
     * the interval lists are consumed later in addPreferences.
     */
    public SettingsPreferences() {
        // The anonymous subclass reads and writes preferences.defaultAccountToOpen. A null value
        // means no default account, and updateSummary then shows the not-set text.
        defaultAccountPicker = new PickerPreferenceHelper() {
            @Override
            protected String currentValue() {
                return preferences.defaultAccountToOpen;
            }

            @Override
            protected void setValue(String value) {
                preferences.defaultAccountToOpen = value;
            }
        };
        // Values and labels match by position: 15 pairs with the first label and 45 with the last.
        // Both lists must change together, because the choice row shows labels but stores values.
        // These are Integer objects, not strings.
        intervalValues = CommonHelpers.listOf(new Integer[]{15, 30, 45});
        intervalLabels = (List) CommonHelpers.cast(CommonHelpers.listOf(new String[]{
                "15 seconds",
                "30 seconds",
                "45 seconds"}));
        // Source of the bus that bindFolderLabels subscribes the restart flag and the preference
        // reload to.
        dialogFactory = CommonHelpers.getEventBus();
    }

    /**
     * Asks for confirmation before compacting the database. The cancel action is an empty
     * Runnable, so AlertUtils always receives a callback object and dismissing does nothing else.
     */
    private void showVacuumDialog() {
        Runnable onConfirm = new Runnable() {
            @Override
            public void run() {
                vacuumDatabase();
            }
        };
        Runnable onCancel = new Runnable() {
            @Override
            public void run() {
            }
        };
        AlertUtils.showConfirm(getContext(), Strings.compactDatabase(), Strings.compactDatabaseConfirm(), onConfirm, onCancel);
    }

    /**
     * Runs the SQL VACUUM command, which rebuilds the database file, on the calling thread. That
     * is the UI thread when reached from the confirm dialog, so a large database blocks the screen
     * until it finishes. Any exception, including a null database field, opens the error activity;
     * the success message shows only when execute returns normally.
     */
    private void vacuumDatabase() {
        try {
            database.getDatabase().execute("VACUUM");
            ErrorMessages.show(Strings.compactDatabaseDone());
        } catch (Exception e) {
            ErrorActivity.show(getContext(), e);
        }
    }

    /**
     * Starts the style preview activity with request code 33. onActivityResult does only its
     * shared forwarding steps for that code, because 33 is not one of the folder codes.
     */
    private void openStyleSettings() {
        CommonHelpers.startActivityForResult(getActivity(), PreviewSubjectColor.class, 33);
    }

    /**
     * Sets the antispam rows for one of three states through AppHelper.setPreferenceValue.
     * aboutSpam is set true in every state. With a database error, only the error row is also
     * true. With an activated plugin, the blacklist and enable rows are true and the two purchase
     * rows false. Otherwise the purchase rows are true and the blacklist false.
     */
    private void updateSpamOptions() {
        // Read before the error check. The error branch returns without using it, because the
        // plugin state does not matter while the spam database cannot be created.
        PluginState pluginState = SpamClassifier.getPluginState();
        AppHelper.setPreferenceValue(controls.aboutSpam, true);
        if (SpamClassifier.databaseError != null) {
            AppHelper.setPreferenceValue(controls.getItFree, false);
            AppHelper.setPreferenceValue(controls.buyPlugin, false);
            AppHelper.setPreferenceValue(controls.spamBlacklist, false);
            AppHelper.setPreferenceValue(controls.spamPluginEnabled, false);
            AppHelper.setPreferenceValue(controls.spamDatabaseError, true);
            return;
        }
        // From here on the database is usable: the enable toggle is on and the error row off in
        // both remaining states.
        AppHelper.setPreferenceValue(controls.spamPluginEnabled, true);
        AppHelper.setPreferenceValue(controls.spamDatabaseError, false);
        if (pluginState.isActivated()) {
            AppHelper.setPreferenceValue(controls.getItFree, false);
            AppHelper.setPreferenceValue(controls.buyPlugin, false);
            AppHelper.setPreferenceValue(controls.spamBlacklist, true);
            return;
        }
        AppHelper.setPreferenceValue(controls.getItFree, true);
        AppHelper.setPreferenceValue(controls.buyPlugin, true);
        AppHelper.setPreferenceValue(controls.spamBlacklist, false);
    }

    /**
     * alwaysShowTime appears only when grouping by date is off. It is called once at the end of
     * addPreferences and again by the grouping listener after each change.
     */
    private void updateGroupingByDate() {
        if (preferences.showGroupingByDate) {
            controls.alwaysShowTime.hide();
        } else {
            controls.alwaysShowTime.show();
        }
    }

    /**
     * Builds a vertical column of checkboxes inside a dialog with no buttons. Each box writes its
     * flag as soon as it is clicked, so closing the dialog needs no save step.
     */
    private void showIntegrationDialog() {
        Context context = ContextThemes.createDialogContext(getContext());
        // Orientation 1 is LinearLayout.VERTICAL, so the checkboxes stack one below the other.
        LayoutBuilder linearLayout = LayoutBuilder.wrap(new LinearLayout(context)).orientation(1).paddingAll(AppHelper.loadedCount);
        // prefs is a freshly reloaded instance, separate from the screen's preferences field. The
        // flags written here are saved through prefs. The screen's own object does not see them
        // until something reloads it, as restartIfNeeded does.
        Preferences prefs = Preferences.reload();
        addIntegrationCheckBox(linearLayout, prefs, "integrateWithApexLauncher", apexLauncherName);
        addIntegrationCheckBox(linearLayout, prefs, "integrateWithLightFlow", lightFlowName);
        addIntegrationCheckBox(linearLayout, prefs, "integrateWithTeslaUnread", teslaUnreadName);
        addIntegrationCheckBox(linearLayout, prefs, "integrateWithShortcutBadge", shortcutBadgerName);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Reuses the integration row's title as the dialog title, so both always read the same.
        builder.setTitle(controls.integration.getTitle());
        builder.setView(linearLayout.getView());
        builder.show();
    }

    /**
     * Edits the linkify bit mask through four checkboxes. Every click saves and refreshes at once,
     * so the dialog needs no confirm button.
     */
    private void showLinkifyDialog() {
        Context context = ContextThemes.createDialogContext(getContext());
        LayoutBuilder linearLayout = LayoutBuilder.wrap(new LinearLayout(context)).orientation(1).paddingAll(AppHelper.loadedCount);
        // One-element array so the anonymous click listeners can update the mask they share. Each
        // box changes its own bit in flags[0], and onChanged copies the whole mask back.
        final int[] flags = {preferences.linkify};
        // Runs after every checkbox click. It copies the mask into preferences, saves it and
        // refreshes the row summaries.
        Runnable onChanged = new Runnable() {
            @Override
            public void run() {
                preferences.linkify = flags[0];
                preferences.save();
                refresh();
            }
        };
        // Each box owns one distinct bit: 1, 2, 4 or 8. With a stored mask of 3, the web and email
        // boxes start checked. Unchecking email clears bit 2 and saves 1.
        addFlagCheckBox(linearLayout, Strings.localize("Web Urls"), flags, 1, onChanged);
        addFlagCheckBox(linearLayout, Strings.localize("Email Addresses"), flags, 2, onChanged);
        addFlagCheckBox(linearLayout, Strings.localize("Phone Numbers"), flags, 4, onChanged);
        addFlagCheckBox(linearLayout, Strings.localize("Map Addresses"), flags, 8, onChanged);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(controls.linkify.getTitle());
        builder.setView(linearLayout.getView());
        builder.show();
    }

    /**
     * Resources of the screen's context, used by the label lookups. It needs the screen to be
     * attached to a context.
     */
    private Resources getResourcesSafe() {
        return getContext().getResources();
    }

    /**
     * Adapts an ObjectCallback to the Consumer type that ChoiceDialog expects. Each accepted value
     * is passed straight to callback.onEvent.
     */
    private Consumer<Object> toConsumer(final ObjectCallback callback) {
        return new Consumer<Object>() {

            @Override
            public void accept(Object object) {
                callback.onEvent(object);
            }

        };
    }

    /**
     * Dialog for the personal name field, prefilled with the current value. The caller attaches
     * the positive listener and shows the dialog.
     */
    private InputDialog createInputDialog(String text) {
        InputDialog psd = new InputDialog(getContext());
        psd.setTitle(Strings.personalName());
        psd.setText(text);
        psd.setMessage("* " + Strings.personalNameNote());
        psd.setInputType(InputType.TYPE_CLASS_TEXT);
        psd.setHint(Strings.personalNameHint());
        return psd;
    }

    /**
     * Builds a choice writer whose labels are the enum names of the given modes, in the same order
     * as the values. Position i of labels therefore always describes position i of values.
     */
    private AccountWriter cryptoModeWriter(CryptoMode... items) {
        List values = CommonHelpers.listOf(items);
        return choiceWriter((List) CommonHelpers.cast(AppHelper.toNames(values)), values);
    }

    /**
     * Finds the label whose value string equals the pixel size. For example, if "14" is in
     * text_size_values at index 2, the label at index 2 is returned. The two arrays must be the
     * same length and in the same order.
     */
    private String textSizeLabel(int sizeInPixels) {
        String[] values1 = getResourcesSafe().getStringArray(R.array.text_size_values);
        String[] labels = getResourcesSafe().getStringArray(R.array.text_size_labels);

        for (int i = 0; i < values1.length; i++) {
            if (values1[i].equals("" + sizeInPixels)) {
                return labels[i];
            }
        }

        // Sizes not listed in the arrays still get a summary, built from the size format string
        // with the raw number.
        return String.format(Strings.textSizeFormat(), sizeInPixels);
    }

    /**
     * Maps a stored value to its label through two parallel resource arrays. It throws
     * RuntimeException when the value is missing, so refresh fails if a stored text mode is no
     * longer in the arrays.
     */
    private String lookupResource(String val, int labelsRes, int valuesRes) {
        String[] labels = getResourcesSafe().getStringArray(labelsRes);
        String[] values = getResourcesSafe().getStringArray(valuesRes);

        for (int i = 0; i < values.length; i++) {
            if (values[i].equals("" + val)) {
                return labels[i];
            }
        }

        throw new RuntimeException("Can't find value: " + val);
    }

    /**
     * List-based version of lookupResource used for the notification icon. It also throws on a
     * missing value rather than returning a default.
     */
    private String lookupValue(String val, List<String> labels, List<String> values) {
        for (int i = 0; i < values.size(); i++) {
            if (values.get(i).equals("" + val)) {
                return labels.get(i);
            }
        }

        throw new RuntimeException("Can't find value: " + val);
    }

    /**
     * Formats a flag as its alternate label followed by the description in parentheses, for
     * example "<yes label> (<split summary>)". Both split rows use it.
     */
    private String formatFlagLabel(boolean flag, String label) {
        return String.format("%s (%s)", MessageViewUtils.getAltFlagLabel(flag), label);
    }

    /**
     * Builds the account choices for a picker. Entry 0 is always null, which shows as not set,
     * followed by the emails. includeCombined chooses incoming emails over plain account emails.
     * When possibilityToSelectNone is true and there is more than one name, a combined-inbox
     * marker is appended: two accounts give null, a, b, marker.
     */
    private List<String> accountNames(boolean possibilityToSelectNone, boolean includeCombined) {
        List names;
        if (includeCombined) {
            names = AccountUtils.getIncomingEmails();
        } else {
            names = AccountUtils.getAccountEmails();
        }

        List r = CommonHelpers.newArrayList();
        r.add(null);
        r.addAll(names);
        CommonHelpers.sort(names, StringComparators.ordinal);

        if (possibilityToSelectNone && names.size() > 1) {
            r.add("combined-inbox@");
        }

        return r;
    }

    /**
     * Stores the picked sound on the rule remembered when the sound row was clicked. It is reached
     * only through the picker listener set in initialize.
     */
    private void applyRingtone(Uri uri) {
        RuleHelper.setSound(soundRule, uri);
    }

    /**
     * Adds one integration checkbox bound by name to a field of prefs. fieldName must name a
     * boolean field of Preferences, because FieldAccessor reads and writes it by reflection and
     * the getter's result is cast to Boolean.
     */
    private void addIntegrationCheckBox(LayoutBuilder parent, final Preferences prefs, final String fieldName, String caption) {
        Context context = parent.getContext();

        final CheckBox cb = new AppCompatCheckBox(context);
        LayoutBuilder linearLayout = LayoutBuilder.addChild(parent, cb);
        linearLayout.text(caption);
        linearLayout.paddingTop(AppHelper.deletedCount);
        linearLayout.paddingBottom(AppHelper.deletedCount);
        linearLayout.onClick(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // For the badge integration, a count of 0 is applied before the flag is written,
                // so a badge already drawn is reset when the setting changes.
                if (CommonHelpers.equalsNullable(fieldName, "integrateWithShortcutBadge")) {
                    UnreadBadgeUpdater.applyCount(0);
                }

                // Saves on every click rather than on dismiss, writing the box's new checked state
                // as a Boolean.
                FieldAccessor.setValue(prefs, fieldName, Boolean.valueOf(cb.isChecked()));
                prefs.save();

                // Runs after save so the badge updater sees the new flags when it checks for
                // changes.
                ServiceLocator.get(UnreadBadgeUpdater.class).refreshIfChanged(true);
            }
        });

        // The initial state comes from the field's current value.
        linearLayout.checked(((Boolean) FieldAccessor.getValue(prefs, fieldName)).booleanValue());
    }

    /**
     * Adds a checkbox that owns one bit of the shared mask in flags[0]. bit must be a single flag
     * value such as 1, 2, 4 or 8, so boxes do not overlap.
     */
    private void addFlagCheckBox(LayoutBuilder parent, String caption, final int[] flags, final int bit, final Runnable onChanged) {
        Context context = parent.getContext();
        LayoutBuilder linearLayout = LayoutBuilder.addChild(parent, new AppCompatCheckBox(context));
        linearLayout.text(caption);
        linearLayout.paddingTop(AppHelper.deletedCount);
        linearLayout.paddingBottom(AppHelper.deletedCount);
        linearLayout.onClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view is the checkbox itself, so its checked state after the click decides
                // whether the bit is set or cleared.
                if (((CheckBox) v).isChecked()) {
                    flags[0] = CommonHelpers.setBits(flags[0], bit);
                } else {
                    flags[0] = CommonHelpers.clearBits(flags[0], bit);
                }

                // The mask is updated before onChanged runs, so the copy it saves already contains
                // this click.
                onChanged.run();
            }
        });

        // A box starts checked when its bit is present in the current mask.
        linearLayout.checked(AppHelper.hasFlag(flags[0], bit));
    }

    /**
     * Rows appear in the order they are added to pl, and each addSection starts a new titled
     * group. After creating them, the method loads current values, registers the bound rows,
     * attaches click handlers and change listeners, and finishes with the dependent visibility
     * rules and a full refresh.
     */
    private void addPreferences(PreferenceListBuilder pl) {
        Context context = getContext();
        ThemeIcons icons = new ThemeIcons(context);

        // Created without being appended. The same object is added to both the antispam and
        // folders sections below, so one row and one binding serve both places.
        controls.spamFolder = pl.createItem(Strings.spamFolder());
        pl.addSection(Strings.general(), Strings.generalSummary(), icons.icSettingsGeneralIcon);
        controls.newNavigationMode = pl.addCheckbox(Strings.localize("New navigation mode"));
        controls.navigationDrawer = pl.addItem(Strings.localize("Navigation drawer"));
        controls.theme = pl.addItemWithResources(Strings.theme(), R.array.theme_names, R.array.theme_values);
        controls.styleSettings = pl.addItem(Strings.style());
        controls.invertMailColors = pl.addCheckbox(Strings.localize("Invert mail colors"));
        controls.language = pl.addItem(Strings.language());
        controls.lock = pl.addItem(Strings.lock());
        controls.showCombinedInbox = pl.addCheckbox(Strings.showCombinedInbox());
        controls.defaultAccount = pl.addItem(Strings.defaultAccount());
        controls.fontSize = pl.addItemWithResources(Strings.fontSize(), R.array.font_size_list, R.array.font_size_list);
        controls.oldCheckboxes = pl.addCheckbox(Strings.oldCheckboxes());
        controls.avatarMode = pl.addCheckbox(Strings.localize("Show avatar instead of checkbox"));
        controls.navigationDrawerOnOpen = pl.addCheckbox(Strings.showNavigationDrawerOnOpen());
        controls.backTwiceToExit = pl.addCheckbox(Strings.backTwiceToExit());
        controls.printing = pl.addItem(Strings.localize("Printing"));

        controls.encryptionSection = pl.addSection(Strings.encryption(), Strings.encryptionSummary(), icons.icSettingsEncryptionIcon);
        controls.cryptoBar = pl.addCheckbox(Strings.showCryptoBar());
        controls.cryptoPreferences = pl.addItem(Strings.cryptoPreferences());
        controls.cryptoMode = pl.addItem(Strings.cryptoMode());
        controls.encryptByDefault = pl.addItem(Strings.localize("Encrypt by default?"));
        controls.signByDefault = pl.addItem(Strings.localize("Sign by default?"));
        controls.cryptoSettings = pl.addItem(Strings.cryptoSettings());
        controls.ignoreEncryption = pl.addCheckbox(Strings.localize("Ignore encryption if one of recipients has no key"));

        controls.antispamSection = pl.addSection(Strings.antispam(), Strings.antispamSummary(), icons.icSettingsAntispamIcon);
        controls.getItFree = pl.addItem(Strings.localize("Get it Free"));
        controls.buyPlugin = pl.addItem(Strings.buyPlugin());
        controls.spamBlacklist = pl.addItem(Strings.spamBlacklist());
        controls.aboutSpam = pl.addItem(Strings.aboutSpam());
        controls.spamDatabaseError = pl.addItem(Strings.spamDatabaseError());
        controls.spamPluginEnabled = pl.addCheckbox(Strings.enableSpamPlugin());

        // First placement of the shared spam folder row, inside the antispam section.
        pl.add(controls.spamFolder);

        controls.spamAutoMove = pl.addItem(Strings.spamAutoMove());

        // This section row opens its own settings activity through its click handler, instead of
        // only heading a group of rows.
        controls.saneBox = pl.addSection(Strings.localize("SaneBox"), Strings.localize("SaneBox integration"), icons.icSettingsPreloadIcon);
        controls.saneBox.setClickHandler(new PreferenceCallback() {
            @Override
            public void onPreferenceSelected(PreferenceItem type) {
                CommonHelpers.startActivity(getContext(), SaneBoxSettingsActivity.class);
            }
        });

        controls.messageListSection = pl.addSection(Strings.messageList(), Strings.messageListSummary(), icons.icSettingsMessagelistIcon);
        controls.conversationMode = pl.addCheckbox(Strings.conversationMode());
        controls.sentInConversations = pl.addCheckbox(Strings.showSentInConversations());
        controls.swipeSettings = pl.addItem(Strings.swipeSettings());
        controls.snippets = pl.addCheckbox(Strings.localize("Show body snippets"));
        controls.splitInLandscape = pl.addCheckbox(Strings.splitInLandscape());
        controls.splitInPortrait = pl.addCheckbox(Strings.splitInPortrait());
        controls.groupingByDate = pl.addCheckbox(Strings.groupingByDate());
        controls.alwaysShowTime = pl.addCheckbox(Strings.alwaysShowTime());
        controls.afterDeleteGoto = pl.addItemWithResources(Strings.afterDeleteGoto(), R.array.after_delete_goto_labels, R.array.after_delete_goto_values);
        controls.confirmDelete = pl.addCheckbox(Strings.confirmDelete());
        controls.promptForDeleteOptions = pl.addCheckbox(Strings.promptForDeleteOptions());
        controls.deleteOnServer = pl.addItem(Strings.deleteOnServer());
        controls.deleteWhenRemovedOnServer = pl.addItem(Strings.deleteWhenRemovedOnServer());
        controls.sentHavingReports = pl.addCheckbox(Strings.showSentHavingReports());
        controls.highlightSelected = pl.addCheckbox(Strings.localize("Highlight selected"));
        controls.fastScroll = pl.addCheckbox(Strings.localize("Fast Scroll"));

        controls.messageViewSection = pl.addSection(Strings.messageView(), Strings.messageViewSummary(), icons.icSettingsMessagescreenIcon);
        controls.autoShowWebImages = pl.addCheckbox(Strings.autoShowWebImages());
        controls.trustedSenders = pl.addItem(Strings.localize("Trusted senders to load web resources"));
        controls.mobileView = pl.addCheckbox(Strings.mobileView());
        controls.hideZoomButtons = pl.addCheckbox(Strings.hideZoomButtons());
        controls.navigateUsingVolume = pl.addCheckbox(Strings.navigateUsingVolume());
        controls.messageTextSize = pl.addItemWithResources(Strings.messageTextSize(), R.array.text_size_labels, R.array.text_size_values);
        controls.autoExpandReceivers = pl.addCheckbox(Strings.autoExpandReceivers());
        controls.mailingListBar = pl.addCheckbox(Strings.localize("Show mailing list bar"));

        // Delegates the auto-response section and its rows to AutoResponsePreferences. The options
        // row needs a context, and the schedule row needs the preferences and the base screen
        // state.
        AutoResponsePreferences.addSection(pl, icons);

        controls.quickResponses = pl.addItem(Strings.quickResponses());
        controls.autoResponseOptions = AutoResponsePreferences.addOptions(pl, context);
        controls.autoResponseSchedule = AutoResponsePreferences.addSchedule(pl, preferences, screenState);
        controls.groups = pl.addItem(Strings.groups());
        controls.defaultComposeAccount = pl.addItem(Strings.defaultComposeAccount());

        controls.textMode = pl.addItemWithResources(Strings.textMode(), R.array.text_mode_labels, R.array.text_mode_values);
        controls.autoSaveDrafts = pl.addCheckbox(Strings.autoSaveDrafts());
        controls.confirmSend = pl.addCheckbox(Strings.confirmSend());
        controls.allowCancelSent = pl.addItem(Strings.localize("Allow to cancel sent mail"));
        // Built from intervalLabels and the Integer intervalValues, so its change listener
        // receives an Integer, not a String.
        controls.cancelSentInterval = pl.addChoiceItem(Strings.localize("Interval to cancel sent mail"), intervalLabels, intervalValues);
        controls.composeDividers = pl.addCheckbox(Strings.composeDividers());
        controls.composeColor = pl.addItem(Strings.composeColor());
        controls.personalName = pl.addItem(Strings.personalName());
        controls.signature = pl.addItem(Strings.signature());
        controls.autoCc = pl.addItem(Strings.autoCc());
        controls.autoBcc = pl.addItem(Strings.autoBcc());
        controls.replyTo = pl.addItem(Strings.replyTo());
        controls.deliveryReport = pl.addItem(Strings.deliveryReport());
        controls.readReceipt = pl.addItem(Strings.localize("Request read receipt"));
        controls.linkify = pl.addItem(Strings.localize("Linkify"));

        pl.addSection(Strings.folders(), Strings.foldersSummary(), icons.icSettingsFoldersIcon);
        controls.trashFolder = pl.addItem(Strings.trashFolder());
        controls.draftsFolder = pl.addItem(Strings.draftsFolder());

        // Second placement of the shared spam folder row, inside the folders section.
        pl.add(controls.spamFolder);

        controls.sentFolder = pl.addItem(Strings.sentFolder());
        controls.saveSentOnPhone = pl.addItem(Strings.saveSentOnPhone());
        controls.archiveFolder = pl.addItem(Strings.archiveFolder());

        pl.addSection(Strings.notifications(), Strings.notificationsSummary(), icons.icSettingsNotificationsIcon);
        // The notification icon labels and values are filled together by
        // AppHelper.populateSortOptions and kept in fields, so refresh can map the stored id back
        // to a label.
        List names = CommonHelpers.newArrayList();
        List<String> values = CommonHelpers.newArrayList();
        AppHelper.populateSortOptions(names, values);
        folderNames = names;
        folderValues = values;
        List castNames = (List) CommonHelpers.cast(names);
        controls.notificationIcon = pl.addChoiceItem(Strings.notificationIcon(), castNames, values);
        controls.separateNotifications = pl.addCheckbox(Strings.separateNotifications());
        controls.notifyOnce = pl.addCheckbox(Strings.notifyOnce());
        controls.showSubjectInNotification = pl.addCheckbox(Strings.showSubjectInNotification());
        controls.showBodyInNotification = pl.addCheckbox(Strings.localize("Show message body in notification"));
        controls.morePreferences = pl.addItem(Strings.morePreferences());
        controls.notificationRules = pl.addItem(Strings.notificationRules());
        controls.notificationSound = pl.addItem(Strings.localize("Notification sound"));
        controls.notificationActions = pl.addItem(Strings.localize("Notification actions"));

        pl.addSection(Strings.connection(), Strings.connectionRules(), icons.icSettingsPreloadIcon);
        controls.connectionRules = pl.addItem(Strings.connectionRules());

        pl.addSection(Strings.preloadAndIndex(), Strings.preloadSummary(), icons.icSettingsPreloadIcon);
        controls.preloadAndIndex = pl.addItem(Strings.preloadAndIndex());
        controls.contentCleanup = pl.addItem(Strings.contentCleanup());
        controls.kilobytePreview = pl.addItemWithResources(Strings.kilobytePreview(), R.array.kilobyte_preview_labels, R.array.kilobyte_preview_values);
        controls.attachmentsPreload = pl.addItem(Strings.attachmentsPreload());
        controls.drafts = pl.addItem(Strings.drafts());

        pl.addSection(Strings.advanced(), Strings.advancedSummary(), icons.icSettingsAdvancedIcon);
        controls.mailFilteringRules = pl.addItem(Strings.mailFilteringRules());
        controls.identities = pl.addItem(Strings.identities());
        controls.disableCertsCheck = pl.addCheckbox(Strings.disableCertsCheck());
        controls.localhost = pl.addItem(Strings.localhost());
        controls.sPenDevice = pl.addCheckbox(Strings.sPenDevice());
        controls.logging = pl.addItem(Strings.logging());
        controls.rulesLogging = pl.addCheckbox(Strings.localize("Rules logging"));
        controls.itemClasses = pl.addItem(Strings.itemClasses());
        controls.itemClassesSecondary = pl.addItem(Strings.itemClassesSecondary());
        controls.expandAccounts = pl.addCheckbox(Strings.localize("Expand accounts section"));
        controls.fab = pl.addCheckbox(Strings.localize("FAB for compose"));
        controls.resetFolders = pl.addItem(Strings.localize("Maintenance > Reset folders"));
        controls.integration = pl.addItem(Strings.localize("Integration"));

        controls.backupSection = pl.addSection(Strings.backup(), Strings.backupSummary(), icons.icSettingsBackupIcon);
        controls.mboxExport = pl.addItem(Strings.mboxExport());
        controls.mboxImport = pl.addItem(Strings.mboxImport());

        pl.addSection(Strings.maintenance(), Strings.maintenanceSummary(), icons.icSettingsMaintenanceIcon);
        controls.vacuum = pl.addItem(Strings.compactDatabase());
        controls.checkFolders = pl.addItem(Strings.checkFolders());

        pl.addSection(Strings.database(), Strings.databaseSummary(), icons.icSettingsDatabaseIcon);
        controls.exportData = pl.addItem(Strings.exportData());
        controls.importData = pl.addItem(Strings.importData());
        controls.backups = pl.addItem(Strings.backups());
        controls.exportSettings = pl.addItem(Strings.exportSettings());

        controls.licensingSection = pl.addSection(Strings.licensing(), Strings.licensingSummary(), icons.icSettingsLicensingIcon);
        controls.license = pl.addItem(Strings.licenseStatus());

        // Must run before bindClick and before the refresh at the end, because both use the row
        // stored here. includeNone is true and includeAll false, so the picker lists account
        // emails and adds the combined entry when there is more than one.
        defaultAccountPicker.setup(controls.defaultAccount, true, false);

        // Resource-backed lists compare string values, so numeric settings are converted with "" +
        // value. For the list to show a selection, the result must equal one of the array's value
        // strings.
        controls.fontSize.setValue("" + preferences.fontSize);
        controls.oldCheckboxes.setChecked(preferences.oldCheckboxes);
        controls.avatarMode.setChecked(preferences.isAvatarMode);
        controls.navigationDrawerOnOpen.setChecked(preferences.showNavigationDrawerOnOpen);
        controls.backTwiceToExit.setChecked(preferences.backTwiceToExit);
        controls.splitInLandscape.setChecked(preferences.splitInLandscape);
        controls.splitInPortrait.setChecked(preferences.splitInPortrait);
        controls.messageTextSize.setValue("" + preferences.messageTextSize);
        controls.kilobytePreview.setValue("" + preferences.kilobytePreviewPOP3);
        controls.afterDeleteGoto.setValue(preferences.afterDeleteGoto);
        controls.textMode.setValue("" + preferences.textMode);
        controls.notificationIcon.setValue("" + preferences.notificationIcon);
        controls.groupingByDate.setChecked(preferences.showGroupingByDate);
        controls.alwaysShowTime.setChecked(preferences.alwayShowTime);
        // Boxed as Integer to match the Integer values the interval choice was built from.
        controls.cancelSentInterval.setValue(Integer.valueOf(preferences.cancelSentMailInterval));

        // Sets both the enabled state and the checked state of the combined inbox row, so it needs
        // no separate setChecked here.
        updateNavigationOptions();

        controls.expandAccounts.setChecked(preferences.expandAccountsSection);
        controls.fab.setChecked(preferences.fab);

        controls.conversationMode.setChecked(preferences.isConversationMode);
        controls.sentInConversations.setChecked(preferences.showSentInConversations);

        controls.promptForDeleteOptions.setChecked(preferences.promptForDeleteOptions);
        controls.confirmDelete.setChecked(preferences.confirmDelete);
        controls.confirmSend.setChecked(preferences.confirmSend);
        controls.composeDividers.setChecked(preferences.composeShowDividers);

        controls.autoSaveDrafts.setChecked(preferences.autoSaveDrafts);
        controls.autoShowWebImages.setChecked(preferences.autoShowWebImages);

        controls.mobileView.setChecked(preferences.isMobileView);
        controls.hideZoomButtons.setChecked(preferences.hideZoomButtons);
        controls.navigateUsingVolume.setChecked(preferences.navigateUsingVolume);
        controls.autoExpandReceivers.setChecked(preferences.autoExpandReceiversInView);
        controls.mailingListBar.setChecked(preferences.showMailingListBar);

        controls.snippets.setChecked(preferences.showSnippets);

        controls.separateNotifications.setChecked(preferences.separateNotifications);
        controls.notifyOnce.setChecked(preferences.notifyOnce);
        // Sets both notification checkboxes and enables the body checkbox only when subjects are
        // shown.
        applyNotificationOptions(preferences);

        controls.disableCertsCheck.setChecked(preferences.disableCertsCheck);

        controls.sPenDevice.setChecked(preferences.isSPenDevice);
        controls.rulesLogging.setChecked(preferences.rulesLogging);

        controls.spamPluginEnabled.setChecked(preferences.isSpamPluginEnabled);

        controls.cryptoBar.setChecked(preferences.showCryptoBarOnComposeScreen);
        controls.ignoreEncryption.setChecked(preferences.ignoreEncryptionIfCanNotEncrypt);
        controls.fastScroll.setChecked(preferences.fastscroll);
        controls.highlightSelected.setChecked(preferences.highlightSelected);
        controls.newNavigationMode.setChecked(preferences.isNewNavigationMode);
        controls.invertMailColors.setChecked(preferences.invertMailColors);

        // These seven rows are the ones onPreferenceSelected handles. A row added here needs a
        // matching branch there to do anything when clicked.
        AppHelper.applyPreferences(this, new PreferenceItem[]{
                controls.logging,
                controls.itemClasses,
                controls.itemClassesSecondary,
                controls.trustedSenders,
                controls.resetFolders,
                controls.integration,
                controls.linkify
        });

        // Per-account rows, each backed by a binding map. isAccountHidden is consulted with these
        // rows to hide some of them for accounts whose type does not support them.
        addAccountPreference(controls.allowCancelSent, bindings.canUndoSentBinding);
        addAccountPreference(controls.signature, bindings.signatureBinding);
        addAccountPreference(controls.archiveFolder, bindings.archiveBinding);
        addAccountPreference(controls.draftsFolder, bindings.draftsBinding);
        addAccountPreference(controls.trashFolder, bindings.trashFolderBinding);
        addAccountPreference(controls.spamFolder, bindings.spamBinding);
        addAccountPreference(controls.sentFolder, bindings.sentBinding);
        addAccountPreference(controls.autoCc, bindings.autoCcBinding);
        addAccountPreference(controls.autoBcc, bindings.autoBccBinding);
        addAccountPreference(controls.replyTo, bindings.replyToBinding);
        addAccountPreference(controls.personalName, bindings.personalEmailBinding);
        addAccountPreference(controls.defaultComposeAccount, bindings.defaultComposeBinding);
        addAccountPreference(controls.deleteOnServer, bindings.deleteOnPhoneBinding);
        addAccountPreference(controls.deleteWhenRemovedOnServer, bindings.deleteWhenRemovedBinding);
        addAccountPreference(controls.saveSentOnPhone, bindings.saveSentBinding);
        addAccountPreference(controls.spamAutoMove, bindings.spamAutoMoveBinding);
        addAccountPreference(controls.deliveryReport, bindings.deliveryReportBinding);
        addAccountPreference(controls.readReceipt, bindings.readReceiptBinding);

        // Registered as global because its binding has only a global getter and setter.
        addGlobalPreference(controls.sentHavingReports, bindings.sentHavingReportsBinding);
        addAccountPreference(controls.cryptoPreferences, bindings.cryptoPreferencesBinding);
        addAccountPreference(controls.cryptoMode, bindings.cryptoModeBinding);
        addAccountPreference(controls.encryptByDefault, bindings.encryptByDefaultBinding);
        addAccountPreference(controls.signByDefault, bindings.signByDefaultBinding);

        // Rows that open another screen use click handlers. Checkboxes and lists use change
        // listeners instead.
        controls.cryptoSettings.setClickHandler(new PreferenceCallback() {
            @Override
            public void onPreferenceSelected(PreferenceItem type) {
                CommonHelpers.startActivity(getContext(), CryptoSettingsActivity.class);
            }
        });

        controls.theme.setClickHandler(new PreferenceCallback() {
            @Override
            public void onPreferenceSelected(PreferenceItem type) {
                CommonHelpers.startActivity(getContext(), ThemesActivity.class);
            }
        });

        controls.groups.setClickHandler(new PreferenceCallback() {
            @Override
            public void onPreferenceSelected(PreferenceItem type) {
                GroupsListActivity.start(getContext());
            }
        });
        controls.morePreferences.setClickHandler(new PreferenceCallback() {
            @Override
            public void onPreferenceSelected(PreferenceItem type) {
                UiHelper.showPreferences(getContext());
            }
        });
        // Checkbox listeners follow one pattern: copy the new Boolean into preferences, save,
        // refresh every summary, and return true so the preference framework keeps the new state.
        controls.splitInLandscape.setChangeListener(new Preference.OnPreferenceChangeListener() {

            @Override
            public boolean onPreferenceChange(Preference preference, Object value) {
                preferences.splitInLandscape = (Boolean) value;
                preferences.save();
                refresh();
                return true;
            }

        });
        controls.splitInPortrait.setChangeListener(new Preference.OnPreferenceChangeListener() {

            @Override
            public boolean onPreferenceChange(Preference preference, Object value) {
                preferences.splitInPortrait = (Boolean) value;
                preferences.save();
                refresh();
                return true;
            }

        });
        // Attaches the account picker to the row stored by setup earlier in this method.
        defaultAccountPicker.bindClick();

        controls.kilobytePreview.setChangeListener(new Preference.OnPreferenceChangeListener() {

            @Override
            public boolean onPreferenceChange(Preference preference, Object value) {
                // Lists built by addItemWithResources deliver String values, so numeric settings are
                // parsed here. A non-numeric entry in the arrays would throw.
                preferences.kilobytePreviewPOP3 = Integer.parseInt((String) value);
                preferences.save();
                refresh();
                return true;
            }

        });
        controls.afterDeleteGoto.setChangeListener(new Preference.OnPreferenceChangeListener() {

            @Override
            public boolean onPreferenceChange(Preference preference, Object value) {
                preferences.afterDeleteGoto = (String) value;
                preferences.save();
                refresh();
                return true;
            }

        });
        // After saving, the font size also triggers AppHelper.initUi so the new size takes effect.
        controls.fontSize.setChangeListener(new Preference.OnPreferenceChangeListener() {

            @Override
            public boolean onPreferenceChange(Preference preference, Object value) {
                preferences.fontSize = Integer.parseInt((String) value);
                preferences.save();
                refresh();
                AppHelper.initUi();
                return true;
            }

        });
        controls.messageTextSize.setChangeListener(new Preference.OnPreferenceChangeListener() {

            @Override
            public boolean onPreferenceChange(Preference preference, Object value) {
                preferences.messageTextSize = Integer.parseInt((String) value);
                preferences.save();
                refresh();
                return true;
            }

        });
        // Besides saving, this shows or hides the always-show-time row and then fires the app
        // Listener event, in that order.
        controls.groupingByDate.setChangeListener(new Preference.OnPreferenceChangeListener() {

            @Override
            public boolean onPreferenceChange(Preference preference, Object value) {
                preferences.showGroupingByDate = (Boolean) value;
                preferences.save();
                refresh();

                updateGroupingByDate();

                AppHelper.get(Listener.class).onEvent();
                return true;
            }

        });
        // Marks that a restart is needed before saving, like the other rows that affect how lists
        // are drawn.
        controls.alwaysShowTime.setChangeListener(new Preference.OnPreferenceChangeListener() {

            @Override
            public boolean onPreferenceChange(Preference preference, Object value) {
                restartApplication = true;

                preferences.alwayShowTime = (Boolean) value;
                preferences.save();
                refresh();
                return true;
            }

        });
        // refresh enables or disables the sent-in-conversations row to follow this flag.
        controls.conversationMode.setChangeListener(new Preference.OnPreferenceChangeListener() {

            @Override
            public boolean onPreferenceChange(Preference preference, Object value) {
                restartApplication = true;

                preferences.isConversationMode = (Boolean) value;
                preferences.save();
                refresh();
                return true;
            }

        });
        controls.sentInConversations.setChangeListener(new Preference.OnPreferenceChangeListener() {

            @Override
            public boolean onPreferenceChange(Preference preference, Object value) {
                preferences.showSentInConversations = (Boolean) value;
                preferences.save();
                refresh();
                return true;
            }
        });
        controls.showCombinedInbox.setChangeListener(new Preference.OnPreferenceChangeListener() {

            @Override
            public boolean onPreferenceChange(Preference preference, Object value) {
                preferences.showCombinedInbox = (Boolean) value;
                preferences.save();
                refresh();
                return true;
            }

        });
        controls.expandAccounts.setChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object value) {
                preferences.expandAccountsSection = (Boolean) value;
                preferences.save();
                refresh();
                return true;
            }
        });
        controls.fab.setChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object value) {
                restartApplication = true;

                preferences.fab = (Boolean) value;
                preferences.save();
                refresh();
                return true;
            }
        });
        // After saving, the avatar row is shown or hidden, because it only applies when old
        // checkboxes are on.
        controls.oldCheckboxes.setChangeListener(new Preference.OnPreferenceChangeListener() {

            @Override
            public boolean onPreferenceChange(Preference preference, Object value) {
                restartApplication = true;

                preferences.oldCheckboxes = (Boolean) value;
                preferences.save();
                refresh();

                updateOldCheckboxes();

                return true;
            }

        });
        controls.avatarMode.setChangeListener(new Preference.OnPreferenceChangeListener() {

            @Override
            public boolean onPreferenceChange(Preference preference, Object value) {
                restartApplication = true;

                preferences.isAvatarMode = (Boolean) value;
                preferences.save();
                refresh();
                return true;
            }

        });
        controls.navigationDrawerOnOpen.setChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object value) {
                preferences.showNavigationDrawerOnOpen = (Boolean) value;
                preferences.save();
                refresh();
                return true;
            }
        });
        controls.backTwiceToExit.setChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object value) {
                preferences.backTwiceToExit = (Boolean) value;
                preferences.save();
                refresh();
                return true;
            }
        });
        controls.textMode.setChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object value) {
                preferences.textMode = Integer.parseInt((String) value);
                preferences.save();
                refresh();
                return true;
            }
        });
        controls.cancelSentInterval.setChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object value) {
                // The list was built from Integer values, so the new value is an Integer, unlike
                // the String values from addItemWithResources.
                preferences.cancelSentMailInterval = (Integer) value;
                preferences.save();
                refresh();
                return true;
            }
        });
        controls.notificationIcon.setChangeListener(new Preference.OnPreferenceChangeListener() {

            @Override
            public boolean onPreferenceChange(Preference preference, Object value) {
                preferences.notificationIcon = Integer.parseInt((String) value);
                preferences.save();
                refresh();
                return true;
            }

        });

        controls.promptForDeleteOptions.setChangeListener(new Preference.OnPreferenceChangeListener() {

            @Override
            public boolean onPreferenceChange(Preference preference, Object value) {
                preferences.promptForDeleteOptions = (Boolean) value;
                preferences.save();
                refresh();
                return true;
            }

        });
        controls.confirmDelete.setChangeListener(new Preference.OnPreferenceChangeListener() {

            @Override
            public boolean onPreferenceChange(Preference preference, Object value) {
                preferences.confirmDelete = (Boolean) value;
                preferences.save();
                refresh();
                return true;
            }

        });
        controls.confirmSend.setChangeListener(new Preference.OnPreferenceChangeListener() {

            @Override
            public boolean onPreferenceChange(Preference preference, Object value) {
                preferences.confirmSend = (Boolean) value;
                preferences.save();
                refresh();
                return true;
            }

        });
        controls.composeDividers.setChangeListener(new Preference.OnPreferenceChangeListener() {

            @Override
            public boolean onPreferenceChange(Preference preference, Object value) {
                preferences.composeShowDividers = (Boolean) value;
                preferences.save();
                refresh();
                return true;
            }

        });

        controls.autoSaveDrafts.setChangeListener(new Preference.OnPreferenceChangeListener() {

            @Override
            public boolean onPreferenceChange(Preference preference, Object value) {
                preferences.autoSaveDrafts = (Boolean) value;
                preferences.save();
                refresh();
                return true;
            }

        });

        controls.autoShowWebImages.setChangeListener(new Preference.OnPreferenceChangeListener() {

            @Override
            public boolean onPreferenceChange(Preference preference, Object value) {
                preferences.autoShowWebImages = (Boolean) value;
                preferences.save();
                refresh();
                return true;
            }

        });
        controls.mobileView.setChangeListener(new Preference.OnPreferenceChangeListener() {

            @Override
            public boolean onPreferenceChange(Preference preference, Object value) {
                preferences.isMobileView = (Boolean) value;
                preferences.save();
                refresh();
                return true;
            }

        });
        controls.hideZoomButtons.setChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object value) {
                preferences.hideZoomButtons = (Boolean) value;
                preferences.save();
                refresh();
                return true;
            }
        });
        controls.navigateUsingVolume.setChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object value) {
                preferences.navigateUsingVolume = (Boolean) value;
                preferences.save();
                refresh();
                return true;
            }
        });
        controls.autoExpandReceivers.setChangeListener(new Preference.OnPreferenceChangeListener() {

            @Override
            public boolean onPreferenceChange(Preference preference, Object value) {
                preferences.autoExpandReceiversInView = (Boolean) value;
                preferences.save();
                refresh();
                return true;
            }

        });
        controls.mailingListBar.setChangeListener(new Preference.OnPreferenceChangeListener() {

            @Override
            public boolean onPreferenceChange(Preference preference, Object value) {
                preferences.showMailingListBar = (Boolean) value;
                preferences.save();
                refresh();
                return true;
            }

        });
        controls.snippets.setChangeListener(new Preference.OnPreferenceChangeListener() {

            @Override
            public boolean onPreferenceChange(Preference preference, Object value) {
                restartApplication = true;

                preferences.showSnippets = (Boolean) value;
                preferences.save();
                refresh();
                return true;
            }

        });

        controls.separateNotifications.setChangeListener(new Preference.OnPreferenceChangeListener() {

            @Override
            public boolean onPreferenceChange(Preference preference, Object value) {
                preferences.separateNotifications = (Boolean) value;
                preferences.save();
                refresh();
                return true;
            }

        });

        controls.notifyOnce.setChangeListener(new Preference.OnPreferenceChangeListener() {

            @Override
            public boolean onPreferenceChange(Preference preference, Object value) {
                preferences.notifyOnce = (Boolean) value;
                preferences.save();
                refresh();
                return true;
            }

        });

        // Turning subjects off also forces the body flag off. With both on, unchecking subject
        // leaves both false and the body box disabled. Checking subject again enables the body box
        // but leaves it false.
        controls.showSubjectInNotification.setChangeListener(new Preference.OnPreferenceChangeListener() {

            @Override
            public boolean onPreferenceChange(Preference preference, Object value) {
                preferences.showSubjectInNotification = (Boolean) value;
                if (!preferences.showSubjectInNotification) {
                    preferences.showBodyInNotification = false;
                }
                // Updates both boxes before saving, so the body box shows the forced value without
                // waiting for a reload.
                applyNotificationOptions(preferences);
                preferences.save();
                refresh();
                return true;
            }

        });

        controls.showBodyInNotification.setChangeListener(new Preference.OnPreferenceChangeListener() {

            @Override
            public boolean onPreferenceChange(Preference preference, Object value) {
                preferences.showBodyInNotification = (Boolean) value;
                preferences.save();
                refresh();
                return true;
            }

        });

        controls.notificationRules.setClickHandler(new PreferenceCallback() {

            @Override
            public void onPreferenceSelected(PreferenceItem type) {
                RulesListActivity.start(getContext(), RuleGroup.Notification);
            }

        });
        controls.notificationActions.setClickHandler(new PreferenceCallback() {

            @Override
            public void onPreferenceSelected(PreferenceItem type) {
                CommonHelpers.startActivity(getContext(), NotificationActionsSettingsActivity.class);
            }

        });

        // Edits the sound of the first rule in the notification group. The rule is remembered in
        // soundRule so that applyRingtone, called when the picker returns, writes to the same
        // rule.
        controls.notificationSound.setClickHandler(new PreferenceCallback() {

            @Override
            public void onPreferenceSelected(PreferenceItem type) {
                Rule rule = RuleHelper.getFirstRule(RuleGroup.Notification);
                soundRule = rule;
                // The picker opens at the rule's current sound.
                soundPicker.pick(rule.soundUri);
            }

        });

        controls.connectionRules.setClickHandler(new PreferenceCallback() {

            @Override
            public void onPreferenceSelected(PreferenceItem type) {
                RulesListActivity.start(getContext(), RuleGroup.ConnectionManagement);
            }

        });
        controls.mailFilteringRules.setClickHandler(new PreferenceCallback() {

            @Override
            public void onPreferenceSelected(PreferenceItem type) {
                RulesListActivity.start(getContext(), RuleGroup.MailFiltering);
            }

        });
        controls.printing.setClickHandler(new PreferenceCallback() {
            @Override
            public void onPreferenceSelected(PreferenceItem type) {
                choosePrintUsing();
            }
        });
        controls.identities.setClickHandler(new PreferenceCallback() {

            @Override
            public void onPreferenceSelected(PreferenceItem type) {
                IdentitiesListActivity.start(getContext());
            }
        });

        // Edits the local host name in a text dialog prefilled with the current value.
        controls.localhost.setClickHandler(new PreferenceCallback() {

            @Override
            public void onPreferenceSelected(PreferenceItem type) {
                final InputDialog psd = new InputDialog(getContext());
                psd.setTitle(Strings.localhost());
                psd.setText(preferences.localhost);
                psd.setMessage(Strings.localhostNote());
                psd.setPositiveListener(new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String text = StringUtils.trim(psd.getText());
                        // Input that is empty after trimming resets to the default taken from a
                        // fresh Preferences instance. This listener saves without calling refresh.
                        String val = CommonHelpers.isNullOrEmpty(text) ? new Preferences().localhost : text;

                        preferences.localhost = val;
                        preferences.save();
                    }

                });
                psd.display();
            }

        });
        controls.mboxExport.setClickHandler(new PreferenceCallback() {

            @Override
            public void onPreferenceSelected(PreferenceItem type) {
                openMboxExport();
            }

        });
        controls.mboxImport.setClickHandler(new PreferenceCallback() {

            @Override
            public void onPreferenceSelected(PreferenceItem type) {
                openMboxImport();
            }

        });
        controls.vacuum.setClickHandler(new PreferenceCallback() {

            @Override
            public void onPreferenceSelected(PreferenceItem type) {
                showVacuumDialog();
            }

        });
        controls.checkFolders.setClickHandler(new PreferenceCallback() {

            @Override
            public void onPreferenceSelected(PreferenceItem type) {
                // Folder checking runs through the UiHost that the subclass supplies.
                AppHelper.checkFolders(getUiHost());
            }

        });
        controls.license.setClickHandler(new PreferenceCallback() {

            @Override
            public void onPreferenceSelected(PreferenceItem type) {
                showLicenseStatus();
            }

        });
        controls.preloadAndIndex.setClickHandler(new PreferenceCallback() {

            @Override
            public void onPreferenceSelected(PreferenceItem type) {
                PreloadAndIndexPreferencesActivity.start(getContext(), null);
            }

        });
        controls.attachmentsPreload.setClickHandler(new PreferenceCallback() {

            @Override
            public void onPreferenceSelected(PreferenceItem type) {
                AttachmentsPreloadPreferencesActivity.start(getContext());
            }

        });
        controls.drafts.setClickHandler(new PreferenceCallback() {

            @Override
            public void onPreferenceSelected(PreferenceItem type) {
                DraftsPreferencesActivity.start(getContext());
            }

        });
        controls.contentCleanup.setClickHandler(new PreferenceCallback() {

            @Override
            public void onPreferenceSelected(PreferenceItem type) {
                ContentCleanupPreferencesActivity.start(getContext());
            }

        });
        controls.backups.setClickHandler(new PreferenceCallback() {

            @Override
            public void onPreferenceSelected(PreferenceItem type) {
                ImportExportActivity.showBackups(getActivity());
            }

        });
        controls.exportSettings.setClickHandler(new PreferenceCallback() {

            @Override
            public void onPreferenceSelected(PreferenceItem type) {
                exportSettings();
            }

        });
        controls.importData.setClickHandler(new PreferenceCallback() {

            @Override
            public void onPreferenceSelected(PreferenceItem type) {
                ImportExportActivity.importData(getActivity());
            }

        });
        controls.exportData.setClickHandler(new PreferenceCallback() {

            @Override
            public void onPreferenceSelected(PreferenceItem type) {
                ImportExportActivity.exportData(getActivity());
            }

        });
        controls.lock.setClickHandler(new PreferenceCallback() {

            @Override
            public void onPreferenceSelected(PreferenceItem type) {
                LockPreferencesActivity.start(getActivity());
            }
        });
        controls.quickResponses.setClickHandler(new PreferenceCallback() {

            @Override
            public void onPreferenceSelected(PreferenceItem type) {
                QuickResponseListActivity.start(getContext());
            }

        });

        // Picks the default compose text color. Both no color and black are stored as -1, so
        // choosing black gives the same result as clearing the color.
        controls.composeColor.setClickHandler(new PreferenceCallback() {

            @Override
            public void onPreferenceSelected(PreferenceItem type) {
                ColorCallback callback = new ColorCallback() {

                    @Override
                    public void onColorSelected(Integer color) {
                        if (color == null) {
                            preferences.composeDefaultColor = -1;
                        } else if (color.intValue() == Color.BLACK) {
                            preferences.composeDefaultColor = -1;
                        } else {
                            preferences.composeDefaultColor = color;
                        }

                        preferences.save();
                    }

                };

                ColorPickerOptions options = new ColorPickerOptions();
                // Default picker options in text color mode. The callback saves on selection and
                // does not refresh the screen.
                ColorPickerDialog.show(getContext(), ColorMode.TEXT, options, callback);
            }

        });

        controls.language.setClickHandler(new PreferenceCallback() {

            @Override
            public void onPreferenceSelected(PreferenceItem type) {
                chooseLanguage();
            }

        });

        controls.styleSettings.setClickHandler(new PreferenceCallback() {

            @Override
            public void onPreferenceSelected(PreferenceItem type) {
                openStyleSettings();
            }

        });
        controls.swipeSettings.setClickHandler(new PreferenceCallback() {

            @Override
            public void onPreferenceSelected(PreferenceItem type) {
                CommonHelpers.startActivity(getContext(), SwipeSettingsActivity.class);
            }

        });

        controls.disableCertsCheck.setChangeListener(new Preference.OnPreferenceChangeListener() {

            @Override
            public boolean onPreferenceChange(Preference preference, Object value) {
                preferences.disableCertsCheck = (Boolean) value;
                preferences.save();
                refresh();

                return true;
            }
        });

        controls.sPenDevice.setChangeListener(new Preference.OnPreferenceChangeListener() {

            @Override
            public boolean onPreferenceChange(Preference preference, Object value) {
                preferences.isSPenDevice = (Boolean) value;
                preferences.save();
                refresh();
                return true;
            }
        });

        // Also switches rule tracking on or off at once, using the saved value.
        controls.rulesLogging.setChangeListener(new Preference.OnPreferenceChangeListener() {

            @Override
            public boolean onPreferenceChange(Preference preference, Object value) {
                preferences.rulesLogging = (Boolean) value;
                preferences.save();
                refresh();

                RulesTracking.setRulesTrackingEnabled(preferences.rulesLogging);
                return true;
            }
        });

        // Marks a restart, then recomputes the combined inbox row, which is disabled while new
        // navigation mode is on. refresh also shows the navigation drawer row only in that mode.
        controls.newNavigationMode.setChangeListener(new Preference.OnPreferenceChangeListener() {

            @Override
            public boolean onPreferenceChange(Preference preference, Object value) {
                restartApplication = true;

                preferences.isNewNavigationMode = (Boolean) value;
                preferences.save();
                refresh();

                updateNavigationOptions();

                return true;
            }
        });

        // Reloads the message list theme so the inverted colors apply when lists are next drawn.
        controls.invertMailColors.setChangeListener(new Preference.OnPreferenceChangeListener() {

            @Override
            public boolean onPreferenceChange(Preference preference, Object value) {
                restartApplication = true;

                preferences.invertMailColors = (Boolean) value;
                preferences.save();
                refresh();

                MessageListTheme.reload();
                return true;
            }
        });

        controls.navigationDrawer.setClickHandler(new PreferenceCallback() {

            @Override
            public void onPreferenceSelected(PreferenceItem type) {
                CommonHelpers.startActivity(getContext(), ManageSectionsActivity.class);
            }
        });

        controls.highlightSelected.setChangeListener(new Preference.OnPreferenceChangeListener() {

            @Override
            public boolean onPreferenceChange(Preference preference, Object value) {
                preferences.highlightSelected = (Boolean) value;
                preferences.save();
                refresh();
                return true;
            }
        });

        controls.getItFree.setClickHandler(new PreferenceCallback() {

            @Override
            public void onPreferenceSelected(PreferenceItem type) {
                openShareApp();
            }
        });

        controls.buyPlugin.setClickHandler(new PreferenceCallback() {
            @Override
            public void onPreferenceSelected(PreferenceItem type) {
                startPurchase();
            }
        });

        controls.aboutSpam.setClickHandler(new PreferenceCallback() {
            @Override
            public void onPreferenceSelected(PreferenceItem type) {
                AboutActivity.start(getContext(), Strings.aboutSpamTitle(), R.raw.help_about_spam);
            }
        });

        // Shows the text refresh put in the error row's summary inside an error dialog.
        controls.spamDatabaseError.setClickHandler(new PreferenceCallback() {
            @Override
            public void onPreferenceSelected(PreferenceItem type) {
                DialogUtils.showError(getActivity(), controls.spamDatabaseError.getSummary());
            }
        });

        // Saves whether the spam plugin is enabled. The row's summary shows it with the on/off
        // label.
        controls.spamPluginEnabled.setChangeListener(new Preference.OnPreferenceChangeListener() {

            @Override
            public boolean onPreferenceChange(Preference preference, Object value) {
                preferences.isSpamPluginEnabled = (Boolean) value;
                preferences.save();
                refresh();
                return true;
            }
        });

        controls.cryptoBar.setChangeListener(new Preference.OnPreferenceChangeListener() {

            @Override
            public boolean onPreferenceChange(Preference preference, Object value) {
                preferences.showCryptoBarOnComposeScreen = (Boolean) value;
                preferences.save();
                refresh();

                return true;
            }
        });

        controls.ignoreEncryption.setChangeListener(new Preference.OnPreferenceChangeListener() {

            @Override
            public boolean onPreferenceChange(Preference preference, Object value) {
                preferences.ignoreEncryptionIfCanNotEncrypt = (Boolean) value;
                preferences.save();
                refresh();

                return true;
            }
        });

        // Same pattern as the other toggles, but here the restart flag is set after refresh rather
        // than before saving.
        controls.fastScroll.setChangeListener(new Preference.OnPreferenceChangeListener() {

            @Override
            public boolean onPreferenceChange(Preference preference, Object value) {
                preferences.fastscroll = (Boolean) value;
                preferences.save();
                refresh();

                restartApplication = true;
                return true;
            }
        });

        controls.spamBlacklist.setClickHandler(new PreferenceCallback() {
            @Override
            public void onPreferenceSelected(PreferenceItem type) {
                SpamBlacklistActivity.start(getContext());
            }
        });

        // Final sync: applies the two visibility rules that depend on saved flags, then fills
        // every summary once all rows and listeners exist.
        updateOldCheckboxes();
        updateGroupingByDate();
        refresh();
    }

    /**
     * Remembers afterSave, then opens the folder list for the account at the root path "/". The
     * chosen folder comes back through onActivityResult under requestCode. Calling it again before
     * a result replaces the earlier callback.
     */
    private void showFolderChooser(String email, int requestCode, ObjectCallback afterSave) {
        this.pendingFolderCallback = afterSave;
        FoldersListActivity.start(getActivity(), requestCode, email, "/", 1);
    }

    /**
     * Dialog for address fields such as reply-to and auto-cc. The input type marks the text as
     * email addresses, and the hint shows the expected comma-separated form.
     */
    private InputDialog createAddressInputDialog(String title, String text) {
        InputDialog psd = new InputDialog(getContext());
        psd.setTitle(title);
        psd.setText(text);
        psd.setMessage("* " + Strings.addressesNote());
        psd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        psd.setHint("foo@mail.com, bar@mail.com");
        return psd;
    }

    /**
     * Throws through lookupResource when the stored mode is not in the text mode arrays.
     */
    private String textModeLabel(int mode) {
        return lookupResource("" + mode, R.array.text_mode_labels, R.array.text_mode_values);
    }

    /**
     * Label of the stored notification icon value. It throws when the value is not among
     * folderValues.
     */
    private String folderNameForId(int id) {
        return lookupValue("" + id, folderNames, folderValues);
    }

    /**
     * Returns value unless it is null or empty. Then it returns fallback, which is the not-set
     * text wherever this file calls it.
     */
    private String firstNonEmpty(String value, String fallback) {
        return !StringUtils.isNullOrEmpty(value) ? value : fallback;
    }

    private static String booleanAsYesNo(boolean value) {
        return MessageViewUtils.getAltFlagLabel(value);
    }

    /**
     * Summary for a folder binding. The name argument wins when it is non-empty, then the email
     * argument, then the not-set text. A folder with path "Trash" and an empty name shows "Trash".
     */
    private static String emailOrDefault(String email, String name) {
        String text = name;
        if (StringUtils.isNullOrEmpty(text)) {
            if (!StringUtils.isNullOrEmpty(email)) {
                text = email;
            } else {
                text = Strings.notSet();
            }
        }
        return text;
    }

    /**
     * Plain on/off flag label, used where a row describes a switch rather than a yes/no question.
     */
    private static String booleanAsOnOff(boolean value) {
        return MessageViewUtils.getFlagLabel(value);
    }

    /**
     * Registers three subscriptions, all keyed by eventing. Completion sets the restart flag,
     * Finisher reloads preferences, and plugin cache changes recompute the antispam rows.
     */
    private void bindFolderLabels() {
        dialogFactory.subscribe(eventing, new Completion() {
            @Override
            public void complete() {
                restartApplication = true;
            }
        });

        dialogFactory.subscribe(eventing, new Finisher() {
            @Override
            public void finish() {
                restartIfNeeded();
            }
        });

        // The update goes through runOnUi because it changes preference rows.
        Billing.eventBus.subscribe(eventing, new PluginCacheListener() {
            @Override
            public void onPluginCacheChanged(PluginCache cache) {
                runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        updateSpamOptions();
                    }
                });
            }
        });
    }

    /**
     * Opens the logging activity. It is reached from onPreferenceSelected.
     */
    private void openLogging() {
        CommonHelpers.startActivity(getContext(), LoggingActivity.class);
    }

    /**
     * avatarMode is visible only while old checkboxes are on.
     */
    private void updateOldCheckboxes() {
        if (preferences.oldCheckboxes) {
            controls.avatarMode.show();
        } else {
            controls.avatarMode.hide();
        }
    }

    private SettingsPreferences getSelf() {
        return this;
    }

    /**
     * The combined inbox option is enabled only when the account count is not 1 and new navigation
     * mode is off. Two accounts in old mode enable it; one account, or new mode with any number,
     * disables it. The checked state is reloaded either way.
     */
    private void updateNavigationOptions() {
        boolean showCombinedMenu = AccountUtils.getAccountCount() != 1;
        Preferences p = Preferences.get();
        if (p.isNewNavigationMode) {
            showCombinedMenu = false;
        }
        controls.showCombinedInbox.setEnabled(showCombinedMenu);
        controls.showCombinedInbox.setChecked(preferences.showCombinedInbox);
    }

    /**
     * Returns a writer that shows a single-choice dialog of labels over values, preselecting the
     * current value. The chosen value goes to afterSave through toConsumer.
     */
    public AccountWriter choiceWriter(final List<CharSequence> labels, final List<CryptoMode> values) {
        return new AccountWriter<String>() {
            @Override
            public void saveForAccount(String title, String email, Object value, ObjectCallback afterSave) {
                ChoiceDialog.show(getContext(), title, labels, values, value, toConsumer(afterSave));
            }
        };
    }

    /**
     * Recomputes every summary from the current preferences, then redraws the list. Every change
     * listener calls it. It throws when a stored text mode or notification icon has no matching
     * entry.
     */
    @Override
    protected void refresh() {
        if (Preferences.get().isNewNavigationMode) {
            controls.navigationDrawer.show();
        } else {
            controls.navigationDrawer.hide();
        }

        // A null language means the system language, which matches the trailing null entry offered
        // by chooseLanguage.
        if (preferences.language != null) {
            controls.language.setSummary(AppHelper.getLanguageName(preferences.language));
        } else {
            controls.language.setSummary(Strings.systemLanguage());
        }

        // Showing sent messages in conversations only applies in conversation mode, so the row
        // follows that flag.
        controls.sentInConversations.setEnabled(preferences.isConversationMode);
        controls.styleSettings.setSummary("");
        controls.fontSize.setSummary("" + preferences.fontSize);
        controls.splitInLandscape.setSummary(formatFlagLabel(preferences.splitInLandscape, Strings.splitSummary()));
        controls.splitInPortrait.setSummary(formatFlagLabel(preferences.splitInPortrait, Strings.splitSummary()));
        controls.messageTextSize.setSummary(textSizeLabel(preferences.messageTextSize));
        controls.textMode.setSummary(textModeLabel(preferences.textMode));
        controls.notificationIcon.setSummary(folderNameForId(preferences.notificationIcon));
        controls.groupingByDate.setSummary(booleanAsYesNo(preferences.showGroupingByDate));
        controls.alwaysShowTime.setSummary(booleanAsYesNo(preferences.alwayShowTime));
        defaultAccountPicker.updateSummary();
        controls.conversationMode.setSummary(booleanAsYesNo(preferences.isConversationMode));
        controls.sentInConversations.setSummary(booleanAsYesNo(preferences.showSentInConversations));
        controls.showCombinedInbox.setSummary(booleanAsYesNo(preferences.showCombinedInbox));
        controls.expandAccounts.setSummary(booleanAsYesNo(preferences.expandAccountsSection));
        controls.fab.setSummary(booleanAsYesNo(preferences.fab));
        controls.oldCheckboxes.setSummary(booleanAsYesNo(preferences.oldCheckboxes));
        controls.avatarMode.setSummary(booleanAsYesNo(preferences.isAvatarMode));
        controls.navigationDrawerOnOpen.setSummary(booleanAsYesNo(preferences.showNavigationDrawerOnOpen));
        controls.backTwiceToExit.setSummary(booleanAsYesNo(preferences.backTwiceToExit));
        controls.promptForDeleteOptions.setSummary(booleanAsYesNo(preferences.promptForDeleteOptions));
        controls.confirmDelete.setSummary(booleanAsYesNo(preferences.confirmDelete));
        controls.confirmSend.setSummary(booleanAsYesNo(preferences.confirmSend));
        controls.composeDividers.setSummary(booleanAsYesNo(preferences.composeShowDividers));
        controls.autoSaveDrafts.setSummary(booleanAsYesNo(preferences.autoSaveDrafts));
        controls.autoShowWebImages.setSummary(booleanAsYesNo(preferences.autoShowWebImages));
        controls.mobileView.setSummary(booleanAsYesNo(preferences.isMobileView));
        controls.hideZoomButtons.setSummary(booleanAsYesNo(preferences.hideZoomButtons));
        controls.navigateUsingVolume.setSummary(booleanAsYesNo(preferences.navigateUsingVolume));
        controls.autoExpandReceivers.setSummary(booleanAsYesNo(preferences.autoExpandReceiversInView));
        controls.mailingListBar.setSummary(booleanAsYesNo(preferences.showMailingListBar));
        controls.snippets.setSummary(booleanAsYesNo(preferences.showSnippets));
        controls.separateNotifications.setSummary(booleanAsYesNo(preferences.separateNotifications));
        controls.notifyOnce.setSummary(booleanAsYesNo(preferences.notifyOnce));
        controls.showSubjectInNotification.setSummary(booleanAsYesNo(preferences.showSubjectInNotification));
        controls.showBodyInNotification.setSummary(booleanAsYesNo(preferences.showBodyInNotification));
        controls.disableCertsCheck.setSummary(booleanAsYesNo(preferences.disableCertsCheck));
        controls.sPenDevice.setSummary(booleanAsOnOff(preferences.isSPenDevice));
        controls.rulesLogging.setSummary(booleanAsYesNo(preferences.rulesLogging));
        controls.highlightSelected.setSummary(booleanAsOnOff(preferences.highlightSelected));
        controls.newNavigationMode.setSummary(booleanAsYesNo(preferences.isNewNavigationMode));
        controls.invertMailColors.setSummary(booleanAsYesNo(preferences.invertMailColors));
        controls.integration.setSummary(StringUtils.join(CommonHelpers.listOf(new String[]{apexLauncherName, lightFlowName, teslaUnreadName, shortcutBadgerName}), ", "));
        // A preview size of 0 shows the none label. Any other number shows as kilobytes, so 50
        // gives "50 KB".
        if (preferences.kilobytePreviewPOP3 == 0) {
            controls.kilobytePreview.setSummary(Strings.kilobytePreviewNone());
        } else {
            controls.kilobytePreview.setSummary("" + preferences.kilobytePreviewPOP3 + " KB");
        }
        // Values array first, labels second: the reverse of lookupResource's argument order.
        String val = ResourceUtils.lookupLabel(R.array.after_delete_goto_values, R.array.after_delete_goto_labels, preferences.afterDeleteGoto);
        controls.afterDeleteGoto.setSummary(val);
        controls.spamPluginEnabled.setSummary(booleanAsOnOff(preferences.isSpamPluginEnabled));
        controls.spamDatabaseError.setSummary(Strings.localizeLong("Failed to create spam database on external storage. Please mount the storage, and reboot the device."));
        controls.cryptoBar.setSummary(booleanAsOnOff(preferences.showCryptoBarOnComposeScreen));
        controls.ignoreEncryption.setSummary(booleanAsOnOff(preferences.ignoreEncryptionIfCanNotEncrypt));
        controls.fastScroll.setSummary(booleanAsOnOff(preferences.fastscroll));
        // Runs last so the list redraws with all the new summaries.
        listController.refresh();
    }

    /**
     * Handles results from the pickers this screen starts. The survey, the sound picker and any
     * purchase flow get every result first. Then the signature and folder picker results are
     * passed to the callback stored before launch.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Takes and clears the pending state before anything else. A callback is therefore used
        // for at most one result, even when that result is cancelled or belongs to another
        // request.
        ObjectCallback afterSave = pendingFolderCallback;
        String account = pendingSignatureAccount;

        pendingFolderCallback = null;
        pendingSignatureAccount = null;

        surveyDialog.onActivityResult(requestCode, resultCode, data);
        soundPicker.onActivityResult(requestCode, resultCode, data);

        if (purchaseHelper != null) {
            purchaseHelper.onActivityResult(requestCode, resultCode, data);
        }

        // Runs before the cancel check, so after the signature editor closes the callback always
        // receives the account's current signature HTML, even when the editor was cancelled.
        if (requestCode == 40 && afterSave != null) {
            afterSave.onEvent(AppHelper.getSignatureHtml(account));
        }

        // 0 is Activity.RESULT_CANCELED. A cancelled folder pick leaves the stored folder
        // unchanged.
        if (resultCode == 0) {
            return;
        }

        // Folder pickers for trash, spam, sent, drafts and archive
        if (requestCode != 4
                && requestCode != 8
                && requestCode != 6
                && requestCode != 5
                && requestCode != 35) {
            return;
        }

        // The folder list returns the chosen folder's path and display name as extras. They become
        // FolderSpec.folder and FolderSpec.name for the binding's setter.
        String path = data.getStringExtra("Path");
        String name = data.getStringExtra("Name");

        if (afterSave != null) {
            afterSave.onEvent(new FolderSpec(path, name));
        } else {
            // No callback means the pending field was lost, for example when the screen was
            // recreated while the picker was open. The user is told rather than the choice being
            // dropped silently.
            AlertUtils.showAlert(getContext(), "Failed to choose folder. Settings activity is unloaded.");
        }

        // The confirmation message shows only when a path came back.
        if (!StringUtils.isNullOrEmpty(path)) {
            ErrorMessages.show(Strings.folderChosen());
        }
    }

    /**
     * Items must all be created in addPreferences before any are hidden and before pushItems,
     * because hide and show act on existing controls. Any exception leaves the screen partly built
     * and opens the error activity.
     */
    @Override
    public void initialize(Activity ua, Bundle savedInstanceState, ListView listView) {
        super.initialize(ua, savedInstanceState, listView);

        try {
            database = ServiceLocator.get(DatabaseProvider.class);

            PreferenceListBuilder pl = new PreferenceListBuilder(getContext());

            addPreferences(pl);

            // Before Android 5.0 the invert colors row is hidden, after it was created and before
            // the rows are pushed.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                controls.invertMailColors.hide();
            }

            if (!AndroidVersions.isPrintingSupported()) {
                controls.printing.hide();
            }

            // Pushes the rows after the hides above, so the list starts with the final set.
            listController.pushItems(pl.getItems());

            // Created after the rows exist. The sound row reads this field only when clicked, so
            // the later creation is enough.
            soundPicker = new RingtonePicker(getActivity());
            soundPicker.setListener(new UriCallback() {
                @Override
                public void onUriSelected(Uri uri) {
                    applyRingtone(uri);
                }
            });

            bindFolderLabels();
            // Sets the antispam rows once. After this, only plugin cache events change them.
            updateSpamOptions();
        } catch (Exception e) {
            ErrorActivity.show(getContext(), e);
        }
    }

    /**
     * Copies the two notification flags into their checkboxes. The body box is enabled only when
     * subjects are shown, matching the rule the subject listener enforces.
     */
    protected void applyNotificationOptions(Preferences p) {
        controls.showSubjectInNotification.setChecked(p.showSubjectInNotification);
        controls.showBodyInNotification.setChecked(p.showBodyInNotification);

        if (p.showSubjectInNotification) {
            controls.showBodyInNotification.setEnabled(true);
        } else {
            controls.showBodyInNotification.setEnabled(false);
        }
    }

    @Override
    public void onPreferenceSelected(PreferenceItem type) {
        // Handles the rows registered in addPreferences through AppHelper.applyPreferences,
        // comparing by identity. Any other row does nothing here.
        if (type == controls.logging) {
            openLogging();
        } else if (type == controls.itemClasses) {
            ItemClassesActivity.start(getContext(), true);
        } else if (type == controls.itemClassesSecondary) {
            ItemClassesActivity.start(getContext(), false);
        } else if (type == controls.trustedSenders) {
            TrustedSendersActivity.start(getContext());
        } else if (type == controls.resetFolders) {
            // The folder cache refresh runs on a new thread. The progress text and the done text
            // are both posted to the UI thread around it.
            ThreadUtils.startThread(new Runnable() {

                @Override
                public void run() {
                    runOnUi(new Runnable() {
                        @Override
                        public void run() {
                            AppHelper.clearFolderCache(Strings.resettingFolders());
                        }
                    });

                    FolderCache.refreshAll();

                    runOnUi(new Runnable() {
                        @Override
                        public void run() {
                            AppHelper.clearFolderCache(Strings.done());
                        }
                    });
                }

            });

            // Set as soon as the thread starts, not when the refresh finishes.
            restartApplication = true;
        } else if (type == controls.integration) {
            showIntegrationDialog();
        } else if (type == controls.linkify) {
            showLinkifyDialog();
        }
    }

    /**
     * Shows the full stack trace of e in an error dialog.
     */
    protected void showError(Exception e) {
        DialogUtils.showError(getContext(), ExceptionUtils2.getStackTrace(e));
    }

    protected abstract void runOnUi(Runnable runnable);

    /**
     * Lists every incoming email after a leading null entry, which means no account. The picked
     * email, possibly null, goes to afterSave unchanged.
     */
    public void chooseAccount(String value, final ObjectCallback afterSave) {
        List<String> accounts = CommonHelpers.newArrayList();
        accounts.add(null);
        accounts.addAll(AccountUtils.getIncomingEmails());
        AccountPickerDialog.show(getContext(), accounts, value, new AccountPickedListener() {
            @Override
            public void onAccountPicked(String em) {
                afterSave.onEvent(em);
            }
        });
    }

    /**
     * Returns true to hide a per-account row. For non-IMAP accounts, trash, drafts and sent are
     * hidden, and spam rows are hidden unless the account is WebDAV, EWS or POP3. For POP3
     * accounts, archive is also hidden. A POP3 account therefore shows spam but hides trash,
     * drafts, sent and archive. The auto-move, delivery and receipt rows also depend on
     * SpamClassifier and DispositionReports.
     */
    @Override
    protected boolean isAccountHidden(String email, PreferenceItem item) {
        // The email is encoded before any account type checks, the same way the archive getter
        // does.
        String account = MailUtils.encodeText(email);
        return !AccountTypes.isImap(account) && (item == controls.trashFolder
                || !AccountTypes.isWebdav(account) && !AccountTypes.isEws(account) && !AccountTypes.isPop3(account)
                && (item == controls.spamFolder || item == controls.spamAutoMove)
                || (item == controls.draftsFolder || item == controls.sentFolder))
                || (AccountTypes.isPop3(account) && item == controls.archiveFolder
                || SpamClassifier.isDisabled() && item == controls.spamAutoMove
                || !DispositionReports.isSkippedAddress(account) && item == controls.deliveryReport
                || !DispositionReports.isIgnoredAddress(account) && item == controls.readReceipt);
    }

    protected abstract UiHost getUiHost();

    /**
     * Runs onReady at once when the survey counts as passed. Otherwise it only shows the survey
     * and does not run onReady in this call.
     */
    public void requireSurvey(Runnable onReady) {
        if (isSurveyPassed() || preferences.isSurveyPassed) {
            onReady.run();
            return;
        }

        surveyDialog.show(getActivity());
    }

    /**
     * Saves the chosen language, or null for the system language, and updates summaries.
     */
    protected void applyLanguage(String lang) {
        preferences.language = lang;
        preferences.save();
        refresh();
    }

    /**
     * Only reloads preferences into the screen's field, so edits saved through other Preferences
     * instances, such as the integration dialog's, become visible here.
     */
    protected void restartIfNeeded() {
        preferences = Preferences.reload();
    }

    protected void openShareApp() {
        CommonHelpers.startActivity(getContext(), ShareElmeLiaActivity.class);
    }

    /**
     * Shares the settings report as a text attachment. If building the report fails, the stack
     * trace is shared instead, so the share step always runs.
     */
    protected void exportSettings() {
        String body;
        try {
            body = (new SettingsReport()).buildReport();
        } catch (Exception e) {
            body = ExceptionUtils2.getStackTrace(e);
        }
        ShareHelper.sendWithAttachment(getContext(), false, "Settings.", "settings.txt", body);
    }

    /**
     * Shows one alert for each known license status, and a generic unknown message for any other
     * value.
     */
    protected void showLicenseStatus() {
        LicenseStatus status = ServiceLocator.get(LicenseChecker.class).getStatus();
        if (status == LicenseStatus.ExpiredOrMissed) {
            AlertUtils.showAlert(getContext(), Strings.licenseExpired());
        } else if (status == LicenseStatus.Invalid) {
            AlertUtils.showAlert(getContext(), Strings.licenseInvalid());
        } else if (status == LicenseStatus.Valid) {
            AlertUtils.showAlert(getContext(), Strings.licenseValid());
        } else {
            AlertUtils.showAlert(getContext(), Strings.licenseUnknown());
        }
    }

    /**
     * Always true here, which makes requireSurvey run its action immediately. Subclasses can
     * override it.
     */
    public boolean isSurveyPassed() {
        return true;
    }

    /**
     * Offers every language sorted by display name, ignoring case, with the system language last.
     */
    protected void chooseLanguage() {
        Context context = ContextThemes.createDialogContext(getContext());
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setTitle(Strings.language());

        String[] langs = Languages.LANGUAGES;
        String[] names = AppHelper.languageNames(langs);
        Integer[] indexes = AppHelper.indicesOf(langs);
        // Sorts an index array by the display names, then reorders both arrays by the same
        // indexes, so langs[i] still matches names[i].
        AppHelper.sortIndexesByComparator(indexes, names, StringComparators.ignoreCase);
        AppHelper.reorderByIndexes(indexes, langs);
        AppHelper.reorderByIndexes(indexes, names);

        // The trailing null pairs with the system language label, so choosing the last entry
        // stores null.
        final String[] items = AppHelper.concatStrings(langs, new String[]{null});
        String[] names2 = AppHelper.concatStrings(names, new String[]{Strings.systemLanguage()});

        // Index of the current language in the reordered list, used to preselect it. The dialog
        // compares against it when the user picks.
        final int selected = AppHelper.indexOfEqualString(items, preferences.language);

        builder.setSingleChoiceItems(names2, selected, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                applyLanguage(items[which]);
                dialog.dismiss();

                // The UI is rebuilt only when the pick differs from the preselected entry.
                // Re-choosing the current language just saves and closes.
                if (selected != which) {
                    AppHelper.initUi();
                }
            }
        });

        builder.show();
    }

    /**
     * Keeps the flow in purchaseHelper so onActivityResult can forward billing results to it.
     */
    protected void startPurchase() {
        purchaseHelper = new PurchaseFlow(getActivity(), AppHelper.getPurchaseManager(), AppHelper.getBillingHelper());
        purchaseHelper.start();
    }

    protected void openMboxExport() {
        AppHelper.startActivity(getContext(), MboxExportActivity.class);
    }

    protected void openMboxImport() {
        AppHelper.startActivity(getContext(), MboxImportActivity.class);
    }

    /**
     * Offers three print modes in a single-choice dialog, with labels in the same order as the
     * choices.
     */
    protected void choosePrintUsing() {
        List choices = AppHelper.toList(new PrintMode[]{PrintMode.AndroidPrinting, PrintMode.ThirdParty, PrintMode.Ask});
        List texts = (List) CommonHelpers.cast(CommonHelpers.listOf(new String[]{
                AndroidVersions.androidPrintingLabel(),
                AndroidVersions.thirdPartyPrintingLabel(),
                Strings.localize("Ask me")
        }));

        PrintMode printUsing = preferences.printUsing;
        // One-element array the dialog fills with the pick. onChanged reads selection[0] when it
        // runs.
        final PrintMode[] selection = new PrintMode[1];

        Runnable onChanged = new Runnable() {
            @Override
            public void run() {
                preferences.printUsing = selection[0];
                preferences.save();
                // Only the list is redrawn, not the summaries that refresh rebuilds.
                listController.refresh();
            }
        };

        AppHelper.showSingleChoiceDialog(getContext(), Strings.localize("Print using"), choices, texts, printUsing, selection, onChanged);
    }

    /**
     * Account picker bound to one row. Subclasses supply currentValue and setValue. Use requires
     * setup first, then bindClick; updateSummary also uses the stored row.
     */
    private abstract class PickerPreferenceHelper {

        private PreferenceItem control;
        private boolean includeNone;
        private boolean includeAll;

        /**
         * Shows the survey-required text until the survey is passed, then not set for a null
         * value, otherwise the account's label.
         */
        private void updateSummary() {
            if (!isSurveyPassed() && !preferences.isSurveyPassed) {
                control.setSummary(Strings.surveyRequired());
            } else if (currentValue() == null) {
                control.setSummary(Strings.notSet());
            } else {
                control.setSummary("" + AccountUtils.getAccountLabel(currentValue()));
            }
        }

        /**
         * Offers the list from accountNames with the flags given to setup, preselecting the
         * current value.
         */
        private void openAccountPicker() {
            List<String> names = accountNames(includeNone, includeAll);
            AccountPickerDialog.show(getContext(), names, currentValue(), new AccountPickedListener() {
                @Override
                public void onAccountPicked(String accountEmailOrNull) {
                    onValuePicked(accountEmailOrNull);
                }
            });
        }

        protected abstract String currentValue();

        /**
         * Stores the row and the list flags. bindClick and updateSummary both depend on it.
         */
        public void setup(PreferenceItem control, boolean includeNone, boolean includeAll) {
            this.control = control;
            this.includeNone = includeNone;
            this.includeAll = includeAll;
        }

        protected abstract void setValue(String value);

        /**
         * The click is gated by requireSurvey, so the picker opens only when the survey counts as
         * passed.
         */
        public void bindClick() {
            control.setClickHandler(new PreferenceCallback() {

                @Override
                public void onPreferenceSelected(PreferenceItem type) {
                    Runnable onReady = new Runnable() {

                        @Override
                        public void run() {
                            openAccountPicker();
                        }

                    };
                    requireSurvey(onReady);
                }

            });
        }

        /**
         * Stores the pick, possibly null, saves and refreshes all summaries.
         */
        protected void onValuePicked(String value) {
            setValue(value);
            preferences.save();
            refresh();
        }
    }

    /**
     * Folder choice as carried between pickers, bindings and summaries: folder holds the path and
     * name the display name.
     */
    private static class FolderSpec {
        public String folder;

        public String name;

        public FolderSpec(String folder, String name) {
            this.folder = folder;
            this.name = name;
        }
    }

    /**
     * One field per settings row. Every field is assigned in addPreferences before listeners or
     * refresh use it.
     */
    static class PreferenceControls {
        public PreferenceItem separateNotifications;
        public PreferenceItem notifyOnce;
        public PreferenceItem showSubjectInNotification;
        public PreferenceItem showBodyInNotification;
        public PreferenceItem conversationMode;
        public PreferenceItem quickResponses;
        public PreferenceItem splitInLandscape;
        public PreferenceItem splitInPortrait;
        public PreferenceItem textMode;
        public PreferenceItem notificationIcon;
        public PreferenceItem autoResponseOptions;
        public PreferenceItem autoResponseSchedule;
        public PreferenceItem notificationRules;
        public PreferenceItem notificationActions;
        public PreferenceItem connectionRules;
        public PreferenceItem mailFilteringRules;
        public PreferenceItem disableCertsCheck;
        public PreferenceItem language;
        public PreferenceItem styleSettings;
        public PreferenceItem swipeSettings;
        public PreferenceItem groupingByDate;
        public PreferenceItem antispamSection;
        public PreferenceItem getItFree;
        public PreferenceItem buyPlugin;
        public PreferenceItem spamBlacklist;
        public PreferenceItem aboutSpam;
        public PreferenceItem fontSize;
        public PreferenceItem groups;
        public PreferenceItem autoCc;
        public PreferenceItem autoBcc;
        public PreferenceItem replyTo;
        public PreferenceItem personalName;
        public PreferenceItem deliveryReport;
        public PreferenceItem readReceipt;
        public PreferenceItem trashFolder;
        public PreferenceItem draftsFolder;
        public PreferenceItem sentFolder;
        public PreferenceItem archiveFolder;
        public PreferenceItem defaultComposeAccount;
        public PreferenceItem spamAutoMove;
        public PreferenceItem saveSentOnPhone;
        public PreferenceItem deleteOnServer;
        public PreferenceItem deleteWhenRemovedOnServer;
        public PreferenceItem spamFolder;
        public PreferenceItem logging;
        public PreferenceItem oldCheckboxes;
        public PreferenceItem avatarMode;
        public PreferenceItem navigationDrawerOnOpen;
        public PreferenceItem backTwiceToExit;
        public PreferenceItem cryptoPreferences;
        public PreferenceItem cryptoMode;
        public PreferenceItem encryptByDefault;
        public PreferenceItem signByDefault;
        public PreferenceItem spamPluginEnabled;
        public PreferenceItem spamDatabaseError;
        public PreferenceItem mobileView;
        public PreferenceItem autoExpandReceivers;
        public PreferenceItem mailingListBar;
        public PreferenceItem snippets;
        public PreferenceItem composeDividers;
        public PreferenceItem alwaysShowTime;
        public PreferenceItem messageListSection;
        public PreferenceItem messageViewSection;
        public PreferenceItem composeColor;
        public PreferenceItem sentHavingReports;
        public PreferenceItem sentInConversations;
        public PreferenceItem sPenDevice;
        public PreferenceItem exportSettings;
        public PreferenceItem backupSection;
        public PreferenceItem mboxExport;
        public PreferenceItem mboxImport;
        public PreferenceItem hideZoomButtons;
        public PreferenceItem navigateUsingVolume;
        public PreferenceItem encryptionSection;
        public PreferenceItem cryptoBar;
        public PreferenceItem ignoreEncryption;
        public PreferenceItem fastScroll;
        public PreferenceItem licensingSection;
        public PreferenceItem morePreferences;
        public PreferenceItem messageTextSize;
        public PreferenceItem cryptoSettings;
        public PreferenceItem itemClasses;
        public PreferenceItem itemClassesSecondary;
        public PreferenceItem trustedSenders;
        public PreferenceItem rulesLogging;
        public PreferenceItem highlightSelected;
        public PreferenceItem newNavigationMode;
        public PreferenceItem navigationDrawer;
        public PreferenceItem expandAccounts;
        public PreferenceItem fab;
        public PreferenceItem resetFolders;
        public PreferenceItem integration;
        public PreferenceItem linkify;
        public PreferenceItem printing;
        public PreferenceItem saneBox;
        public PreferenceItem notificationSound;
        public PreferenceItem invertMailColors;
        public PreferenceItem cancelSentInterval;
        public PreferenceItem allowCancelSent;
        public PreferenceItem showCombinedInbox;
        public PreferenceItem defaultAccount;
        public PreferenceItem signature;
        public PreferenceItem promptForDeleteOptions;
        public PreferenceItem confirmDelete;
        public PreferenceItem confirmSend;
        public PreferenceItem autoSaveDrafts;
        public PreferenceItem autoShowWebImages;
        public PreferenceItem identities;
        public PreferenceItem localhost;
        public PreferenceItem vacuum;
        public PreferenceItem checkFolders;
        public PreferenceItem theme;
        public PreferenceItem preloadAndIndex;
        public PreferenceItem attachmentsPreload;
        public PreferenceItem drafts;
        public PreferenceItem contentCleanup;
        public PreferenceItem kilobytePreview;
        public PreferenceItem afterDeleteGoto;
        public PreferenceItem exportData;
        public PreferenceItem importData;
        public PreferenceItem backups;
        public PreferenceItem lock;
        public PreferenceItem license;
    }

    /**
     * Per-setting binding maps. Each one can combine a global getter and setter, an account getter
     * and setter, an account or global writer that opens the edit UI, and a summary provider. The
     * constructor fills them all.
     */
    private class PreferenceBindings {

        // Marks accounts for which an archive folder is not supported
        private final Object lockObject = new Object();

        private AccountPreferencesMap archiveBinding = new AccountPreferencesMap();

        private AccountPreferencesMap draftsBinding = new AccountPreferencesMap();

        private AccountPreferencesMap sentBinding = new AccountPreferencesMap();

        private AccountPreferencesMap defaultComposeBinding = new AccountPreferencesMap();

        private AccountPreferencesMap spamBinding = new AccountPreferencesMap();

        private AccountPreferencesMap trashFolderBinding = new AccountPreferencesMap();

        private AccountPreferencesMap signatureBinding = new AccountPreferencesMap();

        private AccountPreferencesMap canUndoSentBinding = new AccountPreferencesMap();

        private AccountPreferencesMap autoCcBinding = new AccountPreferencesMap();

        private AccountPreferencesMap autoBccBinding = new AccountPreferencesMap();

        private AccountPreferencesMap replyToBinding = new AccountPreferencesMap();

        private AccountPreferencesMap personalEmailBinding = new AccountPreferencesMap();

        private AccountPreferencesMap cryptoPreferencesBinding = new AccountPreferencesMap();

        private AccountPreferencesMap cryptoModeBinding = new AccountPreferencesMap();

        private AccountPreferencesMap encryptByDefaultBinding = new AccountPreferencesMap();

        private AccountPreferencesMap signByDefaultBinding = new AccountPreferencesMap();

        /**
         * These maps start unassigned and are created by the factory methods in the constructor.
         */
        private AccountPreferencesMap deleteOnPhoneBinding;

        private AccountPreferencesMap deleteWhenRemovedBinding;

        private AccountPreferencesMap saveSentBinding;

        private AccountPreferencesMap spamAutoMoveBinding;

        private AccountPreferencesMap deliveryReportBinding;

        private AccountPreferencesMap readReceiptBinding;

        private AccountPreferencesMap sentHavingReportsBinding;

        /**
         * Fills every binding. Folder bindings share folderSummary and differ only in fields and
         * request code. The others use the factory methods or custom writers.
         */
        public PreferenceBindings() {
            // Summarizes a FolderSpec by name, then path, then the not-set text.
            final SummaryProvider folderSummary = new SummaryProvider() {
                @Override
                public String summarize(Object value) {
                    FolderSpec fs = (FolderSpec) value;
                    return emailOrDefault(fs.folder, fs.name);
                }
            };

            // POP3 accounts get lockObject instead of a FolderSpec, and the archive summary below
            // turns that marker into the plain row title.
            archiveBinding.accountGetter = new AccountGetter<AccountPreferences>() {
                @Override
                public Object readAccount(AccountPreferences ap) {
                    return AccountTypes.isPop3(MailUtils.encodeText(ap.email)) ? lockObject
                            : new FolderSpec(ap.archiveFolder, ap.archiveName);
                }
            };

            archiveBinding.accountSetter = new AccountSetter<AccountPreferences>() {
                @Override
                public void writeAccount(AccountPreferences ap, Object value) {
                    FolderSpec fs = (FolderSpec) value;
                    ap.archiveFolder = fs.folder;
                    ap.archiveName = fs.name;
                }
            };

            // The request codes are 35 for archive, 5 for drafts, 6 for sent, 8 for spam and 4 for
            // trash. onActivityResult accepts exactly these codes, so a new folder binding needs
            // its code added there.
            archiveBinding.accountWriter = folderWriter(35);

            // Uses the identity test against lockObject to tell the POP3 marker apart from a real
            // FolderSpec.
            archiveBinding.summaryProvider = new SummaryProvider() {
                @Override
                public String summarize(Object value) {
                    return value == lockObject ? Strings.archiveFolder() : folderSummary.summarize(value);
                }
            };

            draftsBinding.accountGetter = new AccountGetter<AccountPreferences>() {
                @Override
                public Object readAccount(AccountPreferences ap) {
                    return new FolderSpec(ap.draftsFolder, ap.draftsName);
                }
            };

            draftsBinding.accountSetter = new AccountSetter<AccountPreferences>() {
                @Override
                public void writeAccount(AccountPreferences ap, Object value) {
                    FolderSpec fs = (FolderSpec) value;
                    ap.draftsFolder = fs.folder;
                    ap.draftsName = fs.name;
                }
            };

            draftsBinding.accountWriter = folderWriter(5);

            draftsBinding.summaryProvider = folderSummary;

            sentBinding.accountGetter = new AccountGetter<AccountPreferences>() {
                @Override
                public Object readAccount(AccountPreferences ap) {
                    return new FolderSpec(ap.sentFolder, ap.sentName);
                }
            };

            sentBinding.accountSetter = new AccountSetter<AccountPreferences>() {
                @Override
                public void writeAccount(AccountPreferences ap, Object value) {
                    FolderSpec fs = (FolderSpec) value;
                    ap.sentFolder = fs.folder;
                    ap.sentName = fs.name;
                }
            };

            sentBinding.accountWriter = folderWriter(6);

            sentBinding.summaryProvider = folderSummary;

            spamBinding.accountGetter = new AccountGetter<AccountPreferences>() {
                @Override
                public Object readAccount(AccountPreferences ap) {
                    return new FolderSpec(ap.spamFolder, ap.spamName);
                }
            };

            spamBinding.accountSetter = new AccountSetter<AccountPreferences>() {
                @Override
                public void writeAccount(AccountPreferences ap, Object value) {
                    FolderSpec fs = (FolderSpec) value;
                    ap.spamFolder = fs.folder;
                    ap.spamName = fs.name;
                }
            };

            spamBinding.accountWriter = folderWriter(8);

            spamBinding.summaryProvider = folderSummary;

            trashFolderBinding.accountGetter = new AccountGetter<AccountPreferences>() {
                @Override
                public Object readAccount(AccountPreferences ap) {
                    return new FolderSpec(ap.trashFolder, ap.trashName);
                }
            };

            trashFolderBinding.accountSetter = new AccountSetter<AccountPreferences>() {
                @Override
                public void writeAccount(AccountPreferences ap, Object value) {
                    FolderSpec fs = (FolderSpec) value;
                    ap.trashFolder = fs.folder;
                    ap.trashName = fs.name;
                }
            };

            trashFolderBinding.accountWriter = folderWriter(4);

            trashFolderBinding.summaryProvider = folderSummary;

            // signature
            signatureBinding.globalGetter = new PreferenceGetter<Preferences>() {
                @Override
                public Object read(Preferences p) {
                    return p.defaultSignature;
                }
            };

            // The global signature is kept as a plain string on Preferences.
            signatureBinding.globalSetter = new PreferenceSetter<Preferences>() {
                @Override
                public void write(Preferences p, Object value) {
                    p.defaultSignature = (String) value;
                }
            };

            // Per-account signatures are read as HTML through AppHelper, not from an
            // AccountPreferences field.
            signatureBinding.accountGetter = new AccountGetter<AccountPreferences>() {
                @Override
                public Object readAccount(AccountPreferences ap) {
                    return AppHelper.getSignatureHtml(ap.email);
                }
            };

            // Writes nothing, so the value the signature callback delivers is not stored on
            // AccountPreferences through this binding.
            signatureBinding.accountSetter = new AccountSetter<AccountPreferences>() {
                @Override
                public void writeAccount(AccountPreferences ap, Object value) {
                }
            };

            // Decodes and trims the signature for display, showing the not-set text when nothing
            // is left.
            signatureBinding.summaryProvider = new SummaryProvider() {
                @Override
                public String summarize(Object value) {
                    String substring = UiHelper.trimDecoded((String) value);
                    return firstNonEmpty(substring, emptyText);
                }
            };

            // With no email, the global signature is edited in a text dialog. With an email, the
            // per-account editor activity opens, and the email and callback are stored for the
            // request 40 branch of onActivityResult.
            signatureBinding.accountWriter = new AccountWriter<String>() {

                @Override
                public void saveForAccount(String title, String email, Object value, ObjectCallback afterSave) {
                    if (email == null) {
                        UiHelper.editTextDialog(title, getActivity(), (String) value, afterSave);
                    } else {
                        pendingSignatureAccount = email;
                        pendingFolderCallback = afterSave;
                        SignaturesPerAccountActivity.start(getActivity(), email);
                    }
                }

            };

            // can undo sent
            canUndoSentBinding = createAccountBinding(new AccountGetter<AccountPreferences>() {
                @Override
                public Object readAccount(AccountPreferences ap) {
                    return ap.canUndoSent;
                }
            }, new AccountSetter<AccountPreferences>() {
                @Override
                public void writeAccount(AccountPreferences ap, Object value) {
                    ap.canUndoSent = (Boolean) value;
                }
            }, booleanAsOnOff);

            // default compose
            defaultComposeBinding.globalGetter = new PreferenceGetter<Preferences>() {
                @Override
                public Object read(Preferences p) {
                    return p.defaultComposeAccount;
                }
            };

            defaultComposeBinding.globalSetter = new PreferenceSetter<Preferences>() {
                @Override
                public void write(Preferences p, Object value) {
                    p.defaultComposeAccount = (String) value;
                }
            };

            defaultComposeBinding.accountGetter = new AccountGetter<AccountPreferences>() {
                @Override
                public Object readAccount(AccountPreferences ap) {
                    return ap.defaultComposeAccount;
                }
            };

            defaultComposeBinding.accountSetter = new AccountSetter<AccountPreferences>() {
                @Override
                public void writeAccount(AccountPreferences ap, Object value) {
                    ap.defaultComposeAccount = (String) value;
                }
            };

            // Shows the survey-required text until the survey counts as passed, then the account
            // or the not-set text.
            defaultComposeBinding.summaryProvider = new SummaryProvider() {
                @Override
                public String summarize(Object value) {
                    if (isSurveyPassed() || Preferences.get().isSurveyPassed) {
                        return firstNonEmpty((String) value, emptyText);
                    } else {
                        return Strings.surveyRequired();
                    }
                }
            };

            // Gated by requireSurvey, then picks from incoming emails with chooseAccount.
            defaultComposeBinding.accountWriter = new AccountWriter<String>() {
                @Override
                public void saveForAccount(String title, String email, final Object value, final ObjectCallback afterSave) {
                    Runnable onReady = new Runnable() {

                        @Override
                        public void run() {
                            chooseAccount((String) value, afterSave);
                        }

                    };
                    requireSurvey(onReady);
                }
            };

            // reply to
            replyToBinding = createTextBinding(new AccountGetter<AccountPreferences>() {
                @Override
                public Object readAccount(AccountPreferences ap) {
                    return ap.replyTo;
                }
            }, new AccountSetter<AccountPreferences>() {
                @Override
                public void writeAccount(AccountPreferences ap, Object value) {
                    ap.replyTo = (String) value;
                }
            });

            // auto-cc
            autoCcBinding = createTextBinding(new AccountGetter<AccountPreferences>() {
                @Override
                public Object readAccount(AccountPreferences ap) {
                    return ap.autoCc;
                }
            }, new AccountSetter<AccountPreferences>() {
                @Override
                public void writeAccount(AccountPreferences ap, Object value) {
                    ap.autoCc = (String) value;
                }
            });

            // auto-bcc
            autoBccBinding = createTextBinding(new AccountGetter<AccountPreferences>() {
                @Override
                public Object readAccount(AccountPreferences ap) {
                    return ap.autoBcc;
                }
            }, new AccountSetter<AccountPreferences>() {
                @Override
                public void writeAccount(AccountPreferences ap, Object value) {
                    ap.autoBcc = (String) value;
                }
            });

            // personal email
            personalEmailBinding = createAccountBindingWithWriter(new AccountGetter<AccountPreferences>() {
                @Override
                public Object readAccount(AccountPreferences ap) {
                    return ap.emailPersonal;
                }
            }, new AccountSetter<AccountPreferences>() {
                @Override
                public void writeAccount(AccountPreferences ap, Object value) {
                    ap.emailPersonal = (String) value;
                }
            }, new SummaryProvider() {
                @Override
                public String summarize(Object value) {
                    return firstNonEmpty((String) value, emptyText);
                }
            }, new AccountWriter<String>() {
                @Override
                public void saveForAccount(String title, String email, Object value, final ObjectCallback afterSave) {
                    // The personal name dialog returns its text as typed, without trimming.
                    final InputDialog psd = createInputDialog((String) value);
                    psd.setPositiveListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            afterSave.onEvent(psd.getText());
                        }
                    });
                    psd.display();
                }
            });

            // delete from server when deleted from phone
            deleteOnPhoneBinding = createAccountBinding(new AccountGetter<AccountPreferences>() {
                @Override
                public Object readAccount(AccountPreferences ap) {
                    // Shown inverted: a stored deleteOnPhoneOnly of false appears as on, and
                    // switching the row off stores true.
                    return !ap.deleteOnPhoneOnly;
                }
            }, new AccountSetter<AccountPreferences>() {
                @Override
                public void writeAccount(AccountPreferences ap, Object value) {
                    ap.deleteOnPhoneOnly = !((Boolean) value);
                }
            }, booleanAsOnOff);

            // delete on phone when removed on server
            deleteWhenRemovedBinding = createAccountBinding(new AccountGetter<AccountPreferences>() {
                @Override
                public Object readAccount(AccountPreferences ap) {
                    return ap.deleteOnPhoneWhenRemovedOnServer;
                }
            }, new AccountSetter<AccountPreferences>() {
                @Override
                public void writeAccount(AccountPreferences ap, Object value) {
                    ap.deleteOnPhoneWhenRemovedOnServer = (Boolean) value;
                }
            }, booleanAsOnOff);

            // store sent messages on phone
            saveSentBinding = createAccountBinding(new AccountGetter<AccountPreferences>() {
                @Override
                public Object readAccount(AccountPreferences ap) {
                    return ap.saveSentOnPhone;
                }
            }, new AccountSetter<AccountPreferences>() {
                @Override
                public void writeAccount(AccountPreferences ap, Object value) {
                    ap.saveSentOnPhone = (Boolean) value;
                }
            }, booleanAsOnOff);

            // move spam automatically
            spamAutoMoveBinding = createAccountBinding(new AccountGetter<AccountPreferences>() {
                @Override
                public Object readAccount(AccountPreferences ap) {
                    return ap.spamAutoMove;
                }
            }, new AccountSetter<AccountPreferences>() {
                @Override
                public void writeAccount(AccountPreferences ap, Object value) {
                    ap.spamAutoMove = (Boolean) value;
                }
            }, booleanAsYesNo);

            // request delivery report
            deliveryReportBinding = createAccountBinding(new AccountGetter<AccountPreferences>() {
                @Override
                public Object readAccount(AccountPreferences ap) {
                    return ap.requestDeliveryReport;
                }
            }, new AccountSetter<AccountPreferences>() {
                @Override
                public void writeAccount(AccountPreferences ap, Object value) {
                    ap.requestDeliveryReport = (Boolean) value;
                }
            }, booleanAsOnOff);

            // request read receipt
            readReceiptBinding = createAccountBinding(new AccountGetter<AccountPreferences>() {
                @Override
                public Object readAccount(AccountPreferences ap) {
                    return ap.requestReadReceipt;
                }
            }, new AccountSetter<AccountPreferences>() {
                @Override
                public void writeAccount(AccountPreferences ap, Object value) {
                    ap.requestReadReceipt = (Boolean) value;
                }
            }, booleanAsOnOff);

            // show sent having delivery status and/or ask for read receipt
            sentHavingReportsBinding = createPreferenceBinding(new PreferenceGetter<Preferences>() {
                @Override
                public Object read(Preferences p) {
                    return p.showSentHavingReports;
                }
            }, new PreferenceSetter<Preferences>() {
                @Override
                public void write(Preferences p, Object value) {
                    p.showSentHavingReports = (Boolean) value;
                }
            }, booleanAsOnOff);

            // This row only opens an activity. Its getter returns null, its summary provider
            // returns null, and the writer starts the crypto preferences screen with the account
            // email in the bundle.
            cryptoPreferencesBinding.accountGetter = new AccountGetter<AccountPreferences>() {

                @Override
                public Object readAccount(AccountPreferences ap) {
                    return null;
                }

            };

            cryptoPreferencesBinding.accountSetter = new AccountSetter<AccountPreferences>() {
                @Override
                public void writeAccount(AccountPreferences ap, Object value) {
                    System.nanoTime();
                }
            };

            cryptoPreferencesBinding.accountWriter = new AccountWriter<String>() {
                @Override
                public void saveForAccount(String title, String email, Object value, ObjectCallback afterSave) {
                    Bundle bundle = new Bundle();
                    bundle.putString("Email", email);
                    CommonHelpers.startActivity(getContext(), CryptoPreferencesActivity.class, bundle);
                }
            };

            cryptoPreferencesBinding.summaryProvider = new SummaryProvider() {
                @Override
                public String summarize(Object value) {
                    return null;
                }
            };

            // Crypto mode exists both globally and per account, read and written through the same
            // enum type.
            cryptoModeBinding.globalGetter = new PreferenceGetter<Preferences>() {
                @Override
                public Object read(Preferences p) {
                    return p.cryptoMode;
                }
            };

            cryptoModeBinding.globalSetter = new PreferenceSetter<Preferences>() {
                @Override
                public void write(Preferences p, Object value) {
                    p.cryptoMode = (CryptoMode) CommonHelpers.cast(value);
                }
            };

            cryptoModeBinding.accountGetter = new AccountGetter<AccountPreferences>() {
                @Override
                public Object readAccount(AccountPreferences p) {
                    return p.cryptoMode;
                }
            };

            cryptoModeBinding.accountSetter = new AccountSetter<AccountPreferences>() {
                @Override
                public void writeAccount(AccountPreferences p, Object value) {
                    p.cryptoMode = (CryptoMode) CommonHelpers.cast(value);
                }
            };

            cryptoModeBinding.summaryProvider = new SummaryProvider() {
                @Override
                public String summarize(Object value) {
                    return AppHelper.getCryptoModeName((CryptoMode) value);
                }
            };

            // The global choice omits NONE, while per-account choices include it, so an account
            // can turn crypto off even when a global mode is set.
            cryptoModeBinding.globalWriter = cryptoModeWriter(CryptoMode.SMIME,
                    CryptoMode.PGP_MIME,
                    CryptoMode.PGP_INLINE
            );

            cryptoModeBinding.accountWriter = cryptoModeWriter(CryptoMode.NONE,
                    CryptoMode.SMIME,
                    CryptoMode.PGP_MIME,
                    CryptoMode.PGP_INLINE
            );

            encryptByDefaultBinding = createAccountBinding(new AccountGetter<AccountPreferences>() {
                @Override
                public Object readAccount(AccountPreferences ap) {
                    return ap.encryptByDefault;
                }
            }, new AccountSetter<AccountPreferences>() {
                @Override
                public void writeAccount(AccountPreferences ap, Object value) {
                    ap.encryptByDefault = (Boolean) value;
                }
            }, booleanAsOnOff);

            signByDefaultBinding = createAccountBinding(new AccountGetter<AccountPreferences>() {
                @Override
                public Object readAccount(AccountPreferences ap) {
                    return ap.signByDefault;
                }
            }, new AccountSetter<AccountPreferences>() {
                @Override
                public void writeAccount(AccountPreferences ap, Object value) {
                    ap.signByDefault = (Boolean) value;
                }
            }, booleanAsOnOff);
        }

        /**
         * Writer that opens the folder picker for the account under the given request code,
         * leaving the result to onActivityResult.
         */
        private AccountWriter folderWriter(final int requestCode) {
            return new AccountWriter<String>() {
                @Override
                public void saveForAccount(String title, String email, Object value, ObjectCallback afterSave) {
                    showFolderChooser(email, requestCode, afterSave);
                }
            };
        }

        /**
         * Binding with only global access and a summary, registered through addGlobalPreference.
         */
        private AccountPreferencesMap createPreferenceBinding(PreferenceGetter d, PreferenceSetter e, SummaryProvider sp) {
            AccountPreferencesMap m = new AccountPreferencesMap();
            m.globalGetter = d;
            m.globalSetter = e;
            m.summaryProvider = sp;
            return m;
        }

        /**
         * Account text binding shown with the not-set fallback and edited in the address dialog.
         * The typed text is passed as entered.
         */
        private AccountPreferencesMap createTextBinding(AccountGetter a, AccountSetter b) {
            return createAccountBindingWithWriter(a, b, new SummaryProvider() {
                @Override
                public String summarize(Object value) {
                    return firstNonEmpty((String) value, emptyText);
                }
            }, new AccountWriter<String>() {
                @Override
                public void saveForAccount(String title, String email, Object value, final ObjectCallback afterSave) {
                    final InputDialog psd = createAddressInputDialog(title, (String) value);
                    psd.setPositiveListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            afterSave.onEvent(psd.getText());
                        }
                    });
                    psd.display();
                }
            });
        }

        /**
         * Account binding with no writer of its own, used for the boolean rows.
         */
        private AccountPreferencesMap createAccountBinding(AccountGetter a, AccountSetter b, SummaryProvider s) {
            AccountPreferencesMap m = new AccountPreferencesMap();
            m.accountGetter = a;
            m.accountSetter = b;
            m.summaryProvider = s;
            return m;
        }

        /**
         * Like createAccountBinding, but with a writer that supplies the edit UI.
         */
        private AccountPreferencesMap createAccountBindingWithWriter(AccountGetter a, AccountSetter b, SummaryProvider s, AccountWriter c) {
            AccountPreferencesMap m = new AccountPreferencesMap();
            m.accountGetter = a;
            m.accountSetter = b;
            m.accountWriter = c;
            m.summaryProvider = s;
            return m;
        }
    }
}
