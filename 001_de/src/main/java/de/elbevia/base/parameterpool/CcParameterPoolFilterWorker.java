package de.elbevia.base.parameterpool;

/**
 * <p>
 * Title: CcParameterPoolFilterWorker
 * </p>
 * <p>
 * Description: Filter-Klasse wenn zusätzliche variablen geladen oder Validiert werden sollen.
 * </p>
 */
public interface CcParameterPoolFilterWorker {
    /**
     * Methode zum validieren und zum abspeicheren der Parameter
     * 
     * @param parameterPool
     * @throws Exception
     */
    public void beforeSave(CcParameterPool parameterPool) throws Exception;

    /**
     * Methode zum anpassen oder zum laden zusätzlicher Parameter.
     * 
     * @param parameterPool
     * @throws Exception
     */
    public void afterLoad(CcParameterPool parameterPool) throws Exception;
}
