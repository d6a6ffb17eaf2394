/*
 * Holds the result of a connection check: each Boolean flag is null while untested and true or
 * false once decided, along with the last error. isSuccess depends only on error. toReport lists
 * only the decided flags, one per line in a fixed order; for example, credentials true and server
 * false give "Credentials: VALID" and "Server: INVALID" on two lines.
 */
package com.elmelia.exchange2;

public class EwsStatus {
    public Exception error;

    public Boolean emailValid;
    public Boolean credentialsValid;
    public Boolean serverValid;
    public Boolean portValid;
    public Boolean pathValid;
    public Boolean versionValid;

    public String note;

    private String describe(Boolean val) {
        if (val == null) {
            return "--";
        }

        return val ? "VALID" : "INVALID";
    }

    private void appendStatus(StringBuilder sb, String title, Boolean val) {
        if (val == null) {
            return;
        }

        // A newline goes only between entries, never before the first or after the last.
        if (sb.length() != 0) {
            sb.append("\n");
        }

        sb.append(String.format("%s: %s", title, describe(val)));
    }

    public void setError(Exception e) {
        error = e;
    }

    public boolean isSuccess() {
        return error == null;
    }

    public String toReport() {
        StringBuilder sb = new StringBuilder();

        appendStatus(sb, "Email", emailValid);
        appendStatus(sb, "Credentials", credentialsValid);
        appendStatus(sb, "Server", serverValid);
        appendStatus(sb, "Port", portValid);
        appendStatus(sb, "Path", pathValid);
        appendStatus(sb, "Version", versionValid);

        return sb.toString();
    }

    /**
     * Overwrites any earlier error, so only the most recent one is kept.
     */
    public void recordError(Exception e) {
        error = e;
    }
}
