/*
 * Callback that DecodeStatusView fires through its navigator event source when decoding is
 * requested.
 */
package com.elmelia.av;

public interface DecodeListener {
	void onDecode();
}
