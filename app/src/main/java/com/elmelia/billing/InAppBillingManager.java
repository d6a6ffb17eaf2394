/*
 * Runs Google Play billing calls for callers: each public send or check method wraps its arguments
 * in an operation and enqueues it with a callback, and the queue hands it back to processRequest.
 * Each operation runs under the lock, binding to the billing service first if no binder is held. A
 * RemoteException, or an IabException with result code -1001, drops the binder, reconnects and
 * runs the operation once more. Binding blocks on the lock until the connection object stores or
 * clears the binder.
 */
package com.elmelia.billing;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;
import com.example.android.trivialdrivesample.util.IabException;
import com.jalnetor.commons.utils.CollectionUtils;
import com.elmelia.drafts.PriorityWorkQueue;
import com.elmelia.payments.BillingCallback;
import com.elmelia.payments.BillingOperation;
import com.elmelia.parsing.MailUtils;

import java.util.List;

public class InAppBillingManager implements com.example.android.trivialdrivesample.util.c_2 {
	private IInAppBillingService service;
	private ServiceConnection connection;
	/**
	 * Callback of the request now being processed; connect() sends its progress text here, so it
	 * must be set before executeWithRetry runs.
	 */
	private BillingCallback currentCallback;
	/**
	 * Guards the service binder: executeWithRetry holds it for a whole operation, and the bind and
	 * unbind callbacks take it to store or clear the binder.
	 */
	Object lock = new Object();
	private Context context;
	private PriorityWorkQueue<BillingRequest> queue;

	public InAppBillingManager() {
		this.context = getAppContext();
		queue = new BillingRequestQueue(this);
		// Nothing else starts the queue; without it every request waits for ever.
		start();
	}

	public void start() {
		queue.start();
	}

	public void sendPurchaseRequest(BillingCallback callback, final int apiVersion, final String packageName, final String sku, final String type, final String developerPayload) {
		BillingOperation request = new PurchaseRequest(this, apiVersion, packageName, sku, type, developerPayload);

		enqueue(callback, request);
	}

	public void sendQueryRequest(BillingCallback callback, final boolean skuType, final List<String> moreSkus) {
		BillingOperation request = new QueryRequest(this, skuType, moreSkus);

		enqueue(callback, request);
	}

	public void checkAvailable(BillingCallback callback) {
		BillingOperation request = new AvailabilityRequest(this);

		enqueue(callback, request);
	}

	/**
	 * Returns the service's Bundle unchanged; it needs a bound service, which executeWithRetry
	 * ensures first.
	 */
	public Bundle callPurchaseService(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException {
		return service.getBuyIntent(apiVersion, packageName, sku, type, developerPayload);
	}

	protected Object callQueryService(boolean skuType, List<String> moreSkus) throws IabException {
		return com.example.android.trivialdrivesample.util.b_2.a(service, skuType, moreSkus);
	}

	final boolean isAvailable() throws RemoteException {
		return com.example.android.trivialdrivesample.util.b_2.a(service);
	}

	private void enqueue(BillingCallback callback, BillingOperation request) {
		BillingRequest q = new BillingRequest();
		q.request = request;
		q.callback = callback;

		queue.enqueue(q);
	}

	/**
	 * Passes the result to onSuccess or any exception to onError, then calls onFinished in every
	 * case. Because executeWithRetry wraps every failure, onError gets a RuntimeException whose
	 * cause is the original error.
	 */
	protected void processRequest(BillingRequest q) {
		BillingOperation request = q.request;
		BillingCallback callback = q.callback;

		try {
			currentCallback = callback;
			Object result = executeWithRetry(request);
			callback.onSuccess(result);
		} catch (Exception e) {
			callback.onError(e);
		} finally {
			callback.onFinished();
		}
	}

	/**
	 * Allows at most one retry, after a reconnect; every failure, including the connect errors
	 * thrown inside, leaves wrapped in a new RuntimeException.
	 */
	private Object executeWithRetry(BillingOperation request) throws RemoteException {
		try {
			synchronized (lock) {
				if (service == null) {
					connect();

					if (service == null) {
						throw new RuntimeException("Can't connect to Google Play.");
					}
				}

				try {
					Object r = request.execute();
					return r;
				} catch (IabException e) {
					// Only result code -1001 falls through to the retry; any other code is
					// rethrown at once.
					if (e.getResult().a() == -1001) {
						// let code below handle this.
					} else {
						throw e;
					}
				} catch (RemoteException e) {
					// let code below handle this.
				}

				// retry
				service = null;

				// The old binder was cleared just above, so only a fresh bind passes the check
				// below; the second execute is not retried.
				connect();

				if (service == null) {
					throw new RuntimeException("Can't connect to Google Play.");
				}

				Object result = request.execute();

				return result;
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Reports progress first, then throws if no service matches the intent or bindService returns
	 * false; otherwise it blocks on the lock until the connection callback runs.
	 */
	private void connect() {
		showProgress("Connecting to Google Play...");

		Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		// Limits the intent to the com.android.vending package.
		serviceIntent.setPackage("com.android.vending");
		// ensure that there is a service able to handle the Intent
		if (context.getPackageManager().queryIntentServices(serviceIntent, 0).isEmpty()) {
			throw new RuntimeException("Billing service is unavailable on device.");
		}

		connection = new BillingServiceConnection(this);
		if (!context.bindService(serviceIntent, connection, Context.BIND_AUTO_CREATE)) {
			throw new RuntimeException("Can't bind to Google Play.");
		}

		// wait until the connection callback signals the lock
		CollectionUtils.waitOn(lock);
	}

	private void showProgress(String message) {
		currentCallback.onProgress(message);
	}

	protected void onServiceBound(IBinder service) {
		synchronized (lock) {
			this.service = IInAppBillingService.Stub.asInterface(service);
		}
	}

	protected synchronized void onServiceUnbound() {
		synchronized (lock) {
			service = null;
		}
	}

	private Context getAppContext() {
		return MailUtils.getAppContext();
	}

	private void ignoreMessage(String message) {
	}
}
