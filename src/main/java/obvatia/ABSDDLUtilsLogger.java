/*
 * Sends log messages to a per-function log file under ../log by attaching a log4j file appender to
 * the shared root logger. The constructor names the appender after the function, deletes any
 * earlier file of that name and then configures log4j, so each run starts with an empty file. The
 * static helpers attach and detach extra named file appenders, which receive every root logger
 * message while they are attached.
 */
package obvatia;

import java.io.File;
import java.io.IOException;

import org.apache.log4j.FileAppender;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.PropertyConfigurator;

public class ABSDDLUtilsLogger {
	private Logger logger            = null;
	private String fileAppenderName  = "logName";
	
	/**
	 * Order matters: the name must be set before cleanup and setup, because both build the file
	 * path from it.
	 */
	public ABSDDLUtilsLogger(String  function) throws IOException {
		setFileAppenderName      (function);
		cleanupLogFile           (function);
		setUpLog4JFile();
	}

	private static void cleanupLogFile(String fileName) throws IOException {
		File logFile = new File("../log/" + fileName + ".log");
		if (logFile != null) {
			logFile.delete();
		}
	}

	public void error(Object message) {
		logger.error(message);
	}
	
	public void fatal(Object message) {
		logger.fatal(message);
	}
	
	public void info(Object message) {
		logger.info(message);
	}

	/**
	 * Writes at info level and also records the text in the summary report, with empty first two
	 * fields.
	 */
	public void all(Object message) {
		logger.info(message);
		SummaryReport.addInfo(new ABSDDLUtilsLoggerEntry("", "", message.toString()));
	}

	public void warn(Object message) {
		logger.warn(message);
	}
	
	public Logger getLogger() {
		return logger;
	}

	/**
	 * The properties file is applied first and this appender is added on top of the appenders it
	 * sets up. The layout "%-5p - %m%n" pads the level to five characters, so an info line reads
	 * "INFO  - text".
	 */
	public Logger setUpLog4JFile() throws IOException {
		FileAppender fileAppender = new FileAppender();
 
		PropertyConfigurator.configure("../config/log4j.properties");

		fileAppender.setName(getFileAppenderName());
		fileAppender.setFile("../log/" + getFileAppenderName() + ".log");
		PatternLayout patternLayout = new PatternLayout();
		patternLayout.setConversionPattern("%-5p - %m%n");
		fileAppender.setLayout(patternLayout);
		
		fileAppender.activateOptions();
 
		Logger.getRootLogger().addAppender(fileAppender);
		
		logger           = Logger.getRootLogger();
		
		return logger;
	}

	public static FileAppender createFileAppenderForDetailInfo(String  fileName, boolean forceDelete) throws IOException {
		if (forceDelete) {
			cleanupLogFile           (fileName);
		}
		
		FileAppender    fileAppender = new FileAppender();
		fileAppender.setName(fileName);
		fileAppender.setFile("../log/" + fileName + ".log");
		PatternLayout patternLayout = new PatternLayout();
		patternLayout.setConversionPattern("%-5p - %m%n");
		fileAppender.setLayout(patternLayout);
		
		fileAppender.activateOptions();
		
		Logger.getRootLogger().addAppender(fileAppender);
		
		return fileAppender;
	}

	/**
	 * The name must match one passed to createFileAppenderForDetailInfo. The appender is closed
	 * before it is removed, so its file is released.
	 */
	public static void removeFileAppenderForDetailInfo(String fileName) throws IOException {
		Logger.getRootLogger().getAppender(fileName).close();
		Logger.getRootLogger().removeAppender(fileName);
	}

	public String getFileAppenderName() {
		return fileAppenderName;
	}

	public void setFileAppenderName(String fileAppenderName) {
		this.fileAppenderName = fileAppenderName;
	}

}
