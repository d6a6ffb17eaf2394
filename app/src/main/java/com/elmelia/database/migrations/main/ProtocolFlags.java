package com.elmelia.database.migrations.main;

/**
 * Fields are protected: visible within this package and to subclasses.
 */
class ProtocolFlags {
	protected boolean enabled;
	protected int count;
}
