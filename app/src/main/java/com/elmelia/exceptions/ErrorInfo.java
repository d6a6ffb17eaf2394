/*
 * Plain holder that gathers, for one failure, the URL, its connection report, the exception, an
 * error code, the collected settings and the provider selection.
 */
package com.elmelia.exceptions;

import com.elmelia.exchange.ConnectionReport;
import com.elmelia.exchange2.ConfigCollector;
import com.elmelia.providers.ProviderSelection;

public class ErrorInfo {
    public String url;
    public ConnectionReport report;
    public Exception error;
    public ErrorCode connection;
    public ConfigCollector settings;
    public ProviderSelection provider;
}
