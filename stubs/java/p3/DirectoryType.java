// Stand-in for the Filesystem plug-in's folder types.
package p3;

public enum DirectoryType {
    DOCUMENTS, DATA, LIBRARY, CACHE, EXTERNAL, EXTERNAL_STORAGE, EXTERNAL_CACHE, LIBRARY_NO_CLOUD, TEMPORARY
}
