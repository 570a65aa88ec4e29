/*
 * Exposes the model's sequences to the shared comparison and validity code, with list, index, name
 * lookup and count all read from the Database given to the constructor. Sequences are never
 * skipped and get no extra per-element check. Separately, createMissingSequences runs the database
 * procedure CREATESEQUENCES through a connection taken from the given Oracle data source.
 */
package obvatia;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;

import oracle.jdbc.pool.OracleDataSource;

import org.apache.ddlutils.DatabaseElement;
import org.apache.ddlutils.model.Database;

public class CheckSequencesHelper extends CheckObjectsHelper {
    public CheckSequencesHelper(final Database model) {
        setModel(model);
    }

    public String getType() {
        return "sequence";
    }

    public Object[] getObjects() {
        return getModel().getSequences();
    }

    /**
     * Always true, so a sequence pair differs in checkObjects only through the verbose-string
     * comparison done before this call.
     */
    public boolean checkObject(final ABSDDLUtilsLogger logger, final DatabaseElement databaseElementA, final String modelNameA, final DatabaseElement databaseElementB, final String modelNameB, final boolean verboseCheckSuccess) throws Exception {
        return true;
    }

    public DatabaseElement getObject(int idx) {
        return getModel().getSequence(idx);
    }

    public DatabaseElement findObject(final String name) {
        return getModel().findSequence(name);
    }

    public int getObjectCount() {
        return getModel().getSequenceCount();
    }

    public String getTypesDisplayName() {
        return "Sequences";
    }

    public boolean shouldBeSkipped() {
        return false;
    }


    /**
     * create missing sequences by calling the CREATESEQUENCES procedure.
     * @throws SQLException
     */
    public void createMissingSequences(final ABSDDLUtilsLogger _log, final OracleDataSource dataSource) throws SQLException {
        _log.info("Create missing sequences");

        CallableStatement stmt = null;
        // The connection is obtained before the try block, so if getConnection throws there is
        // nothing to close and the SQLException goes straight to the caller.
        Connection conn = dataSource.getConnection();

        try {
            // Runs the procedure inside an anonymous PL/SQL block with no parameters; any
            // SQLException from prepareCall or execute propagates after the finally block runs.
            stmt = conn.prepareCall("begin CREATESEQUENCES(); end;");
            stmt.execute();

            if (stmt != null) {
                stmt.close();
            }

            _log.info("End create missing sequences");
            _log.info("");
        } finally {
            // Closes the connection whether the call succeeded or threw.
            conn.close();
        }
    }
}
