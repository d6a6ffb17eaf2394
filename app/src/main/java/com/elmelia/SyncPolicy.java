/*
 * Sync targets with integer codes; fromCode uses the code as an index into values(), so codes must
 * match declaration order, and a code outside 0 to 2 throws.
 */
package com.elmelia;

public enum SyncPolicy {
	BasedOnPreferences(0),
	DeviceOnly(1),
	DeviceAndServer(2), ;

	public static SyncPolicy fromCode(int code) {
		return SyncPolicy.values()[code];
	}
	
	private int code;
	
	private SyncPolicy(int code) {
		this.code = code;
	}
	
	public int getCode() {
		return code;
	}

	@Override
	public String toString() {
		// Returns the code as text, e.g. DeviceOnly gives "1".
		return "" + code;
	}
}
