package de.elbevia.base;

/**
 * Checks a data object for its consistence (state).
 */

public interface CheckDataObjectConsistenceEnabled {

    /**
     * Checks the consistence of this data object e. g. in jdbc persistence layer. 
     * @throws Exception if an error occures - inform client to prevent storing
     */
     public void checkConsistence() throws Exception;

}
