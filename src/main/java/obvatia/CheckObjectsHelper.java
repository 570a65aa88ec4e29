package obvatia;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import org.apache.ddlutils.DatabaseElement;
import org.apache.ddlutils.model.Database;
import org.apache.ddlutils.util.Helper;
import org.apache.log4j.Level;

/**
 * base class for checking database objects.
 */
public abstract class CheckObjectsHelper {
    /**
     * Stays null until setModel is called. Subclasses read it in getObjects, getObject and
     * findObject, so set it before any check runs.
     */
    private Database model = null;

    /**
     * get type of objects to check.
     * @return type
     */
    public abstract String getType();

    /**
     * get (display) name of type of objects to check.
     * @return (display) name
     */
    public abstract String getTypesDisplayName();

    /**
     * get objects.
     * @return array of objects
     */
    public abstract Object[] getObjects();

    /**
     * find object with the given name.
     * @param name name of it
     * @return object or null if not found
     */
    public abstract DatabaseElement findObject(String name);

    /**
     * get number of objects.
     * @return number
     */
    public abstract int getObjectCount();

    /**
     * check whether these objects should be skipped.
     * @return should be skipped or not
     */
    public abstract boolean shouldBeSkipped();

    /**
     * check single object from model A with single object from model B.
     * @param logger logging object
     * @param databaseElementA database element A
     * @param modelNameA model A name
     * @param databaseElementB database element B
     * @param modelNameB model B name
     * @param verboseCheckSuccess true if verbose checking succeeded, false otherwise
     * @return success
     * @throws Exception something wrong occurred
     */
    public abstract boolean checkObject(ABSDDLUtilsLogger logger, DatabaseElement databaseElementA, String modelNameA, DatabaseElement databaseElementB, String modelNameB,
            boolean verboseCheckSuccess) throws Exception;

    /**
     * get model.
     * @return model
     */
    public Database getModel() {
        return model;
    }

    /**
     * get object with given index.
     * @param idx index
     * @return object
     */
    public abstract DatabaseElement getObject(int idx);

    /**
     * set model.
     * @param model model
     */
    public void setModel(final Database model) {
        this.model = model;
    }

    /**
     * check whether or not elements, that exist in a model, are also defined in the other model.
     * @param logger logging facility
     * @param elementType element type (TABLE,VIEW,TRIGGER etc)
     * @param elementsModelA elements in model A
     * @param parentAName parent name of model A
     * @param modelAName model A name
     * @param elementsModelB elements in model B
     * @param parentBName parent name of model B
     * @param modelBName model B name
     * @param levelAnotinB level to use in case element A is not in model B
     * @param levelBnotinA level to use in case element B is not in model A
     * @param levelAdiffB level to use in case both elements are in the models but are not the same
     * @param verboseCheck check the objects completely (including constraints, columns etc...)
     * @param addToSummary add to summary report or not
     * @return true if some differences are found
     */
    public static boolean showUnmatchedElements(final ABSDDLUtilsLogger logger,
            final String elementType, final Object [] elementsModelA, final String parentAName, final String modelAName, final Object [] elementsModelB, final String parentBName, final String modelBName,
            final Level levelAnotinB, final Level levelBnotinA, final Level levelAdiffB, final boolean verboseCheck, final boolean addToSummary) {
        // Identifier lists are built in the same order as the element arrays. Later code uses a
        // position in these lists as an index into the arrays, so the two must never be reordered
        // separately.
        ArrayList elementsA = new ArrayList();
        ArrayList elementsB = new ArrayList();

        for (int idx = 0; idx < elementsModelA.length; idx++) {
            elementsA.add(((DatabaseElement)elementsModelA[idx]).getIdentifier());
        }
        for (int idx = 0; idx < elementsModelB.length; idx++) {
            elementsB.add(((DatabaseElement)elementsModelB[idx]).getIdentifier());
        }

        // Elements in A but missing from B are passed with correctionScriptAdd false, so at FATAL
        // level they would get drop scripts. This call's result is not used, so these mismatches
        // are only logged.
        displayMismatchedElements(levelAnotinB,
                logger, elementType, elementsModelA, elementsA, parentAName, modelAName, elementsB, parentBName, modelBName, false, addToSummary);
        // The same search runs the other way with the models swapped. correctionScriptAdd is true,
        // so at FATAL level elements in B but missing from A get add scripts.
        boolean mismatchB = displayMismatchedElements(levelBnotinA,
                logger, elementType, elementsModelB, elementsB, parentBName, modelBName, elementsA, parentAName, modelAName, true, addToSummary);
        boolean differences = false;

        if (verboseCheck) {
            differences = displayDifferentElements(levelAdiffB,
                    logger, elementType, elementsModelA, elementsA, parentAName, modelAName, elementsModelB, elementsB, parentBName, modelBName, addToSummary);
        }

        // True only for elements in B but not in A, or for differing elements when verboseCheck is
        // set.
        return differences || mismatchB;
    }

    protected boolean checkValidity(final ABSDDLUtilsLogger logger) throws IOException {
        boolean succesful = true;

        if (!checkValid(logger, getType(), "", getObjects())) {
            succesful = false;
        }
        return succesful;
    }

    protected static boolean checkValid(final ABSDDLUtilsLogger logger, final String elementType, final String elementExtraInfo, final Object [] elements) {
        boolean isValid = true;
        DatabaseElement element = null;

        // Does not stop at the first invalid element, so every invalid element is reported.
        for (int idx = 0; idx < elements.length; idx++) {
            element = (DatabaseElement)elements[idx];
            if (!checkValid(logger, elementType, elementExtraInfo, element)) {
                isValid = false;
            }
        }

        return isValid;
    }

    protected static boolean checkPrerequisites(final ABSDDLUtilsLogger logger, final Database model) {
        boolean isValid = true;

        // Fails only when the character set name contains "UTF" (case-sensitive) and the length
        // semantics are set to something other than "CHAR". A null character set or null length
        // semantics passes.
        if ((model.getCharacterSet() != null) && (model.getCharacterSet().indexOf("UTF") != -1)
         && ((model.getLengthSemantics() != null) && (!(model.getLengthSemantics().equals("CHAR"))))) {
            String message = "The database " + model.getName() + " uses character set [" + model.getCharacterSet() + "] in combination with length semantics [" + model.getLengthSemantics() + "]" + " while [CHAR] is expected";

            handleMessage(logger, Level.ERROR, 0, "", "", message, true);
            isValid = false;
        }
        return isValid;
    }

    protected static boolean checkValid(final ABSDDLUtilsLogger logger, final String elementType, final String elementExtraInfo, final DatabaseElement element) {
        boolean isValid = true;

        if (!(element.isValid())) {
            isValid = false;
            String message = elementType + " has invalid status [" + element.getStatus() + "]" + ": " + element.getName() + elementExtraInfo;

            handleMessage(logger, Level.FATAL, 0, elementType, element.getName(), message, true);
        }
        return isValid;
    }

    private static boolean displayMismatchedElements(final Level logLevel,
            final ABSDDLUtilsLogger logger, final String elementType, final Object[] elementsModelA, final ArrayList listA, final String nameListA, final String modelNameA, final ArrayList listB, final String nameListB, final String modelNameB,
            final boolean correctionScriptAdd, final boolean addToSummary) {
        boolean mismatchFound = false;
        boolean firstMisMatch = true;
        Iterator it = listA.iterator();
        String message = null;
        String element = null;

        // idx advances in step with the iterator, so it indexes the element array that listA was
        // built from.
        for (int idx = 0; it.hasNext(); idx++) {
            element = (String)it.next();

            // skip generated names that occur in other model under different name
            // skip any element that exists in both models
            boolean mismatch = false;

            // An element with a non-generated name is a mismatch if its identifier is absent from
            // B. An element with a generated name is a mismatch only if it is also absent under a
            // different name in B. The header line is logged once, before the first mismatch.
            if ((!(Helper.isGeneratedName(((DatabaseElement)elementsModelA[idx]).getName()))) && (!(listB.contains(element)))) {
                mismatch = true;
            } else if ((Helper.isGeneratedName(((DatabaseElement)elementsModelA[idx]).getName()))
                    && (!(listB.contains(element)))
                    && (!(Helper.isElementInListUnderDifferentName(element, listB)))) {
                mismatch = true;
            }
            if (mismatch) {
                mismatchFound = true;
                if (firstMisMatch) {
                    firstMisMatch = false;
                    message = "List of " + elementType + "(s) in " + modelNameA + " but not in " + modelNameB;
                    handleMessage(logger, logLevel, 0, elementType, modelNameA, message, false);
                }

                handleFoundElementMismatch(logLevel, logger, elementType, elementsModelA, nameListA, modelNameB,
                        correctionScriptAdd, addToSummary, message, idx);
            }
        }
        if (mismatchFound) {
            message = "End List of " + elementType + "(s) in " + modelNameA + " but not in " + modelNameB;
            handleMessage(logger, logLevel, 0, elementType, modelNameA, message, false);
        }
        return mismatchFound;
    }

    private static void handleFoundElementMismatch(final Level logLevel,
            final ABSDDLUtilsLogger logger, final String elementType, final Object[] elementsModelA, final String nameListA, final String modelNameB,
            final boolean correctionScriptAdd, final boolean addToSummary, final String message, final int idx) {
        String notFoundMessage = elementType + " not found: " + getFullDisplayName((DatabaseElement)elementsModelA[idx]) + " [" + nameListA + "]" + " <" + modelNameB + ">";

        handleMessage(logger, logLevel, 0, elementType, getFullDisplayName((DatabaseElement)elementsModelA[idx]), notFoundMessage, addToSummary);

        // Correction scripts are produced only at FATAL level. With the levels used in
        // checkObjects, that means only add scripts for elements in B but not in A.
        if (logLevel.equals(Level.FATAL)) {
            if (correctionScriptAdd) {
                ((DatabaseElement)elementsModelA[idx]).createAddScript(SummaryReport.getCorrections());
            } else {
                ((DatabaseElement)elementsModelA[idx]).createDropScript(SummaryReport.getCorrections());
            }
        }
    }

    private static boolean displayDifferentElements(final Level logLevel,
            final ABSDDLUtilsLogger logger, final String elementType, final Object[] elementsModelA, final ArrayList listA, final String nameListA, final String modelNameA, final Object[] elementsModelB, final ArrayList listB, final String nameListB, final String modelNameB,
            final boolean addToSummary) {
        boolean mismatchFound = false;
        boolean firstMisMatch = true;
        Iterator it = listA.iterator();
        int idx = 0;
        DatabaseElement elementA = null;
        DatabaseElement elementB = null;

        while (it.hasNext()) {
            String element = (String)it.next();
            // indexOf returns the first match, so with duplicate identifiers in B every A element
            // is compared with the first one.
            int idxB = listB.indexOf(element);
            if (idxB >= 0) {
                elementA = (DatabaseElement)elementsModelA[idx];
                elementB = (DatabaseElement)elementsModelB[idxB];
                // Compares the verbose forms. On a difference it logs the summary line, then the
                // actual and expected detail at indent 2, then an alter script. The alter script
                // is written whatever the log level is.
                if ((elementB != null) && (!(elementA.toVerboseString(true).equals(elementB.toVerboseString(true))))) {
                    if (firstMisMatch) {
                        firstMisMatch = false;
                        String message = "List of " + elementType + "(s) in " + modelNameA + " that are different from those in " + modelNameB;
                        handleMessage(logger, logLevel, 0, elementType, modelNameA, message, false);
                    }
                    mismatchFound = true;
                    String message = elementType + " not matching: " + getFullDisplayName(elementA) + " [" + nameListA + "]";
                    handleMessage(logger, logLevel, 0, elementType, getFullDisplayName(elementA), message, addToSummary);
                    createErrorMessage(2, logger, "", elementType, elementA.getName(), elementA.toVerboseString(false), elementB.toVerboseString(false), false, true);
                    elementA.createAlterScript(SummaryReport.getCorrections(), elementB);
                }
            }
            idx++;
        }
        if (mismatchFound) {
            String message = "End - List of " + elementType + "(s) in " + modelNameA + " that are different from those in " + modelNameB;
            handleMessage(logger, logLevel, 0, elementType, modelNameA, message, false);
        }
        return mismatchFound;
    }

    /**
     * display element found message.
     * @param logger logging utility
     * @param level level to be used
     * @param indent indentation level
     * @param elementType element type (TABLE,VIEW,TRIGGER etc...)
     * @param elementName element display name
     * @param message message to be used
     * @param addToSummary add to summary report (might have been done already)
     */
    protected static void handleMessage(final ABSDDLUtilsLogger logger, final Level level, final int indent, final String elementType, final String elementName, final String message, final boolean addToSummary) {
        // Any level other than FATAL or WARN, including INFO or DEBUG, is logged and summarised as
        // an error.
        if (level.equals(Level.FATAL)) {
            logger.fatal(prepareIndent(indent) + message);
            if (addToSummary) {
                SummaryReport.addFatal(new ABSDDLUtilsLoggerEntry(elementType, elementName, message));
            }
        } else if (level.equals(Level.WARN)) {
            logger.warn(prepareIndent(indent) + message);
            if (addToSummary) {
                SummaryReport.addWarning(new ABSDDLUtilsLoggerEntry(elementType, elementName, message));
            }
        } else {
            logger.error(prepareIndent(indent) + message);
            if (addToSummary) {
                SummaryReport.addError(new ABSDDLUtilsLoggerEntry(elementType, elementName, message));
            }
        }
    }

    /**
     * create error message.
     * @param logger logger
     * @param valueActual actual value
     * @param valueExpected expected value
     */
    protected static void createErrorMessage(final ABSDDLUtilsLogger logger, final String extraInfo, final String type, final String element, final String valueActual, final String valueExpected, final boolean addToSummary, final boolean showActualExpected) {
        createErrorMessage(0, logger, extraInfo, type, element, valueActual, valueExpected, addToSummary, showActualExpected);
    }

    /**
     * create error message.
     * @param indent indentation level
     * @param logger logger
     * @param extraInfo extra information about element, such as column name or global information
     * @param type object type, like table or view
     * @param element element name
     * @param valueActual actual value
     * @param valueExpected expected value
     * @param showActualExpected show actual and expected values
     */
    private static void createErrorMessage(final int indent, final ABSDDLUtilsLogger logger, final String extraInfo, final String type, final String element, final String valueActual, final String valueExpected, final boolean addToSummary, final boolean showActualExpected) {
        String ind = prepareIndent(indent);
        String info = "";
        if ((extraInfo != null) && (extraInfo.length() > 0)) {
            info = " (" + extraInfo + ")";
        }
        String error = ind + type + " not matching" + info + ": " + element;
        String actualExpected = "";
        // Lines use CRLF. The summary entry gets only the first line, without the actual and
        // expected values.
        if (showActualExpected) {
            actualExpected = " => \r\n" + ind + "           - actual value   : [" + valueActual + "]" + "\r\n" + ind + "           - expected value : [" + valueExpected + "]";
        }
        String errorDetail = error + actualExpected;
        if (addToSummary) {
            SummaryReport.addError(new ABSDDLUtilsLoggerEntry(type, element, error));
        }
        logger.getLogger().error(errorDetail);
    }

    /**
     * Adds three spaces per level, so indent 2 gives six spaces. Zero or negative gives an empty
     * string.
     */
    private static String prepareIndent(final int indent) {
        String ind = "";
        if (indent > 0) {
            for (int i = 0; i < indent; i++) {
                ind = ind + "   ";
            }
        }
        return ind;
    }

    /**
     * create warning message.
     * @param logger logger
     * @param elementType object type, like table or view
     * @param elementName element name
     * @param message message to use for warning
     */
    protected static void createWarningMessage(final ABSDDLUtilsLogger logger, final String elementType, final String elementName, final String message) {
        SummaryReport.addWarning(new ABSDDLUtilsLoggerEntry(elementType, elementName, message));
        logger.getLogger().warn(message);
    }

    /**
     * check objects from model A to see if they are present in model B.
     * @param logger logger
     * @param objectsHelperModelA check helper for model A
     * @param objectsHelperModelB check helper for model B
     * @param verboseCheck check the objects completely (including constraints, columns etc...)
     * @param addToSummary add to summary report or not
     * @param showActualExpected show actual and expected values
     * @return true if perfect match
     * @throws Exception something wrong occurred
     */
    public static boolean checkObjects(final ABSDDLUtilsLogger logger,
            final CheckObjectsHelper objectsHelperModelA, final CheckObjectsHelper objectsHelperModelB,
            final boolean verboseCheck, final boolean addToSummary, final boolean showActualExpected) throws Exception {
        boolean perfectMatch = true;
        String detailsLogName = logger.getFileAppenderName() + " Details - " + objectsHelperModelA.getTypesDisplayName();
        // The detail appender is created before the try block. The finally block removes it on
        // every exit, including the early return for skipped types.
        ABSDDLUtilsLogger.createFileAppenderForDetailInfo(detailsLogName, true);
        logger.info("");
        logger.info(objectsHelperModelA.getTypesDisplayName());
        logger.info("");
        try {
            if (objectsHelperModelA.shouldBeSkipped()) {
                logger.info(objectsHelperModelA.getTypesDisplayName() + " are set up to be ignored");
                // A skipped type counts as a perfect match.
                return true;
            }

            // The model name is passed as both parent name and model name. The levels are WARN for
            // A not in B, FATAL for B not in A, and ERROR for differing elements.
            if (showUnmatchedElements(logger, objectsHelperModelA.getType(), objectsHelperModelA.getObjects(), objectsHelperModelA.getModel().getName(), objectsHelperModelA.getModel().getName(), objectsHelperModelB.getObjects(), objectsHelperModelB.getModel().getName(), objectsHelperModelB.getModel().getName(),
                    Level.WARN, Level.FATAL, Level.ERROR, verboseCheck, addToSummary)) {
                perfectMatch = false;
                logger.error(new ABSDDLUtilsLoggerEntry(objectsHelperModelA.getType(), objectsHelperModelA.getModel().getName(), "There are unmatched " + objectsHelperModelA.getType() + "(s) in the models (see related details log)"));
            }

            DatabaseElement elementA = null;
            DatabaseElement elementB = null;

            for (int idx = 0; idx < objectsHelperModelA.getObjectCount(); idx++) {
                elementA = objectsHelperModelA.getObject(idx);
                if (objectsHelperModelA.shouldBeSkipped(elementA)) {
                    createWarningMessage(logger, objectsHelperModelA.getType(), elementA.getName(), objectsHelperModelA.getType() + ": " + elementA.getName() + " is skipped and not checked.");
                } else {
                    // An element missing from B is passed over silently here;
                    // showUnmatchedElements has already reported it.
                    elementB = objectsHelperModelB.findObject(elementA.getName());
                    if (elementB != null) {
                        logger.info("Checking " + objectsHelperModelA.getType() + ": " + elementA.getName());
                        // Both elements are prepared, A with true and B with false, before their
                        // verbose strings are built and compared.
                        elementA.prepareForCheck(true);
                        elementB.prepareForCheck(false);
                        boolean verboseCheckSuccess = elementA.toVerboseString(true).equals(elementB.toVerboseString(true));
                        if (!verboseCheckSuccess) {
                            perfectMatch = false;
                            logger.error("");
                            createErrorMessage(logger, "", objectsHelperModelA.getType(), elementA.getName(), elementA.toVerboseString(false), elementB.toVerboseString(false), true, showActualExpected);
                        }
                        boolean successful = objectsHelperModelA.checkObject(logger, elementA, objectsHelperModelA.getModel().getName(), elementB, objectsHelperModelB.getModel().getName(), verboseCheckSuccess);
                        // A failed checkObject only adds a blank log line; it does not change
                        // perfectMatch.
                        if (!successful) {
                            logger.error("");
                        }
                    }
                }
            }
        } finally {
            ABSDDLUtilsLogger.removeFileAppenderForDetailInfo(detailsLogName);
        }

        return perfectMatch;
    }


    /**
     * check objects for validity.
     * @param logger logger
     * @param model model
     * @return true if successful, false otherwise
     * @throws IOException something wrong occurred
     */
    public static boolean checkValidity(final ABSDDLUtilsLogger logger, final Database model) throws IOException {
        boolean succesful = true;
        String detailsLogName = logger.getFileAppenderName() + " Details - Validity ";

        try {
            ABSDDLUtilsLogger.createFileAppenderForDetailInfo(detailsLogName, true);

            logger.info("");
            logger.info("Validity");
            logger.info("");
            logger.info("Checking the validity of the elements in " + model.getName());

            // every check runs; the result is false if any of them failed
            logger.info("Checking validity of tables");
            succesful &= new CheckTablesHelper(model).checkValidity(logger);
            logger.info("Checking validity of triggers");
            succesful &= new CheckTriggerHelper(model).checkValidity(logger);
            logger.info("Checking validity of types");
            succesful &= new CheckTypeHelper(model).checkValidity(logger);
            logger.info("Checking validity of views");
            succesful &= new CheckViewsHelper(model).checkValidity(logger);
            logger.info("Checking validity of logic");
            succesful &= new CheckLogicHelper(model).checkValidity(logger);

       } finally {
           ABSDDLUtilsLogger.removeFileAppenderForDetailInfo(detailsLogName);
       }
       return succesful;
    }

    /**
     * check whether this element should be skipped.
     * @param element element to check
     * @return true if it should be skipped, false otherwise
     */
    protected boolean shouldBeSkipped(DatabaseElement element) {
        return false;
    }

    /**
     * An element with a generated name is shown by its verbose description, because the generated
     * name is checked after Helper.getAdjustedName.
     */
    private static String getFullDisplayName(final DatabaseElement element) {
        if (Helper.isGeneratedName(Helper.getAdjustedName(element.getName()))) {
            return element.toVerboseString(false);
        } else {
            return element.getName();
        }
    }
}
