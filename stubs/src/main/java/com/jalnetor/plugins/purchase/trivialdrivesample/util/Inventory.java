/*
 * Stand-in for the outside billing service's helper, which is not rebuilt: the inventory of a purchases query, the
 * purchases the billing service listed (none while it answers unpaid).
 */
package com.jalnetor.plugins.purchase.trivialdrivesample.util;

import java.util.ArrayList;
import java.util.List;

public class Inventory {
	final List<Purchase> purchases = new ArrayList<Purchase>();
}
