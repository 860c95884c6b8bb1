package net.brarara.util;

/**
 * Klassen, die diese Schnittstelle implementieren, können 
 * direkt in einen Filter gelegt werden.
 */
public interface GenFilterPatternEnabled {
	/** 
	 * Liefert das Origin-Object, welches dann direkt zum Filtern 
	 * benutzt wird.
	 * @see GenFilterPattern 
	 */
	public Object getOriginObject();
}
