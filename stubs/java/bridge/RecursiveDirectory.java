// Stand-in for the Filesystem plug-in's directory options: a path and whether to act recursively.
package bridge;

import p3.DirectoryPath;

public final class RecursiveDirectory {
    public final DirectoryPath directory;
    public final boolean recursive;

    public RecursiveDirectory(DirectoryPath directory, boolean recursive) {
        this.directory = directory;
        this.recursive = recursive;
    }
}
