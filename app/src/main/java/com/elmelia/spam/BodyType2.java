/*
 * Tags text passed to the Bayesian filter as plain text or HTML.
 */
package com.elmelia.spam;

public enum BodyType2 {
	Plain,
	Html;
}
