/*
 * Holds the subscription flags behind the object's own lock and keeps a list of j in step with a
 * PurchasesTable. On construction it derives subscribed from the stored purchases, reads the
 * plug-in switch, registers for preference changes and schedules an inventory refresh with a
 * 12-hour period. Each recorded or refreshed list is checked for a valid spam subscription and
 * written back to the store in a transaction. Callers change flags under the lock and then call
 * notifyChanged, which publishes onChanged to Refreshable listeners on BillingHelper.eventBus;
 * getSnapshot gives readers a consistent copy.
 */
package com.elmelia.subscriptions;

import static com.jalnetor.commons.utils.CollectionUtils.newList;

import com.example.android.trivialdrivesample.util.b_2;
import com.example.android.trivialdrivesample.util.f;
import com.example.android.trivialdrivesample.util.j;
import com.example.android.trivialdrivesample.util.k;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.utils.DateUtils2;
import com.jalnetor.commons.utils.Exceptions;
import com.jalnetor.commons.utils.StringUtils;
import com.elmelia.BillingKeys;
import com.elmelia.TimerScheduler;
import com.elmelia.billing.Purchase;
import com.elmelia.billing.PurchasesTable;
import com.elmelia.parsing.MailUtils;
import com.jalnetor.commons.events.EventBus;
import com.elmelia.eventing.EventBus2;
import com.elmelia.preferences.Preferences;

import java.security.NoSuchAlgorithmException;
import java.util.List;

import org.json.JSONException;

public class SubscriptionState {
	public f lastResult;
	private boolean infiniteGas;
	private boolean subscribed;
	private boolean premium;

	private List<j> subscriptions = newList();
	private EventBus2 eventSource = new EventBus2();
	private boolean spamPluginEnabled;
	/**
	 * Looked up when the object is constructed, so PurchasesTable must be registered in
	 * ServiceLocator before BillingHelper is first loaded.
	 */
	PurchasesTable store = ServiceLocator.get(PurchasesTable.class);

	public SubscriptionState() {
		// Runs before listener registration and scheduling, so subscribed reflects the stored rows
		// before any refresh can replace them.
		updateSubscribedState();
		// the plug-in's switch as it stands at the start (SpamPurchase reads it so too), then on each change
		spamPluginEnabled = Preferences.loadCopy().isSpamPluginEnabled;
		RefreshTimerTask refreshTask = new RefreshTimerTask(this);
		
		registerListener();

		TimerScheduler.schedulePeriodic(refreshTask, 0L, DateUtils2.hours(12L));
	}

	private void registerListener() {
		StateListener listener = new StateListener(this);
		MailUtils.getCommonsFactory().register(eventSource, listener);
	}
	
	/**
	 * Reached through StateListener on each preference change; it re-reads the switch and notifies
	 * listeners.
	 */
	protected void loadPreferences() {
		spamPluginEnabled = Preferences.loadCopy().isSpamPluginEnabled;
		notifyChanged();
	}

	/**
	 * Runs on the timer thread and locks BillingHelper.state rather than this; the two are the
	 * same object for the shared instance. A failure is only logged as a warning, so the previous
	 * list and flags stay as they were.
	 */
	protected void refreshInventory() {		
		try {
			List<j> skus = b_2.a(BillingHelper.queryInventory(MailUtils.subscriptionSkus));
			synchronized (BillingHelper.state) {
				BillingHelper.state.replaceSubscriptions(skus);
				BillingHelper.state.notifyChanged();
			}
		} catch (Exception e) {
			Track.me("Warning", Exceptions.getErrorMessageChain(e));
		}
	}

	/**
	 * Reads only stored rows; the local list shadows the field, and the in-memory subscriptions
	 * list is left untouched.
	 */
	private void updateSubscribedState() {
		List<j> subscriptions = loadStoredPurchases();
		if (hasInfiniteGasSubscription(subscriptions)) {
			subscribed = true;
		} else {
			subscribed = false;
		}
	}

	/**
	 * A j counts only when its d() SKU has a spam prefix, its f() is 0 and its signature verifies,
	 * and the first match returns true. For example, [spam.month with f() 1, spam.annual with f()
	 * 0 and a good signature] returns true on the second item.
	 */
	private boolean hasInfiniteGasSubscription(List<j> list) {
		for (j item : list) {
			if (!isSpamSku(item.d())) {
				continue;
			}

			if (item.f() != 0) {
				continue;
			}

			if (!verifySignature(item)) {
				continue;
			}

			return true;
		}

		return false;
	}

	private boolean verifySignature(j item) {
		try {
			// Passes i() and j() to k.a along with BillingKeys.publicKey.
			return k.a(BillingKeys.publicKey, item.i(), item.j());
		} catch (RuntimeException e) {
			Track.it(e);
			// If Exceptions.containsType finds a NoSuchAlgorithmException, the check counts as
			// failed; any other runtime exception is rethrown after being tracked.
			if (Exceptions.containsType(e, NoSuchAlgorithmException.class)) {
				return false;
			}
			throw e;
		}
	}

	/**
	 * Rows whose stored JSON fails to parse are tracked and skipped, so the list can be shorter
	 * than the table.
	 */
	private List<j> loadStoredPurchases() {
		List<j> list = newList();
		for (Purchase purchase : (List<Purchase>) store.findAll()) {
			try {
				list.add(new j(purchase.itemType, purchase.originalJson, purchase.signature));
			} catch (JSONException e) {
				Track.it(e);
			}
		}
		return list;
	}

	/**
	 * Copies a(), i() and j() of each j into Purchase rows and saves them in one transaction; both
	 * callers are synchronized, so this runs under the lock.
	 */
	private void saveSubscriptions(List<j> subscriptions) {
		List<Purchase> list = newList();
		for (j subscription : subscriptions) {
			Purchase purchase = new Purchase();
			purchase.itemType = subscription.a();
			purchase.originalJson = subscription.i();
			purchase.signature = subscription.j();

			list.add(purchase);
		}
		store.runInTransaction(new SaveSubscriptionsTask(this, list));
	}

	private boolean isSpamSku(String sku) {
		// Prefix match, so "spam.monthly" matches as well as "spam.month".
		return StringUtils.startsWith(sku, "spam.annual") || StringUtils.startsWith(sku, "spam.month");
	}

	/**
	 * Synchronized, so all four flags are copied together and never partway through a locked
	 * update.
	 */
	public synchronized StateSnapshot getSnapshot() {
		StateSnapshot snapshot = new StateSnapshot();
		snapshot.infiniteGas = this.infiniteGas;
		snapshot.premium = this.premium;
		snapshot.subscribed = this.subscribed;
		snapshot.pluginEnabled = this.spamPluginEnabled;
		return snapshot;
	}

	/**
	 * Replaces the list with this one purchase, recomputes subscribed from it and writes that
	 * one-item list to the store.
	 */
	public synchronized void recordPurchase(j purchase) {
		this.subscriptions = newList();
		this.subscriptions.add(purchase);		
		subscribed = hasInfiniteGasSubscription(this.subscriptions);
		saveSubscriptions(this.subscriptions);
	}

	/**
	 * Keeps the caller's list by reference, so later changes the caller makes to it show here too.
	 */
	public synchronized void replaceSubscriptions(List<j> subscriptions) {
		this.subscriptions = subscriptions;		
		subscribed = hasInfiniteGasSubscription(this.subscriptions);
		saveSubscriptions(this.subscriptions);
	}

	/**
	 * Takes no lock of its own.
	 */
	public void notifyChanged() {
		EventBus eventBus = BillingHelper.eventBus;
		Refreshable publisher = eventBus.getSyncPublisher(Refreshable.class);
		publisher.onChanged();
	}

	public void onStatusChanged(boolean run) {
	}

	public void setInfiniteGas(boolean infiniteGas) {
		this.infiniteGas = infiniteGas;
	}

	public void setPremium(boolean premium) {
		this.premium = premium;
	}
}
