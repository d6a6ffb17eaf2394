/*
 * Writes and restores a full export set in a storage directory: the filtered main XML, the
 * black/white lists, the training data and a zip of embedded images. exportData always writes all
 * four files. importData feeds ExportedData through an anonymous DataImporter, then restores the
 * lists and training data only when their flags are set and the files exist, and finally restores
 * the embedded images. Subclasses supply the include flags and the per-item filters, which both
 * filterForExport and the importer apply, checking accounts, rules and groups by their lowercased
 * email or name.
 */
package com.elmelia.importexport;

import android.net.Uri;

import com.jalnetor.clouds.exceptions.CloudException;
import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.commons.utils.IoUtils;
import com.jalnetor.commons.utils.UiDefaults;
import com.jalnetor.commons.utils.ZipUtils;
import com.jalnetor.dao.base.DatabaseRecordDao;
import com.elmelia.FileUris;
import com.elmelia.StoragePaths;
import com.elmelia.activity.addressbook.Group;
import com.elmelia.database.rows.AccountSignatureRow;
import com.elmelia.database.rows.CryptoSettingsRow;
import com.elmelia.helpers.AppHelper;
import com.elmelia.models.Bookmark;
import com.elmelia.preferences.Preferences;
import com.elmelia.rules.Rule;
import com.elmelia.spam.SpamBlacklistTable;
import com.elmelia.spam.WordStatsTable;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;

import org.xmlpull.v1.XmlPullParserException;

public abstract class ExportManager implements ExportFileNames {

    private File getMainXmlFile(File storageDir) {
        return new File(storageDir, mainFileName);
    }

    /**
     * Reads the file at the Uri into the table located for the given DAO class; how its rows
     * combine with existing ones is left to ExportedDataFiles.
     */
    private void restoreCloudFile(Uri fileUri, Class<? extends DatabaseRecordDao> dao) throws CloudException,
            IOException, XmlPullParserException {
        ExportedDataFiles.readFromUri(fileUri, ServiceLocator.locate(dao));
    }

    // region black white lists

    private Uri getBlackWhiteListsUri(Uri storageUri) {
        return FileUris.childUri(storageUri, blackWhiteListsFileName);
    }

    private File getBlackWhiteListsFile(File storageDir) {
        return new File(storageDir, blackWhiteListsFileName);
    }

    // endregion

    private void writeExportFiles(ExportedData exportedData, File mainFile) throws IOException,
            IllegalArgumentException, IllegalStateException, FactoryConfigurationError, ParserConfigurationException {
        // data holds the same account objects as exportedData, so clearing the signatures below
        // also changes the caller's accounts.
        ExportedData data = filterForExport(exportedData);

        // erase signatures to avoid duplication
        for (ExportedAccount account : data.accounts) {
            account.prefs.signature = null;
        }

        XmlExporter xmlExporter = new XmlExporter();
        String text = xmlExporter.exportToXml(data);

        IoUtils.writeStringToFile(text, mainFile);

    }

    // region training data

    private Uri getTrainingDataUri(Uri storageUri) {
        return FileUris.childUri(storageUri, trainingDataFileName);
    }

    private File getTrainingDataFile(File storageDir) {
        return new File(storageDir, trainingDataFileName);
    }

    // endregion

    // region embedded images

    private Uri getEmbeddedImagesUri(Uri storageUri) {
        return FileUris.childUri(storageUri, embeddedImagesFileName);
    }

    /**
     * Zips the whole embedded-images directory into the storage directory. Any failure passes the
     * zip file to AppHelper.cacheFile and is rethrown as an IOException, wrapping any exception
     * that is not already one.
     */
    private void copyEmbeddedImages(File storageDir) throws IOException {
        File embeddedImagesDir = CommonHelpers.toFile(StoragePaths.getEmbeddedImagesDir());
        File embeddedImagesZip = CommonHelpers.childFile(storageDir, embeddedImagesFileName);
        try {
            CommonHelpers.ensureParentDir(embeddedImagesZip);
            ZipUtils.zipDirectory(embeddedImagesDir, embeddedImagesZip);
        } catch (Exception e) {
            AppHelper.cacheFile(embeddedImagesZip);
            throw e instanceof IOException ? (IOException) e : new IOException(e);
        }
    }

    // endregion

    // region logic
    protected abstract boolean includeBlackWhiteLists();

    protected abstract boolean includeTrainingData();

    /**
     * On export this governs global preferences and quick responses; on import it governs only
     * global preferences.
     */
    protected abstract boolean includePreferences();

    protected abstract boolean isAccountIncluded(String email);

    protected abstract boolean isRuleIncluded(String email);

    protected abstract boolean isGroupIncluded(String email);

    protected abstract boolean isBookmarkIncluded(Bookmark bookmark);

    /**
     * Builds a new ExportedData holding only the included items, which are the same objects, not
     * copies. Every crypto settings row is carried over, while prefs and quick responses keep
     * ExportedData's defaults unless includePreferences is true.
     */
    public ExportedData filterForExport(ExportedData exportedData) {
        ExportedData f = new ExportedData();

        if (includePreferences()) {
            f.prefs = exportedData.prefs;
            f.quickResponses = exportedData.quickResponses;
        }

        for (ExportedAccount account : exportedData.accounts) {
            String email = account.email.toLowerCase();
            boolean include = isAccountIncluded(email);
            if (include) {
                f.accounts.add(account);
            }
        }

        for (AccountSignatureRow signature : exportedData.signatures) {
            // The signature's email is checked as stored, without the lowercasing applied to
            // accounts above.
            boolean include = isAccountIncluded(signature.email);
            if (include) {
                f.signatures.add(signature);
            }
        }

        for (Rule rule : exportedData.rules) {
            String ruleName = rule.name.toLowerCase();
            boolean include = isRuleIncluded(ruleName);
            if (include) {
                f.rules.add(rule);
            }
        }

        for (Group group : exportedData.groups) {
            String groupName = group.name.toLowerCase();
            boolean include = isGroupIncluded(groupName);
            if (include) {
                f.groups.add(group);
            }
        }

        for (Bookmark bookmark : exportedData.bookmarks) {
            boolean include = isBookmarkIncluded(bookmark);
            if (include) {
                f.bookmarks.add(bookmark);
            }
        }

        for (CryptoSettingsRow cryptoSettings : exportedData.cryptoSettings) {
            f.cryptoSettings.add(cryptoSettings);
        }

        return f;
    }

    /**
     * Does nothing when the zip is absent. Otherwise the zip is copied to the file returned by
     * AppHelper.getCacheDir, unpacked into the embedded-images directory, and then
     * AppHelper.cleanUpOrphanFiles runs. A FileNotFoundException is only tracked, other IO and
     * cloud errors propagate, and in every case the copied file is passed to AppHelper.cacheFile.
     */
    public void restoreEmbeddedImages(Uri storageUri) throws CloudException, IOException {
        Uri embeddedImagesUri = getEmbeddedImagesUri(storageUri);

        if (!FileUris.exists(embeddedImagesUri)) {
            return;
        }

        File embeddedImagesZip = AppHelper.getCacheDir();
        try {
            FileUris.copyToFile(embeddedImagesUri, embeddedImagesZip, UiDefaults.EMPTY_COPY_PROGRESS,
                    UiDefaults.NO_BREAK_FLAG);

            File embeddedImagesDir = CommonHelpers.toFile(StoragePaths.getEmbeddedImagesDir());
            ZipUtils.unzip(embeddedImagesZip, embeddedImagesDir);

            AppHelper.cleanUpOrphanFiles();
        } catch (FileNotFoundException e) {
            Track.it(e);
        } finally {
            AppHelper.cacheFile(embeddedImagesZip);
        }
    }

    public void importData(ExportedData exportedData, Uri storageUri) throws Exception {
        // When the global preferences' hacked flag is set, nothing at all is imported.
        if (Preferences.getInstance().hacked) {
            return;
        }

        // Inside the anonymous DataImporter, an unqualified call such as isBookmarkIncluded would
        // bind to the importer's own override and recurse. Each hook therefore goes through self()
        // to reach this ExportManager's filter.
        new DataImporter(exportedData) {

            @Override
            protected boolean isBookmarkIncluded(Bookmark bookmark) {
                return self().isBookmarkIncluded(bookmark);
            }

            @Override
            protected boolean isAccountIncluded(String email) {
                return self().isAccountIncluded(email);
            }

            @Override
            protected boolean isGroupIncluded(String group) {
                return self().isGroupIncluded(group);
            }

            @Override
            protected boolean isRuleIncluded(String rule) {
                return self().isRuleIncluded(rule);
            }

        }.run(includePreferences());

        // Lists and training data are restored after the main data, and only when the flag is set
        // and the file exists.
        if (includeBlackWhiteLists()) {
            Uri uri = getBlackWhiteListsUri(storageUri);
            if (FileUris.exists(uri)) {
                restoreCloudFile(uri, SpamBlacklistTable.class);
            }
        }

        if (includeTrainingData()) {
            Uri uri = getTrainingDataUri(storageUri);
            if (FileUris.exists(uri)) {
                restoreCloudFile(uri, WordStatsTable.class);
            }
        }

        restoreEmbeddedImages(storageUri);
    }

    /**
     * Gives the anonymous DataImporter a reference to this manager.
     */
    private ExportManager self() {
        return this;
    }

    /**
     * Creates the directory, then writes the main XML, the lists, the training data and the images
     * zip, in that order. Lists and training data are written regardless of their include flags.
     * An IOException from zipping becomes a RuntimeException, while the earlier steps throw their
     * exceptions unchanged.
     */
    public void exportData(ExportedData exportedData, File storageDir) throws Exception {
        CommonHelpers.mkdirsCompat(storageDir);

        File mainFile = getMainXmlFile(storageDir);
        writeExportFiles(exportedData, mainFile);

        File listsFile = getBlackWhiteListsFile(storageDir);
        ExportedDataFiles.writeToFile(listsFile, ServiceLocator.locate(SpamBlacklistTable.class));

        File trainingFile = getTrainingDataFile(storageDir);
        WordStatsTable wordStatsTableDao = ServiceLocator.locate(WordStatsTable.class);
        ExportedDataFiles.writeToFile(trainingFile, wordStatsTableDao);

        try {
            copyEmbeddedImages(storageDir);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
    // endregion
}
