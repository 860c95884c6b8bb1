/*
 * Holds a flat list of DatabaseConnectionReference objects for display, filled either from a given
 * array or by wrapping every profile the connection manager knows. getElements returns the list in
 * insertion order and getValue reads one column of a reference's profile. Exceptions while filling
 * are logged, leaving whatever was added before the failure.
 */
package com.daltelin.pdt.project.connection;

import com.daltelin.pdt.core.OECommonServicesPlugin;
import com.daltelin.pdt.project.OEProjectPlugin;

import java.util.ArrayList;
import java.util.List;

/**
 * Model for Database Connections
 */

public class DBConnectionModel {

    private List<DatabaseConnectionReference> list = new ArrayList<DatabaseConnectionReference>();

    /**
     * A null array leaves the model empty; the given references themselves are stored.
     */
    public DBConnectionModel(DatabaseConnectionReference[] dbcp) {
        try {
            if (dbcp != null) {
                for (int i = 0; i < dbcp.length; i++) {
                    DatabaseConnectionReference object = dbcp[i];
                    list.add(object);
                }
            }
        } catch (Exception e) {
            OECommonServicesPlugin.log(e, "com.daltelin.pdt.core");
        }
    }

    public DBConnectionModel() {
        try {
            DatabaseConnectionProfile[] dbcp = OEProjectPlugin.getDefault().getDatabaseConnectionManager()
                    .getDatabaseConnectionProfiles();
            if (dbcp != null) {
                for (int i = 0; i < dbcp.length; i++) {
                    DatabaseConnectionProfile object = dbcp[i];
                    list.add(new DatabaseConnectionReference(object));
                }
            }
        } catch (Exception e) {
            OECommonServicesPlugin.log(e, "com.daltelin.pdt.core");
        }
    }

    public Object[] getElements() {
        return list.toArray();
    }
    
    /**
     * element must be a DatabaseConnectionReference, such as one from getElements; col is passed
     * unchanged to its profile.
     */
    public String getValue(Object element, int col) {
        DatabaseConnectionReference e = (DatabaseConnectionReference)element;
    	return e.getConnectionProfile().getValue(col);
    }

}
