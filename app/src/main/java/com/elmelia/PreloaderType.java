/*
 * Kinds of preloader, either Unknown or the attachments preloader.
 */
package com.elmelia;

public enum PreloaderType {
	Unknown,
	AttachmentsPreloader,
}
