package app.file.filter;

import java.io.File;

/**
 * Decides whether a file is kept.
 */
public interface FileFilter {
    boolean accept(File file);
}
