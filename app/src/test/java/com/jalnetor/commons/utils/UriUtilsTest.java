/*
 * Checks UriUtils in two ways. The first uses a file Uri built from a real 3-byte file in the
 * app's cache folder. The second checks the schemes and authorities that classify a Uri as cloud,
 * remote, external or empty. Each test first hands CommonHelpers the application context.
 */
package com.jalnetor.commons.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.elmelia.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(AppTestRunner.class)
public class UriUtilsTest {

	@Test
	public void aFileUriGivesTheFilesNameAndSize() throws Exception {
		CommonHelpers.setAppContext(RuntimeEnvironment.getApplication());
		// A real file on disk lets the reported size be checked against the 3 bytes written.
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "report.txt");
		FileOutputStream out = new FileOutputStream(file);
		out.write(new byte[] { 1, 2, 3 });
		out.close();
		Uri uri = Uri.fromFile(file);

		FileInfo info = UriUtils.getFileInfo(uri);

		assertEquals("report.txt", info.name);
		assertEquals("report.txt", info.fileName);
		assertEquals(3, info.size);
		assertTrue(UriUtils.isLocal(uri));
		assertFalse(UriUtils.isRemote(uri));
		// toFile must map the Uri back to the same path the Uri was made from.
		assertEquals(file, UriUtils.toFile(uri));
	}

	@Test
	public void schemesDecideTheKind() {
		CommonHelpers.setAppContext(RuntimeEnvironment.getApplication());
		String packageName = RuntimeEnvironment.getApplication().getPackageName();

		assertTrue(UriUtils.isCloudUri(Uri.parse("cloud://host/a")));
		assertTrue(UriUtils.isRemoteUri(Uri.parse("content://other.app/doc/1")));
		assertTrue(UriUtils.isExternal("content://other.app/doc/1"));
		// A content Uri whose authority is this app's package plus ".provider" is not external,
		// while another app's authority is. A file Uri is not external either.
		assertFalse(UriUtils.isExternal("content://" + packageName + ".provider/att/1"));
		assertFalse(UriUtils.isExternal("file:///sdcard/a.txt"));
		// An empty string parses to a Uri that isEmpty accepts.
		assertTrue(UriUtils.isEmpty(Uri.parse("")));
	}
}
