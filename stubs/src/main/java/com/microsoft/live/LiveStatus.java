// Stand-in for the OneDrive (Live Connect) sign-in SDK's LiveStatus, which no registry serves.
// Only what the app's OneDrive code reads.
package com.microsoft.live;

public enum LiveStatus {
	UNKNOWN, CONNECTED, NOT_CONNECTED
}
