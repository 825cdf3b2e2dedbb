/*
 * Checks that CommandLine splits at spaces outside double quotes, removes the quotes, and builds
 * the same string back, quoting again only the parts that contain spaces.
 */
package com.renvaza.common.utils;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

public class CommandLineTest {

    @Test
    public void splitsQuotedCommandLineAndQuotesItBack() {
        CommandLine commandLine = new CommandLine("\"C:\\Program Files\\x.exe\" -a \"b c\"");

        assertEquals("C:\\Program Files\\x.exe", commandLine.getCommand());
        assertEquals(Arrays.asList("-a", "b c"), commandLine.getArgumentsList());
        assertEquals("\"C:\\Program Files\\x.exe\" -a \"b c\"", commandLine.getCommandLineString());
    }
}
