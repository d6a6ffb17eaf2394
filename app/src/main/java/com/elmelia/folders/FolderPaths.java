package com.elmelia.folders;

import com.elmelia.checks.FolderNames;

/**
 * The folder path checks of FolderNames under the name the models call them by.
 */
public class FolderPaths extends FolderNames {
}
