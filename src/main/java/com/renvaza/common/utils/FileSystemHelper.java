package com.renvaza.common.utils;

import java.io.File;

/**
 * Helpers for file paths.
 */
public final class FileSystemHelper {

    private FileSystemHelper() {
    }

    /**
     * Splits a path into [0] the containing folder (absolute), [1] the file name, [2] the name
     * without extension and [3] the extension without the dot ("" when there is none).
     * "/p/net.v2.ihp" gives {"/p", "net.v2.ihp", "net.v2", "ihp"}.
     */
    public static String[] getFileInfo(final String path) {
        final File file = new File(path).getAbsoluteFile();
        final String name = file.getName();
        final int dot = name.lastIndexOf('.');
        return new String[] {
            file.getParent(),
            name,
            dot < 0 ? name : name.substring(0, dot),
            dot < 0 ? "" : name.substring(dot + 1)
        };
    }
}
