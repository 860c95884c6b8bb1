package com.daltelin.core.metadata;

import java.util.List;

/**
 * A folder of procedures in a library.
 */
public interface IProcedureFolderInfo extends ICodeFolderInfo {
    /**
     * Procedures only. Classes are kept in the library's packages.
     */
    List<IProcedureInfo> getProcedures();
}
