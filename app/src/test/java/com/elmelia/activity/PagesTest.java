/*
 * Follows the release notes button from the no-accounts screen. The intent the click starts must
 * name ReleaseNotesActivity, which is then built from that same intent. The HTML its WebView last
 * got through loadDataWithBaseURL must equal the file on disk, decoded as UTF-8.
 */
package com.elmelia.activity;

import android.content.Intent;
import android.webkit.WebView;

import com.elmelia.AppTestRunner;
import com.elmelia.ViewIds;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The no-accounts screen's "Release notes" button opens the release notes page, which shows
 * the release notes' raw text.
 */
@RunWith(AppTestRunner.class)
public class PagesTest {

	@Test
	public void releaseNotesButtonShowsReleaseNotesText() throws Exception {
		NoAccountsActivity home = Robolectric.buildActivity(NoAccountsActivity.class).setup().get();
		home.findViewById(ViewIds.release_notes_button).performClick();
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(ReleaseNotesActivity.class.getName(), intent.getComponent().getClassName());

		ReleaseNotesActivity notes = Robolectric.buildActivity(ReleaseNotesActivity.class, intent).setup().get();
		WebView webView = (WebView) notes.findViewById(ViewIds.web_view);
		String shown = shadowOf(webView).getLastLoadDataWithBaseURL().data;
		// The path is relative, so Java resolves it against the working directory: the run must
		// start in the folder that holds res.
		byte[] raw = Files.readAllBytes(Paths.get("res/raw/release_notes.html"));
		assertEquals(new String(raw, StandardCharsets.UTF_8), shown);
	}
}
