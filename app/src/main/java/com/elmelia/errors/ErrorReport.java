/*
 * Plain data for one error dialog: what to show and what to send.
 */
package com.elmelia.errors;

public class ErrorReport {
    public String problem;
    public String environment;
    public String details;
    public boolean attachReport = false;
    public boolean showStack;
    public String stack;
}
