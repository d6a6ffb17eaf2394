/*
 * Carries the texts and flags that ErrorDialog shows and ErrorFormatter puts into a report.
 */
package com.elmelia.errors;

public class ErrorDetails {
    public String problem;
    public String details;
    public String stack;
    public String environment;
    public String additionalDetails;
    public boolean supportVisible;

    public boolean notify = false;
}
