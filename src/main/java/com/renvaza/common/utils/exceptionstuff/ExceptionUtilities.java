package com.renvaza.common.utils.exceptionstuff;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Helpers for exceptions.
 */
public final class ExceptionUtilities {

    private ExceptionUtilities() {
    }

    /**
     * Returns the stack trace as printStackTrace would print it, causes included.
     */
    public static String getStackTraceString(final Throwable throwable) {
        final StringWriter writer = new StringWriter();
        throwable.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }
}
