/*
 * Provides cloud storage operations by passing each call on to a helper object that a subclass's
 * HelperFactory builds. The factory comes from the abstract getHelpersGetter on first use and is
 * then cached. The directory, download, create/delete and upload helpers are also created on first
 * use and reused for later calls on the same instance. Login builds a new login helper each time
 * and keeps the returned credentials as the current account. Logout removes that account from the
 * preferences and clears it. The API key, secret, refresh-token URL and user agent getters throw
 * unless a subclass overrides them.
 */
package com.jalnetor.clouds;

import com.jalnetor.clouds.core.Preferences2;
import com.jalnetor.clouds.storage.DirectoryProvider;
import com.jalnetor.clouds.storage.FileReader2;
import com.jalnetor.clouds.storage.FileUploader;
import com.jalnetor.clouds.storage.FolderOperations;
import com.jalnetor.clouds.exceptions.CloudException;
import com.jalnetor.clouds.helpers.DirectoryHelper;
import com.jalnetor.clouds.helpers.FileCloudHelper;
import com.jalnetor.clouds.helpers.HelperFactory;
import com.jalnetor.clouds.helpers.HelperType;
import com.jalnetor.clouds.helpers.IoDelCreateHelper;
import com.jalnetor.clouds.helpers.ProgressUploadHelper;
import com.jalnetor.clouds.login.LoginProvider;
import com.jalnetor.clouds.model.CloudCredentials;
import com.jalnetor.clouds.model.LoginInfo;
import com.jalnetor.clouds.model2.FileItem;
import com.jalnetor.clouds.model2.FolderItem;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.pub.clouds.interfaces.OnProgressListener;
import com.jalnetor.pub.commons.flags.BreakFlag;

import java.io.File;
import java.io.InputStream;

public abstract class CloudBase2 implements FolderOperations, DirectoryProvider, FileReader2, FileUploader {

	private HelperFactory _helpersGetter;
	protected CloudCredentials _account = null;
	protected Preferences2 _prefs;
	protected DirectoryHelper _dirHelper;
	protected FileCloudHelper _downloadHelper;
	protected IoDelCreateHelper _ioDelCreateHelper;
	protected ProgressUploadHelper _uploadHelper;
	private final String _track;

	protected CloudBase2(final Preferences2 prefs, final String track) {

		_prefs = prefs;
		_track = track;
	}

	/**
	 * Every helper getter goes through here, so getHelpersGetter is called again only while the
	 * cached factory is null.
	 */
	private HelperFactory getHelpers() {

		if (_helpersGetter == null)
			_helpersGetter = getHelpersGetter();

		return _helpersGetter;
	}

	@Override
	public FolderItem createFolder(final FolderItem parent, final String name) throws CloudException {

		return getIODelCreateHelper().createFolder(parent, name);
	}

	@Override
	public void deleteFile(final FileItem item) throws CloudException {

		getIODelCreateHelper().deleteFile(item);
	}

	@Override
	public void deleteFile(final File dstTempFile, final String dstFileName, final FolderItem dstFolder) throws CloudException {

		getIODelCreateHelper().deleteFile(dstTempFile, dstFileName, dstFolder);
	}

	@Override
	public void deleteFolder(final FolderItem folder) throws CloudException {

		getIODelCreateHelper().deleteFolder(folder);
	}

	@Override
	public void deleteFolder(final FolderItem parent, final String name) throws CloudException {

		getIODelCreateHelper().deleteFolder(parent, name);
	}

	@Override
	public FolderItem dir() throws CloudException {

		return getDirHelper().dir();
	}

	@Override
	public FolderItem dir(final FolderItem folder) throws CloudException {

		return getDirHelper().dir(folder);
	}

	public CloudCredentials getAccount() {

		return _account;
	}

	/**
	 * The base has no key to give, so calling this on a subclass that does not override it fails
	 * at run time.
	 */
	public String getApiKey() {

		throw new RuntimeException();
	}

	public String getApiSecret() {

		throw new RuntimeException();
	}

	/**
	 * The cast relies on the factory returning a DirectoryHelper for HelperType.DIR; any other
	 * type would throw ClassCastException here.
	 */
	protected DirectoryHelper getDirHelper() {

		if (_dirHelper == null)
			_dirHelper = (DirectoryHelper) getHelpers().createHelper(HelperType.DIR);

		return _dirHelper;
	}

	protected FileCloudHelper getDownloadHelper() {

		if (_downloadHelper == null)
			_downloadHelper = (FileCloudHelper) getHelpers().createHelper(HelperType.DOWNLOAD);

		return _downloadHelper;
	}

	@Override
	public InputStream getFile(final FileItem item) throws CloudException {

		return getDownloadHelper().getFile(item);
	}

	protected abstract HelperFactory getHelpersGetter();

	protected IoDelCreateHelper getIODelCreateHelper() {

		if (_ioDelCreateHelper == null)
			_ioDelCreateHelper = (IoDelCreateHelper) getHelpers().createHelper(HelperType.IODELCREATE);

		return _ioDelCreateHelper;
	}

	public Preferences2 getPreference() {

		return _prefs;
	}

	/**
	 * Like getApiKey, this throws unless a subclass supplies a URL.
	 */
	public String getRefreshTokenUrl() {

		throw new RuntimeException();
	}

	public String getTrackName() {

		return _track;
	}

	protected ProgressUploadHelper getUploadHelper() {

		if (_uploadHelper == null)
			_uploadHelper = (ProgressUploadHelper) getHelpers().createHelper(HelperType.UPLOAD);

		return _uploadHelper;
	}

	public String getUserAgent() {

		throw new RuntimeException();
	}

	/**
	 * Defaults to false; a subclass returns true when its login goes through a web page.
	 */
	public boolean isWebLogin() {

		return false;
	}

	/**
	 * The login helper is not cached, so each call gets a fresh one from the factory.
	 */
	public CloudCredentials login(final LoginInfo info) throws CloudException {

		final LoginProvider helper = (LoginProvider) getHelpers().createHelper(HelperType.LOGIN);

		final CloudCredentials c = helper.login(info);

		// A null result leaves the current account unchanged.
		if (c != null)
			setAccount(c);

		return c;
	}

	public void logout() {

		// This must run before setAccount(null), or the preferences would be told to clear a null
		// account instead of the stored one.
		_prefs.clearAccount(_account);
		setAccount(null);
	}

	public void setAccount(final CloudCredentials resolved) {

		_account = resolved;
	}

	protected void track(final String message, final Object... args) {

		Track.me(_track, message, args);
	}

	@Override
	public FileItem uploadFile(final File dstTempFile, final String dstFileName, final FolderItem dstFolder, final OnProgressListener listener,
			final BreakFlag flag) throws CloudException {

		return getUploadHelper().uploadFile(dstTempFile, dstFileName, dstFolder, listener, flag);
	}
}
