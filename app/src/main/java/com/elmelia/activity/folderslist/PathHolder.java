/*
 * Mutable holder for one path string, which is null until setPath is called.
 */
package com.elmelia.activity.folderslist;

public class PathHolder {
    private String path;

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

}
