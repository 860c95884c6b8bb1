package net.brarara.util;

/**
 * Fuehrt die Datenbank-Arbeit fuer Tabellen-Rows aus (eine Row beschreibt Tabelle, Schluessel und
 * Werte selbst) und steuert die Transaktion.
 */
public interface GenDbManager extends GenDbConnection {

	public GenDbTableManager get(GenDbTableManager row) throws Exception;

	public GenDbTableManager insert(GenDbTableManager row) throws Exception;

	public GenDbTableManager update(GenDbTableManager row) throws Exception;

	public GenDbTableManager delete(GenDbTableManager row) throws Exception;

	/** Alle Rows, die die Abfrage-Row beschreibt. */
	public GenDbTableManager[] query(GenDbTableManager queryDefiner) throws Exception;

	public void commit() throws Exception;

	public void rollback() throws Exception;
}
