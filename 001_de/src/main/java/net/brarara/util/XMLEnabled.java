/*
 * Implemented by objects that write their own XML under a given tag.
 */
package net.brarara.util;

import java.io.Writer;

public interface XMLEnabled {

	void toXML(
		Writer writer,
		String xmlTag)
		;
}
