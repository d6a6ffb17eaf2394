/*
 * Single-method source of MessageDetails whose loading may throw IOException.
 */
package com.elmelia.activity.messagecompose;

import java.io.IOException;

import com.elmelia.models.MessageDetails;

public interface ModelProvider {
	MessageDetails loadModel() throws IOException;
}
