// Stand-in for the OneDrive (Live Connect) SDK's OverwriteOption, which no registry serves.
package com.microsoft.live;

public enum OverwriteOption {
	Overwrite
}
