/*
 * Builds a local and a server folder list sharing one account and compares them with
 * Differ.diffMessages, then checks which paths land on each side and which count as changed.
 */
package com.elmelia.sync;

import static org.junit.Assert.assertEquals;

import com.elmelia.AppTestRunner;
import com.elmelia.mailstore.FolderInfo;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The folder list sync rule: local folders (left) against the server's (right), keyed by path. */
@RunWith(AppTestRunner.class)
public class FolderDiffTest {
	/**
	 * Name copies the path, so two folders with the same path differ only through hasFolders.
	 */
	private static FolderInfo folder(String path, boolean hasFolders) {
		FolderInfo f = new FolderInfo();
		f.email = "ann@example.test";
		f.path = path;
		f.name = path;
		f.hasFolders = hasFolders;
		return f;
	}

	@Test
	public void serverOnlyFoldersAreAddedLocalOnlyRemovedChangedOnesUpdated() throws Exception {
		// INBOX is identical on both sides and Work differs only in hasFolders, so INBOX should
		// appear in no result list.
		GenericDiff<FolderInfo, FolderInfo> d = Differ.diffMessages(
				Arrays.asList(folder("INBOX", false), folder("Old", false), folder("Work", false)),
				Arrays.asList(folder("INBOX", false), folder("New", false), folder("Work", true)));
		assertEquals(1, d.onlyRight.size());
		assertEquals("New", d.onlyRight.get(0).path);
		assertEquals(1, d.onlyLeft.size());
		assertEquals("Old", d.onlyLeft.get(0).path);
		// Work counts as changed because hasFolders went from false to true.
		assertEquals(Arrays.asList("Work"), d.changedKeys);
	}
}
