/*
 * Marker type for token handlers; adds nothing to the base lifecycle.
 */
package de.elbevia.ccuser2.handler;

public interface ICcUser2TokenHandler extends ICcUser2Handler {


}
