package com.elmelia.embedded;

import static org.junit.Assert.assertArrayEquals;

import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.elmelia.AppTestRunner;
import com.elmelia.StoragePaths;
import com.elmelia.eventing.EventBus2;
import com.elmelia.models.Attachment2;
import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.events.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The body of a shown message names its inline images by their embedded URI; the provider of that
 * authority streams the part the screen's resolver names.
 */
@RunWith(AppTestRunner.class)
public class EmbeddedImagesTest {

	@Test
	public void embeddedUriServesThePartTheScreenNames() throws Exception {
		// a part kept in the app's storage, named by its content URI
		File file = new File(StoragePaths.getFilesPrefix() + "logo.png");
		file.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(file)) {
			out.write(new byte[] { 1, 2, 3 });
		}
		final Attachment2 part = new Attachment2();
		part.contentUri = StoragePaths.getContentUri("logo.png");
		final String embeddedUri = part.getEmbeddedUri();
		// as the message screen answers on the app's bus
		ServiceLocator.get(EventBus.class).subscribe(new EventBus2(), (UriResolver) (uri, result) -> {
			if (uri.toString().equals(embeddedUri))
				result.value = part;
		});

		ParcelFileDescriptor read = RuntimeEnvironment.getApplication().getContentResolver()
				.openFileDescriptor(Uri.parse(embeddedUri), "r");
		// The provider's worker writes the pipe. Robolectric's pipe is a file that does not block
		// the reader, so the bytes are awaited; it stays open (closing a descriptor under
		// Robolectric needs java.io opened to it).
		InputStream in = new FileInputStream(read.getFileDescriptor());
		byte[] got = new byte[3];
		int n = 0;
		for (long end = System.currentTimeMillis() + 5000; n < 3 && System.currentTimeMillis() < end;) {
			int r = in.read(got, n, 3 - n);
			if (r > 0)
				n += r;
			else
				Thread.sleep(10);
		}
		assertArrayEquals(new byte[] { 1, 2, 3 }, got);
	}
}
