/*
 * Receives a check or fix run's start, percent progress, status messages and end.
 */
package com.renvaza.apps.dbcheck;

public interface OperWatcher {
    void operStarted();

    void setProgress(int progress);

    void updateInfo(String info);

    void operCompleted();
	
}
