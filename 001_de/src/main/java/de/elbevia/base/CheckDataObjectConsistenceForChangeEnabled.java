package de.elbevia.base;

/**
 * Checks a data object for its consistence (state) for a change operation e. g. in database persistence layer by checking the difference
 * of state of new and old object.
 */

public interface CheckDataObjectConsistenceForChangeEnabled {

    /**
     * Checks the consistence of this data object e. g. in jdbc persistence layer 
     * @param objBeforeChange Original object before change. Can be <code>null</code> for part of code interface to persistence object
     * where old object is not available, e. g. after deserialization.
     * @throws Exception if an error occures - inform client to prevent storing
     */
     void checkConsistence(CheckDataObjectConsistenceForChangeEnabled objBeforeChange) throws Exception;
  
}
