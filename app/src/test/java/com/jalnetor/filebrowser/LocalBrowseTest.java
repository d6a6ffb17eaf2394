/*
 * Lists a temporary folder the way the browser filters and orders it. browse applies
 * FileListHelper.matchesFilter to each entry and sorts what passes with its comparator, and the
 * test compares the names across several option sets. The options come only from the intent
 * extras.
 */
package com.jalnetor.filebrowser;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.elmelia.AppTestRunner;
import com.jalnetor.filebrowser.entity.BrowseOptions;
import com.jalnetor.filebrowser.format.FileListHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;

/** Browsing a local folder: what the browser's options let through, and in which order. */
@RunWith(AppTestRunner.class)
public class LocalBrowseTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * dir must be an existing directory, because listFiles returns null otherwise and the loop
	 * would throw.
	 */
	private List<String> browse(File dir, Intent intent) {
		BrowseOptions options = new BrowseOptions(intent, null);
		List<File> shown = new ArrayList<>();
		for (File f : dir.listFiles())
			if (FileListHelper.matchesFilter(options, f.isDirectory(), f.getName()))
				shown.add(f);
		shown.sort(FileListHelper.getFileComparator());
		List<String> names = new ArrayList<>();
		for (File f : shown)
			names.add(f.getName());
		return names;
	}

	@Test
	public void foldersComeFirstThenNamesIgnoringCaseAndTheFiltersApply() throws Exception {
		for (String name : new String[] { "b.txt", "A.jpg", "ab.txt", "notes.TXT", "Abc.txt" })
			tmp.newFile(name);
		tmp.newFolder("photos");
		tmp.newFolder("Docs");
		File dir = tmp.getRoot();

		// Folders come first, then names compared without case: "ab.txt" precedes "Abc.txt"
		// because '.' sorts before 'c'.
		assertEquals(Arrays.asList("Docs", "photos", "A.jpg", "ab.txt", "Abc.txt", "b.txt", "notes.TXT"),
				browse(dir, new Intent()));
		// notes.TXT is dropped, so the extension match here is case-sensitive. A.jpg is dropped
		// because "jpg" is not "jpeg", and the folders stay.
		assertEquals(Arrays.asList("Docs", "photos", "ab.txt", "Abc.txt", "b.txt"),
				browse(dir, new Intent().putExtra("com.jalnetor.filebrowser.extra.FILTER_BY_EXTENSION", "txt, jpeg")));
		// With DISPLAY_MODE 1 the folders are left out as well, so only the matching files remain.
		assertEquals(Arrays.asList("ab.txt", "Abc.txt", "b.txt"), browse(dir, new Intent()
				.putExtra("com.jalnetor.filebrowser.extra.DISPLAY_MODE", 1)
				.putExtra("com.jalnetor.filebrowser.extra.FILTER_BY_EXTENSION", "txt")));
		// With DISPLAY_MODE 2 the extension filter has no effect and every entry is shown.
		assertEquals(Arrays.asList("Docs", "photos", "A.jpg", "ab.txt", "Abc.txt", "b.txt", "notes.TXT"), browse(dir, new Intent()
				.putExtra("com.jalnetor.filebrowser.extra.DISPLAY_MODE", 2)
				.putExtra("com.jalnetor.filebrowser.extra.FILTER_BY_EXTENSION", "txt")));
	}
}
