/*
 * Screen operations a folder-list view offers to the code driving it.
 */
package com.elmelia.activity.folderslist;

public interface FoldersListUi {

    void scrollTo(int position);

    void showErrorDetail(Exception e);

    void showToast(String text);
    
    void reloadMessages();

    boolean isSuspended();

}
