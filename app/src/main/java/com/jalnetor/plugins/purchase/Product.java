/*
 * Plain mutable holder for a product's SKU, type and the texts the chooser rows display.
 */
package com.jalnetor.plugins.purchase;

public class Product {
	public String sku;
	public String title;
	public String price;
	public String description;
	public boolean owned;
	public String type;
}
