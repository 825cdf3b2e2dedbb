/*
 * Prints each status message, translated, to a given stream and remembers whether the database was
 * reported sound or needing fixes; start, progress and completion are ignored.
 */
package com.renvaza.apps.dbcheck;

import com.renvaza.common.utils.translation.Translator;

import java.io.PrintStream;

public class PrintOperWatcher implements OperWatcher {

	private PrintStream printStream;
	
    private final Translator translator	= Translator.instance();
    
    /**
     * Stays 0 until a status says otherwise: 0 for DATABASE_OK, -1 for DATABASE_REQUIRES_FIXES;
     * other messages leave it unchanged.
     */
    private int operResult;

	public PrintOperWatcher(final PrintStream printStream) {
		this.printStream = printStream;
	}

	@Override
	public void operStarted() {}

	@Override
	public void setProgress(final int progress) {}

	@Override
	public void updateInfo(final String info) {
	    if (info.equals("DATABASE_OK")) {
            operResult  = 0;
        } else if (info.equals("DATABASE_REQUIRES_FIXES")) {
            operResult  = -1;
        }
	    
		printStream.println(this.translator.getTranslation(info));
	}

	@Override
	public void operCompleted() {}

    public int getResult() {
        return operResult;
    }
	
}
