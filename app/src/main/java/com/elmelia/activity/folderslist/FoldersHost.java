/*
 * Receives navigation targets and the request to finish when the history empties.
 */
package com.elmelia.activity.folderslist;

public interface FoldersHost {

    void onNavigate(FoldersListArguments args);

    void onFinish();

}
