/*
 * Declares an empty class with no fields or methods.
 */
package com.elmelia.download;

public class AttachmentPlaceholder {
}
