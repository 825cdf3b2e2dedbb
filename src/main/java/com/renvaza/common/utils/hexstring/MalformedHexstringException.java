package com.renvaza.common.utils.hexstring;

/**
 * Thrown for a text that is not a string of hex digit pairs.
 */
public class MalformedHexstringException extends Exception {

    private static final long serialVersionUID = 1L;

    public MalformedHexstringException(final String message) {
        super(message);
    }
}
