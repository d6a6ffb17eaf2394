/*
 * Background queue that streams each PipeRequest's image into its pipe, starting its thread when
 * constructed. A pause ends the request quietly, and any other exception is logged, not rethrown
 * from process.
 */
package com.elmelia.embedded;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.exceptions.PausedException;
import com.elmelia.drafts.PriorityWorkQueue;

public class EmbeddedImageWorker extends PriorityWorkQueue<PipeRequest> {

	public EmbeddedImageWorker() {
		start();
	}

	@Override
	protected void process(PipeRequest request) {
		try {
			ImageStreamer.writeImage(request.descriptor, request.uri, request.getCompletion());
		} catch (PausedException e) {
			// It's ok.
		} catch (Exception e) {
			Track.it(e);
		}
	}
}
