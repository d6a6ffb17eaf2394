/*
 * Sends in-app billing calls through one background queue and binds to the Google Play billing
 * service on demand. Public request methods wrap their work in a BackgroundTask and enqueue it
 * with the caller's callback. The queue hands each request to processRequest, which makes that
 * callback the progress listener and runs the task through executeWithReconnect. That method binds
 * when no service is held, runs the task under the lock, and on certain failures drops the binder,
 * rebinds and retries once. The binder field is shared with the connection callbacks, which set or
 * clear it and wake the waiting thread.
 */
package com.jalnetor.plugins.purchase;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;
import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.plugins.purchase.trivialdrivesample.util.IabException;
import com.elmelia.async.BackgroundTask;
import com.elmelia.async.ResultCallback;
import com.elmelia.drafts.AsyncQueue;

import java.util.List;

public class BillingServiceClient implements com.jalnetor.plugins.purchase.trivialdrivesample.util.c {
	/**
	 * Monitor that guards billingService and that connectToService waits on until a connection
	 * callback notifies it.
	 */
	private Object lock = new Object();
	private Context context = getAppContext();
	private IInAppBillingService billingService;
	/**
	 * Hands each queued PendingRequest to processRequest.
	 */
	private AsyncQueue<PendingRequest> requestQueue = new AsyncQueue<PendingRequest>() {
		@Override
		protected void process(PendingRequest request) {
			processRequest(request);
		}
	};
	private ServiceConnection serviceConnection;
	/**
	 * Callback of the request being processed; connectToService reports progress through it, so it
	 * must be set before any connect.
	 */
	private ResultCallback progressListener;

	public BillingServiceClient() {
		// The queue is started here, before anything can be enqueued on this instance.
		startQueue();
	}

	private Object executeWithReconnect(BackgroundTask backgroundTask) throws RemoteException {
		try {
			synchronized (lock) {
				// Lazy bind: the first request, or the first one after a disconnect cleared the
				// field, pays the connection cost.
				if (billingService == null) {
					connectToService();
					if (billingService == null)
						throw new RuntimeException("Can't connect to Google Play.");
				}

				// A RemoteException, or an IabException with code -1001, falls through to one
				// rebind and retry; an IabException with any other code is rethrown at once.
				try {
					return backgroundTask.call();
				} catch (IabException e) {
					if (e.getResult().a() != -1001)
						throw e;
				} catch (RemoteException e) {
				}

				// push billingService to NULL, so it will be reconnected again
				billingService = null;
				// The retry happens only once; a second failure is not caught inside the lock and
				// leaves through the outer wrapper.
				connectToService();
				if (billingService == null)
					throw new RuntimeException("Can't connect to Google Play.");
				return backgroundTask.call();
			}
		} catch (Exception e) {
			// Every failure, including the rethrown IabException and connection errors, reaches
			// callers wrapped in a RuntimeException.
			throw new RuntimeException(e);
		}
	}

	private void enqueue(ResultCallback resultCallback, BackgroundTask backgroundTask) {
		PendingRequest pendingRequest = new PendingRequest();
		pendingRequest.request = backgroundTask;
		pendingRequest.listener = resultCallback;
		requestQueue.enqueue(pendingRequest);
	}

	private void reportProgress(String text) {
		progressListener.onUpdate(text);
	}

	private void startQueue() {
		requestQueue.start();
	}

	private boolean isSubscriptionSupported() throws RemoteException {
		return com.jalnetor.plugins.purchase.trivialdrivesample.util.b_2.a(billingService);
	}

	private void connectToService() {
		// Called only from inside the lock in executeWithReconnect, so it runs on the queue thread
		// with the current request's callback as progressListener.
		reportProgress("Connecting to Google Play...");
		Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		intent.setPackage("com.android.vending");
		// Fails fast when no installed service answers the bind intent, instead of waiting on a
		// binding that cannot complete.
		boolean start = !context.getPackageManager().queryIntentServices(intent, 0).isEmpty();
		if (!start) {
			throw new RuntimeException("Billing service is unavailable on device.");
		}

		serviceConnection = new ServiceConnection() {
			public void onServiceConnected(ComponentName name, IBinder service) {
				setService(service);
				// Wakes the thread waiting in connectToService once billingService is set.
				CommonHelpers.notifyAllOn(lock);
			}

			public void onServiceDisconnected(ComponentName name) {
				clearService();
				CommonHelpers.notifyAllOn(lock);
			}
		};

		if (!context.bindService(intent, serviceConnection, 1))
			throw new RuntimeException("Can't bind to Google Play.");

		// onServiceDisconnected also notifies, so this can return with billingService still null;
		// both callers check it again and throw in that case.
		CommonHelpers.waitOn(lock);
	}

	private Context getAppContext() {
		return CommonHelpers.getAppContext();
	}

	public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String skuType,
			String developerPayload) throws RemoteException {
		return billingService.getBuyIntent(apiVersion, packageName, sku, skuType, developerPayload);
	}

	protected Object getPurchases(boolean querySkuDetails, List<String> skus) throws IabException {
		return com.jalnetor.plugins.purchase.trivialdrivesample.util.b_2.a(billingService, querySkuDetails, skus);
	}

	protected synchronized void clearService() {
		synchronized (lock) {
			billingService = null;
		}
	}

	protected void setService(IBinder service) {
		synchronized (lock) {
			// Converts the raw binder into the AIDL proxy that the request tasks call.
			billingService = IInAppBillingService.Stub.asInterface(service);
		}
	}

	protected void processRequest(PendingRequest pendingRequest) {
		BackgroundTask request = pendingRequest.request;
		ResultCallback listener = pendingRequest.listener;
		try {
			// Set before the task runs so that connect progress from executeWithReconnect reaches
			// this request's callback.
			progressListener = listener;
			// onResult only sees a value when the task succeeded; on failure onError gets the
			// wrapped exception instead, and onFinished runs last in both cases.
			listener.onResult(executeWithReconnect(request));
		} catch (Exception e) {
			listener.onError(e);
			return;
		} finally {
			listener.onFinished();
		}
	}

	public void checkSubscriptionSupported(ResultCallback resultCallback) {
		enqueue(resultCallback, new BackgroundTask() {
			@Override
			public Object call() throws RemoteException {
				return isSubscriptionSupported();
			}
		});
	}

	public void requestBuyIntent(final ResultCallback resultCallback, final int billingVersion, final String packageName,
			final String sku, final String skuType, final String developerPayload) {
		enqueue(resultCallback, new BackgroundTask() {
			@Override
			public Object call() throws RemoteException {
				return getBuyIntent(billingVersion, packageName, sku, skuType, developerPayload);
			}
		});
	}

	/**
	 * Pairs a queued task with the callback that receives its outcome.
	 */
	private static class PendingRequest {
		ResultCallback listener;
		BackgroundTask request;
	}

	public void requestPurchases(final ResultCallback resultCallback, final boolean querySkuDetails,
			final List<String> skus) {
		enqueue(resultCallback, new BackgroundTask() {
			@Override
			public Object call() throws IabException {
				return getPurchases(querySkuDetails, skus);
			}
		});
	}
}
