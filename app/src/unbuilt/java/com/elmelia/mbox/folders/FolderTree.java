/*
 * Builds FolderNode lists and moves mbox data between them and disk. Trees come either from the
 * account's folder store, walked depth first, or from an archive directory whose subdirectory
 * names are Base64 "type|name" keys that FolderName.parse decodes. Export writes each folder to
 * <root>/<account>/<raw names joined by "/">/mbox through MboxExporter, with <root>/tmp as
 * scratch. copyFolders hands a chosen list to FolderCopier, which reads such files back.
 */
package com.elmelia.mbox.folders;

import com.jalnetor.commons.conditions.CancelFlag;
import com.jalnetor.commons.conditions.Condition;
import com.jalnetor.commons.io.OnCopyProgress;
import com.jalnetor.commons.utils.Base64Utils;
import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.commons.utils.StringUtils;
import com.elmelia.FolderOption;
import com.elmelia.mailparse.SystemFolders;
import com.elmelia.mbox.MboxExporter;
import com.elmelia.mbox.MboxUtils;
import com.elmelia.models.FolderFactory;
import com.elmelia.models.FolderNames;
import com.elmelia.parsing.MailUtils;
import com.elmelia.second.FolderOperations;

import java.io.File;
import java.util.List;

public class FolderTree {
    /**
     * Holds just the sent folder, with one display name and no raw names.
     */
    public static List<FolderNode> buildDefaultTree() {
        List<FolderNode> folders = CollectionUtils.newList();

        addFolder(folders, FolderFactory.getSentPath());

        return folders;
    }

    private static void addFolder(List<FolderNode> folders, String path) {
        FolderNode n = new FolderNode();
        n.path = path;
        n.displayNames.add(FolderNames.getFolderName(path));
        folders.add(n);
    }

    public static List<FolderNode> buildAccountTree(String accountName) {
        List<FolderNode> folders = CollectionUtils.newList();

        FolderOperations storage = MailUtils.getFolderOperations(accountName);

        // The root node itself is not added; its empty name lists make each top-level folder's
        // lists one entry long.
        FolderNode root = new FolderNode();
        root.path = "/";
        addChildren(folders, storage, root);

        return folders;
    }

    public static void addChildren(List<FolderNode> folders, FolderOperations storage, FolderNode root) {
        // Pre-order: each folder is added before its children. Each child gets fresh copies of its
        // parent's lists, so siblings never share lists. Recursion depth equals the folder nesting
        // depth.
        for (FolderOption f : storage.listMessages(root.path).children) {
            FolderNode nn = new FolderNode();
            nn.path = f.folderId;
            nn.displayNames = CollectionUtils.copyOf(root.displayNames);
            nn.displayNames.add(folderDisplayName(f));
            nn.rawNames = CollectionUtils.copyOf(root.rawNames);
            nn.rawNames.add(folderKey(f));
            folders.add(nn);

            addChildren(folders, storage, nn);
        }
    }

    /**
     * Inbox and the folders SystemFolders.isJunkFolder accepts get type '1' keys; every other
     * folder gets a type '2' key built from its display name.
     */
    private static String folderKey(FolderOption n) {
        if (SystemFolders.isInboxId(n.folderId)) {
            return FolderTree.encodeSystemFolder("INBOX");
        } else if (SystemFolders.isJunkFolder(n.folderId)) {
            return FolderTree.encodeSystemFolder("ARCHIVE");
        } else {
            return encodeFolder(folderDisplayName(n));
        }
    }

    /**
     * Reads the account's directory under the archive root; node paths are relative to that
     * directory, the form FolderCopier.isTracked compares against.
     */
    public static List<FolderNode> buildFromDisk(String accountName) {
        File f = MboxUtils.childFile(MboxUtils.getArchiveDir(), accountName);

        List<FolderNode> folders = CollectionUtils.newList();
        scanDirectory(folders, f, f, new FolderNode());
        return folders;
    }

    /**
     * Lists only top-level directories with decodable names, and their path is the bare directory
     * name rather than a relative path.
     */
    public static List<FolderNode> scanDiskFolders() {
        List<FolderNode> folders = CollectionUtils.newList();
        File root = MboxUtils.getArchiveDir();

        for (File file : CollectionUtils.listFiles(root)) {
            if (file.isFile())
                continue;

            FolderNode n = new FolderNode();
            n.path = file.getName();

            FolderName fi = FolderName.parse(file.getName());
            if (fi != null) {
                n.displayNames.add(fi.displayName());
                folders.add(n);
            }
        }

        return folders;
    }

    public static void scanDirectory(List<FolderNode> folders, File root, File dir, FolderNode parent) {
        for (File file : CollectionUtils.listFiles(dir)) {
            if (file.isFile())
                continue;

            FolderNode current = new FolderNode();
            current.path = MailUtils.relativePath(root, file);
            current.displayNames = CollectionUtils.copyOf(parent.displayNames);
			current.rawNames = CollectionUtils.copyOf(parent.rawNames);

            String name = file.getName();

            // A directory whose name does not decode is skipped together with everything beneath
            // it, since the continue also skips the recursion.
            FolderName fi = FolderName.parse(name);
            if (fi != null) {
                current.displayNames.add(fi.displayName());
				current.rawNames.add(name);
                folders.add(current);
            } else
                continue;

            scanDirectory(folders, root, file, current);
        }
    }

    private static String folderDisplayName(FolderOption n) {
        // Falls back to the name FolderNames gives for the folder id when the stored display name
        // is empty.
        return CollectionUtils.isNotEmpty(n.displayName) ? n.displayName : FolderNames.getFolderName(n.folderId);
    }

    public static void exportAccount(String accountName, CancelFlag cancelFlag) throws Exception {
        exportTo(accountName, MboxUtils.getArchiveDir(), cancelFlag);
    }

    public static void exportTo(String accountName, File rootDir, Condition cancelFlag) throws Exception {
        List<FolderNode> folders = FolderTree.buildAccountTree(accountName);
        exportTree(accountName, folders, rootDir, cancelFlag);
    }

    public static void exportTree(String accountName, List<FolderNode> folders, File rootDir, Condition cancelFlag) throws Exception {
        File tmpDir = tmpDir(rootDir);

        exportFolders(accountName, new File(rootDir, accountName), tmpDir, folders, cancelFlag);
    }

    public static void exportSent(Condition cancelFlag) throws Exception {
        File rootDir = MboxUtils.getArchiveDir();
        File tmpDir = tmpDir(rootDir);

        // This holds the mbox file itself; any older Sent file is removed first, and no account
        // name is passed to this export.
        File dir = sentMbox(rootDir);
        dir.delete();

        MboxExporter exporter = new MboxExporter();
        exporter.exportToFile(null, FolderFactory.getSentPath(), tmpDir, dir, cancelFlag);
    }

    private static void exportFolders(String accountName, File dir, File tmpDir, List<FolderNode> folders, Condition cancelFlag) throws Exception {
        for (FolderNode f : folders) {
            // A cancel stops before the next folder; folders already exported keep their new mbox.
            if (cancelFlag.check())
                break;

            File destDir = folderDir(dir, f);
            File mbox = new File(destDir, "mbox");
            // Each folder's previous mbox is deleted before it is written again.
            mbox.delete();

            MboxExporter exporter = new MboxExporter();
            exporter.exportToFile(accountName, f.path, tmpDir, mbox, cancelFlag);
        }
    }

    public static File folderDir(File dir, FolderNode f) {
		// e.g. raw names ["A", "B"] give dir/A/B, the nesting scanDirectory reads back.
		String path = StringUtils.join(f.rawNames, "/");
		return new File(dir, path);
	}

    public static File sentMbox(File rootDir) {
        // This file lives directly under the root, not under an account directory.
        return new File(new File(rootDir, encodeSystemFolder("SENT")), "mbox");
    }

    public static void copySent(File rootDir, Condition cancelFlag, OnCopyProgress progress) throws Exception {
        File mbox = sentMbox(rootDir);

        MboxExporter exporter = new MboxExporter();
        exporter.exportArchive(mbox, progress, cancelFlag);
    }
    public static void copyFolders(String accountName, List<FolderNode> folders, File destinationDir, Condition cancelFlag, OnCopyProgress progress) throws Exception {
		FolderCopier copier = new FolderCopier(accountName, folders, destinationDir);
		copier.copy(cancelFlag, progress);
	}

    private static String encodeSystemFolder(String name) {
        // e.g. encodeSystemFolder("SENT") encodes "1|SENT", which FolderName.parse turns back into
        // type '1' and name "SENT".
        return encode("1|" + name);
    }

    private static String encodeFolder(String name) {
        return encode("2|" + name);
    }

    public static String encode(String value) {
        return Base64Utils.encode(value);
    }

    private static File tmpDir(File rootDir) {
        return new File(rootDir, "tmp");
    }
}
