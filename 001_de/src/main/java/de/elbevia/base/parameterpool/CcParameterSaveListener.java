package de.elbevia.base.parameterpool;

/**
 * <p>
 * Title: CcParameterSaveListener
 * </p>
 * <p>
 * Description: Listener, der vor und nach dem Speichern sowie nach dem Laden aufgerufen wird.
 * </p>
 * 
 */
public interface CcParameterSaveListener {

    /**
     * Called on the server before the pool is stored; an exception aborts the save.
     */
    public void beforeSave(CcParameterPool parameterPool) throws Exception;

    public void afterSave(CcParameterPool parameterPool) throws Exception;

    public void afterLoad(CcParameterPool parameterPool) throws Exception;

}
