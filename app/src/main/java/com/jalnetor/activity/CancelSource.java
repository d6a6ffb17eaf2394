package com.jalnetor.activity;

/**
 * What asked the screen to go back.
 */
public enum CancelSource {
	BackButton, ActionBarHomeButton
}
