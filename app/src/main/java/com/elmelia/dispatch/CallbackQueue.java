/*
 * Handler that runs each Runnable given to send on its looper thread, with Channel trace lines
 * before and after the run.
 */
package com.elmelia.dispatch;

import android.os.Handler;
import android.os.Message;

import com.jalnetor.commons.diagnostic.Track;

public class CallbackQueue extends Handler implements ConnectionHandle {
	@Override
	public void send(final Runnable runnable) {
		Track.me("Channel", "[CallbackQueue] send()");
		Runnable rRun = new Runnable() {
			@Override
			public void run() {
				try {
					Track.me("Channel", "[CallbackQueue] send() / in-wrapper / original.run()");
					runnable.run();
				} finally {
					Track.me("Channel", "[CallbackQueue] send() / in-wrapper / original.run() / finally");
				}
			}
		};
		Track.me("Channel", "[CallbackQueue] send() / post(wrapper)");
		post(rRun);
	}

	/**
	 * Runnables posted by send are run by Handler directly and never reach here; only messages
	 * whose obj is a Runnable are handled, and any other obj fails the cast.
	 */
	@Override
	public void handleMessage(Message msg) {
		Track.me("Channel", "[CallbackQueue] handleMessage(%s)", msg);
		Track.it("CallbackQueue, => handleMessage", "Speed");
		((Runnable) msg.obj).run();
		Track.it("CallbackQueue, <= handleMessage", "Speed");
	}
}
