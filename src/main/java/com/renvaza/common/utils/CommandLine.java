package com.renvaza.common.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * CommandLine represents a command possibly with arguments.
 * <p>
 * The benefit of this class is to provide a sophisticated way to handle
 * the correlated command string and optional arguments string.
 * <br>
 * Under windows it's necessary to surround arguments containing blanks
 * with double quotes.
 * This will happen very intuitive as soon the command string and
 * the arguments string are handled as a whole.
 * <br>
 * Additionally some exacting constructors, getter and setter methods are provided.
 */
public final class CommandLine {

    /**
     * Never null. Empty means no command, and then the command line is treated as empty.
     */
    private String cmd = "";
    private final List<String> argList = new ArrayList<>();

    public CommandLine() {
    }

    public CommandLine(final String cmdLine) {
        setCommandLine(cmdLine);
    }

    public CommandLine(final String cmd, final String args) {
        // With a null or empty command the arguments are ignored as well.
        if (cmd != null && !cmd.isEmpty()) {
            setCommand(cmd);
            addArguments(args);
        }
    }

    public CommandLine(final String cmd, final String[] args) {
        if (cmd != null && !cmd.isEmpty()) {
            setCommand(cmd);
            addArguments(args);
        }
    }

    public CommandLine(final String cmd, final List<String> args) {
        if (cmd != null && !cmd.isEmpty()) {
            setCommand(cmd);
            addArguments(args);
        }
    }

    /**
     * Arguments are re-added through addArgument, so each one passes through getUnquotedString
     * again.
     */
    public CommandLine(final CommandLine cmdLine) {
        if (cmdLine != null && cmdLine.cmd != null && !cmdLine.cmd.isEmpty()) {
            this.setCommand(cmdLine.getCommand());
            this.addArguments(cmdLine.getArgumentsList());
        }
    }

    public CommandLine(final CommandLine cmdLine, final String args) {
        // Arguments are added even if cmdLine had no command. They then stay invisible in the
        // command line list.
        this(cmdLine);
        this.addArguments(args);
    }

    public CommandLine(final CommandLine cmdLine, final String[] args) {
        this(cmdLine);
        this.addArguments(args);
    }

    public CommandLine(final CommandLine cmdLine, final List<String> args) {
        this(cmdLine);
        this.addArguments(args);
    }

    public void clear() {
        this.cmd = "";
        this.argList.clear();
    }

    public String getCommand() {
        return this.cmd;
    }

    public String getArguments() {
        return StringUtilities.concatQuoteThoseWithBlanks(getArgumentsArray()).toString();
    }

    public String[] getArgumentsArray() {
        return this.argList.toArray(new String[argList.size()]);
    }

    public List<String> getArgumentsList() {
        // A read-only view that reflects later changes to this object.
        return Collections.unmodifiableList(this.argList);
    }

    public List<String> getCommandLineList() {
        final List<String> cmdLine = new ArrayList<>();

        // Without a command, no arguments are returned either.
        if (!this.cmd.isEmpty()) {
            cmdLine.add(cmd);
            cmdLine.addAll(this.argList);
        }

        return cmdLine;
    }

    public String[] getCommandLineArray() {
        final List<String> cmdLine = getCommandLineList();
        return cmdLine.toArray(new String[cmdLine.size()]);
    }

    /**
     * The command and its arguments are concatenated by a single blank char.<br>
     * If the command or a single argument contains blanks, they will be quoted
     * with double quotes (").
     */
    public String getCommandLineString() {
        return StringUtilities.concatQuoteThoseWithBlanks(getCommandLineArray()).toString();
    }

    /**
     * <b>Caution:</b> The command is not allowed to contain any of the following chars,
     * they are removed:
     * <pre>
     *     &lt;
     *     &gt;
     *     |
     *     ?
     *     *
     *     "
     * </pre>
     * @param cmd the command to set; if {@code null} or an empty string the method does nothing.
     */
    public void setCommand(final String cmd) {
        if (cmd != null && !cmd.isEmpty()) {
            // replace reserved chars
            // reserved Windows chars surely must be removed: <|>?*"
            // reserved Linux chars should also be removed: <>|
            // so all should be removed: <>|?*"
            this.cmd = cmd.replaceAll("[<>|?*\"]", "");
        }
    }

    public void setArguments(final String args) {
        this.argList.clear();
        this.addArguments(args);
    }

    public void setArguments(final String[] args) {
        this.argList.clear();
        this.addArguments(args);
    }

    public void setArguments(final List<String> args) {
        this.argList.clear();
        this.addArguments(args);
    }

    public void addArgument(final String arg) {
        if (arg != null) {
            // Stored unquoted. Quotes are re-added only when joining arguments that contain
            // blanks.
            argList.add(StringUtilities.getUnquotedString(arg));
        }
    }

    public void addArguments(final String args) {
        if (args != null && !args.isEmpty()) {
            // Each part passes through addArgument, which removes its quotes.
            this.addArguments(StringUtilities.splitBlanks2ListKeepQuoted(args));
        }
    }

    public void addArguments(final String[] args) {
        if (args != null) {
            for (final String arg : args) {
                addArgument(arg);
            }
        }
    }

    public void addArguments(final List<String> args) {
        if (args != null) {
            args.forEach(arg -> addArgument(arg));
        }
    }

    public boolean containsArgument(final String arg) {
        // Exact equals match.
        return this.argList.indexOf(arg) >= 0;
    }

    public boolean replaceArgument(final String arg, final String replacement) {
        // Only the first occurrence is replaced. The replacement is stored as given, without
        // unquoting.
        final int pos = this.argList.indexOf(arg);
        if (pos >= 0) {
            this.argList.set(pos, replacement);
            return true;
        }
        return false;
    }

    /**
     * Sets up the given command line; a {@code null} or empty string resets the command and all arguments.
     * @param cmdLine the command line, containing a command and its optional arguments
     * or a {@code null} string.
     */
    public void setCommandLine(final String cmdLine) {
        if (cmdLine != null && !cmdLine.isEmpty()) {
            final List<String> list
                = StringUtilities.splitBlanks2ListKeepQuoted(cmdLine);

            // If splitting yields no tokens, the previous command and arguments are kept.
            if (!list.isEmpty()) {
                // The first token becomes the command and the rest replace all arguments.
                this.setCommand(list.remove(0));
                this.setArguments(list);
            }
        } else {
            this.cmd = "";
            this.argList.clear();
        }
    }

}
