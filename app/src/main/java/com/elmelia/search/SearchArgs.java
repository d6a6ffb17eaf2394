/*
 * Folder and query passed from SearchSession to a SearchSource.
 */
package com.elmelia.search;

public class SearchArgs {
    public String folder;
    public String query;
}
