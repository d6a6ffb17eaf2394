/*
 * Supplies the current compose state on demand; the lookup may fail with an IOException.
 */
package com.elmelia.activity.messagecompose;

import com.elmelia.models.ComposeState;

import java.io.IOException;

public interface ModelProvider {
    ComposeState getModel() throws IOException;
}
