package com.renvaza.common.utils.zip;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Adds files and folders to a zip archive.
 */
public final class ZippUtils {

    private ZippUtils() {
    }

    /**
     * Adds the folder with everything below it under path; with path "" the folder "/w/META-INF"
     * gives entries such as "META-INF/MANIFEST.MF".
     */
    public static void addFolderToZip(final String path, final String folder, final ZipOutputStream zip) throws IOException {
        final File dir = new File(folder);
        final String folderPath = path.isEmpty() ? dir.getName() : path + "/" + dir.getName();
        final File[] files = dir.listFiles();
        if (files == null) {
            throw new IOException("not a readable folder: " + folder);
        }
        for (final File file : files) {
            if (file.isDirectory()) {
                addFolderToZip(folderPath, file.getAbsolutePath(), zip);
            } else {
                addSingleFileToZip(folderPath, file.getAbsolutePath(), zip);
            }
        }
    }

    /**
     * Adds the file under path; with path "" the file "/w/ihivision.script" gives the entry
     * "ihivision.script".
     */
    public static void addSingleFileToZip(final String path, final String file, final ZipOutputStream zip) throws IOException {
        final File source = new File(file);
        zip.putNextEntry(new ZipEntry(path.isEmpty() ? source.getName() : path + "/" + source.getName()));
        final InputStream in = new FileInputStream(source);
        try {
            final byte[] buffer = new byte[10 * 1024];
            int length;
            while ((length = in.read(buffer)) != -1) {
                zip.write(buffer, 0, length);
            }
        } finally {
            in.close();
        }
        zip.closeEntry();
    }
}
