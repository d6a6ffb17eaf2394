/*
 * Lets the user export settings to a folder, or import them from a settings folder or a single
 * file, choosing items through check boxes. The "Action" extra decides the default location, the
 * title, and whether the listed data comes from the live stores or from parsed XML. The check box
 * lists are rebuilt from the shared exported data, and selections are read back either by
 * lowercased label or by position. Export writes main.xml and two spam storage files into a
 * temporary folder and then copies them to the chosen location; import applies the selected items
 * through SettingsApplier and restores the spam files when they are present. Long work runs
 * through ProgressRunner, using small callback classes that call back into this activity.
 */
package com.elmelia.importexport;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnetor.LocationPicker;
import com.jalnetor.clouds.exceptions.CloudException;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.progress.ProgressRunner;
import com.jalnetor.commons.tasks.TaskContext;
import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.commons.utils.ExceptionUtils2;
import com.jalnetor.commons.utils.FileUtils;
import com.jalnetor.commons.utils.MessageUtils;
import com.jalnetor.commons.utils.TextViewUtils;
import com.jalnetor.data.storage.Storage;
import com.jalnetor.errors.activity.ErrorActivity;
import com.jalnetor.pub.clouds.interfaces.OnProgressListener;
import com.elmelia.AppDirs;
import com.elmelia.FileCopier;
import com.elmelia.R;
import com.elmelia.Strings;
import com.elmelia.ThemeHelper;
import com.jalnetor.pgp.UnexpectedException;
import com.elmelia.activity.account.AccountSetupBaseActivity;
import com.elmelia.activity.addressbook.Group;
import com.elmelia.activity.addressbook.GroupStore;
import com.elmelia.folders.FolderNames;
import com.elmelia.codecs.CommonHelper;
import com.elmelia.models.Account;
import com.elmelia.models.Bookmark;
import com.elmelia.models.BookmarkStore;
import com.elmelia.models.ProviderSettingsCache;
import com.elmelia.models.SettingsRepository;
import com.elmelia.preferences.AccountPreferences;
import com.elmelia.preferences.Preferences;
import com.elmelia.rules.Rule;
import com.elmelia.rules.RuleGroup;
import com.elmelia.rules.RuleRepository;
import com.elmelia.service.AccountStore;
import com.elmelia.spam.SpamBlacklistStorage;
import com.elmelia.spam.SpamClassifierStorage;
import com.elmelia.support.ContactItem;
import com.elmelia.support.ContactViewer;
import com.elmelia.templates.QuickResponseStore;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.List;

import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;

import org.xmlpull.v1.XmlPullParserException;

public class ImportExportActivity extends AccountSetupBaseActivity {

	/**
	 * These three files form one settings set: main.xml holds the XML from ExportXmlWriter, and
	 * the other two hold the spam blacklist and classifier storages saved by FileRestorer.
	 */
	private static final String MAIN_FILE_NAME = "main.xml";
	private static final String BLACK_WHITE_FILE_NAME = "black-white-lists.xml";
	private static final String TRAINING_FILE_NAME = "training-data.xml";

	private static final int ACTION_IMPORT = 1;
	private static final int ACTION_EXPORT = 2;
	private static final int ACTION_OPEN_FILE = 3;
	/**
	 * The default location is a folder with this name under the app root for import and export, or
	 * the file named by SETTINGS_FILE_NAME for restore.
	 */
	private static final String SETTINGS_DIR_NAME = "elmelia-settings";
	private static final String SETTINGS_FILE_NAME = "elmelia-settings.xml";

	private State state = new State();
	/**
	 * Holds every item that can be listed: read from the stores for export, or parsed from the
	 * location for import and restore. The check box lists and selectedItems index into it by
	 * position.
	 */
	ExportedData exported;
	private final Views views = new Views();

	private SettingsRepository accountStore;
	private ProviderSettingsCache accountLoader;
	private RuleRepository ruleStore;
	private GroupStore groupStore;
	private BookmarkStore bookmarkStore;
	private QuickResponseStore quickResponseStore;
	/**
	 * location is the picked folder or file; when settingsSubPath is not null, it names a
	 * subfolder under location that export copies into.
	 */
	private Uri location;
	private String settingsSubPath;

	public static void startExport(Activity context) {
		Intent intent = new Intent(context, ImportExportActivity.class);
		intent.putExtra("Action", ACTION_EXPORT);
		context.startActivity(intent);
	}

	/**
	 * Import and restore start for a result with request code 15, while export starts without one.
	 */
	public static void startImport(Activity context) {
		Intent intent = new Intent(context, ImportExportActivity.class);
		intent.putExtra("Action", ACTION_IMPORT);
		context.startActivityForResult(intent, 15);
	}

	public static void startSettingsRestore(Activity context) {
		Intent intent = new Intent(context, ImportExportActivity.class);
		intent.putExtra("Action", ACTION_OPEN_FILE);
		context.startActivityForResult(intent, 15);
	}

	/**
	 * Order matters here: readAction must run before getSettingsFile and every action check, and
	 * bindViews must run before any views field is read. Any exception, including the one
	 * loadExportedData throws for an unknown action, goes to ErrorActivity.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		ThemeHelper.init(this);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.import_export_activity);

		initLayout();

		try {
			accountStore = ServiceLocator.get(SettingsRepository.class);
			accountLoader = ServiceLocator.get(ProviderSettingsCache.class);
			ruleStore = ServiceLocator.get(RuleRepository.class);
			groupStore = ServiceLocator.get(GroupStore.class);
			bookmarkStore = ServiceLocator.get(BookmarkStore.class);
			quickResponseStore = ServiceLocator.get(QuickResponseStore.class);

			readAction();
			bindViews();
			setupListeners();
			applyButtonBackground(new View[] { views.changeLocationButton });

			// Because settingsSubPath starts out null, the location text shows the default path
			// unchanged until a location is picked.
			location = CommonHelper.fileToUri(getSettingsFile());
			settingsSubPath = null;
			views.locationView.setText(getLocationText());

			if (state.action == ACTION_EXPORT) {
				setTitle(Strings.exportTitle());
				views.warningView.setVisibility(View.VISIBLE);
			} else {
				setTitle(Strings.importTitle());
				views.warningView.setVisibility(View.GONE);
			}
			int theme = ThemeHelper.currentTheme();
			if (theme == 6 || theme == 5) {
				views.warningView.setTextColor(Color.WHITE);
			} else {
				views.warningView.setTextColor(-30584);
			}

			// Export lists what the stores hold now; import and restore list what the default
			// location parsed into, which is empty data when that file is absent.
			if (state.action == ACTION_EXPORT) {
				exported = buildExportData();
			} else {
				exported = loadExportedData();
			}
			// Restore reads a single XML file, so the options for the two separate spam files are
			// hidden.
			if (state.action == ACTION_OPEN_FILE) {
				views.blackWhiteCheckBox.setVisibility(View.GONE);
				views.trainingDataCheckBox.setVisibility(View.GONE);
			}
			updateCheckboxes();

			// updateCheckboxes checks the global box when preferences exist; this call then
			// unchecks everything, so nothing starts out selected.
			setAllChecked(false);
		} catch (Exception ex) {
			ErrorActivity.show(this, ex);
		}

	}

	/**
	 * Reads the picked location again under a progress dialog. The same RefreshAfterImport is
	 * handed to both the completion and the error handler.
	 */
	private void loadImportFile() throws IOException, XmlPullParserException {

		RefreshAfterImport onFinish = new RefreshAfterImport(this);
		ImportCompletion completion = new ImportCompletion(this, onFinish);
		ImportProgressCallback task = new ImportProgressCallback(this, completion);
		ImportErrorListener onError = new ImportErrorListener(this, onFinish);
		ImportDismissAction onDismiss = new ImportDismissAction(this);
		ProgressRunner.run(this, Strings.loadingSettings(), task, onError, onDismiss);
	}

	private File getSettingsFile() {
		return state.action == ACTION_OPEN_FILE ? new File(AppDirs.getRootDir(), SETTINGS_FILE_NAME) : new File(AppDirs.getRootDir(), SETTINGS_DIR_NAME);
	}

	private void readAction() {
		Intent intent = getIntent();
		// A missing extra gives -1, which matches no action constant.
		state.action = intent.getIntExtra("Action", -1);
	}

	/**
	 * setCount empties each container and adds the empty-list view only when the count is 0, then
	 * one check box per item is appended in list order. An entry with incoming settings counts as
	 * an account and one without counts as an identity: two full accounts plus one entry with null
	 * incoming give counts 2 and 1. The global box is disabled when there are no preferences.
	 */
	final void updateCheckboxes() {

		if (exported.prefs == null) {
			views.globalCheckBox.setEnabled(false);
			views.globalCheckBox.setChecked(false);
		} else {
			views.globalCheckBox.setEnabled(true);
			views.globalCheckBox.setChecked(true);
		}

		int numberOfAccounts = 0;
		int numberOfIdentities = 0;
		for (ExportedAccount account : exported.accounts) {
			if (account.incoming != null) {
				numberOfAccounts++;
			} else {
				numberOfIdentities++;
			}
		}
		setCount(views.accountsContainer, numberOfAccounts);
		setCount(views.identitiesContainer, numberOfIdentities);
		setCount(views.rulesContainer, exported.rules.size());
		setCount(views.groupsContainer, exported.groups.size());
		setCount(views.bookmarksContainer, exported.bookmarks.size());

		for (ExportedAccount account : exported.accounts) {
			CheckBox cb = newCheckBox();
			cb.setText(account.email);

			if (account.incoming != null) {
				addCheckBox(views.accountsContainer, cb);
			} else {
				addCheckBox(views.identitiesContainer, cb);
			}
		}

		for (Rule rule : exported.rules) {
			addLabeledCheckBox(views.rulesContainer, rule.name);
		}

		for (Group group : exported.groups) {
			addLabeledCheckBox(views.groupsContainer, group.name);
		}

		for (Bookmark bookmark : exported.bookmarks) {
			addLabeledCheckBox(views.bookmarksContainer, bookmarkLabel(bookmark));
		}
	}

	/**
	 * Import reads main.xml inside the location; restore reads the location itself as the file.
	 * Export or any other action throws.
	 */
	final ExportedData loadExportedData() {

		ExportedData result;

		if (state.action == ACTION_IMPORT) {
			result = readExportedData(getMainUri(location));
		} else if (state.action == ACTION_OPEN_FILE) {
			result = readExportedData(location);
		} else {
			throw new RuntimeException();
		}

		return result;
	}

	/**
	 * Returns empty data when the file does not exist. On a read or parse failure the error goes
	 * to a dialog and the empty data is still returned, so the screen opens with empty lists.
	 */
	private ExportedData readExportedData(Uri path) {
		ExportedData data = new ExportedData();
		if (FileCopier.exists(path)) {
			try {
				String xml = FileCopier.readText(path);
				XmlImporter importer;
				importer = new XmlImporter();
				data = importer.parse(xml);
			} catch (Exception e) {
				showErrorDialog(e);
			}
		}
		return data;
	}

	/**
	 * Rules are gathered group by group in RuleGroup.values() order, so the list follows the enum
	 * order first and the store order second.
	 */
	private ExportedData buildExportData() {
		ExportedData result = new ExportedData();

		result.prefs = Preferences.load();
		result.quickResponses = quickResponseStore.getAll();

		for (Account account : accountStore.getAccounts()) {
			ExportedAccount exportedAccount = toExportedAccount(accountLoader, account);
			result.accounts.add(exportedAccount);
		}

		for (RuleGroup ruleGroup : RuleGroup.values()) {
			for (Rule rule : ruleStore.getByGroup(ruleGroup)) {
				result.rules.add(rule);
			}
		}

		for (Group group : groupStore.getAll()) {
			result.groups.add(group);
		}

		for (Bookmark bookmark : bookmarkStore.getAll()) {
			result.bookmarks.add(bookmark);
		}

		return result;
	}

	/**
	 * An id of -1 leaves incoming or outgoing null; a null incoming later makes the entry show as
	 * an identity and leaves the incoming element out of the XML.
	 */
	private ExportedAccount toExportedAccount(ProviderSettingsCache accountLoader, Account account) {

		ExportedAccount result = new ExportedAccount();
		result.email = account.email;
		result.color = account.color;

		if (account.incomingId != -1) {
			result.incoming = accountLoader.get(account.incomingId);
		}

		if (account.outgoingId != -1) {
			result.outgoing = accountLoader.get(account.outgoingId);
		}

		result.prefs = AccountPreferences.getByEmail(account.email);

		return result;
	}

	private void setupListeners() {
		views.changeLocationButton.setOnClickListener(new ChangeLocationClickListener(this));
		views.allCheckBox.setOnClickListener(new AllCheckBoxClickListener(this));
	}

	/**
	 * Opens the location picker with request code 14, which onActivityResult routes to
	 * onLocationPicked: it asks for a folder for import and export and a file for restore. An
	 * unknown action throws and is shown through ErrorActivity.
	 */
	protected void initTheme() {
		try {
			LocationPicker x = new LocationPicker(this);
			if (state.action == ACTION_IMPORT //
					|| state.action == ACTION_EXPORT) {
				x.pickFolder(14);
			} else {
				if (state.action == ACTION_OPEN_FILE) {
					x.pickFile(14);
				} else {
					throw new RuntimeException();
				}
			}
		} catch (Exception ex) {
			ErrorActivity.show(this, ex);
		}
	}

	@Override
	protected boolean initAppState() {
		return true;
	}

	/**
	 * Starts the export or import job for the current action; any other action does nothing.
	 */
	@Override
	protected void themeHolder() {
		if (state.action == ACTION_EXPORT) {
			try {
				runExport();
			} catch (Exception ex) {
				ErrorActivity.show(this, ex);
			}
		} else if (state.action == ACTION_IMPORT // 
				|| state.action == ACTION_OPEN_FILE //
		) {
			try {
				runImport();
			} catch (Exception ex) {
				ErrorActivity.show(this, ex);
			}
		}
	}

	/**
	 * Runs the import through ProgressRunner; ShowErrorListener passes failures to reportError.
	 */
	private void runImport() {

		ImportWorkCallback task = new ImportWorkCallback(this);
		RestoreDoneAction onFinish = new RestoreDoneAction(this);
		ShowErrorListener onError = new ShowErrorListener(this);
		ProgressRunner.run(this, Strings.importing(), task, onFinish, onError);
	}

	/**
	 * Returns without applying anything when the loaded preferences have hacked set.
	 * SettingsApplier receives the lowercased selected emails, rule names and group names, the
	 * selected bookmark objects, and whether the global box is checked. Each spam file is restored
	 * only when its box is checked and the file exists under location. The account service is told
	 * to refresh last, after every setting has been written.
	 */
	final void saveExport() throws Exception {

		Preferences prefs = Preferences.load();
		if (prefs.hacked) {
			return;
		}

		HashSet<String> accountEmails = selectedEmails();
		HashSet<String> ruleNames = selectedRuleNames();
		HashSet<String> groupNames = selectedGroupNames();
		HashSet<Bookmark> bookmarks = selectedBookmarks();

		SettingsApplier importer = new SettingsApplier(exported, accountEmails, ruleNames, groupNames, bookmarks);
		importer.apply(views.globalCheckBox.isChecked());

		if (views.blackWhiteCheckBox.isChecked()) {
			Uri blackWhitePath = getBlackWhiteUri(location);

			if (FileCopier.exists(blackWhitePath)) {
				restoreFile(blackWhitePath, SpamBlacklistStorage.class);
			}
		}

		if (views.trainingDataCheckBox.isChecked()) {
			Uri trainingPath = getTrainingUri(location);

			if (FileCopier.exists(trainingPath)) {
				restoreFile(trainingPath, SpamClassifierStorage.class);
			}
		}
		notifyAccountsRefresh();
	}

	/**
	 * Hands the file and the storage of the given class, looked up in ServiceLocator, to
	 * FileRestorer.restore.
	 */
	private void restoreFile(Uri spampath, Class<? extends Storage<?>> caseClass) throws CloudException, IOException, XmlPullParserException {
		FileRestorer.restore(spampath, ServiceLocator.get(caseClass));
	}

	/**
	 * ImportTaskCallback calls importArchive, FinishImportAction returns RESULT_OK and closes the
	 * screen, and ReportErrorListener sends failures to reportError.
	 */
	private void runExport() throws Exception {
		ImportTaskCallback task = new ImportTaskCallback(this);
		FinishImportAction onFinish = new FinishImportAction(this);
		ReportErrorListener onError = new ReportErrorListener(this);
		ProgressRunner.run(this, Strings.exporting(), task, onFinish, onError);
	}

	/**
	 * Builds the files in a temporary folder, then copies each one to location, or to its
	 * settingsSubPath subfolder after a folder was picked for export. The finally block deletes
	 * the temporary folder even when writing or copying fails.
	 */
	final void importArchive(TaskContext archive, OnProgressListener progress) throws Exception {

		File dir = CommonHelper.getTempDir();
		try {
			CollectionUtils.ensureDir(dir);

			extractFiles(dir);

			Uri x = location;
			if (settingsSubPath != null) {
				x = FileCopier.subdir(x, settingsSubPath);
			}

			for (File file : CollectionUtils.listFiles(dir)) {
				FileCopier.copy(file, x, file.getName(), archive, progress);
			}
		} finally {
			CommonHelper.deleteRecursively(dir);
		}
	}

	/**
	 * Writes the three files of a settings set; no check box state is passed to the two spam
	 * storage saves.
	 */
	private void extractFiles(File dir) throws Exception {
		CollectionUtils.ensureDir(dir);
		writeSettings(getMainFile(dir));
		FileRestorer.save(getBlackWhiteFile(dir), ServiceLocator.get(SpamBlacklistStorage.class));
		FileRestorer.save(getTrainingFile(dir), ServiceLocator.get(SpamClassifierStorage.class));
	}

	private File getTrainingFile(File dir) {
		return new File(dir, TRAINING_FILE_NAME);
	}

	private Uri getTrainingUri(Uri basePath) {
		return FileCopier.child(basePath, TRAINING_FILE_NAME);
	}

	private File getBlackWhiteFile(File dir) {
		return new File(dir, BLACK_WHITE_FILE_NAME);
	}

	private Uri getBlackWhiteUri(Uri basePath) {
		return FileCopier.child(basePath, BLACK_WHITE_FILE_NAME);
	}

	private File getMainFile(File dir) {
		return new File(dir, MAIN_FILE_NAME);
	}

	private Uri getMainUri(Uri basePath) {
		return FileCopier.child(basePath, MAIN_FILE_NAME);
	}

	/**
	 * Filters exported down to the checked items and writes them as XML. Accounts, rules and
	 * groups are matched by lowercased email or name, so entries that share a name are kept or
	 * dropped together; bookmarks are matched as objects chosen by position. Preferences and quick
	 * responses are copied only when the global box is checked.
	 */
	private void writeSettings(File file) throws IOException, IllegalArgumentException, IllegalStateException, FactoryConfigurationError,
			ParserConfigurationException {

		ExportedData toExport = new ExportedData();

		if (views.globalCheckBox.isChecked()) {
			toExport.prefs = exported.prefs;
			toExport.quickResponses = exported.quickResponses;
		}

		HashSet<String> accountEmails = selectedEmails();
		HashSet<String> ruleNames = selectedRuleNames();
		HashSet<String> groupNames = selectedGroupNames();
		HashSet<Bookmark> bookmarks = selectedBookmarks();

		for (ExportedAccount account : exported.accounts) {
			if (accountEmails.contains(account.email.toLowerCase())) {
				toExport.accounts.add(account);
			}
		}

		for (Rule rule : exported.rules) {
			if (ruleNames.contains(rule.name.toLowerCase())) {
				toExport.rules.add(rule);
			}
		}

		for (Group group : exported.groups) {
			if (groupNames.contains(group.name.toLowerCase())) {
				toExport.groups.add(group);
			}
		}

		for (Bookmark bookmark : exported.bookmarks) {
			if (bookmarks.contains(bookmark)) {
				toExport.bookmarks.add(bookmark);
			}
		}

		ExportXmlWriter exporter = new ExportXmlWriter();
		String xml = exporter.toXml(toExport);
		FileUtils.writeText(xml, file);
	}

	/**
	 * Copies the current state of the all box to every list through setAllChecked.
	 */
	protected void getThemeId() {
		setAllChecked(views.allCheckBox.isChecked());
	}

	/**
	 * The global box is changed only while it is enabled, so it stays unchecked when there are no
	 * preferences.
	 */
	final void setAllChecked(boolean checked) {

		views.allCheckBox.setChecked(checked);

		if (views.globalCheckBox.isEnabled()) {
			views.globalCheckBox.setChecked(checked);
		}

		setContainerChecked(views.accountsContainer, checked);
		setContainerChecked(views.identitiesContainer, checked);
		setContainerChecked(views.rulesContainer, checked);
		setContainerChecked(views.groupsContainer, checked);
		setContainerChecked(views.bookmarksContainer, checked);
		setContainerChecked(views.spamPluginContainer, checked);
	}

	private void setContainerChecked(LinearLayout container, boolean checked) {

		List<CheckBox> checkBoxes = checkBoxesIn(container);

		for (CheckBox checkBox : checkBoxes) {
			checkBox.setChecked(checked);
		}
	}

	/**
	 * Account and identity check boxes are labeled with the email, so their lowercased text serves
	 * as the email.
	 */
	private HashSet<String> selectedEmails() {
		return selectedNames(accountCheckBoxes());
	}

	private HashSet<String> selectedRuleNames() {
		return selectedNames(checkBoxesIn(views.rulesContainer));
	}

	private HashSet<String> selectedGroupNames() {
		return selectedNames(checkBoxesIn(views.groupsContainer));
	}

	/**
	 * Bookmark labels can repeat or carry an email, so bookmarks are chosen by position in
	 * exported.bookmarks rather than by label.
	 */
	private HashSet<Bookmark> selectedBookmarks() {
		return selectedItems(views.bookmarksContainer, exported.bookmarks);
	}

	// Check boxes and items are matched by position.
	private <T> HashSet<T> selectedItems(LinearLayout container, List<T> items) {

		List<CheckBox> checkBoxes = checkBoxesIn(container);

		HashSet<T> result = new HashSet<T>();

		// This depends on updateCheckboxes adding one check box per item in list order, with the
		// empty-list view added only when there are no items.
		for (int i = 0; i < checkBoxes.size(); i++) {
			CheckBox checkBox = checkBoxes.get(i);

			if (checkBox.isChecked()) {
				result.add(items.get(i));
			}
		}

		return result;
	}

	/**
	 * Lowercasing makes the match ignore case: a box labeled "Work" selects a rule named "work" or
	 * "WORK".
	 */
	private HashSet<String> selectedNames(Iterable<CheckBox> checkBoxes) {
		HashSet<String> result = new HashSet<String>();
		for (CheckBox checkBox : checkBoxes) {
			if (checkBox.isChecked()) {
				result.add(TextViewUtils.getText(checkBox).toLowerCase());
			}
		}
		return result;
	}

	/**
	 * checkBoxesIn returns a new list each time, so adding the identities does not touch either
	 * container.
	 */
	private List<CheckBox> accountCheckBoxes() {
		List<CheckBox> result = checkBoxesIn(views.accountsContainer);
		result.addAll(checkBoxesIn(views.identitiesContainer));
		return result;
	}

	/**
	 * Collects only direct children that are CheckBox instances, in layout order.
	 */
	private List<CheckBox> checkBoxesIn(LinearLayout container) {
		List<CheckBox> result = CollectionUtils.newList();

		for (int i = 0, count = container.getChildCount(); i < count; i++) {
			View v = container.getChildAt(i);
			if (v instanceof CheckBox) {
				CheckBox cb = (CheckBox) v;
				result.add(cb);
			}
		}

		return result;
	}

	private void bindViews() {
		views.warningView = (TextView) findViewById(R.id.warning);
		views.locationView = (EditText) findViewById(R.id.location);
		views.changeLocationButton = (Button) findViewById(R.id.change_location);

		views.globalCheckBox = (CheckBox) findViewById(R.id.global);
		views.accountsContainer = (LinearLayout) findViewById(R.id.accounts_container);
		views.identitiesContainer = (LinearLayout) findViewById(R.id.identities_container);
		views.rulesContainer = (LinearLayout) findViewById(R.id.rules_container);
		views.groupsContainer = (LinearLayout) findViewById(R.id.groups_container);
		views.bookmarksContainer = (LinearLayout) findViewById(R.id.bookmarks_container);
		views.spamPluginContainer = (LinearLayout) findViewById(R.id.spam_plugin_container);
		views.blackWhiteCheckBox = (CheckBox) findViewById(R.id.black_white_lists);
		views.trainingDataCheckBox = (CheckBox) findViewById(R.id.training_data);
		views.allCheckBox = (CheckBox) findViewById(R.id.all);
	}

	/**
	 * A refresh failure is only logged, so saveExport still returns normally and the settings
	 * already applied stay in place.
	 */
	private void notifyAccountsRefresh() {
		Track.it("Account created, let's notify service about this.", "RefreshAccounts");
		try {
			ServiceLocator.get(AccountStore.class).refreshAccounts();
		} catch (Exception e) {
			Track.it("getMailService().refreshAccounts() failed: " + ExceptionUtils2.describe(e), "RefreshAccounts");
			Track.it(e);
		}
	}

	/**
	 * Cancelled picks are ignored; only request code 14 from initTheme leads to onLocationPicked.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		if (resultCode != Activity.RESULT_CANCELED) {

			Uri uri = LocationPicker.getResult(resultCode, intent);

			if (requestCode == 14) {
				onLocationPicked(uri);
			}
		}
	}

	/**
	 * A null result shows a message and leaves the location unchanged. For import and restore, the
	 * new location is read at once so the lists reflect its contents.
	 */
	private void onLocationPicked(Uri uri) {

		try {
			if (uri == null) {
				MessageUtils.show(this, Strings.noLocation());
			} else {
				// Export writes into a elmelia-settings subfolder of the picked folder; import
				// and restore read the picked location directly.
				if (state.action == ACTION_EXPORT) {
					location = uri;
					settingsSubPath = SETTINGS_DIR_NAME;
				} else if (state.action == ACTION_IMPORT) {
					location = uri;
					settingsSubPath = null;
				} else if (state.action == ACTION_OPEN_FILE) {
					location = uri;
					settingsSubPath = null;
				} else {
					throw new UnexpectedException();
				}

				views.locationView.setText(getLocationText());

				if (state.action == ACTION_IMPORT //
						|| state.action == ACTION_OPEN_FILE) {
					loadImportFile();
				}
			}
		} catch (Exception ex) {
			ErrorActivity.show(this, ex);
		}
	}

	private String getLocationText() {
		// Shows the subfolder that an export will write to, e.g. a picked "/x/y" shows as
		// "/x/y/elmelia-settings".
		return settingsSubPath != null ? new File(location.getPath(), SETTINGS_DIR_NAME).getPath() : location.getPath();
	}

	/**
	 * The email is appended after two spaces when FolderNames.isEmpty reports the bookmark path as
	 * not empty; otherwise the label is the name alone.
	 */
	private String bookmarkLabel(Bookmark bookmark) {
		return hasMissingPath(bookmark) ? String.format("%s  (%s)", bookmark.name, bookmark.email) : String.format("%s", bookmark.name);
	}

	private boolean hasMissingPath(Bookmark bookmark) {
		return !FolderNames.isEmpty(bookmark.path);
	}

	private CheckBox newCheckBox() {
		return (CheckBox) View.inflate(this, R.layout.import_export_styled_checkbox, null);
	}

	private void showErrorDialog(Exception ex) {
		ErrorDialog dialog = new ErrorDialog(this, ex);
		post(dialog);
	}

	/**
	 * Wraps the exception in a ContactItem tagged with code M012 and opens ContactViewer; both
	 * error listener classes end here.
	 */
	protected void reportError(Exception ex) {
		ContactItem contactItem = new ContactItem(ex);
		CommonHelper.setCode(contactItem, "M012");
		ContactViewer.show(this, contactItem);
	}

	/**
	 * Always empties the container first; for a count of 0 it adds the empty-list layout at full
	 * width and wrapped height, since -1 and -2 are Android's MATCH_PARENT and WRAP_CONTENT.
	 */
	private void setCount(LinearLayout container, int count) {
		container.removeAllViews();
		if (count == 0) {
			container.addView(View.inflate(this, R.layout.import_export_list_is_empty, null), -1, -2);
		}
	}

	private void addCheckBox(LinearLayout container, CheckBox checkBox) {
		container.addView(checkBox, -1, -2);
	}

	private void addLabeledCheckBox(LinearLayout container, String label) {
		CheckBox cb = newCheckBox();
		cb.setText(label);
		addCheckBox(container, cb);
	}
}
