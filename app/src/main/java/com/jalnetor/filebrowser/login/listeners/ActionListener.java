package com.jalnetor.filebrowser.login.listeners;

/**
 * Called when a login step is done; data is what the step hands on.
 */
public interface ActionListener {
    int onAction(Object data);
}
