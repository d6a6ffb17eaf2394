package com.jalnetor.filebrowser.events.types;

/**
 * The list is being refreshed: thumbnails asked for before are no longer wanted.
 */
public class RefreshEvent {
}
