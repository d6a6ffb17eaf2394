/*
 * Plain copy of SubscriptionState's four flags, filled in under that state's lock by getSnapshot.
 */
package com.elmelia.subscriptions;

public class StateSnapshot {
	public boolean infiniteGas;
	public boolean premium;
	public boolean subscribed;
	public boolean pluginEnabled;
}
