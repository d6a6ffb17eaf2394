/*
 * Runnable that calls consume on its TaskConsumer.
 */
package com.elmelia.taskqueue;

class ConsumerTask implements Runnable {
	final TaskConsumer worker;

	ConsumerTask(TaskConsumer worker) {
		this.worker = worker;
	}


	@Override
	public void run() {
		worker.consume();
	}
}
