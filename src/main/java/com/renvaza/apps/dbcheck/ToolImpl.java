/*
 * Runs a project database check or fix synchronously on top of an asynchronous adapter and writes
 * a report beside the input file. proceed validates the paths, opens the report, starts the
 * adapter with this object as its output handler, then blocks on this object's monitor until
 * setProgress sees completion or an exception. The callbacks forward messages to the registered
 * OperWatcher, record the fixed files' folder and mark the result as savable. After the wait, a
 * fix run with a savable result is zipped by saveResult, whose final progress call closes the
 * report.
 */
package com.renvaza.apps.dbcheck;

import com.renvaza.common.utils.FileSystemHelper;
import com.renvaza.common.utils.exceptionstuff.ExceptionUtilities;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.common.utils.zip.ZippUtils;
import com.renvaza.tool.dbcheck.DbOperationOutputHandler;
import com.renvaza.tool.dbcheck.SrcToolDbAdapter;
import com.renvaza.tool.dbcheck.UserOptions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.zip.ZipOutputStream;

public class ToolImpl implements IhpTool, DbOperationOutputHandler {
	
    private final SrcToolDbAdapter	adapter	= new SrcToolDbAdapter();
    
    /**
     * Must be registered before proceed, since performFix and the callbacks call it directly.
     */
    private OperWatcher watcher;

    /**
     * True while the caller of proceed must keep waiting; read and cleared only under this
     * object's monitor.
     */
    private boolean waitFlag;
    /**
     * Set when the adapter reports PRJ_FILE_FIXED; decides both whether proceed saves and which
     * branch of setProgress closes the report.
     */
    private boolean saveFlag;

    /**
     * Folder of the fixed project files, as reported through setFixedIhpFilePath; saveResult zips
     * its contents.
     */
    private String fixLocation;
    
	private PrintStream reportPrintStream;
    private String reportLocation;
    
	void proceed(
            final String ihpOrig,
            final String ihpResult,
			final boolean checkOnly,
			final boolean deleteObjectsInTrashMap,
			final boolean deleteObjectsInUndoMap,
			final boolean deleteAdditionalHistoryValues,
			final boolean deleteAllHistoryValues) {
        // Clears flags left by an earlier run, so the wait below blocks again and no stale save
        // happens.
        reset();

        // Throws IllegalArgumentException before the report is opened and any fix work starts.
        checkExecData(ihpOrig, ihpResult, checkOnly);
        
        initReportPrintStream(ihpOrig);
        
        performFix(
                ihpOrig,
                checkOnly,
                deleteObjectsInTrashMap,
                deleteObjectsInUndoMap,
                deleteAdditionalHistoryValues,
                deleteAllHistoryValues);
        
        // wait until the asynchronous check/fix operation signals its completion
        synchronized (this) {
            while (this.waitFlag) {
                try {
                    // An interrupt is printed and the loop waits again, because waitFlag is still
                    // set.
                    wait();
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
            }
            
            // A check-only run never saves, even when PRJ_FILE_FIXED was reported. saveResult runs
            // while this thread still holds the monitor, which its nested setProgress calls can
            // re-enter.
            if (!checkOnly && this.saveFlag) {
                saveResult(ihpResult);
            }            
        }
        
    }

    private void initReportPrintStream(final String ihpOrig) {
        try {
            // Cuts the name at the last "." plus suffix. For a suffix X, "/p/a.X" gives
            // "/p/a_report.txt". A report that cannot be created stops the run before it starts.
            reportLocation = ihpOrig.substring(
                    0,
                    ihpOrig.lastIndexOf('.'
                    + OemConstants.instance().getConstant(OemConstants.Value.DATABASE_SUFFIX)))
                    + "_report.txt";
            reportPrintStream = new PrintStream(new File(reportLocation));
        } catch (Exception ex) {
            throw new IllegalArgumentException("Report stream not initialized: " + ex.getMessage(), ex);
        }
    }

    void registerOperWatcher(OperWatcher watcher) {
        this.watcher = watcher;
    }

    void reset() {
        this.waitFlag	= true;
        this.saveFlag	= false;
        this.fixLocation = "";
    }
    
	@Override
	public void performFix(
			final String origIhpFilePath,
            final boolean checkOnly,
			final boolean deleteObjectsInTrashMap,
			final boolean deleteObjectsInUndoMap,
			final boolean deleteAdditionalHistoryValues,
			final boolean deleteAllHistoryValues) {

        // Returns at once; results arrive later through the DbOperationOutputHandler callbacks on
        // this object. The last UserOptions flag is set when either history-value deletion is
        // requested.
        this.adapter.performFixAsync(
                origIhpFilePath,
                this,
                checkOnly,
                new UserOptions(
                        false,
                        false,
                        "",
                        deleteObjectsInTrashMap,
                        deleteObjectsInUndoMap,
                        deleteAdditionalHistoryValues,
                        deleteAllHistoryValues,
                        deleteAdditionalHistoryValues ||
                        deleteAllHistoryValues));

        this.watcher.operStarted();
		
    }

	@Override
	public void saveResult(final String resultIhpFilePath) {
        this.watcher.updateInfo("SAVING_PRJ_FILE");
        
        File folder = new File(this.fixLocation);

        ZipOutputStream zip = null;
        try {
            zip = new ZipOutputStream(new FileOutputStream(
                    new File(resultIhpFilePath)));
            
            // If the fix folder is missing or not a directory, listFiles gives null, the loop
            // throws, and the catch reports a save failure at 100 percent, which still ends the
            // operation.
            for(File file: folder.listFiles()) {
                if(file.isDirectory()) {
                    ZippUtils.addFolderToZip("", file.getAbsolutePath(), zip);
                } else {
                    ZippUtils.addSingleFileToZip("", file.getAbsolutePath(), zip);
                }
            }

            this.setProgress("PRJ_FILE_SAVED", 100, null);
        } catch (Exception ex) {
            this.setProgress("EXCEPTION_WHILE_SAVING_PROJ_FILE", 100, ex);
        } finally {
            if(zip != null) {
                try {
                    zip.close();
                } catch (IOException ex) {
                    // A failed close is reported as a save failure too.
                    this.setProgress("EXCEPTION_WHILE_SAVING_PROJ_FILE", 100, ex);
                }
            }
        }
    }

	@Override
	public void setProgress(final String oper, final int percent, final Throwable ex) {
        this.watcher.updateInfo(oper);
        if ("PRJ_FILE_FIXED".equals(oper)) {
            this.saveFlag	= true;
        }
        
        // if there is some exception, print it to the report file
		if (ex != null) {
			// Only failures are written here; ordinary details reach the report through printInfo.
			this.reportPrintStream.println(Translator.instance().getTranslation(oper));
			this.reportPrintStream.println(ExceptionUtilities.getStackTraceString(ex));
		}

        // when the operation finished, release the waiting caller; the report is closed here unless the project is still to be saved
        if (("CHECK_FIX_OPERATION_COMPLETED".equals(oper))
                || (ex != null)) {
	        this.watcher.updateInfo("Detailed report location: " + this.reportLocation);

	        synchronized (this) {
	            this.waitFlag	= false;
	            notify();
	        }

	        // Trace for a fix run: PRJ_FILE_FIXED sets saveFlag, so the later
	        // CHECK_FIX_OPERATION_COMPLETED only releases proceed and leaves the report open;
	        // saveResult's PRJ_FILE_SAVED at 100 then closes it below. A run without that flag is
	        // closed right here.
	        if (!this.saveFlag) {
	            this.reportPrintStream.close();
	            this.watcher.operCompleted();
			}
        }

        this.watcher.setProgress(percent);
        // Ends the operation after a save, or after a failure reported at 100 percent while a
        // save is pending; without one, the block above has already ended it.
        if (percent == 100 && this.saveFlag && (ex != null || "PRJ_FILE_SAVED".equals(oper))) {
            this.reportPrintStream.close();
            this.watcher.operCompleted();
        }

	}

	@Override
	public void printInfo(final String info) {
		// Writes adapter detail to the report; valid only between initReportPrintStream and the
		// close in setProgress.
		this.reportPrintStream.println(info);
		
	}

	@Override
	public void setFixedIhpFilePath(final String path) {
        // Read only by saveResult; reset() sets it back to an empty string for each run.
        this.fixLocation	= path;
	}

	@Override
	public void showGuiInfo(final String info) {
		// Unlike printInfo, goes to the watcher and not to the report.
		this.watcher.updateInfo(info);
		
	}

    /**
     * Rejects bad input with IllegalArgumentException before any file is written. The source must
     * be an existing readable file whose element at index 3 of getFileInfo equals the
     * DATABASE_SUFFIX constant. A fix run also needs the result's index 0 element to be an
     * existing writable directory and the same suffix; a check-only run ignores ihpResult.
     */
    private void checkExecData(
            final String ihpOrig,
            final String ihpResult,
            final boolean checkOnly) {
        File origIhpFile = new File(ihpOrig);
        if (!origIhpFile.exists() ||
            !origIhpFile.isFile() ||
            !origIhpFile.canRead()) {
            throw new IllegalArgumentException(ihpOrig
                    + " is not a valid file path or cannot have read access to it");
        }

        String[] filePathInfo = FileSystemHelper.getFileInfo(ihpOrig);
        if (!OemConstants.instance().getConstant(
                OemConstants.Value.DATABASE_SUFFIX).equals(filePathInfo[3])) {
            throw new IllegalArgumentException(ihpOrig + " is not a valid project file; "
                    + OemConstants.instance().getConstant(OemConstants.Value.DATABASE_SUFFIX)
                    + " file expected");
        }

        if (!checkOnly) {
            filePathInfo = FileSystemHelper.getFileInfo(ihpResult);
            File resultLocation = new File(filePathInfo[0]);
            if (!resultLocation.exists() ||
                !resultLocation.isDirectory() ||
                !resultLocation.canWrite()) {
                throw new IllegalArgumentException(ihpResult
                        + " is not a valid folder path or cannot have write access to it");
            }
            if (!OemConstants.instance().getConstant(
                    OemConstants.Value.DATABASE_SUFFIX).equals(filePathInfo[3])) {
                throw new IllegalArgumentException(ihpResult + " is not a valid project file; "
                        + OemConstants.instance().getConstant(OemConstants.Value.DATABASE_SUFFIX)
                        + " file expected");
            }
        }
    }
    
}
