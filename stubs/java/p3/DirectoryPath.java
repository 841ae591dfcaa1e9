// Stand-in for the Filesystem plug-in's unresolved URI: a path, relative to a folder type when one is given.
package p3;

import java.util.Objects;

public final class DirectoryPath {
    public final DirectoryType directory;
    public final String path;

    public DirectoryPath(DirectoryType directory, String path) {
        this.directory = directory;
        this.path = path;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DirectoryPath && ((DirectoryPath) o).directory == directory && Objects.equals(((DirectoryPath) o).path, path);
    }

    @Override
    public int hashCode() {
        return Objects.hash(directory, path);
    }
}
