package com.elmelia.activity.folderslist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elmelia.AppTestRunner;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;

/** A folders tab opens subfolders and goes back to where it was; back at the root closes it. */
@RunWith(AppTestRunner.class)
public class FolderNavigationTest {
	private final List<FoldersListArgs> shown = new ArrayList<FoldersListArgs>();
	private boolean finished;

	private final TabNavigator navigator = new TabNavigator() {
		@Override
		public void navigateTo(FoldersListArgs args) {
			shown.add(args);
		}

		@Override
		public void finish() {
			finished = true;
		}
	};

	private FoldersListArgs last() {
		return shown.get(shown.size() - 1);
	}

	@Test
	public void backRestoresThePositionLeftAndClosesAtTheRoot() {
		FoldersListArgs args = new FoldersListArgs();
		args.email = "ann@example.test";
		args.tab = FolderListTab.Bookmarks;
		TabRouter router = new TabRouter();

		router.start(navigator, args);
		assertEquals("/", last().path);
		assertEquals(4, last().foldersToShow);

		router.openPath("/Work", "Work", 7);
		assertEquals("/Work", last().path);
		assertEquals(0, last().position);
		assertEquals("ann@example.test", last().email);

		router.navigateBack();
		assertEquals("/", last().path);
		assertEquals(7, last().position);
		// the pages got copies; the tab's own args keep their path
		assertEquals(null, args.path);

		router.navigateBack();
		assertTrue(finished);
	}
}
