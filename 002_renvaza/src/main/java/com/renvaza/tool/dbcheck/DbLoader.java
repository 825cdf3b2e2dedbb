package com.renvaza.tool.dbcheck;

import com.renvaza.tool.dbcheck.load.DbModelLoader;
import com.renvaza.tool.dbcheck.model.DatabaseModel;
import com.renvaza.tool.dbcheck.model.DbPersistable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DbLoader {

	/**
	 * Command-line options; unset options stay null or false, and output defaults to System.out.
	 */
	protected static class Parameters {
		String databaseFileName = null;
		String databaseName = null;
		String projectFileName = null;
		PrintStream printStream = System.out;
		boolean showPasswords = false;
		boolean printCompleteModel = false;
		String testCaseName = null;
		boolean deleteObjectsInTrashMap = false;
		boolean deleteObjectsInUndoMap = false;
		String resultFileName = null;
	}

	protected final String origFileName;
	protected final String database;
	protected Connection connection = null;
	protected DatabaseModel model = null;

	private final static Logger LOGGER = Logger.getLogger(DbLoader.class.getName());

	public DbLoader(String origFileName, String database) {
		this.origFileName = origFileName;
		this.database = database;
	}


	/**
	 * Returns -4 when the database cannot be opened; exceptions from loadData are not caught here.
	 */
	protected int load() {
		try {
			this.openDb(this.database);
		} catch (SQLException ex) {
			LOGGER.log(Level.SEVERE, null, ex);
			return -4;
		}
		this.loadData();
		return 0;
	}
	
	protected void openDb(String database) throws SQLException {
		org.hsqldb.jdbc.jdbcDataSource dataSource = new org.hsqldb.jdbc.jdbcDataSource();
		dataSource.setDatabase(database);
		connection = dataSource.getConnection("sa", "");
	}

	protected void loadData() {
		model = new DatabaseModel();
		model.setFilename(origFileName);
		model.setDatabase(database);
		DbModelLoader modelLoader = new DbModelLoader(model, connection);
		modelLoader.loadAll();			
		// Registered statically so every DbPersistable sees the model just loaded.
		DbPersistable.setDatabaseModel(model);
	}
	
	/**
	 * Clears connection and model, so load must run again before any further database access.
	 */
	protected void closeDb(boolean shutdown) throws SQLException {
		Statement st = connection.createStatement();
		if (shutdown) {
			st.execute("SHUTDOWN");
			st.close();
		}
		connection.close();
		connection = null;
		model = null;
	}

	/**
	 * Source precedence: database file, then named database on the local HSQL server, then
	 * unpacked project file, then OEM default directories.
	 */
	protected static String getDbUrl(String databaseFileName, String databaseName, String projectFileName) throws IOException {
		if (databaseFileName != null) {
			return "file:" + databaseFileName;
		} else if (databaseName != null) {
			return "hsql://127.0.0.1/" + databaseName;
		} else if (projectFileName != null) {
			String baseName = "";
			Path path = Files.createTempDirectory("project");
			JarFile projectFile = new JarFile(projectFileName);
			Enumeration<?> e = projectFile.entries();

			while (e.hasMoreElements()) {
				JarEntry entry = (JarEntry) e.nextElement();
				if(entry.isDirectory()) {
					continue;
				}
				
				// Base name comes from the last non-META-INF file entry, cut at its first dot,
				// e.g. "ihivision.script" gives "ihivision".
				if(!entry.getName().contains("META-INF")) {
					baseName = entry.getName();
					int endOfBaseName = baseName.indexOf('.');
					if(endOfBaseName != -1) {
						baseName = baseName.substring(0, endOfBaseName);
					}
				}
				
				File outFile = new File(path.toFile() + "/" + entry.getName());
				// The separator is appended so a sibling such as "/tmp/project1x" does not pass as
				// inside "/tmp/project1"; entries resolving outside throw.
				if (!outFile.getCanonicalPath().startsWith(path.toFile().getCanonicalPath() + File.separator)) {
					projectFile.close();
					throw new IOException("Entry is outside of the target directory: " + entry.getName());
				}
				InputStream is = projectFile.getInputStream(entry);
				File outPath = new File(outFile.getParent());
				// Entries may sit in subfolders whose directory entries were skipped or come
				// later.
				if(!outPath.exists()){
					outPath.mkdirs();
				}
				FileOutputStream os = new FileOutputStream(outFile.toString());
				byte[] array = new byte[10240];
				int length;
				while((length = is.read(array)) != -1) {
					os.write(array,0,length);
				}
				is.close();
				os.close();
			}
			projectFile.close();

			return "file:" + path.toFile() +  "/" + baseName;
		} else {
			String pwd = System.getProperty("user.dir");
			// Candidates are tried in list order; the first name with a .script or .log file wins,
			// otherwise null.
			for (String oemDbName : OemInfo.getDbNameList()) {
				String fileName = pwd + "/../oem-renvaza-ihivision/db/" + oemDbName;
				if (new File(fileName + ".script").exists() || new File(fileName + ".log").exists())
					return "file:" + fileName;
			}
			return null;
		}
	}	
	
}
