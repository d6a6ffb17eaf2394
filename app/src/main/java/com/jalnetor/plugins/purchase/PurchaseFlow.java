/*
 * Runs one purchase on a worker thread. startPurchase spawns buyInBackground, which marks the
 * plugin cache as buying and checks subscription support. It then loads SKU details into Product
 * objects, blocks while the user picks one in a dialog on the UI thread, launches the billing
 * purchase flow and blocks again on a PurchaseResultWaiter. The activity must forward its results
 * to onActivityResult, which hands them to the IabHelper that launched the flow.
 * onIabPurchaseFinished then clears the buying flag, reports error results, verifies the signature
 * and refreshes PurchasesCache, and it always fires a cache change.
 */
package com.jalnetor.plugins.purchase;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.jalnetor.activity.UiHost;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.threads.ThreadUtils;
import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.commons.utils.DialogUtils;
import com.jalnetor.commons.utils.ExceptionHelper;
import com.elmelia.BillingKeys;
import com.jalnetor.plugins.purchase.trivialdrivesample.util.IabHelper;
import com.jalnetor.plugins.purchase.trivialdrivesample.util.IabResult;
import com.jalnetor.plugins.purchase.trivialdrivesample.util.Inventory;
import com.jalnetor.plugins.purchase.trivialdrivesample.util.Purchase;
import com.jalnetor.plugins.purchase.trivialdrivesample.util.Security;
import com.jalnetor.plugins.purchase.trivialdrivesample.util.SkuDetails;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.async.Async;
import com.elmelia.async.BackgroundTask;
import com.elmelia.async.SyncResult;

import java.security.NoSuchAlgorithmException;
import java.util.List;

public class PurchaseFlow {
	/**
	 * Request code the purchase flow is launched with; onActivityResult passes every request code
	 * on to the helper.
	 */
	static final int REQUEST_CODE = 10001;
	private PluginCache cache;
	private Activity activity;
	private List<String> skus;
	private IabHelper billingHelper;
	/**
	 * Set by buyInBackground before launch; onIabPurchaseFinished compares the purchase's d() with
	 * its sku.
	 */
	private Product selectedProduct;
	private PurchasesCache purchasesCache;

	public PurchaseFlow(Activity context, PluginCache cache, PurchasesCache purchasesCache) {
		this.activity = context;
		this.cache = cache;
		this.purchasesCache = purchasesCache;
		skus = cache.getSkus();
	}

	private Product showProductChooser(final Context context, final List<Product> products)
			throws Exception {
		// One SyncResult carries both outcomes: onResult with the chosen product, or onFinished
		// from the dismiss with no result.
		final SyncResult result = Async.newResult();

		BackgroundTask task = new BackgroundTask() {
			@Override
			public Object call() throws Exception {
				new ChooseProductDialog(context, products) {
					@Override
					protected void onProductChosen(Product product) {
						result.onResult(product);
					}

					@Override
					public void onDismiss(DialogInterface dialog) {
						result.onFinished();
					}
				};
				return null;
			}
		};
		// The dialog has to be built on the UI thread, so the task runs there and its outcome
		// lands in result.
		Async.runOnUiInto((UiHost) context, task, result);

		// Blocks the worker until the dialog reports; chooseProduct treats a null return as no
		// choice.
		return (Product) Async.awaitResult(result);
	}

	private Product chooseProduct(List<String> skus) throws Exception {
		log("[chooseProduct] choosen product from skus: %s", StringUtils.join(skus, ", "));
		Context context = getContext();
		List<Product> products = CommonHelpers.newArrayList();

		// read details from BillingServiceClient -> Google
		Inventory inventory = Billing.queryInventoryWithDetails(true, skus);
		for (String sku : skus) {
			SkuDetails skuDetails = inventory.getSkuDetails(sku);
			log("[chooseProduct][getSkuDetails] %s: %s", sku, skuDetails);
			// SKUs the query returned no details for are left out, so the chooser can list fewer
			// products than skus, or none.
			if (skuDetails == null) {
				continue;
			}
			Product product = new Product();
			product.sku = skuDetails.a();
			product.title = skuDetails.d();
			product.price = skuDetails.e();
			product.description = skuDetails.c();
			product.type = skuDetails.b();
			products.add(product);
		}
		Product choosenProduct = showProductChooser(context, products);

		if (choosenProduct == null) {
			log("[chooseProduct] choosen product is null");
		} else {
			log("[chooseProduct] choosen product: sku = %s, title = %s", choosenProduct.sku,
					choosenProduct.title);
		}
		return choosenProduct;
	}

	/**
	 * Requires the activity to implement UiHost; the cast fails otherwise.
	 */
	private void runOnUi(Runnable rc) {
		UiHost uiHost = (UiHost) activity;
		uiHost.ui(rc);
	}

	private static void log(String line, Object... tokens) {
		if (!Track.isDisabled("Purchase")) {
			Track.me("Purchase", "[BuyHelper] %s", String.format(line, tokens));
		}
	}

	private Context getContext() {
		return activity;
	}

	public void startPurchase() {
		ThreadUtils.startThread(getClass(), new Runnable() {
			@Override
			public void run() {
				buyInBackground();
			}
		});
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		log("onActivityResult: resultCode = %s, data = %s", resultCode, data);

		// Results that arrive before any purchase was launched are logged and dropped.
		if (billingHelper != null)
			billingHelper.handleActivityResult(requestCode, resultCode, data);
	}

	public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
		try {
			log("onIabPurchaseFinished: %s, purchase: %s", result, purchase);
			// Synchronized on the cache so this flag write pairs with PluginCache.getState.
			synchronized (cache) {
				cache.setBuying2(false);
			}
			if (result.a() == -1005) {
				// dismiss by user
				// fire happens
				return;
			}
			if (result.a() == 7) {
				// item already owned
				purchasesCache.queryAndUpdatePurchases();
				// wait queryAndUpdate finished
				showToast(result.b());
				// will update by cache
				return;
			}
			if (result.d()) {
				showToast("Error purchasing: " + result);
				// will update by cache
				return;
			}
			// A null purchase also ends up here, because verifyPurchase returns false for null.
			if (!verifyPurchase(purchase)) {
				showToast("Error purchasing. Authenticity verification failed.");
				// will update by cache
				return;
			}
			log("Purchase successful.");
			// PurchasesCache is refreshed only when the purchase's d() equals the chosen product's
			// SKU; its change event then makes PluginCache reload.
			if (purchase.d().equals(selectedProduct.sku)) {
				log("Purchased. Query and update.");
				purchasesCache.queryAndUpdatePurchases();
			}
		} catch (Exception e) {
			complain2(e);
		} finally {
			// Runs on every path, including the early returns above, so listeners always see
			// buying cleared.
			cache.fireCacheChanged();
		}
	}

	/**
	 * Logs and tracks the exception, then shows its description in a message dialog; the dialog is
	 * posted through runOnUi, so this can be called from the worker thread.
	 */
	protected void complain2(final Exception e) {
		log("complain() / %s", e);
		Track.it(e);
		runOnUi(new Runnable() {
			@Override
			public void run() {
				DialogHelper.showMessage(activity, ExceptionHelper.describeException(e));
			}
		});
	}

	/**
	 * Despite the name, shows an error through DialogUtils.showError on the UI thread.
	 */
	void showToast(final String message) {
		runOnUi(new Runnable() {
			@Override
			public void run() {
				DialogUtils.showError(activity, message);
			}
		});
	}

	/**
	 * Null counts as unverified, and so does a missing signature algorithm; other runtime errors
	 * propagate.
	 */
	boolean verifyPurchase(Purchase purchase) {
		if (purchase == null) {
			return false;
		}
		boolean result;
		try {
			result = Security.verifyPurchase(BillingKeys.publicKey, purchase.i(), purchase.j());
		} catch (RuntimeException e) {
			Track.it(e);
			if (ExceptionHelper.hasCauseOfType(e, NoSuchAlgorithmException.class)) {
				result = false;
			} else {
				throw e;
			}
		}
		return result;
	}

	protected void buyInBackground() {
		log("[buyInBackground]");

		synchronized (cache) {
			// The flag is set and fired before any blocking call, so listeners see buying while
			// the subscription check and the dialog hold this thread.
			cache.setBuying2(true);
		}
		cache.fireCacheChanged();

		try {
			// Blocks on the billing queue, which may first bind to the service.
			if (!Billing.isSubscriptionSupported()) {
				showToast("Subscriptions not supported on your device yet. Sorry!");
				return;
			}

			selectedProduct = chooseProduct(skus);
			// Null means the dialog was dismissed without a choice.
			if (selectedProduct == null) {
				return;
			}

			billingHelper = new IabHelper();

			// Receives the purchase outcome from the helper and releases await() once.
			PurchaseResultWaiter purchaseResultWaiter = new PurchaseResultWaiter();

			String payload = "";

			// Launches the purchase UI for the chosen SKU and type with REQUEST_CODE; the outcome
			// comes back through onActivityResult.
			billingHelper.launchPurchaseFlow(activity, selectedProduct.sku, selectedProduct.type, REQUEST_CODE,
					purchaseResultWaiter, payload);

			log("[buyInBackground] await()");
			// Blocks this worker until the waiter's callback runs.
			purchaseResultWaiter.await();
			log("[buyInBackground] await() / done");

			onIabPurchaseFinished(purchaseResultWaiter.result, purchaseResultWaiter.purchase);
		} catch (Exception e) {
			log("[buyInBackground] failure");
			complain2(e);

			// Clears buying after any failure that happens before the purchase result is handled,
			// so the cache does not stay marked as buying.
			synchronized (cache) {
				cache.setBuying2(false);
				cache.fireCacheChanged();
			}
		}
	}
}
