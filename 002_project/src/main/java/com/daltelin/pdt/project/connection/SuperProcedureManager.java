/*
 * Keeps a static map, shared process-wide, from a key to an array of session super procedure
 * names. Setting a key replaces its previous array, and an unknown key returns null.
 */
package com.daltelin.pdt.project.connection;

import java.util.HashMap;
import java.util.Map;

/**
 * Manager class for session super procedures, stored by key
 */
public class SuperProcedureManager
{

    private static Map<String, String[]> superProcMap = new HashMap<String, String[]>();

    public static void setSessionSuperProcedures(String key, String[] sessionSuperProcedures)
    {
        superProcMap.put(key, sessionSuperProcedures);
    }

    public static String[] getSessionSuperProcedures(String key)
    {
        return superProcMap.get(key);
    }

}
