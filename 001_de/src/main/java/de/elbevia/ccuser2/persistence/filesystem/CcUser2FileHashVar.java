package de.elbevia.ccuser2.persistence.filesystem;

import de.elbevia.base.CcBufferedVar;

import java.io.File;
import java.util.Properties;

import net.brarara.util.GenLog;

/**
 * Holds one file hash in a CcBufferedVar whose storage location is derived from a reference file.
 */
class CcUser2FileHashVar {

    private static final String FILE_HASH_NAME_PREFIX  = "";
    private static final String FILE_HASH_DEFAULT_VALUE = "";

    private CcBufferedVar BufferedVarFileHash = null;

    /**
     * Constructor
     *
     * @param var FileHashFileName
     * @param refFile referncefile from ehich loactin can be calculated
     */
    CcUser2FileHashVar( String var, File refFile ) {
        // The variable name is the prefix followed by var; values not yet stored read as
        // FILE_HASH_DEFAULT_VALUE.
        this.BufferedVarFileHash = new CcBufferedVar( new Properties(),
                FILE_HASH_NAME_PREFIX + var, FILE_HASH_DEFAULT_VALUE, refFile.getAbsolutePath() );
    }


    /**
     * Setter for the Filehash,
     * Sets the defined Filehash to a gievn CcBufferedVar
     *
     * @param hash String
     */
    void setHash( String hash ) {
        BufferedVarFileHash.setStringValue( hash );
        try {
            // Closed right after each set so the value is written out; a failure is only printed,
            // not reported to the caller.
            BufferedVarFileHash.close();
        } catch( Throwable e ) {
            e.printStackTrace();
        }
    }


    /**
     * Getter for the Filehash
     */
    String getHash() {
        return BufferedVarFileHash.getStringValue();
    }


    protected void shutdown() {
        try {
            if( this.BufferedVarFileHash != null ) {
                this.BufferedVarFileHash.close();
            }
        } catch( Throwable e ) {
            GenLog.dumpErrorMessage( "CcUser2: Could not close HashVar: " + e.getMessage() );
        }
    }

    /**
     * Returns the underlying HashFile
     *
     * @return File
     */
    protected File getHashFile() {
        return this.BufferedVarFileHash.getFile();
    }
}
