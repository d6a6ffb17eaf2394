// Stand-in for the OneDrive (Live Connect) SDK's LiveDownloadOperation, which no registry serves:
// the body of a download, as a stream the caller reads and closes.
package com.microsoft.live;

import java.io.InputStream;

public class LiveDownloadOperation {
	private final InputStream stream;

	LiveDownloadOperation(InputStream stream) {
		this.stream = stream;
	}

	public InputStream getStream() {
		return stream;
	}
}
