/*
 * Forms the base of a cloud storage backend, forwarding folder, file, upload and download calls to
 * helper objects built by a ProviderFactory that a subclass supplies through createProvider.
 * getProvider creates that factory on first need and keeps it. Each helper getter likewise builds
 * its helper from the factory on first use and caches it in its field: IODELCREATE for folder
 * create, delete and rename plus file delete and simple upload, UPLOAD for progress upload, DIR
 * for listing and the root folder, and DOWNLOAD for streams. The signed-in Credentials live in
 * account, set by login, onLoggedIn or setAccount and cleared by logout, with Storage used to save
 * or remove them.
 */
package com.jalnetor.clouds;

import com.jalnetor.clouds.base.BaseCloud;
import com.jalnetor.clouds.base.BaseStreamCloud;
import com.jalnetor.clouds.base.CloudClient;
import com.jalnetor.clouds.base.IoDelete;
import com.jalnetor.clouds.base.ProgressReportingBase;
import com.jalnetor.clouds.base.ProviderFactory;
import com.jalnetor.clouds.base.ProviderType;
import com.jalnetor.clouds.api.CloudStorage;
import com.jalnetor.clouds.api.FileDownloader;
import com.jalnetor.clouds.api.FileUploader;
import com.jalnetor.clouds.api.FolderProvider;
import com.jalnetor.clouds.exceptions.CloudException;
import com.jalnetor.clouds.listeners.ProgressListener;
import com.jalnetor.clouds.api.Storage;
import com.jalnetor.clouds.model.Credentials;
import com.jalnetor.clouds.model.LoginRequest;
import com.jalnetor.clouds.model.items.CloudFile;
import com.jalnetor.clouds.model.items.Folder2;
import com.jalnetor.commons.conditions.Condition;
import com.jalnetor.commons.diagnostic.Track;

import java.io.File;
import java.io.InputStream;

public abstract class CloudBase implements CloudStorage, FolderProvider, FileDownloader, FileUploader {
    private ProviderFactory provider;
    protected Credentials account = null;
    protected Storage storage;
    private final String name;
    protected IoDelete ioDelete;
    protected BaseStreamCloud downloader;
    protected BaseCloud directory;
    protected ProgressReportingBase uploader;

    protected CloudBase(Storage storage, String name) {
        this.storage = storage;
        this.name = name;
    }

    /**
     * These four getters throw a bare RuntimeException here, so a value comes only from a subclass
     * that overrides them.
     */
    public String getAuthUrl() {
        throw new RuntimeException();
    }

    public String getTokenUrl() {
        throw new RuntimeException();
    }

    public String getClientId() {
        throw new RuntimeException();
    }

    public String getClientSecret() {
        throw new RuntimeException();
    }

    /**
     * Reports false unless a subclass overrides it.
     */
    public boolean isSupported() {
        return false;
    }

    public Storage getStorage() {
        return storage;
    }

    /**
     * A new LOGIN helper is made on every call rather than cached. A null result leaves the
     * current account as is, and unlike onLoggedIn the credentials are not saved to Storage here.
     */
    public Credentials login(LoginRequest loginRequest) throws CloudException {
        // The LOGIN helper must be a CloudClient, or this cast throws ClassCastException.
        CloudClient login = (CloudClient) getProvider().createCloud(ProviderType.LOGIN);
        Credentials a = login.login(loginRequest);
        if (a != null) {
            setAccount(a);
        }
        return a;
    }

    public void logout() {
        // The account is removed from Storage before the field is cleared, since clearing first
        // would pass null.
        storage.removeAccount(account);
        setAccount(null);
    }

    /**
     * A sign-in that finished: the account becomes this cloud's and is stored.
     */
    public void onLoggedIn(Credentials credentials) {
        setAccount(credentials);
        storage.saveCredentials(credentials);
    }

    public void setAccount(Credentials account) {
        // Only the field changes; nothing is saved or removed in Storage.
        this.account = account;
    }

    public Credentials getAccount() {
        return account;
    }

    /**
     * Create, delete, rename and simple file upload all share the one IODELCREATE helper from
     * getIoCreate.
     */
    @Override
    public Folder2 createFolder(Folder2 folder, String name) throws CloudException {
        return getIoCreate().createFolder(folder, name);
    }

    @Override
    public void deleteFolder(Folder2 folder) throws CloudException {
        getIoCreate().deleteFolder(folder);
    }

    @Override
    public void renameFolder(Folder2 folder, String name) throws CloudException {
        getIoCreate().renameFolder(folder, name);
    }

    @Override
    public void deleteFile(CloudFile file) throws CloudException {
        getIoCreate().deleteFile(file);
    }

    @Override
    public void uploadFile(File file, String destinationPath, Folder2 parent) throws CloudException {
        getIoCreate().uploadFile(file, destinationPath, parent);
    }

    @Override
    public CloudFile upload(File source, String filename, Folder2 folder, ProgressListener listener, Condition condition) throws CloudException {
        // The progress listener and condition go through unchanged to the UPLOAD helper.
        return getUploader().upload(source, filename, folder, listener, condition);
    }

    @Override
    public Folder2 listFolder(Folder2 folder) throws CloudException {
        return getDirectory().listFolder(folder);
    }

    @Override
    public Folder2 getRootFolder() throws CloudException {
        return getDirectory().getRootFolder();
    }

    @Override
    public InputStream openStream(CloudFile entity) throws CloudException {
        return getDownloader().openStream(entity);
    }

    protected IoDelete getIoCreate() {
        if (ioDelete == null) {
            // The factory result must be an IoDelete, or this cast throws ClassCastException; the
            // helper is then kept for later calls.
            ioDelete = (IoDelete) getProvider().createCloud(ProviderType.IODELCREATE);
        }
        return ioDelete;
    }

    public String getName() {
        return name;
    }

    /**
     * Called by getProvider only while no factory is held, so normally once per instance; a null
     * result would be asked for again on the next call.
     */
    protected abstract ProviderFactory createProvider();

    protected ProgressReportingBase getUploader() {
        if (uploader == null) {
            uploader = (ProgressReportingBase) getProvider().createCloud(ProviderType.UPLOAD);
        }
        return uploader;
    }

    protected BaseCloud getDirectory() {
        if (directory == null) {
            directory = (BaseCloud) getProvider().createCloud(ProviderType.DIR);
        }
        return directory;
    }

    protected BaseStreamCloud getDownloader() {
        if (downloader == null) {
            downloader = (BaseStreamCloud) getProvider().createCloud(ProviderType.DOWNLOAD);
        }
        return downloader;
    }

    protected void log(String format, Object... args) {
        // The cloud's name serves as the Track tag for its messages.
        Track.me(name, format, args);
    }

    private ProviderFactory getProvider() {
        if (provider == null) {
            provider = createProvider();
        }
        return provider;
    }
}
