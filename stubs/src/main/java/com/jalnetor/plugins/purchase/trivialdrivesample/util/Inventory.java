/*
 * Stand-in for the outside billing service's helper, which is not rebuilt: the inventory of a purchases query. The
 * stand-in answers unpaid, so an inventory holds no purchases.
 */
package com.jalnetor.plugins.purchase.trivialdrivesample.util;

public class Inventory {
}
