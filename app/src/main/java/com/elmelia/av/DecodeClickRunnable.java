/*
 * Runnable behind the clickable "Click" span in the decode bar; running it calls startDecoding on
 * the owning DecodeStatusView.
 */
package com.elmelia.av;

class DecodeClickRunnable implements Runnable {

	final DecodeStatusView owner;

	DecodeClickRunnable(DecodeStatusView decodeStatusView) {
		owner = decodeStatusView;
	}

	@Override
	public void run() {
		owner.startDecoding();
	}
}
