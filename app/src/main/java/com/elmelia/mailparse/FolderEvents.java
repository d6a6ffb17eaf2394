package com.elmelia.mailparse;

/**
 * The mailboxes component that AppServices hands out from ServiceLocator.
 */
public class FolderEvents {
}
