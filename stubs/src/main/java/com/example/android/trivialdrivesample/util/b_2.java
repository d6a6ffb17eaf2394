/*
 * Stand-in for the query half of the TrivialDrive sample's IabHelper (Apache License 2.0, served
 * by no registry), under the shortened names the app calls. The app binds the billing service
 * itself and hands it in:
 *   a()                         this app's package name, as the service wants it;
 *   a(service)                  whether subscriptions are supported (API 3);
 *   a(service, details, skus)   the owned purchases (in-app and subscriptions), with the
 *                               products' details when asked; a RemoteException comes back as an
 *                               IabException with code -1001, a bad reply as -1002;
 *   a(inventory)                every purchase of an inventory.
 */
package com.example.android.trivialdrivesample.util;

import android.app.ActivityThread;
import android.os.Bundle;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

public class b_2 {
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
	public static final int IABHELPER_BAD_RESPONSE = -1002;
	public static final String ITEM_TYPE_INAPP = "inapp";
	public static final String ITEM_TYPE_SUBS = "subs";
	public static final String RESPONSE_CODE = "RESPONSE_CODE";
	public static final String RESPONSE_GET_SKU_DETAILS_LIST = "DETAILS_LIST";
	public static final String RESPONSE_INAPP_ITEM_LIST = "INAPP_PURCHASE_ITEM_LIST";
	public static final String RESPONSE_INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
	public static final String RESPONSE_INAPP_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";
	public static final String INAPP_CONTINUATION_TOKEN = "INAPP_CONTINUATION_TOKEN";
	public static final String GET_SKU_DETAILS_ITEM_LIST = "ITEM_ID_LIST";

	public static String a() {
		return ActivityThread.currentPackageName();
	}

	public static boolean a(IInAppBillingService service) throws RemoteException {
		return service.isBillingSupported(3, a(), ITEM_TYPE_SUBS) == BILLING_RESPONSE_RESULT_OK;
	}

	public static g a(IInAppBillingService service, boolean querySkuDetails, List<String> moreSkus) throws IabException {
		try {
			g inventory = new g();
			for (String itemType : new String[] { ITEM_TYPE_INAPP, ITEM_TYPE_SUBS }) {
				int r = queryPurchases(service, inventory, itemType);
				if (r != BILLING_RESPONSE_RESULT_OK)
					throw new IabException(r, "Error refreshing inventory (querying owned items).");
				if (querySkuDetails) {
					r = querySkuDetails(service, inventory, itemType, moreSkus);
					if (r != BILLING_RESPONSE_RESULT_OK)
						throw new IabException(r, "Error refreshing inventory (querying prices of items).");
				}
			}
			return inventory;
		} catch (RemoteException e) {
			throw new IabException(new f(IABHELPER_REMOTE_EXCEPTION, "Remote exception while refreshing inventory."), e);
		} catch (JSONException e) {
			throw new IabException(new f(IABHELPER_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory."), e);
		}
	}

	public static List<j> a(g inventory) {
		return inventory.allPurchases();
	}

	static int queryPurchases(IInAppBillingService service, g inventory, String itemType) throws RemoteException, JSONException {
		String continueToken = null;
		do {
			Bundle ownedItems = service.getPurchases(3, a(), itemType, continueToken);
			int response = responseCode(ownedItems);
			if (response != BILLING_RESPONSE_RESULT_OK)
				return response;
			if (!ownedItems.containsKey(RESPONSE_INAPP_ITEM_LIST) || !ownedItems.containsKey(RESPONSE_INAPP_PURCHASE_DATA_LIST)
					|| !ownedItems.containsKey(RESPONSE_INAPP_SIGNATURE_LIST))
				return IABHELPER_BAD_RESPONSE;
			ArrayList<String> purchaseDataList = ownedItems.getStringArrayList(RESPONSE_INAPP_PURCHASE_DATA_LIST);
			ArrayList<String> signatureList = ownedItems.getStringArrayList(RESPONSE_INAPP_SIGNATURE_LIST);
			for (int i = 0; i < purchaseDataList.size(); ++i) {
				j purchase = new j(itemType, purchaseDataList.get(i), signatureList.get(i));
				inventory.purchaseMap.put(purchase.d(), purchase);
			}
			continueToken = ownedItems.getString(INAPP_CONTINUATION_TOKEN);
		} while (continueToken != null && continueToken.length() > 0);
		return BILLING_RESPONSE_RESULT_OK;
	}

	static int querySkuDetails(IInAppBillingService service, g inventory, String itemType, List<String> moreSkus)
			throws RemoteException, JSONException {
		ArrayList<String> skuList = new ArrayList<String>(inventory.purchaseMap.keySet());
		if (moreSkus != null)
			for (String sku : moreSkus)
				if (!skuList.contains(sku))
					skuList.add(sku);
		if (skuList.isEmpty())
			return BILLING_RESPONSE_RESULT_OK;
		Bundle query = new Bundle();
		query.putStringArrayList(GET_SKU_DETAILS_ITEM_LIST, skuList);
		Bundle skuDetails = service.getSkuDetails(3, a(), itemType, query);
		if (!skuDetails.containsKey(RESPONSE_GET_SKU_DETAILS_LIST)) {
			int response = responseCode(skuDetails);
			return response != BILLING_RESPONSE_RESULT_OK ? response : IABHELPER_BAD_RESPONSE;
		}
		for (String json : skuDetails.getStringArrayList(RESPONSE_GET_SKU_DETAILS_LIST)) {
			l details = new l(json);
			inventory.skuMap.put(details.a(), details);
		}
		return BILLING_RESPONSE_RESULT_OK;
	}

	static int responseCode(Bundle b) {
		Object o = b == null ? null : b.get(RESPONSE_CODE);
		if (o == null)
			return BILLING_RESPONSE_RESULT_OK;
		if (o instanceof Integer)
			return (Integer) o;
		if (o instanceof Long)
			return (int) ((Long) o).longValue();
		throw new RuntimeException("Unexpected type for bundle response code: " + o.getClass().getName());
	}

	static String describe(int code) {
		String[] iab = ("0:OK/1:User Canceled/2:Unknown/3:Billing Unavailable/4:Item unavailable/"
				+ "5:Developer Error/6:Error/7:Item Already Owned/8:Item not owned").split("/");
		String[] helper = ("0:OK/-1001:Remote exception during initialization/-1002:Bad response received/"
				+ "-1003:Purchase signature verification failed/-1004:Send intent failed/-1005:User cancelled/"
				+ "-1006:Unknown purchase response/-1007:Missing token/-1008:Unknown error/"
				+ "-1009:Subscriptions not available/-1010:Invalid consumption attempt").split("/");
		if (code <= -1000) {
			int index = -1000 - code;
			return index >= 0 && index < helper.length ? helper[index] : code + ":Unknown IAB Helper Error";
		}
		return code >= 0 && code < iab.length ? iab[code] : code + ":Unknown";
	}
}
