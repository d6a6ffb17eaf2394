/*
 * Turns a callback into a blocking wait: onNotification stores the task and opens a one-shot
 * latch, so waitCompletion returns after the first notification and getResult then reads the
 * stored task.
 */
package com.elmelia.dispatch;

import com.jalnetor.commons.diagnostic.Track;
import com.elmelia.Task;

import java.util.concurrent.CountDownLatch;

public class SyncCallback implements NotifyListener {

	private Task result;
	private CountDownLatch latch = new CountDownLatch(1);

	public void waitCompletion() throws InterruptedException {
		latch.await();
	}

	@Override
	public void onNotification(Task request) {
		Track.it("********* onTaskComplete", "Channel");
		setResult(request);
	}

	public Task getResult() {
		return result;
	}

	protected void setResult(Task result) {
		this.result = result;
		this.latch.countDown();
	}

}
