/*
 * Empty class with no fields, constructors or methods declared.
 */
package com.elmelia.receipts;

public class DispositionSupport {
}
