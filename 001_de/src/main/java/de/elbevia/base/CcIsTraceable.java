/*
 * Lets an implementing object supply a trace text through getTrace.
 */
package de.elbevia.base;

public interface CcIsTraceable {

	String getTrace();

}
