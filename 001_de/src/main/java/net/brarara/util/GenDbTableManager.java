package net.brarara.util;

import java.io.Serializable;

/**
 * Basisklasse einer Tabellen-Row, die zwischen Client und Datenbank-Manager ausgetauscht wird.
 */
public abstract class GenDbTableManager implements Serializable {
	/**
	 * Rows travel serialized between client and manager, so both ends need compatible class
	 * versions.
	 */
	private static final long serialVersionUID = 1L;

	public GenDbTableManager() {
		super();
	}
}
