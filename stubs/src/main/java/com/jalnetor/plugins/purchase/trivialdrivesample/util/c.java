/*
 * Stand-in for the billing service access the app's billing manager offers the TrivialDrive
 * sample's helper (served by no registry), under the shortened name the app implements.
 */
package com.jalnetor.plugins.purchase.trivialdrivesample.util;

import android.os.Bundle;
import android.os.RemoteException;

public interface c {
	Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException;
}
