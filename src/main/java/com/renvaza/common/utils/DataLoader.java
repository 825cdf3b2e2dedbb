package com.renvaza.common.utils;

import java.awt.Image;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

/**
 * Loads data such as images from streams.
 */
public final class DataLoader {

    private DataLoader() {
    }

    /**
     * Reads an image (PNG, GIF, JPEG) from the stream and closes it. A null stream, as
     * getResourceAsStream gives for a missing resource, throws IOException.
     */
    public static Image loadImage(final InputStream in) throws IOException {
        if (in == null) {
            throw new IOException("no image stream");
        }
        try {
            final Image image = ImageIO.read(in);
            if (image == null) {
                throw new IOException("unknown image format");
            }
            return image;
        } finally {
            in.close();
        }
    }
}
