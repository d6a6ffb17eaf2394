/*
 * Base class for cloud storage providers that carries out editing, listing, reading and uploading
 * by forwarding each call to a helper built by a factory the subclass supplies, keyed by
 * HelperType. Helpers are built on first use and cached in fields, so one provider instance reuses
 * one helper of each kind after that. Login runs a login helper and keeps the returned account as
 * the current one, and logout hands the current account to the account registry and then clears
 * it. The user agent, key, secret and token URL getters throw unless a subclass overrides them.
 */
package com.jalnetor.clouds;

import com.jalnetor.clouds.exceptions.CloudException;
import com.jalnetor.clouds.helpers.CloudApiBase;
import com.jalnetor.clouds.helpers.DirHelper;
import com.jalnetor.clouds.helpers.DownloadHelper;
import com.jalnetor.clouds.helpers.FileOperationsBase;
import com.jalnetor.clouds.helpers.HelperType;
import com.jalnetor.clouds.helpers.HelpersGetter;
import com.jalnetor.clouds.login.LoginHelper;
import com.jalnetor.clouds.model.CloudAccount;
import com.jalnetor.clouds.model.LoginCredentials;
import com.jalnetor.clouds.model.files.CloudFile;
import com.jalnetor.clouds.model.files.CloudFolder;
import com.jalnetor.clouds.registry.AccountRegistry;
import com.jalnetor.clouds.registry.ops.CloudDirectory;
import com.jalnetor.clouds.registry.ops.CloudEditor;
import com.jalnetor.clouds.registry.ops.CloudFileReader;
import com.jalnetor.clouds.registry.ops.CloudFileUploader;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.pub.clouds.interfaces.OnProgressListener;
import com.jalnetor.pub.commons.flags.BreakFlag;

import java.io.File;
import java.io.InputStream;

public abstract class AbstractCloudProvider implements CloudEditor, CloudDirectory, CloudFileReader, CloudFileUploader {

	/**
	 * The registry and track name are fixed here; the track name is final and tags every track()
	 * call.
	 */
	protected AbstractCloudProvider(AccountRegistry prefs, String trackName) {
		_prefs = prefs;
		_track = trackName;
	}

	/**
	 * The default throws RuntimeException, and so do the key, secret and token URL getters below,
	 * so any subclass whose helpers ask for these values must override them.
	 */
	public String getUserAgent() {
		throw new RuntimeException();
	}

	public String getApiKey() {
		throw new RuntimeException();
	}

	public String getApiSecret() {
		throw new RuntimeException();
	}

	public String getRefreshTokenUrl() {
		throw new RuntimeException();
	}

	public boolean isWebLogin() {
		return false;
	}

	/**
	 * Called by getHelpers the first time any helper is needed, and its result is cached, so a
	 * subclass can return a new factory on each call.
	 */
	protected abstract HelpersGetter getHelpersGetter();

	public AccountRegistry getPreference() {
		return _prefs;
	}

	/**
	 * Unlike the other helpers, the login helper is built again on every call and not cached. A
	 * null result leaves the current account as it was and is passed back to the caller.
	 */
	public CloudAccount login(LoginCredentials cloudLogin) throws CloudException {
		CloudAccount account = ((LoginHelper) getHelpers().createHelper(HelperType.LOGIN)).login(cloudLogin);
		if (account != null)
			setAccount(account);
		return account;
	}

	/**
	 * The account is handed to the registry before it is cleared; swapping these two steps would
	 * pass null to addAccount.
	 */
	public void logout() {
		_prefs.addAccount(_account);
		setAccount(null);
	}

	public void setAccount(CloudAccount cloudAccount) {
		_account = cloudAccount;
	}

	public CloudAccount getAccount() {
		return _account;
	}

	/**
	 * All editing methods forward to the one cached IODELCREATE helper.
	 */
	@Override
	public CloudFolder createFolder(CloudFolder parent, String folderName) throws CloudException {
		return getIODelCreateHelper().createFolder(parent, folderName);
	}

	@Override
	public void deleteFolder(CloudFolder folder) throws CloudException {
		getIODelCreateHelper().deleteFolder(folder);
	}

	@Override
	public void deleteFolder(CloudFolder folder, String name) throws CloudException {
		getIODelCreateHelper().deleteFolder(folder, name);
	}

	@Override
	public void deleteFile(CloudFile file) throws CloudException {
		getIODelCreateHelper().deleteFile(file);
	}

	@Override
	public void deleteFile(File dir, String fileName, CloudFolder folder) throws CloudException {
		getIODelCreateHelper().deleteFile(dir, fileName, folder);
	}

	/**
	 * The listener and break flag are passed to the upload helper unchanged.
	 */
	@Override
	public CloudFile uploadFile(File file, String name, CloudFolder folder, OnProgressListener listener, BreakFlag flag) throws CloudException {
		return getUploadHelper().uploadFile(file, name, folder, listener, flag);
	}

	@Override
	public CloudFolder dir(CloudFolder folder) throws CloudException {
		return getDirHelper().dir(folder);
	}

	@Override
	public CloudFolder dir() throws CloudException {
		return getDirHelper().dir();
	}

	@Override
	public InputStream getFile(CloudFile file) throws CloudException {
		return getDownloadHelper().getFile(file);
	}

	public String getTrackName() {
		return _track;
	}

	/**
	 * Builds the helper on first call and returns the cached one after that. The cast throws
	 * ClassCastException if the factory returns a helper of some other type for IODELCREATE, and
	 * the same holds for the three getters below.
	 */
	protected FileOperationsBase getIODelCreateHelper() {
		if (_ioDelCreateHelper == null)
			_ioDelCreateHelper = (FileOperationsBase) getHelpers().createHelper(HelperType.IODELCREATE);
		return _ioDelCreateHelper;
	}

	protected CloudApiBase getUploadHelper() {
		if (_uploadHelper == null)
			_uploadHelper = (CloudApiBase) getHelpers().createHelper(HelperType.UPLOAD);
		return _uploadHelper;
	}

	protected DirHelper getDirHelper() {
		if (_dirHelper == null)
			_dirHelper = (DirHelper) getHelpers().createHelper(HelperType.DIR);
		return _dirHelper;
	}

	protected DownloadHelper getDownloadHelper() {
		if (_downloadHelper == null)
			_downloadHelper = (DownloadHelper) getHelpers().createHelper(HelperType.DOWNLOAD);
		return _downloadHelper;
	}

	/**
	 * Logs through Track under this provider's track name, with the arguments passed straight
	 * through.
	 */
	public void track(String text, Object... args) {
		Track.me(_track, text, args);
	}

	// The helpers factory is created lazily by the concrete provider.
	private HelpersGetter getHelpers() {
		if (_helpersGetter == null)
			_helpersGetter = getHelpersGetter();
		return _helpersGetter;
	}

	/**
	 * Cached helper factory, null until the first helper is requested.
	 */
	private HelpersGetter _helpersGetter;
	/**
	 * Current account, null until set and again after logout.
	 */
	protected CloudAccount _account = null;
	protected AccountRegistry _prefs;
	/**
	 * Cached helpers, each null until its getter first runs. They are protected, so subclasses can
	 * read or replace them, and a null value makes the next getter call build the helper again.
	 */
	protected FileOperationsBase _ioDelCreateHelper;
	protected CloudApiBase _uploadHelper;
	protected DirHelper _dirHelper;
	protected DownloadHelper _downloadHelper;
	private final String _track;

}
