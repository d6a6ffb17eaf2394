/*
 * Chains three additions through Async.runForResult, each call blocking until its result is back.
 */
package com.elmelia.async;

class SumDemo {
	private com.elmelia.async.BackgroundTask createCall(final int x, final int y) {
		return new com.elmelia.async.BackgroundTask() {
			@Override
			public Object call() throws Exception {
				return add(x, y);
			}
		};
	}

	protected int add(int a, int b) {
		int r = a + b;
		if (r > 10) {
			throw new RuntimeException("a + b > 10");
		}
		return r;
	}

	void runDemo() throws Exception {
		int a = (Integer) Async.runForResult(createCall(1, 2));
		int b = (Integer) Async.runForResult(createCall(4, 5));
		// 3 + 9 = 12 exceeds 10, so add throws; runForResult rethrows it and println is never
		// reached.
		int c = (Integer) Async.runForResult(createCall(a, b));
		System.out.println(c);
	}
}
