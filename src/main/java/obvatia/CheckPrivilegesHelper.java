/*
 * Lets the shared comparison and validity code in CheckObjectsHelper work on the model's
 * privileges: the list, index lookup, name lookup and count all read from the Database passed to
 * the constructor. Privileges are never skipped, and no extra per-element check is added beyond
 * the base class's verbose-string comparison.
 */
package obvatia;

import org.apache.ddlutils.DatabaseElement;
import org.apache.ddlutils.model.Database;

public class CheckPrivilegesHelper extends CheckObjectsHelper {
    public CheckPrivilegesHelper(final Database model) {
        setModel(model);
    }

    public String getType() {
        return "privilege";
    }

    public Object[] getObjects() {
        return getModel().getPrivileges();
    }

    /**
     * Returns true without looking at its arguments, so in checkObjects a privilege pair's result
     * depends only on the verbose-string equality computed before this call.
     */
    public boolean checkObject(final ABSDDLUtilsLogger logger, final DatabaseElement databaseElementA, final String modelNameA, final DatabaseElement databaseElementB, final String modelNameB, final boolean verboseCheckSuccess) throws Exception {
        return true;
    }

    public DatabaseElement getObject(int idx) {
        return getModel().getPrivilege(idx);
    }

    public DatabaseElement findObject(final String name) {
        return getModel().findPrivilege(name);
    }

    public int getObjectCount() {
        return getModel().getPrivilegeCount();
    }

    public String getTypesDisplayName() {
        return "Privileges";
    }

    public boolean shouldBeSkipped() {
        return false;
    }
}
