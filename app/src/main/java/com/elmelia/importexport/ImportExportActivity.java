/*
 * Screen that exports the app's settings to a folder, or imports them from a folder or a single
 * XML file, depending on the action code in the launching intent. onCreate reads that action and
 * fills the location field with a default path. It then either gathers live data from the services
 * or parses the file at that location into exportedData. refreshLists turns exportedData into one
 * checkbox per account, identity, rule, group and bookmark, and the run button reads the checked
 * boxes back to decide what is written or applied. Picking a new location comes back through
 * onActivityResult and, for imports, reloads the data and checks everything.
 */
package com.elmelia.importexport;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnetor.FileChooser;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.commons.utils.Dialogs;
import com.jalnetor.commons.utils.Exceptions;
import com.jalnetor.commons.utils.FileIoUtils;
import com.jalnetor.commons.utils.MessageDialogs;
import com.jalnetor.commons.utils.ViewUtils;
import com.jalnetor.database.dao.ProviderEntityDao;
import com.jalnetor.errors.activity.ErrorActivity;
import com.elmelia.LayoutIds;
import com.elmelia.StoragePaths;
import com.elmelia.Strings;
import com.elmelia.ThemeManager;
import com.elmelia.ViewIds;
import com.elmelia.Toaster;
import com.elmelia.activity.MdActivity;
import com.elmelia.activity.addressbook.Group;
import com.elmelia.activity.addressbook.GroupRepository;
import com.elmelia.mailparse.FolderNames;
import com.elmelia.models.Account;
import com.elmelia.models.AccountsCache;
import com.elmelia.models.Bookmark;
import com.elmelia.models.BookmarkCache;
import com.elmelia.models.ProviderSettingsCache;
import com.elmelia.preferences.AccountPreferences;
import com.elmelia.preferences.Preferences;
import com.elmelia.rules.Rule;
import com.elmelia.rules.RuleGroup;
import com.elmelia.rules.RuleManager2;
import com.elmelia.dispatch.NotificationHub;
import com.elmelia.spam.SpamBlacklistDao;
import com.elmelia.spam.SpamWordTable;
import com.elmelia.templates.QuickResponseManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;

import org.xmlpull.v1.XmlPullParserException;

public class ImportExportActivity extends MdActivity {
	/**
	 * These codes travel in the "Action" intent extra. Any other value, including the -1 default
	 * for a missing extra, makes loadFromFile, pickLocation and applyPickedLocation throw.
	 */
	private static final int ACTION_IMPORT_FOLDER = 1;
	private static final int ACTION_EXPORT = 2;
	private static final int ACTION_IMPORT_FILE = 3;
	private static final String SETTINGS_FOLDER_NAME = "elmelia-settings";
	private static final String SETTINGS_FILE_NAME = "elmelia-settings.xml";

	private ActivityState state = new ActivityState();
	private final ImportExportViews views = new ImportExportViews();
	/**
	 * Holds live app data for an export or parsed file contents for an import, and is replaced as
	 * a whole on reload. The checkbox order in each container matches the order of the matching
	 * list here.
	 */
	private ExportedData exportedData;
	private AccountsCache accountService;
	private ProviderSettingsCache providerSettingsService;
	private RuleManager2 rulesService;
	private GroupRepository groupsService;
	private BookmarkCache bookmarksService;
	private QuickResponseManager quickResponsesService;

	public static void launchExport(final Activity activity) {
		Intent intent = new Intent(activity, ImportExportActivity.class);
		intent.putExtra("Action", ACTION_EXPORT);
		activity.startActivity(intent);
	}

	public static void launchImportFolder(final Activity activity) {
		Intent intent = new Intent(activity, ImportExportActivity.class);
		intent.putExtra("Action", ACTION_IMPORT_FOLDER);
		// Imports are started for a result under request code 15; exports are not.
		activity.startActivityForResult(intent, 15);
	}

	public static void launchImportFile(final Activity activity) {
		Intent intent = new Intent(activity, ImportExportActivity.class);
		intent.putExtra("Action", ACTION_IMPORT_FILE);
		activity.startActivityForResult(intent, 15);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is applied before super.onCreate so that it takes effect for the layout set
		// below.
		ThemeManager.applyTheme(this);
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.import_export_activity);
		try {
			accountService = ServiceLocator.get(AccountsCache.class);
			providerSettingsService = ServiceLocator.get(ProviderSettingsCache.class);
			rulesService = ServiceLocator.get(RuleManager2.class);
			groupsService = ServiceLocator.get(GroupRepository.class);
			bookmarksService = ServiceLocator.get(BookmarkCache.class);
			quickResponsesService = ServiceLocator.get(QuickResponseManager.class);
			// Must run before anything branches on state.action. A missing extra leaves -1, which
			// takes the import branch and then throws from loadFromFile, ending in ErrorActivity.
			readActionFromIntent();
			bindViews();
			bindListeners();

			// loadExportData below reads its path back from this field, so the field must be
			// filled first.
			views.locationField.setText(getSettingsFile().getPath());
			if (state.action == ACTION_EXPORT) {
				setTitle(Strings.exportTitle());
				views.warningText.setVisibility(View.VISIBLE);
			} else {
				setTitle(Strings.importTitle());
				views.warningText.setVisibility(View.GONE);
			}
			if (state.action == ACTION_EXPORT) {
				exportedData = collectExportData();
			} else {
				exportedData = loadExportData();
			}
			// Spam lists and training data are separate files inside the location folder, so a
			// single-file import hides those options.
			if (state.action == ACTION_IMPORT_FILE) {
				views.blackWhiteListsCheckBox.setVisibility(View.GONE);
				views.trainingDataCheckBox.setVisibility(View.GONE);
			}
			refreshLists();
			// refreshLists checks the global box whenever prefs exist, so this call unchecks
			// everything and the first screen starts with nothing selected.
			setAllChecked(false);
		} catch (Exception e) {
			ErrorActivity.show(this, e);
		}
	}

	/**
	 * Runs after a new import location is picked. Unlike onCreate, it leaves every item checked.
	 */
	private void reloadExportData() throws IOException, XmlPullParserException {
		exportedData = loadExportData();
		refreshLists();
		setAllChecked(true);
	}

	private File getSettingsFile() {
		// This is the default location: the settings file for a file import, otherwise the
		// settings folder, both under the external storage root.
		return state.action == ACTION_IMPORT_FILE ? new File(StoragePaths.getExternalRoot(), SETTINGS_FILE_NAME) : new File(StoragePaths.getExternalRoot(), SETTINGS_FOLDER_NAME);
	}

	private void readActionFromIntent() {
		Intent intent = getIntent();
		state.action = intent.getIntExtra("Action", -1);
	}

	/**
	 * Rebuilds every list container from exportedData. showCount clears each container first, so a
	 * second call does not duplicate boxes. An account with incoming settings goes to accounts and
	 * one without goes to identities. Boxes are added in list order, which getCheckedItems relies
	 * on.
	 */
	void refreshLists() {
		if (exportedData.prefs == null) {
			views.globalCheckBox.setEnabled(false);
			views.globalCheckBox.setChecked(false);
		} else {
			views.globalCheckBox.setEnabled(true);
			views.globalCheckBox.setChecked(true);
		}

		int accountsCount = 0;
		int identitiesCount = 0;
		for (ExportedAccount a : exportedData.accounts) {
			if (a.incoming != null) {
				accountsCount++;
			} else {
				identitiesCount++;
			}
		}
		showCount(views.accountsContainer, accountsCount);
		showCount(views.identitiesContainer, identitiesCount);
		showCount(views.rulesContainer, exportedData.rules.size());
		showCount(views.groupsContainer, exportedData.groups.size());
		showCount(views.bookmarksContainer, exportedData.bookmarks.size());

		for (ExportedAccount a : exportedData.accounts) {
			CheckBox check = new CheckBox(this);
			check.setText(a.email);
			if (a.incoming != null) {
				addCheckBox(views.accountsContainer, check);
			} else {
				addCheckBox(views.identitiesContainer, check);
			}
		}

		for (Rule r : exportedData.rules) {
			addLabeledCheckBox(views.rulesContainer, r.name);
		}

		for (Group g : exportedData.groups) {
			addLabeledCheckBox(views.groupsContainer, g.name);
		}

		for (Bookmark b : exportedData.bookmarks) {
			String s = describeBookmark(b);
			addLabeledCheckBox(views.bookmarksContainer, s);
		}
	}

	private void addLabeledCheckBox(LinearLayout container, String name) {
		CheckBox checkBox = new CheckBox(this);
		checkBox.setText(name);
		addCheckBox(container, checkBox);
	}

	private void addCheckBox(LinearLayout container, CheckBox check) {
		// -1 and -2 are the MATCH_PARENT width and WRAP_CONTENT height layout constants.
		container.addView(check, -1, -2);
	}

	/**
	 * Adds the empty-list placeholder only when count is zero; the caller adds checkboxes
	 * afterwards.
	 */
	private void showCount(LinearLayout container, int count) {
		container.removeAllViews();
		if (count == 0) {
			View view = View.inflate(this, LayoutIds.import_export_list_is_empty, null);
			container.addView(view, -1, -2);
		}
	}

	private ExportedData loadExportData() {
		return loadFromFile(getLocationFile());
	}

	private File getLocationFile() {
		String path = ViewUtils.getTrimmedText(views.locationField);
		return new File(path);
	}

	/**
	 * For a folder import the path names the folder and main.xml inside it is read; for a file
	 * import the path is the XML file itself. Any other action, export included, throws.
	 */
	private ExportedData loadFromFile(File folder) {
		ExportedData exportData;
		if (state.action == ACTION_IMPORT_FOLDER) {
			File file = getMainFile(folder);
			exportData = readExportFile(file);
		} else if (state.action == ACTION_IMPORT_FILE) {
			File file = folder;
			exportData = readExportFile(file);
		} else {
			throw new RuntimeException();
		}
		return exportData;
	}

	/**
	 * A missing file gives empty data with no message. After a read or parse error a dialog is
	 * shown and the empty data is still returned, because exportData is reassigned only after a
	 * successful parse, so the lists show nothing.
	 */
	private ExportedData readExportFile(File file) {
		ExportedData exportData = new ExportedData();

		if (file.exists()) {
			String xml;
			try {
				xml = FileIoUtils.readUtf8File(file);
				exportData = new ExportXmlParser().parseExport(xml);
			} catch (IOException e) {
				Dialogs.showMessage(this, Strings.readFailed() + Exceptions.getErrorMessageChain(e));
			} catch (XmlPullParserException e) {
				Dialogs.showMessage(this, Strings.parseFailed() + Exceptions.getErrorMessageChain(e));
			}
		}
		return exportData;
	}

	/**
	 * Gathers a copy of the global preferences, all quick responses, one ExportedAccount per
	 * account, rules collected group by group in RuleGroup order, and all address groups and
	 * bookmarks.
	 */
	private ExportedData collectExportData() {
		ExportedData exportData = new ExportedData();

		exportData.prefs = Preferences.loadCopy();
		exportData.quickResponses = quickResponsesService.getAll();

		for (Account a : accountService.getAllAccounts()) {
			ExportedAccount exportedAccount = toExportedAccount(providerSettingsService, a);
			exportData.accounts.add(exportedAccount);
		}

		for (RuleGroup g : RuleGroup.values()) {
			List<Rule> list = rulesService.getByGroup(g);
			for (Rule r : list)
				exportData.rules.add(r);
		}

		for (Group g : groupsService.loadGroups())
			exportData.groups.add(g);

		for (Bookmark b : bookmarksService.getBookmarks())
			exportData.bookmarks.add(b);

		return exportData;
	}

	private ExportedAccount toExportedAccount(ProviderSettingsCache providerSettingsService, Account a) {
		ExportedAccount exportedAccount = new ExportedAccount();
		exportedAccount.email = a.email;
		exportedAccount.color = a.color;
		// An id of -1 means the account has no such provider settings, so the field stays null. An
		// account without incoming settings is later listed as an identity.
		if (a.incomingId != -1) {
			exportedAccount.incoming = providerSettingsService.get(a.incomingId);
		}
		if (a.outgoingId != -1) {
			exportedAccount.outgoing = providerSettingsService.get(a.outgoingId);
		}
		exportedAccount.prefs = AccountPreferences.load(a.email);
		return exportedAccount;
	}

	private void bindListeners() {
		views.changeLocationButton.setOnClickListener(new PickLocationClickListener(this));
		views.allCheckBox.setOnClickListener(new ToggleAllClickListener(this));
		views.nextButton.setOnClickListener(new RunClickListener(this));
	}

	/**
	 * Both chooser kinds use request code 14, which onActivityResult matches to apply the picked
	 * path. Errors, including the throw for an unknown action, go to ErrorActivity.
	 */
	protected void pickLocation() {
		try {
			FileChooser chooser = new FileChooser(this);
			if (state.action == ACTION_IMPORT_FOLDER || state.action == ACTION_EXPORT) {
				chooser.chooseFolder(14);
			} else if (state.action == ACTION_IMPORT_FILE) {
				chooser.chooseFile(14);
			} else {
				throw new RuntimeException();
			}
		} catch (Exception e) {
			ErrorActivity.show(this, e);
		}
	}

	/**
	 * finish runs even after an exception, so a failed run shows ErrorActivity and still closes
	 * this screen. An unknown action does nothing and just finishes.
	 */
	protected void runAndFinish() {
		try {
			if (state.action == ACTION_EXPORT)
				performExport();
			else if (state.action == ACTION_IMPORT_FOLDER //
					|| state.action == ACTION_IMPORT_FILE)
				performImport();
		} catch (Exception e) {
			ErrorActivity.show(this, e);
		}
		finish();
	}

	private void performImport() {
		// A location without the export is reported, as a read failure is, and nothing is applied.
		File main = state.action == ACTION_IMPORT_FOLDER ? getMainFile(getLocationFile()) : getLocationFile();
		if (!main.exists()) {
			Dialogs.showMessage(this, Strings.readFailed() + main.getPath());
			return;
		}
		Preferences prefs = Preferences.loadCopy();
		// When the loaded preferences have hacked set, nothing is applied, yet the finished toast
		// below still shows.
		if (!prefs.hacked) {
			// Selections are the checked boxes' trimmed, lowercased texts, and accounts and
			// identities share one set of emails. Bookmarks are picked by position instead.
			HashSet<String> accounts = getSelectedAccountNames();
			HashSet<String> rules = getSelectedRuleNames();
			HashSet<String> groups = getSelectedGroupNames();
			HashSet<Bookmark> bookmarks = getSelectedBookmarks();
			ExportedDataImporter importer = new ExportedDataImporter(exportedData, accounts, rules, groups, bookmarks);
			// The global checkbox decides whether global preferences are applied.
			boolean prefs2 = views.globalCheckBox.isChecked();
			importer.apply(prefs2);

			// These optional files are looked up inside the location folder and skipped without a
			// message when absent.
			if (views.blackWhiteListsCheckBox.isChecked()) {
				File file = getBlackWhiteListsFile(getLocationFile());
				if (file.exists()) {
					importEntities(file, SpamBlacklistDao.class);
				}
			}

			if (views.trainingDataCheckBox.isChecked()) {
				File file = getTrainingDataFile(getLocationFile());
				if (file.exists()) {
					importEntities(file, SpamWordTable.class);
				}
			}

			refreshAccountsService();
		}

		Toaster.showToast(Strings.importFinished());
	}

	/**
	 * Loads the file into the DAO registered for iface. IO and parse failures are shown as a toast
	 * and tracked, but not rethrown, so the rest of the import continues.
	 */
	private void importEntities(File file, Class<? extends ProviderEntityDao> iface) {
		try {
			ExportedDataXml.readXmlFile(file, ServiceLocator.get(iface));
		} catch (IOException e) {
			Toaster.showToast(Exceptions.getErrorMessageChain(e));
			Track.it(e);
		} catch (XmlPullParserException e) {
			Toaster.showToast(Exceptions.getErrorMessageChain(e));
			Track.it(e);
		}
	}

	/**
	 * IO failures become a message dialog. Any other exception reaches runAndFinish, which shows
	 * ErrorActivity.
	 */
	private void performExport() throws Exception {
		try {
			File file = getLocationFile();
			exportToFolder(file);
		} catch (IOException e) {
			Dialogs.showMessage(this, Strings.exportFailed() + Exceptions.getErrorMessageChain(e));
		}
	}

	/**
	 * main.xml is written first, and a failure there aborts the export before any spam file is
	 * written. Each spam file is written in its own try, so one failure only toasts and tracks; it
	 * stops neither the other file nor the completion toast. That toast names the last path part,
	 * for example elmelia-settings.
	 */
	private void exportToFolder(File folder) throws IOException, IllegalArgumentException, IllegalStateException, FactoryConfigurationError, ParserConfigurationException {
		CollectionUtils.createDirectory(folder.getPath());
		{
			File file = getMainFile(folder);
			writeExportFile(file);
		}
		try {
			File file = getBlackWhiteListsFile(folder);
			ExportedDataXml.writeXml(file, ServiceLocator.get(SpamBlacklistDao.class));
		} catch (Exception e) {
			Track.it(e);
			Toaster.showToast(Exceptions.getErrorMessageChain(e));
		}
		try {
			File file = getTrainingDataFile(folder);
			ExportedDataXml.writeXml(file, ServiceLocator.get(SpamWordTable.class));
		} catch (Exception e) {
			Track.it(e);
			Toaster.showToast(Exceptions.getErrorMessageChain(e));
		}
		Toaster.showToast(String.format(Strings.exportCompletedFormat(), folder.getName()));
	}

	private File getTrainingDataFile(File folder) {
		return new File(folder, "training-data.xml");
	}

	private File getBlackWhiteListsFile(File folder) {
		return new File(folder, "black-white-lists.xml");
	}

	private File getMainFile(File folder) {
		return new File(folder, "main.xml");
	}

	/**
	 * Builds a fresh ExportedData holding only the checked items and writes it as UTF-8 XML. The
	 * global box covers both preferences and quick responses; when it is unchecked, prefs stays
	 * null and quickResponses stays empty.
	 */
	private void writeExportFile(File file) throws IOException, IllegalArgumentException, IllegalStateException, FactoryConfigurationError, ParserConfigurationException {
		ExportedData exportData = new ExportedData();
		if (views.globalCheckBox.isChecked()) {
			exportData.prefs = exportedData.prefs;
			exportData.quickResponses = exportedData.quickResponses;
		}

		HashSet<String> accounts = getSelectedAccountNames();
		HashSet<String> rules = getSelectedRuleNames();
		HashSet<String> groups = getSelectedGroupNames();
		HashSet<Bookmark> bookmarks = getSelectedBookmarks();

		// Matching ignores case: rules named Spam and spam both export when either box is checked,
		// because both lowercase to the same set entry.
		for (ExportedAccount a : exportedData.accounts) {
			String name = a.email.toLowerCase();
			if (accounts.contains(name))
				exportData.accounts.add(a);
		}

		for (Rule r : exportedData.rules) {
			String name = r.name.toLowerCase();
			if (rules.contains(name))
				exportData.rules.add(r);
		}

		for (Group g : exportedData.groups) {
			String name = g.name.toLowerCase();
			if (groups.contains(name))
				exportData.groups.add(g);
		}

		// The set holds the same Bookmark instances, taken by position from
		// exportedData.bookmarks, so contains finds them.
		for (Bookmark b : exportedData.bookmarks) {
			if (bookmarks.contains(b))
				exportData.bookmarks.add(b);
		}

		String xml = new XmlExporter().exportToXml(exportData);
		FileIoUtils.writeUtf8File(xml, file);
	}

	protected void toggleAll() {
		setAllChecked(views.allCheckBox.isChecked());
	}

	/**
	 * The global box changes only while enabled, so with no global preferences it stays unchecked
	 * even under select all.
	 */
	void setAllChecked(boolean checked) {
		views.allCheckBox.setChecked(checked);
		if (views.globalCheckBox.isEnabled()) {
			views.globalCheckBox.setChecked(checked);
		}
		setChildrenChecked(views.accountsContainer, checked);
		setChildrenChecked(views.identitiesContainer, checked);
		setChildrenChecked(views.rulesContainer, checked);
		setChildrenChecked(views.groupsContainer, checked);
		setChildrenChecked(views.bookmarksContainer, checked);
		setChildrenChecked(views.spamPluginContainer, checked);
	}

	private void setChildrenChecked(LinearLayout container, boolean checked) {
		ArrayList<CheckBox> checks = getCheckBoxes(container);
		for (CheckBox check : checks) {
			check.setChecked(checked);
		}
	}

	private HashSet<String> getSelectedAccountNames() {
		ArrayList<CheckBox> children = getAccountAndIdentityBoxes();
		return getCheckedTexts(children);
	}

	private HashSet<String> getSelectedRuleNames() {
		ArrayList<CheckBox> checks = getCheckBoxes(views.rulesContainer);
		return getCheckedTexts(checks);
	}

	private HashSet<String> getSelectedGroupNames() {
		ArrayList<CheckBox> checks = getCheckBoxes(views.groupsContainer);
		return getCheckedTexts(checks);
	}

	private HashSet<Bookmark> getSelectedBookmarks() {
		return getCheckedItems(views.bookmarksContainer, exportedData.bookmarks);
	}

	/**
	 * Pairs the i-th checkbox with the i-th list item, so it relies on refreshLists adding exactly
	 * one box per item in list order. getCheckBoxes keeps only CheckBox children, so other views
	 * in the container do not shift the indexes.
	 */
	private <T> HashSet<T> getCheckedItems(LinearLayout container, List<T> all) {
		ArrayList<CheckBox> children = getCheckBoxes(container);
		HashSet<T> result = new HashSet<T>();
		for (int i = 0; i < children.size(); i++) {
			CheckBox c = children.get(i);
			if (c.isChecked()) {
				T b = all.get(i);
				result.add(b);
			}
		}
		return result;
	}

	/**
	 * Texts are trimmed and lowercased to match the lowercased names compared in writeExportFile;
	 * duplicate texts collapse into one entry.
	 */
	private HashSet<String> getCheckedTexts(Iterable<CheckBox> checks) {
		HashSet<String> names = new HashSet<String>();
		for (CheckBox c : checks) {
			if (c.isChecked()) {
				String t = ViewUtils.getTrimmedText(c).toLowerCase();
				names.add(t);
			}
		}
		return names;
	}

	/**
	 * Account boxes come first, then identity boxes; both feed one email set.
	 */
	private ArrayList<CheckBox> getAccountAndIdentityBoxes() {
		ArrayList<CheckBox> checks = getCheckBoxes(views.accountsContainer);
		checks.addAll(getCheckBoxes(views.identitiesContainer));
		return checks;
	}

	private ArrayList<CheckBox> getCheckBoxes(LinearLayout container) {
		ArrayList<CheckBox> result = new ArrayList<CheckBox>();
		int n = container.getChildCount();
		for (int i = 0; i < n; i++) {
			View child = container.getChildAt(i);
			if (child instanceof CheckBox) {
				CheckBox c = (CheckBox) child;
				result.add(c);
			}
		}
		return result;
	}

	/**
	 * Must run after setContentView and before bindListeners or any use of views.
	 */
	private void bindViews() {
		views.warningText = (TextView) findViewById(ViewIds.warning);
		views.locationField = (EditText) findViewById(ViewIds.location);
		views.changeLocationButton = (Button) findViewById(ViewIds.change_location);
		views.globalCheckBox = (CheckBox) findViewById(ViewIds.global);
		views.accountsContainer = (LinearLayout) findViewById(ViewIds.accounts_container);
		views.identitiesContainer = (LinearLayout) findViewById(ViewIds.identities_container);
		views.rulesContainer = (LinearLayout) findViewById(ViewIds.rules_container);
		views.groupsContainer = (LinearLayout) findViewById(ViewIds.groups_container);
		views.bookmarksContainer = (LinearLayout) findViewById(ViewIds.bookmarks_container);
		views.spamPluginContainer = (LinearLayout) findViewById(ViewIds.spam_plugin_container);
		views.blackWhiteListsCheckBox = (CheckBox) findViewById(ViewIds.black_white_lists);
		views.trainingDataCheckBox = (CheckBox) findViewById(ViewIds.training_data);
		views.allCheckBox = (CheckBox) findViewById(ViewIds.all);
		views.nextButton = (Button) findViewById(ViewIds.next_button);
	}

	/**
	 * Stops the NotificationHub after an import. A failure is only logged, so the import still
	 * shows its finished toast.
	 */
	private void refreshAccountsService() {
		Track.it("Account created, let's notify service about this.", "RefreshAccounts");
		try {
			ServiceLocator.get(NotificationHub.class).stop();
		} catch (Exception e) {
			Track.it("getMailService().refreshAccounts() failed: " + Exceptions.getErrorMessageChain(e), "RefreshAccounts");
			Track.it(e);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_CANCELED) {
			Uri result = FileChooser.getResultUri(resultCode, data);
			if (requestCode == 14) {
				applyPickedLocation(result);
			}
		}
	}

	/**
	 * Folder actions append the settings folder name. A pick of /sdcard/backup becomes
	 * /sdcard/backup/elmelia-settings. Imports then reload and tick everything.
	 */
	private void applyPickedLocation(Uri uri) {
		try {
			if (uri == null) {
				MessageDialogs.showMessage(this, Strings.noLocationSelected());
				return;
			}

			String path;
			if (state.action == ACTION_IMPORT_FOLDER) {
				File file = new File(uri.getPath(), SETTINGS_FOLDER_NAME);
				path = file.getPath();
			} else if (state.action == ACTION_EXPORT) {
				File file = new File(uri.getPath(), SETTINGS_FOLDER_NAME);
				path = file.getPath();
			} else if (state.action == ACTION_IMPORT_FILE) {
				// A file import keeps the picked file's path unchanged.
				path = uri.getPath();
			} else {
				throw new RuntimeException();
			}
			views.locationField.setText(path);

			// Export data was collected from the app rather than the location, so only imports
			// reload.
			if (state.action == ACTION_IMPORT_FOLDER //
					|| state.action == ACTION_IMPORT_FILE) {
				reloadExportData();
			}
		} catch (Exception e) {
			ErrorActivity.show(this, e);
		}
	}

	private String describeBookmark(Bookmark b) {
		String s;
		if (isBookmarkPathMissing(b)) {
			s = String.format("%s  (%s)", b.name, b.email);
		} else {
			s = String.format("%s", b.name);
		}
		return s;
	}

	private boolean isBookmarkPathMissing(Bookmark b) {
		return !FolderNames.isLocalOrSpecial(b.path);
	}
}
