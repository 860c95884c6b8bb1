/*
 * Marker type for log handlers; adds nothing to the base lifecycle.
 */
package de.elbevia.ccuser2.handler;

public interface ICcUser2LogHandler extends ICcUser2Handler {


}
