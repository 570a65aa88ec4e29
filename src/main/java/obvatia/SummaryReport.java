package obvatia;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Level;

/**
 * Saves the results of the DDL utils process and produces the summary report.
 * 
 *<p>
 *<i>The class is devoted to three distinct functions:</i>
 *</p>
 *<ul>
 *<li><b>Save the logged entries' lists (infos, fatals, errors and warnings).</b></li>
 *<li><b>Save a corrections' list (for the correction script).</b></li>
 *<li><b>Output a summary report (filled by the entries' lists).</b></li>
 *</ul>
 *<p>
 *All methods are <b>static</b>. The class manages the internal lists
 *of infos, fatals, errors, warnings and corrections, and delivers a report to
 *an ABSDDLUtilsLogger object, when required.
 *</p>
 */
public class SummaryReport {
    /**
     * List of errors.
     */
    static List errors = new ArrayList();

	/**
	 * List of warnings.
	 */
    static List warnings = new ArrayList();

	/**
	 * List of fatals.
	 */
    static List fatals = new ArrayList();

    /**
     * List of informative entries.
     */
    static List infos = new ArrayList();
    
    /**
     * List of corrections.
     */
    static List corrections = new ArrayList();

    /**
     * Order for displaying data element types (only for sorting the output).
     */
    static String[] dataElementTypesOrdered =
        new String[] { 
    		"privilege", "table", "column", "index", "constraint", 
    		"foreign key", "trigger", "sequence", "type", "view", "logic"
    };

    /**
     * Add error entry to the internal list.
     * @param error ABSDDLUtilsLoggerEntry containing the error.
     */
    public static void addError(ABSDDLUtilsLoggerEntry error) {
        errors.add(error);
    }

    /**
     * Add fatal to the internal list.
     * @param error ABSDDLUtilsLoggerEntry containing the fatal error.
     */
    public static void addFatal(ABSDDLUtilsLoggerEntry error) {
    	fatals.add(error);
    }

    /**
     * Returns the list of corrections.
     * @return List of corrections.
     */
    public static List getCorrections() {
        // This is the live static list, not a copy, so changes made through it also change what
        // display reports.
        return corrections;
    }

    /**
     * Add correction to the correction's list.
     * @param correction Correction to be added.
     */
    public static void addCorrection(String correction) {
        corrections.add(correction);
    }

    /**
     * Add warning entry to the internal list.
     * @param warning Warning to be saved.
     */
    public static void addWarning(ABSDDLUtilsLoggerEntry warning) {
        warnings.add(warning);
    }

    /**
     * Add information entry to the internal list.
     * @param info ABSDDLUtilsLoggerEntry containing the information.
     */
    public static void addInfo(ABSDDLUtilsLoggerEntry info) {
    	infos.add(info);
    }

    /**
     * Display summary report in the log.
     * @param logger ABSDDLUtilsLogger object to output the report. 
     * @throws Exception If an error occurs.
     */
    public static void display(ABSDDLUtilsLogger logger) throws Exception {
        // For example, an appender named "Update" gives a summary log named "Update Summary".
        String detailsLogName = logger.getFileAppenderName() + " Summary";
        try {
            // The appender is created before the first summary line so the whole report, banners
            // included, reaches the detail log named above.
            ABSDDLUtilsLogger.createFileAppenderForDetailInfo(detailsLogName, true);
            logger.info("");
            logger.info("");
            logger.info("*************************************************************");
            logger.info("Summary report");
            logger.info("*************************************************************");
            
            showEntries("Information:", logger, infos, Level.INFO);
            
            showEntries("Fatal errors:", logger, fatals, Level.FATAL);

            showEntries("Errors:", logger, errors, Level.ERROR);
            
            showEntries("Warnings:", logger, warnings, Level.WARN);

            logger.info("");
            logger.info("Corrections:");
            logger.info("");
            // Only whether corrections exist is reported here; their text is not listed.
            if (corrections.size() == 0) {
                logger.info(" - There are no corrections");
            } else {
                logger.info(" - There are corrections, please check the CorrectionScript.sql file in the log folder");
            }
            logger.info("");
            // The totals leave out the informative entries.
            logger.info("Total of " + fatals.size() + " fatal errors");
            logger.info("Total of " + errors.size() + " errors");
            logger.info("Total of " + warnings.size() + " warnings");
            logger.info("");
            logger.info("*************************************************************");
            logger.info("End Summary report");
            logger.info("*************************************************************");
        } finally {
            // Removing the summary appender in finally means it is dropped even when a log call
            // throws, so later output is not also written to the summary file.
            ABSDDLUtilsLogger.removeFileAppenderForDetailInfo(detailsLogName);
        }
    }
    
    /**
     * Display entries under a title, grouped by the ordered data element types,
     * followed by the entries of any other type.
     */
    private static void showEntries(String title, ABSDDLUtilsLogger logger,
			List entries, Level level) {
    	logger.info("");
        logger.info(title);
        logger.info("");
        // An empty list prints this line and the following passes print nothing.
        if (entries.size() == 0) {
            logger.info(" - There are none");
        }
        
        // Each type makes one full pass over the entries, so the output is grouped in the order of
        // dataElementTypesOrdered, and within a type keeps insertion order.
        for (int i=0; i < dataElementTypesOrdered.length; i++) {
        	showEntriesPerType(level, logger, entries, dataElementTypesOrdered[i]);
        }
        
        // Entries whose type equals none of the listed names (case-sensitive) are printed last, in
        // insertion order.
        showEntriesOtherTypes(level, logger, entries, dataElementTypesOrdered);
	}

	private static void showEntriesPerType(Level level, 
			ABSDDLUtilsLogger logger, List entries, String type) {
		for (int i = 0; i < entries.size(); i++) {
			ABSDDLUtilsLoggerEntry entry = (ABSDDLUtilsLoggerEntry) entries.get(i);
			if (entry.getElementType().equals(type)) {
		    	// The entry's string form is indented with a tab under its title.
		    	String mes = "\t" + entries.get(i);
		    	// Levels are compared by identity, and any level other than FATAL, ERROR or WARN
		    	// is logged as info.
		    	if (level == Level.FATAL) {
		    		logger.fatal(mes);
		    	} else if (level == Level.ERROR) {
		    		logger.error(mes);
		    	} else if (level == Level.WARN) {
		    		logger.warn(mes);
		    	} else {
		    		logger.info(mes);
		    	}
			}
        }	
	}

	private static void showEntriesOtherTypes(Level level, ABSDDLUtilsLogger logger, 
			List entries, String[] types) {
        for (int i = 0; i < entries.size(); i++) {
        	ABSDDLUtilsLoggerEntry entry = (ABSDDLUtilsLoggerEntry) entries.get(i);
        	boolean found = false;
        	for (int idx=0; idx < types.length; idx++) {
        		if (types[idx].equals(entry.getElementType())) {
        			found = true;
        		}
        	}
        	if (!found) {
        		String mes = "\t" + entries.get(i);
        		if (level == Level.FATAL) {
	        		logger.fatal(mes);
	        	} else if (level == Level.ERROR) {
	        		logger.error(mes);
        		} else if (level == Level.WARN) {
	        		logger.warn(mes);
	        	} else {
	        		logger.info(mes);
	        	}
        	}
        }
	}
}
