package com.elmelia.taskqueue;

/**
 * A worker whose loop ConsumerTask runs on the thread it is started on.
 */
interface TaskConsumer {
	void consume();
}
