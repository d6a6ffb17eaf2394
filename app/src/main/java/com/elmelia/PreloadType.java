/*
 * Names the preload kinds; only Unknown and AttachmentsPreloader exist.
 */
package com.elmelia;

public enum PreloadType {
	Unknown,
	AttachmentsPreloader
}
