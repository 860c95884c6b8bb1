package de.elbevia.base.script;

/**
 * Alle Scripte koennen auf nicht geforderte Ergebnisse oder undefinierte
 * Suchkriterien ueberprueft werden. Dabei koennen auch sinnvolle Fehlermeldungen
 * ausgegeben werden. Dabei bricht das Script ab.
 * Wenn eine solche Fehlersituation erkannt wird, dann kann eine Sript Exception geworfen
 * werden.
 */
public class CcScriptException extends Exception
{
	/**
	 * Constructor for CcScriptException.
	 * @param msg Fehlermeldung
	 */
	public CcScriptException(String msg)
	{
		// Being a checked exception, it is the only failure CcScriptCaller passes on to its
		// caller.
		super(msg);
	}
}
// class
