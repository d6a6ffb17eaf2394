/*
 * Empty class with no fields or methods; its instances carry no data.
 */
package com.elmelia;

public class EmptyState {
}
