package de.elbevia.base.script;

/**
 * Schnittstelle um Scripte auszuloesen.
 * Ein Trigger wird ueber den Namen des Trigger gerufen.
 *
 */
public interface CcTriggerScriptEnabled
{
	/**
	 * Daten, die ueber diese Methode an das Script uebermittelt werden.
	 * @return dataObjForScript
	 */
	public Object getObjectForScript();
}
