/*
 * Receives name/value attributes and child elements one at a time to build up a node.
 */
package de.elbevia.base.parameterpool;

public interface CcElement {
	void addAttribute(String name, String value);
	void addElement(CcElement elem);
}
