package com.renvaza.common.components.filechooser;

import java.io.File;
import java.util.Locale;

import javax.swing.filechooser.FileFilter;

/**
 * File chooser filter that shows folders and the files with one extension (any case).
 */
public class ExtensionFileFilter extends FileFilter {

    private final String extension;
    private final String description;

    /**
     * @param extension the extension without the dot, e.g. "ihp"
     */
    public ExtensionFileFilter(final String extension, final String description) {
        this.extension = "." + extension.toLowerCase(Locale.ROOT);
        this.description = description;
    }

    @Override
    public boolean accept(final File file) {
        return file.isDirectory() || file.getName().toLowerCase(Locale.ROOT).endsWith(extension);
    }

    @Override
    public String getDescription() {
        return description;
    }
}
