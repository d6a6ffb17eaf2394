/*
 * Checks two things: a picked cloud file survives the trip through its url, and the account list
 * replaces an account when the same username signs in again. The first test builds the url from a
 * FileItem and parses it back with CloudFileHelper. The second test adds three credentials and
 * then clears the saved one.
 */
package com.jalnetor.filebrowser.cloud;

import static org.junit.Assert.assertEquals;

import android.net.Uri;

import com.elmelia.AppTestRunner;
import com.jalnetor.clouds.dropbox.DropboxStorage;
import com.jalnetor.clouds.model.CloudCredentials;
import com.jalnetor.clouds.model2.FileItem;
import com.jalnetor.filebrowser.entity.CloudFileInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;

/** A file picked on a cloud page travels as a cloud:// url and is read back from it. */
@RunWith(AppTestRunner.class)
public class CloudFileUrlTest {

	@Test
	public void aPickedCloudFileIsReadBackFromItsUrl() throws Exception {
		FileItem file = new FileItem("/docs/report.pdf");
		file.size = 1234;
		List<Object> picked = new ArrayList<Object>();
		picked.add(file);
		String[] urls = CloudUtils.buildCloudUrls(picked, new CloudCredentials("ann", "secret"), 0);

		// The name is the last path segment, the mime type follows the ".pdf" extension, and the
		// length is the size set on the item.
		CloudFileInfo info = CloudFileHelper.getFileInfo(Uri.parse(urls[0]));
		assertEquals("report.pdf", info.name);
		assertEquals("application/pdf", info.mimeType);
		assertEquals(1234, info.length);
	}

	@Test
	public void signingInAgainReplacesTheAccountAndTheLastOneIsTheSavedOne() {
		DropboxStorage accounts = new DropboxStorage();
		accounts.add(new CloudCredentials("ann", "old"));
		accounts.add(new CloudCredentials("bob", "pw"));
		accounts.add(new CloudCredentials("ann", "new"));

		// The third add has the first add's username, so it replaces that account and the count
		// stays at 2.
		assertEquals(2, accounts.getCredentials().size());
		assertEquals("new", accounts.getSavedAccount().password);
		// Clearing the saved account makes the other remaining account the saved one.
		accounts.clearAccount(accounts.getSavedAccount());
		assertEquals("bob", accounts.getSavedAccount().username);
	}
}
