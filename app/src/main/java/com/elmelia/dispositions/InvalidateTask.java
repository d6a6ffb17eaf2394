/*
 * Runnable that invalidates the base view's WebView. refresh posts it so that a redraw happens
 * after the queued work.
 */
package com.elmelia.dispositions;

class InvalidateTask implements Runnable {
	final BaseDispositionsView base;

	InvalidateTask(BaseDispositionsView base) {
		this.base = base;
	}

	@Override
	public void run() {
		base.webView.invalidate();
	}
}
