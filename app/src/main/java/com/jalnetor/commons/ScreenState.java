package com.jalnetor.commons;

/**
 * The screen's state service, one for the application (bound as a singleton).
 */
public class ScreenState {
}
